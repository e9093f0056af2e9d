/*
 * Keeps the sedes the user has chosen as link rows, each with a pertenece flag;
 * guardarSedePertenece replaces the current pertenece row with the one it is given. Chosen sedes
 * are stored locally and then sent to the service without waiting for an answer.
 * getSedesPorUsuario returns every linked sede, the pertenece one included, for filters such as
 * EventoDataManager's preference list. actualizarUsuario rebuilds every row for the current local
 * user.
 */
package co.edu.udea.vivelau.persistence.managers;

import android.util.Log;

import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.SedesPorUsuario;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.persistence.DataManager;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SedesPorUsuarioDataManager extends DataManager {

    private static SedesPorUsuarioDataManager instance;

    public static SedesPorUsuarioDataManager getInstance() {
        if (instance == null)
            instance = new SedesPorUsuarioDataManager();
        return instance;
    }

    /**
     * Deletes the current row marked pertenece, if any, before creating the given one, so a new
     * belonging sede replaces the old. This row is not sent to the service.
     */
    public void guardarSedePertenece(SedesPorUsuario sede) {
        SedesPorUsuario sedePertenece = getSedePorUsuarioPertenece();
        try {
            if (sedePertenece != null)
                helper.getSedesPorUsuarioDao().delete(sedePertenece);
            helper.getSedesPorUsuarioDao().create(sede);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a sede that already has any row, pertenece or not. New rows are never pertenece. The
     * upload runs only after the local create succeeds, since a SQLException jumps past it.
     */
    public void guardarSedePorUsuarioLocal(Sede sede) {
        if (!isSedeGuardado(sede)) {
            SedesPorUsuario sedePorUsuario = new SedesPorUsuario();
            sedePorUsuario.setSede(sede);
            sedePorUsuario.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
            sedePorUsuario.setPertenece(false);

            try {
                helper.getSedesPorUsuarioDao().create(sedePorUsuario);
                guardarSedesPorUsuarioNube(sedePorUsuario);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void guardarListaSedesPorUsuarioLocal(List<Sede> sedes) {
        for (Sede sede : sedes) {
            guardarSedePorUsuarioLocal(sede);
        }
    }

    public void eliminarSedePorUsuarioLocal(Sede sede) {
        if (isSedeGuardado(sede)) {
            try {
                // Only the first row for the sede is looked at, and a row marked pertenece is left
                // in place, so the belonging sede can't be removed here.
                List<SedesPorUsuario> sedes = helper.getSedesPorUsuarioDao().queryForEq("id_sede", sede);
                if (!sedes.isEmpty() && !sedes.get(0).isPertenece())
                    helper.getSedesPorUsuarioDao().delete(sedes.get(0));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void eliminarListaSedesPorUsuarioLocal(List<Sede> sedes){
        for (Sede sede: sedes){
            eliminarSedePorUsuarioLocal(sede);
        }
    }

    /**
     * Runs asynchronously; both outcomes are only logged, and the local row stays whatever the
     * service answers.
     */
    public void guardarSedesPorUsuarioNube(SedesPorUsuario sedesPorUsuario) {
        ViveLaUService.obtenerInstancia().crearSedesPorUsuario(sedesPorUsuario, new Callback<SedesPorUsuario>() {
            @Override
            public void success(SedesPorUsuario sedesPorUsuarioNube, Response response) {
                Log.d("@@@@@", "success: Se ha subido la Sede del usuario ");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("@@@@@", "failure: No se ha subido la Sede del usuario:  " + error);
            }
        });
    }

    /**
     * Returns the first row with pertenece true, or null when there is none or the query fails.
     */
    public SedesPorUsuario getSedePorUsuarioPertenece() {
        SedesPorUsuario sedePorUsuario = null;
        try {
            List<SedesPorUsuario> sedesPorUsuarios = helper.getSedesPorUsuarioDao().queryBuilder().where().eq("pertenece", true).query();
            if (!sedesPorUsuarios.isEmpty())
                sedePorUsuario = sedesPorUsuarios.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sedePorUsuario;
    }

    public boolean isSedeGuardado(Sede sede) {
        boolean guardado = false;
        try {
            List<SedesPorUsuario> sedes = helper.getSedesPorUsuarioDao().queryForEq("id_sede", sede);
            if (!sedes.isEmpty()) {
                guardado = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return guardado;
    }

    /**
     * A query error yields an empty list, which EventoDataManager treats as no sede preference.
     */
    public List<Sede> getSedesPorUsuario() {
        List<SedesPorUsuario> sedesPorUsuarios = new ArrayList<>();
        try {
            sedesPorUsuarios = helper.getSedesPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getListaSedes(sedesPorUsuarios);
    }

    private List<Sede> getListaSedes(List<SedesPorUsuario> sedesPorUsuario) {
        List<Sede> sedes = new ArrayList<>();
        for (SedesPorUsuario sedePorUsuario : sedesPorUsuario) {
            sedes.add(sedePorUsuario.getSede());
        }
        return sedes;
    }

    /**
     * Every row is deleted before any is re-saved, so the isSedeGuardado check in
     * guardarSedePorUsuarioLocal passes. The pertenece row is re-created from the old object with
     * the new usuario. Other sedes get new rows for the local user and are uploaded to the service
     * again.
     */
    public void actualizarUsuario() {
        Usuario usuario = UsuarioDataManager.getInstance().getUsuarioLocal();
        try {
            List<SedesPorUsuario> sedesPorUsuario = helper.getSedesPorUsuarioDao().queryForAll();
            helper.getSedesPorUsuarioDao().delete(sedesPorUsuario);
            for (SedesPorUsuario sede : sedesPorUsuario) {
                sede.setUsuario(usuario);
                if (sede.isPertenece())
                    guardarSedePertenece(sede);
                else
                    guardarSedePorUsuarioLocal(sede.getSede());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
