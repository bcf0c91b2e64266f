package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.add(0, intent.getComponent().getShortClassName());
        return started;
    }

    @Test
    public void launchStoresMasterBuildsMenuClearsPortadasAndOpensMain() throws Exception {
        AppTestSupport.startServer();
        CategoryData stale = new CategoryData("old", CategoryData.ContentType.CATEGORY, "Vieja", "1", "x");
        HashMap<ArticleFieldsTags.HomeData, String> article = new HashMap<>();
        article.put(ArticleFieldsTags.HomeData.ID, "1");
        PortadasDBController.getInstance().persistArticle(article, stale);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitUntil(splash::isFinishing);

        assertEquals("[.MainActivity, .FirstTimeActivity]", startedActivities().toString());
        List<String> labels = new ArrayList<>();
        for (EndpointMenuItem item : MyApp.getMenu().getMenuItems())
            labels.add(item.getLabel() + "@" + item.getPosition() + ":" + item.getType());
        assertEquals("[Portada@0:home, Videos@1:videos, Fotogalerías@2:gallery, Nacionales@3:news, Deportes@4:news,"
                + " Economía@5:news, Opinión@6:news]", labels.toString());
        assertEquals("1.0.0", MasterSettingsDBController.getInstance()
                .fetchSettingValueById(WsMasterSetting.SettingType.APP_INFO, "versionNumber"));
        assertTrue(PortadasDBController.getInstance().findPortadasBySection(stale.generateDatabaseID()).isEmpty());

        // The onboarding screen is shown on the first launch only.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitUntil(second::isFinishing);
        assertEquals("[.MainActivity]", startedActivities().toString());
    }

    @Test
    public void unreachableMasterShowsErrorDialogWhoseRetryLoadsOnceServerIsUp() throws Exception {
        AppTestSupport.stopServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(splash) != null);
        assertTrue(startedActivities().isEmpty());

        AppTestSupport.startServer();
        AppTestSupport.errorDialog(splash).getView().findViewById(R.id.btn_loaderror_retry).performClick();
        AppTestSupport.waitUntil(splash::isFinishing);
        assertTrue(startedActivities().contains(".MainActivity"));
    }

    @Test
    public void onboardingShowsItsAnimationAndClosesOnTap() throws Exception {
        FirstTimeActivity onboarding = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        LottieAnimationView animation = onboarding.findViewById(R.id.animation_view);
        AppTestSupport.waitUntil(() -> animation.getComposition() != null);
        onboarding.findViewById(R.id.animation_view).performClick();
        assertTrue(onboarding.isFinishing());
    }
}
