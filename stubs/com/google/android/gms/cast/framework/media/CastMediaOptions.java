// Stand-in for the Cast framework's media options: keeps the builder's values.
package com.google.android.gms.cast.framework.media;

/**
 * This stub keeps only notification options. The Cast framework's CastMediaOptions builder also
 * sets things such as the expanded controller activity and image picker, which this stub cannot
 * hold.
 */
public class CastMediaOptions {
    private final NotificationOptions notificationOptions;

    private CastMediaOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public NotificationOptions getNotificationOptions() { return notificationOptions; }

    public static class Builder {
        private NotificationOptions notificationOptions;

        public Builder setNotificationOptions(NotificationOptions options) { notificationOptions = options; return this; }

        public CastMediaOptions build() { return new CastMediaOptions(notificationOptions); }
    }
}
