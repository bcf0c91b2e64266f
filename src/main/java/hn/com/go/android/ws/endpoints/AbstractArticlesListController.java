/*
 * Wraps a downloaded article-list response and turns its entries into flat field maps for list
 * display. The constructor lets the base class fetch the JSON, narrows jsonResult to its "result"
 * object, then reads a featured array and a standard array from it. Featured and Standard are
 * inner views over one index of the matching array, and they read the enclosing arrays, url and
 * showAllFields. getUniqueArticles walks the featured entries and then the standard ones, skips
 * entries that fail, and drops later repeats of an ID.
 */
package hn.com.go.android.ws.endpoints;

import android.util.Log;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.helpers.ArticleJSONTranformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractArticlesListController extends AbstractEndpointController {
	
	/* Se pasa a cada ArticleJSONTranformer para indicar si debe exponer todos los campos */
	protected boolean showAllFields = false ;	
	
	private final static String WSTAG_FEATURED_LIST = "keyContent"; 
	private final static String WSTAG_ARTICLES_LIST = "regularContent"; 
		
	protected JSONArray featuredArticles ;
	protected JSONArray standardArticles ;	
	
	public AbstractArticlesListController(HashMap<String, Object> query, String endpointIdentifier, boolean showAllFields) throws ApiRetrievalException {
		super(query, endpointIdentifier);
		try {
			// Replaces the whole response with its "result" child, so every later read, including
			// the tag lookups in initArticlesArray, happens inside "result". A missing or
			// non-object "result" becomes an ApiRetrievalException.
			this.jsonResult = this.jsonResult.getJSONObject("result");
		} catch (JSONException e) {
			Log.e("OPSA", "Error while parsing JSON of Articles", e);
			
			throw new ApiRetrievalException("Parsing error", "Error while parsing JSON of Articles");
		}		
		
		// Assigned after the field initializer has run, so the flag passed here overrides the
		// default false. It is read only when items are created later.
		this.showAllFields = showAllFields;
		this.initArticlesArray();		
	}	
	
	public AbstractArticlesListController(HashMap<String, Object> query, String endpointIdentifier) throws ApiRetrievalException {
		this(query, endpointIdentifier, false);		
	}	
	
	/**
	 * Runs inside the constructor, so it calls the overridable tag getters before any subclass
	 * constructor body; an override must not depend on subclass fields.
	 */
	private void initArticlesArray() {
		/* Si el JSON no trae alguno de los grupos de noticias, se usa una lista vacia */		
		try {
			this.featuredArticles = this.jsonResult.getJSONArray(this.getFeaturedArticlesWsTag());
		} catch (JSONException e) {
			this.featuredArticles = new JSONArray();
		}
		
		try {
			this.standardArticles = this.jsonResult.getJSONArray(this.getStandardArticlesWsTag());
		} catch (JSONException e) {
			this.standardArticles = new JSONArray();
		}
	}		
	/* Las subclases pueden cambiar el WSTAG que identifica cada grupo de articulos */
	protected String getFeaturedArticlesWsTag() {	
		return WSTAG_FEATURED_LIST ;
	}	
	protected String getStandardArticlesWsTag() {	
		return WSTAG_ARTICLES_LIST ;
	}	
	
	/**
	 * Builds a new Featured on every call, and that object looks up entry i straight away. An
	 * out-of-range index leaves its transformer null, so getArticleData fails later rather than
	 * this method.
	 */
	public Featured getFeaturedArticle(int i) {
		return new Featured(i);
	}

	public int getFeaturedCount() {
		return this.featuredArticles.length();
	}

	public int getStandardCount() {
		return this.standardArticles.length();
	}
	
	public Standard getStandardArticle(int i) {
		return new Standard(i);
	}	
	
	public class Standard extends ArticleArrayItem {
		public Standard(int i) {
			super(i);
		}
		
		@Override
		protected void initJSONTransformer() {
			// A non-object entry or an out-of-range position sets jsonTranformer to null instead
			// of throwing, and getArticleData then rejects the item.
			try {
				JSONObject JSONDetails = standardArticles.getJSONObject(this.position);
				this.jsonTranformer = new ArticleJSONTranformer(JSONDetails, url, showAllFields);
			} catch (JSONException e) {
				this.jsonTranformer = null ;
			}
		}
	}
	
	public class Featured extends ArticleArrayItem {
		public Featured(int i) {
			super(i);
		}
		
		@Override
		protected void initJSONTransformer() {
			try {
				JSONObject JSONDetails = featuredArticles.getJSONObject(this.position);
				this.jsonTranformer = new ArticleJSONTranformer(JSONDetails, url, showAllFields);
			} catch (JSONException e) {
				this.jsonTranformer = null ;
			}
		}
	}

	public List<HashMap<ArticleFieldsTags.HomeData, String>> getUniqueArticles() {
		
		List<HashMap<ArticleFieldsTags.HomeData, String>> forArrayAdapter = new ArrayList<HashMap<ArticleFieldsTags.HomeData, String>>();		
	
		int iFeaturedCount = this.getFeaturedCount();
		int iStandardCount = this.getStandardCount();		
		// articleID stays index-aligned with forArrayAdapter: a failing getArticleData throws
		// before either add, so an entry is added to both lists or to neither.
		ArrayList<String> articleID = new ArrayList<String>();
		HashMap<ArticleFieldsTags.HomeData, String> item ;
						
		/* Extract featured articles data */	
		for(int i=0; i < iFeaturedCount; i++ ) {
			try {
				item = this.getFeaturedArticle(i).getArticleData();
				articleID.add( item.get(ArticleFieldsTags.HomeData.ID) );
				forArrayAdapter.add(item);
			} catch(Exception e) {
				Log.d("OPSA", "1. Error while parsing Featured Article with index: "+i);
			}		
		}
		/* Extract standard articles data */		
		for(int i=0; i < iStandardCount; i++ ) {
			try {
				item = this.getStandardArticle(i).getArticleData();
				articleID.add( item.get(ArticleFieldsTags.HomeData.ID) );
				forArrayAdapter.add(item);
			} catch(Exception e) {
				Log.d("OPSA", "2. Error while parsing Standard Article with index: "+i+" "+e);
			}		
		}
		int size = articleID.size();
		//Eliminar duplicados desde el final, conservando la primera aparicion de cada ID.
	    for(int i=size-1;i>=0;i--){
	    	String idi = articleID.remove(i);
			if ( articleID.contains(idi) ) {
				forArrayAdapter.remove(i);
			}
	    }		
		return forArrayAdapter;
	}
}
