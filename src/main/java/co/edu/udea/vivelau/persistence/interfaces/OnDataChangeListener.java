package co.edu.udea.vivelau.persistence.interfaces;

/**
 * Cuando cambian las preferencias de un usuario en la nube, la actividad principal (MainActivity) debe ser notificada para actualizar su lista de usuario
 */
public interface OnDataChangeListener {
    /**
     * Notifica al {@link OnDataChangeListener} que se ha realizado un cambio en los datos de un usuario en la nube para que la interfaz gráfica (GUI) se actualice
     */
    void onDataChange();
}
