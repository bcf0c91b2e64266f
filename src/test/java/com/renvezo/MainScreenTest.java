/*
 * Robolectric tests of the main screen against the test news server. Each section type draws the
 * expected titles. The drawer and swiping keep the tab, the pager page and the drawer position in
 * step. Refresh restarts MainActivity at the current section after clearing that section's loaded
 * state. The toolbar logo restarts at the home section, and back asks before leaving.
 */
package com.renvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.renvezo.article.TabbedArticlesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import hn.com.go.android.db.PortadasDBController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The tab fragment sits in content_frame.
     */
    private static TabbedArticlesFragment tabs(MainActivity main) {
        return (TabbedArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void eachSectionTypeDrawsItsGridFromTheServer() throws Exception {
        MainActivity main = AppTestSupport.launchApp();

        AbstractGridFragment home = AppTestSupport.shownGrid(main, "Portada");
        List<String> homeTitles = AppTestSupport.titles(home);
        assertEquals(14, homeTitles.size()); // 15 stored; the last would leave a row half full
        assertEquals("Nuevo puente une dos comunidades del occidente", homeTitles.get(0));
        // Each drawn title has a date in R.id.fecha. The pattern expects a two-digit day, a month
        // word with an optional dot, a year from 2000 on, then a slash and more text.
        List<String> dates = AppTestSupport.texts(home.getView(), R.id.fecha);
        assertEquals(14, dates.size());
        assertTrue(dates.get(0), dates.get(0).matches("\\d\\d \\w+\\.? 20\\d\\d / .*"));
        // Exactly one ad cell, found by its nTituloAd view, is drawn among the home cells.
        assertEquals(1, AppTestSupport.texts(home.getView(), R.id.nTituloAd).size());
        // The database keeps all 15 home articles under "home_home", although only 14 are drawn.
        assertEquals(15, PortadasDBController.getInstance().findPortadasBySection("home_home").size());

        // Tabs are chosen by tag; the grids found show 102 is Deportes, 401 Videos, 201
        // Fotogalerías and 104 Opinión.
        tabs(main).setActiveTab("102");
        assertEquals(Arrays.asList("La selección vence 2-1 en el clásico regional", "Atleta local gana oro en los Juegos Centroamericanos",
                "El torneo de clausura arranca este fin de semana", "Nuevo estadio estará listo en diciembre"),
                AppTestSupport.titles(AppTestSupport.shownGrid(main, "Deportes")));

        tabs(main).setActiveTab("401");
        assertEquals(Arrays.asList("Resumen de noticias del día", "Entrevista con el alcalde", "Goles de la jornada",
                "El clima de mañana"), AppTestSupport.titles(AppTestSupport.shownGrid(main, "Videos")));

        tabs(main).setActiveTab("201");
        assertEquals(Arrays.asList("Carnaval de La Ceiba", "Feria juniana", "Copán Ruinas", "Islas de la Bahía"),
                AppTestSupport.titles(AppTestSupport.shownGrid(main, "Fotogalerías")));

        tabs(main).setActiveTab("104");
        // An empty section draws one message; -1 is View.NO_ID, so texts matches the message view,
        // which has no id.
        assertEquals(Arrays.asList("No hay contenido de Opinión"), AppTestSupport.texts(AppTestSupport.shownGrid(main, "Opinión").getView(), -1));
    }

    @Test
    public void drawerAndSwipeMoveTabAndDrawerHighlight() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        TabHost tabHost = tabs(main).getView().findViewById(android.R.id.tabhost);
        ViewPager pager = tabs(main).getView().findViewById(R.id.pager_tabs);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Drawer item 4 is Deportes, so tab 102, pager page 4 and menu position 4 all follow.
        drawer.getMenu().performIdentifierAction(4, 0);
        assertEquals("102", tabHost.getCurrentTabTag());
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, main.getCurrentMenuPosition());

        // Swiping to page 5 must move the tab to 103 and the drawer position to 5; page 5 is
        // Economía.
        pager.setCurrentItem(5);
        assertEquals("103", tabHost.getCurrentTabTag());
        assertEquals(5, main.getCurrentMenuPosition());
        assertEquals(Arrays.asList("El café alcanza su mejor precio en una década", "Bancos reducen tasas para vivienda",
                "Exportaciones crecen un 8 % en el primer trimestre", "Turismo deja ingresos récord en Semana Santa"),
                AppTestSupport.titles(AppTestSupport.shownGrid(main, "Economía")));
    }

    @Test
    public void refreshReloadsCurrentSectionLogoGoesHomeBackAsksToExit() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        AppTestSupport.shownGrid(main, "Portada");
        // Tab 101 is Nacionales, at menu position 3.
        tabs(main).setActiveTab("101");
        assertTrue(AppTestSupport.shownGrid(main, "Nacionales").getCategory().isLoaded());

        shadowOf(main).clickMenuItem(R.id.action_refresh_content);
        // Refresh starts a new MainActivity with the current position, 3, as an extra, and
        // finishes the old one.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(3, restart.getIntExtra(MainActivity.TAG_EXTRA_POSITION, -1));
        assertFalse(MyApp.getMenu().getMenuInfoAtPosition(3).isLoaded());
        assertTrue(main.isFinishing());

        MainActivity second = AppTestSupport.launchApp();
        // toolbar is static, so this is the logo of the newest MainActivity, second.
        MainActivity.getToolbarLogoIcon(MainActivity.toolbar).performClick();
        assertEquals(0, shadowOf(second).getNextStartedActivity().getIntExtra(MainActivity.TAG_EXTRA_POSITION, -1));

        MainActivity third = AppTestSupport.launchApp();
        // The first back press only opens the confirmation; CANCELAR closes it and leaves the
        // activity running.
        third.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CANCELAR", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(third.isFinishing());
        third.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the work queued by the positive button, so the finishing state
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isFinishing());
    }
}
