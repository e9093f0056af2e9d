/*
 * Stand-in launcher for local runs: starts the replacement REST server of stubs/server on this
 * machine, points the app's endpoint setting at it and starts the app from MainActivity under
 * Robolectric, as its users start it. It prints what the first screen shows and saves a PNG of
 * it as target/primera-pantalla.png. Run it with: mvn test -Dtest=StartApp
 */
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.edu.udea.vivelau.utilities.rest.ViveLaUService;
import co.edu.udea.vivelau.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(null);
        System.setProperty(ViveLaUService.PROPIEDAD_ENDPOINT, server.start());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View pantalla = activity.getWindow().getDecorView();
            System.out.println("== Primera pantalla: "
                    + activity.getSupportFragmentManager().findFragmentById(co.edu.udea.vivelau.R.id.fragment_layout).getClass().getSimpleName());
            imprimir(pantalla);
            Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/primera-pantalla.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("== Imagen: target/primera-pantalla.png");
        } finally {
            server.stop();
        }
    }

    private static void imprimir(View vista) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("   " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
