package hn.com.go.android.ws.endpoints;

import android.content.res.Resources;

import com.renvezo.R;

import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for WS /fotogaleriasCategoria. Exposes scalar (non array) JSON tags, and arrays of Galleries
 * 
 */
public class GalleriesController extends AbstractEndpointController {
	
	private final static String GALLERIESCAT_DBIDENTIFIER = "fotogaleriasCategoria";
	
	private final static String WSTAG_ID_URL = "ID";
	private final static String VERSIONS_LIST = "fotoDestacadaSuffix"; 
	private final static String WSTAG_TITLE = "titulo";
	
	/**
	 * Key looked up inside each gallery's "fotoDestacadaSuffix" object. Its value comes from a
	 * string resource.
	 */
	private String PHOTO_VERSION_GRID ;
	protected String siteUrl;
	
	/* AbstractEndpointController already stores the JSON object, we only need to store the array of Galleries here */
	protected JSONArray jsonGalleryItems;
	
	public GalleriesController(HashMap<String, Object> query) throws ApiRetrievalException {
        super(query, GALLERIESCAT_DBIDENTIFIER);
        
        // A missing "result" or "content" is reported like a failed download.
        try {
            this.jsonGalleryItems = this.jsonResult.getJSONObject("result").getJSONArray("content");
        } catch (JSONException e) {
            throw new ApiRetrievalException("Parsing error", this.getConnectionErrorMessage());
        }
        
        // Runs after super, so PHOTO_VERSION_GRID is set before any getGalleries call.
        this.fetchResVariables();
    }
	
	public ArrayList<HashMap<GalleryFieldsTags.Home, String>> getGalleries() {
		int length = this.jsonGalleryItems.length();
		ArrayList<HashMap<GalleryFieldsTags.Home, String>> returnList = new ArrayList<HashMap<GalleryFieldsTags.Home, String>>(length);
		
		JSONObject jsonThisGallery = null;
		
		// Each gallery needs the grid photo version, ID and titulo. If any one is missing, that
		// gallery is dropped and the rest continue, in the original order.
		for(int i = 0; i < length; i++) {
			HashMap<GalleryFieldsTags.Home, String> thisGallery = new HashMap<GalleryFieldsTags.Home, String>();
			
			try {
				jsonThisGallery = this.jsonGalleryItems.getJSONObject(i);
				
				String version = jsonThisGallery.getJSONObject(VERSIONS_LIST).getString(PHOTO_VERSION_GRID);				
				thisGallery.put(GalleryFieldsTags.Home.ID_URL, jsonThisGallery.getString(WSTAG_ID_URL));
				thisGallery.put(GalleryFieldsTags.Home.TITLE, jsonThisGallery.getString(WSTAG_TITLE));	
				thisGallery.put(GalleryFieldsTags.Home.VERSION_HOME, version);
				
				/* If pass the checking in the above lines, add this Gallery to the list, otherwise, continue */
				returnList.add(thisGallery);
			} catch (JSONException e) {
				continue;
			}
		}

		return returnList;
	}
	
	private void fetchResVariables() {
		Resources res = this.appContext.getResources();
		
		this.PHOTO_VERSION_GRID = res.getString(R.string.photos_home_category_gridbig);
		this.siteUrl = res.getString(R.string.site_url);
	}	
	
	@Override
	protected String getConnectionErrorMessage() {		
		return "Ocurrio un problema al descargar la lista de Fotogalerias";
	}
}
