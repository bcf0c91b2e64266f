/*
 * Loads the content of one menu item from the web service, stores it in the local database and
 * then reports completion to the listener. loadContent picks a loader by the item's content type
 * and runs it on the inherited thread pool. The matching listener either persists the result or
 * shows an error dialog, and in both cases counts down a one-count latch. An AsyncTask waits on
 * that latch off the UI thread, then in onPostExecute passes the shared error flag to the content
 * listener.
 */
package hn.com.go.android.utils.loaders;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.ws.async.AsyncArticlesListLoader;
import hn.com.go.android.ws.async.AsyncGalleriesLoader;
import hn.com.go.android.ws.async.AsyncVideosLoader;
import hn.com.go.android.ws.async.BaseAsyncDataLoader;
import hn.com.go.android.ws.endpoints.ArticlesCategoryController;
import hn.com.go.android.ws.endpoints.ArticlesHomeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ArticlesContentLoader extends BaseContentLoader{
   
    
    /**
     * A count of one means a single listener call releases the waiting AsyncTask, whether the
     * download succeeded or failed.
     */
    private final CountDownLatch lockArticles = new CountDownLatch(1);
    private final EndpointMenuItem menuItem;
    private final FragmentActivity activity;
    
    public ArticlesContentLoader(FragmentActivity activity,
    							 EndpointMenuItem menuItem,
								 ErrorDialogFactory errorDlgFactory,
								 OnContentLoadedListener callback) {
    	super (errorDlgFactory, callback);
    	this.menuItem = menuItem;
    	this.activity = activity;
    }
    
    @Override
    public void loadContent() {
    	asyncLoadSectionsData(menuItem.getType(), menuItem.getParams());
    	// Only one fetcher is ever submitted, so the pool is shut down right after. The submitted
    	// task still finishes, later submissions are refused, and the pool's threads end once the
    	// task is done.
    	threadExecutor.shutdown();
    	
		new AsyncTask<Void,Void,Exception>() {

			@Override
			protected Exception doInBackground(Void... params) {
				Exception exception = null;
				try {
					// Waiting happens on a background thread so the UI thread is not blocked.
					// After one hour the wait ends and completion is reported as an error.
					if (!lockArticles.await(1, TimeUnit.HOURS))
						exception = new TimeoutException();
				} catch (InterruptedException e) {
					// An interrupted wait is reported the same way as a timeout, as a failure.
					exception = e;
				}
				return exception;
			}
			
			@Override
			protected void onPostExecute(Exception result){
				// A timeout or interrupt forces the error flag. Otherwise the flag holds whatever
				// a listener set before counting down. onPostExecute runs on the UI thread, so the
				// listener is called there.
				if (result != null) {
					hasDownloadError = true;
				}
				onContentLoadedListener.contentLoaded(hasDownloadError);
			}
			
		}.execute();
    }
    
    
    /* 
     * Methods for loading the content of the menu item from the web service,
     * choosing the loader according to the item's content type.
     */
    private void asyncLoadData(BaseAsyncDataLoader dataFetcher) {
    	// The fetch runs on this loader's own pool, the same pool loadContent shuts down right
    	// after this submission.
    	dataFetcher.executeOnExecutor(threadExecutor);
    }
    
    private void asyncLoadSectionsData (CategoryData.ContentType cType, HashMap<String, Object> params) {
		BaseAsyncDataLoader dataFetcher = null;
		
		// HOME and CATEGORY both load article lists, through different controllers. HOME passes no
		// parameters and CATEGORY passes the item's params. GALLERY identifies the request by the
		// item's identifier instead of by params.
		switch (cType) {
    		case HOME: {
    			ArticleDataListener articlesListener = new ArticleDataListener(menuItem);
    			dataFetcher = new AsyncArticlesListLoader(articlesListener, ArticlesHomeController.class, null);
    			break;
    		}
    		case CATEGORY: {
    			ArticleDataListener articlesListener = new ArticleDataListener(menuItem);
    			dataFetcher = new AsyncArticlesListLoader(articlesListener, ArticlesCategoryController.class, params);
    			break;
    		}
    		case GALLERY: {
    			GalleryDataListener galleryListener = new GalleryDataListener(menuItem);
    			String galleryCategId = menuItem.getIdentifier();
    			dataFetcher = new AsyncGalleriesLoader(galleryListener, galleryCategId);
    			break;
    		}
    		case VIDEOS: {
    			VideoDataListener videoListener = new VideoDataListener(menuItem);
    			dataFetcher = new AsyncVideosLoader(videoListener, params);
    			break;
    		}
    		default:
    			break;
		}
		// A content type outside the four cases leaves dataFetcher null, and then nothing is
		// submitted.
		if (dataFetcher != null) {
			asyncLoadData(dataFetcher);
		}
    }
    
    /*
     * Listener classes for the asynchronous callback on loading data from the web services.
     * A different listener class is associated with each type of content we are loading.
     */
    public class ArticleDataListener implements BaseAsyncDataLoader.DataLoadedListener {
    	private final CategoryData category;
    	
		public ArticleDataListener(CategoryData category) {
			this.category = category;
		}
    	@Override
    	public void dataLoaded(Object result) {
    		// The loader delivers either an Exception or the list itself in the same Object. Each
    		// branch finishes its work on the error flag or the database before counting down, so
    		// the waiting task wakes only after that work is done.
    		if (result instanceof Exception) {
    			// The dialog needs the activity's fragment manager, so it is skipped without an
    			// activity. The flag and the countdown still happen.
    			if (activity != null) {
    				Exception e = (Exception)result;
    				errorDlgFactory.showDialog(e.getMessage(), activity.getSupportFragmentManager());
    			}
    			hasDownloadError = true;
    			lockArticles.countDown();
    		} else {
    			ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> articleList = 
            			(ArrayList<HashMap<ArticleFieldsTags.HomeData, String>>)result;
            	// The downloaded list replaces every row stored for this menu item's category, as
            	// persistArticleList first deletes them.
            	BaseContentLoader.persistArticleList(articleList, category);
            	lockArticles.countDown();
    		}
    	}
    }
    
    /**
     * Follows the same flow as ArticleDataListener, but for video lists, which are stored through
     * persistVideoList.
     */
    private class VideoDataListener implements BaseAsyncDataLoader.DataLoadedListener {
    	private final CategoryData category;
    	
		public VideoDataListener(CategoryData category) {
			this.category = category;
		}
		@Override
		public void dataLoaded(Object result) {
			if (result instanceof Exception) {
    			if (activity != null) {
    				Exception e = (Exception)result;
    				errorDlgFactory.showDialog(e.getMessage(), activity.getSupportFragmentManager());
    			}
    			hasDownloadError = true;
    			lockArticles.countDown();
    		} else {
    			ArrayList<HashMap<VideoFieldsTags, String>> videoList = 
            			(ArrayList<HashMap<VideoFieldsTags, String>>)result;
    			persistVideoList(videoList, category);
    			lockArticles.countDown();
    		}
		}
    }
    
    /**
     * Follows the same flow as ArticleDataListener, but for gallery lists, which are stored
     * through persistGalleryList.
     */
    private class GalleryDataListener implements BaseAsyncDataLoader.DataLoadedListener {
    	private final CategoryData category;
    	
    	public GalleryDataListener(CategoryData category) {
			this.category = category;
		}
		@Override
		public void dataLoaded(Object result) {
			if (result instanceof Exception) {
    			if (activity != null) {
    				Exception e = (Exception)result;
    				errorDlgFactory.showDialog(e.getMessage(), activity.getSupportFragmentManager());
    			}
    			hasDownloadError = true;
    			lockArticles.countDown();
    		} else {
    			ArrayList<HashMap<GalleryFieldsTags.Home, String>> galleryList = null;
    			try {
    				galleryList = (ArrayList<HashMap<GalleryFieldsTags.Home, String>>)result;
    			} catch (ClassCastException dontWarnForDynamicCast) {
    				return;
    			}
    			persistGalleryList(galleryList, category);
    			lockArticles.countDown();
    		}
		}
    } 
}
