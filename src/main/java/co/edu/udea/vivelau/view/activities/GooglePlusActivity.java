package co.edu.udea.vivelau.view.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import co.edu.udea.vivelau.model.User;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.persistence.managers.UserDataManager;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clase que contiene toda la funcionalidad para realizar el login con Google +.
 *
 */
public class GooglePlusActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned in onCreate, so it points at the most recently created instance.
     * requestStoragePermissions asks through this reference instead of through this.
     */
    public static GooglePlusActivity CURRENT_INSTANCE;

    /**
     * Request code checked in onActivityResult. Results arriving with any other code are passed to
     * super and otherwise ignored here.
     */
    private static final int RC_SIGN_IN = 9001;

    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 80;

    /**
     * contiene las configuraciones para poder realizar el login con la API
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Shared by every instance. It holds the id of the stored or fetched User, and keeps its
     * previous value (empty at first) until a login succeeds.
     */
    public static String token = "";

    /**
     * The client is auto-managed with this activity, so connection failures are reported to
     * onConnectionFailed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CURRENT_INSTANCE = this;
        /**
         configuramos la instancia con los parametros necesarios para realizar el login
         */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestScopes(new Scope("EMAIL"), new Scope("PROFILE"))
                .build();

        // Construcción de un objeto GoogleApiClient con los metodo descritos  GoogleSignInOptions.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            mGoogleApiClient.connect();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * función para iniciar el login de la aplicación con el intent necesario para enlazar contra el
     * Google API client
     */
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
        if (requestCode == RC_SIGN_IN) {
            // A result that is not a success, such as a cancelled sign-in, is only logged. No user
            // is saved in that case.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Login exitoso, se guarda el usuario.
                handleSignInResult(result);
            } else {
                //Error al obtener usuario logeado desde Google Plus.
                Log.d("@@@", "onActivityResult: ERROR:" + result.getStatus().toString());
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Guarda en la nube el usuario con los datos de la cuenta de Google.
            GoogleSignInAccount acct = result.getSignInAccount();
            // Only the email, the display name and a creation time from the device clock are
            // copied from the account.
            Usuario usuario = new Usuario();
            usuario.setCorreo(acct.getEmail());
            usuario.setNombre(acct.getDisplayName());
            usuario.setFechaCreacion(Calendar.getInstance().getTime());
            UsuarioDataManager.getInstance().guardarUsuarioNube(usuario);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d("@@@", "onConnectionFailed:" + connectionResult);
    }

    public void requestStoragePermissions() {
        // The user's answer is delivered to this activity's permission callback with request code
        // 80.
        ActivityCompat.requestPermissions(CURRENT_INSTANCE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Obtiene el token guardado o lo pide a la api si no existe o le queda una semana o menos de vigencia
     */

    public static void obtenerToken() {
        Date fechaActual = Calendar.getInstance().getTime();
        User user = UserDataManager.getInstance().getUser();

        if (user != null) {
            // Seconds elapsed since the creation time moved back by five hours. Example: created
            // 10 days ago gives 864000 + 18000 = 882000 s.
            long tt = (fechaActual.getTime() - (user.getCreated().getTime() - 5 * (60 * 60 * 1000))) / 1000;
            // Renew when at most 7 days (604800 s) remain. Example: ttl 1209600 s minus 882000 s
            // leaves 327600 s, so login runs.
            if ((user.getTtl() - tt) <= (60 * 60 * 24 * 7)) {
                login();
            } else {
                token = user.getId();
            }
        } else {
            // No stored user means a new token is always requested.
            login();
        }

    }

    private static void login() {

        // The call is asynchronous, so obtenerToken returns before token changes. On failure
        // nothing is stored and token keeps its old value.
        ViveLaUService.obtenerInstancia().getToken(new User(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Stored before token is set, so the next obtenerToken can reuse this user while
                // more than seven days remain.
                UserDataManager.getInstance().guardarUser(user);
                token = user.getId();
                Log.d("DEBUG @@@", "Éxito al traer el token");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("DEBUG @@@", "Error al traer el token ", error);

            }
        });
    }

}
