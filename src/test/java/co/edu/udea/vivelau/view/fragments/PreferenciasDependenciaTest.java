/*
 * Tests of the dependency preference screen, using the PreferenciasAppTest helpers that read the
 * list of the tab in view, whose row 0 holds select-all and the count. One test checks one tab per
 * unit, each tab's dependencies, and that ticking one posts it to /DependenciasPorUsuarios. The
 * other checks that select-all counts per tab and keeps the dependency chosen at registration.
 */
package co.edu.udea.vivelau.view.fragments;

import co.edu.udea.vivelau.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PreferenciasDependenciaTest extends PreferenciasAppTest {

    private void abrirDependencias() {
        abrirIntereses();
        clic(R.id.rl_dependencias);
    }

    @Test
    public void unaPestanaPorUnidadYLaEleccionLlegaAlServidor() {
        abrirDependencias();
        assertEquals(Arrays.asList("Facultad de Artes", "Facultad de Ingeniería", "Dirección de Bienestar",
                "Secretaría General"), pestanas());
        assertEquals(Arrays.asList("Departamento de Artes Escénicas", "Departamento de Artes Visuales",
                "Departamento de Música"), nombres());
        assertEquals("0", cantidad());
        elegirPestana(3);
        assertEquals(Arrays.asList("Oficina de Comunicaciones", "Oficina de Planeación"), nombres());

        tocar(casilla("Oficina de Planeación"));
        assertTrue(casilla("Oficina de Planeación").isChecked());
        assertEquals("1", cantidad());
        // The chosen dependency reaches the server as a single stored record whose dependencia
        // object carries id 42.
        esperarLlamada("/DependenciasPorUsuarios", 1);
        assertEquals(42, server.stored("DependenciasPorUsuarios").get(0)
                .getAsJsonObject("dependencia").get("id").getAsInt());
    }

    @Test
    public void seleccionarTodoCuentaPorUnidadYConservaLaDependenciaDelUsuario() {
        abrirDependencias();
        elegirPestana(1);
        // The Facultad de Ingeniería tab starts at 1 because the dependency from registration is
        // already ticked there.
        assertEquals("1", cantidad());
        assertTrue(casilla("Departamento de Ingeniería de Sistemas").isChecked());
        tocar(seleccionarTodo());
        assertEquals("2", cantidad());
        assertTrue(seleccionarTodo().isChecked());
        esperarLlamada("/DependenciasPorUsuarios", 1);
        // Solo se envía la nueva: la dependencia del usuario ya estaba.
        assertEquals(1, server.stored("DependenciasPorUsuarios").size());

        // Unselecting all leaves a count of 1, the registered dependency, and tapping that row
        // afterwards does not untick it.
        tocar(seleccionarTodo());
        assertEquals("1", cantidad());
        assertFalse(casilla("Departamento de Ingeniería Civil").isChecked());
        tocar(fila("Departamento de Ingeniería de Sistemas"));
        assertTrue(casilla("Departamento de Ingeniería de Sistemas").isChecked());
        elegirPestana(0);
        assertEquals("0", cantidad());
    }
}
