/*
 * Checks the Mis intereses summary: the counts of chosen venues, dependencies and activity types,
 * and that each row opens its preference screen, with back returning to the summary.
 */
package co.edu.udea.vivelau.view.fragments;

import co.edu.udea.vivelau.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MisInteresesTest extends PreferenciasAppTest {

    @Test
    public void cuentaLoElegidoYCadaFilaAbreSuPantalla() {
        abrirIntereses();
        assertTrue(fragmentActual() instanceof MisInteresesFragment);
        // La sede y la dependencia del registro cuentan; tipos aún no hay.
        assertEquals("1", texto(R.id.cantidad_sedes));
        assertEquals("1", texto(R.id.cantidad_dependencias));
        assertEquals("0", texto(R.id.cantidad_tipo_actividades));

        clic(R.id.rl_sedes);
        assertTrue(fragmentActual() instanceof PreferenciasSedeFragment);
        activity.onBackPressed();
        idle();
        clic(R.id.rl_dependencias);
        assertTrue(fragmentActual() instanceof PreferenciasDependenciaFragment);
        activity.onBackPressed();
        idle();
        clic(R.id.rl_tipo_actividades);
        assertTrue(fragmentActual() instanceof PreferenciasEventoFragment);
        // Selecting all on the first tab opened by the activity-type row raises that count from 0
        // to 4 once the summary is shown again.
        tocar(seleccionarTodo());
        activity.onBackPressed();
        idle();
        assertEquals("4", texto(R.id.cantidad_tipo_actividades));
    }
}
