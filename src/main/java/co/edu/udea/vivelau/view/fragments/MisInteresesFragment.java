/*
 * Shows how many sedes, dependencias and event types the user has chosen, and opens the matching
 * preferences screen when one of the three rows is tapped. The counts come from the per-user data
 * managers and are read only in onViewCreated, so they reflect the stored choices at the moment
 * the view was built. Navigation goes through mListener, which BaseFragment sets from the host
 * activity before this class uses it. Each row passes its target screen's ID and no argument
 * bundle to setFragment.
 */
package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.managers.DependenciasPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoPorUsuarioDataManager;

/**
 * Fragmento que muestra los intereses del usuario: cantidad de sedes, dependencias y tipos de
 * actividad elegidos.
 */
public class MisInteresesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host uses this ID to open this screen, and it differs from the IDs 4, 5, 7 and 8 used by
     * the other fragments in this package.
     */
    public static final int ID = 6;
    RelativeLayout sedes, dependencias, tipos;
    TextView cantidadSedes, cantidadDependencias, cantidadTipos;

    public static Fragment newInstance() {
        return new MisInteresesFragment();
    }

    @Override
    void sincronizarConActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mis_intereses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sedes = view.findViewById(R.id.rl_sedes);
        dependencias = view.findViewById(R.id.rl_dependencias);
        tipos = view.findViewById(R.id.rl_tipo_actividades);
        cantidadSedes = view.findViewById(R.id.cantidad_sedes);
        cantidadDependencias = view.findViewById(R.id.cantidad_dependencias);
        cantidadTipos = view.findViewById(R.id.cantidad_tipo_actividades);
        // Concatenating with "" turns the count into text, because setText with a plain int would
        // treat the number as a string resource id.
        cantidadSedes.setText("" + SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario().size());
        cantidadDependencias.setText("" + DependenciasPorUsuarioDataManager.getInstance().getDependenciasPorUsuario().size());
        cantidadTipos.setText("" + TipoEventoPorUsuarioDataManager.getInstance().getTiposEventoPorUsuario().size());
        sedes.setOnClickListener(this);
        dependencias.setOnClickListener(this);
        tipos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked row; any other view id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_sedes:
                mListener.setFragment(PreferenciasSedeFragment.ID, null, true);
                break;
            case R.id.rl_dependencias:
                mListener.setFragment(PreferenciasDependenciaFragment.ID, null, true);
                break;
            case R.id.rl_tipo_actividades:
                mListener.setFragment(PreferenciasEventoFragment.ID, null, true);
                break;
        }
    }

}
