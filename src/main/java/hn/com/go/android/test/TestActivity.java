/*
 * Exercises the app's web-service loaders from an otherwise empty activity and reports each result
 * as a toast. Every test moves the network work off the main thread. It does this either through
 * an anonymous AsyncTask, whose doInBackground fetches and whose onPostExecute shows the outcome,
 * or through a loader class that hands its data to a DataLoadedListener. onCreate runs only the
 * home-articles test; the menu, full-article and video tests are separate methods that share no
 * state.
 */
package hn.com.go.android.test;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvezo.MyApp;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.utils.AppMenu;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.ws.async.AsyncArticlesListLoader;
import hn.com.go.android.ws.async.AsyncVideosLoader;
import hn.com.go.android.ws.async.BaseAsyncDataLoader;
import hn.com.go.android.ws.endpoints.ArticleDetailsController;
import hn.com.go.android.ws.endpoints.ArticlesHomeController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TestActivity extends Activity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		testHomeWS();
	}
	
	
	
	private void testMenuItems() {

		// The menu is fetched in doInBackground, and onPostExecute joins every label with "; "
		// after it into one toast, e.g. labels A and B give "MenuItems: A; B; ".
		new AsyncTask<Void, Void, List<EndpointMenuItem>>() {

			@Override
			protected List<EndpointMenuItem> doInBackground(Void... params) {
				List<EndpointMenuItem> result = null;
				AppMenu menu = MyApp.getMenu();
				try {
					// An ApiRetrievalException is swallowed here, so result stays null and that
					// null is what reaches onPostExecute.
					result = menu.fetchMenuItemsFromWS();
				} catch (ApiRetrievalException e) {						
				}	
				
				return result;
			}



			@Override
			protected void onPostExecute(List<EndpointMenuItem> result) {
				String menuItemsAsString = "";
				for (EndpointMenuItem item : result) 
					menuItemsAsString += item.getLabel() + "; ";
									
				Toast.makeText(getApplicationContext(), "MenuItems: " + menuItemsAsString, Toast.LENGTH_LONG).show();
				
				
			}
			
		}.execute();

	}
	
	
	private void testFullArticleWS() {

		new AsyncTask<Void, Void, ArticleDetailsController>() {
			
					
			@Override
			protected void onPreExecute() {  
			}
			
			@Override
			protected ArticleDetailsController doInBackground(Void... params) {
				Log.d("OPSA", "Estamos en doInBackground de NoticiaRequest...");
				HashMap<String,Object> paramMap = new HashMap<String,Object>();			
				paramMap.put("news_id", "135460-2");			
				
				ArticleDetailsController result = null;
				try {
					// Any exception while building the controller leaves result null, which
					// onPostExecute reports with the "Error during JSON parsing" toast instead of
					// reading details.
					result = new ArticleDetailsController(paramMap);
				} catch (Exception e) {				
				}

				return result;
			}

			@Override
			protected void onPostExecute(ArticleDetailsController result) {
				Log.d("OPSA", "Estamos en onPostExecute de Noticia...");
				if (result != null) {												
					try {	
						// The getters can throw JSONException; that case is only logged, so none
						// of the three toasts appears.
						HashMap<ArticleFieldsTags.Details,String> details = result.getScalarDetails();
						ArrayList<HashMap<PhotoFieldsTags, String>> photos = result.getPhotos();
						// video is null when the article has none, so the third toast shows "false".
						HashMap<ArticleFieldsTags.Video,String> video = result.getVideo();
						
						
						Toast.makeText(getApplicationContext(), "Article Title: " + details.get(ArticleFieldsTags.Details.TITULO), Toast.LENGTH_LONG).show();
						Toast.makeText(getApplicationContext(), "Cant. Photos: " + photos.size(), Toast.LENGTH_LONG).show();
						Toast.makeText(getApplicationContext(), "Has Video: " + (video != null), Toast.LENGTH_LONG).show();
										

					} catch (JSONException e) {
						Log.e("OPSA", "Error obtaining article's data", e);
					}										
				} else {					
					Toast.makeText(getApplicationContext(), "Error during JSON parsing", Toast.LENGTH_LONG).show();
				}	
			}			
		}.execute();
		
	}
	
	
	private void testHomeWS() {
		// The loader gets the controller class to use and null as its third argument. dataLoaded
		// receives the result as Object and casts it unchecked to a list of string maps, so the
		// loader must deliver exactly that shape or the cast fails.
		new AsyncArticlesListLoader(new BaseAsyncDataLoader.DataLoadedListener() {			
			@Override
			public void dataLoaded(Object data) {
				ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) data;
				Toast.makeText(getApplicationContext(), "Articles count: " + result.size(), Toast.LENGTH_LONG).show();								
			}	
		}, ArticlesHomeController.class, null).execute();
	}
	
	
	private void testVideosWS() {
		HashMap<String,Object> paramsMap = new HashMap<String,Object>();			
		// The channel key is the only parameter passed to AsyncVideosLoader; the listener expects
		// the same list-of-maps shape as the home test and shows only its size.
		paramsMap.put("channel", "2a8342fa0627472180f14e59e8d5ec81");
		new AsyncVideosLoader(new BaseAsyncDataLoader.DataLoadedListener() {			
			@Override
			public void dataLoaded(Object data) {
				ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) data;
				Toast.makeText(getApplicationContext(), "Videos count: " + result.size(), Toast.LENGTH_LONG).show();								
			}
		}, paramsMap).execute();
		
	}
	
	
	
	
	
}
