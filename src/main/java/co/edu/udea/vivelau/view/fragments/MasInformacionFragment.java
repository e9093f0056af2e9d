package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.Responsable;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragmento del DetalleEventoFragment, en el cual se muestra toda la información sobre el
 * organizador.
 *
 * @see DetalleEventoFragment
 */

public class MasInformacionFragment extends BaseFragment {

    LinearLayout layoutPaginaWeb;
    TextView nombreOrganizador, correoOrganizador, telefonoOrganizador, paginaOrganizador;
    public static Evento evento;
    /**
     * Static, shared by all instances. Each view reads its own event back from the arguments,
     * which the system also restores with the no-argument constructor.
     */
    public static int idEvento = 0;

    public MasInformacionFragment() {
    }

    public MasInformacionFragment(int idEvento) {
        MasInformacionFragment.idEvento = idEvento;
        Bundle parametros = new Bundle();
        parametros.putInt(Constantes.ID_EVENTO, idEvento);
        setArguments(parametros);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mas_informacion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // descargarImagen draws into imagenEvento, so here the event's image is loaded into the
        // organizer image view. It must be assigned before cargarEvento.
        imagenEvento = view.findViewById(R.id.iv_imagen_organizador);
        nombreOrganizador = view.findViewById(R.id.tv_nombre_organizador);
        telefonoOrganizador = view.findViewById(R.id.tv_telefono_organizador);
        correoOrganizador = view.findViewById(R.id.tv_correo_organizador);
        paginaOrganizador = view.findViewById(R.id.tv_pagina_organizador);
        layoutPaginaWeb = view.findViewById(R.id.ll_pagina_organizador);
        idEvento = getArguments().getInt(Constantes.ID_EVENTO);
        cargarEvento();
    }

    @Override
    void sincronizarConActivity() {

    }

    /**
     * Método que carga el evento seleccionado desde la base de datos local o, si no está allí,
     * desde el servicio, y muestra la información de su organizador.
     */
    private void cargarEvento() {
        // The local copy wins, and the service is asked only when there is none. On failure the
        // views stay as inflated.
        Evento evento = EventoDataManager.getInstance().getEventoLocal(idEvento);
        if (evento != null){
            descargarImagen(evento);
            mostrarInformacionOrganizador(evento.getResponsable());
        } else {
            ViveLaUService.obtenerInstancia().getEvento(idEvento, new Callback<Evento>() {
                @Override
                public void success(Evento evento, Response response) {
                    descargarImagen(evento);
                    mostrarInformacionOrganizador(evento.getResponsable());
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Metodo que llena las vistas con los datos del organizador del evento seleccionado.
     * @param responsable El objeto responsable llega como parámetro y contiene la información
     *                    necesaria del organizador.
     */
    private void mostrarInformacionOrganizador(Responsable responsable) {
        // getResponsable must be non-null, or filling the views throws here.
        nombreOrganizador.setText(responsable.getNombre());
        telefonoOrganizador.setText(responsable.getTelefono());
        correoOrganizador.setText(responsable.getCorreo());
        // Only a null page hides the row. An empty string shows the row with no text.
        if (responsable.getPagina() != null) {
            layoutPaginaWeb.setVisibility(View.VISIBLE);
            paginaOrganizador.setText(responsable.getPagina());
            paginaOrganizador.setSelected(true);
        } else {
            layoutPaginaWeb.setVisibility(View.GONE);
        }
        correoOrganizador.setSelected(true);
    }

}
