/*
 * Keeps the running Application in a static field during onCreate and hands it to AppVariables, so
 * static code elsewhere can reach the context and resources. A static EnumMap holds one
 * GAUserTiming per TimingEvent, built once when the class loads.
 */
package com.renvezo;

import android.app.Application;

import hn.com.go.android.AppVariables;
import hn.com.go.android.benchmark.timings.GAUserTiming;
import hn.com.go.android.utils.AppMenu;

import java.util.EnumMap;
import java.util.Map;

/**
 * The application: shares its context through AppVariables and holds the menu and the load timers.
 */
public class MyApp extends Application {

    public enum TimingEvent { HOME, CATEGORY, VIDEOS, GALLERY, ARTICLE }

    private static MyApp instance;
    private static final Map<TimingEvent, GAUserTiming> appTimers = new EnumMap<>(TimingEvent.class);

    static {
        for (TimingEvent event : TimingEvent.values())
            appTimers.put(event, new GAUserTiming(event.name(), "Tiempos de carga"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppVariables.setAppContext(this);
    }

    public static AppMenu getMenu() {
        // If this is called before onCreate has run, instance is still null and this throws
        // NullPointerException.
        return AppMenu.getInstance(instance.getResources());
    }

    public static Map<TimingEvent, GAUserTiming> getAppTimers() {
        // Returns the shared map itself, so a caller that changes it changes it for the whole app.
        return appTimers;
    }
}
