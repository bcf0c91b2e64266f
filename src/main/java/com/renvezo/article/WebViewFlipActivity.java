/*
 * Shows a web page in a WebView, taking the address from the launching intent's data URI. onCreate
 * starts the article timer, strips "//open/" from the URI's scheme-specific part, turns on
 * JavaScript, zoom and geolocation, and loads the result. The back button walks back through
 * WebView history before leaving the activity. GeoWebChromeClient asks the user each time a page
 * wants location, and GeoWebViewClient keeps followed links in the same WebView.
 */
package com.renvezo.article;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.renvezo.MyApp;
import com.renvezo.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.activity.AppContentActivity;
import hn.com.go.android.benchmark.timings.GAUserTiming;


public class WebViewFlipActivity extends AppContentActivity implements
        FragmentManager.OnBackStackChangedListener {

    WebView mWebView;

    public boolean goBackAllowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		/*
		 * Start the article timer
		 */
        GAUserTiming timer = MyApp.getAppTimers().get(MyApp.TimingEvent.ARTICLE);
        // Started before super.onCreate, so the timing also covers the base activity's setup.
        timer.setStartTime();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Hide the progress wheel display
        View progressWheel = findViewById(R.id.progress);
        progressWheel.setVisibility(View.GONE);

        Intent launchIntent = getIntent();
        Uri uri = launchIntent.getData();
        String scheme = uri.getEncodedSchemeSpecificPart();

        //Remove open/ path from the url.
        String fixedScheme = scheme.replace("//open/", "");

        mWebView = (WebView) findViewById(R.id.webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media on the page then waits for a tap instead of playing on its own.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new GeoWebViewClient());


        mWebView.getSettings().setJavaScriptEnabled(true);
        // Enable the "geolocation" permission
        mWebView.getSettings().setGeolocationEnabled(true);
        // Instruct the WebView Client to use
        // the provider
        mWebView.setWebChromeClient(new GeoWebChromeClient());

        mWebView.loadUrl(fixedScheme);
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "WebView", null /* class override */);
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

    }

    @Override
    public void onBackStackChanged() {

        // True while the fragment back stack has entries; the menu is rebuilt so its items can
        // follow this flag.
        goBackAllowed = getFragmentManager().getBackStackEntryCount() > 0;
        // Tells the Android framework that the option menu should be recreated
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and closes the activity only
        // when there is no history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

    public class GeoWebChromeClient extends WebChromeClient {

        /**
         * Cancelling the dialog counts as a refusal, so the callback gets an answer on every path.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The user decides for each origin; the answer is not remembered.
            new AlertDialog.Builder(WebViewFlipActivity.this)
                    .setMessage(origin + " quiere usar tu ubicación")
                    .setPositiveButton("Permitir", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("Bloquear", (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }

    }


    public class GeoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
