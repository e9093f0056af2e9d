/*
 * Plain stand-in of Google's sign-in service (Google Play services) for local runs and tests.
 * The real library needs Google Play services on a device; this one only holds what the app calls.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Inicio de sesión: el intent que pide la cuenta y la lectura de lo que devuelve quien lo atiende.
 * Quien responde el intent (en las pruebas, Robolectric con receiveResult) devuelve un intent con
 * los extras {@link #EXTRA_DISPLAY_NAME} y {@link #EXTRA_EMAIL}.
 */
public class GoogleSignInApi {

    /**
     * Acción del intent de inicio de sesión.
     */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    /**
     * Extra de la respuesta con el nombre a mostrar de la cuenta.
     */
    public static final String EXTRA_DISPLAY_NAME = "authAccount";

    /**
     * Extra de la respuesta con el correo de la cuenta; sin él el inicio de sesión falla.
     */
    public static final String EXTRA_EMAIL = "email";

    /**
     * @param client cliente configurado con {@code Auth.GOOGLE_SIGN_IN_API}
     * @return intent con la acción {@link #ACTION_SIGN_IN}, para startActivityForResult
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Un intent nulo o sin correo es un resultado fallido (cancelado); si no, un resultado exitoso
     * con la cuenta de ese nombre y correo.
     *
     * @param data intent recibido en onActivityResult
     * @return resultado del inicio de sesión
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null, new Status(Status.CANCELED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME), email);
        return new GoogleSignInResult(account, new Status(Status.SUCCESS));
    }
}
