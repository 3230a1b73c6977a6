/*
 * Stand-in for Firebase Auth, which no registry here serves: a Google credential with a non-empty
 * id token signs in, and the user id is derived from that token, so the same account always gets
 * the same id; an empty or missing token fails.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.UUID

class AuthCredential(val idToken: String?)

class FirebaseUser(val uid: String)

class AuthResult

object GoogleAuthProvider {
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = credential.idToken
        if (token.isNullOrEmpty()) {
            return Task(IllegalArgumentException("The supplied auth credential is malformed."))
        }
        currentUser = FirebaseUser(UUID.nameUUIDFromBytes(token.toByteArray()).toString().replace("-", ""))
        return Task(null)
    }

    companion object {
        private val single by lazy { FirebaseAuth() }

        fun getInstance(): FirebaseAuth = single
    }
}
