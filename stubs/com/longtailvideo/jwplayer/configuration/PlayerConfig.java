// Stand-in for the JW Player SDK's player configuration: keeps the builder's values.
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {
    public final boolean autostart;
    public final boolean controls;
    public final boolean displayTitle;

    private PlayerConfig(Builder builder) {
        autostart = builder.autostart;
        controls = builder.controls;
        displayTitle = builder.displayTitle;
    }

    public static class Builder {
        /**
         * Every flag starts false here, while JW Player's builder defaults controls and
         * displayTitle to true.
         */
        private boolean autostart;
        private boolean controls;
        private boolean displayTitle;

        public Builder autostart(boolean value) { autostart = value; return this; }

        public Builder controls(boolean value) { controls = value; return this; }

        public Builder displayTitle(boolean value) { displayTitle = value; return this; }

        public PlayerConfig build() { return new PlayerConfig(this); }
    }
}
