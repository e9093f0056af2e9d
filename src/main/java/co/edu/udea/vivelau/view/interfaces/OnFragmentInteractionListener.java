package co.edu.udea.vivelau.view.interfaces;

import android.os.Bundle;

/**
 * El interfaz que se comunica con Activity
 *
 */

public interface OnFragmentInteractionListener {
    /**
     * The fragment is picked by an int code, with a Bundle and back-stack flag.
     */
    public void setFragment(int fragment, Bundle bundle, boolean addToBackStack);
}
