/*
 * ORMLite-mapped row linking a Usuario to a Vinculacion, along with the date of that link. Unlike
 * the sede and dependencia link rows it has no pertenece flag. Instead it carries a text saved
 * flag like Usuario's and has getters for both ends of the link. Reading a row also loads its
 * Usuario and Vinculacion through extra queries.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class VinculacionesPorUsuario {


    /**
     * Text rather than boolean, with "false" as the default in the column definition.
     */
    @DatabaseField(columnName = SAVED, defaultValue = "false")
    private String isSaved;

    @DatabaseField(columnName = ID, id = true)
    private Integer id;

    public static final String ID = "id";

    @DatabaseField(columnName = ID_USUARIO, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario   ;

    public static final String ID_USUARIO = "id_usuario";

    @DatabaseField(columnName = ID_VINCULACION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Vinculacion vinculacion;

    public static final String ID_VINCULACION = "id_vinculacion";

    @DatabaseField(columnName = FECHA_VINCULACION)
    private Date fechaVinculacion;

    public static final String FECHA_VINCULACION = "fecha_vinculacion";

    public static final String SAVED = "saved";


    public VinculacionesPorUsuario() {
    }

    /**
     * Returns the Integer unchanged, so it is null until an id is set.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Vinculacion getVinculacion() {
        return vinculacion;
    }

    public void setVinculacion(Vinculacion vinculacion) {
        this.vinculacion = vinculacion;
    }

    public void setFechaVinculacion(Date fechaVinculacion) {
        this.fechaVinculacion = fechaVinculacion;
    }

    public String getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(String isSaved) {
        this.isSaved = isSaved;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public Date getFechaVinculacion() {
        return fechaVinculacion;
    }
}
