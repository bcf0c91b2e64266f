package com.renvezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Starts the stand-in news server (stubs/newsserver) once for the test JVM, on the port the app's
 * settings name, and runs the main looper until background downloads have delivered.
 */
public final class AppTestSupport {
    public static final int PORT = 18765;
    private static NewsServer server;

    private AppTestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        if (server != null)
            return;
        try {
            server = new NewsServer("stubs/newsserver/sample-data.json", PORT);
            server.start();
        } catch (BindException alreadyRunning) {
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
