/*
 * Stand-in for Play Games services: the sign-in service, in memory. connect() fails with a sign-in
 * resolution until the player has been offered sign-in; a later connect() succeeds. Callbacks
 * arrive on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** Set once the sign-in screen has been offered to the player. */
    public static boolean signInOffered;

    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener connectionFailedListener;
    private boolean isConnecting;
    private boolean isConnected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void connect() {
        isConnecting = true;
        onMainThread(() -> {
            isConnecting = false;
            if (signInOffered) {
                isConnected = true;
                connectionCallbacks.onConnected(null);
            } else {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        });
    }

    public void disconnect() {
        isConnected = false;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addApi(Api api, Object options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Each call replaces the previous callbacks here, whereas the real client keeps every one
         * registered.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.connectionFailedListener = listener;
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        /**
         * Returns the client with no checks, while the real builder throws when no API was added.
         */
        public GoogleApiClient build() {
            return client;
        }
    }
}
