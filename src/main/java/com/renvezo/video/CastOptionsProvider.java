/*
 * Supplies the Cast framework with its options: the receiver application ID, and a media
 * notification whose buttons skip to the next item, toggle playback and stop casting, and which
 * opens the VideoJWplayer screen when tapped.
 */
package com.renvezo.video;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    private static final String DEFAULT_APPLICATION_ID = "CC1AD845";

    @Override
    public CastOptions getCastOptions(Context context) {

        // The index array picks which listed actions appear in the compact notification: 1 and 2
        // select toggle playback and stop casting, so skip next shows only in the expanded view.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT,
                        MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                        MediaIntentReceiver.ACTION_STOP_CASTING), new int[] {1, 2})
                .setTargetActivityClassName(VideoJWplayer.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(DEFAULT_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are added beside the one built from the receiver application ID.
        return null;
    }
}
