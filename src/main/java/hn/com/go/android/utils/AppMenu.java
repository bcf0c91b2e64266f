/*
 * Builds the app's navigation menu as an ordered list of EndpointMenuItem with contiguous
 * positions, taken from three sources in turn. These are a pipe-delimited string-array resource,
 * the first stored video channel and gallery category, and every stored article category whose
 * value is JSON. The first two sources pass through raw Object[] rows, whose slots are fixed by
 * menuItemIndexes, and constructMenuItems turns them into items. getInstance keeps one shared
 * database-backed menu; in that mode the constructor loads the stored items and
 * fetchMenuItemsFromWS rebuilds and stores them. The lookup methods scan menuItems, so it must be
 * non-null.
 */
package hn.com.go.android.utils;

import android.content.res.Resources;

import com.renvezo.R;
import com.google.gson.Gson;

import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.db.MenuDBController;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.tags.WsMasterSetting.SettingType;
import hn.com.go.android.utils.CategoryData.ContentType;
import hn.com.go.android.ws.endpoints.MasterEndpointController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/** 
 * Main menu class to obtain menu elements from store or Web Service. 
 */
public class AppMenu {
	/**
	 * Created lazily by the first getInstance call and reused afterwards, together with the
	 * Resources given on that first call.
	 */
	protected static AppMenu instance = null;
	protected final Resources res;

	/**
	 * Maps each logical field to its slot in a raw Object[] row; TOTAL_ELEMENTS holds the row
	 * length rather than a slot.
	 */
	protected final HashMap<ItemIndexes, Integer> menuItemIndexes;

	/**
	 * Defines or fixes all menu item important index positions.
	 */
	public enum ItemIndexes {

		TOTAL_ELEMENTS,
		INDEX_TITLE,
		INDEX_TYPE,
		INDEX_IDENTIFIER,
		INDEX_LEVEL,
		INDEX_HAS_NOTIFICATIONS,
		INDEX_PARAMS,
		INDEX_COLOR_POS,
		INDEX_LOADED,
		INDEX_RATING,
		INDEX_CONTENTURL
	}
	
	
	private static final int CATEGORIES_INITIAL_CAPACITY = 32;

	protected boolean useDatabase;
	protected List<EndpointMenuItem> menuItems;	




	/**
	 * Returns a new map on every call. Rows are 9 long: title 0, type 1, identifier 2, rating 3,
	 * content URL 4, level 5, notifications 6, params 7, color position 8. Resource strings fill
	 * the slots in this same order.
	 */
	public HashMap<ItemIndexes, Integer> getMenuItemIndexes(){

		HashMap<ItemIndexes, Integer> indexes = new HashMap<ItemIndexes, Integer>();
		indexes.put(ItemIndexes.TOTAL_ELEMENTS, 9);
		indexes.put(ItemIndexes.INDEX_TITLE, 0);

		indexes.put(ItemIndexes.INDEX_TYPE, 1);
		indexes.put(ItemIndexes.INDEX_IDENTIFIER, 2);
		indexes.put(ItemIndexes.INDEX_RATING, 3);
		indexes.put(ItemIndexes.INDEX_CONTENTURL, 4);

		indexes.put(ItemIndexes.INDEX_LEVEL, 5);
		indexes.put(ItemIndexes.INDEX_HAS_NOTIFICATIONS, 6);
		indexes.put(ItemIndexes.INDEX_PARAMS, 7);

		indexes.put(ItemIndexes.INDEX_COLOR_POS,8);

		return indexes;
	}


	/** 
	 * Instantiates a new menu object and, when the database is used, retrieves the stored menu items.
	 * 
	 * @param resources Current app context or Application context (which has also an instance of resources)
	 * @param useDatabase True if the system must use the main DB for storing and retrieving menu items; False otherwise
	 * 
	 */
	

	protected AppMenu(Resources resources) {
		// The one-argument constructor, used by getInstance, always enables the database.
		this(resources, true);
	}
	
