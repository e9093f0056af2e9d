package co.edu.udea.vivelau.view.fragments;

import android.view.View;
import android.widget.TextView;

import co.edu.udea.vivelau.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VerMisEventosTest extends ListadoEventosTest {

    @Test
    public void misEventosMuestraPaginadosLosGuardadosYPermiteQuitarlos() {
        registrar();
        abrir(R.id.mis_eventos);
        assertTrue(fragmentActual() instanceof VerMisEventosFragment);
        assertEquals(0, eventos());
        assertEquals(View.VISIBLE, vista(R.id.rl_sin_eventos).getVisibility());

        abrir(R.id.ver_todos_los_eventos);
        cargarMas();
        for (int i = 0; i < 5; i++) {
            agendar(tarjeta(i));
        }
        abrir(R.id.mis_eventos);
        assertEquals(View.GONE, vista(R.id.rl_sin_eventos).getVisibility());
        assertEquals(4, eventos());
        assertEquals(titulos(1, 2, 3, 4, 5), titulosHastaElFinal());
        assertEquals("Sede Centro", ((TextView) tarjeta(1).findViewById(R.id.lugar_evento_item)).getText().toString());
        assertEquals(R.mipmap.ico_agendar_calendario_verde, icono(tarjeta(0)));
        agendar(tarjeta(0));
        assertEquals(R.mipmap.ico_agendar_calendario_gris, icono(tarjeta(0)));

        abrir(R.id.ver_todos_los_eventos);
        abrir(R.id.mis_eventos);
        assertEquals(titulos(2, 3, 4, 5), titulosHastaElFinal());
    }
}
