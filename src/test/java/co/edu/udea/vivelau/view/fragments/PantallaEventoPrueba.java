package co.edu.udea.vivelau.view.fragments;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Llega al detalle de un evento como lo hace el usuario: registro y toque de su tarjeta. */
abstract class PantallaEventoPrueba extends ListadoEventosTest {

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
        while (eventos() <= posicion) {
            cargarMas();
        }
    }

    void tocar(int posicion) {
        tarjeta(posicion).performClick();
        idle();
    }

    static String fecha(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_YEAR, dias);
        return new SimpleDateFormat("dd-MMM-yyyy").format(dia.getTime());
    }
}
