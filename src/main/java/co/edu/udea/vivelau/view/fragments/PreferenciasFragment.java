package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de las pantallas de preferencias (sedes, dependencias y tipos de evento): unas pestañas
 * con los títulos de {@link #titulos} sobre un ViewPager con las listas de preferencias.
 * Cada subclase llena los títulos y asigna el adaptador del ViewPager.
 *
 * @see PreferenciasTipoFragment
 */
public abstract class PreferenciasFragment extends BaseFragment {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Títulos de las pestañas, en el orden de las páginas.
     */
    protected List<String> titulos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preferencias_tabs, container, false);
    }

    @Override
    void sincronizarConActivity() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tl_preferencias);
        viewPager = view.findViewById(R.id.vp_preferencias);
        // La vista se crea de nuevo al volver a la pantalla; sin esto las pestañas se duplicarían.
        titulos.clear();
        generarArrayTitulos();
        instanciarFragment();
        ponerTitulos();
    }

    /**
     * Los adaptadores no dan títulos de página, así que las pestañas creadas por
     * setupWithViewPager toman el texto de {@link #titulos}.
     */
    private void ponerTitulos() {
        for (int i = 0; i < tabLayout.getTabCount() && i < titulos.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titulos.get(i));
            }
        }
    }

    /**
     * Agrega a {@link #titulos} el título de cada pestaña y define el modo del tabLayout.
     */
    public abstract void generarArrayTitulos();

    /**
     * Asigna al viewPager el adaptador de las páginas y enlaza con él el tabLayout.
     */
    public abstract void instanciarFragment();
}
