/*
 * Maps a row of the categoria table through ORMLite: an id that the application assigns rather
 * than the database generating, and a name, both exposed only through getters.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "categoria")
public class Categoria {

    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = NOMBRE)
    private String nombre;

    public static final String ID = "id";
    public static final String NOMBRE = "nombre";

    public Categoria() {
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
