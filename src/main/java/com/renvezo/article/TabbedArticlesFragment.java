/*
 * Builds a row of tabs and a swipeable pager from the app menu, one tab and one page per menu
 * item, and keeps the two in step. onCreateView fills the inherited tabHost and mCategories from
 * AppMenu, hands the categories to CategoryPagerAdapter, then selects the tab whose tag matches
 * the inherited sectionCat identifier. Swiping reaches onPageSelected, which stores mCurrPage and
 * moves the tab; a tab change reaches the base class hook onTabChanged, which moves the pager only
 * when it is on another page and updates the main activity's drawer and banner. The current
 * section is logged to Firebase Analytics as a screen name built from a label.
 */
package com.renvezo.article;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvezo.AbstractTabbedFragment;
import com.renvezo.GridMenuSectionFragment;
import com.renvezo.MainActivity;
import com.renvezo.MyApp;
import com.renvezo.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.utils.AppMenu;
import hn.com.go.android.utils.EndpointMenuItem;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A generic wrapper Fragment for holding one or multiple tabbed menu items with grids of articles.
 * <p>
 * It contains a TabHost that is populated with a tab for each menuitem,
 * and a ViewPager that is populated with instances of GridMenuSectionFragments for each menuitem
 *
 */
public class TabbedArticlesFragment extends AbstractTabbedFragment implements ViewPager.OnPageChangeListener {


    private ViewPager mPager;
    private HorizontalScrollView mHorizontalScroll;

    private FirebaseAnalytics mFirebaseAnalytics;


    private MainActivity mainActivity;
    /**
     * Keyed by menu identifier; insertion order keeps page order equal to tab order, and a
     * repeated identifier replaces its earlier value in place, so the pager then has fewer pages
     * than there are tabs.
     */
    private LinkedHashMap<String, EndpointMenuItem> mCategories = new LinkedHashMap<>();
    /**
     * Stays -1 until the first page is selected, so the first onTabChanged always finds a
     * differing page and moves the pager.
     */
    private int mCurrPage = -1;
    private String mSectionName = null;

    /**
     * The position goes into the arguments bundle under "mPos", which Android keeps when it
     * re-creates the fragment.
     */
    public static TabbedArticlesFragment newFragment(int position) {
        TabbedArticlesFragment frag = new TabbedArticlesFragment();

        Bundle args = new Bundle();
        args.putInt("mPos", position);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Uses mainActivity as set by onAttach, which the framework runs before onCreate; it is
        // null when the host is not a MainActivity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the name to the sectionCat label, so the logged screen is that
        // category's rather than the last tab picked.
        mSectionName = sectionCat.getLabel();
        recordScreenView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tabbed_viewpager, container, false);

        tabContent = (FrameLayout) view.findViewById(android.R.id.tabcontent);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mPager = (ViewPager) view.findViewById(R.id.pager_tabs);
        mHorizontalScroll = (HorizontalScrollView) view.findViewById(R.id.tabScroller);


        tabHost.setup();

        AppMenu menuManager = AppMenu.getInstance(getResources());
        List<EndpointMenuItem> menuItems = menuManager.getMenuItems();

        // With no menu items the view comes back with no tabs and no pager adapter.
        if (menuItems == null || menuItems.isEmpty()) {
            Log.w("OPSA", "Error: Menu item list is empty");
            return view;
        }

