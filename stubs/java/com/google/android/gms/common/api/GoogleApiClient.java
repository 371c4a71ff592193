// Stand-in for Google Play services' GoogleApiClient: connect() always succeeds and reports onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Always succeeds here, with a null hint; the library can fail or suspend a connection.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            for (ConnectionCallbacks c : callbacks)
                c.onConnected(null);
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here: the library then connects and disconnects with the activity's lifecycle
         * and sends failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
