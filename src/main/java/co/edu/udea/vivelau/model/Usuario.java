/*
 * ORMLite entity for table usuario holding a user's id, name, email and creation date, plus a
 * saved flag. SedesPorUsuario, DependenciasPorUsuario and VinculacionesPorUsuario rows reference
 * it through their id_usuario column.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "usuario")
public class Usuario {


    /**
     * Stored as text with the column default "false", so callers set and compare strings rather
     * than a boolean.
     */
    @DatabaseField(columnName = SAVED, defaultValue = "false")
    private String isSaved;

    /**
     * Not generated, so the id must be assigned before the row is created.
     */
    @DatabaseField(columnName = ID, id = true)
    private Integer id;

    public static final String ID = "id";

    @DatabaseField(columnName = NOMBRE)
    private String nombre;

    public static final String NOMBRE = "nombre";

    @DatabaseField(columnName = CORREO)
    private String correo;

    public static final String CORREO = "correo";

    @DatabaseField(columnName = FECHA_CREACION)
    private Date fechaCreacion;

    public static final String FECHA_CREACION = "fecha_creacion";


    public  static final String SAVED = "saved";

    public Usuario() {

    }

    /**
     * Unboxes id, so this throws NullPointerException if no id has been set.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(String isSaved) {
        this.isSaved = isSaved;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCorreo() {
        return correo;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
}
