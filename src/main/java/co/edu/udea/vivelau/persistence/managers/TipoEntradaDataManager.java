/*
 * Keeps a local table of TipoEntrada records in step with the remote service: a successful
 * download clears the table and inserts every fetched item through the shared helper's DAO. Every
 * SQL error is printed and swallowed, so callers get no signal that a write failed.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.TipoEntrada;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TipoEntradaDataManager extends DataManager {
    private static TipoEntradaDataManager instance;

    private TipoEntradaDataManager() {
    }

    public static TipoEntradaDataManager getInstance() {
        if (instance == null) {
            instance = new TipoEntradaDataManager();
        }
        return instance;
    }

    /**
     * createOrUpdate inserts a new row or overwrites the row with the same id, so saving the same
     * type twice leaves one row.
     */
    public static void guardarTipoEntradaLocal(TipoEntrada tipoEntrada) {
        try {
            helper.getTipoEntradaDao().createOrUpdate(tipoEntrada);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void guardarListaTipoEntradaLocal(List<TipoEntrada> tiposEntrada) {
        for (TipoEntrada tipoEntrada : tiposEntrada) {
            guardarTipoEntradaLocal(tipoEntrada);
        }
    }

    private static void limpiarTabla() {
        try {
            List<TipoEntrada> tipoEntradas = helper.getTipoEntradaDao().queryForAll();
            if (!tipoEntradas.isEmpty()) {
                helper.getTipoEntradaDao().delete(tipoEntradas);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void descargarTiposEntrada() {
        ViveLaUService.obtenerInstancia().getTiposEntrada(new Callback<List<TipoEntrada>>() {
            @Override
            public void success(List<TipoEntrada> tipoEntradas, Response response) {
                // An empty response leaves the existing table as it was; otherwise the table is
                // cleared first, so types the server no longer sends disappear locally.
                if (!tipoEntradas.isEmpty()) {
                    limpiarTabla();
                    guardarListaTipoEntradaLocal(tipoEntradas);
                }
            }

            // Network errors do nothing, so the local table keeps its previous contents.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
