/*
 * Loads one photo gallery from the "detalleFotogaleria" endpoint and turns its photos into flat
 * maps for display. The constructor keeps the response's "result" object as jsonGallery and throws
 * ApiRetrievalException when it is missing. It then reads resource strings, including the key that
 * picks which photo version to use. getPhotos copies the gallery-level share URL and rating into
 * every photo entry.
 */
package hn.com.go.android.ws.endpoints;

import android.content.res.Resources;
import android.util.Log;

import com.renvezo.R;

import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.exceptions.GalleryNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleGalleryController extends AbstractEndpointController {
	
	private final static String GALLERY_DBIDENTIFIER = "detalleFotogaleria";
	
	private final static String WSTAG_PHOTOS_LIST = "fotos";
	private final static String WSTAG_PHOTOS_SHARE = "shareURL";
	private final static String WSTAG_PHOTOS_RATING = "Clasificacion";
	
	/**
	 * Resource-configured key naming which entry of each photo's "fotoSuffix" object is used as
	 * the full-size version.
	 */
	private String PHOTO_VERSION_FULL ;
	protected String siteUrl;
	
	
	/* AbstractEndpointController already stores the JSON object, we only need to store the Gallery object here */
	protected JSONObject jsonGallery ;
	
	/**
	 * A missing "result" is reported like a failed download.
	 */
	public SingleGalleryController(HashMap<String, Object> query) throws ApiRetrievalException {
        super(query, GALLERY_DBIDENTIFIER);
        
        try {
            this.jsonGallery = this.jsonResult.getJSONObject("result");
        } catch (JSONException e) {
            throw new ApiRetrievalException("Parsing error", this.getConnectionErrorMessage());
        }
        
        // Must run before getPhotos, which reads PHOTO_VERSION_FULL; the constructor is its only
        // caller.
        this.fetchResVariables();
    }
	
	/**
	 * idUrl is stored unchanged as the ID of every returned photo.
	 */
	public ArrayList<HashMap<PhotoFieldsTags, String>> getPhotos(String idUrl) throws GalleryNotFoundException {
		
		ArrayList<HashMap<PhotoFieldsTags, String>> returnList = new ArrayList<HashMap<PhotoFieldsTags, String>>();
		
		// One try spans the whole loop, so a missing list, share URL or rating, or a malformed
		// photo, stops parsing. The method then returns the photos built so far, possibly none,
		// and the error is only logged.
		try {
			JSONArray JSONPhotos = jsonGallery.getJSONArray(WSTAG_PHOTOS_LIST);
						
			String shareUrl = jsonGallery.getString(WSTAG_PHOTOS_SHARE);
			String rating = jsonGallery.getString(WSTAG_PHOTOS_RATING);
			
			for(int i=0; i<JSONPhotos.length(); i++) {
				HashMap<PhotoFieldsTags, String> thisPhotoData = new HashMap<PhotoFieldsTags, String>();
				JSONObject itemDetails = JSONPhotos.getJSONObject(i);
				// If PHOTO_VERSION_FULL holds key k, the version is the string at fotoSuffix.k of
				// this photo, and a photo without k ends the loop.
				String version = itemDetails.getJSONObject(PhotoWSTags.VERSIONS_LIST).getString(PHOTO_VERSION_FULL); 
				
				thisPhotoData.put(PhotoFieldsTags.ID, idUrl);
				thisPhotoData.put(PhotoFieldsTags.DESCRIPTION, itemDetails.getString(PhotoWSTags.DESCRIPTION));
				thisPhotoData.put(PhotoFieldsTags.VERSION_GALLERYFULL, version);
				thisPhotoData.put(PhotoFieldsTags.SHARE_URL, shareUrl);
				thisPhotoData.put(PhotoFieldsTags.RATING, rating);
				returnList.add(thisPhotoData);
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("OPSA",e.toString());
		}
		
		
		return returnList;
	}
	
	private void fetchResVariables() {
		Resources res = this.appContext.getResources();
		
		this.PHOTO_VERSION_FULL = res.getString(R.string.photos_gallery_full);
		
		this.siteUrl = res.getString(R.string.site_url);
	}
	
	@Override
	protected String getConnectionErrorMessage() {		
		return "Ocurrio un problema al descargar las Fotos de la Galer\u00eda";
	}	
	
	/**
	 * Tag names read within each element of the "fotos" array.
	 */
	private class PhotoWSTags {
		public static final String VERSIONS_LIST = "fotoSuffix"; 
		public static final String URL = "url";
		public static final String DESCRIPTION = "descripcion";
	}
}
