package co.edu.udea.vivelau.utilities;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Evento;
import co.edu.udea.vivelau.view.activities.GooglePlusActivity;
import co.edu.udea.vivelau.view.views.ZoomableImageView;

import java.io.InputStream;

/**
 * Tiene funcionalidad para crear dialogos con personalizaciones específicas
 */
public class Dialogos {

    /**
     * Permite cargar un dialogo con la información que se pida según su tipo
     * @param tipo el cual determina el tipo de información que se mostrará
     */
    public static void mostrarDialogoInformacion(int tipo) {

        // requestFeature must come before setContentView, because Android rejects feature requests
        // once content has been added.
        final Dialog dialog = new Dialog(GooglePlusActivity.CURRENT_INSTANCE,R.style.DialogoFullScreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogo_licencia);
        TextView titulo = dialog.findViewById(R.id.tv_titulo);
        TextView contenido = dialog.findViewById(R.id.tv_licencia);

        try {

            Resources resources = ViveLaU.getContext().getResources();
            InputStream inputData = null;
            String nombreViewDialog="";
            // Any tipo other than DIALOGO_DESARROLLADORES or DIALOGO_LICENCIAS leaves inputData
            // null. The exception that follows is caught below, and the dialog opens with an empty
            // title and text.
            switch (tipo) {
                case Constantes.DIALOGO_DESARROLLADORES:
                    inputData = resources.openRawResource(R.raw.desarroladores);
                    nombreViewDialog = ViveLaU.getContext().getResources().getString(R.string.equipo_desarrollo);
                    break;
                case Constantes.DIALOGO_LICENCIAS:
                    inputData = resources.openRawResource(R.raw.licencias);
                    nombreViewDialog = ViveLaU.getContext().getResources().getString(R.string.licencias);
                    break;
            }

            byte[] dato = new byte[inputData.available()];
            inputData.read(dato);
            inputData.close();
            contenido.setText(new String(dato));
            titulo.setText(nombreViewDialog);

        } catch (Exception ex) {

        }

        // The close button is wired even when loading failed, so the dialog can always be
        // dismissed.
        dialog.findViewById(R.id.bt_cerrar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Define el tamaño de la imagen del evento tomando el ancho de la pantalla como base
     * y luego calculando la altura para mantener la proporción de la imagen
     * @param evento cuyo título se muestra en el dialogo
     * @param image imagen del evento que se mostrará
     */
    public static void mostrarDialogoImagenEvento(Evento evento, Bitmap image) {
        // Uses the same window setup order as mostrarDialogoInformacion: the feature request comes
        // before the content view.
        final Dialog dialog = new Dialog(GooglePlusActivity.CURRENT_INSTANCE,R.style.DialogoFullScreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogo_imagen_evento);
        DisplayMetrics metrics = new DisplayMetrics();
        GooglePlusActivity.CURRENT_INSTANCE.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width fills the screen and height keeps the image ratio. Multiplying before dividing
        // avoids integer truncation. Example: 800x600 on a 1080 px screen gives 1080x810.
        Bitmap scaled = Bitmap.createScaledBitmap(image,metrics.widthPixels,image.getHeight()*metrics.widthPixels/image.getWidth(), true);
        TextView tvNombre = dialog.findViewById(R.id.tv_nombre_receta);
        tvNombre.setText(evento.getTitulo());
        // A TextView runs a marquee only while it is selected.
        tvNombre.setSelected(true);
        ZoomableImageView imagenView = dialog.findViewById(R.id.iv_imagen_evento);
        imagenView.setImageBitmap(scaled);

        dialog.findViewById(R.id.bt_cerrar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
