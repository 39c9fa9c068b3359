// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;

/**
 * Fit's clients: calls succeed for a signed-in account.
 */
public class Fitness {

    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    public static ConfigClient getConfigClient(Activity activity, GoogleSignInAccount account) {
        return new ConfigClient(account);
    }

    public static class HistoryClient {
        private final GoogleSignInAccount account;

        HistoryClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public Task<Void> insertData(DataSet dataSet) {
            if (account == null) {
                return Task.forException(new IllegalStateException("not signed in"));
            }
            return Task.forResult(null);
        }
    }

    public static class ConfigClient {
        private final GoogleSignInAccount account;

        ConfigClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public Task<Void> disableFit() {
            if (account == null) {
                return Task.forException(new IllegalStateException("not signed in"));
            }
            return Task.forResult(null);
        }
    }
}
