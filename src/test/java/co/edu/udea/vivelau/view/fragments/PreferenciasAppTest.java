package co.edu.udea.vivelau.view.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertSame;

/**
 * Lo común de las pantallas de intereses: llegar por el drawer y leer o tocar la lista de la
 * pestaña a la vista (fila 0: seleccionar todo y cantidad; las demás: una preferencia).
 */
public abstract class PreferenciasAppTest extends AppTest {

    /** Registra al usuario y abre Mis intereses desde el drawer. */
    protected void abrirIntereses() {
        registrar();
        abrir(R.id.mis_preferencias);
    }

    protected void elegirPestana(int posicion) {
        ((TabLayout) vista(R.id.tl_preferencias)).getTabAt(posicion).select();
        idle();
    }

    protected List<String> pestanas() {
        TabLayout tabs = vista(R.id.tl_preferencias);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titulos.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titulos;
    }

    /** La lista de la pestaña elegida, que debe estar puesta en el ViewPager de la pantalla. */
    protected RecyclerView lista() {
        ViewPager paginas = vista(R.id.vp_preferencias);
        Fragment pagina = (Fragment) paginas.getAdapter().instantiateItem(paginas, paginas.getCurrentItem());
        assertSame(paginas, pagina.getView().getParent());
        return pagina.getView().findViewById(R.id.rv_preferencias);
    }

    protected List<String> nombres() {
        RecyclerView lista = lista();
        List<String> nombres = new ArrayList<>();
        for (int i = 1; i < lista.getAdapter().getItemCount(); i++) {
            nombres.add(titulo(lista.findViewHolderForAdapterPosition(i).itemView));
        }
        return nombres;
    }

    protected View fila(String nombre) {
        RecyclerView lista = lista();
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (nombre.equals(titulo(lista.getChildAt(i)))) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError(nombre + " no está en la lista");
    }

    protected CheckBox casilla(String nombre) {
        return fila(nombre).findViewById(R.id.check_box_item_preferencia);
    }

    protected CheckBox seleccionarTodo() {
        return lista().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_todo);
    }

    protected String cantidad() {
        return ((TextView) lista().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cantidad_seleccionada)).getText().toString();
    }

    protected void tocar(View vista) {
        vista.performClick();
        idle();
    }

    private String titulo(View fila) {
        return ((TextView) fila.findViewById(R.id.titulo_item_preferencia)).getText().toString();
    }
}
