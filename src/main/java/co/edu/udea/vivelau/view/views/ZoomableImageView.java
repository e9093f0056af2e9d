package co.edu.udea.vivelau.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView que permite hacer zoom con dos dedos (hasta {@link #ZOOM_MAXIMO} veces) y mover la
 * imagen con un dedo mientras está ampliada. Se usa en el dialogo de la imagen del evento.
 */
public class ZoomableImageView extends ImageView {

    private static final float ZOOM_MAXIMO = 4f;

    private final Matrix matriz = new Matrix();
    private ScaleGestureDetector detectorEscala;
    /**
     * Escala del layout, a la que se vuelve cuando el zoom regresa a 1.
     */
    private ScaleType escalaInicial;
    private float zoom = 1f;
    private float ultimoX, ultimoY;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        escalaInicial = getScaleType();
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Parte de la matriz con la que se dibuja la imagen ajustada a la vista.
                if (getScaleType() != ScaleType.MATRIX) {
                    matriz.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float nuevoZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), ZOOM_MAXIMO));
                float factor = nuevoZoom / zoom;
                zoom = nuevoZoom;
                matriz.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matriz);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoom <= 1f) {
                    reiniciarZoom();
                }
            }
        });
    }

    /**
     * Una imagen nueva se muestra sin zoom.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reiniciarZoom();
    }

    private void reiniciarZoom() {
        zoom = 1f;
        setScaleType(escalaInicial);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!detectorEscala.isInProgress() && zoom > 1f && event.getPointerCount() == 1) {
                    matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                    setImageMatrix(matriz);
                }
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Sigue el dedo que queda en la pantalla para que la imagen no salte.
                int restante = event.getActionIndex() == 0 ? 1 : 0;
                ultimoX = event.getX(restante);
                ultimoY = event.getY(restante);
                break;
        }
        return true;
    }
}
