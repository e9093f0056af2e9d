/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.common.api;

/**
 * Permiso (scope) pedido al iniciar sesión.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
