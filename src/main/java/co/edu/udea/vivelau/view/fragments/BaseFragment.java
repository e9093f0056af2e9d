/*
 * Provides the shared setup for event screens, the "no connection" and "no events" backgrounds,
 * and loading of an event's image. onViewCreated looks up the two background layouts into static
 * fields, takes the host activity as the interaction listener, and then calls the subclass hook
 * sincronizarConActivity. The static show and hide methods act on whichever layouts the most
 * recently created view stored, so callers need no fragment reference. descargarImagen fetches the
 * image through the service, decodes it into bitmapImagen and shows it in imagenEvento, which each
 * subclass assigns from its own layout.
 */
package co.edu.udea.vivelau.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.utilities.Dialogos;
import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.interfaces.OnFragmentInteractionListener;

import java.io.BufferedInputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so every instance shares them, and each onViewCreated replaces them with the layouts
     * of the newest view.
     */
    private static RelativeLayout sinConexion, sinEventos;
    protected OnFragmentInteractionListener mListener;
    private boolean attached;
    ImageView imagenEvento;
    Bitmap bitmapImagen;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sinConexion = view.findViewById(R.id.rl_sin_conexion);
        sinEventos = view.findViewById(R.id.rl_sin_eventos);
        // The host activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException.
        mListener = (OnFragmentInteractionListener) getActivity();
        // Runs after mListener is set, so the subclass hook can already use it.
        sincronizarConActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        attached = false;
    }

    /**
     * If a layout is null, the caught exception ends the call at that point without an error.
     */
    public static void quitarFondo() {
        try {
            sinConexion.setVisibility(View.GONE);
            sinEventos.setVisibility(View.GONE);
        } catch (NullPointerException ignored){}
    }

    abstract void sincronizarConActivity();

    public static void setImagenSinConexion() {
        // Before any view has been created the field is null, and the call does nothing.
        if (sinConexion != null) {
            sinConexion.setVisibility(View.VISIBLE);
        }
    }

    public static void setImagenSinEventos() {
        if (sinEventos != null){
            sinEventos.setVisibility(View.VISIBLE);
        }
    }

    public void descargarImagen(final Evento evento){
        ViveLaUService.obtenerInstancia().descargarImagen(evento.getImagen(), new Callback<Response>() {
            @Override
            public void success(Response imagen, Response response) {
                // Reset first, so a failed decode leaves null rather than the previous image.
                bitmapImagen = null;
                try {
                    BufferedInputStream inputStream = new BufferedInputStream(imagen.getBody().in());
                    bitmapImagen = BitmapFactory.decodeStream(inputStream);
                    imagenEvento.setImageBitmap(bitmapImagen);
                    imagenEvento.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads bitmapImagen when clicked, so it shows whatever
                            // bitmap the field holds at that moment.
                            Dialogos.mostrarDialogoImagenEvento(evento, bitmapImagen);
                        }
                    });

                } catch (IOException | OutOfMemoryError ignored) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


}
