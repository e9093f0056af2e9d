/*
 * Loads the reference data for user preferences from the service in one request and replaces the
 * local copies when it answers. The call returns at once. Later the success callback stores
 * dependencias with unidades, vinculaciones, sedes, categorias and event types, each through its
 * own data manager. A failure only logs and leaves local data as it was.
 */
package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.PreferenciasUsuarioInfo;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreferenciasUsuarioDataManager {

    private static PreferenciasUsuarioDataManager instance;

    public static PreferenciasUsuarioDataManager getInstance() {
        if (instance == null)
            instance = new PreferenciasUsuarioDataManager();
        return instance;
    }

    //region Métodos para carga inicial información preferencias usuario

    public static void descargarDatosAppNube() {

        // The request is queued with a callback, so no local table has changed yet when this
        // method returns.
        ViveLaUService.obtenerInstancia().getPreferenciasUsuariosInformacion(new Callback<PreferenciasUsuarioInfo>() {
            @Override
            public void success(PreferenciasUsuarioInfo data, Response response) {
                DependenciaDataManager.getInstance();
                // Dependencias and unidades are both stored through guardarListaDependenciaLocal,
                // so they share the dependencia table, emptied once before both lists.
                DependenciaDataManager.limpiarTabla();
                DependenciaDataManager.guardarListaDependenciaLocal(data.getDependencias());
                DependenciaDataManager.guardarListaDependenciaLocal(data.getUnidades());
                VinculacionDataManager.getInstance();
                VinculacionDataManager.guardarListaVinculacionesLocal(data.getVinculaciones());
                // SedeDataManager.guardarListaSedesLocal empties the sede table before inserting,
                // so the downloaded list replaces the stored sedes.
                SedeDataManager.getInstance();
                SedeDataManager.guardarListaSedesLocal(data.getSedes());
                CategoriaDataManager.getInstance().guardarListaCategoriasLocal(data.getCategorias());
                TipoEventoDataManager.getInstance().guardarListaTiposEventoLocal(data.getTiposEventos());
                Log.d("DEBUG @@@", "success: Éxito al traer los datos de la nube");
                Log.d("DEBUG @@@", String.valueOf(data));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("DEBUG @@@", "failure: Error fatal al traer los datos de la nube");
            }
        });

    }

    //endregion Métodos para carga inicial información preferencias usuario

}
