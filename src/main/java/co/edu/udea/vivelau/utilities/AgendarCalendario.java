package co.edu.udea.vivelau.utilities;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;

import co.edu.udea.vivelau.model.Evento;

import java.util.Calendar;

/**
 * Permite agendar un evento en el calendario del dispositivo
 */
public class AgendarCalendario extends Fragment {

    /**
     * Obtiene datos de un evento de vivelau y añade ese evento al calendario del dispositivo utilizando Intent
     * @param evento encontrado en ViveLaU Object
     * @return Intent para insertar el evento en el calendario
     */
    public static Intent añadirEventoACalendario(Evento evento) {
        // Calendar only converts each Date to epoch millis. Both begin and end pass through
        // cambiarFecha, so the device's local wall-clock time is read as UTC.
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        cal.setTime(Constantes.cambiarFecha(evento.getFechaInicio()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
        cal.setTime(Constantes.cambiarFecha(evento.getFechaFin()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.TITLE, evento.getTitulo());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, evento.getDescripcion());
        // getSede() must not be null here, or building the intent fails.
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, evento.getSede().getDireccion());
        return intent;
    }
}
