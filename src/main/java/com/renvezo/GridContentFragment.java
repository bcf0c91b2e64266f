/*
 * A grid fragment whose content comes from a ListItemsLoader carried in its arguments as a
 * Serializable. onCreate unpacks the loader before calling super, so any base-class work in
 * onCreate that calls getCategory already finds it. Loading runs the loader's fetchContent on an
 * AsyncTask, stores the result by category type on the UI thread, then notifies the listener.
 * Cached items are read from the database by the loader's DB identifier.
 */
package com.renvezo;

import android.os.AsyncTask;
import android.os.Bundle;

import hn.com.go.android.db.PortadasDBController;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.loaders.BaseContentLoader;
import hn.com.go.android.ws.async.ListItemsLoader;

import java.util.List;
import java.util.Map;

public class GridContentFragment extends AbstractGridFragment
{

	private static final String ARG_LOADER = "Loader";
	private ListItemsLoader itemsLoader;

	/**
	 * The loader travels through the argument Bundle, so it is restored with the fragment after
	 * recreation.
	 */
	public static GridContentFragment newFragment(ListItemsLoader loader) {
		GridContentFragment fragment = new GridContentFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARG_LOADER, loader);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments itemsLoader stays null and every method that uses it throws.
		if (getArguments() != null) {
			this.itemsLoader = (ListItemsLoader) getArguments().getSerializable(ARG_LOADER);
		}
		super.onCreate(savedInstanceState);
	}


	@Override
	protected BaseContentLoader createContentLoader() {
        // Failures show an error dialog whose button reads "Cancelar" and whose listener refreshes
        // the content.
        ErrorDialogFactory errorDialogFactory = new ErrorDialogFactory("Cancelar", new RefreshContentErrorDlgListener());
		return new ContentLoader(errorDialogFactory, new ContentLoadedListener());
	}

	@Override
	protected void fetchArticlesFromDB() {
		articlesList = PortadasDBController.getInstance().findPortadasBySection(itemsLoader.getDBIdentifier() );
	}

	/**
	 * Runs the same section query as fetchArticlesFromDB.
	 */
	protected void fetchAgendaFromDB() {

		articlesList = PortadasDBController.getInstance().findPortadasBySection(itemsLoader.getDBIdentifier());

	}

	@Override
	protected boolean isAlreadyLoaded() {

		// The loaded flag lives on the loader's category, so fragments sharing that category share
		// it.
		return getCategory().isLoaded();
	}

	@Override
	protected CategoryData getCategory() {

		return itemsLoader.getCategory();
	}


	private class ContentLoader extends BaseContentLoader {

		public ContentLoader(ErrorDialogFactory errorDialogFactory, OnContentLoadedListener listener) {
			super(errorDialogFactory, listener);
		}

		@Override
		public void loadContent() {
			FetchDataTask fetchTask = new FetchDataTask();
			fetchTask.execute();
		}

		private class FetchDataTask extends AsyncTask<Void, Void, List<? extends Map>> {

			@Override
			protected List<? extends Map> doInBackground(Void... params) {
				// Runs off the UI thread; the list it returns is handed to onPostExecute on the UI
				// thread.
				return itemsLoader.fetchContent();
			}

			@Override
			protected void onPostExecute(List<? extends Map> result) {
				CategoryData category = itemsLoader.getCategory();

				// Types other than these three are not stored, but the listener is still told
				// loading finished, always with false.
				switch(category.getType()) {
				case CATEGORY:
					persistArticleList((List) result, category);
					break;
				case VIDEOS:
					persistVideoList((List) result, category);
					break;
				case GALLERY:
					persistGalleryList((List) result, category);
					break;
				default:
					break;
				}
				onContentLoadedListener.contentLoaded(false);
			}

		}

	}
}
