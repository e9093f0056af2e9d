/*
 * Lists all events and offers a filter panel of five spinners and two date fields whose choices
 * are written into static fields. Picking a category reloads the event type spinner from
 * TipoEventoDataManager, and picking a unit reloads the dependency spinner from
 * DependenciaDataManager. The apply button hides the panel and has cargarEventos build a new
 * EventosAdapter with the dates and the idSede, idTipoEvento and idDependencia values. Dates come
 * from picker dialogs that report back through onDateSet, which checks the start against the end.
 * The static view references let visibilidadLayoutFiltro and quitarCargarMas act on the latest
 * view.
 */
package co.edu.udea.vivelau.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Categoria;
import co.edu.udea.vivelau.model.Dependencia;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.model.Sede;
import co.edu.udea.vivelau.model.TipoEvento;
import co.edu.udea.vivelau.persistence.managers.CategoriaDataManager;
import co.edu.udea.vivelau.persistence.managers.DependenciaDataManager;
import co.edu.udea.vivelau.persistence.managers.SedeDataManager;
import co.edu.udea.vivelau.persistence.managers.TipoEventoDataManager;
import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.adapters.EventosAdapter;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;
import co.edu.udea.vivelau.view.interfaces.OnItemEventoListener;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VerTodosEventosFragment extends BaseFragment implements OnItemEventoListener,
        View.OnClickListener, CalendarDatePickerDialogFragment.OnDateSetListener
{
    public static final int ID = 1;

    /**
     * Static so that quitarCargarMas can reach it; it points at the list of the instance whose
     * view was created last.
     */
    private static RecyclerView rvEventos;

    private EventosAdapter eventosAdapter;

    /**
     * The filter panel, static for visibilidadLayoutFiltro. It and rvEventos are null until the
     * first onViewCreated, so both static methods need a view to have been created.
     */
    private static LinearLayout filtro;
    private Spinner spinnerUnidad, spinnerDependencia, spinnerCategoria, spinnerTipoEvento, spinnerSede;
    private EditText desdeDate, hastaDate;
    private Button aplicarFiltro, cancelarFiltro;
    /**
     * Placeholder text from R.string.select_one. Every names list starts with it, so spinner
     * position p maps to index p-1 of the matching object list.
     */
    private String primerItemListas;
    /**
     * Kept so onDateSet can tell, by identity, which dialog reported a date.
     */
    CalendarDatePickerDialogFragment calendarFechaInicio;
    CalendarDatePickerDialogFragment calendarFechaFin;

    /**
     * Zero means no filter chosen for that field, and selecting the placeholder writes 0 back.
     * These are static, so the choices are shared by all instances.
     */
    static int idDependencia = 0;
    static int idSede = 0;
    static int idTipoEvento = 0;
    static int idUnidad=0;
    static int idCategoria=0;
    /**
     * Defaults to the current moment with its time of day, while dates picked in the dialog are
     * midnight of the chosen day.
     */
    static Date fechaDesde = Calendar.getInstance().getTime();
    static Date fechaHasta = null;

    /**
     * Names shown by the spinners, each list beginning with the placeholder. A names list and its
     * object list below must stay in the same order, offset by one entry.
     */
    private List<String>
            nombreUnidades=new ArrayList<>(),
            nombreCategorias=new ArrayList<>(),
            nombreTiposEvento=new ArrayList<>(),
            nombreSedes=new ArrayList<>(),
            nombreDependencias=new ArrayList<>();

    private List<Categoria> categorias = new ArrayList<>();
    private List<Dependencia>
            unidades=new ArrayList<>(),
            dependencias=new ArrayList<>();
    private List<TipoEvento> tiposEvento=new ArrayList<>();
    private List<Sede>sedes=new ArrayList<>();

    private DependenciaDataManager dependenciaInstance = DependenciaDataManager.getInstance();

    /**
     * Resets the filter fields listed here, so a fresh screen starts from the current moment with
     * no end date.
     */
    public static VerTodosEventosFragment newInstance()
    {
        idDependencia = 0;
        idSede = 0;
        idTipoEvento = 0;
        idCategoria=0;
        fechaDesde = Calendar.getInstance().getTime();
        fechaHasta = null;

        return new VerTodosEventosFragment();
    }

    @Override
    void sincronizarConActivity()
    {
        mListener = (OnFragmentInteractionListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ver_todos_eventos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Read before llenarListasIniciales, which puts it at the head of every names list.
        primerItemListas = getResources().getString(R.string.select_one);
        filtro = view.findViewById(R.id.ll_filtrado);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvEventos = view.findViewById(R.id.rv_eventos);

        rvEventos.setLayoutManager(layoutManager);

        // The list is loaded with whatever the static filter fields hold, so a recreated view
        // keeps earlier choices.
        cargarEventos();

        spinnerCategoria = view.findViewById(R.id.spinner_categoria_filtro);
        spinnerTipoEvento = view.findViewById(R.id.spinner_tipo_evento_filtro);
        spinnerSede = view.findViewById(R.id.spinner_sede_filtro);
        spinnerUnidad = view.findViewById(R.id.spinner_unidad_filtro);
        spinnerDependencia = view.findViewById(R.id.spinner_dependencia_filtro);
        hastaDate = view.findViewById(R.id.et_hasta_filtro);
        desdeDate = view.findViewById(R.id.et_desde_filtro);
        aplicarFiltro = view.findViewById(R.id.btn_aplicar_filtrado);
        cancelarFiltro = view.findViewById(R.id.btn_cancelar_filtrado);

        aplicarFiltro.setOnClickListener(this);
        cancelarFiltro.setOnClickListener(this);
        // With no key listener the date fields take no typing; a tap opens the picker dialog
        // through onClick.
        desdeDate.setKeyListener(null);
        hastaDate.setKeyListener(null);
        desdeDate.setOnClickListener(this);
        hastaDate.setOnClickListener(this);

        // The spinners must be found before this call, since it ends by giving each spinner its
        // adapter; the listeners are attached afterwards.
        llenarListasIniciales();

        spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The selected text is compared, ignoring case, with the placeholder to tell the
                // header row from a real category.
                if(!spinnerCategoria.getSelectedItem().toString().equalsIgnoreCase(primerItemListas))
                {
                    // Position counts the placeholder row, so position 3 reads categorias.get(2).
                    idCategoria = categorias.get(position-1).getId();
                    nombreTiposEvento.clear();
                    nombreTiposEvento.add(primerItemListas);
                    // tiposEvento is replaced together with nombreTiposEvento so that the type
                    // spinner's position-1 still indexes the matching TipoEvento.
                    tiposEvento = TipoEventoDataManager.getInstance()
                            .getTiposEventoPorCategoria(idCategoria);
                    for(TipoEvento tipoEvento :tiposEvento)
                    {
                        nombreTiposEvento.add(tipoEvento.getNombre());
                    }
                    setSpinnerContent(nombreTiposEvento, spinnerTipoEvento);}
                else
                {
                    idCategoria = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        spinnerTipoEvento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(!spinnerTipoEvento.getSelectedItem().toString().equalsIgnoreCase(primerItemListas))
                {
                    // Indexes the list fetched for the current category. Before any category is
                    // chosen, the spinner holds only the placeholder, so this branch cannot run
                    // then.
                    idTipoEvento = tiposEvento.get(position-1).getId();
                }
                else
                {
                    idTipoEvento = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        spinnerSede.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(!spinnerSede.getSelectedItem().toString().equalsIgnoreCase(primerItemListas))
                {
                    // sedes was filled in llenarListasIniciales in the same order as nombreSedes.
                    idSede =  sedes.get(position-1).getId();
                }
                else
                {
                    idSede = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        spinnerUnidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                if(!spinnerUnidad.getSelectedItem().toString().equalsIgnoreCase(primerItemListas))
                {
                    // Mirrors the category listener: the chosen unit's id selects which
                    // dependencies DependenciaDataManager returns, and both dependency lists are
                    // rebuilt together.
                    idUnidad = unidades.get(position-1).getId();
                    nombreDependencias.clear();
                    nombreDependencias.add(primerItemListas);
                    dependencias=dependenciaInstance.getDependenciasPorUnidad(idUnidad);
                    for(Dependencia dependencia : dependencias)
                    {
                        nombreDependencias.add(dependencia.getNombre());
                    }
                    setSpinnerContent(nombreDependencias, spinnerDependencia);}
                else
                {
                    idUnidad = 0;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        spinnerDependencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(!spinnerDependencia.getSelectedItem().toString().equalsIgnoreCase(primerItemListas))
                {
                    // dependencias is the list last loaded for a unit, matching the names in the
                    // dependency spinner.
                    idDependencia = dependencias.get(position-1).getId();
                }
                else
                {
                    idDependencia = 0;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
    }

    /**
     * Builds a new EventosAdapter from the static filter values each time, so applying the filter
     * means replacing the adapter. idUnidad and idCategoria are not passed; they only narrow the
     * lower spinners. Needs rvEventos, which onViewCreated sets.
     */
    public void cargarEventos()
    {
        eventosAdapter = new EventosAdapter(this, getContext());
        eventosAdapter.setFiltros(fechaDesde, fechaHasta, idSede, idTipoEvento, idDependencia);

        rvEventos.setAdapter(eventosAdapter);
        rvEventos.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvEventos.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every names list and its object list from the data managers, with each names list led
     * by the placeholder. Dependencies and event types start with the placeholder alone until a
     * unit or category is chosen.
     */
    private void llenarListasIniciales()
    {
        CategoriaDataManager categoriaInstance = CategoriaDataManager.getInstance();
        SedeDataManager sedeInstance = SedeDataManager.getInstance();
        nombreUnidades.clear();
        nombreUnidades.add(primerItemListas);
        nombreUnidades.addAll(dependenciaInstance.getNombreUnidades());
        unidades.clear();
        unidades.addAll(dependenciaInstance.getUnidades());
        nombreDependencias.clear();
        nombreDependencias.add(primerItemListas);
        nombreCategorias.clear();
        nombreCategorias.add(primerItemListas);
        nombreCategorias.addAll(categoriaInstance.getNombreCategorias());
        categorias.clear();
        categorias.addAll(categoriaInstance.getCategorias());
        nombreTiposEvento.clear();
        nombreTiposEvento.add(primerItemListas);
        nombreSedes.clear();
        nombreSedes.add(primerItemListas);
        nombreSedes.addAll(sedeInstance.getNombreSedes());
        sedes.clear();
        sedes.addAll(sedeInstance.getListaSedes());
        llenarSpinners();
    }

    private void llenarSpinners()
    {
        setSpinnerContent(nombreCategorias,spinnerCategoria);
        setSpinnerContent(nombreTiposEvento,spinnerTipoEvento);
        setSpinnerContent(nombreSedes,spinnerSede);
        setSpinnerContent(nombreUnidades,spinnerUnidad);
        setSpinnerContent(nombreDependencias,spinnerDependencia);
    }

    /**
     * Wraps the given list in an ArrayAdapter using the platform's simple spinner layouts and sets
     * it on the spinner, replacing any earlier adapter.
     */
    private void setSpinnerContent(List<String> spinnerArray, Spinner spinner)
    {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onItemEventoClick(Evento evento, View view, int position)
    {
        Bundle parametros = new Bundle();

        parametros.putInt(Constantes.ID_EVENTO, evento.getId());
        mListener.setFragment(DetalleEventoFragment.ID, parametros, true);
    }

    /**
     * Assumes a view has been created; rvEventos is null before that, and this call would then
     * throw NullPointerException.
     */
    public static void quitarCargarMas()
    {
        rvEventos.setVisibility(View.GONE);
    }

    public static void visibilidadLayoutFiltro()
    {
        // isShown is also false when an ancestor is hidden, in which case the panel is set
        // visible.
        if(filtro.isShown())
        {
            filtro.setVisibility(View.GONE);
        }
        else
        {
            filtro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        Calendar calendarInstance = Calendar.getInstance();
        FragmentManager fmDesde,fmHasta;

        switch (v.getId())
        {
            case R.id.et_desde_filtro:
            {
                fmDesde = getActivity().getSupportFragmentManager();
                // The picker opens on today's date. Calendar months are zero-based, the same
                // convention onDateSet receives.
                calendarFechaInicio = CalendarDatePickerDialogFragment.newInstance(this, calendarInstance.get(Calendar.YEAR),
                        calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DAY_OF_MONTH));
                calendarFechaInicio.show(fmDesde, "dateInicio");
                break;
            }

            case R.id.et_hasta_filtro:
            {
                fmHasta = getActivity().getSupportFragmentManager();
                calendarFechaFin = CalendarDatePickerDialogFragment.newInstance(this, calendarInstance.get(Calendar.YEAR),
                        calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DAY_OF_MONTH));
                calendarFechaFin.show(fmHasta, "dateFin");
                break;
            }
            // Closes the panel without reloading. The spinner and date choices stay in the static
            // fields and take effect on the next apply.
            case R.id.btn_cancelar_filtrado:
                filtro.setVisibility(View.GONE);
                break;

            case R.id.btn_aplicar_filtrado:
                filtro.setVisibility(View.GONE);
                cargarEventos();
                break;
        }
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth)
    {
        if (dialog == calendarFechaInicio)
        {
            // Date(int, int, int) cuenta los años desde 1900
            fechaDesde = new Date(year - 1900, monthOfYear, dayOfMonth);

            // Picked dates are midnight, so a start equal to the end passes. With the end at
            // midnight of day D, a start on D+1 is rejected.
            if(fechaHasta!= null && fechaDesde.after(fechaHasta))
            {
                Toast.makeText(getActivity(), "La fecha inicial no puede ser posterior a la fecha final",
                        Toast.LENGTH_SHORT).show();
                // A rejected start falls back to the current moment, the same default newInstance
                // sets.
                fechaDesde = Calendar.getInstance().getTime();
                desdeDate.setText("");
            }
            else
            {
                desdeDate.setText(Constantes.SHORT_DATE_FORMATTER.format(fechaDesde));
            }
        }
        else if (dialog == calendarFechaFin)
        {
            fechaHasta = new Date(year - 1900, monthOfYear, dayOfMonth);

            // The end date counts its whole day, as the list's filter takes it, so today is a
            // valid end while the start is still the current moment.
            if(!Constantes.sumarDiaAFecha(fechaHasta, 1).after(fechaDesde))
            {
                Toast.makeText(getActivity(), "La fecha final no puede ser anterior a la fecha inicial",
                        Toast.LENGTH_SHORT).show();
                // A rejected end resets the filter to no end date.
                fechaHasta = null;
                hastaDate.setText("");
            }
            else
            {
                hastaDate.setText(Constantes.SHORT_DATE_FORMATTER.format(fechaHasta));
            }
        }
    }
}
