/*
 * Lists the dependencias of one unit as a checkable RecyclerView, with saved choices kept through
 * DependenciasPorUsuarioDataManager. Row 0 is a select-all header, and rows 1..n show
 * listaDependencias at index position-1. A checkbox change first goes to the
 * OnItemDependenciaListener. Then cantidadSeleccionada re-reads the stored choices, updates the
 * header count and the all-checked flag, and rebinds every row, so check marks are redrawn from
 * storage rather than kept from the view.
 */
package co.edu.udea.vivelau.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.persistence.managers.DependenciaDataManager;
import co.edu.udea.vivelau.persistence.managers.DependenciasPorUsuarioDataManager;
import co.edu.udea.vivelau.view.fragments.PreferenciasDependenciaFragment;
import co.edu.udea.vivelau.view.interfaces.OnItemDependenciaListener;

import java.util.ArrayList;
import java.util.List;

public class PreferenciasDependenciaAdapter extends RecyclerView.Adapter<PreferenciasViewHolder> {
    protected List<Dependencia> dependencias;
    /**
     * True only when every listed dependencia is stored as chosen; it sets the header checkbox on
     * each bind.
     */
    private boolean todo = false;
    /**
     * Number of stored choices for this unit, shown as text in the header row.
     */
    int cantidadGuardada = 0;
    protected List<Dependencia> listaDependencias = new ArrayList<>();
    protected OnItemDependenciaListener onItemDependenciaListener;
    /**
     * Holds the unit's real id, not the position passed to the constructor.
     */
    int idUnidad;

    public PreferenciasDependenciaAdapter(OnItemDependenciaListener listener, int idUnidad) {
        onItemDependenciaListener = listener;
        // The argument is a 1-based position in getUnidades(), turned into that unit's id: 1 picks
        // the first unit, and 0 or a value past the list size throws IndexOutOfBoundsException.
        this.idUnidad = DependenciaDataManager.getUnidades().get(idUnidad-1).getId();
        cargarPreferencias(this.idUnidad);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the select-all header (type 0) and every other position is an item row
        // (type 1); PreferenciasViewHolder uses this to show one part and hide the other.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public PreferenciasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preferencias,parent,false);
        return new PreferenciasViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final PreferenciasViewHolder holder, int position) {
        // Re-read on every bind so check marks follow storage; guardadoLocal reads this field, so
        // it must be set here before that call.
        dependencias = DependenciasPorUsuarioDataManager.getInstance().getDependenciasPorUsuarioPorUnidad(idUnidad);
        if(position!=0) {
            // The header takes row 0, so row p shows entry p-1: with 3 dependencias, rows 1 to 3
            // map to indices 0 to 2.
            final Dependencia dependencia = listaDependencias.get(position-1);
            holder.tituloPreferencia.setText(dependencia.getNombre());
            if(guardadoLocal(dependencia))
                holder.check.setChecked(true);
            else
                holder.check.setChecked(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row, not the box, flips the checkbox by hand and reports the
                    // new state.
                    if (holder.check.isChecked()) {
                        holder.check.setChecked(false);
                        onItemDependenciaListener.onItemDependenciaClick(dependencia, false);
                    } else {
                        holder.check.setChecked(true);
                        onItemDependenciaListener.onItemDependenciaClick(dependencia, true);
                    }
                    cantidadSeleccionada();
                }
            });
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when this runs, so isChecked() gives
                    // the new state.
                    onItemDependenciaListener.onItemDependenciaClick(dependencia, holder.check.isChecked());
                    cantidadSeleccionada();
                }
            });
        }
        holder.checkTodo.setChecked(todo);
        holder.cantidadSeleccionada.setText(""+cantidadGuardada);
        holder.checkTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header box is already toggled by the tap, so checked means store all and
                // unchecked means remove all.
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
        // One extra row for the header, so the header still shows when the list is empty.
        return listaDependencias.size() + 1;
    }

    public void cargarPreferencias(int idUnidad){
        // Appends rather than replaces. If the instance lookup yields nothing, the static lookup
        // for the same unit is tried; otherwise the fragment's background is removed.
        listaDependencias.addAll(DependenciaDataManager.getInstance().getDependenciasPorUnidad(idUnidad));
        if(listaDependencias.isEmpty()){
            listaDependencias.addAll(DependenciaDataManager.getDependenciasPorUnidad(idUnidad));
        }else{
            PreferenciasDependenciaFragment.quitarFondo();
        }
        cantidadSeleccionada();
    }

    /**
     * Linear search by id through the choices loaded in the latest bind.
     */
    public boolean guardadoLocal(Dependencia dependencia){
        boolean guardado = false;
        for (Dependencia item: dependencias) {
            if(dependencia.getId() == item.getId()){
                guardado = true;
                break;
            }
        }
        return guardado;
    }

    public void marcarTodos() {
        // Stores the whole list as chosen, then recounts so the header and the rows update.
        DependenciasPorUsuarioDataManager.getInstance().guardarListaDependenciasPorUsuarioLocal(listaDependencias);
        cantidadSeleccionada();
    }
    public void desmarcarTodos() {
        DependenciasPorUsuarioDataManager.getInstance().eliminarListaDependenciasPorUsuarioLocal(listaDependencias);
        cantidadSeleccionada();
    }

    public void cantidadSeleccionada(){
        cantidadGuardada = DependenciasPorUsuarioDataManager.getInstance().getDependenciasPorUsuarioPorUnidad(idUnidad).size();
        if(cantidadGuardada == listaDependencias.size() && cantidadGuardada != 0)
            todo = true;
        else
            todo = false;
        // Rebinds every row, which re-reads storage and refreshes each check mark, the header
        // count and the header box.
        notifyDataSetChanged();
    }
}
