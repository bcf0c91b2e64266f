// Stand-in for the Cast framework's media notification options: keeps the builder's values.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private final Builder values;

    private NotificationOptions(Builder values) {
        this.values = values;
    }

    public String getTargetActivityClassName() { return values.targetActivityClassName; }

    public static class Builder {
        private List<String> actions;
        private int[] compatActionIndices;
        private String targetActivityClassName;

        /**
         * Stores both unchecked, while the Cast framework throws for more than five actions or for
         * bad compact indices.
         */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            this.actions = actions;
            this.compatActionIndices = compatActionIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String className) { targetActivityClassName = className; return this; }

        public NotificationOptions build() { return new NotificationOptions(this); }
    }
}
