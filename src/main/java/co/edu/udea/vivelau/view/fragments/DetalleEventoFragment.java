package co.edu.udea.vivelau.view.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.EventosPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.AgendarCalendario;
import co.edu.udea.vivelau.utilities.Compartir;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;
import co.edu.udea.vivelau.view.adapters.DetalleEventoPageAdapter;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragmento principal del detalle del evento.
 * En este se muestra un ViewPager con las pestañas de descripción del evento y de información
 * del organizador, junto con un menú para agendar, compartir o ubicar el evento.
 * @see DescripcionEventoFragment
 * @see MasInformacionFragment
 */
public class DetalleEventoFragment extends BaseFragment implements View.OnClickListener {

    public static final int ID = 8;
    /**
     * Static, set from this fragment's arguments each time its view is created, so it holds the
     * event of the detail shown last.
     */
    public static int idEvento;
    public List<String> titulos = new ArrayList<>();
    FloatingActionMenu menuFam;
    FloatingActionButton agendarFab, compartirFab, ubicarFab;
    /**
     * Stays null until the event is loaded. Until then the menu buttons only close the menu.
     */
    public static Evento evento = null;

    public static DetalleEventoFragment newInstance(int idEvento) {
        DetalleEventoFragment.idEvento = idEvento;
        evento = null;
        DetalleEventoFragment fragment = new DetalleEventoFragment();
        Bundle parametros = new Bundle();
        parametros.putInt(Constantes.ID_EVENTO, idEvento);
        fragment.setArguments(parametros);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_detalle_evento, container, false);
    }

    @Override
    void sincronizarConActivity() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read back from the arguments, since another detail may have changed the static id and
        // event.
        idEvento = getArguments().getInt(Constantes.ID_EVENTO);
        evento = null;
        cargarEvento();
        // titulos lives on the fragment instance while the view is rebuilt on each onViewCreated.
        // Without the clear, the titles would be appended again and the tabs doubled.
        titulos.clear();
        createPageAdapter(view);
    }

    /**
     * Método que carga los titulos de cada tab en un arreglo que será enviado al
     * DetalleEventoPageAdapter.
     */
    private void generarArrayTitulos() {
        titulos.add(getString(R.string.descripcion_evento));
        titulos.add(getString(R.string.organizador_evento));
    }

    /**
     * Se crea el adapter que llenará el ViewPager y se configuran las pestañas y el menú.
     *
     * @param view vista raíz del fragmento, que contiene el ViewPager, las pestañas y el menú
     */
    public void createPageAdapter(View view) {
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        menuFam = view.findViewById(R.id.fam_menu);
        agendarFab = view.findViewById(R.id.fab_agendar);
        compartirFab = view.findViewById(R.id.fab_compartir);
        ubicarFab = view.findViewById(R.id.fab_ubicacion);
        agendarFab.setOnClickListener(this);
        compartirFab.setOnClickListener(this);
        ubicarFab.setOnClickListener(this);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        generarArrayTitulos();
        // Pages are created through this fragment's child fragment manager. ID, the two titles and
        // idEvento are handed to the adapter together.
        DetalleEventoPageAdapter detalleEventoPageAdapter = new DetalleEventoPageAdapter(
                getChildFragmentManager(), ID, titulos, idEvento);
        viewPager.setAdapter(detalleEventoPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom tab views are set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(detalleEventoPageAdapter.getTabView(i));
            }
        }
    }

    /**
     * Método que carga el evento seleccionado desde la base de datos local o, si no está allí,
     * desde el servicio, y descarga su imagen.
     */
    private void cargarEvento() {
        Evento evento = EventoDataManager.getInstance().getEventoLocal(idEvento);
        if (evento !=  null){
            DetalleEventoFragment.evento = evento;
            descargarImagen(evento);
        } else {
            ViveLaUService.obtenerInstancia().getEvento(idEvento, new Callback<Evento>() {
                @Override
                public void success(Evento evento, Response response) {
                    DetalleEventoFragment.evento = evento;
                    descargarImagen(evento);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Método que descarga la imagen destacada del evento y la guarda en un atributo.
     * @param evento Objeto evento que contiene la ruta de descarga.
     */
    @Override
    public void descargarImagen(Evento evento) {
        // Unlike the base version, this only keeps the bitmap for sharing and touches no view. Any
        // exception or an out-of-memory error leaves bitmapImagen null.
        ViveLaUService.obtenerInstancia().descargarImagen(evento.getImagen(), new Callback<Response>() {
            @Override
            public void success(Response imagen, Response response) {
                bitmapImagen = null;
                try {
                    BufferedInputStream inputStream = new BufferedInputStream(imagen.getBody().in());
                    bitmapImagen = BitmapFactory.decodeStream(inputStream);
                } catch (Exception | OutOfMemoryError ignored) {

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (evento != null) {
            Intent intent;
            Bundle parametros;
            switch (v.getId()) {
                case R.id.fab_agendar:
                    // The event is stored for the user before the calendar chooser opens, even if
                    // the user then cancels it.
                    EventosPorUsuarioDataManager.getInstance().guardarEventoPorUsuarioLocal(evento);
                    intent = AgendarCalendario.añadirEventoACalendario(evento);
                    startActivity(Intent.createChooser(intent, "Agendar Evento"));
                    menuFam.close(true);
                    break;
                case R.id.fab_compartir:
                    int permissionCheck = ContextCompat.checkSelfPermission(ViveLaU.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without the write permission only the request is made. The user must tap
                    // share again to actually share.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        GooglePlusActivity googlePlusActivity = new GooglePlusActivity();
                        googlePlusActivity.requestStoragePermissions();
                    } else {
                        // bitmapImagen is still null if the download has not finished or failed.
                        intent = Compartir.compartir(evento, bitmapImagen);
                        startActivity(Intent.createChooser(intent, "Compartir Evento"));
                    }
                    break;
                case R.id.fab_ubicacion:
                    parametros = new Bundle();
                    // mListener is null after onDetach, so this relies on the fragment being
                    // attached.
                    parametros.putInt(Constantes.ID_SEDE, evento.getSede().getId());
                    // 10 identifica el fragmento del mapa de ubicación
                    mListener.setFragment(MapaFragment.ID, parametros, true);
                    break;
            }
        }
        // Runs on every tap, including taps made before the event has loaded.
        menuFam.close(true);
    }

}
