package co.edu.udea.vivelau.view.fragments;

import android.view.View;

import co.edu.udea.vivelau.AppTest;
import co.edu.udea.vivelau.R;
import co.edu.udea.vivelau.persistence.managers.UsuarioDataManager;
import co.edu.udea.vivelau.persistence.managers.VinculacionesPorUsuarioDataManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistroUsuarioTest extends AppTest {

    @Test
    public void registroCompletoAbreTodosLosEventos() {
        registrar();
        assertTrue(fragmentActual() instanceof VerTodosEventosFragment);
        assertEquals("ana@correo.test", UsuarioDataManager.getInstance().getUsuarioLocal().getCorreo());
        assertEquals("Estudiante", VinculacionesPorUsuarioDataManager.getInstance()
                .getVinculacionActualUsuario().getVinculacion().getNombre());
        assertEquals(1, server.stored("VinculacionesPorUsuarios").size());
    }
}
