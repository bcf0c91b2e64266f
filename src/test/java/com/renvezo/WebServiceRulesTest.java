/*
 * Checks the web service layer's rules against the sample server. These cover repeated ids dropped
 * from article lists, related-article lookups, the master document's sections and settings, the
 * loader's error dialog and retry callback, and gallery answers that lack a result. The app is
 * launched before each test, and main is kept for the loader test, which needs an activity to host
 * its dialog. ids reduces article maps to their ids in list order, so whole lists can be compared
 * as strings.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.tags.ArticleFieldsTags.HomeData;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.loaders.ArticlesContentLoader;
import hn.com.go.android.ws.endpoints.ArticlesCategoryController;
import hn.com.go.android.ws.endpoints.ArticlesHomeController;
import hn.com.go.android.ws.endpoints.GalleriesController;
import hn.com.go.android.ws.endpoints.MasterEndpointController;
import hn.com.go.android.ws.endpoints.SingleGalleryController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

@RunWith(RobolectricTestRunner.class)
public class WebServiceRulesTest {

    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = AppTestSupport.launchApp();
    }

    private static List<String> ids(List<HashMap<HomeData, String>> articles) {
        List<String> ids = new ArrayList<>();
        for (HashMap<HomeData, String> article : articles)
            ids.add(article.get(HomeData.ID));
        return ids;
    }

    @Test
    public void articleListsDropRepeatedIdsKeepingFeaturedCopyFirst() throws Exception {
        // Example: 3 featured plus 15 standard articles leave 15 unique ids, so each featured
        // article repeats a standard id. The featured copies come first (10101, 10201, 10301),
        // followed by the remaining standard ones.
        ArticlesHomeController home = new ArticlesHomeController(null);
        assertEquals(3, home.getFeaturedCount());
        assertEquals(15, home.getStandardCount());
        List<String> ids = ids(home.getUniqueArticles());
        assertEquals(15, ids.size());
        assertEquals("[10101, 10201, 10301, 10102, 10103]", ids.subList(0, 5).toString());
        // The first article keeps the featured copy's large image, while 10103, which appears only
        // as a standard article, keeps the small one.
        assertTrue(home.getUniqueArticles().get(0).get(HomeData.PHOTO_URL).endsWith("10101-600x400.png"));
        assertTrue(home.getUniqueArticles().get(4).get(HomeData.PHOTO_URL).endsWith("10103-300x200.png"));

        HashMap<String, Object> query = new HashMap<>();
        query.put("category_id", "102");
        ArticlesCategoryController section = new ArticlesCategoryController(query);
        // For 10201 in category 102 the related list leaves 10201 itself out; 10205 gives 10204
        // then 10201, and an unknown id gives an empty list.
        assertEquals("[10205, 10202]", ids(section.getRelatedArticles("10201")).toString());
        assertEquals("[10204, 10201]", ids(section.getRelatedArticles("10205")).toString());
        assertTrue(section.getRelatedArticles("nada").isEmpty());
    }

    @Test
    public void masterDocumentGivesSectionsWithoutSkippedIdsAndKeyValueSettings() throws Exception {
        MasterEndpointController master = new MasterEndpointController();
        List<String> sections = new ArrayList<>();
        for (WsMasterSetting setting : master.getArticleCategories())
            sections.add(setting.id);
        // Only ids 101 to 104 come back as article categories; any id the document marks as
        // skipped is absent.
        assertEquals("[101, 102, 103, 104]", sections.toString());
        // A setting's value holds that entry's raw JSON, so the label is matched as text.
        assertTrue(master.getArticleCategories().get(0).value.contains("\"label\":\"Nacionales\""));
        assertEquals("401", master.getVideoChannels().get(0).id);
        assertEquals("Fotogalerías", master.getGalleryCategories().get(0).value);
        assertEquals("tag", master.getAdvertising().get(0).id);
        assertEquals(6, master.getEndpointsList().size());
        // An unknown key with the gallery type gives an empty list, not an exception.
        assertTrue(master.getCategoriesIDs("noExiste", WsMasterSetting.SettingType.GALLERY_CAT).isEmpty());
    }

    @Test
    public void sectionDownloadFailureShowsErrorDialogAndRetryLoadsAgain() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", "999");
        // Category 999 has no data on the server, so the download for this menu item fails.
        EndpointMenuItem missing = new EndpointMenuItem(9, "999", params, CategoryData.ContentType.CATEGORY, "Perdida", false, "1", "x");
        // One-element arrays let the anonymous listener and the lambda record results;
        // loadedWithError stays null until the loader reports.
        int[] retries = new int[1];
        Boolean[] loadedWithError = new Boolean[1];
        ErrorDialogFactory dialogs = new ErrorDialogFactory("Cancelar", new LoadingErrorDialog.OnActionPerformedListener() {
            @Override
            public void goBackActionPerformed() {
            }

            @Override
            public void retryActionPerformed() {
                retries[0]++;
            }
        });
        new ArticlesContentLoader(main, missing, dialogs, hasError -> loadedWithError[0] = hasError).loadContent();
        // Waits for both the completion callback and the dialog, since either may come first.
        AppTestSupport.waitUntil(() -> loadedWithError[0] != null && AppTestSupport.errorDialog(main) != null);
        assertTrue(loadedWithError[0]);
        // A failed load leaves the item marked as not loaded, so it can be loaded again.
        assertFalse(missing.isLoaded());

        LoadingErrorDialog dialog = AppTestSupport.errorDialog(main);
        // The go-back button shows the label given to the factory.
        assertEquals("Cancelar", ((android.widget.Button) dialog.getView().findViewById(R.id.btn_loaderror_goback)).getText().toString());
        dialog.getView().findViewById(R.id.btn_loaderror_retry).performClick();
        // One retry click calls the listener exactly once.
        assertEquals(1, retries[0]);
    }

    @Test
    public void galleryAnswersWithoutResultAreReportedAsDownloadErrors() throws Exception {
        // The sample server is stopped so a bare server can take the same port.
        AppTestSupport.stopServer();
        HttpServer bare = HttpServer.create(new InetSocketAddress("localhost", AppTestSupport.PORT), 0);
        // Every path answers 200 with an empty JSON object, a valid reply that holds no result.
        bare.createContext("/", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        try {
            HashMap<String, Object> query = new HashMap<>();
            query.put("category_id", "201");
            query.put("gallery_id", "301");
            // Both gallery controllers fetch in their constructors and throw ApiRetrievalException
            // when the reply has no result.
            assertThrows(ApiRetrievalException.class, () -> new GalleriesController(query));
            assertThrows(ApiRetrievalException.class, () -> new SingleGalleryController(query));
        } finally {
            // Stops the bare server at once; the sample server is not restarted here.
            bare.stop(0);
        }
    }
}
