package hn.com.go.android.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.AppVariables;
import hn.com.go.android.utils.AppHelpers;

public abstract class AppActivity extends AppCompatActivity {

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

    /**
     * Phones (not extra-large screens) are locked to portrait unless a subclass allows rotation.
     * Large tablets keep free rotation.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AppHelpers.isXLargeScreen(getResources()) && !smartphoneRotationAllowed()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before anything calls AppVariables.getAppContext, which throws until this is
        // set.
        AppVariables.setAppContext(getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * @return Indica si se permite la rotacion de la actividad en dispositivos smartphones.
     */
    protected boolean smartphoneRotationAllowed() {
        return false;
    }

    /**
     * Return true for activities that should record a view hit in analytics.
     */
    protected boolean registerAnalyticsHitView() {
        return false;
    }
}
