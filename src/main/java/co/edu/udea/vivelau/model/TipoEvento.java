/*
 * Maps a row of the tipo_evento table through ORMLite: an application-assigned id, a name and the
 * id of the category it belongs to.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tipo_evento")
public class TipoEvento {

    @DatabaseField(columnName = ID, id = true)
    private int id;
    @DatabaseField(columnName = NOMBRE)
    private String nombre;
    /**
     * This is a plain int column, not a foreign Categoria, so reading a type never loads its
     * category object.
     */
    @DatabaseField(columnName = ID_CATEGORIA)
    private int idCategoria;

    public static final String ID = "id";
    public static final String NOMBRE = "nombre";
    public static final String ID_CATEGORIA = "id_categoria";

    public TipoEvento() {
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public int getIdCategoria() {
        return idCategoria;
    }
}
