/*
 * Base for controllers that fetch one JSON document from a web-service endpoint. The constructor
 * looks up the URL pattern for endpointIdentifier in the cached master settings, appends OS and
 * API-version parameters, and fills the pattern with query values. Unless told not to, it then
 * downloads the content into jsonResult. Subclasses read or narrow jsonResult after super()
 * returns, and each supplies the user-facing message used when a download fails.
 */
package hn.com.go.android.ws.endpoints;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.renvezo.R;

import hn.com.go.android.AppVariables;
import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.ws.downloader.ApiDataDownloader;
import hn.com.go.android.ws.downloader.GOApiDataDownloader;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.HashMap;

import org.json.JSONObject;

abstract class AbstractEndpointController {
	
	protected final Context appContext ;
	
	protected final String endpointIdentifier ;
	
	protected JSONObject jsonResult ;
	
	protected final String url ;
	
	public AbstractEndpointController(HashMap<String, Object> query, String endpointIdentifier, boolean doNotQueryWS) throws ApiRetrievalException {
		this.appContext = AppVariables.getAppContext();
		this.endpointIdentifier = endpointIdentifier ;
		
		// Called from the constructor, so an override runs before any subclass field is set.
		// MasterEndpointController overrides it to skip the settings lookup.
		String urlPattern = this.getUrlPatternFromConfig();
		this.url = ApiDataDownloader.constructUrlFromPattern(urlPattern, query);
		
		/* Retrieve data from specified URL */
		if(!doNotQueryWS) {
			// With doNotQueryWS true nothing is fetched, and jsonResult stays null until one of
			// the setupParamsAndfetchData methods is called.
			setupParamsAndfetchData();
		}
	}
	
	protected void setupParamsAndfetchData() throws ApiRetrievalException {
		GOApiDataDownloader downloader = new GOApiDataDownloader(url);
		setupParamsAndfetchData(downloader);
	}	
	
	/**
	 * Accepts any ApiDataDownloader that yields a JSONObject; the no-argument overload passes a
	 * GOApiDataDownloader built for url.
	 */
	protected void setupParamsAndfetchData(ApiDataDownloader<JSONObject> downloader) throws ApiRetrievalException {
		
		try {
			this.jsonResult = downloader.fetchContent();	
		} catch (ApiRetrievalException e) {
			// Rebuilt with the same error response but this controller's own message, so each
			// endpoint reports its own text. The new exception is logged and then thrown.
			e = new ApiRetrievalException(e.getErrorResponse(), this.getConnectionErrorMessage());
			Log.w("OPSA", e.getDebuggeableMessage(), e);
			
			throw e;
		}

		// A downloader that returns null without throwing also counts as a failure, so after a
		// successful fetch jsonResult is non-null.
		if(this.jsonResult == null) {
			throw new ApiRetrievalException("jsonResult is null", this.getConnectionErrorMessage());
		}
	}
	
	public AbstractEndpointController(HashMap<String, Object> query, String endpointIdentifier) throws ApiRetrievalException {
		this(query, endpointIdentifier, false);
	}	
	
	protected String addCommonExtraParams(String url) {
		Resources resources = this.appContext.getResources() ;
		
		HashMap<String, Object> queryParams = new HashMap<String, Object>(1);
		// Every URL built through getUrlPatternFromConfig gets OS=android and an apiVersion taken
		// from an integer resource.
		queryParams.put("OS", "android");
		queryParams.put("apiVersion", resources.getInteger(R.integer.wsApp_apiVersion));
		return ApiDataDownloader.addQueryStringParams(url, queryParams);
	}
	
	protected String getUrlPatternFromConfig() {
		MasterSettingsDBController cache = MasterSettingsDBController.getInstance();
		String urlPattern = cache.fetchSettingValueById(WsMasterSetting.SettingType.ENDPOINT, this.endpointIdentifier);
		return this.addCommonExtraParams(urlPattern);
	}
	
	protected abstract String getConnectionErrorMessage();
}
