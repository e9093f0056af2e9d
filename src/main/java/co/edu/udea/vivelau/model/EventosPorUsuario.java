/*
 * Links one Evento to one Usuario as a row whose id the database generates. There is no
 * @DatabaseTable, so ORMLite derives the table name from the class name. Each link column stores
 * the referenced object's id.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;

public class EventosPorUsuario {

    @DatabaseField(columnName = ID, generatedId = true)
    private Integer id;

    public static final String ID = "id";

    /**
     * foreignAutoRefresh makes ORMLite load the whole Evento when this row is read, not just its
     * id.
     */
    @DatabaseField(columnName = ID_EVENTO, foreign = true, foreignAutoRefresh = true)
    private Evento evento;

    public static final String ID_EVENTO = "id_evento";

    @DatabaseField(columnName = ID_USUARIO, foreign = true, foreignAutoRefresh = true)
    private Usuario usuario;

    public static final String ID_USUARIO = "id_usuario";

    public EventosPorUsuario() {
    }

    public Evento getEvento() {
        return evento;
    }

    public void setEvento(Evento evento) {
        this.evento = evento;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
