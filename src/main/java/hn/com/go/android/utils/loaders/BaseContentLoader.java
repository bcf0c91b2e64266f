/*
 * Shared base for loaders that fetch remote content and store it in the local database. Subclasses
 * implement loadContent, run their work on threadExecutor, record failures in hasDownloadError and
 * report through OnContentLoadedListener. The persist methods replace the stored rows of one
 * category with a freshly downloaded list while holding the lock of the shared database
 * controller.
 */
package hn.com.go.android.utils.loaders;

import android.util.Log;

import hn.com.go.android.AppVariables;
import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.ErrorDialogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseContentLoader {

	public static interface OnContentLoadedListener {
		public void contentLoaded(boolean hasError);
	}
	
	/**
	 * Written from worker threads and read when reporting on the UI thread; volatile makes the
	 * latest write visible across those threads. Nothing here resets it to false once it is set.
	 */
	protected volatile boolean hasDownloadError = false;
	protected static final PortadasDBController dbController = PortadasDBController.getInstance();
    /**
     * Not final, so a subclass may swap in a new pool, as InitialContentLoader does.
     */
    protected ExecutorService threadExecutor;
	protected final ErrorDialogFactory errorDlgFactory;
	protected OnContentLoadedListener onContentLoadedListener;
	
	public BaseContentLoader(ErrorDialogFactory errorDlgFactory,
							 OnContentLoadedListener onContentLoadedListener) {
		this.errorDlgFactory = errorDlgFactory;
		this.onContentLoadedListener = onContentLoadedListener;
    	threadExecutor = Executors.newCachedThreadPool();
	}
	
    /**
     * Initiates the loading of the remote content associated with this loader.
     */
    public abstract void loadContent();
    
    /*
     * Methods for persisting downloaded data to the phone's local database. 
     * These are invoked from the listener classes of the subclasses, after
     * content is loaded asynchronously via the web service.
     */
    protected void persistVideoList (List<HashMap<VideoFieldsTags, String>> videoList,
    								 CategoryData category) {
		// Every loader shares the one static controller, so locking on it keeps one
		// delete-then-insert run from interleaving with another. An empty list still deletes the
		// category's rows and leaves the category empty.
		synchronized (dbController) {
			dbController.deletePortadas(category.generateDatabaseID());
			for (HashMap<VideoFieldsTags, String> video : videoList) {
				// Each item is stored on its own. If one fails, it is logged with its id and the
				// remaining items are still stored.
				try {
					dbController.persistVideo(video, category);
				} catch (Exception e) {
					Log.w("OPSA",
			 				String.format(AppVariables.getAppLocale(),
			 				"Error storing video with id '%s' to database",
			 				video.get(VideoFieldsTags.ID)));
				}
			}
		}
    }
    
    protected void persistGalleryList(List<HashMap<GalleryFieldsTags.Home, String>> galleryList,
    								  CategoryData category) {
		synchronized (dbController) {
			dbController.deletePortadas(category.generateDatabaseID());
			for (HashMap<GalleryFieldsTags.Home, String> gallery : galleryList) {
				try {
					dbController.persistGallery(gallery, category);
				} catch (Exception e) {
					Log.w("OPSA",
			 				String.format(AppVariables.getAppLocale(),
			 				"Error storing gallery with id '%s' to database",
			 				gallery.get(GalleryFieldsTags.Home.ID_URL)));
				}
			}
		}
    }

    /**
     * Static, unlike the other two persist methods; ArticlesContentLoader calls it through the
     * class name. A failed article is logged without its id.
     */
    public static void persistArticleList(List<HashMap<ArticleFieldsTags.HomeData, String>> articleList,
            								  CategoryData category) {
		synchronized (dbController) {
			dbController.deletePortadas(category.generateDatabaseID());
			for (HashMap<ArticleFieldsTags.HomeData, String> article : articleList) {
				try {
					dbController.persistArticle(article, category);
				} catch (Exception e) {
					Log.w("OPSA",
								"Error inserting article data into portadas database table");
				}

			}
		}
	}
}
