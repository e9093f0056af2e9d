package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragmento que muestra la información del evento seleccionado, dentro de DetalleEventoFragment;
 * muestra tipo de entrada, imagen, detalles de fechas, descripción, enlace y tipo de evento.
 *
 * @see DetalleEventoFragment
 */
public class DescripcionEventoFragment extends BaseFragment {

    /**
     * Static, so the constructor below overwrites it for every instance. Each view reads its own
     * event back from the arguments before loading it.
     */
    public static int idEvento = 0;
    TextView entradaEvento, tituloEvento, fechaInicioEvento, horaInicioEvento,
            fechaFinEvento, horaFinEvento, descripcionEvento,
            tipoEvento, lugarEvento, sedeEvento;
    LinearLayout llTipoEntrada;
    static Evento evento;

    /**
     * When the system recreates the fragment it uses this constructor and restores the arguments
     * that hold the event's id.
     */
    public DescripcionEventoFragment() {
    }

    public DescripcionEventoFragment(int idEvento) {
        DescripcionEventoFragment.idEvento = idEvento;
        Bundle parametros = new Bundle();
        parametros.putInt(Constantes.ID_EVENTO, idEvento);
        setArguments(parametros);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_descripcion_evento, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entradaEvento = view.findViewById(R.id.entrada_costo_event_detalle);
        // Must be assigned before cargarEvento, since descargarImagen draws into imagenEvento.
        imagenEvento = view.findViewById(R.id.imagen_evento_detalle);
        tituloEvento = view.findViewById(R.id.titulo_evento_detalle);
        tipoEvento = view.findViewById(R.id.tv_tipo_evento);
        lugarEvento = view.findViewById(R.id.lugar_evento_detalle);
        sedeEvento = view.findViewById(R.id.sede_evento_detalle);
        horaInicioEvento = view.findViewById(R.id.hora_evento_detalle);
        fechaInicioEvento = view.findViewById(R.id.fecha_evento_detalle);
        horaFinEvento = view.findViewById(R.id.tv_hora_fin_detalle);
        fechaFinEvento = view.findViewById(R.id.tv_fecha_fin_detalle);
        descripcionEvento = view.findViewById(R.id.descripcion_evento_detalle);
        llTipoEntrada = view.findViewById(R.id.ll_tipo_entrada);
        idEvento = getArguments().getInt(Constantes.ID_EVENTO);
        cargarEvento();
    }

    @Override
    void sincronizarConActivity() {

    }

    /**
     * Método que carga el evento seleccionado desde la base de datos local o, si no está allí,
     * desde el servicio, y lo muestra.
     */
    private void cargarEvento() {
        // The local copy wins, and the service is asked only when there is none. On failure the
        // views keep their inflated content.
        Evento evento = EventoDataManager.getInstance().getEventoLocal(idEvento);
        if (evento != null) {
            mostrarEvento(evento);
        } else {
            ViveLaUService.obtenerInstancia().getEvento(idEvento, new Callback<Evento>() {
                @Override
                public void success(Evento evento, Response response) {
                    mostrarEvento(evento);
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Metodo que llena todas las vistas con los campos del evento seleccionado.
     * @param evento El objeto evento llega como parámetro y contiene todos los campos,
     *               que serán presentados en las vistas.
     */
    private void mostrarEvento(Evento evento) {
        // getTipoEntrada, getTipoEvento and getSede must be non-null, or this method throws
        // partway through filling the views.
        Date fechaInicio = Constantes.cambiarFecha(evento.getFechaInicio());
        Date fechaFin = Constantes.cambiarFecha(evento.getFechaFin());
        descargarImagen(evento);
        entradaEvento.setText(evento.getTipoEntrada().getNombre());
        tituloEvento.setText(evento.getTitulo());
        tipoEvento.setText(evento.getTipoEvento().getNombre());
        lugarEvento.setText(evento.getLugar());
        sedeEvento.setText(evento.getSede().getNombre());
        fechaInicioEvento.setText(Constantes.DATE_FORMATTER.format(fechaInicio));
        horaInicioEvento.setText(Constantes.HOUR_FORMATTER.format(fechaInicio));
        fechaFinEvento.setText(Constantes.DATE_FORMATTER.format(fechaFin));
        horaFinEvento.setText(Constantes.HOUR_FORMATTER.format(fechaFin));
        // Lets link spans in the description text respond to taps.
        descripcionEvento.setMovementMethod(LinkMovementMethod.getInstance());
        // Only a null link leaves the plain description. An empty string still appends the "Ver
        // mas" line.
        if (evento.getEnlace() != null) {
            descripcionEvento.setText(evento.getDescripcion() + "\nVer mas: " + evento.getEnlace());
        } else {
            descripcionEvento.setText(evento.getDescripcion());
        }
        llenarBackgroundTipoEntrada(evento);
        // Selection is what lets a TextView with marquee ellipsizing scroll.
        tipoEvento.setSelected(true);
        tituloEvento.setSelected(true);
    }

    /**
     * Método que cambia en la vista el color del tipo de entrada.
     * @param evento El objeto evento llega como parámetro y de allí se recoge el tipo de entrada.
     */
    private void llenarBackgroundTipoEntrada(Evento evento) {
        // Cada id de tipo de entrada tiene su propio fondo
        switch (evento.getTipoEntrada().getId()) {
            // Ids other than 1 to 4 keep the background set in the layout.
            case Constantes.ENTRADA_LIBRE:
                llTipoEntrada.setBackgroundResource(R.drawable.bg_verde_00501f_redondeado);
                break;
            case Constantes.ENTRADA_LIBRE_CON_BOLETA:
                llTipoEntrada.setBackgroundResource(R.drawable.bg_verde_27a22d_redondeado);
                break;
            case Constantes.PAGO:
                llTipoEntrada.setBackgroundResource(R.drawable.bg_verde_c8d200_redondeado);
                break;
            case Constantes.ENTRADA_LIBRE_CON_INSCRIPCION:
                llTipoEntrada.setBackgroundResource(R.drawable.bg_verde_00722d_redondeado);
                break;
        }
    }

}
