package co.edu.udea.vivelau.persistence;

import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.persistence.interfaces.OnDataChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de los managers: comparte una única instancia de {@link DataBaseHelper}, creada con el
 * contexto de la aplicación la primera vez que se crea un manager, y avisa a sus
 * {@link OnDataChangeListener} cuando cambian los datos.
 */
public abstract class DataManager {

    protected static DataBaseHelper helper;

    /**
     * Cada pantalla quita el suyo cuando se destruye su vista, y así no se avisa a una pantalla
     * que ya no existe.
     */
    private final List<OnDataChangeListener> listeners = new ArrayList<>();

    protected DataManager() {
        if (helper == null) {
            helper = new DataBaseHelper(ViveLaU.getContext());
        }
    }

    public void addListener(OnDataChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnDataChangeListener listener) {
        listeners.remove(listener);
    }

    protected void notifyDataChanged() {
        for (OnDataChangeListener listener : new ArrayList<>(listeners)) {
            listener.onDataChange();
        }
    }
}
