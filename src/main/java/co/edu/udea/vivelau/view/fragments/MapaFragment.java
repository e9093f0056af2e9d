package co.edu.udea.vivelau.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragmento con la ubicación de la sede de un evento: su nombre, su dirección y un botón que la
 * abre en la aplicación de mapas del dispositivo.
 */
public class MapaFragment extends BaseFragment implements View.OnClickListener {

    public static final int ID = 10;

    TextView nombreSede, direccionSede;
    Button abrirMapa;
    /**
     * Sede mostrada; es null mientras se carga o si no se pudo cargar.
     */
    private Sede sede;

    /**
     * @param idSede id de la sede a mostrar, guardado en los argumentos con la llave
     *               {@link Constantes#ID_SEDE}
     */
    public static Fragment newInstance(int idSede) {
        MapaFragment fragment = new MapaFragment();
        Bundle parametros = new Bundle();
        parametros.putInt(Constantes.ID_SEDE, idSede);
        fragment.setArguments(parametros);
        return fragment;
    }

    @Override
    void sincronizarConActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mapa, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nombreSede = view.findViewById(R.id.tv_nombre_sede_mapa);
        direccionSede = view.findViewById(R.id.tv_direccion_sede_mapa);
        abrirMapa = view.findViewById(R.id.bt_abrir_mapa);
        abrirMapa.setOnClickListener(this);
        cargarSede(getArguments().getInt(Constantes.ID_SEDE));
    }

    /**
     * Carga la sede desde la base de datos local o, si no está allí, desde el servicio.
     *
     * @param idSede id de la sede
     */
    private void cargarSede(int idSede) {
        Sede sedeLocal = SedeDataManager.getInstance().getSedePorId(idSede);
        if (sedeLocal != null) {
            mostrarSede(sedeLocal);
        } else {
            abrirMapa.setEnabled(false);
            ViveLaUService.obtenerInstancia().getSede(idSede, new Callback<Sede>() {
                @Override
                public void success(Sede sede, Response response) {
                    mostrarSede(sede);
                }

                @Override
                public void failure(RetrofitError error) {
                    nombreSede.setText(R.string.mapa_sede_no_disponible);
                }
            });
        }
    }

    /**
     * Llena las vistas con el nombre y la dirección de la sede y habilita el botón del mapa.
     */
    private void mostrarSede(Sede sede) {
        this.sede = sede;
        nombreSede.setText(sede.getNombre());
        direccionSede.setText(sede.getDireccion());
        abrirMapa.setEnabled(true);
    }

    /**
     * Abre la dirección de la sede en la aplicación de mapas.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_abrir_mapa && sede != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(sede.getDireccion()))));
        }
    }
}
