/*
 * Hosts the navigation drawer and one fragment container, and shows a splash fragment before the
 * first real screen. onCreate locks the drawer, shows the splash and uses cargarInterfaz to choose
 * the first screen from the local user data. After Constantes.SPLASH_TIME a posted Runnable
 * unlocks the drawer, opens that screen, downloads lists and events, and clears local events when
 * online. Drawer taps and the delayed step both go through setFragment, which pushes the
 * previously checked drawer item onto selectmenu; onBackPressed pops it to restore the highlight
 * and the filter item.
 */
package co.edu.udea.vivelau.view.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.VinculacionesPorUsuario;
import co.edu.udea.vivelau.persistence.managers.EventoDataManager;
import co.edu.udea.vivelau.persistence.managers.PreferenciasUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionesPorUsuarioDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.fragments.AcercaDeFragment;
import co.edu.udea.vivelau.view.fragments.DetalleEventoFragment;
import co.edu.udea.vivelau.view.fragments.MapaFragment;
import co.edu.udea.vivelau.view.fragments.MisInteresesFragment;
import co.edu.udea.vivelau.view.fragments.PreferenciasDependenciaFragment;
import co.edu.udea.vivelau.view.fragments.PreferenciasEventoFragment;
import co.edu.udea.vivelau.view.fragments.PreferenciasSedeFragment;
import co.edu.udea.vivelau.view.fragments.RegistroUsuarioFragment;
import co.edu.udea.vivelau.view.fragments.SplashInicioFragment;
import co.edu.udea.vivelau.view.fragments.VerEventosPreferenciasFragment;
import co.edu.udea.vivelau.view.fragments.VerMisEventosFragment;
import co.edu.udea.vivelau.view.fragments.VerTodosEventosFragment;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;

import java.sql.SQLException;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Clase principal de la aplicación
 * Contiene la información del drawer y toma su posición en snackbar para mostrar mensaje
 *
 */
