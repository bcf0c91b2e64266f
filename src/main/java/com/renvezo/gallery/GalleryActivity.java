/*
 * Shows a swipeable photo gallery, one page per photo, each with its image, caption, ad and share
 * and close buttons. onCreate reads the photo list, gallery id and title from intent extras, or
 * from saved state when the intent has no extras; it finishes at once when no list is found and
 * otherwise logs a page view before wiring ViewPagerAdapter and PhotoChangeListener to the pager.
 * The adapter builds each page when the pager asks for it and stores that photo's id in the static
 * ID. When a page is selected, PhotoChangeListener updates the "n of total" indicator and
 * recordScreenView logs a Firebase screen name from ID and the one-based photo number.
 */
package com.renvezo.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvezo.R;
import com.renvezo.gallery.adapters.BasePhotosAdapter;
import com.renvezo.gallery.adapters.PhotoItem;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.matheranalytics.listener.tracker.MListener;
import com.matheranalytics.listener.tracker.MLogger;
import com.matheranalytics.listener.tracker.events.MPageView;

import hn.com.go.android.activity.AppContentActivity;
import hn.com.go.android.utils.AppHelpers;

/**
 * Display photo gallery
 */
public class GalleryActivity extends AppContentActivity {

    public final static String TAG_EXTRA_GALLERY_TYPE = "GalleryType";
    public final static String TAG_EXTRA_ID = "idGallery";
    public final static String TAG_EXTRA_PHOTOS = "PhotosData";
    public final static String TAG_EXTRA_TITLE = "titleGallery";

    MListener mListener;
    private PublisherAdView mAdViewTop;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays "default" until obtainPhotosData replaces it; getStringExtra gives null when the extra
     * is missing.
     */
    String galleryId = "default";
    String galleryTitle = "default";
    /**
     * Appended unchanged after a photo's share URL in the shared text.
     */
    public String SOCIAL_SHARE_UTM = "?utm_source=appandroid&utm_medium=social&utm_campaign=appandroid";

    /**
     * Static, so all instances of this activity share it; it holds the id of the page the adapter
     * built last, which need not be the page on screen.
     */
    public static String ID;

    /**
     * Manages photo models
     */
    private BasePhotosAdapter photoList;

    private ViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Display the pager layout as the main content
        setContentView(R.layout.activity_viewpager);


        // Builds the page-view tracker with debug logging and activity tracking turned on.
        mListener = new MListener.Builder(this,"YOUR_MATHER_SITE_ID","YOUR_MATHER_ACCOUNT_ID")
                .logLevel(MLogger.LogLevel.DEBUG)
                .enableActivityTracking(true).build();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        photoList = obtainPhotosData(savedInstanceState);


        // With no photo list the activity closes, and the return keeps the adapter, whose count
        // reads photoList.size(), from being built.
        if (photoList == null) {
            Toast.makeText(getApplicationContext(), "No se encontraron fotos", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // The page view carries the gallery title and id read by obtainPhotosData.
            MPageView pageEvent = new MPageView.Builder()
                    .pageTitle(galleryTitle)
                    .section("Fotogalerias")
                    .pageType("Gallery")
                    .premium(false)
                    .publication("Diario El Heraldo")
                    .appName("El Heraldo Android")
                    .articleId(galleryId).build();

            mListener.track(pageEvent);
        }

        final TextView pageIndicatorView = (TextView) findViewById(R.id.page_indicator);
        pagerAdapter = new ViewPagerAdapter();
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        PhotoChangeListener listener = new PhotoChangeListener(pageIndicatorView);
        // Calling this by hand fills the indicator and logs the first photo, because a listener
        // added afterwards is not told about the page already showing.
        listener.onPageSelected(0);
        pager.addOnPageChangeListener(listener);
    }

    private BasePhotosAdapter obtainPhotosData(Bundle savedInstanceState) {

        BasePhotosAdapter data = null;
        // Intent extras win whenever present, even on re-creation; saved state is read only when
        // the intent has none.
        if (getIntent().getExtras() != null) {
            data = (BasePhotosAdapter) getIntent().getExtras().getSerializable(TAG_EXTRA_PHOTOS);
            galleryId = getIntent().getStringExtra(TAG_EXTRA_ID);
            galleryTitle = getIntent().getStringExtra(TAG_EXTRA_TITLE);
        } else if (savedInstanceState != null) {
            data = (BasePhotosAdapter) savedInstanceState.getSerializable(TAG_EXTRA_PHOTOS);
            galleryId = savedInstanceState.getString(TAG_EXTRA_ID);
            galleryTitle = savedInstanceState.getString(TAG_EXTRA_TITLE);
        }
        return data;
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Only the photo list is saved here.
        outstate.putSerializable(TAG_EXTRA_PHOTOS, photoList);
    }

