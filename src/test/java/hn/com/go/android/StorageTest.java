/*
 * Robolectric tests for the app's SQLite controllers: master settings, the stored navigation menu,
 * and per-section home content for articles, videos and galleries. Each controller is a singleton
 * from getInstance. The shared app context is set before every test. The settings test empties its
 * table before starting and the home-content test empties its table at the end, so row counts
 * reflect only the rows each test writes.
 */
package hn.com.go.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.db.MenuDBController;
import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.tags.ArticleFieldsTags.HomeData;
import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.tags.WsMasterSetting.SettingType;
import hn.com.go.android.utils.AppMenu;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.CategoryData.ContentType;
import hn.com.go.android.utils.EndpointMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void shareContext() {
        AppVariables.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void masterSettingsAreKeptByTypeAndId() {
        MasterSettingsDBController settings = MasterSettingsDBController.getInstance();
        // Starting from an empty table keeps the counts below limited to this test's rows.
        settings.cleanUpAllSettings();
        // The ID home is stored under two types, so the two assertions below show that rows are
        // keyed by type plus ID.
        settings.persistSettings(Arrays.asList(new WsMasterSetting("home", "home", SettingType.ENDPOINT),
                new WsMasterSetting("home", "otro", SettingType.ADVERTISING), new WsMasterSetting("tag", "t1", SettingType.ADVERTISING)));
        assertEquals("home", settings.fetchSettingValueById(SettingType.ENDPOINT, "home"));
        assertEquals("otro", settings.fetchSettingValueById(SettingType.ADVERTISING, "home"));
        // Asking for a type that has no row with this ID throws SQLiteException instead of
        // returning null.
        try {
            settings.fetchSettingValueById(SettingType.APP_INFO, "home");
            fail("a setting of another type is not found");
        } catch (SQLiteException expected) {
        }
        // The map holds each ID of the given type with its value.
        assertEquals("t1", settings.fetchSettingsAsHashMap(SettingType.ADVERTISING).get("tag"));
        assertEquals(2, settings.fetchSettingsByType(SettingType.ADVERTISING).size());
        // Cleaning one type removes only that type's rows, so the ENDPOINT row survives.
        settings.cleanUpSettingsByType(SettingType.ADVERTISING);
        assertTrue(settings.fetchSettingsByType(SettingType.ADVERTISING).isEmpty());
        assertEquals(1, settings.fetchSettingsByType(SettingType.ENDPOINT).size());
    }

    @Test
    public void menuIsStoredInPositionOrderWithItsParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", "101");
        MenuDBController menu = MenuDBController.getInstance();
        // Items are given with position 1 before position 0, yet rows come back with Portada
        // first, so fetchMenuItems orders by position. The longer constructor adds the level 2 and
        // the notification flag.
        menu.storeMenuItems(Arrays.asList(
                new EndpointMenuItem(1, "101", params, ContentType.CATEGORY, "Nacionales", true, 2, "1", "u1"),
                new EndpointMenuItem(0, "home", new HashMap<>(), ContentType.HOME, "Portada", false, "1", "u0")));
        // Each row is an Object array laid out by the index map built below.
        List<Object[]> rows = menu.fetchMenuItems(indexes());
        assertEquals("Portada", rows.get(0)[0]);
        // The type is stored as its database prefix, so CATEGORY reads back as news.
        assertEquals("news", rows.get(1)[1]);
        // Level and the notification flag come back as strings, while the params come back as a
        // map equal to the one stored.
        assertEquals("2", rows.get(1)[5]);
        assertEquals("true", rows.get(1)[6]);
        assertEquals(params, rows.get(1)[7]);
        assertEquals("u1", rows.get(1)[4]);

        // Lookup by menu identifier rebuilds a CategoryData with the same database ID, content URL
        // and notification flag.
        CategoryData stored = menu.fetchCategoryByMenuId("101");
        assertEquals("news_101", stored.generateDatabaseID());
        assertEquals("u1", stored.getContentURL());
        assertTrue(stored.hasNotifications());
        // Label lookup ignores case: PORTADA finds Portada.
        assertEquals("Portada", menu.fetchCategoryByMenuLabel("PORTADA").getLabel());
        assertNull(menu.fetchCategoryByMenuId("999"));
    }

    /**
     * Maps each column constant to its position in the row array, and TOTAL_ELEMENTS to the column
     * count, 9.
     */
    private static HashMap<AppMenu.ItemIndexes, Integer> indexes() {
        HashMap<AppMenu.ItemIndexes, Integer> indexes = new HashMap<>();
        AppMenu.ItemIndexes[] order = {AppMenu.ItemIndexes.INDEX_TITLE, AppMenu.ItemIndexes.INDEX_TYPE,
                AppMenu.ItemIndexes.INDEX_IDENTIFIER, AppMenu.ItemIndexes.INDEX_RATING, AppMenu.ItemIndexes.INDEX_CONTENTURL,
                AppMenu.ItemIndexes.INDEX_LEVEL, AppMenu.ItemIndexes.INDEX_HAS_NOTIFICATIONS, AppMenu.ItemIndexes.INDEX_PARAMS,
                AppMenu.ItemIndexes.INDEX_COLOR_POS};
        for (int i = 0; i < order.length; i++)
            indexes.put(order[i], i);
        indexes.put(AppMenu.ItemIndexes.TOTAL_ELEMENTS, order.length);
        return indexes;
    }

    @Test
    public void portadasAreStoredPerSectionForEachContentType() {
        PortadasDBController portadas = PortadasDBController.getInstance();
        // The same section ID, s1, under three content types yields three section keys: news_s1,
        // videos_s1 and gallery_s1.
        CategoryData news = new CategoryData("s1", ContentType.CATEGORY, "Sección", "1", "u");
        CategoryData videos = new CategoryData("s1", ContentType.VIDEOS, "Videos", "1", "u");
        CategoryData galleries = new CategoryData("s1", ContentType.GALLERY, "Galerías", "1", "u");
        // Articles a, b and c are stored in this order so that the ID listing and the
        // related-article limits can be checked.
        for (String id : new String[]{"a", "b", "c"}) {
            HashMap<HomeData, String> article = new HashMap<>();
            article.put(HomeData.ID, id);
            article.put(HomeData.TITULO, "Nota " + id);
            article.put(HomeData.HAS_GALLERY, "3");
            portadas.persistArticle(article, news);
        }
        HashMap<VideoFieldsTags, String> video = new HashMap<>();
        video.put(VideoFieldsTags.TITLE, "Gol");
        video.put(VideoFieldsTags.MEDIA_URL, "vid9");
        portadas.persistVideo(video, videos);
        HashMap<GalleryFieldsTags.Home, String> gallery = new HashMap<>();
        gallery.put(GalleryFieldsTags.Home.ID_URL, "g1");
        gallery.put(GalleryFieldsTags.Home.TITLE, "Carnaval");
        portadas.persistGallery(gallery, galleries);

        // The category's database ID is the section key, and it is copied into SECTION_POS on each
        // stored row.
        List<HashMap<HomeData, String>> stored = portadas.findPortadasBySection("news_s1");
        assertEquals("Nota a", stored.get(0).get(HomeData.TITULO));
        assertEquals("news_s1", stored.get(0).get(HomeData.SECTION_POS));
        assertEquals("3", stored.get(0).get(HomeData.HAS_GALLERY));
        // A video's MEDIA_URL is read back as ID_URL, and a gallery row carries its category's
        // label as CATEGORIA.
        assertEquals("vid9", portadas.findPortadasBySection("videos_s1").get(0).get(HomeData.ID_URL));
        assertEquals("Galerías", portadas.findPortadasBySection("gallery_s1").get(0).get(HomeData.CATEGORIA));
        // IDs come back in insertion order as single-key maps.
        assertEquals("[{ID=a}, {ID=b}, {ID=c}]", portadas.fetchPortadasIDsSection(news).toString());
        // A limit of 2 caps the result at 2. Without a limit all 3 rows, a included, come back,
        // and the adjacent lookup for a gives 2.
        assertEquals(2, portadas.fetchSectionRelatedArticles(news, "a", 2).size());
        assertEquals(3, portadas.fetchSectionRelatedArticles(news, "a").size());
        assertEquals(2, portadas.fetchSectionRelatedAdjacentArticles(news, "a").size());

        // Deleting one section key leaves the other sections in place, while cleanupPortadasTable
        // empties the whole table.
        portadas.deletePortadas("news_s1");
        assertTrue(portadas.findPortadasBySection("news_s1").isEmpty());
        assertEquals(1, portadas.findPortadasBySection("videos_s1").size());
        portadas.cleanupPortadasTable();
        assertTrue(portadas.findPortadasBySection("gallery_s1").isEmpty());
    }
}
