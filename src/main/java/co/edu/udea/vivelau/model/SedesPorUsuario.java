/*
 * ORMLite-mapped row linking a Usuario to a Sede with a pertenece flag, shaped like
 * DependenciasPorUsuario. Both foreign fields are auto-created on save and auto-refreshed on read.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;

public class SedesPorUsuario {

    public static final String ID = "id";

    /**
     * getId returns this Integer as is, so an unset id comes back as null instead of throwing.
     */
    @DatabaseField(columnName = ID, id = true)
    Integer id;

    public static final String ID_USUARIO = "id_usuario";

    @DatabaseField(columnName = ID_USUARIO, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;

    public static final String ID_SEDE = "id_sede";

    @DatabaseField(columnName = ID_SEDE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Sede sede;

    public static final String PERTENECE = "pertenece";

    /**
     * Package-private, and a new object reports false until setPertenece is called.
     */
    @DatabaseField(columnName = PERTENECE)
    boolean pertenece;


    public SedesPorUsuario() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Sede getSede() {
        return this.sede;
    }

    public void setSede(Sede sede) {
        this.sede = sede;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void setPertenece(boolean pertenece) {
        this.pertenece = pertenece;
    }

    public boolean isPertenece() {
        return this.pertenece;
    }


}
