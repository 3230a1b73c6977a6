/*
 * Stand-in for Google Play services' API client: it only keeps the options each API was added with,
 * for the sign-in stand-in to read.
 */
package com.google.android.gms.common.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult

class Api<O>(val name: String)

class GoogleApiClient private constructor(private val apis: Map<Api<*>, Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun <O> options(api: Api<O>): O? = apis[api] as O?

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(context: Context) {
        private val apis = HashMap<Api<*>, Any?>()

        fun enableAutoManage(activity: FragmentActivity, listener: OnConnectionFailedListener) = this

        fun <O> addApi(api: Api<O>, options: O) = apply { apis[api] = options }

        fun build() = GoogleApiClient(apis)
    }
}
