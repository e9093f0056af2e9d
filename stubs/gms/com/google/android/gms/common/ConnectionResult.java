/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.common;

/**
 * Resultado de un intento de conexión fallido.
 */
public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
