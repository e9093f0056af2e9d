/*
 * Callback contract passing a Sede with its boxed Boolean checked state.
 */
package co.edu.udea.vivelau.view.interfaces;

import co.edu.udea.vivelau.model.Sede;

public interface OnItemSedeListener {
    void onItemSedeClick(Sede sede, Boolean isChecked);
}
