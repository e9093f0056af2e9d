/*
 * Callback contract passing a TipoEvento with its boxed Boolean checked state.
 */
package co.edu.udea.vivelau.view.interfaces;

import co.edu.udea.vivelau.model.TipoEvento;

public interface OnItemTipoEventoListener {
    void onItemTipoEventoClick(TipoEvento tipoEvento, Boolean isChecked);
}
