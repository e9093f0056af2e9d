/*
 * Stores the user's VinculacionesPorUsuario rows locally and sends new ones to the remote service;
 * the current one is the row with the latest fecha_vinculacion. guardarVinculacionesPorUsuarioNube
 * posts a POJO with string ids. On success it wipes the local table and stores one row rebuilt
 * from the server's answer, linked to the local user and to the cached Vinculacion.
 * actualizarUsuario re-links every row to the current local user once UsuarioDataManager has
 * replaced it.
 */
package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.VinculacionesPorUsuario;
import co.edu.udea.vivelau.model.pojosNube.VinculacionesPorUsuarioPOJO;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VinculacionesPorUsuarioDataManager extends DataManager {
    private static VinculacionesPorUsuarioDataManager instance;

    public static VinculacionesPorUsuarioDataManager getInstance() {
        if (instance == null) {
            instance = new VinculacionesPorUsuarioDataManager();
        }
        return instance;
    }

    public VinculacionesPorUsuario getVinculacionActualUsuario() {
        VinculacionesPorUsuario vinculacionesPorUsuario = null;
        try {

            // Sorting by fecha_vinculacion in descending order with a limit of one picks the most
            // recent row. The result is null when the table is empty or the query fails.
            QueryBuilder<VinculacionesPorUsuario, Integer> builder = helper.getVinculacionesPorUsuarioDao().queryBuilder();
            builder.limit(1L);
            builder.orderBy("fecha_vinculacion", false);

            List<VinculacionesPorUsuario> listaVinculaciones = helper.getVinculacionesPorUsuarioDao().query(builder.prepare());
            if (!listaVinculaciones.isEmpty()) {
                vinculacionesPorUsuario = listaVinculaciones.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return vinculacionesPorUsuario;
    }

    public void guardarVinculacionPorUsuarioLocal(VinculacionesPorUsuario vinculacion) {
        try {
            // Plain create, so a row whose id already exists fails and the error is only printed.
            helper.getVinculacionesPorUsuarioDao().create(vinculacion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void guardarVinculacionesPorUsuarioNube(final VinculacionesPorUsuario vinculacionesPorUsuario) {
        // Ids are sent as strings and the last constructor argument is null; getUsuario and
        // getVinculacion must be non-null, or this throws before any request is made.
        VinculacionesPorUsuarioPOJO vinculacionesPorUsuarioPOJO = new VinculacionesPorUsuarioPOJO(vinculacionesPorUsuario.getFechaVinculacion(), Integer.toString(vinculacionesPorUsuario.getUsuario().getId()), Integer.toString(vinculacionesPorUsuario.getVinculacion().getId()), null);

        ViveLaUService.obtenerInstancia().crearVinculacionesPorUsuario(vinculacionesPorUsuarioPOJO, new Callback<VinculacionesPorUsuarioPOJO>() {
            @Override
            public void success(VinculacionesPorUsuarioPOJO vinculacionesPorUsuarioNube, Response response) {

                // After a successful post the whole local table is cleared, so afterwards only the
                // server's row remains, not the earlier history.
                VinculacionesPorUsuarioDataManager.getInstance().borrarVinculacionesPorUsuario();

                VinculacionesPorUsuario vincPorUsuarioLocal = new VinculacionesPorUsuario();
                vincPorUsuarioLocal.setFechaVinculacion(vinculacionesPorUsuarioNube.getFechaVinculacion());
                // The server's id string becomes the local id, and parseInt throws if it is not
                // numeric.
                vincPorUsuarioLocal.setId(Integer.parseInt(vinculacionesPorUsuarioNube.getId()));
                vincPorUsuarioLocal.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
                // getVinculacion reads the Vinculacion cache; if that cache is empty this yields
                // null and starts a download.
                vincPorUsuarioLocal.setVinculacion(VinculacionDataManager.getInstance().getVinculacion(vinculacionesPorUsuarioNube.getIdVinculacion()));
                // The saved flag is the string "true", the same value UsuarioDataManager sets.
                vincPorUsuarioLocal.setIsSaved("true");

                VinculacionesPorUsuarioDataManager.getInstance().guardarVinculacionPorUsuarioLocal(vincPorUsuarioLocal);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is stored locally here.
                Log.d("ERROR DEBUG @@@", "failure: guardarVinculacionesPorUsuarioNube", error);
            }
        });
    }

    private void borrarVinculacionesPorUsuario() {
        try {
            helper.getVinculacionesPorUsuarioDao().delete(helper.getVinculacionesPorUsuarioDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rows are deleted and re-created with the same objects and ids rather than updated, so each
     * one now points to the current local user; if getUsuarioLocal returns null, the rows lose
     * their user.
     */
    public void actualizarUsuario() {
        Usuario usuario = UsuarioDataManager.getInstance().getUsuarioLocal();
        try {
            List<VinculacionesPorUsuario> vinculacionesPorUsuario = helper.getVinculacionesPorUsuarioDao()
                    .queryForAll();
            // All rows are deleted before any are re-inserted, so the creates do not clash with
            // existing ids.
            helper.getVinculacionesPorUsuarioDao().delete(vinculacionesPorUsuario);
            for (VinculacionesPorUsuario vinculacion : vinculacionesPorUsuario) {
                vinculacion.setUsuario(usuario);
                guardarVinculacionPorUsuarioLocal(vinculacion);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
