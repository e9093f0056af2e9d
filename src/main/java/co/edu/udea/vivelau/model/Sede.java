/*
 * Maps a row of the sede table through ORMLite: an application-assigned id, a name and an address,
 * filled in by ORMLite when rows are read.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sede")
public class Sede {

    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = NOMBRE)
    private String nombre;
    @DatabaseField(columnName = DIRECCION)
    private String direccion;

    public static final String ID = "id";
    public static final String NOMBRE = "nombre";
    public static final String DIRECCION = "direccion";

    /**
     * ORMLite creates each row object with this no-argument constructor before it fills the
     * fields.
     */
    public Sede() {
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }
}