public class MainActivity extends GooglePlusActivity
        implements NavigationView.OnNavigationItemSelectedListener , OnFragmentInteractionListener {


    //fragment a cargar inicialmente
    private static int idPrimerFragment;
    /**
     * Options menu saved by onCreateOptionsMenu and null until then; its item 0 is shown only
     * while the all-events fragment is loaded.
     */
    private Menu menu;

    /*Variables del drawer*/
    DrawerLayout drawer;
    /**
     * Static field that each onCreate reassigns; setFragment, cargarInterfaz and onBackPressed
     * change its checked item.
     */
    public static NavigationView navigationView;

    /**
     * Anchor view for Snackbars, such as the "Usuario no registrado" message in setFragment.
     */
    public static View snackbarPosicion;

    /**
     * Drawer item ids, one pushed per setFragment call through addCheckedToStack plus the initial
     * one from cargarInterfaz. For example, opening mis_eventos while ver_todos_los_eventos is
     * checked pushes ver_todos_los_eventos, and Back re-checks it.
     */
    private Stack<Integer> selectmenu = new Stack<>();

    /**
     * Runs the splash's delayed screen change; onDestroy drops it with this activity.
     */
    private Handler splashHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate builds the Google API client before the rest of the setup runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Provisional value; cargarInterfaz at the end of onCreate overwrites it before the
        // delayed Runnable reads it.
        idPrimerFragment = RegistroUsuarioFragment.ID; //No id registrado
        // Reuses the stored token, or requests a new one asynchronously when there is none or it
        // has a week or less of validity left.
        obtenerToken();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        snackbarPosicion = findViewById(R.id.snackbar_position);
        navigationView = findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);

        ViveLaU.setContext(getApplicationContext());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer,toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);


        // Runs on the main thread after the splash time and opens the screen chosen by
        // cargarInterfaz without a back-stack entry, so Back cannot return to the splash.
        splashHandler.postDelayed(new Runnable() {
            public void run() {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                toolbar.setVisibility(View.VISIBLE);
                setFragment(idPrimerFragment, null, false);
                cargarListadosNube();
                // A database failure here is only logged, after the downloads have already been
                // started.
                try {
                    limpiarDBLocalEventos();
                } catch (SQLException e) {
                    Log.e("ERROR", "run exception: ", e);
                }

            }
        }, Constantes.SPLASH_TIME);


        // Keeps the drawer closed during the splash; the delayed Runnable unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        // splash de inicio
        setFragment(SplashInicioFragment.ID, null, false);
        // Must run after navigationView is assigned, because it checks a drawer item.
        cargarInterfaz();
    }

    @Override
    protected void onDestroy() {
        // An activity created again, as on rotation, posts its own splash change.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Clears the daily local events only when a network is active; a null NetworkInfo means no
     * network and counts as offline.
     */
    private void limpiarDBLocalEventos() throws SQLException {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork == null ? false :  activeNetwork.isConnected();
        if(isConnected){
            EventoDataManager.getInstance().limpiarLocalDiario();
        }
    }

    /**
     * Keeps a reference to the inflated menu so setFragment and onBackPressed can toggle its item
     * 0.
     */
    public boolean onCreateOptionsMenu(Menu menu){
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The filter item toggles the filter layout through a static call on VerTodosEventosFragment;
     * every other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.filtrar:
                ret = true;
                VerTodosEventosFragment.visibilidadLayoutFiltro();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }



    private void mostrarFiltro(){
        if(menu.getItem(0) != null) {
            menu.getItem(0).setVisible(true);
        }
    }

    private void esconderFiltro(){
        if(menu.getItem(0) != null) {
            menu.getItem(0).setVisible(false);
        }
    }

    /*
    * Metodo para cargar el fragment al inicio
    * idPrimerFragment definira que fragmento se muestra
    *
    * */
    public void cargarInterfaz() {
        // An unregistered device starts on registration with mi_perfil checked. A registered one
        // first retries any pending cloud saves, then starts on all events.
        if (!usuarioRegistrado()) {
            idPrimerFragment = RegistroUsuarioFragment.ID;
            navigationView.setCheckedItem(R.id.mi_perfil);
            selectmenu.add(R.id.mi_perfil);

        } else {
            verificarDatosNube();
            idPrimerFragment = VerTodosEventosFragment.ID;
            navigationView.setCheckedItem(R.id.ver_todos_los_eventos);
            selectmenu.add(R.id.ver_todos_los_eventos);
        }
    }

    /*
    * metodo para verificar el estado de los datos locales
    * guarda en la nube el usuario y su vinculación si aún no se han guardado
    *
    * */
    private void verificarDatosNube(){
        // Reached only when usuarioRegistrado is true, so both the user and the link exist here.
        // Each is sent to the cloud only when its isSaved flag is the string "false"; a null or
        // any other value leaves it alone.
        Usuario user = UsuarioDataManager.getInstance().getUsuarioLocal();
        if(user.getIsSaved() != null) {
            if (user.getIsSaved().equals("false")) {
                UsuarioDataManager.getInstance().guardarUsuarioNube(user);
            }
        }
        VinculacionesPorUsuario vincPorUsuario = VinculacionesPorUsuarioDataManager.getInstance().getVinculacionActualUsuario();
        if (vincPorUsuario.getIsSaved() != null) {
            if (vincPorUsuario.getIsSaved().equals("false")) {
                VinculacionesPorUsuarioDataManager.getInstance().guardarVinculacionesPorUsuarioNube(vincPorUsuario);
            }
        }

    }

    /**
     * Método para verificar si el usuario está o no registrado.
     * @return true es el usuario ya está registrado y false en cualquier otro caso.
     */
    public boolean usuarioRegistrado(){
        // True only when both the local user and the current link exist; if either is missing, the
        // result is false.
        boolean registrado = false;
        Usuario usuario = UsuarioDataManager.getInstance().getUsuarioLocal();
        VinculacionesPorUsuario vinculacionesPorUsuario = VinculacionesPorUsuarioDataManager.getInstance().getVinculacionActualUsuario();
        if(usuario != null && vinculacionesPorUsuario != null){
            registrado = true;
        }

        return registrado;

    }

    /**
     * Método para descargar desde la nube los listados base y los eventos
     */
    private void cargarListadosNube(){

        /*Carga los listados base*/
        PreferenciasUsuarioDataManager.getInstance().descargarDatosAppNube();

        /**
         * Carga los eventos desde la nube
         */
        EventoDataManager.getInstance().descargarEventos();

    }

    @Override
    public void onBackPressed() {
        // This local variable resolves to the same layout as the drawer field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is only closed; the fragment back stack is left untouched.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                // Pops the item recorded before the last setFragment call, re-checks it and shows
                // the filter only for all events. An empty stack is logged, and Back still
                // proceeds.
                int idItem = selectmenu.pop();
                navigationView.setCheckedItem(idItem);
                // Only all events shows the filter item, as setFragment does when it opens it.
                menu.getItem(0).setVisible(idItem == R.id.ver_todos_los_eventos);
            } catch (EmptyStackException e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    /**
     * Método que carga el fragmento de la opción del drawer y la resalta
     * @param item opción seleccionada
     * @return true
     */

    @Override

    public boolean onNavigationItemSelected(MenuItem item) {

        // Tapping the item that is already checked reloads nothing and only closes the drawer.
        if (!item.isChecked()) {
            int id = item.getItemId();
            switch (id) {
                case R.id.mi_cartelera:
                    setFragment(VerEventosPreferenciasFragment.ID, null, true);
                    break;
                case R.id.mis_eventos:
                    setFragment(VerMisEventosFragment.ID, null, true);
                    break;
                case R.id.ver_todos_los_eventos:
                    setFragment(VerTodosEventosFragment.ID, null, true);
                    break;
                case R.id.mi_perfil:
                    setFragment(RegistroUsuarioFragment.ID, null, true);
                    break;
                case R.id.mis_preferencias:
                    setFragment(MisInteresesFragment.ID, null, true);
                    break;
                case R.id.acerca_de:
                    setFragment(AcercaDeFragment.ID, null, true);
                    break;
                default:
                    break;
            }
            // Runs after setFragment, so addCheckedToStack has already pushed the previously
            // checked item rather than this one.
            item.setChecked(true);
        }
        drawer.closeDrawers();
        return true;

    }

    /**
     * Finds the position of the checked drawer item and maps it to its id. This assumes the menu
     * order mi_cartelera, mis_eventos, ver_todos_los_eventos, mi_perfil, mis_preferencias,
     * acerca_de; for example, position 3 becomes mi_perfil. With no checked item, -1 stays and is
     * pushed.
     */
    private void addCheckedToStack() {
        Menu menu = navigationView.getMenu();
        int idSelected = -1;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                idSelected = i;
                break;
            }
        }
        switch (idSelected) {
            case 0:
                idSelected = R.id.mi_cartelera;
                break;
            case 1:
                idSelected = R.id.mis_eventos;
                break;
            case 2:
                idSelected = R.id.ver_todos_los_eventos;
                break;
            case 3:
                idSelected = R.id.mi_perfil;
                break;
            case 4:
                idSelected = R.id.mis_preferencias;
                break;
            case 5:
                idSelected = R.id.acerca_de;
                break;
            default:
                break;
        }
        selectmenu.add(idSelected);
    }

    /**
     * Método que carga el fragmento indicado
     * @param fragmentId numero del fragment a cargar
     * @param parametros contiene el id del evento o sede a cargar
     * @param addStack true para agregar el fragmento a la pila de retroceso
     */
    @Override
    public void setFragment(int fragmentId, Bundle parametros, boolean addStack) {

        if(fragmentId != SplashInicioFragment.ID){
            //Si el fragment es el splash no se puede esconder el filtro
            //porque el miembro menu no ha sido inicializado
            esconderFiltro();
        }

        // For example, an unregistered user who asks for DetalleEventoFragment gets
        // RegistroUsuarioFragment and a Snackbar instead. Registration, about and splash stay
        // reachable.
        if (!usuarioRegistrado() && fragmentId != RegistroUsuarioFragment.ID
                && fragmentId != AcercaDeFragment.ID
                && fragmentId != SplashInicioFragment.ID ) {

            fragmentId = RegistroUsuarioFragment.ID;

            Snackbar.make(snackbarPosicion, "Usuario no registrado", Snackbar.LENGTH_LONG).show();
        }
        // Recorded before the switch, so the push holds the item checked before this change; the
        // all-events case then checks item 2 itself.
        addCheckedToStack();
        // Any id not matched below keeps this empty Fragment.
        Fragment fragment = new Fragment();
        switch (fragmentId) {
            case PreferenciasSedeFragment.ID:
                fragment = PreferenciasSedeFragment.newInstance();
                break;
            case PreferenciasEventoFragment.ID:
                fragment = PreferenciasEventoFragment.newInstance();
                break;
            case PreferenciasDependenciaFragment.ID:
                fragment = PreferenciasDependenciaFragment.newInstance();
                break;
            case RegistroUsuarioFragment.ID:
                fragment = RegistroUsuarioFragment.newInstance();
                break;
            case VerTodosEventosFragment.ID:
                mostrarFiltro();
                // Position 2 is ver_todos_los_eventos under the same menu order as
                // addCheckedToStack.
                navigationView.getMenu().getItem(2).setChecked(true);
                fragment = VerTodosEventosFragment.newInstance();
                break;
            case VerEventosPreferenciasFragment.ID:
                fragment = VerEventosPreferenciasFragment.newInstance(null);
                break;
            case MisInteresesFragment.ID:
                fragment = MisInteresesFragment.newInstance();
                break;
            case DetalleEventoFragment.ID:
                // Requires parametros containing Constantes.ID_EVENTO. The same holds for
                // Constantes.ID_SEDE with MapaFragment.
                fragment = DetalleEventoFragment.newInstance(parametros.getInt(Constantes.ID_EVENTO));
                break;
            case MapaFragment.ID:
                fragment = MapaFragment.newInstance(parametros.getInt(Constantes.ID_SEDE));
                break;
            case VerMisEventosFragment.ID:
                fragment = VerMisEventosFragment.newInstance();
                break;
            case AcercaDeFragment.ID:
                fragment = AcercaDeFragment.newInstance();
                break;
            case SplashInicioFragment.ID:
                fragment = SplashInicioFragment.newInstance();
                break;
            default:
                break;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The class name tags the fragment and names its back-stack entry.
        ft.replace(R.id.fragment_layout, fragment, fragment.getClass().getName());
        // Only pushed entries are undone by Back; the splash and the first screen are not pushed.
        if(addStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        try{
            // Allows the commit after the state is saved, at the cost of losing this change if the
            // activity is restored. On IllegalStateException, onStart runs again, which reconnects
            // the Google API client.
            ft.commitAllowingStateLoss();
        }catch (IllegalStateException exception){
            this.onStart();
        }
    }
}
