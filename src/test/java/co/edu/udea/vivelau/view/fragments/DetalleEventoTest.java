package co.edu.udea.vivelau.view.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.view.views.ZoomableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DetalleEventoTest extends PantallaEventoPrueba {

    @Test
    public void tarjetaAbreDescripcionYOrganizadorYLaImagenEnGrande() {
        abrirDetalle(0);
        assertTrue(fragmentActual() instanceof DetalleEventoFragment);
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
        assertEquals("el evento local no se pide al servidor", 0, server.count("/Eventos/1"));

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
    public void eventoSoloEnElServidorSeTraeDeEventosIdYSinPaginaOcultaLaFila() {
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
}
