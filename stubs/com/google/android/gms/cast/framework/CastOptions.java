// Stand-in for the Cast framework's options: keeps the builder's values.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * This stub's options keep only the receiver application ID and media options. The Cast
 * framework's CastOptions builder also offers further session settings, such as supported
 * namespaces and resuming saved sessions, which are absent here.
 */
public class CastOptions {
    private final String receiverApplicationId;
    private final CastMediaOptions castMediaOptions;

    private CastOptions(Builder builder) {
        receiverApplicationId = builder.receiverApplicationId;
        castMediaOptions = builder.castMediaOptions;
    }

    public String getReceiverApplicationId() { return receiverApplicationId; }

    public CastMediaOptions getCastMediaOptions() { return castMediaOptions; }

    public static class Builder {
        private String receiverApplicationId;
        private CastMediaOptions castMediaOptions;

        public Builder setReceiverApplicationId(String id) { receiverApplicationId = id; return this; }

        public Builder setCastMediaOptions(CastMediaOptions options) { castMediaOptions = options; return this; }

        public CastOptions build() { return new CastOptions(this); }
    }
}
