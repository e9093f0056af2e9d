/*
 * Inflates the start splash layout and binds mListener to the hosting activity in
 * sincronizarConActivity; callers create it through newInstance.
 */
package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;

/**
 * Fragmento para el splash de inicio del flujo de la aplicación
 *
 */
public class SplashInicioFragment extends BaseFragment {

    /**
     * Id del fragmento.
     */
    public static final int ID = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_inicio, container, false);
    }


    @Override
    void sincronizarConActivity() {
        // The cast throws ClassCastException if the hosting activity does not implement
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) getActivity();
    }

    public static Fragment newInstance() {
        return new SplashInicioFragment();
    }
}
