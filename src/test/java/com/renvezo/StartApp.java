package com.renvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would, for the README's start command (the test run leaves it out):
 * the stand-in news server with its sample data, the launcher activity, then every activity the
 * app starts, until MainActivity shows the home grid. Prints the tabs and the grid's titles and
 * writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        try {
            Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppTestSupport.waitUntil(launcher::isFinishing);
            MainActivity main = null;
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                if (started instanceof MainActivity)
                    main = (MainActivity) started;
            }
            AbstractGridFragment home = AppTestSupport.shownGrid(main, MyApp.getMenu().getHomeItemInfo().getLabel());
            View window = main.getWindow().getDecorView();
            System.out.println("Tabs: " + AppTestSupport.texts(window, android.R.id.title));
            System.out.println("Home grid:");
            for (String title : AppTestSupport.titles(home))
                System.out.println("  " + title);

            Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screenshot));
            File png = new File("target/screenshot-home.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            AppTestSupport.stopServer();
        }
    }
}
