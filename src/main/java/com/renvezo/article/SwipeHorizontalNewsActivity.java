/*
 * Shows articles in a ViewPager, one page per id. onCreate fills articleIds from
 * PortadasDBController before the adapter is set. The adapter inflates a page for each position
 * and starts loadArticle for it, and showArticle fills that page when the download succeeds.
 * articleIds is only written in onCreate, so positions stay stable while the pager is live. A
 * preference flag opens the news onboarding screen on the first opening of the reader.
 */
package com.renvezo.article;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.renvezo.FirstTimeNewsActivity;
import com.renvezo.MainActivity;
import com.renvezo.R;

import hn.com.go.android.AppVariables;
import hn.com.go.android.activity.AppContentActivity;
import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.ArticleFieldsTags.Details;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.GUIHelpers;
import hn.com.go.android.utils.LocalizationMgr;
import hn.com.go.android.utils.TextHelpers;
import hn.com.go.android.utils.concurrent.FutureCallback;
import hn.com.go.android.utils.concurrent.ListenableFutureCallback;
import hn.com.go.android.view.handlers.ArticleBodyHtmlHandler;
import hn.com.go.android.view.handlers.ArticleBodyUrlImageGetter;
import hn.com.go.android.ws.endpoints.ArticleDetailsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Article reader: one page per article stored for the section, in the grid's order, opened at the
 * tapped one. A story that is not stored for the section (e.g. from a notification) is shown alone.
 */
public class SwipeHorizontalNewsActivity extends AppContentActivity {

    private static final String PREF_ONBOARDING_SHOWN = "OnboardingNewsShown";

    /**
     * Page order: pager position i shows articleIds.get(i).
     */
    private final List<String> articleIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_news);

        String articleId = getIntent().getStringExtra(MainActivity.TAG_EXTRA_ID);
        CategoryData category = (CategoryData) getIntent().getSerializableExtra(MainActivity.TAG_EXTRA_CATEGORY);
        // The order of rows from fetchPortadasIDsSection becomes the order of the pages.
        for (HashMap<ArticleFieldsTags.HomeData, String> row : PortadasDBController.getInstance().fetchPortadasIDsSection(category))
            articleIds.add(row.get(ArticleFieldsTags.HomeData.ID));
        // Example: stored ids [7, 8, 9] and a tapped id of 12 leave a single page [12]. This also
        // keeps indexOf below from returning -1.
        if (!articleIds.contains(articleId)) {
            articleIds.clear();
            articleIds.add(articleId);
        }

        ViewPager pager = findViewById(R.id.news_pager);
        pager.setAdapter(new ArticlesPagerAdapter());
        // This is never -1 because of the check above. With ids [7, 8, 9] and a tapped id of 8,
        // the pager opens at page 1.
        pager.setCurrentItem(articleIds.indexOf(articleId));

        SharedPreferences preferences = getSharedPreferences(AppVariables.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        // The flag is written before the onboarding starts, so later openings skip it.
        if (!preferences.getBoolean(PREF_ONBOARDING_SHOWN, false)) {
            preferences.edit().putBoolean(PREF_ONBOARDING_SHOWN, true).apply();
            startActivity(new Intent(this, FirstTimeNewsActivity.class));
        }
    }

    /**
     * Downloads the article off the main thread and fills the page; a failure offers a retry.
     */
    private void loadArticle(final String articleId, final View page) {
        // The query carries only the article id, under "news_id". getScalarDetails returns the
        // fields that showArticle reads.
        ListenableFutureCallback<HashMap<Details, String>> download = new ListenableFutureCallback<>(this, () -> {
            HashMap<String, Object> query = new HashMap<>();
            query.put("news_id", articleId);
            return new ArticleDetailsController(query).getScalarDetails();
        });
        download.setCallback(new FutureCallback<HashMap<Details, String>>() {
            @Override
            public void onSuccess(HashMap<Details, String> article) {
                // The page here is the view inflated for this id, not the pager's current page, so
                // the result fills the page it was requested for.
                showArticle(article, page);
            }

            @Override
            public void onFailure(@NonNull Throwable e) {
                // Back does nothing and leaves the page unfilled. Retry calls loadArticle again
                // for the same id and page, which starts a new download each time.
                GUIHelpers.showLoadingErrorDialog(e.getMessage(), new LoadingErrorDialog.OnActionPerformedListener() {
                    @Override
                    public void goBackActionPerformed() {
                    }

                    @Override
                    public void retryActionPerformed() {
                        loadArticle(articleId, page);
                    }
                }, getSupportFragmentManager());
            }
        });
        download.execute();
    }

    private void showArticle(HashMap<Details, String> article, View page) {
        ((TextView) page.findViewById(R.id.news_title)).setText(article.get(Details.TITULO));
        ((TextView) page.findViewById(R.id.news_subtitle)).setText(article.get(Details.SUBTITULO));
        // FECHA_RAW is in seconds, so multiplying by 1000 gives milliseconds: 1500000000 becomes
        // 1500000000000. A missing or non-numeric value throws NumberFormatException here.
        long epochMillis = Long.parseLong(article.get(Details.FECHA_RAW)) * DateUtils.SECOND_IN_MILLIS;
        ((TextView) page.findViewById(R.id.news_date)).setText(LocalizationMgr.getInstance().formatDate(epochMillis));
        ((TextView) page.findViewById(R.id.news_author)).setText(article.get(Details.AUTORES));
        // Glide shows place_holder both while the photo loads and when the load fails.
        Glide.with(this).load(article.get(Details.PHOTO_URL))
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into((ImageView) page.findViewById(R.id.news_photo));

        TextView body = page.findViewById(R.id.news_body);
        // The HTML is simplified first, then parsed with an image getter given the body view, for
        // inline images, and with a tag handler for tags that Html does not handle itself.
        body.setText(Html.fromHtml(TextHelpers.simplifyHTMLBody(article.get(Details.CUERPO)),
                new ArticleBodyUrlImageGetter(body, this), new ArticleBodyHtmlHandler()));
        // Without LinkMovementMethod, links in the body would show but not respond to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Pages are plain Views rather than fragments, and each view also serves as the key object the
     * pager tracks.
     */
    private class ArticlesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return articleIds.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated without attaching and then added by hand, because PagerAdapter
            // expects instantiateItem to add the view to the container.
            View page = getLayoutInflater().inflate(R.layout.news_page, container, false);
            container.addView(page);
            // Each instantiation starts a fresh download, so a page that leaves the pager's range
            // and comes back is loaded again.
            loadArticle(articleIds.get(position), page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added; the pager calls instantiateItem again
            // if that position is needed later.
            container.removeView((View) object);
        }
    }
}
