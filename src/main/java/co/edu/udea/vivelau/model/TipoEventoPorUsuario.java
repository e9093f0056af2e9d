/*
 * Links one TipoEvento to one Usuario as a row with a database-generated id. Without
 * @DatabaseTable, ORMLite names the table after the class, and each link column holds the
 * referenced object's id.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;

public class TipoEventoPorUsuario {

    @DatabaseField(columnName = ID, generatedId = true)
    private Integer id;

    public static final String ID = "id";

    /**
     * foreignAutoRefresh loads the full TipoEvento, including its name, whenever this row is
     * queried.
     */
    @DatabaseField(columnName = ID_TIPO_EVENTO, foreign = true, foreignAutoRefresh = true)
    private TipoEvento tipoEvento;

    public static final String ID_TIPO_EVENTO = "id_tipo_evento";

    @DatabaseField(columnName = ID_USUARIO, foreign = true, foreignAutoRefresh = true)
    private Usuario usuario;

    public static final String ID_USUARIO = "id_usuario";

    public TipoEventoPorUsuario() {
    }

    public TipoEvento getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(TipoEvento tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
