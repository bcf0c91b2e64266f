/*
 * A base fragment that hosts a TabHost whose tabs all share one FrameLayout, into which child
 * fragments are swapped through the child fragment manager. onCreate reads the menu position
 * argument and resolves that section's menu item, falling back to the home item on any exception.
 * onViewCreated styles the tabs, reselects the tab saved by onSaveInstanceState, then attaches the
 * change listener and reports the current tab once. tabHost and tabContent are never assigned
 * here, so they must be set before onViewCreated or onSaveInstanceState run.
 */
package com.renvezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.activity.AppContentActivity;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.GUIHelpers;

import java.util.List;
import java.util.Objects;

public class AbstractTabbedFragment extends Fragment {

    /**
     * Key of the int argument holding the menu position; if it is absent, getInt yields 0.
     */
    protected final static String TAG_ARG_POS = "mPos";
    private static final String TAG_SAVE_ACTIVETAB = "ActiveTabTag";


    protected TabHost tabHost;

    protected FrameLayout tabContent;

    protected TabHost.TabContentFactory contentFactory;
    private MainActivity mainActivity;

    protected int mPos = 0;
    protected EndpointMenuItem sectionCat;

    private ProgressBar progressIndicator;

    private FirebaseAnalytics mFirebaseAnalytics;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every tab built with this factory gets the same tabContent view.
        this.contentFactory = new CategoryTabsFactory();
        if (getArguments() != null) {
            mPos = getArguments().getInt(TAG_ARG_POS);
            try {
                // Any exception from the lookup sends the fragment to the home section instead.
                sectionCat = MyApp.getMenu().getMenuInfoAtPosition(mPos);
            }catch (Exception e){
                sectionCat = MyApp.getMenu().getHomeItemInfo();
            }
        }

        // requireNonNull throws if the fragment is not attached to an activity at this point.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tag so onViewCreated can reselect the same tab after recreation.
        outState.putString(TAG_SAVE_ACTIVETAB, this.tabHost.getCurrentTabTag());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GUIHelpers.changeTabsBackground(tabHost.getTabWidget());

        // set the text color of all tabs
        for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Assumes every tab indicator contains a TextView with android.R.id.title; otherwise
            // tv is null and setTextColor throws.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.text_tabs));
        }

        if(savedInstanceState != null) {
            final String activeTabTag = savedInstanceState.getString(TAG_SAVE_ACTIVETAB);
            if(activeTabTag != null)
                tabHost.setCurrentTabByTag(activeTabTag);
        }
        // The listener is attached after the saved tab is restored, so the restore is reported
        // once, by the explicit call below.
        tabHost.setOnTabChangedListener(tabId -> onTabChanged());

        // This explicit call covers the first display and any restored tab.
        onTabChanged();
    }






    /**
     * Reports only when the hosting activity is an AppContentActivity.
     */
    protected void onTabChanged() {
        if(getActivity() instanceof AppContentActivity)
        {
            this.registerTabOnLocalytics();
        }
    }

    /**
     * true replaces all current content with a new centered spinner; false removes only the
     * spinner from the latest true call and leaves any other views in place.
     */
    protected void setShowProgressBar(boolean show) {
        if(show) {
            progressIndicator = new ProgressBar(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            this.tabContent.removeAllViews(); // remove the current content to show the Progress Indicator
            this.tabContent.addView(progressIndicator, params);
        }else
            this.tabContent.removeView(progressIndicator);
    }

    /**
     * Replaces the child fragment in android.R.id.tabcontent; entries added with addToBackStack
     * are later popped by MainActivity.onBackPressed before it offers to exit.
     */
    protected void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(android.R.id.tabcontent, fragment);

        if(addToBackStack)
            ft.addToBackStack(null);

        ft.commit();
        // commit is asynchronous, so the spinner is removed before the new fragment is shown.
        setShowProgressBar(false);
    }

    protected void switchFragment(Fragment fragment) {
        switchFragment(fragment, false);
    }



    private void registerTabOnLocalytics() {
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
        CharSequence text = tv.getText();
        // For a section labelled "Deportes" and a tab titled "Fútbol" this gives "Deportes:
        // Fútbol".
        String analyticsLabel = sectionCat.getLabel() + ": " + text;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every non-null child fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // get the child fragments
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if(fragments != null) {
            // there are fragments
            for(Fragment frag: fragments) {
                // propagate the event
                if(frag != null)
                    frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Tab switching never swaps the view itself; what is shown changes only through
     * switchFragment.
     */
    protected class CategoryTabsFactory implements TabHost.TabContentFactory {

        @Override
        public View createTabContent(String tag) {
            return tabContent; // same content view for all tabs
        }

    }
}
