/*
 * Stand-in for Play Games services: a call's result, handed to its callback on the main thread as
 * the real service delivers it.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        GoogleApiClient.onMainThread(() -> callback.onResult(result));
    }
}
