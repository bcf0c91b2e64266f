// Stand-in for the Mather listener SDK's tracker (not served here): keeps its settings and logs
// each tracked event instead of sending it.
package com.matheranalytics.listener.tracker;

import android.content.Context;
import android.util.Log;

import com.matheranalytics.listener.tracker.events.MPageView;

public class MListener {
    private final String siteId;
    private final String accountId;

    private MListener(Builder builder) {
        siteId = builder.siteId;
        accountId = builder.accountId;
    }

    public void track(MPageView event) {
        Log.i("MListener", siteId + "/" + accountId + " page view: " + event);
    }

    public static class Builder {
        private final String siteId;
        private final String accountId;
        private MLogger.LogLevel logLevel;
        private boolean activityTracking;

        public Builder(Context context, String siteId, String accountId) {
            this.siteId = siteId;
            this.accountId = accountId;
        }

        public Builder logLevel(MLogger.LogLevel level) { logLevel = level; return this; }

        public Builder enableActivityTracking(boolean enable) { activityTracking = enable; return this; }

        public MListener build() { return new MListener(this); }
    }
}
