/*
 * Robolectric tests for turning web-service JSON into the maps the app stores and shows. They
 * cover article fields, photos, videos, category identity and setting types. A single-quoted JSON
 * fixture, which org.json accepts, is parsed by a small helper, and variants are made by string
 * replacement that adds or removes fields. The shared app context is set before every test.
 */
package hn.com.go.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvezo.AbstractGridFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.ArticleFieldsTags.Details;
import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.CategoryData.ContentType;
import hn.com.go.android.ws.helpers.ArticleJSONTranformer;
import hn.com.go.android.ws.helpers.VideoJSONHelper;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    /**
     * The second photo has only a 900x600 version, and only the third photo carries its own share
     * URL and rating. The article's shareURL is percent-encoded, with + standing for a space.
     */
    private static final String ARTICLE = "{'ID':'7','titulo':'T','subtitulo':'S','fechaRaw':'1700000000','categoryName':'Nacionales',"
            + "'categoryID':'101','shareURL':'http%3A%2F%2Fsitio%2Fnota+7','commentsInfo':{'threadID':'t','catID':'c','commentsCount':'2'},"
            + "'commentsCount':'5','autores':'Ana','hasVideo':'1',"
            + "'fotoDestacadaSuffix':{'600x400':'big','300x200':'small','150x100':'rel'},"
            + "'fotografias':[{'descripcion':'uno','fotoSuffix':{'900x600':'a1','1200x800':'g1','150x100':'r1'}},"
            + "{'descripcion':'sin versiones','fotoSuffix':{'900x600':'a2'}},"
            + "{'descripcion':'tres','fotoSuffix':{'900x600':'a3','1200x800':'g3','150x100':'r3'},'shareURL':'s3','Clasificacion':'2'}]}";

    @Before
    public void shareContext() {
        // Runs before each test so that any code reading the shared app context finds it set.
        AppVariables.setAppContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The source URL is fixed. allFields set to true makes the transformer also require the body
     * field.
     */
    private static ArticleJSONTranformer article(String json, boolean allFields) throws JSONException {
        return new ArticleJSONTranformer(new JSONObject(json), "http://ws/nota/7", allFields);
    }

    @Test
    public void scalarDetailsRequireCoreFieldsAndBodyOnlyWhenAllFieldsAreAsked() throws Exception {
        HashMap<Details, String> details = article(ARTICLE, false).getScalarDetails();
        assertEquals("T", details.get(Details.TITULO));
        assertEquals("5", details.get(Details.COMMENT_COUNT));
        // The thread ID comes from the nested commentsInfo object, but the count is the top-level
        // commentsCount, 5, not the nested 2.
        assertEquals("t", details.get(Details.COMMENTS_THREAD_ID));
        // The share URL is decoded: %3A and %2F turn back into : and /, and + becomes a space.
        assertEquals("http://sitio/nota 7", details.get(Details.SHARE_URL));
        // PHOTO_URL takes the 900x600 version of the first photo.
        assertEquals("a1", details.get(Details.PHOTO_URL));
        assertNull(details.get(Details.CUERPO));

        HashMap<ArticleFieldsTags.HomeData, String> home = ArticleFieldsTags.mapDetailsToHomeFields(details);
        assertEquals("Nacionales", home.get(ArticleFieldsTags.HomeData.CATEGORIA));
        assertEquals("101", home.get(ArticleFieldsTags.HomeData.SUBCATEGORY_ID));
        // HAS_GALLERY is left out of the home map rather than filled with a default.
        assertFalse(home.containsKey(ArticleFieldsTags.HomeData.HAS_GALLERY));

        // Dropping the title, or giving only an ID, must throw, so these core fields are required.
        for (String json : new String[]{ARTICLE.replace("'titulo':'T',", ""), "{'ID':'1'}"}) {
            try {
                article(json, false).getScalarDetails();
                fail(json);
            } catch (JSONException expected) {
            }
        }
        // With allFields, the missing cuerpoHTML makes parsing fail.
        try {
            article(ARTICLE, true).getScalarDetails();
            fail("cuerpoHTML is required with all fields");
        } catch (JSONException expected) {
        }
        // Adding a body and a top-level Clasificacion satisfies allFields, and that rating is
        // copied into RATING.
        HashMap<Details, String> full = article(ARTICLE.replace("'ID':'7',", "'ID':'7','cuerpoHTML':'<p>x</p>','Clasificacion':'3',"), true).getScalarDetails();
        assertEquals("<p>x</p>", full.get(Details.CUERPO));
        assertEquals("3", full.get(Details.RATING));
    }

    @Test
    public void photosSkipIncompleteOnesAndFeaturedPhotoFollowsGridSize() throws Exception {
        ArticleJSONTranformer transformer = article(ARTICLE, false);
        List<HashMap<PhotoFieldsTags, String>> photos = transformer.getPhotos();
        // Three photos go in and two come out, because the middle one lacks the gallery and
        // related versions and is skipped.
        assertEquals(2, photos.size());
        assertEquals("g1", photos.get(0).get(PhotoFieldsTags.VERSION_GALLERYFULL));
        // A photo without Clasificacion gets rating 0 and a default share URL.
        assertEquals("0", photos.get(0).get(PhotoFieldsTags.RATING));
        assertEquals("https://www.news-portal.example", photos.get(0).get(PhotoFieldsTags.SHARE_URL));
        assertEquals("2", photos.get(1).get(PhotoFieldsTags.RATING));
        assertEquals("s3", photos.get(1).get(PhotoFieldsTags.SHARE_URL));
        // An article without fotografias yields an empty list, not an exception.
        assertTrue(article("{}", false).getPhotos().isEmpty());

        // The grid size picks the featured version: 600x400 for big grids and 300x200 for small
        // ones. The related version is 150x100 in both cases.
        assertEquals("big", transformer.getPhotoDestacada(AbstractGridFragment.GridType.GRIDBIG).get(PhotoFieldsTags.VERSION_HOME));
        assertEquals("small", transformer.getPhotoDestacada(AbstractGridFragment.GridType.GRIDSMALL).get(PhotoFieldsTags.VERSION_HOME));
        assertEquals("rel", transformer.getPhotoDestacada(AbstractGridFragment.GridType.GRIDSMALL).get(PhotoFieldsTags.VERSION_RELATED));
        // Absolute URLs pass through unchanged, while a path starting with / gets the given base
        // prepended.
        assertEquals("http://x/v.mp4", ArticleJSONTranformer.generateAbsoluteURL("http://x/v.mp4", "http://site"));
        assertEquals("http://site/v.mp4", ArticleJSONTranformer.generateAbsoluteURL("/v.mp4", "http://site"));
    }

    @Test
    public void videoThumbnailIsWidestWithinLimitElseFirst() throws Exception {
        // 1280x720 is chosen over the wider 1920x1080, so some width limit excludes 1920. When
        // nothing fits, as on the next line, the first entry is used.
        assertEquals("b", VideoJSONHelper.guessBestMiniatureResolution(new JSONObject("{'80x60':'a','1280x720':'b','1920x1080':'c'}")));
        assertEquals("c", VideoJSONHelper.guessBestMiniatureResolution(new JSONObject("{'1920x1080':'c'}")));
        HashMap<ArticleFieldsTags.Video, String> video = new VideoJSONHelper(new JSONObject(
                "{'video':{'miniatura':{'160x120':'m'},'videoID':'v9','titulo':'Gol'}}")).extractVideosFields();
        // videoID becomes MEDIA_URL, and the single miniatura entry becomes the preview.
        assertEquals("v9", video.get(ArticleFieldsTags.Video.MEDIA_URL));
        assertEquals("m", video.get(ArticleFieldsTags.Video.IMAGE_PREVIEW));
        try {
            // An object with no video key throws JSONException.
            new VideoJSONHelper(new JSONObject("{}")).extractVideosFields();
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void categoryTypesDatabaseIdsLoadedFlagsAndSettingTypes() {
        // getEnum ignores case and falls back to CATEGORY for any unknown name.
        assertEquals(ContentType.HOME, ContentType.getEnum("HOME"));
        assertEquals(ContentType.VIDEOS, ContentType.getEnum("videos"));
        assertEquals(ContentType.CATEGORY, ContentType.getEnum("cualquiera"));
        CategoryData videos = new CategoryData("42", ContentType.VIDEOS, "Videos", "1", "x");
        CategoryData sameVideos = new CategoryData("42", ContentType.VIDEOS, "Otro nombre", "1", "x");
        // The database ID is a type prefix plus the category ID: VIDEOS gives videos_42 and
        // CATEGORY gives news_42.
        assertEquals("videos_42", videos.generateDatabaseID());
        assertEquals("news_42", new CategoryData("42", ContentType.CATEGORY, "N", "1", "x").generateDatabaseID());
        assertFalse(videos.isLoaded());
        videos.setLoaded(true);
        // The loaded flag is shared by database ID, not held per object. Another instance with the
        // same type and ID but a different label sees it, and refreshAllCategories clears it for
        // all of them.
        assertTrue(sameVideos.isLoaded());
        CategoryData.refreshAllCategories();
        assertFalse(sameVideos.isLoaded());

        // fromString matches the service's name, SECCION, not the enum constant's name, and
        // returns null for unknown or null input.
        assertEquals(WsMasterSetting.SettingType.ARTICLE_CAT, WsMasterSetting.SettingType.fromString("SECCION"));
        assertNull(WsMasterSetting.SettingType.fromString("ARTICLE_CAT"));
        assertNull(WsMasterSetting.SettingType.fromString(null));
    }
}
