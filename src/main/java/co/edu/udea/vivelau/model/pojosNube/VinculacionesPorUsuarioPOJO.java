package co.edu.udea.vivelau.model.pojosNube;

import java.util.Date;

/**
 * Forma en la que el servidor recibe y devuelve una vinculación por usuario: los ids viajan como
 * texto.
 */
public class VinculacionesPorUsuarioPOJO {

    private Date fechaVinculacion;
    private String idUsuario;
    private String idVinculacion;
    private String id;

    public VinculacionesPorUsuarioPOJO(Date fechaVinculacion, String idUsuario, String idVinculacion, String id) {
        this.fechaVinculacion = fechaVinculacion;
        this.idUsuario = idUsuario;
        this.idVinculacion = idVinculacion;
        this.id = id;
    }

    public Date getFechaVinculacion() {
        return fechaVinculacion;
    }

    public String getId() {
        return id;
    }

    public String getIdVinculacion() {
        return idVinculacion;
    }
}
