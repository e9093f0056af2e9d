package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SedeDataManager extends DataManager {

    private static SedeDataManager instance;

    /**
     * Private constructor. The class is used through its static methods and getInstance.
     */
    private SedeDataManager() {
    }

    public static SedeDataManager getInstance() {
        if (instance == null)
            instance = new SedeDataManager();
        return instance;
    }

    /**
     * Guarda la sede en la base de datos local
     *
     * @param sede sede a guardar
     */
    private static void guardarSedeLocal(Sede sede) {
        try {
            helper.getSedeDao().create(sede);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarda una lista de sedes en la base de datos local
     *
     * @param sedes sedes a guardar
     */
    public static void guardarListaSedesLocal(List<Sede> sedes) {
        // Storing a list replaces the whole table, so sedes missing from the new list disappear.
        limpiarTabla();
        for (Sede sede : sedes) {
            guardarSedeLocal(sede);
        }
    }

    /**
     * Se recuperan todos las sedes guardadas localmente
     *
     * @return Lista con las sedes
     */
    private static List<Sede> getListaSedesLocal() {
        List<Sede> sedes = new ArrayList<>();
        try {
            sedes = helper.getSedeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sedes;
    }

    /**
     * Se elimina toda la informacion guardada en la tabla de sedes en la base de datos
     */
    private static void limpiarTabla() {
        try {
            List<Sede> sedes = helper.getSedeDao().queryForAll();
            if (!sedes.isEmpty()) {
                helper.getSedeDao().delete(sedes);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Se descargan las sedes desde la nube y se almacenan en la base de datos local
     */
    public static void descargarSedesNube() {
        ViveLaUService.obtenerInstancia().getTodasLasSedes(new Callback<List<Sede>>() {
            @Override
            public void success(List<Sede> sedesLoaded, Response response) {
                // An empty response is ignored so it can't wipe the stored sedes.
                if (!sedesLoaded.isEmpty()) {
                    guardarListaSedesLocal(sedesLoaded);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged and there is no retry.
                Log.d("@@@", "failure: Error: " + error);
            }
        });
    }

    /**
     * obtiene la lista de sedes locales, si esta esta vacia pide su descarga de la nube
     *
     * @return Lista con todas las sedes
     */
    public static List<Sede> getListaSedes() {
        // The download is asynchronous, so the call that starts it usually still returns an empty
        // list. Later calls see the stored sedes.
        if (getListaSedesLocal().isEmpty()) {
            descargarSedesNube();
        }
        return getListaSedesLocal();
    }

    /**
     * Se obtienen los nombre de la lista de la sedes guardadas localmente
     *
     * @return Lista de nombres de las sedes
     */
    public List<String> getNombreSedes() {
        List<String> nombreSedes = new ArrayList<>();
        List<Sede> sedes = getListaSedesLocal();
        if (!sedes.isEmpty()) {
            for (Sede sede : sedes) {
                nombreSedes.add(sede.getNombre());
            }
        }
        return nombreSedes;
    }


    /**
     * Returns null when no sede has that id or the query fails.
     */
    public Sede getSedePorId(int id) {
        Sede sede = null;
        try {
            sede = helper.getSedeDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sede;
    }
}
