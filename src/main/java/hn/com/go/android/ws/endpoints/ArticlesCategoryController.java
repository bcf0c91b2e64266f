package hn.com.go.android.ws.endpoints;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticlesCategoryController extends AbstractArticlesListController {
	private final static String CATEGORY_DBIDENTIFIER = "seccion";
		
	public ArticlesCategoryController(HashMap<String, Object> query) throws ApiRetrievalException {
		super(query, CATEGORY_DBIDENTIFIER);
	}
	/* 
	 * Return list of two related articles: the previous and the next one (circular) to the given ID
	 */
	public List<HashMap<ArticleFieldsTags.HomeData, String>> getRelatedArticles(String id) {
		List<HashMap<ArticleFieldsTags.HomeData, String>> returnList = new ArrayList<HashMap<ArticleFieldsTags.HomeData, String>>();		
		// The list is rebuilt and de-duplicated on every call, so indexes match getUniqueArticles.
		List<HashMap<ArticleFieldsTags.HomeData, String>> uniqueList = getUniqueArticles();
		int listSize = uniqueList.size();
		int idx = 0;
		for(HashMap<ArticleFieldsTags.HomeData, String> u: uniqueList) {	
			if( u.get(ArticleFieldsTags.HomeData.ID).equals(id) ) {
				//Back up one? If returned to beginning, go to end of list.
				idx--;
				// Wraps below zero. With 5 items and a match at index 0, back = (-1 % 5 + 5) % 5 =
				// 4 and forw = 1. With a match at index 4, back = 3 and forw = 0. A one-item list
				// returns that item twice, and an unknown id returns an empty list.
				int back = (idx % listSize + listSize) % listSize;
				//Go forward to the next one
				idx += 2;
				int forw = idx % listSize;
				
				returnList.add(uniqueList.get(back));
				returnList.add(uniqueList.get(forw));
				break;
			}
			idx++;
		}		
		return returnList;
	}
		
	
	@Override
	protected String getConnectionErrorMessage() {
		return "Ocurrio un problema al obtener las noticias de la Categoria";
	}	
}
