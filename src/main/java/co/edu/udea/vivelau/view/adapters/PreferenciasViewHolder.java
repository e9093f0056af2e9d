/*
 * Holds the views of one item_preferencias row and, based on the view type, shows either the
 * select-all header part or the single item part.
 */
package co.edu.udea.vivelau.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.edu.udea.vivelau.R;

public class PreferenciasViewHolder extends RecyclerView.ViewHolder{

    LinearLayout item;
    RelativeLayout seleccionarTodo;
    CheckBox check;
    TextView tituloPreferencia;
    CheckBox checkTodo;
    TextView cantidadSeleccionada;

    public PreferenciasViewHolder(View itemView, int viewType) {
        super(itemView);
        item = itemView.findViewById(R.id.ll_item);
        seleccionarTodo = itemView.findViewById(R.id.rl_seleccionar_todo);
        check = itemView.findViewById(R.id.check_box_item_preferencia);
        tituloPreferencia = itemView.findViewById(R.id.titulo_item_preferencia);
        checkTodo = itemView.findViewById(R.id.check_todo);
        cantidadSeleccionada = itemView.findViewById(R.id.cantidad_seleccionada);

        // Both parts exist in every inflated row, so the unused one is set to GONE and takes no
        // space; type 0 is the header at adapter position 0.
        if (viewType == 0) {
            seleccionarTodo.setVisibility(View.VISIBLE);
            item.setVisibility(View.GONE);
        }else{
            seleccionarTodo.setVisibility(View.GONE);
            item.setVisibility(View.VISIBLE);
        }

        // A TextView runs a marquee only while selected, so this turns it on if the layout asks
        // for one.
        tituloPreferencia.setSelected(true);

    }

}
