/*
 * Robolectric test of the about screen. It is reached through the navigation menu. The helper then
 * opens each text dialog, compares its title and body with a raw resource, and closes it. Finally,
 * the policies button must launch a view intent for the policies URL.
 */
package co.edu.udea.vivelau.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AcercaDeTest extends AppTest {

    /** Abre el diálogo del botón, revisa título y texto y lo cierra con su botón. */
    private void revisarDialogo(int boton, String titulo, int texto) {
        clic(boton);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(titulo, ((TextView) dialogo.findViewById(R.id.tv_titulo)).getText().toString());
        // The "\A" delimiter makes the scanner's next() return the whole raw file, so the dialog
        // text must match the resource exactly.
        InputStream esperado = activity.getResources().openRawResource(texto);
        assertEquals(new Scanner(esperado, "UTF-8").useDelimiter("\\A").next(),
                ((TextView) dialogo.findViewById(R.id.tv_licencia)).getText().toString());
        dialogo.findViewById(R.id.bt_cerrar).performClick();
        idle();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void muestraEquipoLicenciasYPoliticas() {
        registrar();
        // onNavigationItemSelected is called directly with the menu item, and then the looper is
        // idled so the fragment change is applied.
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.acerca_de));
        idle();
        assertTrue(fragmentActual() instanceof AcercaDeFragment);
        revisarDialogo(R.id.bt_equipo_desarrollo, "Equipo de desarrollo", R.raw.desarroladores);
        revisarDialogo(R.id.bt_licencias, "Licencias", R.raw.licencias);

        // The policies button opens no dialog; instead, the next started activity must be an
        // ACTION_VIEW whose data is Constantes.URL_POLITICAS.
        clic(R.id.bt_politicas);
        Intent pagina = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals(Constantes.URL_POLITICAS, pagina.getDataString());
    }
}
