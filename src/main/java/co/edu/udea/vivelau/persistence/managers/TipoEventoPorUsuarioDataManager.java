/*
 * Records which event types the local user has chosen, as TipoEventoPorUsuario join rows that tie
 * a TipoEvento to the stored Usuario. Adding and removing both check isTipoEventoGuardado first,
 * so these methods link a type at most once. The read methods load every join row and unwrap the
 * types, optionally filtering by category in memory. Creating a link takes the user from
 * UsuarioDataManager, so a local user should exist before anything is saved here.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.model.TipoEventoPorUsuario;
import co.edu.udea.vivelau.persistence.DataManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoEventoPorUsuarioDataManager extends DataManager {
    private static TipoEventoPorUsuarioDataManager instance;

    public static TipoEventoPorUsuarioDataManager getInstance() {
        if (instance == null) {
            instance = new TipoEventoPorUsuarioDataManager();
        }
        return instance;
    }

    public void guardarTipoEventoPorUsuarioLocal(TipoEvento tipoEvento) {
        // The existence check keeps duplicates out, but if its query throws it reports false, so a
        // row is still created.
        if (!isTipoEventoGuardado(tipoEvento)){
            TipoEventoPorUsuario tipoEventoPorUsuario = new TipoEventoPorUsuario();
            tipoEventoPorUsuario.setTipoEvento(tipoEvento);
            // The link points to whatever getUsuarioLocal returns, which is null when no user is
            // stored.
            tipoEventoPorUsuario.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
            try {
                helper.getTipoEventoPorUsuarioDao().create(tipoEventoPorUsuario);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void guardarListaTipoEventoPorUsuarioLocal(List<TipoEvento> tipoEventos) {
        for (TipoEvento tipoEvento : tipoEventos) {
            guardarTipoEventoPorUsuarioLocal(tipoEvento);
        }
    }

    public void eliminarTipoEventoPorUsuarioLocal(TipoEvento tipoEvento) {
        if (isTipoEventoGuardado(tipoEvento)){
            try {
                // queryForEq receives the TipoEvento object itself for the id_tipo_evento foreign
                // column, and only the first matching row is deleted.
                List<TipoEventoPorUsuario> tipoEventos = helper.getTipoEventoPorUsuarioDao().queryForEq("id_tipo_evento", tipoEvento);
                if (!tipoEventos.isEmpty()) {
                    helper.getTipoEventoPorUsuarioDao().delete(tipoEventos.get(0));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void eliminarListaTipoEventoPorUsuarioLocal(List<TipoEvento> tipoEventos) {
        for (TipoEvento tipoEvento : tipoEventos) {
            eliminarTipoEventoPorUsuarioLocal(tipoEvento);
        }
    }

    public void guardarTipoEventoPorUsuarioNube(TipoEventoPorUsuario tipoEventoPorUsuario) {
    }

    /**
     * True when at least one join row references this type; false both when none does and when the
     * query throws.
     */
    public boolean isTipoEventoGuardado(TipoEvento tipoEvento){
        boolean guardado = false;
        try {
            List<TipoEventoPorUsuario> tipoEventos = helper.getTipoEventoPorUsuarioDao().queryForEq("id_tipo_evento", tipoEvento);
            if (!tipoEventos.isEmpty()) {
                guardado = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return guardado;
    }

    public List<TipoEvento> getTipoEventosPorUsuarioPorCategoria(int idCategoria) {
        // Starting from an empty list makes a failed query produce an empty result instead of
        // null.
        List<TipoEventoPorUsuario> tipoEventosPorUsuario = new ArrayList<TipoEventoPorUsuario>();
        try {
            tipoEventosPorUsuario = helper.getTipoEventoPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getListaTipoEventos(tipoEventosPorUsuario, idCategoria);
    }

    /**
     * A null categoria keeps every row; otherwise only types whose getIdCategoria equals it are
     * kept. For example, categoria 3 keeps a type in category 3 and skips one in category 5. The
     * boxed Integer is what allows null to mean no filter.
     */
    private List<TipoEvento> getListaTipoEventos(List<TipoEventoPorUsuario> tipoEventosPorUsuario, Integer categoria){
        List<TipoEvento> tipoEventos = new ArrayList<TipoEvento>();
        for (TipoEventoPorUsuario tipoEventoPorUsuario : tipoEventosPorUsuario) {
            if (categoria != null && categoria.intValue() != tipoEventoPorUsuario.getTipoEvento().getIdCategoria()) {
                continue;
            }
            tipoEventos.add(tipoEventoPorUsuario.getTipoEvento());
        }
        return tipoEventos;
    }

    public List<TipoEvento> getTiposEventoPorUsuario() {
        List<TipoEventoPorUsuario> tipoEventoPorUsuarios = new ArrayList<TipoEventoPorUsuario>();
        try {
            tipoEventoPorUsuarios = helper.getTipoEventoPorUsuarioDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Passing null turns the category filter off, so every linked type is returned.
        return getListaTipoEventos(tipoEventoPorUsuarios, null);
    }
}
