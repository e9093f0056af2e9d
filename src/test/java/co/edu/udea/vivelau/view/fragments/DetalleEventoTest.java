/*
 * Robolectric tests of the event detail screen, with the screen opened from a list position
 * through helpers of PantallaEventoPrueba. They check the tabs and fields shown for a local event,
 * and that an event missing locally is fetched from /Eventos/{id}. They also check that returning
 * to an earlier detail shows its own event. The rest covers scheduling, calendar and share
 * intents, the storage permission request, and that actions stay inert while a new event has not
 * loaded.
 */
package co.edu.udea.vivelau.view.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;
import co.edu.udea.vivelau.view.views.ZoomableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetalleEventoTest extends PantallaEventoPrueba {

    @Test
    public void tarjetaAbreDescripcionYOrganizadorYLaImagenEnGrande() {
        // Position 0 is the local event with id 1, which the scheduling test reads back through
        // getEventoLocal(1).
        abrirDetalle(0);
        assertTrue(fragmentActual() instanceof DetalleEventoFragment);
        TabLayout pestanas = vista(R.id.tabs);
        assertEquals(2, pestanas.getTabCount());
        assertEquals("Descripción", ((TextView) pestanas.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("Organizador", ((TextView) pestanas.getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("Entrada libre", texto(R.id.entrada_costo_event_detalle));
        assertEquals("Concierto de la Orquesta Sinfónica Universitaria", texto(R.id.titulo_evento_detalle));
        assertEquals("Concierto", texto(R.id.tv_tipo_evento));
        assertEquals("Teatro principal", texto(R.id.lugar_evento_detalle));
        assertEquals("Ciudad Universitaria", texto(R.id.sede_evento_detalle));
        assertEquals(fecha(1), texto(R.id.fecha_evento_detalle));
        assertEquals("10:00 AM", texto(R.id.hora_evento_detalle));
        assertEquals(fecha(1), texto(R.id.tv_fecha_fin_detalle));
        assertEquals("12:00 PM", texto(R.id.tv_hora_fin_detalle));
        assertTrue(texto(R.id.descripcion_evento_detalle).startsWith("Concierto de la Orquesta"));
        assertTrue(texto(R.id.descripcion_evento_detalle)
                .endsWith("\nVer mas: https://eventos.universidad.example/evento/1"));
        assertEquals("Coordinación de Extensión Cultural", texto(R.id.tv_nombre_organizador));
        assertEquals("601 555 0102", texto(R.id.tv_telefono_organizador));
        assertEquals("cultura@universidad.example", texto(R.id.tv_correo_organizador));
        assertEquals("https://cultura.universidad.example", texto(R.id.tv_pagina_organizador));
        assertEquals(View.VISIBLE, vista(R.id.ll_pagina_organizador).getVisibility());
        // The message documents the rule: an event already stored locally is shown without a
        // request to /Eventos/1.
        assertEquals("el evento local no se pide al servidor", 0, server.count("/Eventos/1"));

        // Tapping the detail image opens a dialog with the event title and a zoomable image that
        // already has a drawable; its close button dismisses it.
        clic(R.id.imagen_evento_detalle);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Concierto de la Orquesta Sinfónica Universitaria",
                ((TextView) dialogo.findViewById(R.id.tv_nombre_receta)).getText().toString());
        ImageView imagen = dialogo.findViewById(R.id.iv_imagen_evento);
        assertTrue(imagen instanceof ZoomableImageView && imagen.getDrawable() != null);
        dialogo.findViewById(R.id.bt_cerrar).performClick();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void alVolverAUnDetalleMuestraSuEventoYNoElDeOtroAbiertoDespues() {
        abrirDetalle(1);
        // A second detail is opened from the billboard on top of the first. Two Backs leave that
        // detail and then the billboard, so the first detail must show its own event and
        // organizer, not the later one.
        abrir(R.id.mi_cartelera);
        tocar(0);
        assertEquals("Concierto de la Orquesta Sinfónica Universitaria", texto(R.id.titulo_evento_detalle));
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertEquals("Conferencia: Ciudades inteligentes", texto(R.id.titulo_evento_detalle));
        assertEquals("Secretaría Académica", texto(R.id.tv_nombre_organizador));
    }

    @Test
    public void eventoSoloEnElServidorSeTraeDeEventosIdYSinPaginaOcultaLaFila() {
        // Position 21 leads to event 22, which has no local copy, so the detail must come from at
        // least one /Eventos/22 request. With no page for the organizer, its row is GONE.
        abrirDetalle(21);
        assertNull(EventoDataManager.getInstance().getEventoLocal(22));
        assertTrue(server.count("/Eventos/22") > 0);
        assertEquals("Ciclopaseo universitario", texto(R.id.titulo_evento_detalle));
        assertEquals("Sede Oriente", texto(R.id.sede_evento_detalle));
        assertEquals(fecha(15), texto(R.id.fecha_evento_detalle));
        assertEquals("Coordinación de Deportes", texto(R.id.tv_nombre_organizador));
        assertEquals("deportes@universidad.example", texto(R.id.tv_correo_organizador));
        assertEquals(View.GONE, vista(R.id.ll_pagina_organizador).getVisibility());
    }

    @Test
    public void agendarGuardaElEventoYOfreceElCalendario() {
        abrirDetalle(0);
        clic(R.id.fab_agendar);
        assertTrue(EventosPorUsuarioDataManager.getInstance()
                .isEventoGuardado(EventoDataManager.getInstance().getEventoLocal(1)));
        // The started intent carries the calendar insert inside EXTRA_INTENT. The location passed
        // there is an address, not the place name shown on screen.
        Intent calendario = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_INSERT, calendario.getAction());
        assertEquals("Concierto de la Orquesta Sinfónica Universitaria",
                calendario.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Calle 10 # 20-30, Ciudad Capital",
                calendario.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void agendarUnEventoDelServidorLoDejaEntreLosDelUsuario() {
        abrirDetalle(21);
        clic(R.id.fab_agendar);
        assertEquals("Ciclopaseo universitario", EventosPorUsuarioDataManager.getInstance()
                .getListaMisEventosRango(0, 3).get(0).getTitulo());
    }

    @Test
    public void compartirConPermisoEnviaTextoEImagenConMarcaDeAgua() throws Exception {
        abrirDetalle(0);
        // Storage permission is granted first, so sharing goes ahead without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clic(R.id.fab_compartir);
        Intent compartir = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        // The shared text is exactly five lines: title, campus, date, start time and the "Ver mas"
        // link.
        assertArrayEquals(new String[]{"Concierto de la Orquesta Sinfónica Universitaria", "Ciudad Universitaria",
                        fecha(1), "10:00 AM", "Ver mas: https://eventos.universidad.example/evento/1"},
                compartir.getStringExtra(Intent.EXTRA_TEXT).split("\n"));

        Uri png = compartir.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] cabecera = new byte[4];
        new FileInputStream(png.getPath()).read(cabecera);
        // These four bytes are the standard PNG signature, so the stream points to a PNG file.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, cabecera);
        Bitmap original = ((BitmapDrawable) ((ImageView) vista(R.id.imagen_evento_detalle)).getDrawable()).getBitmap();
        Bitmap compartida = BitmapFactory.decodeFile(png.getPath());
        // The shared image keeps the size of the displayed bitmap, and its center pixel must
        // differ, which is where the watermark shows.
        assertEquals(original.getWidth(), compartida.getWidth());
        assertEquals(original.getHeight(), compartida.getHeight());
        int x = original.getWidth() / 2, y = original.getHeight() / 2;
        assertNotEquals("la marca de agua va en el centro", original.getPixel(x, y), compartida.getPixel(x, y));
    }

    @Test
    public void compartirSinPermisoLoPideYNoComparte() {
        abrirDetalle(0);
        // The empty loop drains every intent already started, so the next reads see only what the
        // share tap causes.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        clic(R.id.fab_compartir);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action;
        // nothing after it means no share intent was sent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull("no comparte", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lasAccionesNoUsanElEventoVistoAntesMientrasNoCargaElNuevo() {
        abrirDetalle(0);
        activity.onBackPressed();
        idle();
        // The list is loaded up to position 21 and then the server is stopped, so tapping that
        // entry cannot load event 22 and the detail is left without it.
        cargarHasta(21);
        server.stop();
        tocar(21);
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // While the event is missing, scheduling stores nothing and starts no activity, and the
        // location button leaves the detail screen in place.
        clic(R.id.fab_agendar);
        assertTrue(EventosPorUsuarioDataManager.getInstance().getListaMisEventosRango(0, 3).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        clic(R.id.fab_ubicacion);
        assertTrue(fragmentActual() instanceof DetalleEventoFragment);
    }
}
