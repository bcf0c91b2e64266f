/*
 * Robolectric tests of the photo gallery against the test news server. Tapping a gallery cell
 * shows a loading dialog and then starts GalleryActivity, whose page indicator, description, share
 * button and close button are checked. Opening an id the server does not know ends in the error
 * dialog, and pressing retry must put up a new dialog.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvezo.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.utils.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static String indicator(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.page_indicator)).getText().toString();
    }

    @Test
    public void galleryCellOpensItsPhotosWithIndicatorShareAndClose() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        // Waits for the home grid first, so the section switch starts from a loaded main screen.
        AppTestSupport.shownGrid(main, "Portada");
        // Position 2 is Fotogalerías in the menu that LaunchTest checks.
        main.switchGridSection(null, 2);
        AppTestSupport.tapCell(AppTestSupport.shownGrid(main, "Fotogalerías"), "Carnaval de La Ceiba");
        assertEquals("Cargando Fotos...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The gallery intent appears only after the loading dialog's download has finished, so it
        // cannot be read straight away.
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The indicator counts from 1: with 3 photos, page 0 reads "1 de 3" and page 2 reads "3 de
        // 3".
        assertEquals("1 de 3", indicator(gallery));
        assertTrue(AppTestSupport.texts(gallery.getWindow().getDecorView(), R.id.pager_description).contains("Desfile de carrozas"));
        ViewPager pager = gallery.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        assertEquals("3 de 3", indicator(gallery));

        pager.findViewById(R.id.btnShare).performClick();
        // The share goes out wrapped in a chooser, and the wrapped intent's text is the photo's
        // share URL followed by SOCIAL_SHARE_UTM.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:18765/fotogaleria/301" + gallery.SOCIAL_SHARE_UTM, share.getStringExtra(Intent.EXTRA_TEXT));
        pager.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void unknownGalleryOffersRetryThatLoadsAgain() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        CategoryData galleries = new CategoryData("201", CategoryData.ContentType.GALLERY, "Fotogalerías", "1", "x");
        // The server has no gallery "999", so the download fails.
        main.onNewsPressed(1, 0, galleries, "999", "Fotogalerías", null, "Perdida", null);
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(main) != null);
        LoadingErrorDialog first = AppTestSupport.errorDialog(main);

        first.getView().findViewById(R.id.btn_loaderror_retry).performClick();
        // A different dialog instance shows that the retry ran a second download that failed
        // again; the same instance would mean no new attempt happened.
        AppTestSupport.waitUntil(() -> AppTestSupport.errorDialog(main) != null && AppTestSupport.errorDialog(main) != first);
        assertNotSame(first, AppTestSupport.errorDialog(main));
    }
}
