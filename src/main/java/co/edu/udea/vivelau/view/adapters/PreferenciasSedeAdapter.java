/*
 * Shows every sede as a checkable list under a select-all header row, with saved choices kept
 * through SedesPorUsuarioDataManager. listaSedes is filled once, when the adapter is built. Each
 * bind re-reads the saved choices so check marks follow storage. A checkbox change goes to the
 * OnItemSedeListener. Then cantidadSeleccionada recounts the stored sedes, sets the header flag
 * and rebinds all rows.
 */
package co.edu.udea.vivelau.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.view.fragments.PreferenciasSedeFragment;
import co.edu.udea.vivelau.view.interfaces.OnItemSedeListener;

import java.util.ArrayList;
import java.util.List;

public class PreferenciasSedeAdapter extends RecyclerView.Adapter<PreferenciasViewHolder> {
    /**
     * True when the stored count matches a non-empty listaSedes; it sets the header checkbox.
     */
    private boolean todo = false;
    int cantidadGuardada = 0;
    protected List<Sede> listaSedes = new ArrayList<>();
    /**
     * Starts as an empty list, so guardadoLocal finds nothing until the first bind fills it.
     */
    protected List<Sede> sedesUsuario = new ArrayList<>();
    protected OnItemSedeListener onItemSedeListener;

    public PreferenciasSedeAdapter(OnItemSedeListener listener) {
        onItemSedeListener = listener;
        cargarPreferencias();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header at row 0, and type 1 marks each sede row.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public PreferenciasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preferencias,parent,false);
        return new PreferenciasViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final PreferenciasViewHolder holder, int position) {
        // Re-read on every bind; this is the full stored list, not filtered by any group.
        sedesUsuario = SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario();
        if(position!=0) {
            // Row p shows sede p-1 because row 0 is the header.
            final Sede sede = listaSedes.get(position-1);
            holder.tituloPreferencia.setText(sede.getNombre());
            if(guardadoLocal(sede))
                holder.check.setChecked(true);
            else
                holder.check.setChecked(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the box by hand and sends the new state to the listener.
                    if (holder.check.isChecked()) {
                        holder.check.setChecked(false);
                        onItemSedeListener.onItemSedeClick(sede, false);
                    }
                    else {
                        holder.check.setChecked(true);
                        onItemSedeListener.onItemSedeClick(sede, true);
                    }
                    cantidadSeleccionada();
                }
            });
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box toggles before this listener runs, so isChecked() is already the new
                    // value.
                    onItemSedeListener.onItemSedeClick(sede, holder.check.isChecked());
                    cantidadSeleccionada();
                }
            });
        }
        holder.checkTodo.setChecked(todo);
        holder.checkTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked header stores every listed sede; an unchecked one removes them all.
                if(holder.checkTodo.isChecked()) {
                    marcarTodos();
                }
                else {
                    desmarcarTodos();
                }
            }
        });
        holder.cantidadSeleccionada.setText(""+cantidadGuardada);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty listaSedes still gives a count of 1.
        return listaSedes.size() + 1;
    }

    public void cargarPreferencias(){
        // Appends the known sedes. An empty result makes the fragment show its no-connection
        // image; otherwise the fragment's background is removed.
        listaSedes.addAll(SedeDataManager.getListaSedes());
        if(listaSedes.isEmpty()){
            PreferenciasSedeFragment.setImagenSinConexion();
        }else{
            PreferenciasSedeFragment.quitarFondo();
        }
        cantidadSeleccionada();
    }

    /**
     * Compares ids against the stored sedes read in the latest bind.
     */
    public boolean guardadoLocal(Sede sede){
        boolean guardado = false;
        for (Sede item: sedesUsuario) {
            if(sede.getId() == item.getId()){
                guardado = true;
                break;
            }
        }
        return guardado;
    }

    public void marcarTodos() {
        // Stores every listed sede at once, then recounts.
        SedesPorUsuarioDataManager.getInstance().guardarListaSedesPorUsuarioLocal(listaSedes);
        cantidadSeleccionada();
    }
    public void desmarcarTodos() {
        // Removes every listed sede from storage, then recounts.
        SedesPorUsuarioDataManager.getInstance().eliminarListaSedesPorUsuarioLocal(listaSedes);
        cantidadSeleccionada();
    }

    public void cantidadSeleccionada(){
        cantidadGuardada = SedesPorUsuarioDataManager.getInstance().getSedesPorUsuario().size();
        // For example, 6 stored of 6 listed checks the header, while 5 of 6, or 0 with nothing
        // listed, leaves it unchecked.
        if(cantidadGuardada == listaSedes.size() && cantidadGuardada != 0)
            todo = true;
        else
            todo = false;
        // Rebinds every row so the check marks, header box and count are redrawn from storage.
        notifyDataSetChanged();
    }
}
