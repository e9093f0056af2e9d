/*
 * Tests of the venue preference screen. Ticking a venue posts it to /SedesPorUsuarios, and
 * unticking it removes it from the local list. Select-all and unselect-all both leave the venue
 * chosen at registration. The list still takes taps after the user leaves for another screen and
 * comes back.
 */
package co.edu.udea.vivelau.view.fragments;

import com.google.gson.JsonObject;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.view.activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PreferenciasSedeTest extends PreferenciasAppTest {

    private void abrirSedes() {
        abrirIntereses();
        clic(R.id.rl_sedes);
    }

    @Test
    public void eligeUnaSedeQueLlegaAlServidorYLaQuita() {
        abrirSedes();
        assertEquals(Arrays.asList("Ciudad Universitaria", "Sede Centro", "Sede Oriente", "Sede Norte",
                "Sede Occidente"), nombres());
        // Ciudad Universitaria is the venue from registration, so it starts ticked and already
        // counted.
        assertTrue(casilla("Ciudad Universitaria").isChecked());
        assertEquals("1", cantidad());

        tocar(casilla("Sede Centro"));
        assertTrue(casilla("Sede Centro").isChecked());
        assertEquals("2", cantidad());
        esperarLlamada("/SedesPorUsuarios", 1);
        JsonObject enviada = server.stored("SedesPorUsuarios").get(0);
        assertEquals(2, enviada.getAsJsonObject("sede").get("id").getAsInt());
        // A venue added on this screen is sent with id 2 and pertenece false.
        assertFalse(enviada.get("pertenece").getAsBoolean());

        tocar(casilla("Sede Centro"));
        assertFalse(casilla("Sede Centro").isChecked());
        assertEquals("1", cantidad());
        // After unticking, the local list of the user's venues holds one venue again.
        assertEquals(1, SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario().size());
    }

    @Test
    public void seleccionarTodoYQuitarTodoConservanLaSedeDelUsuario() {
        abrirSedes();
        tocar(seleccionarTodo());
        assertEquals("5", cantidad());
        assertTrue(seleccionarTodo().isChecked());
        assertTrue(casilla("Sede Occidente").isChecked());
        // Select-all posts only the four venues the user did not already have, so five ticked
        // venues give four calls.
        esperarLlamada("/SedesPorUsuarios", 4);
        assertEquals(4, server.stored("SedesPorUsuarios").size());

        tocar(seleccionarTodo());
        assertEquals("1", cantidad());
        assertFalse(seleccionarTodo().isChecked());
        assertFalse(casilla("Sede Occidente").isChecked());
        // Ni tocando su fila se quita la sede a la que pertenece el usuario.
        tocar(fila("Ciudad Universitaria"));
        assertTrue(casilla("Ciudad Universitaria").isChecked());
        assertEquals("1", cantidad());
        List<Sede> sedes = SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario();
        assertEquals(1, sedes.size());
        assertEquals("Ciudad Universitaria", sedes.get(0).getNombre());
    }

    @Test
    public void alVolverAtrasLaListaSigueEnPantalla() {
        abrirSedes();
        // Leaving through the drawer to acerca_de and pressing back must restore
        // PreferenciasSedeFragment with a list that still responds, so ticking Sede Norte brings
        // the count to 2.
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.acerca_de));
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof PreferenciasSedeFragment);
        tocar(fila("Sede Norte"));
        assertTrue(casilla("Sede Norte").isChecked());
        assertEquals("2", cantidad());
    }
}
