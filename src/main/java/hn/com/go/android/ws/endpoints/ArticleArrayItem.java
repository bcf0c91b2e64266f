/*
 * Base for one entry of an article array, turning it into a flat map of home-screen fields plus
 * photo URLs. The constructor stores the position and immediately calls initJSONTransformer.
 * Subclasses implement that method to build jsonTranformer for the entry, or leave it null when
 * the entry can't be read.
 */
package hn.com.go.android.ws.endpoints;

import android.util.Log;

import com.renvezo.AbstractGridFragment;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.ws.helpers.ArticleJSONTranformer;

import java.util.HashMap;

import org.json.JSONException;

public abstract class ArticleArrayItem {
	
	protected ArticleJSONTranformer jsonTranformer ; 
	protected final int position ;
	
	public ArticleArrayItem(int position) {
		this.position = position ;	
		// Runs before any subclass constructor body, so implementations may use position and
		// outer-instance state but not their own fields.
		this.initJSONTransformer();
	}
	
	protected abstract void initJSONTransformer() ;
	
	public HashMap<ArticleFieldsTags.HomeData, String> getArticleData() {
		AbstractGridFragment.GridType gridType ; 
		HashMap<ArticleFieldsTags.HomeData, String> forArrayAdapter ;
		
		try {
			// A null transformer and unreadable scalar details both end as an unchecked
			// RuntimeException, which callers such as getUniqueArticles catch to skip the entry.
			if(this.jsonTranformer != null) {
				forArrayAdapter = ArticleFieldsTags.mapDetailsToHomeFields(this.jsonTranformer.getScalarDetails());
			} else {
				throw new RuntimeException("Error while processing JSON of Article Details");
			}
			
			// Position 0 of each array gets the big-grid photo and every other position the small
			// one, so featured entry 0 and standard entry 0 are both GRIDBIG.
			gridType = this.position == 0 ? AbstractGridFragment.GridType.GRIDBIG : AbstractGridFragment.GridType.GRIDSMALL;			
			
			try {
				HashMap<PhotoFieldsTags, String> photo = this.jsonTranformer.getPhotoDestacada(gridType); 
				forArrayAdapter.put(ArticleFieldsTags.HomeData.PHOTO_URL, photo.get(PhotoFieldsTags.VERSION_HOME));
				forArrayAdapter.put(ArticleFieldsTags.HomeData.PHOTO_URL_RELATED, photo.get(PhotoFieldsTags.VERSION_RELATED));			
			} catch(JSONException e) {
				/* No hay una foto destacada en la noticia, continua sin ella */
				Log.d("OPSA", "No se encontraron FOTOS para la noticia con URL: "+this.jsonTranformer.getEndpointURL() ); 
			}
					
		} catch(JSONException e) {			
			throw new RuntimeException("Error while processing JSON of Article Details");
		}		
		
		return forArrayAdapter ;
	}
}
