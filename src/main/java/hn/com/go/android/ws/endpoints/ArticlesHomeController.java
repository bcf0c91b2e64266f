/*
 * Article list for the "home" endpoint, using the default featured and standard tags and its own
 * download-error text.
 */
package hn.com.go.android.ws.endpoints;

import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.HashMap;

public class ArticlesHomeController extends AbstractArticlesListController {
	
	private final static String HOME_DBIDENTIFIER = "home";
		
	public ArticlesHomeController(HashMap<String, Object> query) throws ApiRetrievalException {
		super(query, HOME_DBIDENTIFIER);
	}
	
	@Override
	protected String getConnectionErrorMessage() {
		return "Ocurrio un problema al obtener las noticias del Home";
	}	
}
