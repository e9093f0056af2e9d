/*
 * Keeps process-wide static state for the app: a Context and two LruCaches, one of Bitmaps and one
 * of event lists, both keyed by String. onCreate stores the context and builds both caches, so the
 * static cache methods depend on it having run first. The save methods ignore null keys or values
 * and never replace an entry already cached. The get methods return null for a null key.
 * onTrimMemory empties both caches when the system reports low memory.
 */
package co.edu.udea.vivelau.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import co.edu.udea.vivelau.model.Evento;

import java.util.List;

public class ViveLaU extends Application {
    private static LruCache<String, Bitmap> imagesCache;
    private static LruCache<String, List<Evento>> eventosTodosCache;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // Heap limit in kilobytes, and each cache gets an eighth of it: a 64 MB heap gives 65536
        // KB, so each cache gets 8192.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;
        int cacheSizeImagen = maxMemory / 8;
        int cacheSizeEventosTodos = maxMemory / 8;

        imagesCache = new LruCache<String, Bitmap>(cacheSizeImagen) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes bitmaps in kilobytes to match the limit, so a 400x400 ARGB_8888 bitmap
                // (640000 bytes) counts as 625.
                return (bitmap == null) ? 0 : bitmap.getByteCount() / 1024;
            }
        };

        eventosTodosCache = new LruCache<String, List<Evento>>(cacheSizeEventosTodos){
            @Override
            protected int sizeOf(String key, List<Evento> eventos) {
                // The default sizeOf counts each list as 1, so this cache's limit is a number of
                // lists, not kilobytes.
                return (eventos == null) ? 0 : super.sizeOf(key, eventos);
            }
        };
    }

    public static Context getContext(){
        return context;
    }

    public static void setContext(Context c){
        ViveLaU.context = c;
    }

    public static void guardarBitmapCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && getBitmapCache(key) == null)
            imagesCache.put(key, bitmap);
    }

    public static Bitmap getBitmapCache(String key) {
        return key == null ? null : imagesCache.get(key);
    }


    public static void guardarEventoTodosCache(String key, List<Evento> evento) {
        if (key != null && evento != null && getEventoTodosCache(key) == null)
            eventosTodosCache.put(key, evento);
    }

    public static List<Evento> getEventoTodosCache(String key) {
        return key == null ? null : eventosTodosCache.get(key);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            imagesCache.evictAll();
            eventosTodosCache.evictAll();
            System.gc();
        }
    }
}
