/*
 * Robolectric tests of start-up. A first launch stores the master settings, builds the menu,
 * removes previously stored articles and opens MainActivity with the onboarding screen, while a
 * second launch skips onboarding. An unreachable server leads to the error dialog, which keeps its
 * message through recreation and loads once the server is back. The onboarding animation closes on
 * tap.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.loaders.InitialContentLoader;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * getNextStartedActivity hands intents back newest first, so inserting each at the front
     * restores start order.
     */
    private static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.add(0, intent.getComponent().getShortClassName());
        return started;
    }

    @Test
    public void launchStoresMasterBuildsMenuClearsPortadasAndOpensMain() throws Exception {
        AppTestSupport.startServer();
        // This section is not in the server's menu; it is seeded with one article so the test can
        // see the launch remove it.
        CategoryData stale = new CategoryData("old", CategoryData.ContentType.CATEGORY, "Vieja", "1", "x");
        HashMap<ArticleFieldsTags.HomeData, String> article = new HashMap<>();
        article.put(ArticleFieldsTags.HomeData.ID, "1");
        PortadasDBController.getInstance().persistArticle(article, stale);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitUntil(splash::isFinishing);

        // MainActivity comes first because openMainScreen starts it before FirstTimeActivity.
        assertEquals("[.MainActivity, .FirstTimeActivity]", startedActivities().toString());
        List<String> labels = new ArrayList<>();
        for (EndpointMenuItem item : MyApp.getMenu().getMenuItems())
            labels.add(item.getLabel() + "@" + item.getPosition() + ":" + item.getType());
        // Each entry reads label@position:type, in menu order.
        assertEquals("[Portada@0:home, Videos@1:videos, Fotogalerías@2:gallery, Nacionales@3:news, Deportes@4:news,"
                + " Economía@5:news, Opinión@6:news]", labels.toString());
        assertEquals("1.0.0", MasterSettingsDBController.getInstance()
                .fetchSettingValueById(WsMasterSetting.SettingType.APP_INFO, "versionNumber"));
        assertTrue(PortadasDBController.getInstance().findPortadasBySection(stale.generateDatabaseID()).isEmpty());

        // The onboarding screen is shown on the first launch only.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitUntil(second::isFinishing);
        // The first half drained every intent, so this list holds only the second launch's starts.
        assertEquals("[.MainActivity]", startedActivities().toString());
    }

    private static String errorText(SplashActivity splash) {
        return ((TextView) AppTestSupport.errorDialog(splash).getView().findViewById(R.id.tvErrorMessage)).getText().toString();
    }

    @Test
    public void unreachableMasterShowsErrorDialogWhoseRetryLoadsOnceServerIsUp() throws Exception {
        // With the server down, the splash load fails and the loader shows its dialog instead of
        // starting any activity.
        AppTestSupport.stopServer();
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(screen.get()) != null);
        assertTrue(startedActivities().isEmpty());
        Boolean[] reported = new Boolean[1];
        // The second loader is there only to read the callback's flag, where true means the load
        // failed; its factory has no listener.
        new InitialContentLoader(screen.get(), new ErrorDialogFactory("Salir", null), hasError -> reported[0] = hasError).loadContent();
        AppTestSupport.waitUntil(() -> reported[0] != null);
        assertTrue(reported[0]);

        // Recreated, as on rotation: the dialog keeps its message and serves the new screen once
        // that screen's own load has failed too.
        String message = errorText(screen.get());
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog fragment.
        screen.recreate();
        SplashActivity splash = screen.get();
        assertEquals(message, errorText(splash));
        // The condition ignores app state; it just keeps idling the looper for 3 s.
        long failedAgain = System.currentTimeMillis() + 3000;
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > failedAgain);

        AppTestSupport.startServer();
        // The server is running only from here on, so the retry's load succeeds and the splash
        // finishes.
        AppTestSupport.errorDialog(splash).getView().findViewById(R.id.btn_loaderror_retry).performClick();
        AppTestSupport.waitUntil(splash::isFinishing);
        assertTrue(startedActivities().contains(".MainActivity"));
    }

    @Test
    public void onboardingShowsItsAnimationAndClosesOnTap() throws Exception {
        FirstTimeActivity onboarding = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        LottieAnimationView animation = onboarding.findViewById(R.id.animation_view);
        // The Lottie composition loads asynchronously, so the tap waits until it is set.
        AppTestSupport.waitUntil(() -> animation.getComposition() != null);
        onboarding.findViewById(R.id.animation_view).performClick();
        assertTrue(onboarding.isFinishing());
    }
}
