/*
 * Shows the registration form for the locally stored user: read-only name and email, then a chain
 * of spinners (vinculación, unidad, dependencia, sede). Each choice reveals the next row, except
 * "Externo", which jumps straight to sede. onViewCreated subscribes to UsuarioDataManager and
 * calls cargarDatosActuales, which records the user's stored ids, fills the spinner label lists
 * and preselects those ids. It then hides the dependent rows and attaches the spinner listeners.
 * Continuar validates with camposVacios, and guardarDatosUsuario writes only the choices that
 * differ from the stored ids before moving to VerTodosEventosFragment. When the token is missing
 * or any list is empty, a refresh overlay appears and the form is made non-clickable.
 */
package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.DependenciasPorUsuario;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.SedesPorUsuario;
import co.edu.udea.vivelau.model.Usuario;
import co.edu.udea.vivelau.model.Vinculacion;
import co.edu.udea.vivelau.model.VinculacionesPorUsuario;
import co.edu.udea.vivelau.persistence.interfaces.OnDataChangeListener;
import co.edu.udea.vivelau.persistence.managers.DependenciaDataManager;
import co.edu.udea.vivelau.persistence.managers.DependenciasPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.PreferenciasUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.persistence.managers.SedesPorUsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionesPorUsuarioDataManager;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;
import co.edu.udea.vivelau.view.activities.MainActivity;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;

