package hn.com.go.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.renvezo.MainActivity;
import com.renvezo.MyApp;
import com.renvezo.R;
import com.renvezo.article.NewsFlipActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import hn.com.go.android.db.MenuDBController;
import hn.com.go.android.receivers.GcmBroadcastReceiver;
import hn.com.go.android.utils.CategoryData;

/**
 * Handles GCM intents passed on by the wakeful receiver and turns them into status-bar
 * notifications.
 */
public class GcmIntentService extends IntentService {
    public static final String TAG = "GCM Demo";

    /** ID para las notificaciones del android notification manager */
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Intents with no extras, or with an unknown message type, post nothing but still release
        // the wake lock below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else
            if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            } else
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Notification received @ " + SystemClock.elapsedRealtime());
                // Data messages carry "message", "story_id" and "category_id". Any of these may be
                // absent and arrives as null.
                sendNotification(extras.getString("message"), extras.getString("story_id"), extras.getString("category_id"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Muestra una notificacion en la barra de notificacion
     *
     * @param msg Mensaje a mostrar en la notificacion
     */
    private void sendNotification(String msg) {
        // Error and deletion notices have no story, so tapping them opens MainActivity.
        sendNotification(msg, null, null);
    }

    /**
     * Muestra una notificacion en la barra de notificacion
     *
     * @param msg Mensaje a mostrar en la notificacion
     */
    private void sendNotification(String msg, String storyId, String categoryId) {
        // 1. Crear el administrador de notificaciones
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8 and later show a notification only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel("default", getString(R.string.site_name), NotificationManager.IMPORTANCE_DEFAULT));

        // 2. Crear la notificacion a mostrar
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default")
                .setContentTitle(getString(R.string.site_name))
                .setContentText(msg)
                .setTicker(msg)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        setNotificationIconStyle(mBuilder);

        // 3. Crear la intencion a ejecutar si el usuario toca la notificacion
        Intent intent = null;
        // If the category lookup fails, the home category is used instead. Any exception from the
        // menu is swallowed, which leaves null and leads to the main screen.
        CategoryData categoryData = categoryId == null ? null : MenuDBController.getInstance().fetchCategoryByMenuId(categoryId);
        if(categoryData == null) {
            try {
                categoryData = MyApp.getMenu().getHomeItemInfo();
            } catch (Exception e) {}
        }
        // The article screen opens only when both the story id and a category were resolved.
        if (storyId != null && categoryData != null) {
            intent = NewsFlipActivity.newInstance(getApplicationContext(), storyId, categoryData);
            intent.putExtra("seccion_name", categoryData.getLabel());
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        // 4. Marcar la intencion como abierta desde una notificacion push
        intent.putExtra("NotificacionesPush", 1);
        // Request code 0 and the fixed NOTIFICATION_ID make each new push replace the previous
        // one. FLAG_CANCEL_CURRENT drops the older PendingIntent, so a tap carries the newest
        // extras.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Configura el icono de la notificacion segun el sdk del telefono
     */
    private void setNotificationIconStyle(NotificationCompat.Builder mBuilder) {
        // Both branches set the same icon. Only Lollipop and later also get the accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setColor(getResources().getColor(R.color.renvezo_RedColor));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
    }
}
