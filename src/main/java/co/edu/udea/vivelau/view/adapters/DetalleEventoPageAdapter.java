/*
 * Supplies the two pages of an event's detail screen and their tab headers. The constructor stores
 * the event id and tab titles, and the page count becomes the number of titles. getItem builds a
 * description fragment for position 0 and a more-information fragment for position 1, each for the
 * same event. getTabView inflates a tab header showing the title at that position. The count and
 * the titles live in static fields, so building another adapter replaces them for every instance.
 */
package co.edu.udea.vivelau.view.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.view.fragments.DescripcionEventoFragment;
import co.edu.udea.vivelau.view.fragments.MasInformacionFragment;
import co.edu.udea.vivelau.view.views.CustomFragmentPager;

import java.util.List;

public class DetalleEventoPageAdapter extends CustomFragmentPager {
    public int idEvento;
    //Variables estaticas
    public static int PAGE_COUNT = 0;

    //Variables privadas
    private static Context context;
    private static List<String> tabTitles;
    private int id;

    //Metodos
    public DetalleEventoPageAdapter(FragmentManager fm, int ID, List<String> titulos, int idEvento) {
        super(fm);
        this.id = ID;
        this.idEvento = idEvento;
        this.context = ViveLaU.getContext();
        this.tabTitles = titulos;
        // The count follows the titles list, so two titles give pages 0 and 1; an empty list gives
        // no pages.
        PAGE_COUNT = tabTitles.size();
    }

    @Override public int getCount() {
        return PAGE_COUNT;
    }

    @Override public Fragment getItem(int position) {
        Fragment fragment = null;

        // Only positions 0 and 1 get a fragment; any other position returns null.
        if (position == 0) {
            fragment = new DescripcionEventoFragment(idEvento);
        } else if (position == 1) {
            fragment = new MasInformacionFragment(idEvento);
        }

        return fragment;
    }

    public View getTabView(int position) {
        // Inflated with no parent, using the application context captured in the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView t = view.findViewById(R.id.title);
        t.setText(tabTitles.get(position));

        return view;
    }
}
