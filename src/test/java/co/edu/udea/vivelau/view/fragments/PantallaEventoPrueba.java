package co.edu.udea.vivelau.view.fragments;

import android.support.v7.widget.RecyclerView;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Llega al detalle de un evento como lo hace el usuario: registro y toque de su tarjeta. */
abstract class PantallaEventoPrueba extends AppTest {

    /** Registra al usuario y toca la tarjeta de la posición dada. */
    void abrirDetalle(int posicion) {
        registrar();
        cargarHasta(posicion);
        int imagenes = server.count("/Containers");
        tocar(posicion);
        esperarLlamada("/Containers", imagenes + 2);
    }

    /** Toca "cargar más" hasta que la lista tenga la tarjeta de la posición dada. */
    void cargarHasta(int posicion) {
        RecyclerView lista = vista(R.id.rv_eventos);
        while (lista.getAdapter().getItemCount() <= posicion + 1) {
            int antes = lista.getAdapter().getItemCount();
            tocar(antes - 1);
            esperar(() -> lista.getAdapter().getItemCount() > antes);
        }
    }

    void tocar(int posicion) {
        RecyclerView lista = vista(R.id.rv_eventos);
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
