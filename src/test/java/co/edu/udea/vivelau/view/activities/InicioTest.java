/*
 * Robolectric tests of app start-up. They cover the splash timing, and what the first launch
 * stores: the login token, the catalogs and the events. They also check that a registered user
 * lands on the event list and that unsaved records are resent, that stored events are kept or
 * cleared depending on connectivity, and when a stored token is reused. Each test drives
 * MainActivity through inherited helpers and checks the result in the static data managers and in
 * the stub server's call counts and stored records. Tests that restart always follow the same
 * order: tear down the controller, call reiniciarProceso, then call iniciarApp again.
 */
package co.edu.udea.vivelau.view.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.TipoEntrada;
import co.edu.udea.vivelau.model.User;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.Vinculacion;
import co.edu.udea.vivelau.model.VinculacionesPorUsuario;
import co.edu.udea.vivelau.persistence.managers.CategoriaDataManager;
import co.edu.udea.vivelau.persistence.managers.DependenciaDataManager;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEntradaDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoDataManager;
import co.edu.udea.vivelau.persistence.managers.UserDataManager;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionesPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.fragments.RegistroUsuarioFragment;
import co.edu.udea.vivelau.view.fragments.SplashInicioFragment;
import co.edu.udea.vivelau.view.fragments.VerTodosEventosFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends AppTest {

    @Test
    public void sinUsuarioElSplashLlevaAlRegistro() {
        // The activity is built here directly instead of through iniciarApp, so the splash can be
        // timed from its first idle on the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        assertTrue(fragmentActual() instanceof SplashInicioFragment);
        // The splash must still be showing after 2800 ms and be replaced by the registration form
        // once 3000 ms have passed, which pins its delay inside that 200 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertTrue(fragmentActual() instanceof SplashInicioFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
    }

    @Test
    public void alIniciarGuardaElTokenLosCatalogosYLosEventos() {
        // Stale local data is written before start-up: a dependency with id 99 and an entry type
        // with id 1 named 'Antigua'. The checks below (four units, and event 1 showing 'Entrada
        // libre') only pass if start-up replaces both with what the server sends.
        Dependencia retirada = new Dependencia();
        retirada.setId(99);
        DependenciaDataManager.getInstance();
        DependenciaDataManager.guardarListaDependenciaLocal(Collections.singletonList(retirada));
        TipoEntradaDataManager.getInstance();
        TipoEntradaDataManager.guardarTipoEntradaLocal(new Gson().fromJson("{id: 1, nombre: 'Antigua'}", TipoEntrada.class));
        iniciarApp();
        esperarLlamada("/Eventos", 1);
        // The token is kept as the id of the stored user.
        assertEquals(GooglePlusActivity.token, UserDataManager.getInstance().getUser().getId());
        assertEquals(5, SedeDataManager.getListaSedes().size());
        assertTrue(VinculacionDataManager.getInstance().getNombreVinculaciones().contains("Externo"));
        assertEquals(4, DependenciaDataManager.getUnidades().size());
        assertEquals(2, DependenciaDataManager.getDependenciasPorUnidad(2).size());
        assertEquals(4, CategoriaDataManager.getInstance().getNombreCategorias().size());
        assertEquals(3, TipoEventoDataManager.getInstance().getTiposEventoPorCategoria(3).size());
        // The range 0 to 100 is wider than the stub's events, so this counts every event stored
        // locally.
        assertEquals(20, EventoDataManager.getInstance().getListaEventosRango(0, 100).size());
        assertEquals("Entrada libre", EventoDataManager.getInstance().getEventoLocal(1).getTipoEntrada().getNombre());
    }

    @Test
    public void usuarioRegistradoEmpiezaEnTodosLosEventosYReenviaLoNoGuardado() throws Exception {
        iniciarApp();
        // The first activity is paused, stopped and destroyed before reiniciarProceso, and only
        // then are the user and its link written, so the second start finds them already on the
        // device.
        controller.pause().stop().destroy();
        reiniciarProceso();
        Usuario usuario = new Usuario();
        usuario.setId(40);
        usuario.setNombre("Luis");
        usuario.setCorreo("luis@correo.test");
        UsuarioDataManager.getInstance().guardarUsuarioLocal(usuario);
        VinculacionesPorUsuario vinculacion = new VinculacionesPorUsuario();
        vinculacion.setUsuario(usuario);
        vinculacion.setVinculacion(VinculacionDataManager.getInstance().getVinculacion("2"));
        vinculacion.setFechaVinculacion(new Date());
        VinculacionesPorUsuarioDataManager.getInstance().guardarVinculacionPorUsuarioLocal(vinculacion);

        iniciarApp();
        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        // Waiting for the links call, then reading the stub server's stored records, checks that
        // both the user's email and the link's idVinculacion were sent. isSaved is a string and is
        // polled until it reads "true".
        esperarLlamada("/VinculacionesPorUsuarios", 1);
        assertEquals("luis@correo.test", server.stored("Usuarios").get(0).get("correo").getAsString());
        assertEquals("2", server.stored("VinculacionesPorUsuarios").get(0).get("idVinculacion").getAsString());
        esperar(() -> "true".equals(UsuarioDataManager.getInstance().getUsuarioLocal().getIsSaved()));
    }

    @Test
    public void conRedAlIniciarBorraLosEventosGuardadosAntesYSinRedLosConserva() throws Exception {
        iniciarApp();
        esperarLlamada("/Eventos", 1);
        controller.pause().stop().destroy();
        // The server stays stopped through both restarts, so no start in this test can download
        // events again; any count afterwards is what was already stored.
        server.stop();
        ConnectivityManager red = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be put back before the second restart.
        NetworkInfo conectada = red.getActiveNetworkInfo();
        shadowOf(red).setActiveNetworkInfo(null);
        reiniciarProceso();
        iniciarApp();
        // With no active network, the 20 events from the first start survive the restart.
        assertEquals(20, EventoDataManager.getInstance().getListaEventosRango(0, 100).size());

        controller.pause().stop().destroy();
        shadowOf(red).setActiveNetworkInfo(conectada);
        reiniciarProceso();
        iniciarApp();
        // With the network back but the server still stopped, the list is empty, so start-up
        // deleted the stored events and nothing could refill them.
        assertTrue(EventoDataManager.getInstance().getListaEventosRango(0, 100).isEmpty());
    }

    @Test
    public void elTokenSeReusaHastaSieteDiasAntesDeVencer() throws Exception {
        // A token with 8 of its 14 days left is returned unchanged and causes no login call. One
        // with 6 days left triggers /Users/login, and the new token differs from the old one, is
        // not empty and is saved as the user id.
        UserDataManager.getInstance().guardarUser(token("guardado", 8));
        GooglePlusActivity.obtenerToken();
        assertEquals("guardado", GooglePlusActivity.token);
        assertEquals(0, server.count("/Users/login"));

        UserDataManager.getInstance().guardarUser(token("viejo", 6));
        GooglePlusActivity.obtenerToken();
        esperarLlamada("/Users/login", 1);
        assertNotEquals("viejo", GooglePlusActivity.token);
        assertEquals(GooglePlusActivity.token, UserDataManager.getInstance().getUser().getId());
        assertFalse(GooglePlusActivity.token.isEmpty());
    }

    /** Un token de 14 días al que le quedan los días dados. */
    private static User token(String id, int diasRestantes) {
        // The ttl of 1209600 seconds is 14 days, so creation is set (14 - diasRestantes) days back
        // and then 5 hours forward. For 8 days left, that is 6 days minus 5 hours ago, giving an
        // expiry 8 days and 5 hours away. The same Constantes.DATE_FORMAT writes the date and lets
        // Gson parse it back.
        Date creado = new Date(System.currentTimeMillis() - (14L - diasRestantes) * 86400000L + 5 * 3600000L);
        return new GsonBuilder().setDateFormat(Constantes.DATE_FORMAT).create().fromJson("{id: '" + id
                + "', ttl: 1209600, created: '" + new SimpleDateFormat(Constantes.DATE_FORMAT).format(creado)
                + "'}", User.class);
    }
}
