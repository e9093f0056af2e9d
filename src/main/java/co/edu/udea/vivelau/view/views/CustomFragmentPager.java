package co.edu.udea.vivelau.view.views;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base de los adaptadores de pestañas de la aplicación (detalle del evento y preferencias).
 * Cada adaptador define cuántas páginas hay y qué fragmento muestra cada una.
 * <p/>
 * Las páginas se crean de nuevo con cada adaptador (no se buscan por etiqueta en el
 * FragmentManager), así dos pantallas con el mismo ViewPager no comparten fragmentos.
 */
public abstract class CustomFragmentPager extends FragmentStatePagerAdapter {

    /**
     * @param fm FragmentManager donde se agregan los fragmentos de las páginas
     */
    public CustomFragmentPager(FragmentManager fm) {
        super(fm);
    }
}
