package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.List;

import hn.com.go.android.utils.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** The reader's loaded page that shows this title, once it has arrived. */
    private static View page(SwipeHorizontalNewsActivity reader, String title) throws Exception {
        ViewPager pager = reader.findViewById(R.id.news_pager);
        View[] page = new View[1];
        AppTestSupport.waitUntil(() -> {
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

        SwipeHorizontalNewsActivity reader = Robolectric.buildActivity(SwipeHorizontalNewsActivity.class, open).setup().get();
        assertEquals(FirstTimeNewsActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = reader.findViewById(R.id.news_pager);
        assertEquals(2, pager.getCurrentItem());
        View page = page(reader, "El café alcanza su mejor precio en una década");
        assertEquals("Resumen: el café alcanza su mejor precio en una década.", text(page, R.id.news_subtitle));
        assertEquals("José Martínez", text(page, R.id.news_author));
        assertTrue(text(page, R.id.news_date), text(page, R.id.news_date).matches("\\d\\d dic\\.? 2025 / .*"));
        TextView body = page.findViewById(R.id.news_body);
        assertTrue(body.getText().toString().startsWith("El café alcanza su mejor precio en una década. Así lo informaron"));

        URLSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)[0];
        link.onClick(body);
        Intent external = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewFlipActivity.class.getName(),
                reader.getPackageManager().resolveActivity(external, 0).activityInfo.name);
        WebViewFlipActivity web = Robolectric.buildActivity(WebViewFlipActivity.class, external).setup().get();
        assertEquals("https://www.ejemplo.org/noticias/10301.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        pager.setCurrentItem(3);
        page(reader, "Lluvias intensas obligan a suspender clases");
    }

    @Test
    public void failedDownloadOffersRetryThatLoadsTheStory() throws Exception {
        AppTestSupport.stopServer();
        CategoryData section = new CategoryData("101", CategoryData.ContentType.CATEGORY, "Nacionales", "1", "x");
        Intent intent = NewsFlipActivity.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), "10102", section);
        SwipeHorizontalNewsActivity reader = Robolectric.buildActivity(SwipeHorizontalNewsActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(reader) != null);

        AppTestSupport.startServer();
        AppTestSupport.errorDialog(reader).getView().findViewById(R.id.btn_loaderror_retry).performClick();
        page(reader, "Lluvias intensas obligan a suspender clases");
    }
}
