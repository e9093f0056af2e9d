/*
 * Keeps a single stored User by wiping the table before each insert, then notifies listeners
 * through the inherited notifyDataChanged. Reading returns the first row, or null when the table
 * is empty or the query fails.
 */
package co.edu.udea.vivelau.persistence.managers;

import co.edu.udea.vivelau.model.User;
import co.edu.udea.vivelau.persistence.DataManager;

import java.sql.SQLException;
import java.util.List;

public class UserDataManager extends DataManager{
    private static UserDataManager instance;

    public static UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    public void guardarUser(User user) {
        // Clearing first is what makes the first row read by getUser the user saved last.
        limpiarTabla();
        try {
            helper.getUserDao().create(user);
            // Listeners are notified only when the insert succeeds; an SQL error skips the
            // notification.
            notifyDataChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        User user = null;
        try {
            List<User> users = helper.getUserDao().queryForAll();
            if (!users.isEmpty()) {
                // No ordering is applied, so this relies on guardarUser's clearing to leave one
                // row.
                user = users.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    private void limpiarTabla() {
        try {
            List<User> users = helper.getUserDao().queryForAll();
            if (!users.isEmpty()) {
                helper.getUserDao().delete(users);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