    private void recordScreenView(int current) {
        String screenName;
        String screenPosition = String.valueOf(current);
        // For ID "abc" and photo 3 this gives "Fotogaleria: abc Foto: 3".
        screenName = "Fotogaleria: " + ID + " Foto: " + screenPosition;
        mFirebaseAnalytics.setCurrentScreen(this, screenName, null /* class override */);
    }


    private class PhotoChangeListener implements ViewPager.OnPageChangeListener {

        private final TextView pageIndicatorView;

        public PhotoChangeListener(final TextView pageIndicatorView) {
            this.pageIndicatorView = pageIndicatorView;
        }

        public void onPageSelected(final int position) {
            final String pageFormat = getResources().getString(R.string.page_number_indicator);
            // The format gets one-based numbers: position 0 in a gallery of 12 passes 1 and 12.
            pageIndicatorView.setText(String.format(pageFormat, position+1, pagerAdapter.getCount()));
            recordScreenView(position + 1);
        }

        public void onPageScrollStateChanged(final int state) {
            // no-op
        }

        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // no-op
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The count is fixed when the adapter is built, so changes to photoList afterwards do not
         * change the page count.
         */
        private final int mCount = photoList.size();


        public int getCount() {
            return mCount;
        }

        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view.equals(object);
        }

        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((ViewGroup) object);
        }

        public Object instantiateItem(final ViewGroup container, final int position) {
            PhotoItem modelPhoto = photoList.get(position);
            setCurrentIdGallery(modelPhoto.getId()); // Storing the current ID (gallery) in Activity


            // Obtain the inflater to render the multi-photo view
            final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; it is added to the container at the end of this method.
            final View pagerView = inflater.inflate(R.layout.fotogaleria_pagerview, null);

            // Display the corresponding photo
            final ImageView pagerPhoto = (ImageView) pagerView.findViewById(R.id.pager_fotografia);
            final String imageUrl = modelPhoto.getImageUrl();
            final String imageRating = modelPhoto.getRating();
            final String imageShare = modelPhoto.getShareUrl();

            // The placeholder shows while loading and on failure; both listener methods return
            // false, so Glide still sets the result or the error drawable itself.
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e("TAG", "Error loading image", e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Image loaded successfully
                            return false;
                        }
                    }).into(pagerPhoto);

            // Render the corresponding description
            final TextView photoDescription = (TextView) pagerView.findViewById(R.id.pager_description);
            final String description = modelPhoto.getDescription();
            // An empty caption hides its text view instead of leaving a blank gap.
            if (AppHelpers.isEmptyField(description)) {
                photoDescription.setVisibility(View.GONE);
            } else {
                photoDescription.setText(description);
            }

            // Overwritten by each page built, so the field always points at the ad view of the
            // last page instantiated.
            mAdViewTop = (PublisherAdView) pagerView.findViewById(R.id.adView);
            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("Clasificacion", imageRating)
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .setContentUrl(imageShare)
                    .build();

            // Start loading the ad in the background.
            mAdViewTop.loadAd(adRequest);

            //Setup the share button
            ImageButton shareButton = (ImageButton) pagerView.findViewById(R.id.btnShare);
            shareButton.setOnClickListener(v -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                sendIntent.setType("text/plain");
                // The shared text is the photo's share URL followed by the tracking suffix.
                sendIntent.putExtra(Intent.EXTRA_TEXT, imageShare + SOCIAL_SHARE_UTM);
                GalleryActivity.this.startActivity(Intent.createChooser(sendIntent, "Compartir"));
            });

            ImageButton closeButton = (ImageButton) pagerView.findViewById(R.id.btnClose);
            closeButton.setOnClickListener(v -> {
                // Close behaves like the back button.
                onBackPressed();
            });
            // The new page is inserted at index 0 of the container before being returned as its
            // key.
            container.addView(pagerView, 0);
            return pagerView;
        }

        /**
         * Returning null leaves nothing to restore for the adapter.
         */
        public Parcelable saveState() {
            // No adapter state is saved
            return null;
        }
    }
    private void setCurrentIdGallery(String currentID) {
        GalleryActivity.ID = currentID;
    }
    @Override
    protected boolean smartphoneRotationAllowed() {
        // Answers true to the base class's rotation check for this screen.
        return true;
    }
}
