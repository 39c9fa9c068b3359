// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fit's clients: calls succeed for a signed-in account. The history keeps each account's inserted
 * data sets, in order, for the life of the process.
 */
public class Fitness {
    private static final Map<String, List<DataSet>> HISTORY = new HashMap<>();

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
            synchronized (HISTORY) {
                HISTORY.computeIfAbsent(account.getEmail(), k -> new ArrayList<>()).add(dataSet);
            }
            return Task.forResult(null);
        }

        /**
         * Stand-in hook: the data sets inserted for this account so far.
         */
        public List<DataSet> getInsertedDataSets() {
            synchronized (HISTORY) {
                return new ArrayList<>(HISTORY.getOrDefault(account.getEmail(), new ArrayList<>()));
            }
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
