// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    final boolean email;

    private GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public static class Builder {
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
