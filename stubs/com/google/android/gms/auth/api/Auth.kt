/*
 * Stand-in for Google's sign-in API (Google Play services, which no machine here has). The sign-in
 * intent stands for Google's account screen: it already carries the one local account, and that
 * screen would hand the same intent back as its result, which getSignInResultFromIntent reads.
 */
package com.google.android.gms.auth.api

import android.content.Intent
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient

object Auth {
    val GOOGLE_SIGN_IN_API = Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API")

    object GoogleSignInApi {
        private const val ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
        private const val ID_TOKEN = "idToken"
        private const val ACCOUNT = "user@localhost"

        fun getSignInIntent(client: GoogleApiClient?): Intent {
            val options = client!!.options(GOOGLE_SIGN_IN_API)
            val intent = Intent(ACTION)
            options?.serverClientId?.let {
                val token = "$it|$ACCOUNT".toByteArray()
                intent.putExtra(ID_TOKEN, Base64.encodeToString(token, Base64.NO_WRAP))
            }
            return intent
        }

        fun getSignInResultFromIntent(data: Intent?): GoogleSignInResult? {
            if (data == null || data.action != ACTION) return GoogleSignInResult(null)
            return GoogleSignInResult(GoogleSignInAccount(data.getStringExtra(ID_TOKEN)))
        }
    }
}
