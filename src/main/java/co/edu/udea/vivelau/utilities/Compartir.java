package co.edu.udea.vivelau.utilities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.application.ViveLaU;
import co.edu.udea.vivelau.model.Evento;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Lógica para crear un Intent que permite compartir información a cualquier aplicación
 * que pueda leerlo
 */
public class Compartir extends Fragment {

    /**
     * Retorna un objeto Intent el cual permite crear un mensaje para compartir información a
     * cualquier aplicación que pueda leerlo y puede compartir imágenes también como parte de
     * su información.
     * El mensaje inicialmente tiene una imagen pero se agrega una marca de agua
     * @param evento objeto que contiene los parametros principales para construir el Intent
     * @param b se le adiciona una marca de agua y será parte del mensaje que se compartira
     * @return Intent objeto con la información para compartir
     */
    public static Intent compartir(Evento evento, Bitmap b) {
        // If the bitmap is null or writing fails, bmpUri stays null and EXTRA_STREAM is still put
        // with that null, so only the text is shared.
        Intent shareIntent = new Intent();
        Bitmap marcaDeAgua, bitmapResult;
        Uri bmpUri = null;
        FileOutputStream output = null;
        try {
            if (b != null) {
                bitmapResult = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapResult);
                // The watermark is decoded near 70x70 px, then drawn centered at alpha 100 of 255.
                // For a 500x300 image and a 70x70 mark the offset is (215, 115).
                marcaDeAgua = getSmallBitmap(R.mipmap.logo_vive_la_udea_marca_de_agua, 70, 70);
                canvas.drawBitmap(b, 0, 0, null);
                Paint paint = new Paint();
                paint.setAlpha(100);
                canvas.drawBitmap(marcaDeAgua, b.getWidth() / 2 - marcaDeAgua.getWidth() / 2, b.getHeight() / 2 - marcaDeAgua.getHeight() / 2, paint);
                // The timestamp gives each share its own file name. mkdirs creates the folder on
                // first use.
                File file = new File(Environment.getExternalStoragePublicDirectory(Constantes.DIRECTORY_VIVE_LA_UDEA), "vive_la_u_" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                output = new FileOutputStream(file);
                bitmapResult.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.close();
                bmpUri = Uri.fromFile(file);
            } else {
                Toast.makeText(ViveLaU.getContext(), R.string.aviso_compartir, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shared text is title, sede name, date, hour and link, one per line. With no link,
        // the last line is empty.
        String enlace = "";
        if(evento.getEnlace() != null){
            enlace = "Ver mas: " + evento.getEnlace();
        }
        Date date = Constantes.cambiarFecha(evento.getFechaInicio());
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, evento.getTitulo() + "\n" + evento.getSede().getNombre() + "\n" + Constantes.DATE_FORMATTER.format(date) + "\n" + Constantes.HOUR_FORMATTER.format(date) + "\n" + enlace);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        return shareIntent;
    }

    /**
     * The first decode reads only the dimensions and allocates no pixels. The second decode
     * applies the computed downsampling.
     */
    public static Bitmap getSmallBitmap(int rs,  int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ViveLaU.getContext().getResources(), rs,options);
        options.inSampleSize=calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(ViveLaU.getContext().getResources(), rs,options);
    }

    /**
     * Returns a power of two that keeps both decoded sides at least the requested size. Example:
     * 400x400 for 70x70 gives halves of 200; 200>70 gives 2, 100>70 gives 4, 50 stops. The result
     * is 4, decoding to 100x100. Images already within the size get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight){
        final int  height=options.outHeight;
        final int  width=options.outWidth;
        int inSampleSize =1;
        if (height >reqHeight || width >reqWidth){
            final int  halfHeight =height/2;
            final int  halfWidth =width/2;
            while ((halfHeight /inSampleSize)>reqHeight && (halfWidth/inSampleSize)>reqWidth){
                inSampleSize*=2;
            }
        }
        return inSampleSize;
    }
}
