/*
 * Preferences screen whose tabs are the unit names from DependenciaDataManager.
 * generarArrayTitulos fills the inherited titulos list, and instanciarFragment passes that list
 * with ID 7 to a PreferenciasPageAdapter and links the tabs to the pager. Both methods use the
 * tabLayout and viewPager held by the parent class.
 */
package co.edu.udea.vivelau.view.fragments;

import android.support.design.widget.TabLayout;

import co.edu.udea.vivelau.persistence.managers.DependenciaDataManager;
import co.edu.udea.vivelau.view.adapters.PreferenciasPageAdapter;

public class PreferenciasDependenciaFragment extends PreferenciasFragment {

    public static final int ID = 7;

    public static PreferenciasDependenciaFragment newInstance() {
        return new PreferenciasDependenciaFragment();
    }

    @Override
    public void generarArrayTitulos() {
        // Scrollable, because the number of unit names depends on the stored data and may not fit
        // across the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        titulos.addAll(DependenciaDataManager.getNombreUnidades());
    }

    @Override
    public void instanciarFragment() {
        PreferenciasPageAdapter preferenciasPageAdapter = new PreferenciasPageAdapter(getChildFragmentManager(), ID, titulos);
        // The adapter is set first, and setupWithViewPager then builds the tabs from its pages.
        viewPager.setAdapter(preferenciasPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
