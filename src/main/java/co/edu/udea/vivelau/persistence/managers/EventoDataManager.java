package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the local copy of events downloaded from the service. The static helpers work through the
 * shared helper, so they run without an instance.
 */
public class EventoDataManager extends DataManager {

    private static EventoDataManager instance;

    public static EventoDataManager getInstance() {
        if (instance == null)
            instance = new EventoDataManager();
        return instance;
    }

    //region Eventos Locales

    /**
     * Guarda el evento en la base de datos local
     *
     * @param evento evento a guardar
     */
    static void guardarEventoLocal(Evento evento) {
        try {
            // The responsable and entry type are stored before the event row that refers to them.
            ResponsableDataManager.getInstance();
            ResponsableDataManager.guardarResponsableLocal(evento.getResponsable());
            // The save time stamped here is what limpiarLocalDiario compares against.
            evento.setFechaGuardado(Calendar.getInstance().getTime());

            TipoEntradaDataManager.getInstance();
            TipoEntradaDataManager.guardarTipoEntradaLocal(evento.getTipoEntrada());
            helper.getEventoDao().createOrUpdate(evento);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarda una lista definida de eventos en la base de datos local
     *
     * @param eventos, eventos a guardar
     */

    private static void guardarListaEventosLocal(List<Evento> eventos) {
        for (Evento evento : eventos) {
            guardarEventoLocal(evento);
        }
    }

    /**
     * Carga un evento específico
     *
     * @param idEvento id del evento
     * @return evento buscado por id
     */
    public Evento getEventoLocal(int idEvento) {
        Evento evento = null;
        try {
            evento = helper.getEventoDao().queryForId(idEvento);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return evento;
    }

    /**
     * obtiene todos los eventos guardados localmente
     *
     * @return Lista de todos los eventos guardados
     */
    private List<Evento> getListaEventosLocal() {
        List<Evento> eventos = new ArrayList<>();
        try {
            // Ordered by start date ascending, which is the order the range methods page over. On
            // SQLException an empty list is returned.
            eventos = helper.getEventoDao().queryBuilder().orderBy("fecha_inicio", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventos;
    }

    private List<Evento> getListaEventosFiltro(Date fechaInicio, Date fechaFin, Sede sede, Dependencia dependencia, TipoEvento tipoEvento) {
        List<Evento> eventos = new ArrayList<>();
        try {
            QueryBuilder<Evento, Integer> querybuilder = helper.getEventoDao().queryBuilder();
            if (sede != null) {
                querybuilder.where().eq("sede", sede);
            }
            if (dependencia != null) {
                querybuilder.where().eq("dependencia", dependencia);
            }
            if (tipoEvento != null) {
                querybuilder.where().eq("tipo_evento", tipoEvento);
            }
            if (fechaInicio != null) {
                eventos = helper.getEventoDao().queryBuilder().orderBy("fecha_inicio", true).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventos;
    }

    /**
     * Se elimina la informacion de la base de datos local que no sea mis eventos
     */
    private static void limpiarEventos() {
        try {
            List<Evento> eventos = helper.getEventoDao().queryForAll();
            // The loop walks a copy because removing from the list being iterated would throw
            // ConcurrentModificationException.
            List<Evento> auxMisEventos = new ArrayList<>(eventos);
            // An empty table skips the delete call entirely.
            if (!eventos.isEmpty()) {
                for (Evento evento : auxMisEventos) {
                    // Events the user has saved are kept. Everything else is deleted in one batch.
                    if (EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
                        eventos.remove(evento);
                    }
                }
                helper.getEventoDao().delete(eventos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //endregion Eventos Locales

    //region Eventos de la nube

    /**
     * Trae todos los eventos disponibles en la nube a la base de datos local
     */
    public void descargarEventos() {
        // Only events from the current moment on are requested, in the date format the service
        // expects.
        String fechaInicio = Constantes.DATE_FORMATTER_SERVICE.format(Calendar.getInstance().getTime());
        ViveLaUService.obtenerInstancia().getEventos(Constantes.CANTIDAD_EVENTOS_DESCARGA, fechaInicio, new Callback<List<Evento>>() {
            @Override
            public void success(List<Evento> eventos, Response response) {
                // Old events and all responsables are cleared before the new list is stored.
                // The events kept for the user get their responsables back, and saving each new
                // event re-creates its own, so responsables from earlier downloads don't pile up.
                limpiarEventos();
                List<Evento> eventosGuardados = getListaEventosLocal();
                ResponsableDataManager.getInstance();
                ResponsableDataManager.limpiarTabla();
                for (Evento eventoGuardado : eventosGuardados) {
                    ResponsableDataManager.guardarResponsableLocal(eventoGuardado.getResponsable());
                }
                guardarListaEventosLocal(eventos);
            }

            // On failure nothing is cleared, so the last downloaded events stay available.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Returns positions inicio (inclusive) to fin (exclusive), clipped to what is stored. With 15
     * events, (10, 20) gives 5 events and (20, 30) gives an empty list. If inicio is greater than
     * fin and enough rows exist, subList throws. The result is a subList view of the query result.
     */
    public List<Evento> getListaEventosRango(int inicio, int fin) {
        List<Evento> eventos = new ArrayList<>();
        List<Evento> eventosLocales = getListaEventosLocal();
        if (eventosLocales.size() >= fin) {
            eventos = eventosLocales.subList(inicio, fin);
        } else if (eventosLocales.size() > inicio) {
            eventos = eventosLocales.subList(inicio, eventosLocales.size());
        }
        return eventos;
    }

    public List<Evento> getListaEventosPreferencias(int inicio, int fin) {
        List<Evento> eventos = new ArrayList<>();
        List<Sede> sedes = SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario();
        List<Dependencia> dependencias = DependenciasPorUsuarioDataManager.getInstance().getDependenciasPorUsuario();
        List<TipoEvento> tiposEvento = TipoEventoPorUsuarioDataManager.getInstance().getTiposEventoPorUsuario();

        // With no preferences at all, the full list is paged instead.
        if (sedes.isEmpty() && tiposEvento.isEmpty() && dependencias.isEmpty()) {

            eventos = getListaEventosRango(inicio, fin);
        } else {
            List<Evento> eventosLocales = getListaEventosLocal();
            List<Evento> eventosPreferencias = new ArrayList<>();
            for (Evento evento : eventosLocales) {

                boolean isSede = verificarSede(evento, sedes);
                boolean isDependencia = verificarDependencia(evento, dependencias);
                boolean isTipoEvento = verificarTipoEvento(evento, tiposEvento);

                // When event types are chosen, an event needs a matching type and also a matching
                // sede or dependencia, if any is chosen. Otherwise sede or dependencia alone is
                // enough.
                if (!tiposEvento.isEmpty()) {
                    if (isTipoEvento && (isSede || isDependencia || (sedes.isEmpty() && dependencias.isEmpty()))) {
                        eventosPreferencias.add(evento);
                    }

                } else if (isSede || isDependencia) {
                    eventosPreferencias.add(evento);

                }
            }

            // Same clipping as getListaEventosRango, applied after filtering.
            if (eventosPreferencias.size() >= fin) {
                eventos = eventosPreferencias.subList(inicio, fin);

            } else if (eventosPreferencias.size() > inicio) {
                eventos = eventosPreferencias.subList(inicio, eventosPreferencias.size());

            }
        }

        return eventos;
    }

    /**
     * These checks assume the event has a tipo, sede and dependencia. A null one throws
     * NullPointerException.
     */
    private boolean verificarTipoEvento(Evento evento, List<TipoEvento> tiposEvento) {
        boolean pertenece = false;
        for (TipoEvento tipoEvento : tiposEvento) {
            if (tipoEvento.getId() == evento.getTipoEvento().getId()) {
                pertenece = true;
                break;
            }
        }
        return pertenece;
    }

    private boolean verificarSede(Evento evento, List<Sede> sedes) {
        boolean pertenece = false;
        for (Sede sede : sedes) {
            if (sede.getId() == evento.getSede().getId()) {
                pertenece = true;
                break;
            }
        }
        return pertenece;
    }

    private boolean verificarDependencia(Evento evento, List<Dependencia> dependencias) {
        boolean pertenece = false;
        for (Dependencia dependencia : dependencias) {
            if (dependencia.getId() == evento.getDependencia().getId()) {
                pertenece = true;
                break;
            }
        }
        return pertenece;
    }

    //endregion Eventos de la nube

    public void limpiarLocalDiario() throws SQLException {
        List<Evento> locales = EventoDataManager.getInstance().getListaEventosLocal();
        for (Evento evento : locales) {
            // Each event needs a save time. Any event stored before this call is removed, unless
            // the user has saved it among their events. A SQLException from the delete propagates
            // to the caller.
            if (evento.getFechaGuardado().before(Calendar.getInstance().getTime())
                    && !EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
                helper.getEventoDao().delete(evento);
                EventosPorUsuarioDataManager.getInstance().eliminarEventoPorUsuarioLocal(evento);
            }
        }
    }

}
