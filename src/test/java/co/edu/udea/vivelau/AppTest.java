package co.edu.udea.vivelau;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import co.edu.udea.vivelau.persistence.DataBaseHelper;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;
import co.edu.udea.vivelau.view.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base de las pruebas: el servidor de stubs/ en esta máquina, la app lanzada desde MainActivity y
 * esperas acotadas por las respuestas asíncronas de Retrofit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void iniciarServidor() throws Exception {
        server = new StubServer(null);
        System.setProperty(ViveLaUService.PROPIEDAD_ENDPOINT, server.start());
    }

    @After
    public void detenerServidor() throws Exception {
        server.stop();
        reiniciarProceso();
    }

    /** Los datos de stubs/server/data.json, para leerlos o cambiarlos y servirlos con {@link #servir}. */
    protected static JsonObject datos() {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Cambia el servidor por uno que sirve esos datos. */
    protected void servir(JsonObject datos) throws IOException {
        File archivo = File.createTempFile("datos", ".json");
        Files.write(archivo.toPath(), datos.toString().getBytes("UTF-8"));
        server.stop();
        server = new StubServer(archivo);
        System.setProperty(ViveLaUService.PROPIEDAD_ENDPOINT, server.start());
    }

    /** Deja el estado estático de la app como lo encuentra un proceso nuevo. */
    protected void reiniciarProceso() throws Exception {
        Field helper = DataManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DataBaseHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        for (String manager : new String[]{"Usuario", "User", "Evento", "Sede", "Dependencia",
                "Vinculacion", "Categoria", "TipoEvento", "TipoEntrada", "Responsable",
                "SedesPorUsuario", "DependenciasPorUsuario", "VinculacionesPorUsuario",
                "EventosPorUsuario", "TipoEventoPorUsuario"}) {
            Field instance = Class.forName("co.edu.udea.vivelau.persistence.managers." + manager
                    + "DataManager").getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GooglePlusActivity.token = "";
    }

    /** Lanza la app y deja pasar el splash. */
    protected MainActivity iniciarApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // El reloj del hilo principal avanza los 3 s del splash mientras llegan las respuestas.
        for (int i = 0; i < 31; i++) {
            dormir(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    /** Contesta el inicio de sesión que la app pidió, como lo haría la cuenta elegida. */
    protected void iniciarSesion(String nombre, String correo) {
        responderInicioSesion(new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, nombre)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, correo));
        esperarLlamada("/Usuarios/creaUnico", 1);
    }

    protected void responderInicioSesion(Intent respuesta) {
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pedido != null && GoogleSignInApi.ACTION_SIGN_IN.equals(pedido.intent.getAction()));
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, respuesta);
        idle();
    }

    /** Si algún texto visible de la ventana es el dado (por ejemplo, el de un Snackbar). */
    protected boolean seMuestra(String texto) {
        return seMuestra(activity.getWindow().getDecorView(), texto);
    }

    private boolean seMuestra(View vista, String texto) {
        if (vista instanceof TextView && vista.isShown() && texto.equals(((TextView) vista).getText().toString())) {
            return true;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                if (seMuestra(((ViewGroup) vista).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Registra un usuario por la pantalla de registro, como lo hace quien usa la app. */
    protected void registrar(String vinculacion, String unidad, String dependencia, String sede) {
        iniciarApp();
        iniciarSesion("Ana Pérez", "ana@correo.test");
        elegir(R.id.spinner_vinculacion_regist, vinculacion);
        if (unidad != null) {
            elegir(R.id.spinner_unidad_regist, unidad);
            elegir(R.id.spinner_dependencia_regist, dependencia);
        }
        elegir(R.id.spinner_sede_regist, sede);
        clic(R.id.btn_continuar_regist);
        esperarLlamada("/VinculacionesPorUsuarios", 1);
    }

    /** Un usuario registrado como estudiante de Ingeniería de Sistemas en Ciudad Universitaria. */
    protected void registrar() {
        registrar("Estudiante", "Facultad de Ingeniería", "Departamento de Ingeniería de Sistemas", "Ciudad Universitaria");
    }

    /** Corre lo pendiente en el hilo principal, con el paso de un par de cuadros de pantalla. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** Corre el hilo principal hasta que se cumpla la condición, como mucho 10 s. */
    protected void esperar(Callable<Boolean> condicion) {
        long fin = System.currentTimeMillis() + 10000;
        try {
            while (!condicion.call()) {
                assertTrue("condición no cumplida a tiempo", System.currentTimeMillis() < fin);
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Espera a que el servidor haya atendido la ruta y a que la respuesta se procese. */
    protected void esperarLlamada(String ruta, int veces) {
        esperar(() -> server.count(ruta) >= veces);
        dormir(200);
        idle();
    }

    protected static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Elige esa opción del menú lateral. */
    protected void abrir(int itemMenu) {
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(itemMenu));
        idle();
    }

    protected Fragment fragmentActual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    protected <T extends View> T vista(int id) {
        return activity.findViewById(id);
    }

    protected String texto(int id) {
        return ((TextView) vista(id)).getText().toString();
    }

    protected void clic(int id) {
        vista(id).performClick();
        idle();
    }

    protected void elegir(int spinner, String item) {
        Spinner s = vista(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i).toString())) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < s.getCount(); i++) {
            items.append(s.getItemAtPosition(i)).append(" | ");
        }
        throw new AssertionError(item + " no está en el spinner: " + items);
    }
}