import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegistroUsuarioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fragment identifier, of the same kind as the VerTodosEventosFragment.ID this class passes to
     * mListener.setFragment.
     */
    public static final int ID = 3;
    RelativeLayout sinConexion;
    SignInButton signInButton;
    TextView tvNombreUsuario;
    TextView tvCorreoUsuario;
    TextView tvVinculacion;
    TextView tvUnidad;
    TextView tvDependencia;
    TextView tvSede;
    Spinner spinVinculacion;
    Spinner spinUnidad;
    Spinner spinDependencia;
    Spinner spinSede;
    /**
     * Dependencias of the currently chosen unit, replaced by each call to
     * cargarDependenciasPorUnidad.
     */
    List<Dependencia> dependencias = new ArrayList<>();
    List<Dependencia> unidades = new ArrayList<>();
    List<Vinculacion> vinculaciones = new ArrayList<>();
    List<Sede> sedes = new ArrayList<>();
    /**
     * Spinner labels; each gets the placeholder at index 0 in onViewCreated, so label position p
     * maps to model index p - 1. Loaders append a name only if it is not already present, so
     * repeated reloads add no duplicates.
     */
    List<String> dependsString = new ArrayList<>();
    List<String> unidsString = new ArrayList<>();
    List<String> vincsString = new ArrayList<>();
    List<String> sedesString = new ArrayList<>();
    LinearLayout areaNombre;
    LinearLayout areaCorreo;
    LinearLayout
           camposRegistro;
    RelativeLayout rlRefrescarLogin;
    RelativeLayout rlRegistroUsuario;
    /**
     * Placeholder text from R.string.select_one, compared case-insensitively to detect that a
     * spinner has no real choice.
     */
    String primerItemListas;
    /**
     * Ids read from the user's stored data by cargarDatosActuales; 0 means nothing is known and no
     * real item is preselected.
     */
    int idVinculacion = 0;
    int idUnidad = 0;
    int idDependencia = 0;
    int idSede = 0;
    /**
     * Current choices, set to null while the placeholder is selected; camposVacios and
     * guardarDatosUsuario read them.
     */
    Dependencia dependenciaSelected;
    Vinculacion vinculacionSelected;
    Sede sedeSelected;
    ImageButton btnRefresh;
    Button btContinuar;
    private DependenciaDataManager dependenciaInstance = DependenciaDataManager.getInstance();
    private SedeDataManager sedeInstance = SedeDataManager.getInstance();
    private UsuarioDataManager usuarioInstance = UsuarioDataManager.getInstance();
    /**
     * Kept in a field so onDestroyView can remove the same instance that onViewCreated registered.
     */
    private OnDataChangeListener datosListener;


    public static Fragment newInstance() {
        return new RegistroUsuarioFragment();
    }

    @Override
    void sincronizarConActivity() {
        // The cast throws ClassCastException if the hosting activity does not implement
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registro_usuario2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read first, because the label lists below start with this placeholder.
        primerItemListas = getResources().getString(R.string.select_one);

        areaNombre = view.findViewById(R.id.area_nombre);
        areaCorreo = view.findViewById(R.id.area_correo);
        tvNombreUsuario = view.findViewById(R.id.et_nombre_regist_user);
        tvCorreoUsuario = view.findViewById(R.id.et_correo_regist_user);
        spinVinculacion = view.findViewById(R.id.spinner_vinculacion_regist);
        spinUnidad = view.findViewById(R.id.spinner_unidad_regist);
        spinDependencia = view.findViewById(R.id.spinner_dependencia_regist);
        spinSede = view.findViewById(R.id.spinner_sede_regist);
        tvVinculacion = view.findViewById(R.id.tv_vinculacion_regist);
        tvDependencia = view.findViewById(R.id.tv_dependencia_regist);
        tvUnidad = view.findViewById(R.id.tv_unidad_regist);
        tvSede = view.findViewById(R.id.tv_sede_regist);
        btContinuar = view.findViewById(R.id.btn_continuar_regist);
        btnRefresh = view.findViewById(R.id.btn_actualizar_registro);
        sinConexion = view.findViewById(R.id.rl_sin_conexion);
        rlRefrescarLogin = view.findViewById(R.id.rl_fallo_conexion_login);
        rlRegistroUsuario = view.findViewById(R.id.rl_registro_usuario);
        camposRegistro = view.findViewById(R.id.ll_registro_usuario);
        signInButton = view.findViewById(R.id.sign_in_button);
        // Starts with the overlay hidden and the form clickable; the availability check at the end
        // of this method can reverse both.
        rlRefrescarLogin.setVisibility(View.GONE);
        setClickable(rlRegistroUsuario, true);

        dependsString.add(primerItemListas);
        vincsString.add(primerItemListas);
        unidsString.add(primerItemListas);
        sedesString.add(primerItemListas);

        signInButton.setOnClickListener(this);
        btContinuar.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        // A null key listener blocks typing, so the name and email only show what
        // cargarDatosActuales sets.
        tvNombreUsuario.setKeyListener(null);
        tvCorreoUsuario.setKeyListener(null);

        // Reloads the form whenever user data changes, until onDestroyView removes it.
        datosListener = new OnDataChangeListener() {
            @Override
            public void onDataChange() {
                cargarDatosActuales();
            }
        };
        usuarioInstance.addListener(datosListener);
        // Order matters: loading fills and preselects the spinners, desaparecerCampos then hides
        // the rows after vinculación, and only after that are the listeners attached that reveal
        // rows through mostrarSiguiente.
        cargarDatosActuales();
        desaparecerCampos();
        cargarSpinnerListeners();


        // Availability check: a null or empty token, or any empty vinculaciones, unidades or sedes
        // list, shows the refresh overlay and disables every view in the form. The same check is
        // repeated after listeners are attached, after each reveal and on a failed Continuar.
        if(GooglePlusActivity.token== null || GooglePlusActivity.token.equals("")
                || vinculaciones.isEmpty() || unidades.isEmpty()|| sedes.isEmpty()){
            rlRefrescarLogin.setVisibility(View.VISIBLE);
            setClickable(rlRegistroUsuario, false);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops user data changes from calling cargarDatosActuales against views that no longer
        // belong to a live layout.
        usuarioInstance.removeListener(datosListener);
    }

    private void cargarSpinnerListeners() {
        spinVinculacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String vincSelected = spinVinculacion.getSelectedItem().toString();
                if (!vincSelected.equalsIgnoreCase(primerItemListas)) {
                    // Position minus one skips the placeholder, e.g. position 2 gives
                    // vinculaciones.get(1); this relies on vincsString listing names in the same
                    // order as vinculaciones.
                    vinculacionSelected = vinculaciones.get(spinVinculacion.getSelectedItemPosition() - 1);
                    // "Externo" skips unidad and dependencia: every dependent row is hidden and
                    // only the sede row is shown.
                    if (vincSelected.equalsIgnoreCase("Externo")) {
                        desaparecerCampos();
                        tvSede.setVisibility(View.VISIBLE);
                        spinSede.setVisibility(View.VISIBLE);
                    } else
                        mostrarSiguiente(spinVinculacion);
                } else {
                    vinculacionSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nada
            }
        });

        spinUnidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinUnidad.getSelectedItem().toString().equalsIgnoreCase(primerItemListas)) {
                    mostrarSiguiente(spinUnidad);
                }
                List<String> dependSpinnerList = new ArrayList<>();
                dependSpinnerList.add(primerItemListas);
                // On the first call after a load, idUnidad holds the stored unit, so its
                // dependencias are loaded and idUnidad is cleared; later calls use the unit
                // matched by name, falling back to the first unit when nothing matches, e.g. when
                // the placeholder is selected.
                if (idUnidad <= 0) {
                    Dependencia unidad = unidades.get(0);
                    for (Dependencia dependencia : unidades) {
                        if (dependencia.getNombre().equals(spinUnidad.getSelectedItem().toString())) {
                            unidad = dependencia;
                            break;
                        }
                    }
                    cargarDependenciasPorUnidad(unidad.getId());
                } else {
                    cargarDependenciasPorUnidad(idUnidad);
                    idUnidad = 0;
                }
                // Rebuilds the dependencia labels for the chosen unit and preselects the stored
                // one. Example: dependencias [A id 7, B id 9] with idDependencia 9 gives
                // [placeholder, A, B] and selection 2; with no match the selection stays 0.
                int idDependenciaSelect = 0;
                for (int i = 0; i < dependencias.size(); i++) {
                    dependSpinnerList.add(dependencias.get(i).getNombre());
                    if (idDependencia == dependencias.get(i).getId()) {
                        idDependenciaSelect = i + 1;
                    }
                }
                setSpinnerContent(dependSpinnerList, spinDependencia);
                spinDependencia.setSelection(idDependenciaSelect);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                       /*Nada*/
            }
        });

        spinDependencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinDependencia.getSelectedItem().toString().equalsIgnoreCase(primerItemListas)) {
                    // Same position minus one mapping; here dependencias is the list of the unit
                    // chosen above.
                    dependenciaSelected = dependencias.get(spinDependencia.getSelectedItemPosition() - 1);
                    mostrarSiguiente(spinDependencia);
                }else{
                    dependenciaSelected= null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                       /*Nada*/
            }
        });

        spinSede.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinSede.getSelectedItem().toString().equalsIgnoreCase(primerItemListas)) {
                    // Sede is the last field, so this only records the choice and reveals nothing.
                    sedeSelected = sedes.get(spinSede.getSelectedItemPosition() - 1);
                } else {
                    sedeSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                       /*Nada*/
            }
        });

        // Runs each time the listeners are attached, including after the refresh button.
        if(GooglePlusActivity.token== null || GooglePlusActivity.token.equals("")
                || vinculaciones.isEmpty() || unidades.isEmpty()|| sedes.isEmpty()){
            rlRefrescarLogin.setVisibility(View.VISIBLE);
            setClickable(rlRegistroUsuario, false);
        }

    }

    /**
     * Reveals only the row that follows the given spinner and never hides any, so rows stay
     * visible when a choice goes back to the placeholder.
     */
    private void mostrarSiguiente(Spinner spinnerSelected) {
        if (spinnerSelected == spinVinculacion) {
            tvUnidad.setVisibility(View.VISIBLE);
            spinUnidad.setVisibility(View.VISIBLE);
        }
        if (spinnerSelected == spinUnidad) {
            tvDependencia.setVisibility(View.VISIBLE);
            spinDependencia.setVisibility(View.VISIBLE);
        }
        if (spinnerSelected == spinDependencia) {
            tvSede.setVisibility(View.VISIBLE);
            spinSede.setVisibility(View.VISIBLE);
        }
        if(GooglePlusActivity.token== null || GooglePlusActivity.token.equals("")
                || vinculaciones.isEmpty() || unidades.isEmpty()|| sedes.isEmpty()){
            rlRefrescarLogin.setVisibility(View.VISIBLE);
            setClickable(rlRegistroUsuario, false);
        }

    }

    /**
     * Leaves the vinculación row alone; only the rows after it are hidden.
     */
    private void desaparecerCampos() {
        spinUnidad.setVisibility(View.GONE);
        spinDependencia.setVisibility(View.GONE);
        spinSede.setVisibility(View.GONE);
        tvUnidad.setVisibility(View.GONE);
        tvDependencia.setVisibility(View.GONE);
        tvSede.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new adapter that replaces the spinner's whole content.
     */
    private void setSpinnerContent(List<String> spinnerArray, Spinner spinner) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.notifyDataSetChanged();

        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Metodo para cargar los listados de vinculaciones, unidades y sedes.
     */
    private void cargarListadosSpinners() {
        cargarUnidades();
        cargarVinculaciones();
        cargarSedes();
    }

    private void cargarUnidades() {
        // If the static source returns an empty list, the overlay, labels and adapter are left as
        // they were.
        unidades = DependenciaDataManager.getUnidades();
        if (!unidades.isEmpty()) {
            rlRefrescarLogin.setVisibility(View.GONE);
            setClickable(rlRegistroUsuario, true);
            List<String> nombresUnidades = DependenciaDataManager.getNombreUnidades();
            for (int i = 0; i < nombresUnidades.size(); i++) {
                if (!unidsString.contains(nombresUnidades.get(i)))
                    unidsString.add(nombresUnidades.get(i));
            }
            setSpinnerContent(unidsString, spinUnidad);
            // Preselects the stored unit at i + 1 to skip the placeholder; this assumes the names
            // list follows the order of unidades.
            if (idUnidad != 0) {
                for (int i = 0; i < unidades.size(); i++) {
                    if (unidades.get(i).getId() == idUnidad) {
                        spinUnidad.setSelection(i + 1);
                        break;
                    }
                }

            }

        }


    }

    /**
     * The parameter shadows the idUnidad field. dependsString accumulates names across every unit
     * loaded, while the dependencia spinner is filled from the list built in the unit listener.
     */
    private void cargarDependenciasPorUnidad(int idUnidad) {
        dependencias = DependenciaDataManager.getDependenciasPorUnidad(idUnidad);
        for (Dependencia dependencia : dependencias) {
            if (!dependsString.contains(dependencia.getNombre())) {
                dependsString.add(dependencia.getNombre());
            }
        }
    }

    private void cargarSedes() {
        sedes = sedeInstance.getListaSedes();
        if (!sedes.isEmpty()) {
            rlRefrescarLogin.setVisibility(View.GONE);
            setClickable(rlRegistroUsuario, true);
            // Position comes from the label list through indexOf, so it stays 0, the placeholder,
            // when idSede matches no sede. Example: labels [placeholder, Norte, Sur] with the
            // stored sede Sur gives 2.
            int sedeSelect = 0;
            for (int i = 0; i < sedes.size(); i++) {
                if (!sedesString.contains(sedes.get(i).getNombre())) {
                    sedesString.add(sedes.get(i).getNombre());
                }
                if(sedes.get(i).getId()==idSede){
                    sedeSelect=sedesString.indexOf(sedes.get(i).getNombre());
                }
            }
            setSpinnerContent(sedesString, spinSede);
            spinSede.setSelection(sedeSelect);
        }
    }

    private void cargarVinculaciones() {
        vinculaciones = VinculacionDataManager.getInstance().getVinculaciones();
        if (!vinculaciones.isEmpty()) {
            rlRefrescarLogin.setVisibility(View.GONE);
            setClickable(rlRegistroUsuario, true);
            // Stays 0, the placeholder, when the stored vinculación is not found.
            int vinculacionSelect = 0;
            for (Vinculacion vinculacion : vinculaciones) {
                if (!vincsString.contains(vinculacion.getNombre())) {
                    vincsString.add(vinculacion.getNombre());
                }
                if (vinculacion.getId() == idVinculacion) {
                    vinculacionSelect = vincsString.indexOf(vinculacion.getNombre());
                }
            }

            setSpinnerContent(vincsString, spinVinculacion);
            spinVinculacion.setSelection(vinculacionSelect);
        }
    }

    private void cargarDatosActuales() {
        // With a local user, shows the user fields and the vinculación row, then reads the stored
        // vinculación, dependencia and sede ids. The unit id comes from the stored dependencia's
        // idUnidad.
        Usuario usuario = usuarioInstance.getUsuarioLocal();
        if (usuario != null) {
            signInButton.setVisibility(View.GONE);
            areaNombre.setVisibility(View.VISIBLE);
            areaCorreo.setVisibility(View.VISIBLE);
            btContinuar.setVisibility(View.VISIBLE);
            tvNombreUsuario.setText(usuario.getNombre());
            tvCorreoUsuario.setText(usuario.getCorreo());
            tvVinculacion.setVisibility(View.VISIBLE);
            spinVinculacion.setVisibility(View.VISIBLE);
            VinculacionesPorUsuario vinculacionUsuario = VinculacionesPorUsuarioDataManager.getInstance().
                    getVinculacionActualUsuario();
            if (vinculacionUsuario != null) {
                idVinculacion = vinculacionUsuario.getVinculacion().getId();
            }
            DependenciasPorUsuario dependenciaUsuario = DependenciasPorUsuarioDataManager.getInstance()
                    .getDependenciaPertenece();
            if (dependenciaUsuario != null) {
                idDependencia = dependenciaUsuario.getDependencia().getId();
                Dependencia unidadUsuario = DependenciaDataManager.getDependencia(idDependencia);
                if (unidadUsuario != null) {
                    idUnidad = unidadUsuario.getIdUnidad();
                }
            }
            SedesPorUsuario sedeUsuario = SedesPorUsuarioDataManager.getInstance().getSedePorUsuarioPertenece();
            if(sedeUsuario!=null)
                idSede= sedeUsuario.getSede().getId();

            // On the first call from onViewCreated these lists are still the initial empty lists,
            // so a cloud download is always requested then.
            if(vinculaciones.isEmpty() || unidades.isEmpty()|| sedes.isEmpty()){
                PreferenciasUsuarioDataManager.getInstance().descargarDatosAppNube();
            }

        } else {
            ((MainActivity) getActivity()).signIn();
            PreferenciasUsuarioDataManager.getInstance().descargarDatosAppNube();
        }
        // The overlay is always cleared here; callers run the availability check again afterwards
        // when they need it.
        rlRefrescarLogin.setVisibility(View.GONE);
        setClickable(rlRegistroUsuario, true);
        cargarListadosSpinners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                ((MainActivity) getActivity()).signIn();
                break;
            case R.id.btn_continuar_regist:
                // Both fields empty means no user was loaded, so Continuar starts sign-in instead
                // of saving.
                if (tvNombreUsuario.getText().toString().equals("") &&
                        tvCorreoUsuario.getText().toString().equals("")) {
                    ((MainActivity) getActivity()).signIn();
                } else {
                    // Saves only after camposVacios confirms the needed choices, then switches to
                    // the events list.
                    if (!camposVacios()) {
                        guardarDatosUsuario();
                        mListener.setFragment(VerTodosEventosFragment.ID, null, true);
                    } else {
                        // Anchored to a static view held by MainActivity.
                        Snackbar.make(MainActivity.snackbarPosicion, "Datos incompletos", Snackbar.LENGTH_LONG).show();
                        if(GooglePlusActivity.token== null || GooglePlusActivity.token.equals("")
                                || vinculaciones.isEmpty() || unidades.isEmpty()|| sedes.isEmpty()){
                            rlRefrescarLogin.setVisibility(View.VISIBLE);
                            setClickable(rlRegistroUsuario, false);
                        }
                    }
                }
                break;
            // Refresh repeats the onViewCreated sequence after requesting sign-in and a new token,
            // with the spinners emptied first.
            case R.id.btn_actualizar_registro:
                ((MainActivity)getActivity()).signIn();
                GooglePlusActivity.obtenerToken();
                limpiarSpinners();
                cargarDatosActuales();
                desaparecerCampos();
                cargarSpinnerListeners();

                break;




        }
    }

    /**
     * Only the adapters are dropped; the label lists keep their names, so the reload appends only
     * new ones.
     */
    private void limpiarSpinners() {
        spinVinculacion.setAdapter(null);
        spinUnidad.setAdapter(null);
        spinDependencia.setAdapter(null);
        spinSede.setAdapter(null);
    }

    /**
     * Guarda los datos del usuario en la base de datos local y en la base de datos en la nube
     */
    private void guardarDatosUsuario() {
        Usuario usuarioLocal = UsuarioDataManager.getInstance().getUsuarioLocal();
        // The user is pushed to the cloud only when isSaved holds the string "false".
        if(usuarioLocal!=null && usuarioLocal.getIsSaved().equals("false"))
            UsuarioDataManager.getInstance().guardarUsuarioNube(usuarioLocal);
        VinculacionesPorUsuario vinculacionesPorUsuario = new VinculacionesPorUsuario();
        DependenciasPorUsuario dependenciasPorUsuario = new DependenciasPorUsuario();
        SedesPorUsuario sedesPorUsuario = new SedesPorUsuario();
        
        // Assumes camposVacios returned false, so vinculacionSelected and sedeSelected are
        // non-null, and dependenciaSelected is too unless the vinculación is "Externo". An
        // "Externo" user never stores a dependencia.
        if (!spinVinculacion.getSelectedItem().toString().equalsIgnoreCase("Externo")) {
            // A dependencia is written, locally only, only when it differs from the stored one.
            if (dependenciaSelected.getId() != idDependencia) {
                dependenciasPorUsuario.setDependencia(dependenciaSelected);
                dependenciasPorUsuario.setUsuario(usuarioInstance.getUsuarioLocal());
                dependenciasPorUsuario.setPertenece(true);
                DependenciasPorUsuarioDataManager.getInstance().guardarDependenciaPerteneceLocal(dependenciasPorUsuario);
            }
        }
        // A changed vinculación is stamped with the current time and saved both locally and to the
        // cloud.
        if (vinculacionSelected.getId() != idVinculacion) {
            vinculacionesPorUsuario.setFechaVinculacion(Calendar.getInstance().getTime());
            vinculacionesPorUsuario.setVinculacion(vinculacionSelected);
            vinculacionesPorUsuario.setUsuario(usuarioInstance.getUsuarioLocal());
            VinculacionesPorUsuarioDataManager.getInstance().guardarVinculacionPorUsuarioLocal(vinculacionesPorUsuario);
            VinculacionesPorUsuarioDataManager.getInstance().guardarVinculacionesPorUsuarioNube(vinculacionesPorUsuario);
        }
        // A changed sede is stored through guardarSedePertenece and marked as the one the user
        // belongs to.
        if(sedeSelected.getId()!= idSede){
            sedesPorUsuario.setSede(sedeSelected);
            sedesPorUsuario.setUsuario(UsuarioDataManager.getInstance().getUsuarioLocal());
            sedesPorUsuario.setPertenece(true);
            SedesPorUsuarioDataManager.getInstance().guardarSedePertenece(sedesPorUsuario);
        }


    }

    /**
     * metodo para validar que no queden campos vacios para guardar
     * @return boolean indicando si hay campos vacios
     */
    private boolean camposVacios() {
        // Starts as true; both vinculación and sede are required, e.g. "Externo" plus a sede gives
        // false, while any other vinculación also needs a dependencia.
        boolean vacios = true;
        if (vinculacionSelected != null && sedeSelected != null) {
            if (vinculacionSelected.getNombre().equals("Externo"))
                vacios = false;
            else {
                if (dependenciaSelected != null)
                    vacios = false;
            }
        }

        return vacios;
    }

    /**
     * Recurses through every descendant so that taps are blocked across the whole form while the
     * overlay is shown; a null view is ignored.
     */
    public void setClickable(View view, boolean flag) {
        if (view != null) {
            view.setClickable(flag);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setClickable(vg.getChildAt(i), flag);
                }
            }
        }
    }


}
