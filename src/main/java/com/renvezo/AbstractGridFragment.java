/*
 * Lays out a scrollable grid of article cards for one category, either the home page or a section
 * such as videos or galleries, with ads placed among the cards. onCreate starts a timer for the
 * category and, if the category is already loaded, reads its articles from the database into
 * articlesList so onCreateView can render them at once; otherwise a spinner is shown and
 * onActivityCreated starts a loader from the subclass. ContentLoadedListener re-reads the
 * database, renders, and marks the category loaded, or shows a no-content message on error.
 * Rendering goes through local renderer classes that each clear one GridLayout and append card
 * views built by GridItemDisplayer.
 */
package com.renvezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import hn.com.go.android.benchmark.timings.GAUserTiming;
import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.GUIHelpers;
import hn.com.go.android.utils.loaders.BaseContentLoader;
import hn.com.go.android.view.GridItemDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public abstract class AbstractGridFragment extends Fragment {

    public enum GridType {
        GRIDBIG, GRIDSMALL
    }

    /**
     * Spacing in dp, converted to pixels in initHome and initSections; the secundarias value is a
     * top margin and the key-content value a left and right margin.
     */
    private static final int SECUNDARIAS_MARGIN_DPI = 10;
    private static final int KEYCONTENT_MARGIN_DPI = 5;
    /**
     * The horizontal and vertical scroll views are bound only for the home layout, in
     * fixHorizontalScrolling.
     */
    HorizontalScrollView childScroll;
    ScrollView parentScroll;
    protected BaseContentLoader contentLoader;
    GridItemDisplayer gridDisplayer;
    MainActivity mainActivity;
    /**
     * Both defaults are replaced in onCreateView from the category and are passed to every ad view
     * request.
     */
    String rating = "0";
    String contentURL = "https://www.news.example";
    /**
     * One map of article fields per card; list indexes are the article positions used by the
     * render loops, and fetchArticlesFromDB replaces the whole list.
     */
    public ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> articlesList = new ArrayList<>();

    /**
     * mOtrasContainer is bound only by the home layout; the sections layout never sets it and
     * initSections never uses it.
     */
    private GridLayout mDestacadasContainer;
    private GridLayout mSecundariasContainer;
    private GridLayout mOtrasContainer;
    private GridLayout mAdsContainer;

    /**
     * Count of leading articles the render loops skip, recomputed by calculateNumDestacadas before
     * each render.
     */
    private int mNumDestacadas;

    private GAUserTiming mGridTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timer starts before super.onCreate, so getCategory must already work here; reading
        // the database now lets onCreateView draw the cards without a loader.
        initializeTimers(getCategory());
        super.onCreate(savedInstanceState);

        if(isAlreadyLoaded()){
            fetchArticlesFromDB();
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast is checked here so a fragment hosted by another activity type fails on attach,
        // after logging, rather than later in analytics or click handlers.
        try{
            mainActivity = (MainActivity) getActivity();
        }catch (ClassCastException e){
            Log.e("OPSA", "Expected mainActivity of type MainActivity on Fragment" + this.getClass().getSimpleName());
            throw e;
        }
        // A new displayer is built on each attach with the attached context and is used for both
        // article cards and ads.
        gridDisplayer = new GridItemDisplayer(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView;
        CategoryData.ContentType type = getCategory().getType();
        rating = getCategory().getRating();
        contentURL = getCategory().getContentURL();

        // HOME inflates a layout with four containers and the two scroll views; every other type
        // inflates the sections layout with three containers.
        if(type == CategoryData.ContentType.HOME ){
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_grid_portadas, container, false);

            mDestacadasContainer = rootView.findViewById(R.id.destacadas_container);
            mAdsContainer = rootView.findViewById(R.id.ads_container);
            mSecundariasContainer = rootView.findViewById(R.id.secundarias_container);
            mOtrasContainer = rootView.findViewById(R.id.others_container);

            // Only the home layout holds the scroll views this method looks up.
            fixHorizontalScrolling(rootView);

            // Either render the cached articles now, or show a spinner in empty_adapter that
            // ContentLoadedListener replaces once loading ends.
            if(isAlreadyLoaded()){
                showLoadedArticles(rootView);
            }
            else {
                setLoadingAsEmptyView(rootView);
            }

            return rootView;

        }else{

            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_grid_portadas_sections, container, false);

            mDestacadasContainer = rootView.findViewById(R.id.destacadas_container);
            mAdsContainer = rootView.findViewById(R.id.ads_container);
            mSecundariasContainer = rootView.findViewById(R.id.secundarias_container);

            if(isAlreadyLoaded()){
                showLoadedArticles(rootView);
            }
            else {
                setLoadingAsEmptyView(rootView);
            }
            return rootView;
        }

    }

    /**
     * A touch on the vertical scroll view lets the horizontal row's parent intercept again, while
     * a touch on the horizontal row asks its parent not to intercept, so sideways swipes are not
     * taken by the vertical scroll. Both listeners return false, so each view still handles the
     * touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void fixHorizontalScrolling(View rootView) {
        parentScroll = (ScrollView) rootView.findViewById(R.id.scrollViewPortadas);
        childScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll_articles);

        parentScroll.setOnTouchListener((view, motionEvent) -> {
            rootView.findViewById(R.id.horizontal_scroll_articles).getParent()
                    .requestDisallowInterceptTouchEvent(false);
            return false;
        });

        childScroll.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });



    }

    /**
     * On extra-large screens, for HOME or CATEGORY only, 2 in landscape or 1 in portrait, capped
     * at the list size; otherwise 0. For example, landscape with one article gives min(2, 1) = 1.
     */
    private int calculateNumDestacadas( ){
        CategoryData.ContentType type = getCategory().getType();
        return AppHelpers.isXLargeScreen(getResources()) &&
                (type==CategoryData.ContentType.HOME || type == CategoryData.ContentType.CATEGORY) ?
                Math.min(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1, articlesList.size()) : 0;
    }



    /**
     * Fills the three home containers from articlesList, starting after the destacadas and placing
     * ads at fixed article indexes.
     */
    private void initHome(){

        int numColumns = getResources().getInteger(R.integer.grids_numCols);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SECUNDARIAS_MARGIN_DPI, getResources().getDisplayMetrics());
        int keyContentMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEYCONTENT_MARGIN_DPI, getResources().getDisplayMetrics());

        // Appends cards of one layout to one container; a width of -1 leaves the card's layout
        // width as inflated.
        class HomeRenderer extends PortadaArticleRenderer {

            private final int mDefaultLayoutRes;

            HomeRenderer(ViewGroup container, int defaultLayoutRes) {
                super(container);
                mDefaultLayoutRes = defaultLayoutRes;
                // Clearing happens in the constructor, so all renderers must be built before any
                // article is added. secondaryBigRender shares mOtrasContainer with smallRender, and
                // building it after articles were added would wipe them.
                container.removeAllViews();
            }

            @SuppressLint("CutPasteId")
            public void displayArticle(int i, boolean alternate, int position, int width) {
                HashMap<ArticleFieldsTags.HomeData, String> articleData = articlesList.get(i);
                int count = articlesList.size();
                try{
                    View childView = createChildView(i, null, this, false, alternate, mDefaultLayoutRes);
                    initializeChildView(childView,articleData,width,i,count);


                    mContainer.addView(childView, position);

                    if(i > 0 || numColumns > 1){

                        if(mDefaultLayoutRes == R.layout.grid_item_home_keycontent) {

                            ((ViewGroup.MarginLayoutParams) childView.findViewById(R.id.rn_portada).getLayoutParams()).rightMargin = keyContentMargin;
                            ((ViewGroup.MarginLayoutParams) childView.findViewById(R.id.rn_portada).getLayoutParams()).leftMargin = keyContentMargin;

                        }else {

                            ((ViewGroup.MarginLayoutParams) childView.findViewById(R.id.rn_portada).getLayoutParams()).topMargin = margin;
                        }
                    }

                }catch ( OutOfMemoryError e){
                    Log.w("OPSA", String.format("Not enough memory to render grid article with " +
                            "position %d. Details: %s", i, e.getMessage()));
                }
            }



            /**
             * The width is set on the rn_ads view inside the ad, and those same layout params are
             * used to add it; -1 equals MATCH_PARENT.
             */
            public void displayAd(String gridID, int width){
                View adGridContainer =  gridDisplayer.fillOrCreateAdGridView(gridID, rating, contentURL);
                ViewGroup adContainer = adGridContainer.findViewById(R.id.rn_ads);
                adContainer.getLayoutParams().width = width;

                mContainer.addView(adGridContainer, adContainer.getLayoutParams());
            }



        }

        // -1 makes initializeChildView keep each card's layout width and makes ads MATCH_PARENT.
        int columnWidth = -1;


        // Destacadas gets the principal layout and secundarias the key-content cards, while the
        // small and secondary big cards share the otras container.
        HomeRenderer bigRender = new HomeRenderer(mDestacadasContainer, R.layout.grid_item_principal);
        HomeRenderer specialBigRender = new HomeRenderer(mSecundariasContainer, R.layout.grid_item_home_keycontent);
        HomeRenderer smallRender = new HomeRenderer(mOtrasContainer, R.layout.grid_item_secundarias_small);
        HomeRenderer secondaryBigRender = new HomeRenderer(mOtrasContainer, R.layout.grid_item_secundarias_big);


        int currentArticle = mNumDestacadas;
        int lastarticle = articlesList.size();

        // leave out the articles that would not fill a whole row
        if(articlesList.size() - mNumDestacadas >= numColumns){

            // Drops the tail that would not fill a row. With 11 articles, 1 destacada and 3
            // columns: (11 - 1) % 3 = 1, so lastarticle is 10 and indexes 1 to 9 are drawn. If
            // fewer than numColumns remain, nothing is dropped.
            lastarticle = articlesList.size() - (articlesList.size() - mNumDestacadas) % numColumns;

        }


        while( currentArticle < lastarticle) {

            HomeRenderer render;
            int width;

            // The first drawn article uses bigRender, the next five use specialBigRender at 80% of
            // a column width, and after that each index where (i - 2) % 4 == 0 uses
            // secondaryBigRender and the rest use smallRender. With no destacadas: 0 is big, 1 to
            // 5 special, 6 and 10 secondary big, and 7 to 9 small.
            if(currentArticle == mNumDestacadas){
                render = bigRender;
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
            }
            else if(currentArticle > mNumDestacadas &&  currentArticle < mNumDestacadas + 6){
                render = specialBigRender;
                // The 80% width is applied even with one column, where calculateChildViewWidth(1)
                // is the full display width.
                width = (int) (0.8 * calculateChildViewWidth(numColumns));
            }
            else if(( currentArticle - 2 ) % 4 == 0){
                render = secondaryBigRender;
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
            }
            else{
                render = smallRender;
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
            }

            // Each ad goes into the same renderer as the article at that index, just before it,
            // and resets width for that article too. With one destacada, index 6 is a special
            // card, but the ad branch sets it to a full column width instead of 80%.
            if(getResources().getInteger(R.integer.device) == 3) {

                if (currentArticle == 6) {
                    width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_TABLET_SECTIONS_AD_UNIT_A", width);
                }
                else if (currentArticle == 12) {
                    width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_TABLET_SECTIONS_AD_UNIT_B", width);
                }
            }


            else if (currentArticle == 6) {
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
                render.displayAd("/YOUR_NETWORK_CODE/YOUR_HOME_AD_UNIT_A", width);
            }
            else if (currentArticle == 14) {
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
                render.displayAd("/YOUR_NETWORK_CODE/YOUR_HOME_AD_UNIT_B", width);
            }
            else if (currentArticle == 22) {
                width = numColumns > 1 ? calculateChildViewWidth(numColumns) : columnWidth;
                render.displayAd("/YOUR_NETWORK_CODE/YOUR_HOME_AD_UNIT_C", width);
            }



            // Position -1 appends; the post-increment moves the loop to the next article.
            render.displayArticle(currentArticle++, false, -1, width);



        }
    }

    /**
     * Fills the destacadas and secundarias containers for a section, choosing card layouts by
     * content type.
     */
    private void initSections(CategoryData.ContentType type) {

        int columnWidth;
        int numColumns = getResources().getInteger(R.integer.grids_numCols);

        // In a one-column grid -1 keeps each card's inflated width and makes ads MATCH_PARENT.
        if (numColumns > 1) {

            columnWidth = calculateChildViewWidth(numColumns);
        } else{

            columnWidth = -1;
        }

        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SECUNDARIAS_MARGIN_DPI, getResources().getDisplayMetrics());

        // Unlike HomeRenderer, cards and ads use the gridColumnWidth fixed at construction and
        // ignore the width argument.
        class SectionsRenderer extends PortadaArticleRenderer {

            private final int mDefaultLayoutRes;
            private final int gridColumnWidth;
            private final int columns;
            private final int margin;

            SectionsRenderer(ViewGroup container, int defaultLayoutRes, int gridColumnWidth, int columns, int margin) {
                super(container);

                mDefaultLayoutRes = defaultLayoutRes;
                this.gridColumnWidth = gridColumnWidth;
                this.columns = columns;
                this.margin = margin;
                // bigRender and smallRender both clear mSecundariasContainer here, so both are
                // built before any article is added, as the loop below needs.
                container.removeAllViews();
            }

            public void displayArticle(int i, boolean alternate, int position, int width) {

                HashMap<ArticleFieldsTags.HomeData, String> articleData = articlesList.get(i);
                int count = articlesList.size();
                try
                {
                    View childView = createChildView(i, null, this, false, alternate, mDefaultLayoutRes);
                    initializeChildView(childView, articleData, gridColumnWidth,i, count);


                    mContainer.addView(childView, position);

                    if(i > 0 || columns > 1){

                        ((ViewGroup.MarginLayoutParams)childView.findViewById(R.id.rn_portada).getLayoutParams()).topMargin = margin;
                    }

                }catch ( OutOfMemoryError e){
                    Log.w("OPSA", String.format("Not enough memory to render grid article with position %d. Details: %s", i, e.getMessage()));
                }



            }

            public void displayAd(String gridID , int width){
                View adGridContainer =  gridDisplayer.fillOrCreateAdGridView(gridID, rating, contentURL);
                ViewGroup adContainer = adGridContainer.findViewById(R.id.rn_ads);
                // The top margin is set on the same params used to add the ad, so it takes effect
                // when the ad is added.
                adContainer.getLayoutParams().width = gridColumnWidth;
                ((ViewGroup.MarginLayoutParams)adContainer.getLayoutParams()).topMargin = margin;
                mContainer.addView(adGridContainer, adContainer.getLayoutParams());
            }
        }



        SectionsRenderer bigRender = new SectionsRenderer(mSecundariasContainer, R.layout.grid_item_secundarias_big, columnWidth,numColumns,margin);
        SectionsRenderer specialBigRender ;
        SectionsRenderer smallRender ;


        // The content type picks the layouts for the first card and for the rest; any type other
        // than VIDEOS or GALLERY uses the section layouts.
        switch (type){

            case VIDEOS:
                specialBigRender = new SectionsRenderer(mDestacadasContainer, R.layout.grid_item_principal_videos, columnWidth,numColumns,margin);
                smallRender = new SectionsRenderer(mSecundariasContainer, R.layout.grid_item_secundarias_videos, columnWidth,numColumns,margin);
                break;
            case GALLERY:
                specialBigRender = new SectionsRenderer(mDestacadasContainer, R.layout.grid_item_principal_fotogalerias, columnWidth,numColumns,margin);
                smallRender = new SectionsRenderer(mSecundariasContainer, R.layout.grid_item_secundarias_fotogalerias, columnWidth,numColumns,margin);
                break;
            default:
                specialBigRender = new SectionsRenderer(mDestacadasContainer, R.layout.grid_item_principal_secciones, columnWidth,numColumns,margin);
                smallRender = new SectionsRenderer(mSecundariasContainer, R.layout.grid_item_secundarias_small, columnWidth,numColumns,margin);
        }


        SectionsRenderer render;

        int currentArticle = mNumDestacadas;
        int lastarticle = articlesList.size();


        // leave out the articles that would not fill a whole row
        if(articlesList.size() - mNumDestacadas >= numColumns){

            lastarticle = articlesList.size() - (articlesList.size() - mNumDestacadas) % numColumns;


        }


        while( currentArticle < lastarticle) {


            // The first drawn article goes to the destacadas container. For CATEGORY, every index
            // divisible by 4 gets the big layout; for example, with no destacadas, 0 is special
            // and 4 and 8 are big.
            if(currentArticle == mNumDestacadas){

                render = specialBigRender;
            }
            else if(currentArticle % 4 == 0 && type == CategoryData.ContentType.CATEGORY){

                render = bigRender;
            }
            else{

                render = smallRender;

            }

            // When the device resource equals 3, ads go before indexes 6 and 12; otherwise before
            // 4, 12 and 16. They always use columnWidth.
            if(getResources().getInteger(R.integer.device) == 3) {

                if (currentArticle == 6)
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_TABLET_SECTIONS_AD_UNIT_A", columnWidth);
                else if (currentArticle == 12)
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_TABLET_SECTIONS_AD_UNIT_B", columnWidth);
            }

            else{

                if (currentArticle == 4)
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_SECTIONS_AD_UNIT_A", columnWidth);
                else if (currentArticle == 12)
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_SECTIONS_AD_UNIT_B", columnWidth);
                else if (currentArticle == 16)
                    render.displayAd("/YOUR_NETWORK_CODE/YOUR_SECTIONS_AD_UNIT_C", columnWidth);
            }

                render.displayArticle(currentArticle++, false, -1, columnWidth);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


       // Analytics are sent only when the fragment in content_frame is a grid fragment;
       // requireNonNull throws if there is no activity.
       if ((Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.content_frame)) instanceof AbstractGridFragment)
            mainActivity.registerAnalytics(getCategory().getLabel());

        if (!isAlreadyLoaded()) {

            // A new loader is built on each start; its result reaches the view through the
            // listeners below.
            contentLoader = createContentLoader(); // create new loader
            contentLoader.loadContent();
        }

    }

    /**
     * getView can return null, hence the early return. Each branch shows the no-content message
     * for an empty list. Otherwise, only while the fragment is added, since getResources needs a
     * host, it computes the destacadas, renders, and hides empty_adapter. HOME uses initHome and
     * every other type uses initSections.
     */
    private void showLoadedArticles( View rootView ){
        if (rootView == null)
            return;

        CategoryData.ContentType type = getCategory().getType();

        if(type == CategoryData.ContentType.HOME){
            if (articlesList.isEmpty()) {
                setNoContentAsEmptyView(rootView);
            } else if (isAdded()) {

                mNumDestacadas = calculateNumDestacadas();
                initHome();
                rootView.findViewById(R.id.empty_adapter).setVisibility(View.GONE);
            }
        }else if(type == CategoryData.ContentType.VIDEOS){
            if (articlesList.isEmpty()) {
                setNoContentAsEmptyView(rootView);
            } else if (isAdded()) {

                mNumDestacadas = calculateNumDestacadas();

                initSections(type);
                rootView.findViewById(R.id.empty_adapter).setVisibility(View.GONE);
            }
        }else if(type == CategoryData.ContentType.GALLERY){
            if (articlesList.isEmpty()) {
                setNoContentAsEmptyView(rootView);
            } else if (isAdded()) {

                mNumDestacadas = calculateNumDestacadas();
                initSections(type);
                rootView.findViewById(R.id.empty_adapter).setVisibility(View.GONE);
            }
        }else{
            if (articlesList.isEmpty()) {
                setNoContentAsEmptyView(rootView);
            } else if (isAdded()) {

                mNumDestacadas = calculateNumDestacadas();
                initSections(type);

                rootView.findViewById(R.id.empty_adapter).setVisibility(View.GONE);
            }
        }

    }


    /**
     * Renderers read articlesList by index, so this runs before every render, both in onCreate and
     * after a load.
     */
    protected void fetchArticlesFromDB() {
        articlesList = PortadasDBController.getInstance().findPortadasBySection(getCategory().generateDatabaseID());
    }

    /**
     * Clears whatever empty_adapter held, for example an earlier no-content message, and centers a
     * spinner in it.
     */
    private void setLoadingAsEmptyView(View rootView) {
        if (rootView == null)
            return;

        final ProgressBar pb = new ProgressBar(getActivity());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        FrameLayout emptyAdapterView = rootView.findViewById(R.id.empty_adapter);
        emptyAdapterView.removeAllViews();
        emptyAdapterView.addView(pb, fl);
    }

    private void setNoContentAsEmptyView(View rootView) {
        if (rootView == null)
            return;

        // The top margin is minus twice the text size, so with 16px text the message sits 32px
        // above center.
        final TextView tv = GUIHelpers.createViewForNoContent("No hay contenido de " + getCategory().getLabel(), getActivity());
        FrameLayout emptyAdapterView = rootView.findViewById(R.id.empty_adapter);
        emptyAdapterView.removeAllViews();
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        fl.topMargin = (int)(tv.getTextSize() * -2);
        emptyAdapterView.addView(tv, fl);
    }

    /**
     * Renderers always pass null for convertView and false for landscape, so the displayer builds
     * a card in the given layout for the article at position.
     */
    final View createChildView(int position, View convertView, PortadaArticleRenderer renderer, boolean landscape, boolean alternate, int defaultLayoutResource) {

        HashMap<ArticleFieldsTags.HomeData, String> articleData = articlesList.get(position);


        return gridDisplayer.fillOrCreateGridView(articleData, position, getCategory(), alternate, convertView, landscape, defaultLayoutResource);
    }

    /**
     * The integer division truncates before the rounding, so a 1000px display with 3 columns gives
     * 333.
     */
    private int calculateChildViewWidth(int numColumns) {
        Display display = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int dispWidth = size.x;

        return Math.round(dispWidth / numColumns);
    }

    /**
     * -1 keeps the inflated width; the click listener gets the position and total count so it can
     * open the article within the list.
     */
    final void initializeChildView(View childView, HashMap<ArticleFieldsTags.HomeData, String> articleData, int gridColumnWidth, int position, int count )  {
        if (gridColumnWidth != -1) {
            ViewGroup rootLayout = childView.findViewById( R.id.rn_portada );
            rootLayout.getLayoutParams().width = gridColumnWidth;
        }

        childView.setOnClickListener( new GridItemDisplayer.OnArticleClickListener(getCategory(), articleData, mainActivity, position, count) );
    }

    /**
     * Holds the container that a renderer adds cards to; subclasses decide how articles and ads
     * are sized.
     */
    protected abstract class PortadaArticleRenderer {

        final ViewGroup mContainer;

        PortadaArticleRenderer(ViewGroup container) {
            mContainer = container;
        }

        public abstract void displayAd(String unitId, int width);

        /**
         * Returns the removed card's former index, or -1 when the image is not inside a GridLayout
         * card.
         */
        int removeArticleView(ImageView imageView) {
            View view = findRootView(imageView);
            if (view == null)
                return -1;

            int index = mContainer.indexOfChild(view);
            mContainer.removeView(view);

            return index;
        }

        /**
         * Walks up the parents to the view whose parent is a GridLayout. It returns null when it
         * reaches a parent that is not a View.
         */
        View findRootView(Object view) {
            if (!(view instanceof View))
                return null;

            View v = (View)view;
            if (v.getParent() instanceof GridLayout)
                return v;

            return findRootView(v.getParent());
        }

        public abstract void displayArticle(int i, boolean alternate, int position, int width);



    }

    /**
     * Maps the category type to a timing key. If no timer is found for it, requireNonNull throws
     * NullPointerException during onCreate.
     */
    private void initializeTimers(CategoryData category) {
        MyApp.TimingEvent timerKey = null;

        switch(category.getType()){
            case VIDEOS:
                timerKey = MyApp.TimingEvent.VIDEOS;
                break;
            case GALLERY:
                timerKey = MyApp.TimingEvent.GALLERY;
                break;
            case HOME:
                timerKey = MyApp.TimingEvent.HOME;
                break;
            case CATEGORY:
                timerKey = MyApp.TimingEvent.CATEGORY;
                break;
        }
        mGridTimer = MyApp.getAppTimers().get(timerKey);
        Objects.requireNonNull(mGridTimer).setStartTime();
    }


    /**
     * On success, the database is read before rendering so the list is filled, and the category is
     * then marked loaded so later views take the cached path. On error, the spinner is replaced by
     * the no-content message.
     */
    protected class ContentLoadedListener implements BaseContentLoader.OnContentLoadedListener {

        @Override
        public void contentLoaded(boolean error) {
            if (!error) {
                fetchArticlesFromDB();
                showLoadedArticles(getView());
                getCategory().setLoaded(true);
            } else {

                setNoContentAsEmptyView(getView());
            }
        }
    }


    /**
     * Retry shows the spinner again and starts a fresh loader; going back needs no action here.
     */
    protected class RefreshContentErrorDlgListener implements LoadingErrorDialog.OnActionPerformedListener {

        @Override
        public void retryActionPerformed() {
            setLoadingAsEmptyView( getView() );
            contentLoader = createContentLoader(); // create new loader
            contentLoader.loadContent();
        }

        @Override
        public void goBackActionPerformed() {
        }
    }

    /**
     * getCategory is called from onCreate before super.onCreate and from nearly every step, and
     * isAlreadyLoaded chooses between the database path and a new loader.
     */
    protected abstract CategoryData getCategory();
    protected abstract boolean isAlreadyLoaded();
    protected abstract BaseContentLoader createContentLoader();



}
