/*
 * Declares the REST calls the app makes as Retrofit method signatures. Each annotation gives the
 * HTTP verb and the relative path, and each method returns nothing: the parsed result or the
 * failure goes to the Callback passed last. GET calls read catalogs, events and a single venue,
 * while POST calls send a body object and receive the saved object back. The filter[...] keys in
 * the query strings carry server-side ordering, related-record includes, paging and where clauses.
 */
package co.edu.udea.vivelau.utilities.rest;

import co.edu.udea.vivelau.model.Categoria;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.DependenciasPorUsuario;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.PreferenciasUsuarioInfo;
import co.edu.udea.vivelau.model.Responsable;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.SedesPorUsuario;
import co.edu.udea.vivelau.model.TipoEntrada;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.model.User;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.Vinculacion;
import co.edu.udea.vivelau.model.pojosNube.VinculacionesPorUsuarioPOJO;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Utilidades para realizar todas las requests en restful
 */

public interface ViveLaUInterface {

    /**
     * Ordering by nombre is fixed in the path, so callers receive the list already sorted without
     * passing any parameter.
     */
    @GET("/TipoEventos?filter[order]=nombre")
    void getTodosTiposEvento(Callback<List<TipoEvento>> cb);

    @GET("/Dependencia?filter[order]=nombre")
    void getTodasLasDependencias(Callback<List<Dependencia>> cb);

    @GET("/Vinculacions?filter[order]=nombre")
    void getTodasLasVinculaciones(Callback<List<Vinculacion>> cb);

    @GET("/Sedes")
    void getTodasLasSedes(Callback<List<Sede>> cb);

    @GET("/TipoEntradas")
    void getTiposEntrada(Callback<List<TipoEntrada>> cb);

    @GET("/Categoria?filter[order]=nombre")
    void getTodasLasCategorias(Callback<List<Categoria>> cb);

    @GET("/Eventos")
    void getEventos(@Query("filter[include]=dependencia&filter[include]=tipoEvento&filter[include]=responsable&filter[include]=sede&filter[include]=tipoEntrada&filter[order]=fechaInicio&filter[limit]") int filter,
                @Query("filter[where][and][0][idEstado]=1&filter[where][and][1][fechaInicio][gte]") String fecha, Callback<List<Evento>> cb);
    /**
     * page fills filter[skip], which counts events rather than pages. With filter 20 and page 40,
     * the server returns events 41 to 60 from fecha onward.
     */
    @GET("/Eventos")
    void getEventosRango(@Query("filter[order]=fechaInicio&filter[limit]") int filter,
                    @Query("filter[include]=dependencia&filter[include]=tipoEvento&filter[include]=responsable&filter[include]=sede&filter[include]=tipoEntrada&filter[skip]") int page,
                    @Query("filter[where][and][0][idEstado]=1&filter[where][and][1][fechaInicio][gte]") String fecha, Callback<List<Evento>> cb);
    /**
     * The where clauses are indexed 0 to 5 and combined with AND, and fechaHasta is an exclusive
     * upper bound. The Object ids may be null: Retrofit leaves out a query parameter whose value
     * is null, so passing null for idSede removes that condition instead of matching nothing.
     */
    @GET("/Eventos")
    void getEventosFiltro(@Query("filter[order]=fechaInicio&filter[limit]") int limit,
                          @Query("filter[include]=dependencia&filter[include]=tipoEvento&filter[include]=responsable&filter[include]=sede&filter[include]=tipoEntrada&filter[skip]") int skip,
                          @Query("filter[where][and][0][idEstado]=1&filter[where][and][1][fechaInicio][gte]") String fechaDesde,
                          @Query("filter[where][and][2][fechaInicio][lt]") String fechaHasta,
                          @Query("filter[where][and][3][idSede]") Object idSede,
                          @Query("filter[where][and][4][idTipo]") Object idTipoEvento,
                          @Query("filter[where][and][5][idDependencia]") Object idDependencia,
                          Callback<List<Evento>> cb);

    /**
     * Fetches one event by the id in the path, with the same related records included as the list
     * calls.
     */
    @GET("/Eventos/{id}?filter[include]=dependencia&filter[include]=tipoEvento&filter[include]=sede&filter[include]=responsable&filter[include]=tipoEntrada")
    void getEvento(@Path("id") int id, Callback<Evento> cb);

    @GET("/Eventos/{id}/responsable")
    void getResponsableEvento(@Path("id") int id, Callback<Responsable> cb);

    @GET("/Sedes/{id}")
    void getSede(@Path("id") int id, Callback<Sede> cb);

    @POST("/Usuarios/creaUnico")
    void crearUsuario(@Body Usuario usuario, Callback<Usuario> cb);

    @POST("/Users/login")
    void getToken(@Body User usuario, Callback<User> cb);

    /**
     * The Response callback receives the raw bytes of the named file rather than a parsed object.
     */
    @GET("/Containers/galeria/download/{imagen}")
    void descargarImagen(@Path("imagen") String nombreImagen, Callback<Response> cb);

    @POST("/DependenciasPorUsuarios")
    void crearDependenciasPorUsuario(@Body DependenciasPorUsuario dependenciasPorUsuario, Callback<DependenciasPorUsuario> cb);

    @POST("/VinculacionesPorUsuarios")
    void crearVinculacionesPorUsuario(@Body VinculacionesPorUsuarioPOJO vinculacionesPorUsuario, Callback<VinculacionesPorUsuarioPOJO> cb);

    @POST("/SedesPorUsuarios")
    void crearSedesPorUsuario(@Body SedesPorUsuario sedesPorUsuario, Callback<SedesPorUsuario> cb);

    @GET("/PreferenciasUsuarios/informacion")
    void getPreferenciasUsuariosInformacion(Callback<PreferenciasUsuarioInfo> cb);
}
