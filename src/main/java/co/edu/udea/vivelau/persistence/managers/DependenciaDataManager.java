package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Se crea como Singleton para tener una única instancia de esta clase con la que manipular las dependencias sin necesidad
 * de crear un nuevo objeto cada vez.
 * <p>Hereda de {@link DataManager} porque comparte una instancia de {@link DataBaseHelper} con
 * otras entidades POJOS que también se pueden manipular dentro de la misma aplicación.</p>
 *
 * @class DependenciaDataManager
 * @extend {@link DataManager}
 * @category Manager
 */
public class DependenciaDataManager extends DataManager {

    /**
     * Instancia única de la clase
     */
    private static DependenciaDataManager instance;

    /**
     * Private so that getInstance is the only way to get an instance. All the public methods are
     * static and do not need it.
     */
    private DependenciaDataManager() {
    }

    /**
     * Se obtiene la instancia única {@link #instance} de la clase
     *
     * @return Instancia única de la clase
     */
    public static DependenciaDataManager getInstance() {
        if (instance == null) {
            instance = new DependenciaDataManager();
        }
        return instance;
    }

    /**
     * Se guarda una dependencia en la base de datos local
     *
     * @param dependencia Información sobre la dependencia que va a ser guardada
     */
    private static void guardarDependenciaLocal(Dependencia dependencia) {
        // A SQLException is only printed, so that dependencia is skipped and the loop continues.
        try {
            helper.getDependenciaDao().create(dependencia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Se guarda una lista de dependencias en la base de datos local
     *
     * @param dependencias Dependencias que van a ser guardadas
     */
    public static void guardarListaDependenciaLocal(List<Dependencia> dependencias) {
        // Nothing is deleted first. Call limpiarTabla before this if the list must replace the
        // stored dependencias instead of adding to them.
        for (Dependencia dependencia : dependencias) {
            guardarDependenciaLocal(dependencia);
        }
    }

    /**
     * El método vacía la tabla de dependencias de la base de datos
     */
    public static void limpiarTabla() {
        // All rows are read and then deleted. On an empty table the delete call is skipped.
        try {
            List<Dependencia> dependencias = helper.getDependenciaDao().queryForAll();
            if (!dependencias.isEmpty()) {
                helper.getDependenciaDao().delete(dependencias);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Se obtiene la lista de las Dependencias por unidad ordenadas alfabeticamente
     *
     * @param idUnidad Identificación de la unidad con la que se relacionan las dependencias
     * @return Se obtiene la lista de dependencias en base a la identificación de la unidad
     */
    public static List<Dependencia> getDependenciasPorUnidad(int idUnidad) {
        // Returns null on a SQLException, whereas getUnidades returns an empty list, so callers
        // must check for null. The strings "nombre" and "id_unidad" must match the column names of
        // Dependencia.
        List<Dependencia> dependencias = null;
        try {
            dependencias = helper.getDependenciaDao().queryBuilder().orderBy("nombre", true)
                    .where().eq("id_unidad", idUnidad).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dependencias;
    }

    /**
     * Se hace una petición a la nube (servidor)para obtener las dependencias guardadas, dicha lista de dependencias se retorna y se guarda en la base de datos
     * local.
     */
    public static void descargarDependenciasNube() {
        ViveLaUService.obtenerInstancia().getTodasLasDependencias(new Callback<List<Dependencia>>() {
            @Override
            public void success(List<Dependencia> dependenciasLoaded, Response response) {
                // The downloaded list is added without emptying the table first. A failure in the
                // download is ignored and nothing is retried.
                guardarListaDependenciaLocal(dependenciasLoaded);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Names come in the same order as getUnidades returns the units. The list is empty when no
     * unit is stored or the query fails.
     */
    public static List<String> getNombreUnidades() {
        List<String> nombreUnidades = new ArrayList<>();
        List<Dependencia> unidades = getUnidades();
        if (!unidades.isEmpty()) {
            for (Dependencia dependencia : unidades) {
                nombreUnidades.add(dependencia.getNombre());
            }
        }
        return nombreUnidades;
    }

    /**
     * Las unidades son las dependencias sin unidad superior (id_unidad igual a -1)
     */
    public static List<Dependencia> getUnidades() {
        List<Dependencia> unidades = new ArrayList<>();
        try {
            // An id_unidad of -1 marks a top-level unit. Any other value is the id of the unit
            // that the dependencia belongs to.
            unidades = helper.getDependenciaDao().queryBuilder().where().eq("id_unidad", -1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unidades;
    }

    /**
     * Returns null both when no dependencia has that id and when the query fails.
     */
    public static Dependencia getDependencia(int idDependencia) {
        Dependencia dependencia = null;
        try {
            dependencia = helper.getDependenciaDao().queryForId(idDependencia);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dependencia;
    }

}
