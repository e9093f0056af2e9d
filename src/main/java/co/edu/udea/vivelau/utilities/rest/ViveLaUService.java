package co.edu.udea.vivelau.utilities.rest;

import co.edu.udea.vivelau.utilities.Constantes;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;

import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Crea el cliente REST de la aplicación. La dirección del servicio se toma de la propiedad
 * {@link #PROPIEDAD_ENDPOINT} y, si no está definida, es la del servidor de producción.
 */
public class ViveLaUService {

    public static final String PROPIEDAD_ENDPOINT = "vivelau.endpoint";

    public static final String ENDPOINT_PRODUCCION = "http://vivelaudea.udea.edu.co:8080/api";

    private static ViveLaUInterface instancia;
    private static String endpointInstancia;

    public static ViveLaUInterface obtenerInstancia() {
        String endpoint = System.getProperty(PROPIEDAD_ENDPOINT, ENDPOINT_PRODUCCION);
        if (instancia == null || !endpoint.equals(endpointInstancia)) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setConverter(new GsonConverter(new GsonBuilder().setDateFormat(Constantes.DATE_FORMAT).create()))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Se lee en cada petición: el token cambia cuando termina el login.
                            request.addHeader("Authorization", GooglePlusActivity.token);
                        }
                    })
                    .build();
            instancia = restAdapter.create(ViveLaUInterface.class);
            endpointInstancia = endpoint;
        }
        return instancia;
    }
}
