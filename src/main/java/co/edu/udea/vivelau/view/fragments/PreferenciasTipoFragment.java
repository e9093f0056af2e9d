/*
 * Shows one list of preference choices (event types, campuses or dependencies) in a RecyclerView
 * and stores each toggle locally. The two-argument constructor sets idFragment, which picks the
 * list, and tipo, which goes only to the event-type and dependency adapters. onViewCreated finds
 * the RecyclerView and then calls cargarpreferencias, which installs the matching adapter and
 * passes this fragment to it as the item listener. The three click callbacks save an item when it
 * is selected and delete it otherwise, each through its own singleton data manager.
 */
package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.managers.DependenciasPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoPorUsuarioDataManager;
import co.edu.udea.vivelau.view.adapters.PreferenciasDependenciaAdapter;
import co.edu.udea.vivelau.view.adapters.PreferenciasSedeAdapter;
import co.edu.udea.vivelau.view.adapters.PreferenciasTipoEventoAdapter;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;
import co.edu.udea.vivelau.view.interfaces.OnItemDependenciaListener;
import co.edu.udea.vivelau.view.interfaces.OnItemSedeListener;
import co.edu.udea.vivelau.view.interfaces.OnItemTipoEventoListener;

/**
 * Fragment utilizado para trabajar con el manejo de las preferencias de los
 * estudiantes por tipo de evento, sede o dependencia.
 *
 */
public class PreferenciasTipoFragment extends BaseFragment implements OnItemTipoEventoListener, OnItemDependenciaListener,
                                                                      OnItemSedeListener {

    /**
     * These fields are static, so every instance of this fragment shares one adapter per list
     * kind, and each cargarpreferencias call replaces the adapter for its kind.
     */
    private static PreferenciasTipoEventoAdapter preferenciasTipoAdapter = null;
    private static PreferenciasSedeAdapter preferenciasSedeAdapter = null;
    private static PreferenciasDependenciaAdapter preferenciasDependenciaAdapter = null;
    private RecyclerView rvpreferencias;
    /**
     * Singletons are fetched when the fragment object is built; only the click callbacks below use
     * them.
     */
    private DependenciasPorUsuarioDataManager dependenciaInstance = DependenciasPorUsuarioDataManager.getInstance();
    private SedesPorUsuarioDataManager sedeInstance = SedesPorUsuarioDataManager.getInstance();
    private TipoEventoPorUsuarioDataManager tipoEventoInstance = TipoEventoPorUsuarioDataManager.getInstance();

    /**
     * Compared in cargarpreferencias against the ID constants of the event, campus and dependency
     * preference fragments.
     */
    private int idFragment;
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int tipo = 0;

    public PreferenciasTipoFragment(){

    }

    public PreferenciasTipoFragment(int idFragment, int tipo){
        this.idFragment = idFragment;
        this.tipo = tipo;
    }

    @Override
    void sincronizarConActivity() {
        // The cast throws ClassCastException if the hosting activity does not implement
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_preferencias, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvpreferencias = view.findViewById(R.id.rv_preferencias);
        rvpreferencias.setLayoutManager(layoutManager);
        // Must follow the assignment of rvpreferencias, since cargarpreferencias calls setAdapter
        // on it.
        cargarpreferencias();

    }
    public void cargarpreferencias() {
        // 4: tipo de evento, 5: sede, 7: dependencia
        switch (idFragment){
            case PreferenciasEventoFragment.ID:
                preferenciasTipoAdapter = new PreferenciasTipoEventoAdapter(this, tipo);
                rvpreferencias.setAdapter(preferenciasTipoAdapter);
                break;
            case PreferenciasSedeFragment.ID:
                preferenciasSedeAdapter = new PreferenciasSedeAdapter(this);
                rvpreferencias.setAdapter(preferenciasSedeAdapter);
                break;
            case PreferenciasDependenciaFragment.ID:
                preferenciasDependenciaAdapter = new PreferenciasDependenciaAdapter(this, tipo);
                rvpreferencias.setAdapter(preferenciasDependenciaAdapter);
                break;
        }

        rvpreferencias.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void onItemDependenciaClick(Dependencia dependencia, Boolean seleccionado) {
        // seleccionado is unboxed here, so a null value throws NullPointerException. For example,
        // true saves the dependency and false removes it from the user's local choices.
        if(seleccionado){
            dependenciaInstance.guardarDependenciaPorUsuarioLocal(dependencia);
        } else {
            dependenciaInstance.eliminarDependenciaPorUsuarioLocal(dependencia);
        }

    }

    @Override
    public void onItemSedeClick(Sede sede, Boolean seleccionado) {
        // Same save-or-delete rule as for dependencies, applied to campuses.
        if(seleccionado){
            sedeInstance.guardarSedePorUsuarioLocal(sede);
        } else {
            sedeInstance.eliminarSedePorUsuarioLocal(sede);
        }

    }

    @Override
    public void onItemTipoEventoClick(TipoEvento tipoEvento, Boolean seleccionado) {
        // Same save-or-delete rule, applied to event types.
        if(seleccionado){
            tipoEventoInstance.guardarTipoEventoPorUsuarioLocal(tipoEvento);
        } else {
            tipoEventoInstance.eliminarTipoEventoPorUsuarioLocal(tipoEvento);
        }

    }

}
