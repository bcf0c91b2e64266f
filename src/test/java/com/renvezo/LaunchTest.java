package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import hn.com.go.android.utils.EndpointMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void launchStoresMasterBuildsMenuAndOpensMain() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        List<String> labels = new ArrayList<>();
        for (EndpointMenuItem item : MyApp.getMenu().getMenuItems())
            labels.add(item.getLabel() + "@" + item.getPosition());
        assertEquals("[Portada@0, Videos@1, Fotogalerías@2, Nacionales@3, Deportes@4, Economía@5, Opinión@6]", labels.toString());
        assertTrue(splash.get().isFinishing());
    }
}
