/*
 * Caches Vinculacion records from the remote service in a local table, lists their names and looks
 * them up by id. getVinculaciones reads the cache and, when it is empty, starts an asynchronous
 * download. That download later clears the table and inserts each fetched record, so the
 * triggering call still returns an empty list. SQL errors are printed and swallowed.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.Vinculacion;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VinculacionDataManager extends DataManager {
    private static VinculacionDataManager instance;

    private VinculacionDataManager() {
    }

    public static VinculacionDataManager getInstance() {
        if (instance == null) {
            instance = new VinculacionDataManager();
        }
        return instance;
    }

    private static void guardarVinculacionLocal(Vinculacion vinculacion) {
        try {
            // This uses create rather than createOrUpdate, so it depends on limpiarTabla having
            // emptied the table first.
            helper.getVinculacionDao().create(vinculacion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void guardarListaVinculacionesLocal(List<Vinculacion> vinculaciones) {
        limpiarTabla();
        for (Vinculacion vinculacion : vinculaciones) {
            guardarVinculacionLocal(vinculacion);
        }
    }

    private static List<Vinculacion> getListaVinculacionesLocal() {
        // Defaults to an empty list so that a failed query returns empty rather than null.
        List<Vinculacion> vinculaciones = new ArrayList<Vinculacion>();
        try {
            vinculaciones = helper.getVinculacionDao().queryForAll();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return vinculaciones;
    }

    private static void limpiarTabla() {
        try {
            List<Vinculacion> vinculaciones = helper.getVinculacionDao().queryForAll();
            if (!vinculaciones.isEmpty()) {
                helper.getVinculacionDao().delete(vinculaciones);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void descargarVinculacionesNube() {
        ViveLaUService.obtenerInstancia().getTodasLasVinculaciones(new Callback<List<Vinculacion>>() {
            @Override
            public void success(List<Vinculacion> vinculacions, Response response) {
                if (!vinculacions.isEmpty()){
                    guardarListaVinculacionesLocal(vinculacions);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public List<Vinculacion> getVinculaciones(){
        List<Vinculacion> vinculaciones = getListaVinculacionesLocal();
        // The download finishes later, so this call still returns the empty list; only later calls
        // see the downloaded rows.
        if (vinculaciones.isEmpty()){
            descargarVinculacionesNube();
        }
        return vinculaciones;
    }

    /**
     * Reads only the local table and never triggers a download; the names follow the order
     * returned by queryForAll.
     */
    public List<String> getNombreVinculaciones(){
        List<String> nombreVinculaciones = new ArrayList<>();
        List<Vinculacion> vinculaciones = getListaVinculacionesLocal();

        for (Vinculacion vinculacion : vinculaciones) {
            nombreVinculaciones.add(vinculacion.getNombre());
        }

        return nombreVinculaciones;
    }

    /**
     * For example, "7" parses to 7 and returns the cached record with id 7, or null if there is
     * none. A non-numeric string makes parseInt throw NumberFormatException. Because the lookup
     * goes through getVinculaciones, an empty cache returns null and starts a download.
     */
    public Vinculacion getVinculacion(String idVinculacion){
        List<Vinculacion> lista = getInstance().getVinculaciones();

        int idVinc = Integer.parseInt(idVinculacion);

        for (Vinculacion vinculacion : lista) {
            if (vinculacion.getId() == idVinc)
                return vinculacion;
        }

        return null;
    }

}
