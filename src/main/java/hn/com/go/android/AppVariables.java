package hn.com.go.android;

import android.content.Context;

import com.renvezo.R;

import java.util.Locale;

public class AppVariables {
    public static final String DEBUG_TAG = "OPSA";

    /**
     * Nombre del archivo de preferencias compartidas de la aplicacion.
     */
    public static final String SHARED_PREFERENCE_NAME = "RenveZoHondurasPreferences";

    /**
     * Almacenamos el contexto general de la aplicacion para poder usarlo desde el scope de cualquier clase de la aplicacion
     * El contexto no debe ser usado nunca para lanzar explicitamente actividades u operaciones sino solamente para recuperar
     * recursos como parametros de preferencias o string o layouts y demas propiedades que estan vinculados al contexto general de toda la aplicacion.
     */
    private static Context appContext;

    /**
     * Cache de la URL del sitio web.
     */
    private static String siteUrl;

    /**
     * Fixed Spanish (Honduras) locale, built once when the class loads and shared by every caller.
     */
    private static final Locale appLocale = new Locale("es", "HN");

    public static Context getAppContext() {
        // Fails fast until an activity has called setAppContext, so callers never get a null
        // context.
        if(appContext == null)
            throw new RuntimeException("Application Context shared variable not initialized");

        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppVariables.appContext = appContext;
    }

    /**
     * Reads the URL from resources on the first call and caches it. Throws if no context has been
     * set yet, since it goes through getAppContext.
     */
    public static String getSiteUrl() {
        if(siteUrl == null)
            siteUrl = getAppContext().getResources().getString(R.string.site_url);
        return siteUrl;
    }

    public static Locale getAppLocale() {
        return appLocale;
    }
}
