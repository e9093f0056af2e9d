package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.DependenciasPorUsuario;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the dependencias saved by the local user. At most one row has pertenece set to true, the
 * one the user belongs to. Every other row has it false.
 */
public class DependenciasPorUsuarioDataManager extends DataManager {

    private static DependenciasPorUsuarioDataManager instance;

    public static DependenciasPorUsuarioDataManager getInstance() {
        if (instance == null) {
            instance = new DependenciasPorUsuarioDataManager();
        }
        return instance;
    }

    /**
     * Guarda la dependencia a la que pertenece el usuario, reemplazando la que hubiera antes
     *
     * @param dependenciasPorUsuario Dependencia a la que pertenece el usuario
     */
    public void guardarDependenciaPerteneceLocal(DependenciasPorUsuario dependenciasPorUsuario) {
        // Deleting the old pertenece row before creating the new one keeps it unique. If create
        // fails after the delete, no pertenece row is left.
        DependenciasPorUsuario pertenece = getDependenciaPertenece();
        try {
            if (pertenece != null) {
                helper.getDependenciasPorUsuarioDao().delete(pertenece);
            }
            helper.getDependenciasPorUsuarioDao().create(dependenciasPorUsuario);
        } catch (SQLException e) {
                e.printStackTrace();
        }
    }

