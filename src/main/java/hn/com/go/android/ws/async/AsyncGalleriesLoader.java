/*
 * Fetches the galleries of one category off the main thread through a GalleriesController given a
 * "category_id" parameter. On ApiRetrievalException the empty list is returned and the exception
 * is recorded, so the listener receives the exception rather than the list.
 */
package hn.com.go.android.ws.async;

import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.ws.endpoints.GalleriesController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asynchronously load and pre-process Galleries data.
 */
public class AsyncGalleriesLoader extends BaseAsyncDataLoader {

    private final String categoryId;

    /**
     * Initialize the loader for the galleries of the given categoryId.
     */
    public AsyncGalleriesLoader(DataLoadedListener dataLoadedListener, String categoryId) {
        super(dataLoadedListener);
        this.categoryId = categoryId;
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        // A fresh map per run, so runs share no parameter state.
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);

        ArrayList<HashMap<GalleryFieldsTags.Home, String>> galleries = new ArrayList<>();

        try {
            GalleriesController galleriesController = new GalleriesController(params);
            galleries = galleriesController.getGalleries();
        } catch (ApiRetrievalException exc) {
            apiException = exc;
        }

        return galleries;
    }

}
