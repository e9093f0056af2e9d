/*
 * Tests of the activity-type preference screen: one tab per category lists its types, and the
 * count in row 0 covers only the category in view.
 */
package co.edu.udea.vivelau.view.fragments;

import co.edu.udea.vivelau.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PreferenciasEventoTest extends PreferenciasAppTest {

    private void abrirTipos() {
        abrirIntereses();
        clic(R.id.rl_tipo_actividades);
    }

    @Test
    public void cadaCategoriaListaSusTiposParaElegir() {
        abrirTipos();
        assertEquals(Arrays.asList("Culturales", "Deportivas", "Académicas", "Institucionales"), pestanas());
        List<List<String>> tipos = Arrays.asList(
                Arrays.asList("Concierto", "Exposición", "Teatro", "Cine"),
                Arrays.asList("Torneo", "Carrera atlética", "Clase abierta"),
                Arrays.asList("Conferencia", "Seminario", "Taller"),
                Arrays.asList("Ceremonia", "Feria", "Rendición de cuentas"));
        // Each pass selects tab i and compares its list, without row 0, against that category's
        // expected types.
        for (int i = 0; i < tipos.size(); i++) {
            elegirPestana(i);
            assertEquals(tipos.get(i), nombres());
        }
        tocar(casilla("Feria"));
        assertTrue(casilla("Feria").isChecked());
        assertEquals("1", cantidad());
    }

    @Test
    public void seleccionarTodoCuentaSoloSuCategoria() {
        abrirTipos();
        elegirPestana(2);
        tocar(seleccionarTodo());
        assertEquals("3", cantidad());
        assertTrue(casilla("Taller").isChecked());
        // Tapping the row, not only its check box, toggles the type: Taller goes off, the count
        // drops from 3 to 2 and select-all clears.
        tocar(fila("Taller"));
        assertFalse(casilla("Taller").isChecked());
        assertEquals("2", cantidad());
        assertFalse(seleccionarTodo().isChecked());
        elegirPestana(0);
        assertEquals("0", cantidad());
        elegirPestana(2);
        // After the partial selection, two taps on select-all tick all three types and then untick
        // them, leaving 0.
        tocar(seleccionarTodo());
        tocar(seleccionarTodo());
        assertEquals("0", cantidad());
        assertFalse(casilla("Conferencia").isChecked());
    }
}
