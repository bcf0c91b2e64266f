/*
 * Robolectric unit tests for the app's helpers: text and HTML handling, update checks, font zoom,
 * JSON adapters, dialogs, futures, streams, URLs, timing and load errors. Each test calls a helper
 * with crafted inputs and asserts exact outputs, so the expected strings and numbers document each
 * helper's contract. Tests share almost no state. The exceptions are the application context, font
 * preferences that persist between manager instances, and main-looper tasks that some tests run by
 * idling the shadowed looper.
 */
package hn.com.go.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import hn.com.go.android.benchmark.timings.GAUserTiming;
import hn.com.go.android.benchmark.timings.TimingException;
import hn.com.go.android.sports.stats.custom_types.DFHora;
import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.ExceptionsHelpers;
import hn.com.go.android.utils.GUIHelpers;
import hn.com.go.android.utils.AppUpdateChecker;
import hn.com.go.android.utils.ContentFontPreferenceMgr;
import hn.com.go.android.utils.LocalizationMgr;
import hn.com.go.android.utils.TextHelpers;
import hn.com.go.android.utils.concurrent.FutureCallback;
import hn.com.go.android.utils.concurrent.ListenableFutureCallback;
import hn.com.go.android.view.custom.DefaultExpandedListView;
import hn.com.go.android.ws.downloader.ApiDataDownloader;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.exceptions.GalleryNotFoundException;

