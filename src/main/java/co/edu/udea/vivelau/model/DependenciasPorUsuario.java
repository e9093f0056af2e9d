/*
 * ORMLite-mapped row linking one Usuario to one Dependencia, with a pertenece flag for whether the
 * user belongs to it. Each foreign field stores only the referenced id in its column, and the
 * referenced object is loaded in full when a row is read.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;

public class DependenciasPorUsuario {


    @DatabaseField(columnName = ID, id = true)
    private Integer id;

    public static final String ID = "id";

    @DatabaseField(columnName = ID_DEPENDENCIA, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Dependencia dependencia;

    public static final String ID_DEPENDENCIA = "id_dependencia";


    @DatabaseField(columnName = ID_USUARIO, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;

    public static final String ID_USUARIO = "id_usuario";

    /**
     * Package-private, and false for a new object until setPertenece runs.
     */
    @DatabaseField(columnName = PERTENECE)
    boolean pertenece;


    public static final String PERTENECE = "pertenece";

    public DependenciasPorUsuario() {
    }

    /**
     * Unboxes the Integer id, so calling this before an id is set throws NullPointerException.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Dependencia getDependencia() {
        return this.dependencia;
    }

    public void setDependencia(Dependencia dependencia) {
        this.dependencia = dependencia;
    }


    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void setPertenece(boolean pertenece) {
        this.pertenece = pertenece;
    }
    public boolean isPertenece(){
        return this.pertenece;
    }
}
