package co.edu.udea.vivelau.view.adapters;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventosAdapterTest extends AppTest {

    /** Cada cláusula del filtro, sobre los 20 eventos locales y luego en el servidor, de tres en tres. */
    @Test
    public void cadaFiltroPaginaLocalYLuegoEnElServidor() {
        iniciarApp();
        esperar(() -> EventoDataManager.getInstance().getListaEventosRango(0, 30).size() == 20);
        Date ahora = new Date();
        // Desde: la ventana que lee uno de más retrocede, sin perder ni repetir eventos.
        assertEquals(asList(asList(16, 17, 18), asList(19, 20), asList(21, 22, 23),
                asList(24, 25)), paginas(dia(9), null, 0, 0, 0));
        // Hasta: incluye todo ese día, y el servidor recibe el mismo límite.
        assertEquals(asList(asList(1, 2, 3), asList(4), asList()),
                paginas(ahora, dia(2), 0, 0, 0));
        assertEquals(asList(asList(2, 8, 13), asList(19), asList(25)),
                paginas(ahora, null, 2, 0, 0));
        assertEquals(asList(asList(1, 12), asList(25)), paginas(ahora, null, 0, 1, 0));
        assertEquals(asList(asList(7, 18), asList(21)), paginas(ahora, null, 0, 0, 12));
    }

    /** Si la página del servidor falla, el listado se entera de que ya no hay fila de "cargar más". */
    @Test
    public void laPaginaFallidaDelServidorAvisaAlListado() {
        iniciarApp();
        esperar(() -> EventoDataManager.getInstance().getListaEventosRango(0, 30).size() == 20);
        server.stop();
        EventosAdapter adapter = new EventosAdapter(null, activity);
        int[] avisos = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                avisos[0]++;
            }
        });
        adapter.setFiltros(new Date(), null, 99, 0, 0);
        int antes = avisos[0];
        esperar(() -> EventosAdapter.CARGAR_MAS == 0);
        assertEquals(antes + 1, avisos[0]);
        assertEquals(0, adapter.getItemCount());
    }

    /** En los tres listados, la imagen que llega cuando su tarjeta ya muestra otro evento no se pone en ella. */
    @Test
    public void laImagenQueLlegaTardeNoCaeEnLaTarjetaReciclada() {
        iniciarApp();
        esperar(() -> EventoDataManager.getInstance().getListaEventosRango(0, 30).size() == 20);
        EventosPorUsuarioDataManager.getInstance().guardarEventoPorUsuarioLocal(EventoDataManager.getInstance().getEventoLocal(1));
        EventosPorUsuarioDataManager.getInstance().guardarEventoPorUsuarioLocal(EventoDataManager.getInstance().getEventoLocal(2));
        EventosAdapter todos = new EventosAdapter(null, activity);
        todos.setFiltros(new Date(), null, 0, 0, 0);
        for (RecyclerView.Adapter adapter : asList(todos, new EventosPreferenciasAdapter(null, activity),
                new MisEventosAdapter(null, activity))) {
            RecyclerView.ViewHolder tarjeta = adapter.createViewHolder(new FrameLayout(activity), EventosAdapter.ITEM);
            idle();
            int pedidas = server.count("/Containers");
            adapter.bindViewHolder(tarjeta, 0);
            while (server.count("/Containers") == pedidas) {
                dormir(20);
            }
            dormir(300);
            adapter.bindViewHolder(tarjeta, 1);
            // Corre solo la respuesta de la primera imagen.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(View.VISIBLE, tarjeta.itemView.findViewById(R.id.item_card_filtro_imagen).getVisibility());
            idle();
        }
    }

    /** Las páginas que muestra el listado con esos filtros, tocando "cargar más" hasta que desaparece. */
    private List<List<Integer>> paginas(Date desde, Date hasta, int sede, int tipo, int dependencia) {
        EventosAdapter adapter = new EventosAdapter(null, activity);
        adapter.setFiltros(desde, hasta, sede, tipo, dependencia);
        List<List<Integer>> paginas = new ArrayList<>();
        int vistos = 0;
        while (true) {
            List<Integer> pagina = new ArrayList<>();
            for (Evento evento : adapter.listaEventos.subList(vistos, adapter.listaEventos.size())) {
                pagina.add(evento.getId());
            }
            paginas.add(pagina);
            vistos = adapter.listaEventos.size();
            if (EventosAdapter.CARGAR_MAS == 0) {
                return paginas;
            }
            EventosAdapter.ViewHolder pie = adapter.createViewHolder(new FrameLayout(activity), EventosAdapter.ITEM_CARGAR_MAS);
            adapter.bindViewHolder(pie, adapter.getItemCount() - 1);
            pie.itemView.performClick();
            int antes = vistos;
            esperar(() -> adapter.listaEventos.size() != antes || EventosAdapter.CARGAR_MAS == 0);
        }
    }

    private static Date dia(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_YEAR, dias);
        dia.set(Calendar.HOUR_OF_DAY, 0);
        dia.set(Calendar.MINUTE, 0);
        dia.set(Calendar.SECOND, 0);
        dia.set(Calendar.MILLISECOND, 0);
        return dia.getTime();
    }
}
