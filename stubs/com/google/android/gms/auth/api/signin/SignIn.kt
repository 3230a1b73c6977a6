/*
 * Stand-in for Google's sign-in client (Google Play services, which no machine here has): only the
 * members the app calls. There is one local account; its id token names the client id the app asks
 * for and the account, and the Firebase Auth stand-in accepts any non-empty token.
 */
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInResult(val signInAccount: GoogleSignInAccount?) {
    val isSuccess: Boolean get() = signInAccount != null
}

class GoogleSignInOptions private constructor(val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }

        /** The local account's address is not handed on; nothing reads it. */
        fun requestEmail() = this

        fun build() = GoogleSignInOptions(serverClientId)
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}
