/*
 * Gives one PreferenciasTipoFragment per tab title and takes the page count from the title list.
 */
package co.edu.udea.vivelau.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import co.edu.udea.vivelau.view.fragments.PreferenciasTipoFragment;
import co.edu.udea.vivelau.view.views.CustomFragmentPager;

import java.util.List;

public class PreferenciasPageAdapter extends CustomFragmentPager {
    /**
     * Static, so the latest adapter built sets the count for every instance.
     */
    public static int PAGE_COUNT = 0;
    private int id;
    private static List<String> tabTitles;

    public PreferenciasPageAdapter(FragmentManager fm, int ID, List<String> titulos) {
        super(fm);
        id = ID;
        tabTitles = titulos;
        PAGE_COUNT = tabTitles.size();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are 0-based but the fragment gets position+1, so page 0 asks for 1.
        return new PreferenciasTipoFragment(id,position+1);
    }


}
