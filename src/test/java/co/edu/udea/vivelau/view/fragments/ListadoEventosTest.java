package co.edu.udea.vivelau.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Lo común de las pruebas de los listados de eventos: tarjetas, "cargar más" y el menú lateral. */
public abstract class ListadoEventosTest extends AppTest {

    protected RecyclerView lista() {
        return vista(R.id.rv_eventos);
    }

    protected boolean hayCargarMas() {
        RecyclerView.Adapter<?> adapter = lista().getAdapter();
        return adapter.getItemCount() > 0 && adapter.getItemViewType(adapter.getItemCount() - 1) == 0;
    }

    protected int eventos() {
        return lista().getAdapter().getItemCount() - (hayCargarMas() ? 1 : 0);
    }

    /** La tarjeta en esa posición, llevándola a la pantalla como al desplazarse. */
    protected View tarjeta(int posicion) {
        lista().scrollToPosition(posicion);
        idle();
        return lista().findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** Toca "cargar más" y espera a que el listado cambie; devuelve cuántos eventos hay. */
    protected int cargarMas() {
        int antes = eventos();
        tarjeta(antes).performClick();
        esperar(() -> eventos() != antes || !hayCargarMas());
        return eventos();
    }

    /** Los títulos de todas las tarjetas, tocando "cargar más" hasta que desaparezca. */
    protected List<String> titulosHastaElFinal() {
        while (hayCargarMas()) {
            cargarMas();
        }
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < eventos(); i++) {
            titulos.add(((TextView) tarjeta(i).findViewById(R.id.titulo_evento_item)).getText().toString());
        }
        return titulos;
    }

    /** Los títulos de esos eventos en stubs/server/data.json. */
    protected static List<String> titulos(int... ids) {
        JsonArray eventos = datos().getAsJsonArray("eventos");
        List<String> titulos = new ArrayList<>();
        for (int id : ids) {
            titulos.add(eventos.get(id - 1).getAsJsonObject().get("titulo").getAsString());
        }
        return titulos;
    }

    protected void agendar(View tarjeta) {
        tarjeta.findViewById(R.id.btn_agendar_item).performClick();
        idle();
    }

    protected int icono(View tarjeta) {
        return shadowOf(((ImageView) tarjeta.findViewById(R.id.btn_agendar_item)).getDrawable()).getCreatedFromResId();
    }
}
