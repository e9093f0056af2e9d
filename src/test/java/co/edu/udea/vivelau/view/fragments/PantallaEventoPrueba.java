package co.edu.udea.vivelau.view.fragments;

import android.support.v7.widget.RecyclerView;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Llega al detalle de un evento como lo hace el usuario: registro y toque de su tarjeta. */
abstract class PantallaEventoPrueba extends AppTest {

    /** Registra al usuario y toca la tarjeta de la posición dada, con "cargar más" hasta tenerla. */
    void abrirDetalle(int posicion) {
        registrar();
        RecyclerView lista = vista(R.id.rv_eventos);
        while (lista.getAdapter().getItemCount() <= posicion + 1) {
            int antes = lista.getAdapter().getItemCount();
            tocar(lista, antes - 1);
            esperar(() -> lista.getAdapter().getItemCount() > antes);
        }
        int imagenes = server.count("/Containers");
        tocar(lista, posicion);
        esperarLlamada("/Containers", imagenes + 2);
    }

    private void tocar(RecyclerView lista, int posicion) {
        lista.scrollToPosition(posicion);
        idle();
        lista.findViewHolderForAdapterPosition(posicion).itemView.performClick();
        idle();
    }

    static String fecha(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_YEAR, dias);
        return new SimpleDateFormat("dd-MMM-yyyy").format(dia.getTime());
    }
}
