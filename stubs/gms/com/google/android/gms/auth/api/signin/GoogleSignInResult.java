/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Resultado de un inicio de sesión: la cuenta cuando tuvo éxito y su estado.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount signInAccount;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    /**
     * @return true si se obtuvo una cuenta
     */
    public boolean isSuccess() {
        return signInAccount != null;
    }

    /**
     * @return la cuenta, o null si el inicio de sesión falló
     */
    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public Status getStatus() {
        return status;
    }
}
