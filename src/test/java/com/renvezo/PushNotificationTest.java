/*
 * Exercises the push path end to end under Robolectric: each test builds a GCM receive intent,
 * hands it to the broadcast receiver, runs the intent service that the receiver queued, and reads
 * back the notification posted under the service's fixed id. The intent saved in that
 * notification's content PendingIntent shows which screen a tap opens and with which extras. The
 * tests use it to check story and category routing, the fallback for an unknown category or a
 * missing story, and the notice for a send error.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvezo.article.SwipeHorizontalNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hn.com.go.android.receivers.GcmBroadcastReceiver;
import hn.com.go.android.services.GcmIntentService;
import hn.com.go.android.utils.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Robolectric's application instance; the receiver, the started-service queue and the
     * notification manager are all read through it, so the helpers share one shadow state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeMenu() throws Exception {
        // Launches the app before each test, so the category lookups checked below (102 known, 999
        // not) run against a started app.
        AppTestSupport.launchApp();
    }

    /** Delivers a GCM intent to the receiver, runs the service it starts and returns the notification. */
    private Notification deliver(Intent gcm) {
        // The action is set on the caller's intent, which keeps its extras, because the receiver
        // acts on the RECEIVE action.
        new GcmBroadcastReceiver().onReceive(app, gcm.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // The receiver does not handle the message itself; the test takes the next service start
        // it queued and checks that it targets the intent service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the notification exists once
        // this returns.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also checks that a channel with id default exists by the time the notification is
        // posted.
        assertEquals("default", manager.getNotificationChannel("default").getId());
        // Read back by the service's fixed id, so a second delivery in the same test is found
        // under that same id.
        return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static Intent tapped(Notification notification) {
        // The shadow of the PendingIntent keeps the Intent it wraps, which is what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageNotificationOpensTheStoryInTheReader() {
        // Example: story 10202 in category 102 opens the horizontal reader on that story, and the
        // category extra resolves to the database key news_102.
        Notification notification = deliver(new Intent().putExtra("message", "Gol en el último minuto")
                .putExtra("story_id", "10202").putExtra("category_id", "102"));
        assertEquals("RenveZo Noticias", shadowOf(notification).getContentTitle());
        assertEquals("Gol en el último minuto", shadowOf(notification).getContentText());
        Intent open = tapped(notification);
        assertEquals(SwipeHorizontalNewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10202", open.getStringExtra(MainActivity.TAG_EXTRA_ID));
        assertEquals("news_102", ((CategoryData) open.getSerializableExtra(MainActivity.TAG_EXTRA_CATEGORY)).generateDatabaseID());
    }

    @Test
    public void unknownCategoryFallsBackToHomeAndNoStoryOpensMain() {
        // Category 999 is not in the menu, so the category extra falls back to the home one, key
        // home_home.
        Intent open = tapped(deliver(new Intent().putExtra("message", "Aviso").putExtra("story_id", "10101").putExtra("category_id", "999")));
        assertEquals("home_home", ((CategoryData) open.getSerializableExtra(MainActivity.TAG_EXTRA_CATEGORY)).generateDatabaseID());

        // With no story id the tap opens the main screen and carries no id extra.
        open = tapped(deliver(new Intent().putExtra("message", "Sin nota")));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getStringExtra(MainActivity.TAG_EXTRA_ID));
    }

    @Test
    public void sendErrorPostsItsNotice() {
        // A send_error message has no message text; the notice is Send error: followed by the
        // string form of the extras bundle.
        Notification notification = deliver(new Intent().putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals(true, shadowOf(notification).getContentText().toString().startsWith("Send error: Bundle["));
        assertEquals(MainActivity.class.getName(), tapped(notification).getComponent().getClassName());
    }
}
