/*
 * Holds the app's custom permission name as a constant so code can reference it.
 */
package co.edu.udea.vivelau;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="co.edu.udea.vivelau.permission.C2D_MESSAGE";
    }
}
