/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.common.api;

/**
 * Estado de una operación, por ejemplo "Status{statusCode=CANCELED}".
 */
public final class Status {

    public static final int SUCCESS = 0;
    public static final int CANCELED = 16;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        String nombre;
        switch (statusCode) {
            case SUCCESS:
                nombre = "SUCCESS";
                break;
            case CANCELED:
                nombre = "CANCELED";
                break;
            default:
                nombre = "unknown status code: " + statusCode;
                break;
        }
        return "Status{statusCode=" + nombre + "}";
    }
}