	protected AppMenu(Resources resources, boolean useDatabase) {
		this.res = resources;
		this.useDatabase = useDatabase;
		// The indexes must be set before fetchMenuItemsFromDB runs, because the DB controller and
		// constructMenuItems read rows through them.
		this.menuItemIndexes = getMenuItemIndexes();

		// Without the database, menuItems stays null until fetchMenuItemsFromWS assigns it.
		if (useDatabase)
			menuItems = fetchMenuItemsFromDB();			 
	}
	
	
	
	private List<EndpointMenuItem> fetchMenuItemsFromDB() {
		MenuDBController dbController = MenuDBController.getInstance();		
		List<Object[]> rawMenuItems = dbController.fetchMenuItems(menuItemIndexes);
		return constructMenuItems(rawMenuItems);		
	}

	
	public static AppMenu getInstance(Resources resources) {
		if (instance == null)
			instance = new AppMenu(resources);

		return instance;
	}



	/**
	 * Each resource string is split on "|" and trimmed tokens fill the slots in order. Tokens past
	 * slot 8 are dropped, absent slots stay null, and the level defaults to "1". StringTokenizer
	 * skips empty tokens, so "A||C" puts A in the title slot and C in the type slot.
	 */
	private ArrayList<Object[]> parseMenuDefinition(int itemsArray) {




		ArrayList<Object[]> menuItems = new ArrayList<Object[]>();	

		Object[] menuItem;		
		StringTokenizer tokens;

		String[] seccionHome = res.getStringArray(itemsArray);

		for (String seccion : seccionHome) {
			menuItem = new String[menuItemIndexes.get(ItemIndexes.TOTAL_ELEMENTS)];
			tokens = new StringTokenizer(seccion, "|");

			int k = 0;
			while (tokens.hasMoreTokens() && k < menuItem.length)
				menuItem[k++] = tokens.nextToken().trim();



			if (menuItem[menuItemIndexes.get(ItemIndexes.INDEX_LEVEL)] == null)
				menuItem[menuItemIndexes.get(ItemIndexes.INDEX_LEVEL)] = "1";

			menuItems.add(menuItem);
		}

		return menuItems;
	}