/**
 * Robolectric supplies Android classes such as TextView, Looper and the application on the JVM, so
 * these tests need no device.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit makes a new test instance for each test method, so this context is read again for
     * every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bodyHtmlIsSimplifiedAndLinksRewrittenToAppSchemes() {
        // One input mixes a classed paragraph around an image, a plain paragraph, an h3 with an id
        // and two links, so tag stripping and link rewriting are checked in a single call.
        String body = TextHelpers.simplifyHTMLBody("<p class=\"f\"><img class=\"x\" src=\"/img/a.png\" alt=\"\" /></p><p>Texto</p>"
                + "<h3 id=\"s\">Sub</h3><a href=\"https://www.ejemplo.org/a/nota.html\">uno</a>"
                + "<a href=\"https://www.instagram.com/p/abc.html\">dos</a>");
        // Paragraph wrappers and class, alt and id attributes are dropped. The image is followed
        // by a br, and the h3 becomes strong plus br. The first external link gets the in-app
        // external scheme prepended, while the second link stays unchanged.
        assertEquals("<img src=\"/img/a.png\" /><br />Texto<strong>Sub</strong><br />"
                + "<a href=\"renvezoexterno://open/https://www.ejemplo.org/a/nota.html\">uno</a>"
                + "<a href=\"https://www.instagram.com/p/abc.html\">dos</a>", body);
        // An embedded-post blockquote must come back untouched, class attribute included, unlike
        // the classed paragraph above.
        String tweet = "<blockquote class=\"twitter-tweet\"><a href=\"https://twitter.com/a/status/1.html\">t</a></blockquote>";
        assertEquals(tweet, TextHelpers.simplifyHTMLBody(tweet));

        // Site links become in-app schemes chosen by the path's section: nacionales maps to the
        // story scheme and fotogalerias to the gallery scheme. For example,
        // /nacionales/12345-puente-nuevo with q becomes open/12345/q/nacionales, taking the number
        // before the slug's first hyphen as the ID and placing the second argument before the
        // section.
        assertEquals("<a href=\"renvezonota://open/12345/q/nacionales\">a</a> <a href=\"renvezofoto://open/77/q/fotogalerias\">b</a>",
                TextHelpers.parseRawStoryBody("<a href=\"http://localhost/nacionales/12345-puente-nuevo\">a</a> "
                        + "<a href=\"http://localhost/fotogalerias/77-carnaval\">b</a>", "q"));
        // For ab-cd-ef the expected ID is the last hyphen-separated piece, ef; an ID without
        // hyphens, as on the next line, comes back whole.
        assertEquals("ef", TextHelpers.fixDataFactoryID("ab-cd-ef"));
        assertEquals("12", TextHelpers.fixDataFactoryID("12"));
        assertEquals("Hola", TextHelpers.capitalize("hola"));
        // Three consecutive newlines collapse to a single one.
        assertEquals("a\nb", TextHelpers.fixSubtitleSpacing("a\n\n\nb"));
        // A newline is expected between a lowercase letter and a directly following uppercase one,
        // as in holaMundo.
        assertEquals("hola\nMundo", TextHelpers.improveLineSpacing("holaMundo"));
    }

    /**
     * The server info always carries the latest version and carries an app name only when one is
     * given. This lets a test see the message the checker builds when no name is supplied.
     */
    private static AppUpdateChecker checker(String latest, String name) {
        Map<String, String> info = new HashMap<>();
        info.put("versionNumber", latest);
        if (name != null)
            info.put("appName", name);
        return new AppUpdateChecker(RuntimeEnvironment.getApplication(), "com.renvezo", info);
    }

    @Test
    public void updateCheckerComparesMajorThenMinorThenPatch() {
        // With 2.1.3 as the latest version, hasRevisionUpdate must be true only for installed
        // versions strictly older than it.
        AppUpdateChecker checker = checker("2.1.3", null);
        // 1.9.9 is older despite its higher minor and patch, so the major part decides first, then
        // the minor part, then the patch.
        assertTrue(checker.hasRevisionUpdate("1.9.9"));
        assertTrue(checker.hasRevisionUpdate("2.0.9"));
        assertTrue(checker.hasRevisionUpdate("2.1.2"));
        assertFalse(checker.hasRevisionUpdate("2.1.3"));
        assertFalse(checker.hasRevisionUpdate("2.2.0"));
        // 10.0.0 gives false, so the parts are compared as numbers; as text, 10 would sort before
        // 2.
        assertFalse(checker.hasRevisionUpdate("10.0.0"));
        // A non-numeric installed version gives false rather than an exception.
        assertFalse(checker.hasRevisionUpdate("dos"));
        // A non-numeric major part in the latest version makes the comparison return -1.
        assertEquals(-1, checker("x.1.1", null).compareMayorUpdate("1.1.1"));
        // Without an appName entry, the message uses a built-in name wrapped in strong and
        // followed by two br tags.
        assertEquals("<strong>RenveZo</strong><br /><br />", checker.getUpdateMessage());
        assertEquals("<strong>Diario</strong><br /><br />", checker("1.0.0", "Diario").getUpdateMessage());
    }

    @Test
    public void fontPreferenceStepsStayInRangeAndPersist() {
        TextView text = new TextView(context);
        // Starting at 100 px lets the zoom effect be read directly from the text size.
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 100);
        TextView[] views = {text};
        ContentFontPreferenceMgr fonts = new ContentFontPreferenceMgr(context);
        // Two steps up reach the maximum. A third step is refused and leaves the view as it was.
        assertTrue(fonts.increaseFontSize(views));
        assertTrue(fonts.increaseFontSize(views));
        assertTrue(fonts.isMaxStep());
        assertFalse(fonts.increaseFontSize(views));
        // 156.25 equals 100 × 1.25 × 1.25, the size after the two accepted steps.
        assertEquals(156.25f, text.getTextSize(), 0.01f);
        assertEquals(140, fonts.currentZoom);

        // A fresh manager reports 140, so the zoom level is read back from stored preferences
        // rather than kept only in the first instance.
        ContentFontPreferenceMgr reopened = new ContentFontPreferenceMgr(context);
        assertEquals(140, reopened.currentZoom);
        // Three steps down from 140 reach the minimum, and a fourth step is refused.
        for (int i = 0; i < 3; i++)
            assertTrue(reopened.decreaseFontSize(views));
        assertTrue(reopened.isMinStep());
        assertFalse(reopened.decreaseFontSize(views));
        TextView fresh = new TextView(context);
        fresh.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 100);
        // The expected 80 px matches a 100 px view scaled to 80 percent.
        reopened.setFontSizeFromPreferences(new TextView[]{fresh}, 80);
        assertEquals(80f, fresh.getTextSize(), 0.01f);
    }

    @Test
    public void gsonBuilderReadsHorasAndCompactDates() {
        Gson gson = AppHelpers.getGsonBuilder().create();
        // A time without seconds keeps its compact form and gains :00 in the full form.
        assertEquals("9:05", gson.fromJson("\"9:05\"", DFHora.class).horaCompacta());
        assertEquals("9:05:00", gson.fromJson("\"9:05\"", DFHora.class).horaCompleta());
        assertEquals("14:30:07", gson.fromJson("\"14:30:07\"", DFHora.class).horaCompleta());
        // One part, non-numeric parts and four parts must each raise JsonParseException rather
        // than produce a partial time.
        for (String bad : new String[]{"\"9\"", "\"a:b\"", "\"1:2:3:4\""}) {
            try {
                gson.fromJson(bad, DFHora.class);
                fail(bad);
            } catch (JsonParseException expected) {
            }
        }
        // The eight-digit compact form is read as year, month and day at midnight, as the long
        // format on the last line shows.
        Date date = gson.fromJson("\"20240315\"", Date.class);
        String shown = LocalizationMgr.getInstance().formatDate(date.getTime());
        // Removing dots lets the check pass whether or not the month abbreviation ends in a
        // period. Midnight shows as 12:00, so this format uses a 12-hour clock.
        assertTrue(shown, shown.replace(".", "").startsWith("15 mar 2024 / 12:00"));
        assertEquals("2024-03-15T00:00:00", LocalizationMgr.getInstance().formatDateLong(date.getTime()));
    }

    @Test
    public void errorDialogWaitsForSavedScreenAndStopsTryingOnceItIsDestroyed() {
        // The activity is set up, then paused and stopped, so its fragment manager has saved state
        // and the dialog cannot be shown at once.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup().pause().stop();
        GUIHelpers.showLoadingErrorDialog("Sin conexión", null, screen.get().getSupportFragmentManager());
        // After three seconds a task is still queued on the main looper, which shows the helper
        // keeps retrying while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Once the activity is destroyed, the next retry gives up and no further task remains
        // scheduled.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void futureCallbackDeliversResultOrFailureOnMainThread() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Slot 0 takes the success outcome and slot 1 the failure. An array is used because
        // anonymous classes can only capture effectively final locals.
        Object[] outcome = new Object[2];
        // The success text gets an @true suffix only when onSuccess runs on the main looper.
        ListenableFutureCallback<String> ok = new ListenableFutureCallback<>(activity, () -> "hecho");
        ok.setCallback(new FutureCallback<String>() {
            public void onSuccess(String data) { outcome[0] = data + "@" + (Looper.myLooper() == Looper.getMainLooper()); }
            public void onFailure(Throwable e) { outcome[0] = e; }
        });
        ok.execute();
        ListenableFutureCallback<String> failing = new ListenableFutureCallback<>(activity, () -> { throw new IllegalStateException("mal"); });
        failing.setCallback(new FutureCallback<String>() {
            public void onSuccess(String data) { outcome[1] = data; }
            public void onFailure(Throwable e) { outcome[1] = e.getMessage(); }
        });
        failing.execute();
        // The work finishes on another thread and posts its result to the main looper, which
        // Robolectric runs only when idled. So the loop idles it until both slots are filled or
        // five seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while ((outcome[0] == null || outcome[1] == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("hecho@true", outcome[0]);
        // The failure callback receives the exception thrown by the task, with its message intact.
        assertEquals("mal", outcome[1]);

        String[] late = new String[1];
        // A callback set after the task has completed gets the stored result during setCallback
        // itself, without idling the looper.
        ok.setCallback(new FutureCallback<String>() {
            public void onSuccess(String data) { late[0] = data; }
            public void onFailure(Throwable e) { }
        });
        assertEquals("hecho", late[0]);
    }

    @Test
    public void streamsSerializationUrlsAndTimers() throws Exception {
        // CRLF input comes back with LF, and the last line, which had no newline, gains one.
        assertEquals("a\nb\n", AppHelpers.readStream(new ByteArrayInputStream("a\r\nb".getBytes(StandardCharsets.UTF_8))));
        assertEquals("", AppHelpers.readStream(new ByteArrayInputStream(new byte[0])));
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", "101");
        assertEquals(params, AppHelpers.deserializeObject(AppHelpers.serializeObject(params)));
        // Bytes that are not a serialized object give null instead of an exception.
        assertNull(AppHelpers.deserializeObject(new byte[]{1, 2, 3}));
        // A field that is only whitespace counts as empty.
        assertTrue(AppHelpers.isEmptyField("  "));

        Map<String, Object> query = new LinkedHashMap<>();
        query.put("page", 2);
        query.put("q", "a b");
        // Parameters follow the map's iteration order, so the LinkedHashMap keeps page before q,
        // and the space in the value is encoded as +.
        assertEquals("news?page=2&q=a+b", ApiDataDownloader.addQueryStringParams("news", query));
        // When the path already has a query, the new parameters join with & instead of a second ?.
        assertEquals("news?x=1&page=2&q=a+b", ApiDataDownloader.addQueryStringParams("news?x=1", query));
        // The :id placeholder is replaced by the map's value 7, and the existing query is kept.
        assertEquals("nota/7?OS=android", ApiDataDownloader.constructUrlFromPattern("nota/:id?OS=android", java.util.Collections.singletonMap("id", 7)));
        // With no map, the pattern comes back with its placeholder untouched.
        assertEquals("nota/:id", ApiDataDownloader.constructUrlFromPattern("nota/:id", null));

        // The timer enforces call order. Stopping before starting, or reading elapsed time before
        // stopping, throws TimingException.
        GAUserTiming timer = new GAUserTiming("HOME", "Carga");
        try {
            timer.setStopTime();
            fail();
        } catch (TimingException expected) {
        }
        timer.setStartTime();
        try {
            timer.getElapsedTimeinMilliseconds();
            fail();
        } catch (TimingException expected) {
        }
        timer.setStopTime();
        assertTrue(timer.isAlreadyMeasured() && timer.getElapsedTimeinMilliseconds() >= 0);
    }

    @Test
    public void loadExceptionsAreReportedAndListGroupsExpanded() {
        // The exception helper shows a toast below, so the shared app context is set before the
        // first call.
        AppVariables.setAppContext(context);
        // An API retrieval error counts as a load error, and its second constructor argument is
        // the text shown in the toast.
        assertTrue(ExceptionsHelpers.hasAndProcessLoadExceptions(new ApiRetrievalException("detalle", "Sin conexión")));
        assertEquals("Sin conexión", ShadowToast.getTextOfLatestToast());
        // With the extra false argument, a missing gallery still counts as a handled load error.
        assertTrue(ExceptionsHelpers.hasAndProcessLoadExceptions(new GalleryNotFoundException("9"), false));
        // An unrelated exception is not treated as a load error, so the result is false.
        assertFalse(ExceptionsHelpers.hasAndProcessLoadExceptions(new RuntimeException("otra")));

        DefaultExpandedListView list = new DefaultExpandedListView(context, Robolectric.buildAttributeSet().build());
        List<Map<String, String>> groups = Arrays.asList(Collections.singletonMap("n", "A"), Collections.singletonMap("n", "B"));
        List<List<Map<String, String>>> children = Arrays.asList(groups, groups);
        list.setAdapter(new SimpleExpandableListAdapter(context, groups, android.R.layout.simple_list_item_1, new String[]{"n"},
                new int[]{android.R.id.text1}, children, android.R.layout.simple_list_item_1, new String[]{"n"}, new int[]{android.R.id.text1}));
        // Setting the adapter is enough to expand every group, with no taps on the list.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
    }
}
