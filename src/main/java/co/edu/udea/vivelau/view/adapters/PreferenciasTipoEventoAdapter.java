/*
 * Lists the event types of one category as checkable rows under a select-all header, with saved
 * choices kept through TipoEventoPorUsuarioDataManager. The category given at construction selects
 * both the types shown and the saved choices counted. Each bind re-reads the saved choices for
 * that category. A checkbox change goes to the OnItemTipoEventoListener, and cantidadSeleccionada
 * then recounts, sets the header flag and rebinds every row.
 */
package co.edu.udea.vivelau.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.managers.TipoEventoDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoPorUsuarioDataManager;
import co.edu.udea.vivelau.view.fragments.PreferenciasTipoFragment;
import co.edu.udea.vivelau.view.interfaces.OnItemTipoEventoListener;

import java.util.ArrayList;
import java.util.List;

public class PreferenciasTipoEventoAdapter extends RecyclerView.Adapter<PreferenciasViewHolder> {
    /**
     * Stored types for this category, replaced on each bind; estaGuardadoLocal reads it and needs
     * a bind to have happened first.
     */
    protected List<TipoEvento> tipoEventosUsuario;
    private boolean todo = false;
    /**
     * Number of stored types in this category, shown in the header row.
     */
    private int cantidadGuardada = 0;
    protected List<TipoEvento> listaTiposEvento = new ArrayList<>();
    protected OnItemTipoEventoListener onItemTipoEventoListener;
    /**
     * Kept so each bind and recount queries the same category the list was built from.
     */
    private int categoria;


    public PreferenciasTipoEventoAdapter(OnItemTipoEventoListener listener, int tipo) {
        onItemTipoEventoListener = listener;
        categoria = tipo;
        cargarPreferencias(tipo);

    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public PreferenciasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preferencias,parent,false);
        return new PreferenciasViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final PreferenciasViewHolder holder, int position) {
        // Re-read per bind so check marks reflect storage, including changes made by select all.
        tipoEventosUsuario = TipoEventoPorUsuarioDataManager.getInstance().getTipoEventosPorUsuarioPorCategoria(categoria);

        if(position!=0) {
            // The header occupies row 0, so row p maps to list index p-1.
            final TipoEvento tipoEvento = listaTiposEvento.get(position-1);
            holder.tituloPreferencia.setText(tipoEvento.getNombre());
            if(estaGuardadoLocal(tipoEvento))
                holder.check.setChecked(true);
            else
                holder.check.setChecked(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the box by hand and reports the new state.
                    if (holder.check.isChecked()) {
                        holder.check.setChecked(false);
                        onItemTipoEventoListener.onItemTipoEventoClick(tipoEvento, false);
                    }
                    else {
                        holder.check.setChecked(true);
                        onItemTipoEventoListener.onItemTipoEventoClick(tipoEvento, true);
                    }
                    cantidadSeleccionada();
                }
            });
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when this runs, so isChecked() is the new state.
                    onItemTipoEventoListener.onItemTipoEventoClick(tipoEvento, holder.check.isChecked());
                    cantidadSeleccionada();
                }
            });
        }
        holder.checkTodo.setChecked(todo);
        holder.cantidadSeleccionada.setText(""+cantidadGuardada);
        holder.checkTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked header stores all listed types for the category; an unchecked one
                // removes them.
                if(holder.checkTodo.isChecked()) {
                    marcarTodos();
                }
                else {
                    desmarcarTodos();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 types give 6 rows.
        return listaTiposEvento.size() + 1;
    }

    public void cargarPreferencias(int tipo){
        // Appends the category's types. If none come back, the fragment shows its no-connection
        // image and the same query runs once more, leaving the list empty if that also returns
        // nothing. A non-empty result removes the background.
        listaTiposEvento.addAll(TipoEventoDataManager.getInstance().getTiposEventoPorCategoria(tipo));
        if(listaTiposEvento.isEmpty()){
            PreferenciasTipoFragment.setImagenSinConexion();
            listaTiposEvento.addAll(TipoEventoDataManager.getInstance().getTiposEventoPorCategoria(tipo));
        }else{
            PreferenciasTipoFragment.quitarFondo();
        }
        cantidadSeleccionada();
    }

    /**
     * Linear search by id through the stored types read in the latest bind.
     */
    public boolean estaGuardadoLocal(TipoEvento tipoEvento){
        boolean guardado = false;
        for(TipoEvento t: tipoEventosUsuario) {
            if(tipoEvento.getId() == t.getId()){
                guardado = true;
                break;
            }
        }
        return guardado;
    }

    public void marcarTodos() {
        // Stores every listed type as chosen, then recounts.
        TipoEventoPorUsuarioDataManager.getInstance().guardarListaTipoEventoPorUsuarioLocal(listaTiposEvento);
        cantidadSeleccionada();
    }
    public void desmarcarTodos() {
        // Removes every listed type from storage, then recounts.
        TipoEventoPorUsuarioDataManager.getInstance().eliminarListaTipoEventoPorUsuarioLocal(listaTiposEvento);
        cantidadSeleccionada();
    }

    public void cantidadSeleccionada(){
        cantidadGuardada = TipoEventoPorUsuarioDataManager.getInstance().getTipoEventosPorUsuarioPorCategoria(categoria).size();
        // All-checked needs the category's stored count to equal the list size and be non-zero: 3
        // of 3 checks the header, while 2 of 3 or 0 of 0 does not.
        if(cantidadGuardada == listaTiposEvento.size() && cantidadGuardada != 0)
            todo = true;
        else
            todo = false;
        // Rebinds all rows so checks, the header box and the count are redrawn.
        notifyDataSetChanged();
    }
}
