/*
 * Stores the people responsible for events in their own table. guardarResponsableLocal inserts or
 * updates a row by its id, and limpiarTabla deletes every row, which EventoDataManager does before
 * re-saving responsables after a download.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.Responsable;
import co.edu.udea.vivelau.persistence.DataManager;

import java.sql.SQLException;
import java.util.List;

public class ResponsableDataManager extends DataManager {

    private static ResponsableDataManager instance;

    public static ResponsableDataManager getInstance() {
        if (instance == null)
            instance = new ResponsableDataManager();
        return instance;
    }

    public static void guardarResponsableLocal(Responsable responsable) {
        try {
            helper.getResponsableDao().createOrUpdate(responsable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are read first and removed as one batch delete; an empty table skips the delete.
     */
    public static void limpiarTabla() {
        try {
            List<Responsable> responsables = helper.getResponsableDao().queryForAll();
            if (!responsables.isEmpty()) {
                helper.getResponsableDao().delete(responsables);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
