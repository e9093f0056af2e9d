/*
 * ORMLite entity for table evento describing one event: dates, text fields, an image reference, a
 * link and five foreign references to other entities. Column names are public constants, so the
 * annotations and other code share one spelling. Most fields have only getters, so they are filled
 * by reflection, as ORMLite does when reading rows; only id, sede, dependencia and fechaGuardado
 * can be set directly.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "evento")
public class Evento {

    /**
     * Each constant is a column name; ID_ORGANIZADOR names the column that holds the Responsable
     * id, unlike the field name responsable.
     */
    public static final String ID = "id";
    public static final String FECHA_GUARDADO = "fecha_guardado";
    public static final String FECHA_INICIO = "fecha_inicio";
    public static final String FECHA_FIN = "fecha_fin";
    public static final String TITULO = "titulo";
    public static final String LUGAR = "lugar";
    public static final String DESCRIPCION = "descripcion";
    public static final String IMAGEN = "imagen";
    public static final String TIPO_ENTRADA = "tipo_entrada";
    public static final String SEDE = "sede";
    public static final String TIPO_EVENTO = "tipo_evento";
    public static final String DEPENDENCIA = "dependencia";
    public static final String ENLACE = "enlace";
    public static final String ID_ORGANIZADOR = "id_organizador";

    /**
     * Declared with id = true but not generated, so the id must be set before the row is created;
     * several new events left at the default 0 would share one key.
     */
    @DatabaseField(columnName = ID, id = true)
    private int id;

    @DatabaseField(columnName = FECHA_INICIO)
    private Date fechaInicio;

    @DatabaseField(columnName = FECHA_FIN)
    private Date fechaFin;

    /**
     * Separate from the event's own start and end dates, and the only date with a setter.
     */
    @DatabaseField(columnName = FECHA_GUARDADO)
    private Date fechaGuardado;

    @DatabaseField(columnName = TITULO)
    private String titulo;

    @DatabaseField(columnName = LUGAR)
    private String lugar;

    @DatabaseField(columnName = DESCRIPCION)
    private String descripcion;

    @DatabaseField(columnName = IMAGEN)
    private String imagen;

    /**
     * Reading an event also queries each auto-refreshed foreign object, so loading one Evento
     * costs up to five extra lookups.
     */
    @DatabaseField(columnName = TIPO_ENTRADA, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private TipoEntrada tipoEntrada;

    @DatabaseField(columnName = SEDE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Sede sede;

    @DatabaseField(columnName = TIPO_EVENTO, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private TipoEvento tipoEvento;

    @DatabaseField(columnName = DEPENDENCIA, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Dependencia dependencia;

    @DatabaseField(columnName = ENLACE)
    private String enlace;

    @DatabaseField(columnName = ID_ORGANIZADOR, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Responsable responsable;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public Evento() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getFechaInicio() {
        return this.fechaInicio;
    }

    public Date getFechaFin() {
        return this.fechaFin;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public String getLugar() {
        return this.lugar;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public String getImagen() {
        return this.imagen;
    }

    public TipoEntrada getTipoEntrada() {
        return this.tipoEntrada;
    }

    public Sede getSede() {
        return this.sede;
    }

    public void setSede(Sede sede) {
        this.sede = sede;
    }

    public TipoEvento getTipoEvento() {
        return this.tipoEvento;
    }

    public Dependencia getDependencia() {
        return this.dependencia;
    }

    public void setDependencia(Dependencia dependencia) {
        this.dependencia = dependencia;
    }

    public String getEnlace() {
        return this.enlace;
    }

    public Responsable getResponsable() {
        return this.responsable;
    }

    public Date getFechaGuardado() {
        return fechaGuardado;
    }

    public void setFechaGuardado(Date fechaGuardado) {
        this.fechaGuardado = fechaGuardado;
    }
}
