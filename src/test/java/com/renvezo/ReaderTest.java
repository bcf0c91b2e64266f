/*
 * Drives the article reader from a home-grid tap through the swipe pager, an in-body link, the web
 * screen and its location prompt. A second test checks the retry path after a story download
 * fails. The page helper polls the pager's child views until one shows the wanted title, because
 * pages are filled only once their content arrives. text reads a TextView by id as a string. The
 * tests depend on the sample news server that AppTestSupport starts and stops.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvezo.article.NewsFlipActivity;
import com.renvezo.article.SwipeHorizontalNewsActivity;
import com.renvezo.article.WebViewFlipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.view.GridItemDisplayer;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** The reader's loaded page that shows this title, once it has arrived. */
    private static View page(SwipeHorizontalNewsActivity reader, String title) throws Exception {
        ViewPager pager = reader.findViewById(R.id.news_pager);
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand the found view back.
        View[] page = new View[1];
        AppTestSupport.waitUntil(() -> {
            // Only pages the pager has already created are its children, so the wanted title must
            // be the current page or one the pager keeps near it.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (text(pager.getChildAt(i), R.id.news_title).equals(title))
                    page[0] = pager.getChildAt(i);
            return page[0] != null;
        });
        return page[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedArticleShowsItsTextSwipingShowsNeighbourAndLinksOpenWebView() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        AbstractGridFragment home = AppTestSupport.shownGrid(main, "Portada");
        AppTestSupport.tapCell(home, "El café alcanza su mejor precio en una década");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SwipeHorizontalNewsActivity.class.getName(), open.getComponent().getClassName());
        // A stored article without category carries its section key; it opens all the same.
        HashMap<ArticleFieldsTags.HomeData, String> uncategorized = new HashMap<>();
        // Only the id and the home section's database key are set, with no category; the click,
        // given a null view, must still start the reader.
        uncategorized.put(ArticleFieldsTags.HomeData.ID, "10301");
        uncategorized.put(ArticleFieldsTags.HomeData.SECTION_POS, home.getCategory().generateDatabaseID());
        new GridItemDisplayer.OnArticleClickListener(home.getCategory(), uncategorized, main, 0, 1).onClick(null);
        assertEquals(SwipeHorizontalNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The reader is built from the intent the grid tap produced, not from the uncategorized
        // one.
        SwipeHorizontalNewsActivity reader = Robolectric.buildActivity(SwipeHorizontalNewsActivity.class, open).setup().get();
        // On its first start the reader launches the first-time intro screen before anything else
        // is checked.
        assertEquals(FirstTimeNewsActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = reader.findViewById(R.id.news_pager);
        // The tapped article is at index 2 of its list, so the pager starts there; index 3 is the
        // next story, checked at the end.
        assertEquals(2, pager.getCurrentItem());
        View page = page(reader, "El café alcanza su mejor precio en una década");
        assertEquals("Resumen: el café alcanza su mejor precio en una década.", text(page, R.id.news_subtitle));
        assertEquals("José Martínez", text(page, R.id.news_author));
        // Expects day, the abbreviated Spanish month with an optional dot, the year, then a slash
        // and any text; on failure the message shows the actual date.
        assertTrue(text(page, R.id.news_date), text(page, R.id.news_date).matches("\\d\\d dic\\.? 2025 / .*"));
        TextView body = page.findViewById(R.id.news_body);
        assertTrue(body.getText().toString().startsWith("El café alcanza su mejor precio en una década. Así lo informaron"));

        // Takes the first link span in the body; clicking it fires a view intent from the reader.
        URLSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)[0];
        link.onClick(body);
        Intent external = shadowOf(reader).getNextStartedActivity();
        // Resolving that intent through the package manager shows which activity handles the link,
        // and that it is not exported, so only the app itself can start it.
        ActivityInfo webScreen = reader.getPackageManager().resolveActivity(external, 0).activityInfo;
        assertEquals(WebViewFlipActivity.class.getName(), webScreen.name);
        assertFalse("only the app's own links open it", webScreen.exported);
        WebViewFlipActivity web = Robolectric.buildActivity(WebViewFlipActivity.class, external).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("https://www.ejemplo.org/noticias/10301.html", shadowOf(webView).getLastLoadedUrl());

        // A page asking for the location waits for the user's answer.
        List<Boolean> answers = new ArrayList<>();
        // Simulates a page asking for location; the callback records the allow flag it receives.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.ejemplo.org/",
                (origin, allow, retain) -> answers.add(allow));
        // No answer yet: the prompt waits until a dialog button is pressed.
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so any work the button posted has run before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), answers);

        pager.setCurrentItem(3);
        page(reader, "Lluvias intensas obligan a suspender clases");
    }

    @Test
    public void failedDownloadOffersRetryThatLoadsTheStory() throws Exception {
        // With the server stopped, the story request fails and the reader shows its error dialog.
        AppTestSupport.stopServer();
        CategoryData section = new CategoryData("101", CategoryData.ContentType.CATEGORY, "Nacionales", "1", "x");
        // Opens story 10102 of section 101 directly through the reader's factory intent, bypassing
        // the grid.
        Intent intent = NewsFlipActivity.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), "10102", section);
        SwipeHorizontalNewsActivity reader = Robolectric.buildActivity(SwipeHorizontalNewsActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(reader) != null);

        AppTestSupport.startServer();
        // Retry is pressed only after the server is back; the page titled Lluvias intensas then
        // appearing shows the story loaded.
        AppTestSupport.errorDialog(reader).getView().findViewById(R.id.btn_loaderror_retry).performClick();
        page(reader, "Lluvias intensas obligan a suspender clases");
    }
}
