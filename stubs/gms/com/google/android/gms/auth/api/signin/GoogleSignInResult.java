// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Result of the sign-in screen.
 */
public class GoogleSignInResult {
    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }
}
