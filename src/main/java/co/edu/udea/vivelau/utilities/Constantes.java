package co.edu.udea.vivelau.utilities;

import android.support.v4.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tiene todas las constantes usadas en la aplicación y permite
 * tener un fácil acceso para no tener que estar definiendo
 * valores constantes de manera independiente.<br/>
 * <p/>
 * Para recordar los procesos de comunicación con el WebService, se tienen las
 * siguientes nomenclaturas:<br/>
 * <p/>
 * obtener: Nos permite hacer una llamada atravez de una petición GET de forma simple.<br/>
 * cargar: Nos permite hacer una llamada atravez del enfoque common (mas flexible por asi decirlo) de obtengo.<br/>
 * <p/>
 *
 */
public class Constantes extends Fragment {

    /**
     * Duración de la pantalla de introducción (Splash)
     */
    public static final int SPLASH_TIME = 3000;

    /**
     * Mostrar dialogo de desarrolladores
     */
    public static final int DIALOGO_DESARROLLADORES = 1;
    /**
     * Mostrar dialogo de licencias
     */
    public static final int DIALOGO_LICENCIAS = 2;
    /**
     * Acción para compartir evento a través de las diferentes apps
     */
    public static final int ID3 = 3;
    /**
     * Acción agregar favorito
     */
    public static final int ID4 = 4;
    /**
     * Acción eliminar favorito
     */
    public static final int ID5 = 5;
    /**
     * Descargar archivo diferente de imagen
     */
    public static final int ID6 = 6;
    /**
     * Mostrar imagen del evento
     */
    public static final int ID7 = 7;
    /**
     * Lanzar fragment para agregar un evento al calendario
     */
    public static final int ID8 = 8;
    /**
     * Mostrar el tiempo faltante para que inicie el evento
     */
    public static final int ID9 = 9;
    /**
     * Carga nuevos eventos
     */
    public static final int ID10 = 10;
    /**
     * Carga eventos buscados
     */
    public static final int ID12 = 12;
    /**
     * Carga eventos buscados próximos por ID tipo evento
     */
    public static final int ID13 = 13;

    /**
     * Cantidad que se agrega luego de darle siguiente a la lista de eventos
     */
    public static final int ID11 = 11;

    /**
     * Evento del tipo entrada libre con boleta
     */
    public static final int ENTRADA_LIBRE_CON_BOLETA = 2;
    /**
     * Evento del tipo entrada libre
     */
    public static final int ENTRADA_LIBRE = 1;
    /**
     * Evento del tipo pago
     */
    public static final int PAGO = 3;

    /**
     * Evento del tipo entrada libre con Inscripcion
     */
    public static final int ENTRADA_LIBRE_CON_INSCRIPCION = 4;

    /**
     * Cantidad de eventos se mostraran en el slider
     */
    public static final int CANTIDAD_EVENTOS_LISTA = 3;
    /**
     * Cantidad de eventos que se obtendrán por cada load
     */
    public static final int CANTIDAD_EVENTOS_DESCARGA = 20;

    /**
     * This is a larger batch than CANTIDAD_EVENTOS_DESCARGA, which is 20 per load.
     */
    public static final int CANTIDAD_EVENTOS_PREFERENCIAS= 50;

    /**
     * Mostrar en el horario
     */
    public static final SimpleDateFormat HOUR_FORMATTER = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    /**
     * Mostrar en la fecha
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

    /**
     * Date only, with no time part, unlike DATE_FORMAT, which carries time and a literal Z.
     */
    public static final SimpleDateFormat DATE_FORMATTER_SERVICE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Mostrar en la fecha
     */
    public static final SimpleDateFormat SHORT_DATE_FORMATTER = new SimpleDateFormat("dd-MMM", Locale.getDefault());

    /**
     * Formato de la fecha
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Url de las pagina de politicas
     */
    public static final String URL_POLITICAS = "http://vivelaudea.udea.edu.co:8080/web/#/politicas";

    /**
     * Directorio donde se guardan las imágenes de los eventos
     */
    public final static String DIRECTORY_VIVE_LA_UDEA ="Vive la UdeA";

    /**
     * Plain string keys. Code that writes a value and code that reads it must use the same
     * constant.
     */
    public static final String ID_EVENTO ="idEvento";
    public static final String ID_SEDE ="idSede";
    public static final String ID_TIPO_EVENTO ="idTipoEvento";
    public static final String ID_DEPENDENCIA ="idDependencia";
    public static final String FECHA_DESDE ="fechaDesde";
    public static final String FECHA_HASTA ="fechaHasta";



    /**
     * numeroDias may be negative. Calendar.add carries into month and year, so 31 Dec plus 1 gives
     * 1 Jan of the next year.
     */
    public static Date sumarDiaAFecha(Date fecha, int numeroDias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, numeroDias);
        return calendar.getTime();
    }

    /**
     * Reinterpreta la fecha &amp; hora local como si estuviera en UTC
     * @param fecha fecha a convertir
     * @return la fecha convertida, o la original si no se pudo convertir
     */
    public static Date cambiarFecha(Date fecha){

        // Formats in the device's default time zone. Milliseconds are dropped because the pattern
        // has no SSS.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String date = parser.format(fecha);

        // The zone changes only after formatting, so the same digits are parsed back as UTC.
        // Example in UTC-5: 10:00 local becomes 10:00 UTC, which shows as 05:00 local.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        parser.setTimeZone(utc);

        // On a parse failure the original Date is returned unchanged.
        try {
            fecha = parser.parse(date);
        } catch (ParseException e) {

        }

        return fecha;
    }

}
