/*
 * Feeds a RecyclerView with event cards followed by one "load more" footer row. Each page comes
 * first from the local event store, read in windows and filtered by validarFiltro; only when that
 * yields nothing is the remote service asked, and its results are merged by id. setFiltros clears
 * the list, stores new filters and loads the first page, and a click on the footer loads the next.
 * The filters and the footer flag are static, so they are shared by every instance. Card images
 * are downloaded, cached by image key and shown only if the card still belongs to the same event.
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
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.AgendarCalendario;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.fragments.VerTodosEventosFragment;
import co.edu.udea.vivelau.view.interfaces.OnItemEventoListener;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventosAdapter extends RecyclerView.Adapter<EventosAdapter.ViewHolder> {
    //Constantes
    protected static final int ITEM_CARGAR_MAS = 0;
    protected static final int ITEM = 1;

    /**
     * Either 1 while the footer is shown or 0 once no more events are expected; it is added to the
     * item count.
     */
    protected static int CARGAR_MAS = 1;

    /**
     * Filter state is shared across instances; the start date defaults to the moment the class
     * loads, and an id of 0 means that filter is off.
     */
    private static Date fechaDesde = Calendar.getInstance().getTime();
    private static Date fechaHasta = null;
    private static int idSede = 0;
    private static int idTipo = 0;
    private static int idDependencia = 0;

    private Context context;
    /**
     * Offset into the local store for the next read; it is advanced by getLocalEventosFiltros and
     * reset by setFiltros.
     */
    private int cantidadEventosLocal = 0;
    /**
     * Receives each download's decoded bitmap before it is cached.
     */
    private Bitmap bitmapImagen;

    //Variables
    protected List<Evento> listaEventos = new ArrayList<>();
    protected OnItemEventoListener eventoListener;

    //Metodos

    public EventosAdapter(OnItemEventoListener listener, Context context) {
        this.eventoListener = listener;
        this.context = context;
    }

    @Override public int getItemViewType(int position) {
        // When CARGAR_MAS is 0 the count equals the list size, so this position is never reached
        // and no footer appears.
        if (position == listaEventos.size()) {
            return ITEM_CARGAR_MAS;
        } else {
            return ITEM;
        }
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case ITEM_CARGAR_MAS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cargar_mas, parent, false);
                break;
            case ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_evento, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Footer row: a click pulls the next page through cargarMas.
        if (position == listaEventos.size()) {
            holder.cargarMas.setText(R.string.cargar_mas);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    cargarMas();
                }
            });
        } else {
            // The overlay stays visible until a download for this event succeeds or fails.
            holder.rlFiltro.setVisibility(View.VISIBLE);

            final Evento evento = listaEventos.get(position);
            final Date fechaInicio = Constantes.cambiarFecha(evento.getFechaInicio());

            // Clears the image a recycled holder may still show from its previous event.
            holder.imagenEvento.setImageDrawable(null);

            Bitmap imagen = ViveLaU.getBitmapCache(evento.getImagen());

            if (imagen == null) {
                descargarImagen(holder, evento);
            }

            descargarImagen(holder, evento);

            holder.entradaEvento.setText(evento.getTipoEntrada().getNombre());

            holder.tituloEvento.setText(evento.getTitulo());

            holder.fechaEvento
                    .setText(Constantes.SHORT_DATE_FORMATTER.format(fechaInicio));

            holder.horaEvento
                    .setText(Constantes.HOUR_FORMATTER.format(fechaInicio));

            holder.sedeEvento.setText(evento.getSede().getNombre());

            holder.dependenciaEvento.setText(evento.getDependencia().getNombre());

            holder.sedeEvento.setSelected(true);

            llenarBackgroundTipoEntradaItem(holder, evento);

            holder.tituloEvento.setSelected(true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (eventoListener != null) {
                        // The position passed is the one captured at bind time.
                        eventoListener.onItemEventoClick(evento, holder.itemView, position);
                    }
                }
            });

            // The icon shows saved state: green when the event is stored for the user, grey
            // otherwise.
            if (EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
                holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_verde);
            } else {
                holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_gris);
            }

            holder.rlAgendarEvento.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    agendarEvento(evento, holder);
                }
            });

            holder.agendarEvento.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    agendarEvento(evento, holder);
                }
            });
        }
    }

    /**
     * Toggles the saved state. An unsaved event is stored locally, its icon turns green and a
     * chooser opens with the calendar intent; a saved one is removed locally and its icon turns
     * grey, without touching the device calendar.
     */
    private void agendarEvento(Evento evento, ViewHolder holder) {
        if (!EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento)) {
            EventosPorUsuarioDataManager.getInstance().guardarEventoPorUsuarioLocal(evento);

            holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_verde);

            Intent calendario = AgendarCalendario.añadirEventoACalendario(evento);

            context.startActivity(Intent.createChooser(calendario, "Compartir Evento"));
        } else {
            EventosPorUsuarioDataManager.getInstance().eliminarEventoPorUsuarioLocal(evento);

            holder.agendarEvento.setImageResource(R.mipmap.ico_agendar_calendario_gris);
        }
    }

    private void llenarBackgroundTipoEntradaItem(ViewHolder holder, Evento evento) {
        // A type id matching none of these cases leaves the background as it was, possibly from a
        // recycled card.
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

    @Override public int getItemCount() {
        // One extra row for the footer while CARGAR_MAS is 1.
        return listaEventos.size() + CARGAR_MAS;
    }

    /**
     * Requests one page from the service. While the footer is shown, getItemCount() - 1 equals the
     * number of events already listed, which is sent as the offset.
     */
    public synchronized void cargarMasNube() {
        String hasta = null;

        // With no end date the upper bound is sent as null.
        if (fechaHasta != null) {
            hasta = Constantes.DATE_FORMATTER_SERVICE.format(fechaHasta);
        }

        // Ids of 0 are sent as null instead of 0.
        ViveLaUService.obtenerInstancia()
                .getEventosFiltro(Constantes.CANTIDAD_EVENTOS_LISTA, getItemCount() - 1,
                        Constantes.DATE_FORMATTER_SERVICE.format(fechaDesde),
                        hasta, idSede == 0 ? null : idSede, idTipo == 0 ? null : idTipo,
                        idDependencia == 0 ? null : idDependencia, new Callback<List<Evento>>() {
                            @Override
                            public void success(List<Evento> eventos, Response response) {

                                // Each returned event is added only if no listed event has the
                                // same id, so overlapping pages do not duplicate cards.
                                if (!eventos.isEmpty()) {
                                    for (Evento event : eventos) {
                                        boolean agregar = true;

                                        for (Evento eventoLista : listaEventos) {
                                            if (eventoLista.getId() == event.getId()) {
                                                agregar = false;
                                                break;
                                            }
                                        }

                                        if (agregar) {
                                            listaEventos.add(event);
                                        }
                                    }
                                    // A short page marks the end: with a page size of 10 and 7
                                    // returned, the footer is dropped.
                                    if (eventos.size() < Constantes.CANTIDAD_EVENTOS_LISTA) {
                                        CARGAR_MAS = 0;
                                    }
                                } else {
                                    CARGAR_MAS = 0;
                                }

                                notifyDataSetChanged();

                            }

                            // Any request failure stops further loading and drops the footer.
                            @Override public void failure(RetrofitError error) {
                                // The footer is dropped on failure, so no further page can be
                                // requested until setFiltros runs again.
                                CARGAR_MAS = 0;
                                notifyDataSetChanged();
                            }
                        });
    }

    /**
     * Resets paging and stores the filters in the shared static fields, then loads the first page.
     * The list is cleared and redrawn first, so stale cards vanish right away.
     */
    public void setFiltros(Date fechaDesde, Date fechaHasta, int idSede, int idTipoEvento,
            int idDependencia) {
        this.cantidadEventosLocal = 0;
        this.listaEventos.clear();
        notifyDataSetChanged();

        if (fechaHasta != null) {
            // The end date is moved one day later by sumarDiaAFecha; validarFiltro keeps only
            // events starting strictly before it.
            this.fechaHasta = Constantes.sumarDiaAFecha(fechaHasta, 1);
        } else {
            this.fechaHasta = null;
        }

        this.fechaDesde = fechaDesde;
        this.idSede = idSede;
        this.idTipo = idTipoEvento;
        this.idDependencia = idDependencia;
        // The footer is re-enabled so the new filter can page again.
        CARGAR_MAS = 1;

        cargarMas();
    }

    private synchronized void cargarMas() {
        // Local data first; only an empty local result reaches the network. The network reply
        // arrives later through its callback, so the notify below covers only local additions.
        List<Evento> eventos = getLocalEventosFiltros();

        if (!eventos.isEmpty()) {
            VerTodosEventosFragment.quitarFondo();
            listaEventos.addAll(eventos);
        } else {
            cargarMasNube();
        }

        notifyDataSetChanged();
    }

    /**
     * Reads the local store in windows: one of page-size width, then windows of 2 until the
     * filtered events reach the page size or a window comes back empty. For a page size of 10, if
     * filtering leaves 9 and the next window adds 2, there are 11; the last is dropped and the
     * offset moves back by one so that event is read again next time.
     */
    public List<Evento> getLocalEventosFiltros() {
        List<Evento> eventos = new ArrayList<>();

        List<Evento> eventosLocal = EventoDataManager.getInstance()
                .getListaEventosRango(this.cantidadEventosLocal, this.cantidadEventosLocal + Constantes.CANTIDAD_EVENTOS_LISTA);

        // The offset advances before the result is known, so an empty read still moves it forward.
        cantidadEventosLocal += Constantes.CANTIDAD_EVENTOS_LISTA;

        if (!eventosLocal.isEmpty()) {
            eventos = validarFiltro(eventosLocal);

            // This loop runs only after a non-empty first window; an empty first window returns an
            // empty list at once.
            while (eventos.size() < Constantes.CANTIDAD_EVENTOS_LISTA) {
                eventosLocal = EventoDataManager.getInstance()
                        .getListaEventosRango(this.cantidadEventosLocal, this.cantidadEventosLocal + 2);

                cantidadEventosLocal += 2;

                if (!eventosLocal.isEmpty()) {
                    eventos.addAll(validarFiltro(eventosLocal));

                    if (eventos.size() > Constantes.CANTIDAD_EVENTOS_LISTA) {
                        eventos.remove(eventos.size() - 1);
                        cantidadEventosLocal -= 1;
                    }
                } else {
                    return eventos;
                }
            }
        } else {
            return eventos;
        }

        return eventos;
    }

    /**
     * Removals go to a copy so the loop over the parameter is not disturbed. An event failing
     * several tests is removed more than once, and the later removals find nothing. The date tests
     * are strict: an event starting exactly at the start date is excluded.
     */
    private List<Evento> validarFiltro(List<Evento> eventosParam) {
        List<Evento> eventos = new ArrayList<>(eventosParam);

        for (Evento evento : eventosParam) {
            if (fechaDesde != null) {
                if (!evento.getFechaInicio().after(fechaDesde)) {
                    eventos.remove(evento);
                }
            }

            if (fechaHasta != null) {
                if (!evento.getFechaInicio().before(fechaHasta)) {
                    eventos.remove(evento);
                }
            }

            if (idSede != 0) {
                if (evento.getSede().getId() != idSede) {
                    eventos.remove(evento);
                }
            }

            if (idTipo != 0) {
                if (evento.getTipoEvento().getId() != idTipo) {
                    eventos.remove(evento);
                }
            }

            if (idDependencia != 0) {
                if (evento.getDependencia().getId() != idDependencia) {
                    eventos.remove(evento);
                }
            }
        }

        return eventos;
    }

    private void descargarImagen(final ViewHolder holder, final Evento evento) {
        // The placeholder shows until the download decodes. The view keeps its event, so a
        // download that ends after the holder was bound to another event leaves it alone.
        holder.imagenEvento.setImageResource(R.mipmap.logo_vive_la_udea_verde);
        holder.imagenEvento.setTag(evento);

        // The image key is passed to the service for download.
        ViveLaUService.obtenerInstancia().descargarImagen(evento.getImagen(), new Callback<Response>() {
            @Override
            public void success(Response response, Response respuestaHttp) {
                // Reset so a failed decode cannot leave a bitmap from an earlier download.
                bitmapImagen = null;
                try {
                    BufferedInputStream bis = new BufferedInputStream(response.getBody().in());
                    bitmapImagen = BitmapFactory.decodeStream(bis);
                } catch (Exception | OutOfMemoryError e) {

                }

                if (bitmapImagen != null) {
                    ViveLaU.guardarBitmapCache(evento.getImagen(), bitmapImagen);
                    // Identity comparison with the tag set above; a holder rebound to another
                    // event is left alone, though the bitmap is still cached.
                    if (holder.imagenEvento.getTag() == evento) {
                        holder.rlFiltro.setVisibility(View.GONE);
                        holder.imagenEvento.setImageBitmap(ViveLaU.getBitmapCache(evento.getImagen()));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure for a holder now showing another event is ignored.
                if (holder.imagenEvento.getTag() != evento) {
                    return;
                }
                holder.rlFiltro.setVisibility(View.GONE);
                holder.imagenEvento.setImageResource(R.mipmap.logo_vive_la_udea_verde);
            }
        });
    }

    /**
     * One holder type for both rows. Fields whose id is absent from the inflated layout are null,
     * and onBindViewHolder uses only cargarMas for the footer row.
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

        public ViewHolder(View itemView) {
            super(itemView);
            this.rlFiltro = itemView.findViewById(R.id.item_card_filtro_imagen);
            this.llTipoEntrada = itemView.findViewById(R.id.ll_tipo_entrada_item);
            this.entradaEvento = itemView.findViewById(R.id.entrada_costo_event_item);
            this.tituloEvento = itemView.findViewById(R.id.titulo_evento_item);
            this.fechaEvento = itemView.findViewById(R.id.fecha_evento_item);
            this.horaEvento = itemView.findViewById(R.id.hora_evento_item);
            this.sedeEvento = itemView.findViewById(R.id.lugar_evento_item);
            this.dependenciaEvento = itemView.findViewById(R.id.dependencia_evento_item);
            this.imagenEvento = itemView.findViewById(R.id.item_card_image);
            this.agendarEvento = itemView.findViewById(R.id.btn_agendar_item);
            this.rlAgendarEvento = itemView.findViewById(R.id.rl_agendar_item);

            this.cargarMas = itemView.findViewById(R.id.tv_cargar_mas);
        }
    }
}
