/*
 * Helpers shared by the Robolectric tests. One static NewsServer is started on a fixed port.
 * launchApp drives SplashActivity until it finishes and then builds the MainActivity it started.
 * waitUntil idles the main looper so results posted from background downloads reach the UI. The
 * view helpers walk view trees to read visible texts, find grid fragments and tap cells. Tests
 * call startServer before launching; stopServer and startServer let a test switch the server off
 * and back on.
 */
package com.renvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hn.com.go.android.dialogs.LoadingErrorDialog;
import newsserver.NewsServer;

/**
 * Starts the stand-in news server (stubs/newsserver) on the port the app's settings name, runs the
 * main looper while background downloads deliver, and reads what the screens show.
 */
public final class AppTestSupport {
    public static final int PORT = 18765;
    private static NewsServer server;

    private AppTestSupport() {
    }

    public static void startServer() throws Exception {
        startServer("stubs/newsserver/sample-data.json");
    }

    public static synchronized void startServer(String dataFile) throws Exception {
        // While a server is running, further calls return at once, so every test can call
        // startServer freely.
        if (server != null)
            return;
        try {
            server = new NewsServer(dataFile, PORT);
            server.start();
        } catch (BindException alreadyRunning) {
            server = null;
        }
    }

    public static synchronized void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after the condition, so a condition that becomes true on
        // the last pass still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs the callbacks queued on the main looper; without it, posted results
            // would never reach the activities.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            // The short sleep gives background threads time to progress between passes.
            Thread.sleep(20);
        }
    }

    /** Launches the app from its launcher and returns the MainActivity it opens. */
    public static MainActivity launchApp() throws Exception {
        startServer();
        // setup runs create, start and resume. The splash then finishes once openMainScreen has
        // run, which is what waitUntil waits for.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        Intent main = null;
        // Drains every started intent and keeps the last one that targets MainActivity, so other
        // starts such as FirstTimeActivity are discarded.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (intent.getComponent().getClassName().equals(MainActivity.class.getName()))
                main = intent;
        // Robolectric records started intents without launching them, so the test builds
        // MainActivity from the captured intent.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The texts of the shown views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // isShown also rejects views hidden through an ancestor. The recursion is depth-first in
        // child order, which gives layout order.
        if (root.getId() == id && root instanceof TextView && root.isShown())
            texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return texts;
    }

    /** The grid fragment of the section with this label, once it has drawn its content. */
    public static AbstractGridFragment shownGrid(MainActivity main, String label) throws Exception {
        AbstractGridFragment[] grid = new AbstractGridFragment[1];
        AppTestSupport.waitUntil(() -> {
            // content_frame holds the tab fragment, and the grids are among its child fragments.
            Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // A grid counts only once it has a view and its category reports loaded, so callers
            // read finished content. If several grids match, the last one found wins.
            for (Fragment child : tabs.getChildFragmentManager().getFragments())
                if (child instanceof AbstractGridFragment && ((AbstractGridFragment) child).getCategory().getLabel().equals(label)
                        && child.getView() != null && ((AbstractGridFragment) child).getCategory().isLoaded())
                    grid[0] = (AbstractGridFragment) child;
            return grid[0] != null;
        });
        return grid[0];
    }

    public static List<String> titles(AbstractGridFragment grid) {
        // Grid cells show their title in R.id.titulo.
        return AppTestSupport.texts(grid.getView(), R.id.titulo);
    }

    /** Taps the grid cell that shows this title. */
    public static void tapCell(AbstractGridFragment grid, String title) {
        // The first clickable view that has a click listener and whose subtree shows the title is
        // clicked. The test fails if no such view exists.
        for (View cell : grid.getView().getTouchables())
            if (cell.hasOnClickListeners() && texts(cell, R.id.titulo).contains(title)) {
                cell.performClick();
                return;
            }
        throw new AssertionError("no cell " + title);
    }

    public static LoadingErrorDialog errorDialog(FragmentActivity activity) {
        // Looked up by the tag the dialog is shown with; the result is null while no dialog is up.
        return (LoadingErrorDialog) activity.getSupportFragmentManager().findFragmentByTag(LoadingErrorDialog.TAG_ERROR_DLG);
    }
}
