/*
 * Tests Mi cartelera, the event list filtered by the user's saved venues and activity types. With
 * preferences written directly through the local data managers, it shows the matching events in
 * pages. With only a type that no event has, it shows the empty panel instead.
 */
package co.edu.udea.vivelau.view.fragments;

import android.view.View;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoPorUsuarioDataManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VerEventosPreferenciasTest extends ListadoEventosTest {

    @Test
    public void miCarteleraMuestraPaginadosLosEventosDeLasPreferencias() {
        registrar();
        // Ya elegidas al registrarse: la sede Ciudad Universitaria y Ingeniería de Sistemas.
        SedesPorUsuarioDataManager.getInstance().guardarSedePorUsuarioLocal(SedeDataManager.getInstance().getSedePorId(4));
        // Types 1, 9 and 10 are saved together with the venue of id 4 before the screen opens, so
        // its first load already uses them.
        for (int tipo : new int[]{1, 9, 10}) {
            TipoEventoPorUsuarioDataManager.getInstance().guardarTipoEventoPorUsuarioLocal(tipo(tipo));
        }
        abrir(R.id.mi_cartelera);
        assertTrue(fragmentActual() instanceof VerEventosPreferenciasFragment);
        // Four cards show before any more are loaded, out of six matching titles in all.
        assertEquals(4, eventos());
        assertEquals(titulos(1, 6, 10, 12, 18, 20), titulosHastaElFinal());
        assertEquals(View.GONE, vista(R.id.rl_sin_eventos).getVisibility());

        for (int tipo : new int[]{1, 9, 10}) {
            TipoEventoPorUsuarioDataManager.getInstance().eliminarTipoEventoPorUsuarioLocal(tipo(tipo));
        }
        TipoEventoPorUsuarioDataManager.getInstance().guardarTipoEventoPorUsuarioLocal(tipo(13));
        // Opening another screen and then Mi cartelera again makes it reload with type 13 as the
        // only saved type.
        abrir(R.id.ver_todos_los_eventos);
        abrir(R.id.mi_cartelera);
        assertEquals(0, eventos());
        assertEquals(View.VISIBLE, vista(R.id.rl_sin_eventos).getVisibility());
    }

    static TipoEvento tipo(int id) {
        // Searches categories 1 to 4 for the type with this id and fails the test if none matches.
        for (int categoria = 1; categoria <= 4; categoria++) {
            for (TipoEvento tipo : TipoEventoDataManager.getInstance().getTiposEventoPorCategoria(categoria)) {
                if (tipo.getId() == id) {
                    return tipo;
                }
            }
        }
        throw new AssertionError("sin tipo " + id);
    }
}
