/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

/**
 * API de Google+.
 */
public final class Plus {

    public static final Api<Void> API = new Api<>("Plus.API");

    private Plus() {
    }
}
