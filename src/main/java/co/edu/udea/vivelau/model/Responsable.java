/*
 * Maps a row of the responsable table through ORMLite: an id assigned by the application and four
 * text columns (nombre, telefono, correo, pagina), each readable through a getter and set only by
 * ORMLite.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "responsable")
public class Responsable {

    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = NOMBRE)
    private String nombre;
    @DatabaseField(columnName = TELEFONO)
    private String telefono;
    @DatabaseField(columnName = CORREO)
    private String correo;
    @DatabaseField(columnName = PAGINA)
    private String pagina;

    /**
     * The annotations above take their column names from these constants, so editing one changes
     * the column its field maps to.
     */
    public static final String ID = "id";
    public static final String NOMBRE = "nombre";
    public static final String TELEFONO = "telefono";
    public static final String CORREO = "correo";
    public static final String PAGINA = "pagina";

    public Responsable() {
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public String getPagina() {
        return pagina;
    }
}
