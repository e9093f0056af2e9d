/*
 * Opens the app's local SQLite file through OrmLite, creating one table per model class on first
 * use and, when the version on disk is lower than DATABASE_VERSION, dropping every table and
 * rebuilding them empty. Callers reach the tables only through the lazy getters, each of which
 * asks OrmLite for a DAO once and keeps it in a field. close shuts the connection and clears every
 * cached DAO, so the next getter call fetches a fresh one. The same fifteen entity classes appear
 * in onCreate, onUpgrade, the fields and close, so a new entity needs an entry in each of those
 * places.
 */
package co.edu.udea.vivelau.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.edu.udea.vivelau.model.Categoria;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.DependenciasPorUsuario;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.EventosPorUsuario;
import co.edu.udea.vivelau.model.Responsable;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.SedesPorUsuario;
import co.edu.udea.vivelau.model.TipoEntrada;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.model.TipoEventoPorUsuario;
import co.edu.udea.vivelau.model.User;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.Vinculacion;
import co.edu.udea.vivelau.model.VinculacionesPorUsuario;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Cuando la BD no exista, se deberá crear. Si cambia la versión de la BD, se eliminarán las tablas y se volverán a crear.
 *
 * @class DataBaseHelper
 * @extends OrmLiteSqliteOpenHelper
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Nombre de la base de datos que se va a crear o buscar
     */
    private static final String DATABASE_NAME = "vivelau_dababase_local.db";

    /**
     * Versión actual de la base de datos.
     */
    private static final int DATABASE_VERSION = 10;

    //Declaración de los objetos DAO para CRUD {/Create, Read, Update, Delete/}
    private Dao<Categoria, Integer> categoriaDao;
    /**
     * Each of these fields caches one DAO. It stays null until its getter first runs, and close
     * sets it back to null.
     */
    private Dao<Dependencia, Integer> dependenciaDao;
    private Dao<DependenciasPorUsuario, Integer> dependenciasPorUsuarioDao;
    private Dao<Evento, Integer> eventoDao;
    private Dao<EventosPorUsuario, Integer> eventosPorUsuarioDao;
    private Dao<Responsable, Integer> responsableDao;
    private Dao<Sede, Integer> sedeDao;
    private Dao<SedesPorUsuario, Integer> sedesPorUsuarioDao;
    private Dao<TipoEntrada, Integer> tipoEntradaDao;
    private Dao<TipoEvento, Integer> tipoEventoDao;
    private Dao<TipoEventoPorUsuario, Integer> tipoEventoPorUsuarioDao;
    private Dao<User, Integer> userDao;
    private Dao<Usuario, Integer> usuarioDao;
    private Dao<Vinculacion, Integer> vinculacionDao;
    private Dao<VinculacionesPorUsuario, Integer> vinculacionesPorUsuarioDao;

    /**
     * Constructor principal
     *
     * @param context <code>Context</code> contexto de la actividad a la que se inyecta la clase actual.
     */
    public DataBaseHelper(Context context) {
        // The null argument leaves cursor creation to the default factory. DATABASE_VERSION is
        // what triggers onUpgrade: a device that holds version 9 and opens this helper at version
        // 10 loses all of its local rows.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The single try covers all fifteen calls. An SQLException on, for example, the fourth
        // table (Evento) skips the remaining eleven. The error is logged and not rethrown, so the
        // helper carries on with only the tables already made.
        try {
            TableUtils.createTable(connectionSource, Categoria.class);
            TableUtils.createTable(connectionSource, Dependencia.class);
            TableUtils.createTable(connectionSource, DependenciasPorUsuario.class);
            TableUtils.createTable(connectionSource, Evento.class);
            TableUtils.createTable(connectionSource, EventosPorUsuario.class);
            TableUtils.createTable(connectionSource, Responsable.class);
            TableUtils.createTable(connectionSource, Sede.class);
            TableUtils.createTable(connectionSource, SedesPorUsuario.class);
            TableUtils.createTable(connectionSource, TipoEntrada.class);
            TableUtils.createTable(connectionSource, TipoEvento.class);
            TableUtils.createTable(connectionSource, TipoEventoPorUsuario.class);
            TableUtils.createTable(connectionSource, Usuario.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Vinculacion.class);
            TableUtils.createTable(connectionSource, VinculacionesPorUsuario.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(DataBaseHelper.class.getName(), "onCreate: No se pudo crear la base de datos", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The true flag makes dropTable ignore errors such as a missing table. An upgrade from a
        // database that lacks one of these tables therefore still reaches the recreate step.
        try {
            TableUtils.dropTable(connectionSource, Categoria.class, true);
            TableUtils.dropTable(connectionSource, Dependencia.class, true);
            TableUtils.dropTable(connectionSource, DependenciasPorUsuario.class, true);
            TableUtils.dropTable(connectionSource, Evento.class, true);
            TableUtils.dropTable(connectionSource, EventosPorUsuario.class, true);
            TableUtils.dropTable(connectionSource, Responsable.class, true);
            TableUtils.dropTable(connectionSource, Sede.class, true);
            TableUtils.dropTable(connectionSource, SedesPorUsuario.class, true);
            TableUtils.dropTable(connectionSource, TipoEntrada.class, true);
            TableUtils.dropTable(connectionSource, TipoEvento.class, true);
            TableUtils.dropTable(connectionSource, TipoEventoPorUsuario.class, true);
            TableUtils.dropTable(connectionSource, Usuario.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Vinculacion.class, true);
            TableUtils.dropTable(connectionSource, VinculacionesPorUsuario.class, true);

            // Rebuilding through onCreate keeps the creation list in one place. The new tables are
            // empty, so everything stored before the upgrade is gone until the data managers fill
            // the tables again.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            // Errors from the nested onCreate are caught inside onCreate itself. Only an exception
            // thrown while dropping can reach this handler, and it logs both version numbers, e.g.
            // 9 and 10.
            Log.e(DataBaseHelper.class.getName(), "onUpgrade: No se pudo actualizar la base de datos " + oldVersion + " a " + newVersion, e);
        }
    }

    /**
     * This lazy pattern is shared by all fifteen getters. The first call asks OrmLite's getDao for
     * the DAO and stores it, and later calls return the stored instance until close clears it. If
     * getDao throws, the SQLException goes to the caller and the field stays null, so the next
     * call tries again.
     */
    public Dao<Categoria, Integer> getCategoriaDao() throws SQLException {
        if (categoriaDao == null) {
            categoriaDao = getDao(Categoria.class);
        }
        return categoriaDao;
    }

    public Dao<Dependencia, Integer> getDependenciaDao() throws SQLException {
        if (dependenciaDao == null) {
            dependenciaDao = getDao(Dependencia.class);
        }
        return dependenciaDao;
    }

    public Dao<DependenciasPorUsuario, Integer> getDependenciasPorUsuarioDao() throws SQLException {
        if (dependenciasPorUsuarioDao == null) {
            dependenciasPorUsuarioDao = getDao(DependenciasPorUsuario.class);
        }
        return dependenciasPorUsuarioDao;
    }

    public Dao<Evento, Integer> getEventoDao() throws SQLException {
        if (eventoDao == null) {
            eventoDao = getDao(Evento.class);
        }
        return eventoDao;
    }

    public Dao<EventosPorUsuario, Integer> getEventosPorUsuarioDao() throws SQLException {
        if (eventosPorUsuarioDao == null) {
            eventosPorUsuarioDao = getDao(EventosPorUsuario.class);
        }
        return eventosPorUsuarioDao;
    }

    public Dao<Responsable, Integer> getResponsableDao() throws SQLException {
        if (responsableDao == null) {
            responsableDao = getDao(Responsable.class);
        }
        return responsableDao;
    }

    public Dao<Sede, Integer> getSedeDao() throws SQLException {
        if (sedeDao == null) {
            sedeDao = getDao(Sede.class);
        }
        return sedeDao;
    }

    public Dao<SedesPorUsuario, Integer> getSedesPorUsuarioDao() throws SQLException {
        if (sedesPorUsuarioDao == null) {
            sedesPorUsuarioDao = getDao(SedesPorUsuario.class);
        }
        return sedesPorUsuarioDao;
    }

    public Dao<TipoEntrada, Integer> getTipoEntradaDao() throws SQLException {
        if (tipoEntradaDao == null) {
            tipoEntradaDao = getDao(TipoEntrada.class);
        }
        return tipoEntradaDao;
    }

    public Dao<TipoEvento, Integer> getTipoEventoDao() throws SQLException {
        if (tipoEventoDao == null) {
            tipoEventoDao = getDao(TipoEvento.class);
        }
        return tipoEventoDao;
    }

    public Dao<TipoEventoPorUsuario, Integer> getTipoEventoPorUsuarioDao() throws SQLException {
        if (tipoEventoPorUsuarioDao == null) {
            tipoEventoPorUsuarioDao = getDao(TipoEventoPorUsuario.class);
        }
        return tipoEventoPorUsuarioDao;
    }

    /**
     * getUserDao serves the User table, which is a separate entity and table from Usuario behind
     * getUsuarioDao. Pick the getter that matches the model class the caller works with.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public Dao<Usuario, Integer> getUsuarioDao() throws SQLException {
        if (usuarioDao == null) {
            usuarioDao = getDao(Usuario.class);
        }
        return usuarioDao;
    }

    public Dao<Vinculacion, Integer> getVinculacionDao() throws SQLException {
        if (vinculacionDao == null) {
            vinculacionDao = getDao(Vinculacion.class);
        }
        return vinculacionDao;
    }

    public Dao<VinculacionesPorUsuario, Integer> getVinculacionesPorUsuarioDao() throws SQLException {
        if (vinculacionesPorUsuarioDao == null) {
            vinculacionesPorUsuarioDao = getDao(VinculacionesPorUsuario.class);
        }
        return vinculacionesPorUsuarioDao;
    }

    /**
     * Cierra la base de datos accediendo a super.close() y descargando los DAOs
     */
    @Override
    public void close() {
        // super.close() runs first to release the connection. The fields are then nulled so that
        // no DAO cached before close is handed out afterwards, and each getter calls getDao anew
        // on its next use.
        super.close();
        categoriaDao = null;
        dependenciaDao = null;
        dependenciasPorUsuarioDao = null;
        eventoDao = null;
        eventosPorUsuarioDao = null;
        responsableDao = null;
        sedeDao = null;
        sedesPorUsuarioDao = null;
        tipoEntradaDao = null;
        tipoEventoDao = null;
        tipoEventoPorUsuarioDao = null;
        userDao = null;
        usuarioDao = null;
        vinculacionDao = null;
        vinculacionesPorUsuarioDao = null;
    }

}
