package hn.com.go.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.AppVariables;

/**
 * Like AppActivity, but extends AppCompatActivity directly and is landscape on every device, with
 * no phone or tablet check.
 */
public abstract class AppVideoActivity extends AppCompatActivity {

    /**
     * Identificador de extra que indica que esta Actividad es llamada por una accion de una notificacion Push
     */
    public static final String TAGEXTRA_PUSHNOTIFICATION = "NotificacionesPush";

    /**
     * Indice del custom dimension que almacenara indicador
     * indicando si la llamada a la interfaz fue hecha desde una notificacion push.
     */
    public static final int GA_NOTIFICATION_DIMEN_INDEX = 1;

    private FirebaseAnalytics mFirebaseAnalytics;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forced before the shared context is set and analytics starts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AppVariables.setAppContext(getApplicationContext());

        initAnalytics(getIntent());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Punto de inicializacion de analitica para la actividad; solo continua
     * si la actividad registra vistas en analitica.
     *
     * @param activityIntent Intent con el que fue lanzada la actividad
     */
    private void initAnalytics(Intent activityIntent) {
        // Activities whose registerAnalyticsHitView returns false leave here.
        if(!registerAnalyticsHitView())
            return;
    }

    /**
     * Return true for activities that should record a view hit in analytics.
     */
    protected abstract boolean registerAnalyticsHitView();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