        // Tabs and map entries are added in the same loop, so tab index i and page index i refer
        // to the same item.
        for (EndpointMenuItem child : menuItems) {
            TabHost.TabSpec tabSpec = createArticleTab(tabHost, child);
            tabHost.addTab(tabSpec);
            mCategories.put(child.getIdentifier(), child);
        }

        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(),
                mCategories.values().toArray(new EndpointMenuItem[mCategories.size()]));
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(this); // This shouldn't be called until at least after the
        // mHorizontalScroll is instantiated above
        tabHost.setCurrentTabByTag(sectionCat.getIdentifier());
        mPager.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof MainActivity)
            mainActivity = (MainActivity) getActivity();
    }

    /**
     * The identifier doubles as the tab tag used by setActiveTab and setCurrentTabByTag; every tab
     * shares the pager as its content, so switching tabs only changes which page shows.
     */
    private TabHost.TabSpec createArticleTab(TabHost tabHost, EndpointMenuItem category) {

        TabHost.TabSpec tabSpec;
        tabSpec = tabHost.newTabSpec(category.getIdentifier());
        tabSpec.setIndicator(category.getLabel());
        tabSpec.setContent(R.id.pager_tabs);

        return tabSpec;
    }

    public void setActiveTab(String activeTab) {
        this.tabHost.setCurrentTabByTag(activeTab);
    }

    @Override
    protected void onTabChanged() {

        int currentTabPosition = tabHost.getCurrentTab();
        // This check breaks the loop with onPageSelected: that method stores the page before
        // moving the tab, so the tab change sees equal values and does not move the pager again.
        if (mCurrPage != currentTabPosition)
            mPager.setCurrentItem(currentTabPosition);

        if (mainActivity != null) {

            // The section name is read from the tab indicator's title view, so it follows the
            // label shown on the tab.
            TextView tabTextView = tabHost.getTabWidget().getChildTabViewAt(currentTabPosition).findViewById(android.R.id.title);
            mSectionName = tabTextView.getText().toString();

            if (mainActivity.getDrawerList() != null) {
                EndpointMenuItem item;
                //Update Drawer list item selection (trigger forceRefresh() )
                try {
                    // Any lookup failure falls back to the home item, so the drawer position and
                    // banner still get an item.
                    item = MyApp.getMenu().getMenuInfoAtPosition(currentTabPosition);
                } catch (Exception e) {
                    item = MyApp.getMenu().getHomeItemInfo();
                }
                mainActivity.setCurrentMenuPosition(item.getPosition());
                mainActivity.getDrawerList().forceRefresh();
                mainActivity.setAdMobBanner(item.getLabel(), item.getRating(), item.getIdentifier(),item.getContentURL());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        View tab = tabHost.getTabWidget().getChildAt(position);
        if (tab != null) {
            // Centres the tab in the scroller: with a 400 px scroller and a 100 px tab at left
            // 600, the scroll goes to 600 - 150 = 450.
            int scrollPos = tab.getLeft() - (mHorizontalScroll.getWidth() - tab.getWidth()) / 2;
            mHorizontalScroll.scrollTo(scrollPos, 0);
        } else {
            // With no tab at that index the strip is nudged by the swipe offset instead.
            mHorizontalScroll.scrollBy(positionOffsetPixels, 0);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the tab moves so that onTabChanged sees the pager already on this page.
        mCurrPage = position;
        tabHost.setCurrentTab(position);

        //Record Firebase screen view
        recordScreenView();
    }

    private void recordScreenView() {
        // A tab labelled X is logged as "Seccion: X"; a null name gives "Seccion: null".
        String screenName = "Seccion: " + mSectionName;
        mFirebaseAnalytics.setCurrentScreen(mainActivity, screenName, null /* class override */);
    }



    protected class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private final EndpointMenuItem[] categoryItems;

        CategoryPagerAdapter(FragmentManager fm, EndpointMenuItem[] subNodes) {
            super(fm);
            this.categoryItems = subNodes;
        }

        /*
         * Returns new instances of the GridMenuSectionFragment
         */
        @Override
        public Fragment getItem(int pos) {
            int menuItemPosition = 0;
            // A position outside the array falls back to menu position 0.
            if (pos >= 0 && pos < categoryItems.length) {
                menuItemPosition = categoryItems[pos].getPosition();
            }
            return GridMenuSectionFragment.newFragment(menuItemPosition);
        }

        @Override
        public int getCount() {
            return categoryItems.length;
        }

    }
}
