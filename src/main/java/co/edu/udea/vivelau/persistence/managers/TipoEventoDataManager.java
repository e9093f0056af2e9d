/*
 * Caches TipoEvento records from the remote service in a local table and serves them filtered by
 * category. A download hands the fetched list to guardarListaTiposEventoLocal, which clears the
 * table and then inserts each item; getTiposEventoPorCategoria reads only from that cache. SQL
 * errors are printed and swallowed.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TipoEventoDataManager extends DataManager {
    private static TipoEventoDataManager instance;

    private TipoEventoDataManager() {
    }

    public static TipoEventoDataManager getInstance() {
        if (instance == null) {
            instance = new TipoEventoDataManager();
        }
        return instance;
    }

    private void guardarTipoEventoLocal(TipoEvento tipoEvento) {
        try {
            // This uses create rather than createOrUpdate, so it relies on the table having been
            // cleared first; an id already present makes create fail, and the error is only
            // printed.
            helper.getTipoEventoDao().create(tipoEvento);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole table, so passing an empty list leaves the table empty.
     */
    public void guardarListaTiposEventoLocal(List<TipoEvento> tipoEventos) {
        limpiarTabla();
        for (TipoEvento tipoEvento : tipoEventos) {
            guardarTipoEventoLocal(tipoEvento);
        }
    }

    private static void limpiarTabla() {
        try {
            List<TipoEvento> tipoEventos = helper.getTipoEventoDao().queryForAll();
            if (!tipoEventos.isEmpty()) {
                helper.getTipoEventoDao().delete(tipoEventos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void descargarTiposEventoNube() {
        ViveLaUService.obtenerInstancia().getTodosTiposEvento(new Callback<List<TipoEvento>>() {
            @Override
            public void success(List<TipoEvento> tipoEventos, Response response) {
                // An empty download keeps the old cache instead of wiping it.
                if (!tipoEventos.isEmpty()) {
                    guardarListaTiposEventoLocal(tipoEventos);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Returns null, not an empty list, when the query throws, and an empty list when no type has
     * that category id.
     */
    public List<TipoEvento> getTiposEventoPorCategoria(int idCategoria) {
        List<TipoEvento> tipoEventos = null;
        try {
            // Filters on the id_categoria column, for example idCategoria 3 returns only the rows
            // whose id_categoria is 3.
            tipoEventos = helper.getTipoEventoDao().queryBuilder()
                    .where()
                    .eq("id_categoria", idCategoria)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tipoEventos;
    }
}
