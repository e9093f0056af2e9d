/*
 * Tests the full event list: the first card's image, texts and colours, and paging three at a
 * time, first from local events and then from the server. They also cover the filter panel with
 * its dependent spinners and date checks, and the calendar button that saves an event and opens a
 * calendar insert through a chooser. items, elegirFecha and saltosServidor read spinners, drive
 * the date picker dialog, and pull skip values from the stub server's recorded requests.
 */
package co.edu.udea.vivelau.view.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.Constantes;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerTodosEventosTest extends ListadoEventosTest {

    @Test
    public void muestraLosEventosDeTresEnTresPrimeroLocalesLuegoDelServidor() {
        registrar();
        View tarjeta = tarjeta(0);
        ImageView imagen = tarjeta.findViewById(R.id.item_card_image);
        // The test waits until a 64-pixel-wide bitmap is set, then checks the download request and
        // the cache entry under the image's file name.
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth() == 64);
        assertTrue(server.count("/Containers/galeria/download/concierto_sinfonica.png") > 0);
        assertTrue(ViveLaU.getBitmapCache("concierto_sinfonica.png") != null);
        // The overlay view over the image stays hidden on this card.
        assertEquals(View.GONE, tarjeta.findViewById(R.id.item_card_filtro_imagen).getVisibility());
        Evento evento = EventoDataManager.getInstance().getEventoLocal(1);
        List<String> textos = new ArrayList<>();
        for (int id : new int[]{R.id.entrada_costo_event_item, R.id.titulo_evento_item, R.id.fecha_evento_item,
                R.id.hora_evento_item, R.id.lugar_evento_item, R.id.dependencia_evento_item}) {
            textos.add(((TextView) tarjeta.findViewById(id)).getText().toString());
        }
        // Date and hour are formatted from the event's start after Constantes.cambiarFecha, so the
        // expected text is built the same way rather than written out.
        assertEquals(asList("Entrada libre", titulos(1).get(0),
                Constantes.SHORT_DATE_FORMATTER.format(Constantes.cambiarFecha(evento.getFechaInicio())),
                Constantes.HOUR_FORMATTER.format(Constantes.cambiarFecha(evento.getFechaInicio())),
                "Ciudad Universitaria", "Departamento de Música"), textos);
        // The entry band of the first card is verde_00501f and that of the second card is
        // verde_00722d.
        assertEquals(activity.getResources().getColor(R.color.verde_00501f),
                ((ColorDrawable) tarjeta.findViewById(R.id.ll_tipo_entrada_item).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.verde_00722d),
                ((ColorDrawable) tarjeta(1).findViewById(R.id.ll_tipo_entrada_item).getBackground()).getColor());

        List<Integer> cantidades = new ArrayList<>();
        // Each cargarMas returns the new card count, and counts are collected until the button
        // goes away.
        while (hayCargarMas()) {
            cantidades.add(cargarMas());
            // Up to 20 cards, no page has been requested from the server, so those cards come from
            // local data.
            if (eventos() == 20) {
                assertEquals(asList(), saltosServidor());
            }
        }
        // Steps of three give 6 to 18, and the step to 20 takes the last two local events. Server
        // pages with skip 20 and 23 then add three and two cards, giving 23 and 25.
        assertEquals(asList(6, 9, 12, 15, 18, 20, 23, 25), cantidades);
        assertEquals(asList("20", "23"), saltosServidor());
        assertEquals(titulos(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25), titulosHastaElFinal());
    }

    @Test
    public void elFiltroLlenaSusListasRechazaFechasCruzadasYRecargaElListado() {
        registrar();
        clic(R.id.filtrar);
        assertEquals(View.VISIBLE, vista(R.id.ll_filtrado).getVisibility());
        clic(R.id.btn_cancelar_filtrado);
        assertEquals(View.GONE, vista(R.id.ll_filtrado).getVisibility());
        clic(R.id.filtrar);
        String uno = activity.getString(R.string.select_one);
        elegir(R.id.spinner_categoria_filtro, "Deportivas");
        assertEquals(asList(uno, "Torneo", "Carrera atlética", "Clase abierta"),
                items(R.id.spinner_tipo_evento_filtro));
        elegir(R.id.spinner_unidad_filtro, "Dirección de Bienestar");
        assertEquals(asList(uno, "Departamento de Deportes", "Departamento de Desarrollo Humano"),
                items(R.id.spinner_dependencia_filtro));
        elegir(R.id.spinner_dependencia_filtro, "Departamento de Deportes");

        // A start date after the end date shows a toast and clears the start field: start is set
        // to 3 days ahead, end to 12, and then start 14 is rejected.
        elegirFecha(R.id.et_desde_filtro, 3);
        elegirFecha(R.id.et_hasta_filtro, 12);
        elegirFecha(R.id.et_desde_filtro, 14);
        assertEquals("La fecha inicial no puede ser posterior a la fecha final", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(R.id.et_desde_filtro));
        clic(R.id.btn_aplicar_filtrado);
        assertEquals(View.GONE, vista(R.id.ll_filtrado).getVisibility());
        // With the start cleared, the filter uses Departamento de Deportes and an end date 12 days
        // ahead, giving events 3, 9, 13 and 19.
        assertEquals(titulos(3, 9, 13, 19), titulosHastaElFinal());

        clic(R.id.filtrar);
        // Con la fecha inicial por defecto, hoy vale como fecha final.
        elegirFecha(R.id.et_hasta_filtro, 0);
        assertEquals(Constantes.SHORT_DATE_FORMATTER.format(new Date()), texto(R.id.et_hasta_filtro));
        // An end date one day before today is rejected against the default start, and the field is
        // cleared.
        elegirFecha(R.id.et_hasta_filtro, -1);
        assertEquals("La fecha final no puede ser anterior a la fecha inicial", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(R.id.et_hasta_filtro));
        elegir(R.id.spinner_tipo_evento_filtro, "Carrera atlética");
        clic(R.id.btn_aplicar_filtrado);
        // Applied again with type Carrera atlética and an empty end date, the list gives events 9
        // and 22.
        assertEquals(titulos(9, 22), titulosHastaElFinal());
    }

    @Test
    public void elBotonDeCalendarioGuardaYQuitaElEvento() {
        registrar();
        View tarjeta = tarjeta(1);
        agendar(tarjeta);
        Evento evento = EventoDataManager.getInstance().getEventoLocal(2);
        assertTrue(EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento));
        assertEquals(R.mipmap.ico_agendar_calendario_verde, icono(tarjeta));
        // Saving starts a chooser wrapping an ACTION_INSERT calendar intent with title,
        // description, address, and start and end times in milliseconds.
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent calendario = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_INSERT, calendario.getAction());
        assertEquals(asList(titulos(2).get(0), evento.getDescripcion(), "Carrera 5 # 12-40, Ciudad Capital",
                Constantes.cambiarFecha(evento.getFechaInicio()).getTime(),
                Constantes.cambiarFecha(evento.getFechaFin()).getTime()),
                asList(calendario.getStringExtra(CalendarContract.Events.TITLE),
                        calendario.getStringExtra(CalendarContract.Events.DESCRIPTION),
                        calendario.getStringExtra(CalendarContract.Events.EVENT_LOCATION),
                        calendario.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0),
                        calendario.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)));
        // Las tarjetas que reciclan la vista de la guardada muestran su propio estado.
        cargarMas();
        cargarMas();
        // Cards 2 to 8 may reuse the saved card's view, and each must still show the grey icon.
        for (int i = 2; i < 9; i++) {
            assertEquals(R.mipmap.ico_agendar_calendario_gris, icono(tarjeta(i)));
        }
        tarjeta = tarjeta(1);
        assertEquals(R.mipmap.ico_agendar_calendario_verde, icono(tarjeta));
        // Clearing the started activities lets the last assertion prove that unsaving starts no
        // calendar intent.
        shadowOf(activity).clearNextStartedActivities();
        agendar(tarjeta);
        assertEquals(R.mipmap.ico_agendar_calendario_gris, icono(tarjeta));
        assertFalse(EventosPorUsuarioDataManager.getInstance().isEventoGuardado(evento));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private List<String> items(int spinner) {
        // Collects the text of every spinner item, including the select_one entry at position 0.
        List<String> items = new ArrayList<>();
        Spinner s = vista(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            items.add(s.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Abre el selector de fecha del campo y elige el día a esos días de hoy. */
    private void elegirFecha(int campo, int dias) {
        clic(campo);
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DAY_OF_YEAR, dias);
        // The dialog tag depends on the field: dateInicio for the start field and dateFin for any
        // other field.
        CalendarDatePickerDialogFragment selector = (CalendarDatePickerDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag(campo == R.id.et_desde_filtro ? "dateInicio" : "dateFin");
        // Setting the day and pressing done goes through the dialog's own listener, as a user's
        // tap would.
        selector.onDayOfMonthSelected(fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH));
        selector.getDialog().findViewById(R.id.done_button).performClick();
        idle();
    }

    /** Los filter[skip] de las páginas pedidas al servidor. */
    private List<String> saltosServidor() {
        List<String> saltos = new ArrayList<>();
        for (String pedido : server.requests()) {
            if (pedido.contains("filter[skip]=")) {
                // The regex keeps only the digits after filter[skip]=, so a request containing
                // filter[skip]=20 yields "20".
                saltos.add(pedido.replaceAll(".*filter\\[skip\\]=(\\d+).*", "$1"));
            }
        }
        return saltos;
    }
}
