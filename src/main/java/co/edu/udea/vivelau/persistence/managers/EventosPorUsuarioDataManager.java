/*
 * Keeps the events the user has saved as link rows that tie an event to the local user. Saving
 * stores the event row first when it is missing, then the link. isEventoGuardado is the shared
 * check that stops duplicate links, and EventoDataManager uses it to spare saved events from its
 * clean-ups. Reads turn link rows back into events and page them by index, and actualizarUsuario
 * rebuilds every link for the current local user.
 */
package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.EventosPorUsuario;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.persistence.DataManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventosPorUsuarioDataManager extends DataManager {

    private static EventosPorUsuarioDataManager instance;

    public static EventosPorUsuarioDataManager getInstance() {
        if (instance == null)
            instance = new EventosPorUsuarioDataManager();
        return instance;
    }

    /**
     * Nothing happens when any link to this event already exists, so saving twice keeps one link.
     * The usuario is whatever the local user is at call time.
     */
    public void guardarEventoPorUsuarioLocal(Evento evento) {
        if (!isEventoGuardado(evento)) {
            // The link only refers to the event row, so an event shown from the service is stored
            // too; one already stored is left as it is.
            if (EventoDataManager.getInstance().getEventoLocal(evento.getId()) == null) {
                EventoDataManager.guardarEventoLocal(evento);
            }
            EventosPorUsuario eventoPorUsuario = new EventosPorUsuario();
            eventoPorUsuario.setEvento(evento);
            eventoPorUsuario.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
            try {
                helper.getEventosPorUsuarioDao().create(eventoPorUsuario);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void eliminarEventoPorUsuarioLocal(Evento evento) {
        try {
            // Only the first matching link is deleted; when none matches nothing happens.
            List<EventosPorUsuario> misEventos = helper.getEventosPorUsuarioDao().queryForEq("id_evento", evento);
            if (!misEventos.isEmpty())
                helper.getEventosPorUsuarioDao().delete(misEventos.get(0));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Events come back in the order the DAO returns the link rows; on a query error the list is
     * empty.
     */
    private List<Evento> getListaMisEventosLocal() {
        List<EventosPorUsuario> misEventos = new ArrayList<>();
        try {
            misEventos = helper.getEventosPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getListaEventos(misEventos);
    }


    private List<Evento> getListaEventos(List<EventosPorUsuario> eventosPorUsuario) {
        List<Evento> eventos = new ArrayList<>();
        for (EventosPorUsuario eventoPorUsuario : eventosPorUsuario) {
            eventos.add(eventoPorUsuario.getEvento());
        }
        return eventos;
    }

    /**
     * Returns the slice from inicio up to fin, exclusive, clipped at the list end. With 7 saved
     * events, inicio 5 and fin 10 give indexes 5 and 6, and inicio 8 gives an empty list. The
     * result from subList is a view of the loaded list, and inicio must not exceed fin.
     */
    public List<Evento> getListaMisEventosRango(int inicio, int fin) {
        List<Evento> eventos = new ArrayList<>();
        List<Evento> eventosLocales = getListaMisEventosLocal();
        Log.e("Prueba::", "size " + eventosLocales.size() + " i" + inicio + " f " + fin);
        if (eventosLocales.size() >= fin) {
            eventos = eventosLocales.subList(inicio, fin);
        } else if (eventosLocales.size() > inicio) {
            eventos = eventosLocales.subList(inicio, eventosLocales.size());
        }
        return eventos;
    }

    /**
     * Matches link rows whose id_evento refers to the given event; a query error counts as not
     * saved.
     */
    public boolean isEventoGuardado(Evento evento) {
        boolean guardado = false;
        try {
            List<EventosPorUsuario> misEventos = helper.getEventosPorUsuarioDao().queryForEq("id_evento", evento);
            if (!misEventos.isEmpty()) {
                guardado = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return guardado;
    }

    /**
     * All links are deleted before any is re-saved, so isEventoGuardado finds none and
     * guardarEventoPorUsuarioLocal creates a fresh link for each event with the current local
     * user.
     */
    public void actualizarUsuario() {
        Usuario usuario = UsuarioDataManager.getInstance().getUsuarioLocal();
        try {
            List<EventosPorUsuario> eventosPorUsuario = helper.getEventosPorUsuarioDao().queryForAll();
            helper.getEventosPorUsuarioDao().delete(eventosPorUsuario);
            for (EventosPorUsuario evento : eventosPorUsuario) {
                evento.setUsuario(usuario);
                guardarEventoPorUsuarioLocal(evento.getEvento());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
