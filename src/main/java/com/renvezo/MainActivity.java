/*
 * A drawer activity that holds one content fragment in R.id.content_frame and a bottom ad
 * fragment, and sends taps on news items to video, article or gallery screens. The current menu
 * position mCurPos comes from saved state, then the launch intent, then 0; it is saved on rotation
 * and written back into the intent when the activity restarts itself to refresh or go home. A
 * section change either switches the tab of an existing TabbedArticlesFragment or replaces the
 * content fragment. Galleries load their photos asynchronously behind a loading dialog, then open
 * GalleryActivity or offer a retry.
 */
package com.renvezo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvezo.ads.BottomAdFragment;
import com.renvezo.article.SwipeHorizontalNewsActivity;
import com.renvezo.article.TabbedArticlesFragment;
import com.renvezo.gallery.GalleryActivity;
import com.renvezo.gallery.adapters.ArticlePhotosAdapter;
import com.renvezo.video.VideoJWplayer;
import com.renvezo.video.VideoShowActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import hn.com.go.android.activity.AppDrawerNavigationActivity;
import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.GUIHelpers;
import hn.com.go.android.ws.async.AsyncPhotosGalleryLoader;
import hn.com.go.android.ws.async.BaseAsyncDataLoader;

import java.util.ArrayList;

public class MainActivity extends AppDrawerNavigationActivity  {


	/**
	 * Intent extra key for the menu position, read by getCurrentFragmentPos and written by both
	 * restart methods.
	 */
	public static final String TAG_EXTRA_POSITION = "pos";
	public static final String TAG_EXTRA_ID = "id";
	public static final String TAG_EXTRA_CATEGORY = "category";
	public static final String TAG_EXTRA_CATEGORY_NAME = "category_name";
	public static final String TAG_EXTRA_COUNT = "count";
	public static final String TAG_EXTRA_TITLE = "title";
	public static final String TAG_EXTRA_URL = "url";
	public static final String TAG_EXTRA_PHOTO = "photo";
	/**
	 * Bundle key under which mCurPos survives recreation.
	 */
	public static final String TAG_SAVE_GRIDINDEX = "GridIndex";

	private Fragment mContentFragment;
	/**
	 * Request code used when GalleryActivity is started from PhotoGalleriesListener.
	 */
	private static final int MORE_PHOTOS_REQUEST = 0;
	private AlertDialog loadingPhotosDlg;
	private int mCurPos;
	private boolean exitOnDestroy =  false;
	private FirebaseAnalytics mFirebaseAnalytics;

	private AlertDialog loadingContentDlg;

	/**
	 * Static field that holds the toolbar of the most recently created instance, until it is
	 * destroyed.
	 */
	public static Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The position is resolved before super.onCreate; sectionCat falls back to the home item
		// when the lookup throws.
		mCurPos = getCurrentFragmentPos(savedInstanceState);

