/*
 * Preferences screen for event types, with four tabs titled from string resources: cultural,
 * sports, academic and institutional. generarArrayTitulos appends these titles to the inherited
 * titulos list, and instanciarFragment passes the list with ID 4 to a PreferenciasPageAdapter
 * before linking the tabs to the pager.
 */
package co.edu.udea.vivelau.view.fragments;

import android.support.design.widget.TabLayout;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.view.adapters.PreferenciasPageAdapter;

public class PreferenciasEventoFragment extends PreferenciasFragment {

    public static final int ID = 4;

    public static PreferenciasEventoFragment newInstance() {
        return new PreferenciasEventoFragment();
    }

    @Override
    public void generarArrayTitulos() {
        // Scrollable rather than fixed, so the four translated titles keep their full width even
        // on narrow screens.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        titulos.add(getString(R.string.culturales));
        titulos.add(getString(R.string.deportivas));
        titulos.add(getString(R.string.academicas));
        titulos.add(getString(R.string.insticionales));
    }

    @Override
    public void instanciarFragment() {
        PreferenciasPageAdapter preferenciasPageAdapter = new PreferenciasPageAdapter(getChildFragmentManager(), ID, titulos);
        viewPager.setAdapter(preferenciasPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
