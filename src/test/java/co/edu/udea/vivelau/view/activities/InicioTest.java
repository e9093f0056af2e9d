package co.edu.udea.vivelau.view.activities;

import android.os.Looper;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.view.fragments.RegistroUsuarioFragment;
import co.edu.udea.vivelau.view.fragments.SplashInicioFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends AppTest {

    @Test
    public void sinUsuarioElSplashLlevaAlRegistro() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        assertTrue(fragmentActual() instanceof SplashInicioFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(fragmentActual() instanceof SplashInicioFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(fragmentActual() instanceof RegistroUsuarioFragment);
    }
}
