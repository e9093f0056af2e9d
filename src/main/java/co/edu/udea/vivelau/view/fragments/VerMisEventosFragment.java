/*
 * Shows the events list fed by MisEventosAdapter and opens the detail fragment for a tapped event.
 * onViewCreated finds the RecyclerView and hands off to cargarEventos, which builds the adapter
 * with this fragment as its click listener. The adapter then calls onItemEventoClick, which sends
 * the event id through the activity listener. Unlike the preferences list, the list reference here
 * belongs to the instance, and the fragment takes no parameters.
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
import co.edu.udea.vivelau.view.adapters.MisEventosAdapter;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;
import co.edu.udea.vivelau.view.interfaces.OnItemEventoListener;

public class VerMisEventosFragment extends BaseFragment implements OnItemEventoListener
{
    public static final int ID = 12;

    /**
     * The list of this instance's view.
     */
    private RecyclerView rvEventos;

    private MisEventosAdapter misEventosAdapter;


    public static VerMisEventosFragment newInstance()
    {
        return new VerMisEventosFragment();
    }



    @Override
    void sincronizarConActivity() {
        // The cast throws ClassCastException if the host activity does not implement
        // OnFragmentInteractionListener.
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

        // Hidden here and shown again at the end of cargarEventos.
        rvEventos.setVisibility(View.GONE);
        rvEventos.setLayoutManager(layoutManager);

        cargarEventos();
    }

    /**
     * Must run after onViewCreated because it dereferences rvEventos. Calling it again rebuilds
     * the list from a new MisEventosAdapter.
     */
    public void cargarEventos() {
        misEventosAdapter = new MisEventosAdapter(this, getContext());
        rvEventos.setAdapter(misEventosAdapter);
        rvEventos.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvEventos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemEventoClick(Evento evento, View view, int position)
    {
        Bundle parametros = new Bundle();

        parametros.putInt(Constantes.ID_EVENTO, evento.getId());
        // The event id is passed under Constantes.ID_EVENTO, the same key the other event lists use.
        mListener.setFragment(DetalleEventoFragment.ID, parametros, true);
    }

}
