// Stand-in for the Mather listener SDK's logger levels (the SDK is not served here).
package com.matheranalytics.listener.tracker;

public class MLogger {
    public enum LogLevel {
        DEBUG
    }
}
