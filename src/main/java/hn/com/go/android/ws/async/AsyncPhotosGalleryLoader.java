/*
 * Loads the photos of a single gallery in the background through a SingleGalleryController. The
 * gallery id is sent both as the "gallery_id" request parameter and as the argument of getPhotos;
 * a missing gallery or retrieval error is kept in apiException for delivery.
 */
package hn.com.go.android.ws.async;

import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.ws.endpoints.SingleGalleryController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.exceptions.GalleryNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asynchronously load and pre-process Photos data for a single Gallery.
 */
public class AsyncPhotosGalleryLoader extends BaseAsyncDataLoader {
    
    private final String galleryId;

    public AsyncPhotosGalleryLoader(String galleryId, DataLoadedListener dataLoadedListener) {
        super(dataLoadedListener);
        
        this.galleryId = galleryId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        ArrayList<HashMap<PhotoFieldsTags, String>> photos = null;
        
        try { 
            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("gallery_id", galleryId);

            SingleGalleryController galleryController = new SingleGalleryController(requestParams);
            photos = galleryController.getPhotos(galleryId);
        } catch (GalleryNotFoundException | ApiRetrievalException e) {
            apiException = e;
        }

        // Null when either exception was caught; the listener then gets the exception instead.
        return photos;
    }
}
