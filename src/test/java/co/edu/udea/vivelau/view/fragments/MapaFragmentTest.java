/*
 * Robolectric tests of the location screen reached from an event's detail. abrirDetalle registers
 * the user and taps the first card, and the location button then replaces the detail with
 * MapaFragment. The tests check the venue's name and address, the map intent built from that
 * address, the return to the detail on back, and the fetch from /Sedes/1 when the venue is not
 * stored locally.
 */
package co.edu.udea.vivelau.view.fragments;

import android.content.Intent;
import android.net.Uri;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.DataBaseHelper;
import co.edu.udea.vivelau.persistence.DataManager;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapaFragmentTest extends PantallaEventoPrueba {

    @Test
    public void ubicacionMuestraLaSedeYLaAbreEnElMapa() {
        abrirDetalle(0);
        clic(R.id.fab_ubicacion);
        assertTrue(fragmentActual() instanceof MapaFragment);
        assertEquals("Ciudad Universitaria", texto(R.id.tv_nombre_sede_mapa));
        assertEquals("Calle 10 # 20-30, Ciudad Capital", texto(R.id.tv_direccion_sede_mapa));
        // No request to /Sedes/ shows that the venue was read from the local database.
        assertEquals(0, server.count("/Sedes/"));
        clic(R.id.bt_abrir_mapa);
        Intent mapa = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // The address goes through Uri.encode, so its spaces and # are escaped inside the q
        // parameter.
        assertEquals("geo:0,0?q=" + Uri.encode("Calle 10 # 20-30, Ciudad Capital"), mapa.getDataString());

        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof DetalleEventoFragment);
        assertEquals("Concierto de la Orquesta Sinfónica Universitaria", texto(R.id.titulo_evento_detalle));
    }

    @Test
    public void sedeQueNoEstaEnLaBaseLocalSeTraeDeSedesId() throws Exception {
        abrirDetalle(0);
        // DataManager keeps its database helper in a private static field. Reflection reads that
        // field with get(null) so the venue with id 1 can be deleted before the button is tapped.
        Field helper = DataManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DataBaseHelper) helper.get(null)).getSedeDao().deleteById(1);
        clic(R.id.fab_ubicacion);
        esperarLlamada("/Sedes/1", 1);
        assertEquals("Ciudad Universitaria", texto(R.id.tv_nombre_sede_mapa));
        assertEquals("Calle 10 # 20-30, Ciudad Capital", texto(R.id.tv_direccion_sede_mapa));
    }
}
