/*
 * Shows a list of events in a RecyclerView whose rows come from EventosPreferenciasAdapter, and
 * opens an event's detail screen when a row is tapped. newInstance copies the filter values from
 * its Bundle into static fields shared by every instance, then returns a new fragment.
 * onViewCreated finds the list and calls cargarEventos, which attaches a fresh adapter and makes
 * the list visible. The static list reference lets quitarCargarMas hide the list from outside the
 * instance, and onDestroyView clears it.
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
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.adapters.EventosPreferenciasAdapter;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;
import co.edu.udea.vivelau.view.interfaces.OnItemEventoListener;

import java.util.Calendar;
import java.util.Date;

public class VerEventosPreferenciasFragment extends BaseFragment implements OnItemEventoListener
{
    public static final int ID = 9;

    /**
     * This is static so that the static quitarCargarMas can reach it. It holds the view of the
     * most recently created instance, until that view is destroyed.
     */
    private static RecyclerView rvEventos;

    private EventosPreferenciasAdapter eventosPreferenciasAdapter;

    /**
     * Static, so values set by newInstance persist across instances. A null Bundle leaves the
     * previous values in place, and a key absent from the Bundle reads as 0 through getInt.
     */
    static int idDependencia = 0;
    static int idSede = 0;
    static int idTipoEvento = 0;
    /**
     * Starts as the moment the class was loaded, until newInstance overwrites it; getSerializable
     * gives null when the Bundle lacks the key.
     */
    static Date fechaDesde = Calendar.getInstance().getTime();
    static Date fechaHasta = null;


    public static VerEventosPreferenciasFragment newInstance(Bundle parametros)
    {
        if(parametros != null)
        {
            fechaDesde = (Date) parametros.getSerializable(Constantes.FECHA_DESDE);
            fechaHasta = (Date) parametros.getSerializable(Constantes.FECHA_HASTA);
            idSede = parametros.getInt(Constantes.ID_SEDE);
            idDependencia = parametros.getInt(Constantes.ID_DEPENDENCIA);
            idTipoEvento = parametros.getInt(Constantes.ID_TIPO_EVENTO);
        }

        return new VerEventosPreferenciasFragment();
    }

    @Override
    void sincronizarConActivity() {
        // The cast throws ClassCastException if the host activity does not implement
        // OnFragmentInteractionListener; mListener is what onItemEventoClick uses to switch
        // screens.
        mListener = (OnFragmentInteractionListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_listado_eventos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvEventos = view.findViewById(R.id.rv_eventos);

        // Kept hidden until cargarEventos has attached the adapter.
        rvEventos.setVisibility(View.GONE);

        rvEventos.setLayoutManager(layoutManager);

        cargarEventos();
    }

    /**
     * Needs rvEventos to be set, so it can only run after onViewCreated. Each call replaces the
     * previous adapter and layout manager with new ones.
     */
    public void cargarEventos() {
        eventosPreferenciasAdapter = new EventosPreferenciasAdapter(this, getContext());
        rvEventos.setAdapter(eventosPreferenciasAdapter);
        rvEventos.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvEventos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemEventoClick(Evento evento, View view, int position)
    {
        Bundle parametros = new Bundle();

        parametros.putInt(Constantes.ID_EVENTO, evento.getId());
        // The receiving fragment must read the id under the same Constantes.ID_EVENTO key.
        mListener.setFragment(DetalleEventoFragment.ID, parametros, true);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Released, so the static field doesn't keep the destroyed view and its activity.
        rvEventos = null;
    }

    public static void quitarCargarMas()
    {
        // The null check covers calls made before any view exists or after onDestroyView.
        if(rvEventos != null)
        {
            rvEventos.setVisibility(View.GONE);
        }
    }
}
