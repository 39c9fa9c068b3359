// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

/**
 * Entry to the sign-in API.
 */
public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        /**
         * Extra of the sign-in result: the e-mail of the account chosen.
         */
        public static final String EXTRA_EMAIL = "googleSignInEmail";

        /**
         * Success when the result names an account, which then is the signed-in one.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
            if (email == null) {
                return new GoogleSignInResult(null, new Status(12501, "sign-in cancelled"));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(email);
            GoogleSignIn.onSignIn(account);
            return new GoogleSignInResult(account, new Status(0, "ok"));
        }
    }
}
