/*
 * Manages the local Usuario and its registration with the remote service. guardarUsuarioNube posts
 * a copy without an id. On success, the server's record, flagged as saved, replaces the local
 * user, and the other per-user managers are told to re-link their rows. On failure, the caller's
 * object is stored locally instead. Every local save deletes all existing rows before inserting
 * and then notifies listeners.
 */
package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UsuarioDataManager extends DataManager {
    private static UsuarioDataManager instance;

    public static UsuarioDataManager getInstance() {
        if (instance == null) {
            instance = new UsuarioDataManager();
        }
        return instance;
    }

    public void guardarUsuarioLocal(Usuario usuario) {
        try {
            // Deleting all rows first keeps one user in the table, so the lowest-id row that
            // getUsuarioLocal returns is this one.
            helper.getUsuarioDao().delete(helper.getUsuarioDao().queryForAll());

            helper.getUsuarioDao().create(usuario);
            notifyDataChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Usuario getUsuarioLocal() {
        Usuario usuario = null;
        try {
            // Ordering by ascending id with a limit of one returns the lowest id. The result is
            // null when the table is empty or the query fails.
            QueryBuilder<Usuario, Integer> builder = helper.getUsuarioDao().queryBuilder();
            builder.limit(1L);
            builder.orderBy("id", true);

            List<Usuario> listaUsuarios = helper.getUsuarioDao().query(builder.prepare());
            if (!listaUsuarios.isEmpty()) {
                usuario = listaUsuarios.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usuario;
    }

    private void eliminarUsuarioLocal(Usuario usuario) {
        try {
            helper.getUsuarioDao().delete(usuario);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void guardarUsuarioNube(final Usuario usuario) {

        Usuario usuarioCrear = new Usuario();
        // The id is cleared so the server assigns its own, and only the creation date, email and
        // name are copied across.
        usuarioCrear.setId(null);
        usuarioCrear.setFechaCreacion(usuario.getFechaCreacion());
        usuarioCrear.setCorreo(usuario.getCorreo());
        usuarioCrear.setNombre(usuario.getNombre());

        ViveLaUService.obtenerInstancia().crearUsuario(usuarioCrear, new Callback<Usuario>() {
            @Override
            public void success(Usuario usuarioNube, Response response) {
                // Replaces the previous local user with the server's copy, whose id comes from the
                // server's response.
                Usuario usuarioAntiguo = getUsuarioLocal();
                eliminarUsuarioLocal(usuarioAntiguo);
                usuarioNube.setIsSaved("true");
                guardarUsuarioLocal(usuarioNube);

                // These calls run after the save because
                // VinculacionesPorUsuarioDataManager.actualizarUsuario reads getUsuarioLocal to
                // re-link its rows, so it must see the new user.
                SedesPorUsuarioDataManager.getInstance().actualizarUsuario();
                VinculacionesPorUsuarioDataManager.getInstance().actualizarUsuario();
                DependenciasPorUsuarioDataManager.getInstance().actualizarUsuario();
                EventosPorUsuarioDataManager.getInstance().actualizarUsuario();

                Log.d("DEBUG @@@", "success: Éxito al guardar el usuario en nube");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("DEBUG @@@", "Error al guardar usuario en la nube", error);
                // On failure the caller's object is stored as it is, without the saved flag being
                // set here, so the user still exists locally.
                guardarUsuarioLocal(usuario);
            }
        });
    }
}
