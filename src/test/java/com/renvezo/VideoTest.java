/*
 * Checks both video screens. The first is the JW Player activity reached from the Videos grid: its
 * playlist item, ad schedule, keep-screen-on flag and Cast options, and how fullscreen follows
 * orientation and the back key. The second is the web player activity and the HTML page it loads.
 * The player tests build the activity with Robolectric and read state straight off the
 * JWPlayerView.
 */
package com.renvezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.renvezo.video.VideoJWplayer;
import com.renvezo.video.VideoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoCellOpensPlayerWithItsStreamAndTheMasterAdTag() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        AppTestSupport.shownGrid(main, "Portada");
        // Switches the main screen to grid section 1 with no clicked view; the next line expects
        // that grid to be Videos.
        main.switchGridSection(null, 1);
        AppTestSupport.tapCell(AppTestSupport.shownGrid(main, "Videos"), "Goles de la jornada");
        Intent open = shadowOf(main).getNextStartedActivity();

        VideoJWplayer player = Robolectric.buildActivity(VideoJWplayer.class, open).setup().get();
        PlaylistItem item = ((JWPlayerView) player.findViewById(R.id.jwplayer)).getPlaylistItem();
        assertEquals("Goles de la jornada", item.getTitle());
        // The cell's stream URL becomes the playlist item's file.
        assertEquals("http://cdn.jwplayer.com/manifests/vid3.m3u8", item.getFile());
        // The first ad schedule entry carries the video ad tag as a one-element array.
        assertArrayEquals(new String[]{"https://pubads.example/gampad/ads?iu=/YOUR_NETWORK_CODE/video_preroll&sz=640x480"},
                item.getAdSchedule().get(0).getTag());
        // Bit test on the window flags: a non-zero result means the screen stays on while the
        // player is shown.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The shared Cast context's options name the receiver app and point the media notification
        // back to this player activity.
        CastOptions cast = CastContext.getSharedInstance(player).getCastOptions();
        assertEquals("CC1AD845", cast.getReceiverApplicationId());
        assertEquals(VideoJWplayer.class.getName(), cast.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }

    @Test
    public void fullscreenFollowsOrientationAndBackLeavesItFirst() {
        // The intent is built by hand with url, title and photo extras, skipping the grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoJWplayer.class)
                .putExtra("url", "vid1").putExtra("title", "Resumen").putExtra("photo", "x");
        ActivityController<VideoJWplayer> controller = Robolectric.buildActivity(VideoJWplayer.class, intent).setup();
        VideoJWplayer player = controller.get();
        JWPlayerView view = player.findViewById(R.id.jwplayer);
        // Right after setup the player is fullscreen and the action bar is hidden.
        assertTrue(view.getFullscreen());
        assertFalse(player.getSupportActionBar().isShowing());

        Configuration portrait = new Configuration(player.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Portrait leaves fullscreen and shows the action bar again; the same view reference is
        // checked, so the change is handled in place.
        controller.configurationChange(portrait);
        assertFalse(view.getFullscreen());
        assertTrue(player.getSupportActionBar().isShowing());

        Configuration landscape = new Configuration(portrait);
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(view.getFullscreen());
        // Back while fullscreen only leaves fullscreen; the activity is not finishing.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(view.getFullscreen());
        assertFalse(player.isFinishing());
    }

    @Test
    public void webPlayerPageEmbedsTheEncodedVideoId() {
        // The id holds a space, a slash and a single quote, so the encoding of each can be
        // checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class).putExtra("url", "a b/c'");
        VideoShowActivity show = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
        WebView web = show.findViewById(R.id.video_webplayer);
        // The page is loaded after a delay, so the looper is advanced 800 ms before the loaded
        // HTML is read.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Example: a b/c' becomes a%20b%2Fc&#39; inside the single-quoted iframe src, with the
        // space and slash percent-encoded and the quote written as an HTML entity.
        assertTrue(page, page.contains("<iframe src='http://content.jwplatform.com/players/a%20b%2Fc&#39;-PLAYER_ID.html'"));
    }
}
