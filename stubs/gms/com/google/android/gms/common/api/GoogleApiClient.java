/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Cliente de las APIs de Google. Aquí la conexión siempre se logra, así que el listener de fallos
 * nunca se llama.
 */
public class GoogleApiClient {

    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Recibe los fallos de conexión.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Construye el cliente con las APIs que se le agregan.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
