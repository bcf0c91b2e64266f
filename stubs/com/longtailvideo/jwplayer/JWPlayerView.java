// Stand-in for the JW Player SDK's player view (the SDK is not served here): a plain text view that
// keeps the config and item it is given, shows the item's title and file, and tells fullscreen
// listeners when setFullscreen changes the state. It plays nothing.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends TextView {
    private final List<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new ArrayList<>();
    private boolean fullscreen;
    private PlayerConfig config;
    private PlaylistItem item;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    public void setFullscreen(boolean state, boolean allowRotation) {
        if (state == fullscreen)
            return;
        fullscreen = state;
        for (VideoPlayerEvents.OnFullscreenListener listener : fullscreenListeners)
            listener.onFullscreen(new FullscreenEvent(state));
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setup(PlayerConfig config) {
        this.config = config;
    }

    public void load(PlaylistItem item) {
        this.item = item;
        setText(item.getTitle() + "\n" + item.getFile());
    }

    public PlaylistItem getPlaylistItem() {
        return item;
    }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }
}
