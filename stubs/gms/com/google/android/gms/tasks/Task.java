// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A finished call: succeeded with a result or failed with an exception. Listeners run at once.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
