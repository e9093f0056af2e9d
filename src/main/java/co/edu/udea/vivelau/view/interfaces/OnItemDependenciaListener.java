/*
 * Callback contract passing a Dependencia with its boxed Boolean checked state.
 */
package co.edu.udea.vivelau.view.interfaces;

import co.edu.udea.vivelau.model.Dependencia;

public interface OnItemDependenciaListener {
    void onItemDependenciaClick(Dependencia dependencia, Boolean isChecked);
}
