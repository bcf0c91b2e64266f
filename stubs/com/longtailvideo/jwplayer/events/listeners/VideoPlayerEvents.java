// Stand-in for the JW Player SDK's player event listeners (the fullscreen one only).
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.FullscreenEvent;

public interface VideoPlayerEvents {
    interface OnFullscreenListener {
        void onFullscreen(FullscreenEvent event);
    }
}
