/*
 * Adds a navigation drawer on top of the content-activity base. Once the layout exists, it finds
 * the drawer and navigation view, fills the navigation menu from the app's menu data, and wires a
 * drawer toggle to the toolbar. The first three entries become top-level items with icons, and the
 * rest go into a "Secciones" submenu. Selecting any item closes the drawer and passes its id to
 * switchGridSection, which reopens MainActivity at that position. The hardware menu key also opens
 * and closes the drawer.
 */
package hn.com.go.android.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renvezo.MainActivity;
import com.renvezo.MyApp;
import com.renvezo.R;
import com.google.android.material.navigation.NavigationView;

import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.view.MenuArrayAdapter;

import java.util.Objects;

public abstract class AppDrawerNavigationActivity extends AppContentActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerListView mDrawerList;
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected NavigationView navigationView;
    private MenuArrayAdapter mMenuAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Setup runs in onPostCreate, not onCreate, so the subclass has already set the layout
        // that holds these views.
        mDrawerLayout =  findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The listener reads mMenuAdapter, which is only assigned when DrawerListView is built
        // below. Item ids equal each entry's position and are reused as adapter indexes: tapping
        // the item with id 2 looks up adapter item 2 and reopens MainActivity with pos 2.
        navigationView.setNavigationItemSelectedListener(item -> {
            item.setChecked(true);
            mDrawerLayout.closeDrawers();
            int id = item.getItemId();
            switchGridSection(MainActivity.getGridFragmentByPos(mMenuAdapter.getItem(id)), id);
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        });

        // This must follow the navigationView lookup, because the constructor reads its menu and
        // creates the adapter.
        mDrawerList = new DrawerListView();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                MainActivity.toolbar,
                R.string.navigationDrawer_open,
                R.string.navigationDrawer_close);

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the toggle indicator to the drawer's current open or closed state; the
        // home indicator is then replaced with the menu icon.
        mDrawerToggle.syncState();

        // Habilitar el botón "Home" y mostrar la flecha hacia arriba
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pasar cambios de config para el home de la app icon a drawerToggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /* == Metodo de AppCompatActivity que atrapa tap del boton 'Home' de la app (es un toggle) ==
       Es usado por el action bar toggle drawable para poner tales items de menu en el action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pasamos el tap del boton home de la app al action bar toggle si su handler lo maneja
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is consumed; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(navigationView)) {
                mDrawerLayout.closeDrawer(navigationView);
            } else {
                mDrawerLayout.openDrawer(navigationView);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public DrawerListView getDrawerList() {
        return mDrawerList;
    }

    public class DrawerListView {
        private final Menu drawerMenu;

        public DrawerListView() {
            /* Cantidad de elementos principales del drawer (con icono); el resto va al submenu de secciones */
            final int drawerItemCount = 3;
            // Indexes 0 to 2 pair with the first three adapter entries, so this array needs
            // drawerItemCount elements.
            int[] drawerMenuItemIcon = new int[]{
                    R.drawable.ic_menu_home,
                    R.drawable.ic_menu_video,
                    R.drawable.ic_menu_photo
            };
            drawerMenu = navigationView.getMenu();

            mMenuAdapter = new MenuArrayAdapter(AppDrawerNavigationActivity.this,
                    R.layout.menuslider_list_item,
                    MyApp.getMenu().getMenuItems());

            // This loop assumes the adapter holds at least drawerItemCount entries.
            for (int i = 0; i < drawerItemCount; i++) {
                EndpointMenuItem menuItem = mMenuAdapter.getItem(i);
                if (drawerMenu != null) {
                    drawerMenu.add(R.id.group1, Objects.requireNonNull(menuItem).getPosition(), menuItem.getPosition(), menuItem.getLabel());
                    // getItem(i) indexes the whole menu, so the icon lands on the entry just added
                    // only if the menu held no earlier items.
                    drawerMenu.getItem(i).setIcon(drawerMenuItemIcon[i]);
                    drawerMenu.getItem(i).setCheckable(true);
                }
            }

            if (drawerMenu != null) {
                SubMenu subMenu = drawerMenu.addSubMenu(R.id.group2, R.id.sub_menu, drawerItemCount, "Secciones");

                for (int i = drawerItemCount; i < mMenuAdapter.getCount(); i++) {
                    EndpointMenuItem menuItem = mMenuAdapter.getItem(i);
                    subMenu.add(R.id.group2, Objects.requireNonNull(menuItem).getPosition(), menuItem.getPosition(), menuItem.getLabel());
                    // The submenu index is shifted by drawerItemCount: adapter item 5 becomes
                    // submenu item 2.
                    subMenu.getItem(i - drawerItemCount).setCheckable(true);
                }
            }
        }
        /**
         * This only notifies the adapter's observers; the navigation menu entries added in the
         * constructor are not rebuilt.
         */
        public void forceRefresh() {
            mMenuAdapter.notifyDataSetChanged();
        }
    }
}
