/*
 * Covers three app paths. A newer version in the served data makes the splash show an update
 * prompt instead of going on. The test activity toasts the home article count. A grid fragment is
 * driven by a custom list loader. The first test writes a copy of the sample JSON with a raised
 * version to a temp file and serves it, then restores the default server in finally so later tests
 * get the usual data. FixedListLoader returns three fixed articles and makes no network call.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hn.com.go.android.dialogs.UpdateNotifierDialog;
import hn.com.go.android.tags.ArticleFieldsTags.HomeData;
import hn.com.go.android.test.TestActivity;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.ws.async.ListItemsLoader;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndToolsTest {

    @Test
    public void newerVersionShowsUpdatePromptAndStopsLoading() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/newsserver/sample-data.json")), StandardCharsets.UTF_8);
        File newer = File.createTempFile("newer", ".json");
        // Only the exact text versionNumber 1.0.0 with this spacing is replaced; if the sample's
        // spacing differs, nothing changes and no prompt appears.
        Files.write(newer.toPath(), sample.replace("\"versionNumber\": \"1.0.0\"", "\"versionNumber\": \"1.1.0\"").getBytes(StandardCharsets.UTF_8));
        AppTestSupport.stopServer();
        AppTestSupport.startServer(newer.getPath());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The prompt is a dialog fragment found under the tag tagUpdateAvailable once the
            // version check has returned.
            AppTestSupport.waitUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("tagUpdateAvailable") != null);
            AlertDialog prompt = (AlertDialog) ((UpdateNotifierDialog) splash.getSupportFragmentManager()
                    .findFragmentByTag("tagUpdateAvailable")).getDialog();
            // The message is the app name, a blank line, then the release notes from the data.
            assertEquals("RenveZo\n\nCorrecciones menores.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            shadowOf(Looper.getMainLooper()).idle();
            // Even after idling, no next activity was started: loading stops at the prompt.
            assertNull(shadowOf(splash).getNextStartedActivity());

            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button opens the store page for the app's package through a market URI.
            assertEquals("market://details?id=com.renvezo", shadowOf(splash).getNextStartedActivity().getDataString());
        } finally {
            AppTestSupport.stopServer();
            // Restarts the server with its default data so later tests see the normal sample.
            AppTestSupport.startServer();
        }
    }

    @Test
    public void testActivityToastsTheHomeArticleCount() throws Exception {
        AppTestSupport.startServer();
        Robolectric.buildActivity(TestActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The count 15 comes from the home list of the sample data.
        assertEquals("Articles count: 15", ShadowToast.getTextOfLatestToast());
    }

    static class FixedListLoader extends ListItemsLoader {
        FixedListLoader(CategoryData category) {
            super(category);
        }

        @Override
        public List<? extends Map> fetchContent() {
            List<HashMap<HomeData, String>> articles = new ArrayList<>();
            for (String title : Arrays.asList("Primera", "Segunda", "Tercera")) {
                HashMap<HomeData, String> article = new HashMap<>();
                article.put(HomeData.ID, title);
                article.put(HomeData.TITULO, title);
                article.put(HomeData.CATEGORIA, "Especial");
                articles.add(article);
            }
            return articles;
        }
    }

    @Test
    public void gridContentFragmentStoresAndDrawsItsLoadersList() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        CategoryData special = new CategoryData("especial", CategoryData.ContentType.CATEGORY, "Especial", "1", "x");
        GridContentFragment grid = GridContentFragment.newFragment(new FixedListLoader(special));
        // commitNow attaches the fragment synchronously, so its loader has started before the wait
        // begins.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, grid).commitNow();
        // The category reports loaded once the loader's content has been handled.
        AppTestSupport.waitUntil(special::isLoaded);

        // Three articles are stored, yet the grid shows only the first two titles, while the
        // database under news_especial keeps all three.
        assertEquals(Arrays.asList("Primera", "Segunda"), AppTestSupport.titles(grid));
        assertEquals(3, hn.com.go.android.db.PortadasDBController.getInstance().findPortadasBySection("news_especial").size());
    }
}