	public List<EndpointMenuItem> getMenuItems() {
		return menuItems;
	}
	
	
	public void clearMenu() {
		menuItems = null;
	}
	
	
	private List<EndpointMenuItem> constructMenuItems(List<Object[]> rawMenuItems) {
		return constructMenuItems(0, rawMenuItems);
	}
	
		
	/**
	 * Numbers items from initialPosition upward, one per row. Title, type, identifier and level
	 * must be non-null, because toString or parseInt is called on them.
	 */
	private List<EndpointMenuItem> constructMenuItems(int initialPosition, List<Object[]> rawMenuItems) {
		List<EndpointMenuItem> menuItems = new ArrayList<EndpointMenuItem>();
		
		for (Object[] seccion: rawMenuItems) {
			String title = seccion[menuItemIndexes.get(ItemIndexes.INDEX_TITLE)].toString();
			ContentType type = ContentType.getEnum(seccion[menuItemIndexes.get(ItemIndexes.INDEX_TYPE)].toString());

			// contentId is category_id, channel_id or a generic identifier
			
			String contentId = seccion[menuItemIndexes.get(ItemIndexes.INDEX_IDENTIFIER)].toString();

			HashMap<String, Object> params;
			// A missing params slot gets a fresh map; a supplied map must be a HashMap and is
			// filled in place.
			if (seccion[menuItemIndexes.get(ItemIndexes.INDEX_PARAMS)]==null) {
				params = new HashMap<String, Object>(1);
			}
			else {
				params =  (HashMap<String, Object>)seccion[menuItemIndexes.get(ItemIndexes.INDEX_PARAMS)];
			}
			
			// The identifier is stored under a key chosen by type: category_id for CATEGORY,
			// channel_id for VIDEOS, identifier for anything else.
			switch (type) {
				case CATEGORY:		params.put("category_id", contentId);
									break;
									
				case VIDEOS:			params.put("channel_id", contentId);
									break;
				
				default:			params.put("identifier", contentId);
									break;
			}

			int hierarchyLevel = Integer.parseInt(seccion[menuItemIndexes.get(ItemIndexes.INDEX_LEVEL)].toString());
			// position_menu always records the item's own position, the same number passed to the
			// constructor.
			params.put("position_menu",initialPosition);

			boolean hasNotifications = false;
			if(seccion[menuItemIndexes.get(ItemIndexes.INDEX_HAS_NOTIFICATIONS)]!=null){
				hasNotifications = Boolean.valueOf(seccion[menuItemIndexes.get(ItemIndexes.INDEX_HAS_NOTIFICATIONS)].toString());
			}

			// Defaults apply when a slot is null: rating "1" and the fixed site URL as content
			// URL, e.g. every resource row with fewer than five tokens.
			String rating = "1";
			if(seccion[menuItemIndexes.get(ItemIndexes.INDEX_RATING)]!=null){
				rating  = (String) seccion[menuItemIndexes.get(ItemIndexes.INDEX_RATING)];
			}

			String urlHerencia = "https://www.newsportal.example";

			if(seccion[menuItemIndexes.get(ItemIndexes.INDEX_CONTENTURL)]!=null){
				urlHerencia  = (String)seccion[menuItemIndexes.get(ItemIndexes.INDEX_CONTENTURL)];
			}



			menuItems.add(new EndpointMenuItem(initialPosition, contentId, params, type, title,  hasNotifications, hierarchyLevel, rating, urlHerencia));
			initialPosition++;
		}
		
		return menuItems;
	}
	
	
	/**
	 * Loads the menu options from the menu definition and the stored master settings, storing them when the database is used.
	 *  
	 * @throws ApiRetrievalException If something goes wrong while retrieving all menu items
	 */
	public List<EndpointMenuItem> fetchMenuItemsFromWS() throws ApiRetrievalException {  
		// Sources are appended in order and each continues from the current size. For example, 4
		// resource rows, a video and a gallery setting, and 3 categories give positions 0–3, 4–5
		// and 6–8.
		List<EndpointMenuItem> endpointMenuItems = constructMenuItems(0, parseMenuDefinition(R.array.seccionHome));
		endpointMenuItems.addAll(fetchMultimediaItems(endpointMenuItems.size()));
		
		endpointMenuItems.addAll(fetchCategoriesList(endpointMenuItems.size()));


		if (useDatabase)
			MenuDBController.getInstance().storeMenuItems(endpointMenuItems);	
		
		// The freshly built list replaces the cached one only after it has been stored, when
		// storing is enabled.
		menuItems = endpointMenuItems;

		return endpointMenuItems;  	
	}


