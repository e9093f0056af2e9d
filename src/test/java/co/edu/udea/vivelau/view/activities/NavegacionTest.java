/*
 * Robolectric tests of the side navigation menu. They check that each item opens its screen and
 * stays highlighted, that Back walks the screens in reverse with the highlight following, and that
 * the toolbar filter shows only on the all-events list. They also check that, without
 * registration, the event items fall back to the registration form.
 */
package co.edu.udea.vivelau.view.activities;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.view.fragments.AcercaDeFragment;
import co.edu.udea.vivelau.view.fragments.MisInteresesFragment;
import co.edu.udea.vivelau.view.fragments.RegistroUsuarioFragment;
import co.edu.udea.vivelau.view.fragments.VerEventosPreferenciasFragment;
import co.edu.udea.vivelau.view.fragments.VerMisEventosFragment;
import co.edu.udea.vivelau.view.fragments.VerTodosEventosFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavegacionTest extends AppTest {

    /**
     * Returns the id of the first checked item in the drawer menu, or -1 when none is checked, so
     * tests can assert which entry is highlighted.
     */
    private int resaltado() {
        Menu menu = MainActivity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return menu.getItem(i).getItemId();
            }
        }
        return -1;
    }

    @Test
    public void cadaOpcionDelMenuAbreSuPantallaYAtrasDevuelveElResaltado() {
        registrar();
        int[] items = {R.id.mi_cartelera, R.id.mis_eventos, R.id.mi_perfil, R.id.mis_preferencias,
                R.id.acerca_de, R.id.ver_todos_los_eventos};
        Class<?>[] pantallas = {VerEventosPreferenciasFragment.class, VerMisEventosFragment.class,
                RegistroUsuarioFragment.class, MisInteresesFragment.class, AcercaDeFragment.class,
                VerTodosEventosFragment.class};
        // The two arrays are parallel: item i must open the screen at index i and leave that same
        // item highlighted.
        for (int i = 0; i < items.length; i++) {
            abrir(items[i]);
            assertEquals(pantallas[i], fragmentActual().getClass());
            assertEquals(items[i], resaltado());
        }
        // Back after the six openings must return to the fifth and then the fourth screen, each
        // with its own menu entry highlighted again, not the one last tapped.
        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof AcercaDeFragment);
        assertEquals(R.id.acerca_de, resaltado());
        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof MisInteresesFragment);
        assertEquals(R.id.mis_preferencias, resaltado());
    }

    @Test
    public void alVolverAtrasATodosLosEventosVuelveElFiltro() {
        registrar();
        // The filter item is looked up once and read again after each move, so its visibility
        // tracks the current screen: hidden on the billboard, shown on all events, and hidden
        // again on the registration form.
        MenuItem filtrar = ((Toolbar) vista(R.id.toolbar)).getMenu().findItem(R.id.filtrar);
        abrir(R.id.mi_cartelera);
        assertFalse(filtrar.isVisible());
        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        assertTrue(filtrar.isVisible());
        activity.onBackPressed();
        idle();
        assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
        assertFalse(filtrar.isVisible());
    }

    @Test
    public void sinRegistroSoloAbrenMiPerfilYAcercaDe() {
        iniciarApp();
        // Without registration, each of these four items leaves the registration form in place and
        // shows the "Usuario no registrado" message, while "acerca de" still opens.
        for (int item : new int[]{R.id.mi_cartelera, R.id.mis_eventos, R.id.ver_todos_los_eventos, R.id.mis_preferencias}) {
            abrir(item);
            assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
            assertTrue(seMuestra("Usuario no registrado"));
        }
        abrir(R.id.acerca_de);
        assertTrue(fragmentActual() instanceof AcercaDeFragment);
    }
}
