/*
 * Shows the about screen, whose layout has three buttons. Two of them open an information dialog
 * chosen by a Constantes key, and the third sends an ACTION_VIEW intent for the policies address.
 * Clicks are handled only after onViewCreated, which registers this fragment as the listener for
 * all three buttons.
 */
package co.edu.udea.vivelau.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.Dialogos;

/**
 * Fragmento "Acerca de": muestra la aplicación y permite ver el equipo de desarrollo, las
 * licencias y la página de políticas.
 */
public class AcercaDeFragment extends BaseFragment implements View.OnClickListener {

    public static final int ID = 13;

    public static Fragment newInstance() {
        return new AcercaDeFragment();
    }

    /**
     * The base class requires this hook; this screen does nothing in it.
     */
    @Override
    void sincronizarConActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_acerca_de, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_equipo_desarrollo).setOnClickListener(this);
        view.findViewById(R.id.bt_licencias).setOnClickListener(this);
        view.findViewById(R.id.bt_politicas).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view other than the three buttons falls through the switch, so its click does nothing.
        switch (v.getId()) {
            case R.id.bt_equipo_desarrollo:
                Dialogos.mostrarDialogoInformacion(Constantes.DIALOGO_DESARROLLADORES);
                break;
            case R.id.bt_licencias:
                Dialogos.mostrarDialogoInformacion(Constantes.DIALOGO_LICENCIAS);
                break;
            case R.id.bt_politicas:
                abrirPoliticas();
                break;
        }
    }

    /**
     * Abre la página de políticas en el navegador.
     */
    private void abrirPoliticas() {
        // The system picks which installed app opens the parsed URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constantes.URL_POLITICAS)));
    }
}
