/*
 * Plays one hosted video in a fullscreen JW Player view with a pre-roll ad and reports the view to
 * two analytics services. onCreate takes the ad tag from stored settings and the media ID, title
 * and image from the intent extras, then sets up the player before loading the item. Each
 * lifecycle callback is forwarded to the player after the superclass call. Orientation and the
 * Back key drive fullscreen, and onFullscreen keeps the action bar and window insets in step with
 * it.
 */
package com.renvezo.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renvezo.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.matheranalytics.listener.tracker.MListener;
import com.matheranalytics.listener.tracker.MLogger;
import com.matheranalytics.listener.tracker.events.MPageView;

import hn.com.go.android.activity.AppContentVideoActivity;
import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.tags.WsMasterSetting;

import java.util.ArrayList;
import java.util.List;

public class VideoJWplayer extends AppContentVideoActivity implements VideoPlayerEvents.OnFullscreenListener {
    public static final String TAGEXTRA_MEDIA_URL = "url";
    public static final String TAGEXTRA_TITLE = "title";
    public static final String TAGEXTRA_PHOTO_URL = "photo";
    private JWPlayerView mPlayerView;
    private CoordinatorLayout mCoordinatorLayout;

    private static final String KEY_TAG = "tag";

    MListener mListener;

    private CastContext mCastContext;

    public String videoId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_jwplayer);
        // The pre-roll ad tag comes from the stored advertising settings under the key "tag", not
        // from the intent.
        String advertisingTag = MasterSettingsDBController.getInstance()
                .fetchSettingsAsHashMap(WsMasterSetting.SettingType.ADVERTISING).get(KEY_TAG);

        mPlayerView = (JWPlayerView) findViewById(R.id.jwplayer);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_jwplayerview);

        // The activity expects its intent to carry extras; the "url" extra holds a media ID rather
        // than a URL, and it is spliced into the manifest path below and sent as the page view's
        // article ID.
        final String mediaID = getIntent().getExtras().getString(TAGEXTRA_MEDIA_URL);
        final String title = getIntent().getExtras().getString(TAGEXTRA_TITLE);
        final String photo = getIntent().getExtras().getString(TAGEXTRA_PHOTO_URL);

        videoId = mediaID;

        List<AdBreak> adSchedule = new ArrayList<>();

        // A single break with offset "pre" plays the ad before the content, served through IMA
        // with the stored tag.
        adSchedule.add(new AdBreak("pre", AdSource.IMA, new String[]{advertisingTag}));
        mPlayerView.addOnFullscreenListener(this);
        mPlayerView.setFullscreen(true, true);
        new KeepScreenOnHandler(mPlayerView, getWindow());
        PlaylistItem playlistItem = new PlaylistItem.Builder()
                .title(title)
                .file("http://cdn.jwplayer.com/manifests/" + mediaID + ".m3u8")
                .adSchedule(adSchedule)
                .mediaId(mediaID)
                .image(photo)
                .build();


        PlayerConfig config = new PlayerConfig.Builder()
                .autostart(true)
                .controls(true)
                .displayTitle(true)
                .build();

        // setup applies the config before load hands over the item, so autostart begins playback
        // as soon as the item is loaded.
        mPlayerView.setup(config);

        mPlayerView.load(playlistItem);

        mCastContext = CastContext.getSharedInstance(this);

        mListener = new MListener.Builder(this, "MATHER_ACCOUNT_ID", "MATHER_CONTEXT_ID")
                .logLevel(MLogger.LogLevel.DEBUG)
                .enableActivityTracking(true)
                .build();


        MPageView pageView = new MPageView.Builder()
                .pageTitle(title)
                .section("Videos")
                .pageType("Video")
                .premium(false)
                .publication("Sample Daily")
                .appName("Sample News Android")
                .articleId(mediaID)
                .build();

        mListener.track(pageView);



    }

    @Override
    protected boolean registerAnalyticsHitView() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayerView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is "Video: " plus the media ID, for example "Video: abc123", and it is
        // set again on each resume.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Video: "+ videoId,null);
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayerView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        // Landscape turns fullscreen on and any other orientation turns it off; once the device
        // rotates, this replaces the fullscreen start set in onCreate.
        mPlayerView.setFullscreen(configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE, true);

        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In fullscreen, Back only leaves fullscreen and returns false without calling super, so
        // the activity stays open; a second Back, now outside fullscreen, goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mPlayerView.getFullscreen()) {
            mPlayerView.setFullscreen(false, true);

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

   @Override
    public void onFullscreen(FullscreenEvent event) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (event.getFullscreen()) {
                supportActionBar.hide();
            } else {
                supportActionBar.show();
            }
        }

        // Outside fullscreen the layout fits the system windows so content stays clear of the
        // bars; in fullscreen it may draw under them.
        mCoordinatorLayout.setFitsSystemWindows(!event.getFullscreen());

    }
}
