/*
 * Callback contract passing an Evento, the clicked View and an integer position.
 */
package co.edu.udea.vivelau.view.interfaces;

import android.view.View;

import co.edu.udea.vivelau.model.Evento;

public interface OnItemEventoListener {
    void onItemEventoClick(Evento evento, View v, int position);
}
