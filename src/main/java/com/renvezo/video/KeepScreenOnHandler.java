package com.renvezo.video;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;

/**
 * Keeps the screen on while the player's window is on screen.
 */
public class KeepScreenOnHandler {

    public KeepScreenOnHandler(JWPlayerView playerView, Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
