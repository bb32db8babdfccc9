/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt here). It works
 * from the device's own accounts: connect() succeeds when the AccountManager holds a "com.google"
 * account and calls onConnected; otherwise it calls onConnectionFailed with a resolution that
 * opens the account chooser. Callbacks come on the main thread.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; the real client calls it when its connection to Play services
         * drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored; the real builder records each added API, while this client connects
         * the same whichever are added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * The scope is ignored, unlike the real builder, which asks the user to grant each added
         * scope on connecting.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Account account;
    private boolean connecting;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /** The signed-in account, or null when not connected. */
    public Account getAccount() {
        return account;
    }

    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    account = accounts[0];
                    for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                        c.onConnected(null);
                    }
                } else {
                    PendingIntent chooser = PendingIntent.getActivity(context, 0, AccountManager.newChooseAccountIntent(null, null,
                            new String[] {"com.google"}, null, null, null, null), PendingIntent.FLAG_IMMUTABLE);
                    for (OnConnectionFailedListener l : new ArrayList<>(failedListeners)) {
                        l.onConnectionFailed(new ConnectionResult(chooser));
                    }
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connecting = false;
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