		EndpointMenuItem sectionCat;
		try {
			sectionCat = MyApp.getMenu().getMenuInfoAtPosition(mCurPos);
		}catch (Exception e){
			sectionCat = MyApp.getMenu().getHomeItemInfo();
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

		View toolbarLogo = getToolbarLogoIcon(toolbar);

		toolbarLogo.setOnClickListener(v -> restartOnHome());

		loadingContentDlg = GUIHelpers.createGenericLoadingDialog("Actualizando contenido...", this);

		// After recreation the fragment manager has already restored the content fragment, so it
		// is reused instead of adding a second one.
		Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

		if(existingFragment != null) {
			mContentFragment = existingFragment;
		} else {
			mContentFragment = getGridFragmentByPos(sectionCat);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContentFragment).commit();
		}
	}


	/**
	 * Finds the logo view by giving the toolbar a temporary content description when none is set,
	 * searching for views carrying it, then clearing it again. Returns the first match or null;
	 * onCreate calls setOnClickListener on the result without a check, so the toolbar must have a
	 * logo.
	 */
	public static View getToolbarLogoIcon(Toolbar toolbar){
		//check if contentDescription is missing
		boolean missingContentDescription = TextUtils.isEmpty(toolbar.getLogoDescription());
		String logoDescription = missingContentDescription ? "logoContentDescription" : String.valueOf(toolbar.getLogoDescription());
		toolbar.setLogoDescription(logoDescription);
		ArrayList<View> potentialViews = new ArrayList<View>();
		//find the view based on it's content description, set programatically or with android:contentDescription
		toolbar.findViewsWithText(potentialViews,logoDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		View logoIcon = null;
		if(potentialViews.size() > 0){
			logoIcon = potentialViews.get(0);
		}
		//Clear content description if not previously present
		if(missingContentDescription)
			toolbar.setLogoDescription(null);
		return logoIcon;
	}


	/**
	 * Requires a BottomAdFragment in R.id.bottom_ad_frame; if none is there the call throws.
	 */
	public void setAdMobBanner(String name, String id, String idNote, String nameNote)
	{
		BottomAdFragment bottomAdFragment = (BottomAdFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_ad_frame);
				bottomAdFragment.setAdMobBanner(name, id, idNote,nameNote);
	}


	/**
	 * Precedence: a saved 3 gives 3 and the intent is not read; no saved state with an intent
	 * extra of 5 gives 5; neither gives -1, which Math.max raises to 0. A saved 0 counts as valid.
	 */
	private int getCurrentFragmentPos(Bundle savedInstance)
	{
		int fragPos = -1;
		if(savedInstance != null)
			fragPos = savedInstance.getInt(TAG_SAVE_GRIDINDEX, -1);

		Bundle eventExtras = getIntent().getExtras();
		if(fragPos < 0 && eventExtras != null)
			fragPos = eventExtras.getInt(TAG_EXTRA_POSITION, -1);

		return Math.max(0, fragPos);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TAG_SAVE_GRIDINDEX, mCurPos);
	}

	/**
	 * VIDEOS opens the JW player above JELLY_BEAN_MR1 and VideoShowActivity otherwise; GALLERY, or
	 * a section named "Fotogalerías", loads photos asynchronously; anything else opens
	 * SwipeHorizontalNewsActivity, passing pos under the count key. name must be non-null on that
	 * last path, since equals is called on it.
	 */
	public void onNewsPressed(Integer pos, Integer position, CategoryData category, String idNews, String name, String url, String title, String urlPhoto) {

		Intent intent = null;
		if (category.getType() == CategoryData.ContentType.VIDEOS) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				intent = new Intent(getApplicationContext(), VideoJWplayer.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("photo", urlPhoto);

			} else {
				intent = new Intent(getApplicationContext(), VideoShowActivity.class);
				intent.putExtra("url", url);
			}
		} else {
			if (category.getType() == CategoryData.ContentType.GALLERY) {

				loadGalleryPhotos(idNews, category, name, title);

			} else {
				if(!name.equals("Fotogalerías")) {
					intent = new Intent(getApplicationContext(), SwipeHorizontalNewsActivity.class);

					intent.putExtra(TAG_EXTRA_ID, idNews);

					intent.putExtra(TAG_EXTRA_CATEGORY, category);
					intent.putExtra(TAG_EXTRA_CATEGORY_NAME, name);
					intent.putExtra(TAG_EXTRA_POSITION, position);
					intent.putExtra(TAG_EXTRA_COUNT, pos);
				}else{
					loadGalleryPhotos(idNews, category, name, title);
				}

			}
		}
		// Both gallery paths leave intent null; their screen is started later by
		// PhotoGalleriesListener.
		if (intent != null) {
			intent.putExtra("seccion_name", name);
			startActivity(intent);
		}
	}

	private void loadGalleryPhotos(String id, CategoryData category, String name, String title) {
		// Kept in a field so the listener can dismiss it when loading ends.
		loadingPhotosDlg = GUIHelpers.showGenericLoadingDialog("Cargando Fotos...", this);
		AsyncPhotosGalleryLoader asyncPhotosGalleryLoader = new AsyncPhotosGalleryLoader(id, new PhotoGalleriesListener(id, category, name, title));
		asyncPhotosGalleryLoader.execute();

	}

	/**
	 * Keeps the request arguments so a failed load can be retried with the same values.
	 */
	private class PhotoGalleriesListener implements BaseAsyncDataLoader.DataLoadedListener {

		private final String mGalleryId;
		private final CategoryData mCategory;
		private final String mCatName;
		private final String mTitle;

		PhotoGalleriesListener(String galleryId, CategoryData category, String categoryName, String title) {
			mGalleryId = galleryId;
			mCategory = category;
			mCatName = categoryName;
			mTitle = title;

		}


		@Override
		public void dataLoaded(Object data) {

			if(loadingPhotosDlg != null)
				loadingPhotosDlg.dismiss();
			// The loader reports a failure by passing the Exception itself as data; null data ends
			// quietly after the dialog is dismissed, and anything else must be an ArrayList.
			if(data instanceof Exception) {
				Exception e = (Exception) data;
				LoadingErrorDialog.OnActionPerformedListener actionListener = new GalleryLoadErrorDlgListener(mGalleryId, mCategory, mCatName, mTitle);
				GUIHelpers.showLoadingErrorDialog(e.getMessage(), actionListener, getSupportFragmentManager());
			}
			else {
				if(data == null) {
					return;
				}
				ArrayList dataList = (ArrayList) data;
				ArticlePhotosAdapter adapter =  new ArticlePhotosAdapter(dataList);
				Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
				intent.putExtra("seccion_name",mCatName);
				intent.putExtra("GalleryType", "Galeria");
				intent.putExtra("PhotosData", adapter);
				intent.putExtra("idGallery", mGalleryId);
				intent.putExtra("titleGallery", mTitle);
				startActivityForResult(intent, MORE_PHOTOS_REQUEST);
			}
		}

	}

	private class GalleryLoadErrorDlgListener implements LoadingErrorDialog.OnActionPerformedListener {

		private final String galleryId;
		private final CategoryData category;
		private final String categoryName;
		private final String title;


		GalleryLoadErrorDlgListener(String galleryId, CategoryData category, String categoryName, String title) {
			this.galleryId = galleryId;
			this.category = category;
			this.categoryName = categoryName;
			this.title = title;
		}


		@Override
		public void retryActionPerformed() {
			// Retrying shows a new loading dialog and starts a fresh loader.
			loadGalleryPhotos(galleryId, category, categoryName, title);
		}

		@Override
		public void goBackActionPerformed() { }
	}


	@Override
	public void onBackPressed() {
		// Back first pops the content fragment's child back stack; the exit dialog appears only
		// when that stack is empty.
		Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(contentFragment != null && contentFragment.getChildFragmentManager().getBackStackEntryCount() > 0)
			contentFragment.getChildFragmentManager().popBackStack();
		else {
			GUIHelpers.showExitConfirmationDialog(this);
		}
	}

	@Override
	public void onDestroy() {
		if(exitOnDestroy){
			// Ends the whole process, so nothing after this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// A newer instance may already have put its own toolbar here.
		if (toolbar == findViewById(R.id.toolbar))
			toolbar = null;
		super.onDestroy();
	}

	/**
	 * Reports the screen as "Sección: " followed by the section name.
	 */
	public  void registerAnalytics(String section){
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this, "Sección: "+section, null /* class override */);
	}

	protected boolean registerAnalyticsHitView() {
		return false;
	}

	@Override
	public void switchGridSection(Fragment fragment, int category) {
		// When tabs are already shown, the passed fragment is ignored and mCurPos is left as it
		// was; the tab whose identifier matches the category is selected, or the home item's tab
		// if the lookup throws.
		if(mContentFragment instanceof TabbedArticlesFragment) {
			String categoryID;
			try {
				categoryID = MyApp.getMenu().getMenuInfoAtPosition(category).getIdentifier();
			}catch (Exception e){
				categoryID = MyApp.getMenu().getHomeItemInfo().getIdentifier();
			}
			((TabbedArticlesFragment) mContentFragment).setActiveTab(categoryID);
		}else {
			mContentFragment = fragment;
			// Stored so the new section survives rotation and the refresh restart.
			mCurPos = category;
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_actionbar_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_refresh_content:
				// Shows the dialog, clears all category content, dismisses it and restarts, all on
				// the UI thread in this order.
				loadingContentDlg.show();
				unloadCategoriesContent();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}



	private void unloadCategoriesContent() {
		CategoryData.refreshAllCategories();
		loadingContentDlg.dismiss();
		restartOnCurrentSection();
	}

	/**
	 * Reuses the launch intent with the current position; with no saved state, the new instance's
	 * getCurrentFragmentPos reads it back. overridePendingTransition(0, 0) suppresses the
	 * animations around the start and the finish.
	 */
	private void restartOnCurrentSection() {
		final Intent intent = getIntent();
		intent.putExtra(TAG_EXTRA_POSITION, mCurPos);
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Same restart as restartOnCurrentSection, but forces position 0.
	 */
	private void restartOnHome() {
		final Intent intent = getIntent();
		intent.putExtra(TAG_EXTRA_POSITION, 0);
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}


	/**
	 * An index that makes the lookup throw yields the home item's tabbed fragment.
	 */
	public static Fragment getGridFragmentByPos(int pos) {
		EndpointMenuItem sectionCategory;
		try {
			sectionCategory = MyApp.getMenu().getMenuInfoAtPosition(pos);
		}catch (Exception e){
			sectionCategory = MyApp.getMenu().getHomeItemInfo();
		}
		
		return getGridFragmentByPos(sectionCategory);
	}

	public static Fragment getGridFragmentByPos(EndpointMenuItem itemInfo) {
		// Every section is shown as a TabbedArticlesFragment built from the item's own position.
		return TabbedArticlesFragment.newFragment(itemInfo.getPosition());

	}

	public int getCurrentMenuPosition() {
		return mCurPos;
	}

	/**
	 * Changes only the stored index, not the displayed fragment.
	 */
	public void setCurrentMenuPosition(int pos) {
		this.mCurPos = pos;
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Drawer selections are not handled here; false leaves the item unselected.
		return false;
	}




}
