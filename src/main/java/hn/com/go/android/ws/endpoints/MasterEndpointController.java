/*
 * Downloads the app's master configuration and flattens it into WsMasterSetting records tagged by
 * type. Each getter reads one section under "result". getAllSettings concatenates app version
 * info, endpoints, article categories, gallery categories, video channels and advertising, in that
 * order. Only the endpoints section passes a JSONException to the caller; the other sections log
 * the error and return an empty or partly filled list. This controller takes its URL from a string
 * resource instead of the settings lookup the other controllers use.
 */
package hn.com.go.android.ws.endpoints;

import android.util.Log;

import com.renvezo.R;
import com.google.gson.Gson;

import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterEndpointController extends AbstractEndpointController {	

	private final static String KEY_AD = "advertising";
	private final static String KEY_ARTICLESCATS = "secciones";
	private final static String KEY_GALLERYCATS = "catsFotogalerias";
	private final static String KEY_VIDEOCHANNELS = "canalesVideos";	
	
	public MasterEndpointController() throws ApiRetrievalException {
		// Null query and identifier are passed because the overridden getUrlPatternFromConfig
		// never reads endpointIdentifier.
		super(null, null);
	}
	
	/**
	 * Serialized by Gson into the value of each ARTICLE_CAT setting. contentURL holds the
	 * category's "shareURL".
	 */
	public class ArticleCategoryValues {
		public final String label ;
		public final boolean hasNotifications ;
		public final String rating ;
		public final String contentURL ;
		
		public ArticleCategoryValues(String label, boolean hasNotifications, String rating, String contentURL) {
			this.label = label ;
			this.hasNotifications = hasNotifications ;
			this.rating = rating ;
			this.contentURL = contentURL ;
		}
	}	
	
	/**
	 * A JSONException from getEndpointsList aborts the whole call and discards the app version
	 * settings already collected.
	 */
	public List<WsMasterSetting> getAllSettings() throws JSONException {
		List<WsMasterSetting> settingsList  = new ArrayList<WsMasterSetting>() ;
		
		settingsList.addAll(this.getAppVersionInfo());
		settingsList.addAll(this.getEndpointsList());
		settingsList.addAll(this.getArticleCategories());
		settingsList.addAll(this.getGalleryCategories());
		settingsList.addAll(this.getVideoChannels());
		settingsList.addAll(this.getAdvertising());
		
		return settingsList ;
	}
	
	public List<WsMasterSetting> getArticleCategories() {
		List<WsMasterSetting> settingsList  = new ArrayList<WsMasterSetting>();		
		
		try {
			/* Each category's values are stored as a Gson JSON string */
			
			JSONArray JSONSettingsList = (this.jsonResult.getJSONObject("result")).getJSONArray(KEY_ARTICLESCATS);
			// The try wraps the whole loop, so an item missing a field stops parsing at that point
			// and keeps the categories already added.
			for(int i=0;i<JSONSettingsList.length(); i++) {
				JSONObject item = JSONSettingsList.getJSONObject(i);
				// Entries with either of these two IDs are logged and left out of the list.
				if(!item.getString("ID").equals("2463") && !item.getString("ID").equals("2466") ) {
					String key = item.getString("ID");

					String label = item.getString("nombre");
					boolean hasNotif = item.getBoolean("hasNotification");
					String rating = item.getString("Clasificacion");
					String shareUrl = item.getString("shareURL");

					ArticleCategoryValues valuesItem = new ArticleCategoryValues(label, hasNotif, rating, shareUrl);
					Gson gson = new Gson();
					String valuesItemJSON = gson.toJson(valuesItem);

					// The key is the category ID. The value is a JSON string with the fields
					// label, hasNotifications, rating and contentURL.
					settingsList.add(new WsMasterSetting(key, valuesItemJSON, WsMasterSetting.SettingType.ARTICLE_CAT));
				}else
					Log.d("OPSA", "Ignorar del menu: "+item.getString("ID"));
			}
		} catch (JSONException e) {
			Log.e("OPSA", "Error al parsear Master JSON para key 'secciones'. " + e.getMessage());
		}
		
		return settingsList;
	}
	
	public List<WsMasterSetting> getGalleryCategories() {
		return this.getCategoriesIDs(KEY_GALLERYCATS, WsMasterSetting.SettingType.GALLERY_CAT);
	}
	
	public List<WsMasterSetting> getVideoChannels() {
		return this.getCategoriesIDs(KEY_VIDEOCHANNELS, WsMasterSetting.SettingType.VIDEO_CHANNEL);
	}	
	
	/**
	 * Gallery categories and video channels share this shape: each array element supplies an "ID"
	 * key and a "nombre" value. A bad element stops the loop, and the settings already added are
	 * kept.
	 */
	public List<WsMasterSetting> getCategoriesIDs(String wsTag, WsMasterSetting.SettingType type) {
		List<WsMasterSetting> settingsList  = new ArrayList<WsMasterSetting>();
		
		try {
			JSONArray JSONSettingsList = (this.jsonResult.getJSONObject("result")).getJSONArray(wsTag);
			for(int i=0;i<JSONSettingsList.length(); i++) {
				JSONObject item = JSONSettingsList.getJSONObject(i);
				String key = item.getString("ID");
				String value = item.getString("nombre");
				
				settingsList.add(new WsMasterSetting(key, value, type));				
			}
		} catch (JSONException e) {
			Log.e("OPSA", "Error al parsear Master JSON para key '"+wsTag+"'. "+e.getMessage());
		}
		
		return settingsList;
	}
	
	public List<WsMasterSetting> getEndpointsList() throws JSONException {
		// No catch here, so a missing "result" or "endpoints" object propagates out through
		// getAllSettings.
		JSONObject map = (jsonResult.getJSONObject("result")).getJSONObject("endpoints");
		return getKeyValueSettings(map, WsMasterSetting.SettingType.ENDPOINT);
	}
	
	public List<WsMasterSetting> getAppVersionInfo() {
		List<WsMasterSetting> settingsList ;
		
		try {
			JSONObject map = (jsonResult.getJSONObject("result")).getJSONObject("appVer").getJSONObject("android");
			settingsList = getKeyValueSettings(map, WsMasterSetting.SettingType.APP_INFO);
		} catch (JSONException e) {
			settingsList = new ArrayList<WsMasterSetting>();
			Log.e("OPSA", "Error al parsear Master JSON para key 'appVer'. "+e.getMessage());
		}
		
		return settingsList;
	}
	
	public List<WsMasterSetting> getAdvertising() {
		List<WsMasterSetting> settingsList ;		
		
		try {
			JSONObject map = (jsonResult.getJSONObject("result")).getJSONObject(KEY_AD);
			settingsList = getKeyValueSettings(map, WsMasterSetting.SettingType.ADVERTISING);
		} catch (JSONException e) {
			settingsList = new ArrayList<WsMasterSetting>();
			Log.e("OPSA", "Error al parsear Master JSON para key '"+KEY_AD+"'. "+e.getMessage());
		}
		
		return settingsList;
	}
	
	/* All objects have the same format, so I extract the key/values pairs in the same way */
	private List<WsMasterSetting> getKeyValueSettings(JSONObject JSONSettingsList, WsMasterSetting.SettingType type) throws JSONException {
		// Emits one setting per key of the object, in iterator order. A value getString can't read
		// throws, and the caller loses the whole section.
		List<WsMasterSetting> settingsList  = new ArrayList<WsMasterSetting>();
		
		Iterator<String> it = JSONSettingsList.keys();
		while(it.hasNext()) {
			String key = it.next();
			String value = JSONSettingsList.getString(key);
			settingsList.add(new WsMasterSetting(key, value, type));
		}
		
		return settingsList ;
	}

	@Override
	protected String getUrlPatternFromConfig() {
		// Reads the URL straight from a string resource, without the settings lookup or the OS and
		// apiVersion parameters that the base version adds.
		return this.appContext.getString(R.string.wsApp_MasterEndpoint) ;
	}
	
	@Override
	protected String getConnectionErrorMessage() {
		return "Ocurrir en problema al descargar archivo maestro de App";
	}	
}