	/**
	 * Takes at most two settings, the first VIDEO_CHANNEL and then the first GALLERY_CAT, and
	 * builds rows with level 0 and rating "0". The URL and params slots are left for
	 * constructMenuItems to default.
	 */
	private List<EndpointMenuItem> fetchMultimediaItems(int initialPosition) {
		List<Object[]> rawMenuItems = new ArrayList<Object[]>();
		
		List<WsMasterSetting> multimediaItemsDb = new ArrayList<WsMasterSetting>();
		MasterSettingsDBController dbController = MasterSettingsDBController.getInstance();
		
		List<WsMasterSetting> videosChannelsDb = dbController.fetchSettingsByType(SettingType.VIDEO_CHANNEL);
		if (!videosChannelsDb.isEmpty())
			multimediaItemsDb.add(videosChannelsDb.get(0));
		
		List<WsMasterSetting> galleryChannelsDb = dbController.fetchSettingsByType(SettingType.GALLERY_CAT);
		if (!galleryChannelsDb.isEmpty())
			multimediaItemsDb.add(galleryChannelsDb.get(0));
		
		
		for (WsMasterSetting setting : multimediaItemsDb) {
			
			ContentType type = mapSettingToContentType(setting.type);
			if (type == null)
				continue;

			Object[] seccionHome = new Object[menuItemIndexes.get(ItemIndexes.TOTAL_ELEMENTS)];

			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_IDENTIFIER)] = setting.id;
			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_TITLE)] = setting.value;
			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_LEVEL)] = 0; 	
			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_TYPE)] = type;
			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_COLOR_POS)] = 0;
			seccionHome[menuItemIndexes.get(ItemIndexes.INDEX_RATING)] = "0";

			rawMenuItems.add(seccionHome);
		}
				
		return constructMenuItems(initialPosition, rawMenuItems);
	}
	
	
	/**
	 * Returns null for any other setting type, and fetchMultimediaItems skips such settings.
	 */
	private ContentType mapSettingToContentType(WsMasterSetting.SettingType settingType) {
		switch (settingType) {
		case GALLERY_CAT:
			return ContentType.GALLERY;
		case ARTICLE_CAT:			
			return ContentType.CATEGORY;
		case VIDEO_CHANNEL:
			return ContentType.VIDEOS;
		default:
			return null;
		}
	}
	
	
	

	/**
	 * Categories come from the stored master settings; each value is JSON parsed into
	 * ArticleCategoryValues. CATEGORIES_INITIAL_CAPACITY is not a limit.
	 */
	private List<EndpointMenuItem> fetchCategoriesList(int initialPosition) throws ApiRetrievalException {  	
		
        // Unlike constructMenuItems, each item here gets only category_id in its params, with no
        // position_menu. Its label, notifications flag, rating and URL come from the setting's
        // JSON value.
        List<EndpointMenuItem> endpointMenuItems = new ArrayList<EndpointMenuItem>(CATEGORIES_INITIAL_CAPACITY);
        
        List<WsMasterSetting> categories = MasterSettingsDBController.getInstance().fetchSettingsByType(SettingType.ARTICLE_CAT);        
        for (WsMasterSetting category : categories) {
        	String categoryId = category.id;
        	
        	MasterEndpointController.ArticleCategoryValues catData = new Gson().fromJson(
        			category.value, 
        			MasterEndpointController.ArticleCategoryValues.class
        	);
		           	
        	HashMap<String, Object> params = new HashMap<String, Object>(1);
        	params.put("category_id", categoryId);
        	        	
        	endpointMenuItems.add(new EndpointMenuItem(initialPosition, categoryId, params, ContentType.CATEGORY, catData.label, catData.hasNotifications, catData.rating, catData.contentURL));
        	initialPosition++;
        }
        
        return endpointMenuItems;  	
	}
	
	
	/**
	 * Retrieves the Home content definition from the menu items.
	 * 
	 * @return Menu item data assumed as the 'home' content definition.
	 */
	public EndpointMenuItem getHomeItemInfo() {		
		// Falls back to the first item when no HOME item exists, so an empty list makes get(0)
		// throw IndexOutOfBoundsException.
		EndpointMenuItem homeItem = menuItems.get(0);
		for (EndpointMenuItem item : menuItems) {
			if (item.getType() == ContentType.HOME) {
				homeItem = item;
				break;
			}
		}
		
		return homeItem;
	}
	
	
	public EndpointMenuItem getMenuInfoAtPosition(int position) throws Exception {
		EndpointMenuItem currentItem = null;
		// Linear scan; positions from fetchMenuItemsFromWS are contiguous, so at most one item
		// matches.
		for (EndpointMenuItem item : menuItems) {
			if (item.getPosition() == position) {
				currentItem = item;
				break;
			}
		}
	    
		if (currentItem == null)
			throw new Exception("Menu item not found at specified position: " + position);
		
		return currentItem;
	}
	
	
	public EndpointMenuItem getMenuInfoByIdentifier(String identifier) throws Exception {
		EndpointMenuItem currentItem = null;
		// The same identifier can appear in several sources, e.g. the resource and a category; the
		// first in list order wins.
		for (EndpointMenuItem item : menuItems) {
			if (item.getIdentifier().equals(identifier)) {
				currentItem = item;
				break;
			}
		}
	    
		if (currentItem == null)
			throw new Exception("Menu item not found with identifier: " + identifier);
		
		return currentItem;
	}

	
	
}
