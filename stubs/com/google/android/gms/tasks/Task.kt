/*
 * Stand-in for Google Play services' tasks: a task that is already complete and tells its
 * listeners on the main thread, as the real one does.
 */
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
