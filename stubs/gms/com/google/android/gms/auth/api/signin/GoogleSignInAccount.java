// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account.
 */
public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
