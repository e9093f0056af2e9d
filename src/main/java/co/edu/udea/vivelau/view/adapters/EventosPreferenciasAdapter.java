/*
 * Shows events from EventoDataManager's preference list in a RecyclerView, asking for them in
 * ranges whose bounds are four apart. While more may exist, the list ends with a tappable
 * load-more row. The constructor loads the first range. Each tap on that row calls cargarMas,
 * which appends the next range or removes the row once a range comes back empty, and then
 * refreshes the whole list. Each event row shows date, time, place and entry type, has a save
 * toggle, and downloads its picture through ViveLaUService.
 */
package co.edu.udea.vivelau.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.AgendarCalendario;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.fragments.VerEventosPreferenciasFragment;
import co.edu.udea.vivelau.view.interfaces.OnItemEventoListener;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventosPreferenciasAdapter extends RecyclerView.Adapter<EventosPreferenciasAdapter.ViewHolder> {

    private static Date fechaHoy = Calendar.getInstance().getTime();

    private List<Dependencia> dependenciaPreferencias;
    private List<Sede> sedePreferencias;
    private List<TipoEvento> tipoEventoPreferencias;
    final List<Evento> eventosSemana = new ArrayList<>();
    private int vecesLlamada;
    private int contadorLlamados = 0;

    protected final static int ITEM_CARGAR_MAS = 0;
    protected final static int ITEM = 1;
    /**
     * Number of extra rows after the events: 1 while the load-more row is shown, 0 once a load
     * returns nothing. It is static, so every instance of this adapter shares it.
     */
    protected static int CARGAR_MAS = 1;

    protected List<Evento> listaEventos = new ArrayList<>();
    protected OnItemEventoListener eventoListener;

    private Context context;

    public EventosPreferenciasAdapter(OnItemEventoListener listener, Context context) {
        this.eventoListener = listener;
        this.context = context;

        // Sets the shared flag back to 1, since an earlier instance may have left it at 0, and
        // loads the first range before any binding happens.
        CARGAR_MAS = 1;
        cargarMas();
    }

    @Override
    public int getItemViewType(int position) {
        // The only position past the events is listaEventos.size(), and it exists only while
        // CARGAR_MAS is 1; e.g. with 4 events, positions 0 to 3 are events and 4 is the load-more
        // row.
        return position == listaEventos.size() ? ITEM_CARGAR_MAS : ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        vecesLlamada = 0;
        switch (viewType) {
            case ITEM_CARGAR_MAS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cargar_mas, parent, false);
                break;
            case ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_evento, parent, false);
                break;
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Same test as getItemViewType, so this branch gets a holder from item_cargar_mas and
        // touches only its text and its click listener.
        if (position == listaEventos.size()) {
            holder.cargarMas.setText(R.string.cargar_mas);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        cargarMas();
                    }
            });
        } else {
            // A recycled holder may have had the filter hidden by an earlier download, so it is
            // shown again until this event's picture arrives.
            holder.rlFiltro.setVisibility(View.VISIBLE);
            final Evento evento = listaEventos.get(position);
            final Date fechaInicio = Constantes.cambiarFecha(evento.getFechaInicio());

            holder.imagenEvento.setImageDrawable(null);
            descargarImagen(holder, evento);
            holder.entradaEvento.setText(evento.getTipoEntrada().getNombre());
            holder.tituloEvento.setText(evento.getTitulo());
            holder.fechaEvento.setText(Constantes.SHORT_DATE_FORMATTER.format(fechaInicio));
            holder.horaEvento.setText(Constantes.HOUR_FORMATTER.format(fechaInicio));
            holder.sedeEvento.setText(evento.getSede().getNombre());
            holder.dependenciaEvento.setText(evento.getDependencia().getNombre());

            llenarBackgroundTipoEntradaItem(holder, evento);

            //Necesario para habilitar la marquesina horizontal
            holder.sedeEvento.setSelected(true);
            holder.tituloEvento.setSelected(true);
            holder.dependenciaEvento.setSelected(true);
            holder.entradaEvento.setSelected(true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventoListener != null) {
                        eventoListener.onItemEventoClick(evento, holder.itemView, position);
                    }
                }
            });

            // The icon shows the stored state, read fresh at every bind: green if
            // EventosPorUsuarioDataManager has the event, gray if not.
            if (EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
                holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_verde);
            } else {
                holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_gris);
            }

            // The layout around the button and the button itself both call the same toggle.
            holder.rlAgendarEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agendarEvento(evento, holder);
                }
            });

            holder.agendarEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agendarEvento(evento, holder);
                }
            });

        }
    }

    /**
     * Toggles the event's local saved state. Saving also builds a calendar intent from the event
     * and starts it through a chooser, so context must be able to start an activity. Unsaving only
     * updates storage and the icon, and does not touch the calendar.
     */
    private void agendarEvento(Evento evento, ViewHolder holder) {
        if (!EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
            EventosPorUsuarioDataManager.getInstance().guardarEventoPorUsuarioLocal(evento);
            holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_verde);

            //añadir al calendario
            Intent calendario = AgendarCalendario.añadirEventoACalendario(evento);

            context.startActivity(Intent.createChooser(calendario,"Compartir Evento"));
        } else {
            EventosPorUsuarioDataManager.getInstance().eliminarEventoPorUsuarioLocal(evento);
            holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_gris);
        }
    }

    /**
     * Picks the strip colour from the entry type id. An id matching none of the four constants
     * sets nothing, so the strip keeps its current background, which on a recycled holder may be
     * the previous event's colour.
     */
    private void llenarBackgroundTipoEntradaItem(ViewHolder holder, Evento evento) {
        switch (evento.getTipoEntrada().getId()) {
            case Constantes.ENTRADA_LIBRE:
                holder.llTipoEntrada.setBackgroundResource(R.color.verde_00501f);
                break;
            case Constantes.ENTRADA_LIBRE_CON_BOLETA:
                holder.llTipoEntrada.setBackgroundResource(R.color.verde_27a22d);
                break;
            case Constantes.PAGO:
                holder.llTipoEntrada.setBackgroundResource(R.color.verde_c8d200);
                break;
            case Constantes.ENTRADA_LIBRE_CON_INSCRIPCION:
                holder.llTipoEntrada.setBackgroundResource(R.color.verde_00722d);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 8 events with the load-more row shown give 9, and 8 once the row is removed.
        return listaEventos.size() + CARGAR_MAS;
    }

    /**
     * With CARGAR_MAS at 1, getItemCount() - 1 is the number of events loaded, so each range
     * starts right after them: (0, 4) on the first call, then (4, 8) once four are loaded. An
     * empty result sets CARGAR_MAS to 0, and in this class only the constructor sets it back to 1.
     */
    public synchronized void cargarMas() {
        List<Evento> eventosPreferencias = EventoDataManager.getInstance().getListaEventosPreferencias(getItemCount() - 1, getItemCount() + 3);
        if (!eventosPreferencias.isEmpty()){
            listaEventos.addAll(eventosPreferencias);
        } else {
            CARGAR_MAS=0;
        }
        // Checked after the append, so the fragment's no-events image is set only when no range so
        // far held any event.
        if (listaEventos.isEmpty()){
            VerEventosPreferenciasFragment.setImagenSinEventos();
        }
        // The whole list is refreshed because both the appended rows and the footer may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up the views of both row layouts. findViewById leaves a field null when its id is
     * absent from the inflated layout, so a holder fits only the bind branch of its own view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlFiltro;
        LinearLayout llTipoEntrada;
        TextView entradaEvento;
        TextView tituloEvento;
        TextView fechaEvento;
        TextView horaEvento;
        TextView sedeEvento;
        TextView dependenciaEvento;
        ImageView imagenEvento;
        ImageButton agendarEvento;
        RelativeLayout rlAgendarEvento;
        TextView cargarMas;

        public ViewHolder (View itemView) {
            super(itemView);

            rlFiltro = itemView.findViewById(R.id.item_card_filtro_imagen);
            llTipoEntrada = itemView.findViewById(R.id.ll_tipo_entrada_item);
            entradaEvento = itemView.findViewById(R.id.entrada_costo_event_item);
            tituloEvento = itemView.findViewById(R.id.titulo_evento_item);
            fechaEvento = itemView.findViewById(R.id.fecha_evento_item);
            horaEvento = itemView.findViewById(R.id.hora_evento_item);
            sedeEvento = itemView.findViewById(R.id.lugar_evento_item);
            dependenciaEvento = itemView.findViewById(R.id.dependencia_evento_item);
            imagenEvento = itemView.findViewById(R.id.item_card_image);
            agendarEvento = itemView.findViewById(R.id.btn_agendar_item);
            rlAgendarEvento = itemView.findViewById(R.id.rl_agendar_item);
            cargarMas = itemView.findViewById(R.id.tv_cargar_mas);
        }
    }

    /**
     * Starts the download of evento.getImagen() and returns before it ends; the callback then
     * decides what the row shows.
     */
    private void descargarImagen(final ViewHolder holder, final Evento evento) {
        // The placeholder stays if reading or decoding throws, including running out of memory. In
        // that case the filter also stays visible. The view keeps its event, so a download that
        // ends after the holder was bound to another event leaves it alone.
        holder.imagenEvento.setImageResource(R.mipmap.logo_vive_la_udea_verde);
        holder.imagenEvento.setTag(evento);

        ViveLaUService.obtenerInstancia().descargarImagen(evento.getImagen(), new Callback<Response>(){

            @Override
            public void success(Response response, Response response2) {
                // Reference comparison: only the exact Evento object last bound to this view
                // counts as a match.
                if (holder.imagenEvento.getTag() != evento) {
                    return;
                }
                try {

                    // decodeStream returns null when the data cannot be decoded, and then the
                    // filter is still hidden and the view is left with no image.
                    BufferedInputStream bis = new BufferedInputStream(response.getBody().in());
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);

                    holder.rlFiltro.setVisibility(View.GONE);
                    holder.imagenEvento.setImageBitmap(bitmap);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (holder.imagenEvento.getTag() != evento) {
                    return;
                }
                // A failed request hides the filter and shows the placeholder logo again.
                holder.rlFiltro.setVisibility(View.GONE);
                holder.imagenEvento.setImageResource(R.mipmap.logo_vive_la_udea_verde);
            }
        });
    }
}
