package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.Categoria;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Se crea como Singleton para tener una única instancia de esta clase con la que manipular las categorías sin necesidad de
 * crear un nuevo objeto cada vez.
 * <p>Hereda de {@link DataManager} porque comparte una instancia de {@link DataBaseHelper} con
 * otras entidades POJOS que también se pueden manipular dentro de la misma aplicación.</p>
 *
 * @class CategoriaDataManager
 * @extend {@link DataManager}
 * @category Manager
 */

public class CategoriaDataManager extends DataManager {

    /**
     * Instancia única de la clase
     */
    private static CategoriaDataManager instance;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private CategoriaDataManager() {

    }

    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static CategoriaDataManager getInstance() {
        if (instance == null) {
            instance = new CategoriaDataManager();
        }
        return instance;
    }

    /**
     * Guarda una categoría en la base de datos local
     *
     * @param categoria Categoría que va a ser guardada
     */
    private static void guardarCategoriaLocal(Categoria categoria) {
        // A SQLException is only printed. The category is not saved, and callers keep going with
        // the next one.
        try {
            helper.getCategoriaDao().create(categoria);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vacía la tabla de categorías y guarda una lista de categorías en la base de datos local
     *
     * @param categorias Categorías que van a ser guardadas
     */
    public void guardarListaCategoriasLocal(List<Categoria> categorias) {
        // The table is emptied first so that the list replaces the stored categories instead of
        // adding to them. If an insert fails, the table keeps only the categories saved before it.
        limpiarTabla();
        for (Categoria categoria : categorias) {
            guardarCategoriaLocal(categoria);
        }
    }

    /**
     * Se obtiene una lista de Categorías de la base de datos local
     *
     * @return Devuelve la lista de categorias obtenidas de la base de datos local
     */
    private static List<Categoria> getListaCategoriasLocal() {
        // Returns an empty list on a SQLException, so callers cannot tell a read error from an
        // empty table.
        List<Categoria> categorias = new ArrayList<>();
        try {
            categorias = helper.getCategoriaDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categorias;
    }

    private static void limpiarTabla() {
        try {
            List<Categoria> categorias = helper.getCategoriaDao().queryForAll();
            if (!categorias.isEmpty()) {
                helper.getCategoriaDao().delete(categorias);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Da comienzo a la descarga de todas las categorías desde el servidor
     */
    public void descargarCategoriasNube() {
        ViveLaUService.obtenerInstancia().getTodasLasCategorias(new Callback<List<Categoria>>() {
            @Override
            public void success(List<Categoria> categoriasNube, Response response) {
                // An empty answer from the server leaves the stored categories untouched instead
                // of clearing the table.
                if (!categoriasNube.isEmpty()) {
                    guardarListaCategoriasLocal(categoriasNube);
                }
            }

            // A failed download is ignored and never retried. The local table stays as it was
            // until the next call to getCategorias with an empty table.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Se obtienen las categorías desde la base de datos local, lo primero que hace es comprobar si hay algo guardado en la base de datos. Si hay algo guardado
     * entonces se obtienen las categorías. De lo contrario, se hace peticón al servidor con el fin de descargar las categorías.
     * <p><b>Nota</b> Con la descarga no se entregan los valores de la petición. Por lo tanto, se obtiene una lista vacía.</p>
     *
     * @return Siempre se obtendrá una lista con los valores de las categorías pero pueden estar vacíos
     */
    public List<Categoria> getCategorias() {
        // The download is asynchronous, so on an empty table this returns the empty list before
        // any data arrives. The categories show up on a later call.
        List<Categoria> categorias = getListaCategoriasLocal();
        if (categorias.isEmpty()) {
            descargarCategoriasNube();
        }
        return categorias;
    }

    /**
     * Se obtienen los nombres de las categorías guardadas en la base de datos local
     *
     * @return Lista con los nombres de las categorías
     */
    public List<String> getNombreCategorias() {
        // Reads only the local table and never starts a download, so it returns an empty list
        // until categories have been saved.
        List<String> nombreCategorias = new ArrayList<>();
        List<Categoria> categorias = getListaCategoriasLocal();
        for (Categoria categoria : categorias) {
            nombreCategorias.add(categoria.getNombre());
        }
        return nombreCategorias;
    }
}
