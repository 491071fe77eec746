/*
 * Stand-in for Play Games services: receives the result of a call on the main thread.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
