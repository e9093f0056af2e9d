/*
 * Preferences screen for sedes, with a single tab titled "UdeA". That title goes into the
 * inherited titulos list, and instanciarFragment passes the list with ID 5 to a
 * PreferenciasPageAdapter and links the tabs to the pager.
 */
package co.edu.udea.vivelau.view.fragments;

import android.support.design.widget.TabLayout;

import co.edu.udea.vivelau.view.adapters.PreferenciasPageAdapter;

public class PreferenciasSedeFragment extends PreferenciasFragment {

    public static final int ID = 5;

    public static PreferenciasSedeFragment newInstance() {
        return new PreferenciasSedeFragment();
    }

    @Override
    public void generarArrayTitulos() {
        // Fixed mode, because the single tab fills the tab bar.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        titulos.add("UdeA");
    }

    @Override
    public void instanciarFragment() {
        PreferenciasPageAdapter preferenciasPageAdapter = new PreferenciasPageAdapter(getChildFragmentManager(), ID, titulos);
        viewPager.setAdapter(preferenciasPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
