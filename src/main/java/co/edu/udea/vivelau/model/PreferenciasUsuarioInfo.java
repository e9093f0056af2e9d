/*
 * Plain holder of six lists of model objects, readable only through getters. With no setters or
 * constructor arguments, the lists stay null unless they are filled by reflection.
 */
package co.edu.udea.vivelau.model;

import java.util.List;

public class PreferenciasUsuarioInfo {


    private List<Sede> sedes;
    private List<Vinculacion> vinculaciones;
    /**
     * Both unidades and dependencias hold Dependencia objects, but they are kept as separate
     * lists.
     */
    private List<Dependencia> unidades;
    private List<Dependencia> dependencias;
    private List<Categoria> categorias;
    private List<TipoEvento> tiposEventos;

    public PreferenciasUsuarioInfo() {
    }

    public List<Sede> getSedes() {
        return this.sedes;
    }

    public List<Vinculacion> getVinculaciones() {
        return this.vinculaciones;
    }

    public List<Dependencia> getUnidades() {
        return this.unidades;
    }

    public List<Dependencia> getDependencias() {
        return this.dependencias;
    }

    public List<Categoria> getCategorias() {
        return this.categorias;
    }

    public List<TipoEvento> getTiposEventos() {
        return this.tiposEventos;
    }
}
