/*
 * Tests of sign-in and registration. iniciarSesion answers the sign-in with a name and email that
 * fill the form. Spinners then choose link type, unit, dependency and venue, and continuing posts
 * the user and these choices and opens the full event list. Other tests cover an external user who
 * needs only a venue, a missing venue that leaves nothing saved, spinners restored by name on Mi
 * perfil, an offline registration sent on the next start, and the retry panel shown while the
 * server is down.
 */
package co.edu.udea.vivelau.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.managers.DependenciasPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionesPorUsuarioDataManager;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistroUsuarioTest extends AppTest {

    @Test
    public void registroCompletoGuardaLasEleccionesYAbreTodosLosEventos() {
        iniciarApp();
        iniciarSesion("Ana Pérez", "ana@correo.test");
        assertEquals(View.GONE, vista(R.id.rl_fallo_conexion_login).getVisibility());
        assertEquals("Ana Pérez", texto(R.id.et_nombre_regist_user));
        assertEquals(6, ((Spinner) vista(R.id.spinner_vinculacion_regist)).getCount());
        assertEquals(6, ((Spinner) vista(R.id.spinner_sede_regist)).getCount());
        elegir(R.id.spinner_vinculacion_regist, "Estudiante");
        elegir(R.id.spinner_unidad_regist, "Facultad de Ingeniería");
        assertEquals(3, ((Spinner) vista(R.id.spinner_dependencia_regist)).getCount());
        elegir(R.id.spinner_dependencia_regist, "Departamento de Ingeniería de Sistemas");
        elegir(R.id.spinner_sede_regist, "Sede Oriente");
        clic(R.id.btn_continuar_regist);
        // The test waits until the link-type record reaches the server before reading what was
        // stored.
        esperarLlamada("/VinculacionesPorUsuarios", 1);

        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        assertEquals("ana@correo.test", server.stored("Usuarios").get(0).get("correo").getAsString());
        assertEquals("true", UsuarioDataManager.getInstance().getUsuarioLocal().getIsSaved());
        assertEquals("Estudiante", VinculacionesPorUsuarioDataManager.getInstance()
                .getVinculacionActualUsuario().getVinculacion().getNombre());
        // The link type is stored by its id, 1 for Estudiante, sent as a string.
        assertEquals("1", server.stored("VinculacionesPorUsuarios").get(0).get("idVinculacion").getAsString());
        // 21 is the id the served data gives to Departamento de Ingeniería de Sistemas.
        assertEquals(21, DependenciasPorUsuarioDataManager.getInstance().getDependenciaPertenece().getDependencia().getId());
        assertEquals("Sede Oriente", SedesPorUsuarioDataManager.getInstance().getSedePorUsuarioPertenece().getSede().getNombre());
    }

    @Test
    public void externoSoloPideLaSede() {
        iniciarApp();
        iniciarSesion("Ana Pérez", "ana@correo.test");
        elegir(R.id.spinner_vinculacion_regist, "Externo");
        assertEquals(View.GONE, vista(R.id.spinner_unidad_regist).getVisibility());
        assertEquals(View.VISIBLE, vista(R.id.spinner_sede_regist).getVisibility());
        elegir(R.id.spinner_sede_regist, "Sede Norte");
        clic(R.id.btn_continuar_regist);
        esperarLlamada("/VinculacionesPorUsuarios", 1);
        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        // An external user gets no dependency, so none is kept as the one the user belongs to.
        assertNull(DependenciasPorUsuarioDataManager.getInstance().getDependenciaPertenece());
    }

    @Test
    public void sinSedeMuestraDatosIncompletosYNoGuardaNada() {
        iniciarApp();
        iniciarSesion("Ana Pérez", "ana@correo.test");
        elegir(R.id.spinner_vinculacion_regist, "Profesor");
        elegir(R.id.spinner_unidad_regist, "Facultad de Artes");
        elegir(R.id.spinner_dependencia_regist, "Departamento de Música");
        clic(R.id.btn_continuar_regist);
        // Without a venue, the form stays on screen with Datos incompletos, and neither the link
        // type nor the venue is saved locally.
        assertTrue(seMuestra("Datos incompletos"));
        assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
        assertNull(VinculacionesPorUsuarioDataManager.getInstance().getVinculacionActualUsuario());
        assertNull(SedesPorUsuarioDataManager.getInstance().getSedePorUsuarioPertenece());
    }

    @Test
    public void alReabrirMiPerfilQuedanElegidosLosDatosGuardados() throws Exception {
        // Sin la vinculación de id 1, los ids ya no coinciden con las posiciones de la lista.
        JsonObject datos = datos();
        // The edited data is served before registering, so the form offers the shortened list of
        // link types.
        datos.getAsJsonArray("vinculaciones").remove(0);
        servir(datos);
        registrar("Profesor", "Facultad de Artes", "Departamento de Música", "Sede Centro");
        abrir(R.id.mi_perfil);
        assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
        assertEquals("Profesor", ((Spinner) vista(R.id.spinner_vinculacion_regist)).getSelectedItem());
        assertEquals("Facultad de Artes", ((Spinner) vista(R.id.spinner_unidad_regist)).getSelectedItem());
        assertEquals("Departamento de Música", ((Spinner) vista(R.id.spinner_dependencia_regist)).getSelectedItem());
        assertEquals("Sede Centro", ((Spinner) vista(R.id.spinner_sede_regist)).getSelectedItem());
    }

    @Test
    public void alVolverAAbrirLaAppElInicioDeSesionLlenaElNuevoFormulario() {
        iniciarApp();
        // Destroying the activity and starting it again checks that the sign-in result fills the
        // new form, not the destroyed one.
        controller.pause().stop().destroy();
        iniciarApp();
        iniciarSesion("Ana Pérez", "ana@correo.test");
        assertEquals("ana@correo.test", texto(R.id.et_correo_regist_user));
    }

    @Test
    public void registroSinServidorSeEnviaAlVolverAAbrirLaApp() throws Exception {
        // The stub server's port is taken from the vivelau.endpoint property as the digits before
        // /api, so ...:8080/api gives 8080 and a new server can start on the same port.
        int puerto = Integer.parseInt(System.getProperty("vivelau.endpoint").replaceAll(".*:(\\d+)/api", "$1"));
        iniciarApp();
        // With the server stopped after start-up, sign-in and registration still complete locally
        // and the app moves on to the event list.
        server.stop();
        responderInicioSesion(new Intent().putExtra("authAccount", "Ana").putExtra("email", "ana@correo.test"));
        esperar(() -> UsuarioDataManager.getInstance().getUsuarioLocal() != null);
        elegir(R.id.spinner_vinculacion_regist, "Externo");
        elegir(R.id.spinner_sede_regist, "Sede Norte");
        clic(R.id.btn_continuar_regist);
        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        controller.pause().stop().destroy();

        server = new StubServer(null);
        server.start(puerto);
        iniciarApp();
        // On the next start, the pending user is sent to /Usuarios/creaUnico and then marked as
        // saved.
        esperarLlamada("/Usuarios/creaUnico", 1);
        assertEquals("true", UsuarioDataManager.getInstance().getUsuarioLocal().getIsSaved());
    }

    @Test
    public void sinServidorMuestraReintentarYSuBotonSeRecupera() throws Exception {
        int puerto = Integer.parseInt(System.getProperty("vivelau.endpoint").replaceAll(".*:(\\d+)/api", "$1"));
        // The server is stopped before the app starts, so the connection-failure panel is visible.
        server.stop();
        iniciarApp();
        assertEquals(View.VISIBLE, vista(R.id.rl_fallo_conexion_login).getVisibility());

        server = new StubServer(null);
        server.start(puerto);
        clic(R.id.btn_actualizar_registro);
        // A non-empty token shows that the retry button's call got through.
        esperar(() -> !GooglePlusActivity.token.isEmpty());
        iniciarSesion("Ana Pérez", "ana@correo.test");
        // La descarga pedida antes de tener el token no pasa; la siguiente sí, y el botón la muestra.
        esperarLlamada("/PreferenciasUsuarios/informacion", 2);
        // A second tap on the retry button hides the panel and fills the spinners from the
        // downloaded data.
        clic(R.id.btn_actualizar_registro);
        assertEquals(View.GONE, vista(R.id.rl_fallo_conexion_login).getVisibility());
        assertEquals(6, ((Spinner) vista(R.id.spinner_vinculacion_regist)).getCount());
    }

    @Test
    public void inicioDeSesionFallidoOCanceladoNoGuardaUsuarioEnLaNube() {
        iniciarApp();
        // Answering the sign-in with no intent stores no local user.
        responderInicioSesion(null);
        assertNull(UsuarioDataManager.getInstance().getUsuarioLocal());

        server.stop();
        clic(R.id.sign_in_button);
        responderInicioSesion(new Intent().putExtra("authAccount", "Ana").putExtra("email", "ana@correo.test"));
        esperar(() -> UsuarioDataManager.getInstance().getUsuarioLocal() != null);
        // With the server down, the user is still kept locally, with isSaved false.
        assertEquals("false", UsuarioDataManager.getInstance().getUsuarioLocal().getIsSaved());
    }
}
