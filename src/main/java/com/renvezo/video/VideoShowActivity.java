/*
 * Shows a hosted video by embedding its web player page in a WebView. onCreate sets the action bar
 * title and configures the WebView, then posts a delayed task that hides the action bar and loads
 * an HTML page wrapping the player in an iframe. The handler created there is shared with
 * onDestroy, which removes the task if it is still pending.
 */
package com.renvezo.video;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.renvezo.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.AppVariables;
import hn.com.go.android.activity.AppContentActivity;

public class VideoShowActivity extends AppContentActivity {

    /**
     * Delay in milliseconds between onCreate and loading the player page.
     */
    private static final int ADS_DURATION = 750;

    public static final String TAGEXTRA_MEDIA_URL = "url";


    private Handler mHandler;
    private WebView mWebVideoPlayer;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        String siteName = getResources().getString(R.string.site_name);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Videos - " + siteName);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        }

        mHandler = new Handler();

        mWebVideoPlayer = (WebView) findViewById(R.id.video_webplayer);
        mWebVideoPlayer.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebVideoPlayer.getSettings();
        // JavaScript and DOM storage are enabled for the scripts of the embedded player page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        loadPlayerDelayed(mHandler);
    }

    @Override
    protected boolean registerAnalyticsHitView() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebVideoPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebVideoPlayer.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the delayed player load when the screen closes before it runs.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean smartphoneRotationAllowed() {
        return true;
    }

    private void loadWebVideo() {
        final String videoIdentifier = getIntent().getExtras().getString(TAGEXTRA_MEDIA_URL);

        StringBuilder playerURL = new StringBuilder();
        // The wrapper div's bottom padding of 56.25% makes its height 9/16 of its width, a 16:9
        // box, and the absolutely positioned iframe fills it.
        playerURL.append("<!DOCTYPE html><html><body style='margin:0;padding:0;overflow:hidden;'><div style='position:relative; padding-bottom:56.25%; overflow:hidden;'>");
        // The ID is URI-encoded and then HTML-escaped before it enters the single-quoted src
        // attribute; String.valueOf turns a missing extra into the text "null".
        final String encodedIdentifier = TextUtils.htmlEncode(Uri.encode(String.valueOf(videoIdentifier)));
        playerURL.append(String.format(AppVariables.getAppLocale(), "<iframe src='http://content.jwplatform.com/players/%s-PLAYER_ID.html'", encodedIdentifier));
        playerURL.append(" width='100%' height='100%' frameborder='0' scrolling='auto' allowfullscreen style='position:absolute;'></iframe></div></body></html>");

        // The page is built in memory and loaded directly, so only the iframe's absolute src is
        // fetched from the network.
        mWebVideoPlayer.loadDataWithBaseURL(null, playerURL.toString(), "text/html", "UTF-8", null);
        // The analytics instance is fetched on the first load and cached in the field.
        if(null == mFirebaseAnalytics) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        mFirebaseAnalytics.setCurrentScreen(this,"Video: "+videoIdentifier,null);
    }

    private void loadPlayerDelayed(Handler handler) {
        // The task runs on the main thread after ADS_DURATION; if the activity is destroyed first,
        // onDestroy removes it, so it cannot load into a destroyed WebView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != getSupportActionBar()) {
                    getSupportActionBar().hide();
                }

                loadWebVideo();
            }
        }, ADS_DURATION);
    }

}
