/*
 * Maps a row of the tipo_entrada table through ORMLite: an id assigned by the application and a
 * name, both readable only through getters.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tipo_entrada")
public class TipoEntrada {

    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = NOMBRE)
    private String nombre;

    public static final String ID = "id";
    public static final String NOMBRE = "nombre";

    public TipoEntrada() {
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