    /**
     * Si la dependencia no está guardada, la guarda para el usuario local y la sube a la nube
     *
     * @param dependencia Dependencia que va a ser guardada
     */
    public void guardarDependenciaPorUsuarioLocal(Dependencia dependencia) {
        // Skipped when a row for this dependencia already exists, which prevents duplicates and a
        // second upload. Rows made here always have pertenece false.
        if (!isDependenciaGuardado(dependencia)) {
            DependenciasPorUsuario dependenciasPorUsuario = new DependenciasPorUsuario();
            dependenciasPorUsuario.setDependencia(dependencia);
            dependenciasPorUsuario.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
            dependenciasPorUsuario.setPertenece(false);

            try {
                helper.getDependenciasPorUsuarioDao().create(dependenciasPorUsuario);
                // The upload only starts after the local insert succeeds. Its result is only
                // logged, so a failed upload leaves the row stored locally and not on the server,
                // with no retry.
                guardarDependenciasPorUsuarioNube(dependenciasPorUsuario);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guarda una lista de dependencias para el usuario local
     *
     * @param dependenciasPorUsuario Dependencias que van a ser guardadas
     */
    public void guardarListaDependenciasPorUsuarioLocal(List<Dependencia> dependenciasPorUsuario) {
        for (Dependencia dependenciaPorUsuario : dependenciasPorUsuario) {
            guardarDependenciaPorUsuarioLocal(dependenciaPorUsuario);
        }
    }

    /**
     * Elimina la dependencia guardada, salvo que sea la dependencia a la que pertenece el usuario
     *
     * @param dependencia Dependencia que va a ser eliminada
     */
    public void eliminarDependenciaPorUsuarioLocal(Dependencia dependencia) {
        if (isDependenciaGuardado(dependencia)) {
            try {
                // The Dependencia is matched through the id_dependencia foreign column. Only the
                // first match is checked, and a pertenece row is never deleted here.
                List<DependenciasPorUsuario> dependenciasPorUsuario = helper.getDependenciasPorUsuarioDao().queryForEq("id_dependencia", dependencia);
                if (!dependenciasPorUsuario.isEmpty() && !dependenciasPorUsuario.get(0).isPertenece()) {
                    helper.getDependenciasPorUsuarioDao().delete(dependenciasPorUsuario.get(0));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Elimina una lista de dependencias guardadas para el usuario local
     *
     * @param dependencias Dependencias que van a ser eliminadas
     */
    public void eliminarListaDependenciasPorUsuarioLocal(List<Dependencia> dependencias) {
        for (Dependencia dependencia : dependencias) {
            eliminarDependenciaPorUsuarioLocal(dependencia);
        }
    }

    /**
     * Se debe subir un objeto DependenciasPorUsuario a la nube
     *
     * @param dependenciasPorUsuario Información de la dependencia por usuario que se va a subir a la nube
     */
    public void guardarDependenciasPorUsuarioNube(DependenciasPorUsuario dependenciasPorUsuario) {
        ViveLaUService.obtenerInstancia().crearDependenciasPorUsuario(dependenciasPorUsuario, new Callback<DependenciasPorUsuario>() {
            @Override
            public void success(DependenciasPorUsuario dependenciasPorUsuarioNube, Response response) {
                Log.d("@@@@@", "success: Se ha subido la dependencia del usuario");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("@@@@@", "failure: No se ha subido la dependencia del usuario:  " + error);
            }
        });
    }

    public DependenciasPorUsuario getDependenciaPertenece() {
        DependenciasPorUsuario dependenciaPerteneceSuDependencia = null;
        try {
            // When several rows have pertenece true, the first one returned is used. Returns null
            // when none has it or on a query error.
            List<DependenciasPorUsuario> listaDependencias = helper.getDependenciasPorUsuarioDao().queryForEq("pertenece", true);
            if (!listaDependencias.isEmpty()) {
                dependenciaPerteneceSuDependencia = listaDependencias.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dependenciaPerteneceSuDependencia;
    }

    /**
     * Indica si la dependencia ya está guardada en la base de datos local
     */
    public boolean isDependenciaGuardado(Dependencia dependencia) {
        boolean esDependenciaGuardada = false;
        try {
            // Matches through the id_dependencia foreign column. A query error counts as not
            // saved, so the caller would insert again.
            List<DependenciasPorUsuario> guardada = helper.getDependenciasPorUsuarioDao().queryForEq("id_dependencia", dependencia);
            if (!guardada.isEmpty()) {
                esDependenciaGuardada = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return esDependenciaGuardada;
    }

    /**
     * Se obtienen las dependencias guardadas que pertenecen a la unidad indicada
     */
    public List<Dependencia> getDependenciasPorUsuarioPorUnidad(int unidadSeleccionadaId) {
        List<DependenciasPorUsuario> dependenciasPorUsuario = new ArrayList<>();
        try {
            dependenciasPorUsuario = helper.getDependenciasPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns an empty list when the query fails.
        return getListaDependencias(dependenciasPorUsuario,unidadSeleccionadaId);
    }

    // Con idUnidad nulo no se filtra por unidad
    private List<Dependencia> getListaDependencias(List<DependenciasPorUsuario> dependenciasPorUsuarios,Integer idUnidad){
        List<Dependencia> dependencias = new ArrayList<>();
        for(DependenciasPorUsuario dependenciaPorUsuario:dependenciasPorUsuarios){
            // The null check must come first. Comparing a null Integer with the int from
            // getIdUnidad would unbox it and throw.
            if(idUnidad==null||idUnidad==dependenciaPorUsuario.getDependencia().getIdUnidad()){
                dependencias.add(dependenciaPorUsuario.getDependencia());
            }
        }
        return dependencias;
    }

    public List<Dependencia> getDependenciasPorUsuario(){
        List<DependenciasPorUsuario> dependenciasPorUsuario = new ArrayList<>();
        try {
            dependenciasPorUsuario = helper.getDependenciasPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getListaDependencias(dependenciasPorUsuario,null);
    }

    /**
     * Reassigns every stored row to the current local user. All rows are deleted first, because
     * guardarDependenciaPorUsuarioLocal skips any dependencia still stored. The non-pertenece rows
     * are then uploaded again, while the pertenece row is only stored locally. If the query or
     * delete fails, the rows are left unchanged.
     */
    public void actualizarUsuario(){
        Usuario usuario = UsuarioDataManager.getInstance().getUsuarioLocal();
        try {
            List<DependenciasPorUsuario> dependenciasPorUsuarios = helper.getDependenciasPorUsuarioDao().queryForAll();
            helper.getDependenciasPorUsuarioDao().delete(dependenciasPorUsuarios);
            for(DependenciasPorUsuario dependenciasPorUsuario:dependenciasPorUsuarios){
                dependenciasPorUsuario.setUsuario(usuario);
                if(dependenciasPorUsuario.isPertenece()){
                    guardarDependenciaPerteneceLocal(dependenciasPorUsuario);
                }else{
                    guardarDependenciaPorUsuarioLocal(dependenciasPorUsuario.getDependencia());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
