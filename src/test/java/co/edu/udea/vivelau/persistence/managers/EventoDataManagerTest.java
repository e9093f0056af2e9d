/*
 * Checks, against the stub server's data, which events EventoDataManager returns for the user's
 * saved preferences and how it pages them. The test adds and removes local preferences one at a
 * time. Each change shows up in the very next query, and the expected ids are compared in order.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.TipoEvento;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class EventoDataManagerTest extends AppTest {

    /** Tipos elegidos: tipo y además sede o dependencia, si las hay; sin tipos: sede o dependencia; sin nada: todos. */
    @Test
    public void lasPreferenciasEligenLosEventosYLosPaginan() {
        iniciarApp();
        EventoDataManager eventos = EventoDataManager.getInstance();
        // Waits until all 20 served events are stored; every assertion below assumes the full set
        // is present.
        esperar(() -> eventos.getListaEventosRango(0, 30).size() == 20);
        // With no preferences every event matches, and the arguments act as a 0-based start and an
        // exclusive end: (4, 8) gives the fifth to eighth events, ids 5 to 8.
        assertEquals(asList(5, 6, 7, 8), ids(eventos.getListaEventosPreferencias(4, 8)));
        assertEquals(asList(17, 18, 19, 20), ids(eventos.getListaEventosPreferencias(16, 20)));
        // A range past the end is cut short, so (18, 22) over 20 events yields only the last two.
        assertEquals(asList(19, 20), ids(eventos.getListaEventosPreferencias(18, 22)));

        SedesPorUsuarioDataManager.getInstance().guardarSedePorUsuarioLocal(SedeDataManager.getInstance().getSedePorId(2));
        assertEquals(asList(2, 8, 13, 19), ids(eventos.getListaEventosPreferencias(0, 30)));
        DependenciasPorUsuarioDataManager.getInstance().guardarDependenciaPorUsuarioLocal(DependenciaDataManager.getDependencia(31));
        // Sede 2 and dependencia 31 combine as either-or, giving ids 2, 3, 8, 9, 13 and 19, so (0,
        // 4) returns the first four, (4, 8) the last two and (8, 12) nothing.
        assertEquals(asList(2, 3, 8, 9), ids(eventos.getListaEventosPreferencias(0, 4)));
        assertEquals(asList(13, 19), ids(eventos.getListaEventosPreferencias(4, 8)));
        assertEquals(asList(), ids(eventos.getListaEventosPreferencias(8, 12)));

        // The type is looked up as the first of category 2 rather than by id; the name check
        // confirms that assumption.
        TipoEvento torneo = TipoEventoDataManager.getInstance().getTiposEventoPorCategoria(2).get(0);
        assertEquals("Torneo", torneo.getNombre());
        TipoEventoPorUsuarioDataManager.getInstance().guardarTipoEventoPorUsuarioLocal(torneo);
        // Once a type is chosen, an event needs the type plus the sede or the dependencia; of the
        // six ids above, only 3 and 19 qualify.
        assertEquals(asList(3, 19), ids(eventos.getListaEventosPreferencias(0, 30)));
        DependenciasPorUsuarioDataManager.getInstance().eliminarDependenciaPorUsuarioLocal(DependenciaDataManager.getDependencia(31));
        // Without dependencia 31, event 3 no longer matches a chosen place, so only 19 remains.
        assertEquals(asList(19), ids(eventos.getListaEventosPreferencias(0, 30)));
        // Solo tipos elegidos: basta el tipo.
        SedesPorUsuarioDataManager.getInstance().eliminarSedePorUsuarioLocal(SedeDataManager.getInstance().getSedePorId(2));
        assertEquals(asList(3, 19), ids(eventos.getListaEventosPreferencias(0, 30)));
    }

    /**
     * Reduces the events to their ids in list order, so each assertion checks both membership and
     * order.
     */
    private static List<Integer> ids(List<Evento> eventos) {
        List<Integer> ids = new ArrayList<>();
        for (Evento evento : eventos) {
            ids.add(evento.getId());
        }
        return ids;
    }
}
