package co.edu.udea.vivelau.persistence;

import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.persistence.interfaces.OnDataChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base de los managers: comparte una única instancia de {@link DataBaseHelper}, creada con el
 * contexto de la aplicación la primera vez que se crea un manager, y avisa a sus
 * {@link OnDataChangeListener} cuando cambian los datos.
 */
public abstract class DataManager {

    protected static DataBaseHelper helper;

    /**
     * Un listener por clase: la pantalla que se crea de nuevo reemplaza el que dejó su instancia
     * anterior, y así no se avisa a una pantalla que ya no existe.
     */
    private final Map<Class<?>, OnDataChangeListener> listeners = new LinkedHashMap<>();

    protected DataManager() {
        if (helper == null) {
            helper = new DataBaseHelper(ViveLaU.getContext());
        }
    }

    public void addListener(OnDataChangeListener listener) {
        listeners.put(listener.getClass(), listener);
    }

    public void removeListener(OnDataChangeListener listener) {
        listeners.values().remove(listener);
    }

    protected void notifyDataChanged() {
        for (OnDataChangeListener listener : new ArrayList<>(listeners.values())) {
            listener.onDataChange();
        }
    }
}
