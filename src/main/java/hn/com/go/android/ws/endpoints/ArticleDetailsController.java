/*
 * Loads a single article from the "nota" endpoint and exposes its photos, video, related articles
 * and scalar fields. All of these come through one ArticleJSONTranformer built with every field
 * shown. The base constructor downloads the response, and initialize then narrows it to "result".
 */
package hn.com.go.android.ws.endpoints;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.tags.RelatedFieldsTags;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.helpers.ArticleJSONTranformer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ArticleDetailsController extends AbstractEndpointController {
	
	private final static String ARTICLE_DBIDENTIFIER = "nota"; 
	
	protected ArticleJSONTranformer jsonTransformer ;
	
	public ArticleDetailsController(HashMap<String, Object> query) throws JSONException, ApiRetrievalException {		
		super(query, ARTICLE_DBIDENTIFIER);
		this.initialize();
	}
	
	/**
	 * Unlike the list controllers, this lets a missing "result" escape from the constructor as a
	 * JSONException rather than an ApiRetrievalException.
	 */
	protected void initialize() throws JSONException {		
		this.jsonResult = this.jsonResult.getJSONObject("result");
		this.jsonTransformer = new ArticleJSONTranformer(this.jsonResult, this.url, true);
	}	
	
	public ArrayList<HashMap<PhotoFieldsTags, String>> getPhotos() {
		return this.jsonTransformer.getPhotos();
	}
	public HashMap<ArticleFieldsTags.Video, String> getVideo() {
		HashMap<ArticleFieldsTags.Video, String> ret = null ;
		try {
			// When the transformer raises JSONException, ret stays null, so callers must check for
			// null before using the map.
			ret = jsonTransformer.getVideo();	
		}catch(JSONException je) {
			/* Hay noticias sin video */
		}
		return ret ;
	}
	public ArrayList<HashMap<RelatedFieldsTags, String>> getRelatedArticles() {
		return this.jsonTransformer.getRelatedArticles();
	}
	public HashMap<ArticleFieldsTags.Details, String> getScalarDetails() throws JSONException {
		return this.jsonTransformer.getScalarDetails();
	}

	@Override
	protected String getConnectionErrorMessage() {
		return "Ocurrio un problema al descargar los datos de la Noticia";
	}
}
