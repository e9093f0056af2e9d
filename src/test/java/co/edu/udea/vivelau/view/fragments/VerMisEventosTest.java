/*
 * Tests Mis eventos, the list of events the user saved with the calendar button. It is empty at
 * first and paged once five events are saved. A card unsaved in place keeps the list from
 * shifting. Saved events survive a process restart, along with an organizer that only they have.
 */
package co.edu.udea.vivelau.view.fragments;

import android.view.View;
import android.widget.TextView;

import co.edu.udea.vivelau.R;

import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VerMisEventosTest extends ListadoEventosTest {

    @Test
    public void misEventosMuestraPaginadosLosGuardadosYPermiteQuitarlos() {
        registrar();
        abrir(R.id.mis_eventos);
        assertTrue(fragmentActual() instanceof VerMisEventosFragment);
        assertEquals(0, eventos());
        assertEquals(View.VISIBLE, vista(R.id.rl_sin_eventos).getVisibility());

        abrir(R.id.ver_todos_los_eventos);
        cargarMas();
        // After one cargarMas, six cards are shown, and the first five are saved.
        for (int i = 0; i < 5; i++) {
            agendar(tarjeta(i));
        }
        abrir(R.id.mis_eventos);
        assertEquals(View.GONE, vista(R.id.rl_sin_eventos).getVisibility());
        assertEquals(4, eventos());
        assertEquals(R.mipmap.ico_agendar_calendario_verde, icono(tarjeta(0)));
        // Unsaving the first card turns its icon grey but leaves it in the list for now.
        agendar(tarjeta(0));
        assertEquals(R.mipmap.ico_agendar_calendario_gris, icono(tarjeta(0)));
        // Quitar uno de la página no hace saltar al siguiente guardado al cargar más.
        assertEquals(titulos(1, 2, 3, 4, 5), titulosHastaElFinal());
        assertEquals("Sede Centro", ((TextView) tarjeta(1).findViewById(R.id.lugar_evento_item)).getText().toString());

        abrir(R.id.ver_todos_los_eventos);
        abrir(R.id.mis_eventos);
        // Reopening Mis eventos drops the unsaved event 1.
        assertEquals(titulos(2, 3, 4, 5), titulosHastaElFinal());
    }

    @Test
    public void losGuardadosSiguenAlVolverAAbrirLaAppConSuOrganizador() throws Exception {
        // El evento 22 no está entre los 20 que se descargan, y su organizador solo es suyo.
        JsonObject datos = datos();
        JsonObject organizador = new JsonObject();
        organizador.addProperty("id", 6);
        organizador.addProperty("nombre", "Oficina de Posgrados");
        datos.getAsJsonArray("responsables").add(organizador);
        // Index 21 is event 22, which is now tied to responsible 6, added only for this test.
        datos.getAsJsonArray("eventos").get(21).getAsJsonObject().addProperty("idResponsable", 6);
        servir(datos);
        registrar();
        while (eventos() <= 21) {
            cargarMas();
        }
        agendar(tarjeta(21));
        agendar(tarjeta(2));

        controller.pause().stop().destroy();
        // After the process restart, the app downloads events again, and the test waits for that
        // before opening Mis eventos.
        reiniciarProceso();
        int descargas = server.count("/Eventos?");
        iniciarApp();
        esperarLlamada("/Eventos?", descargas + 1);
        abrir(R.id.mis_eventos);
        // Saving order is kept: event 22 was saved first, then event 3, the card at index 2.
        assertEquals(titulos(22, 3), titulosHastaElFinal());
        tarjeta(0).performClick();
        idle();
        assertEquals("Oficina de Posgrados", texto(R.id.tv_nombre_organizador));
    }
}
