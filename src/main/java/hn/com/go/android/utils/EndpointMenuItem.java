package hn.com.go.android.utils;

import java.util.HashMap;

/**
 * A menu entry that keeps its own label, rating and contentURL. These hide the superclass fields,
 * and the overriding getters return these copies.
 */
public class EndpointMenuItem extends CategoryData {
    private static final long serialVersionUID = 6571076398567476448L;
    private int level = 1;
    private String label = "";
    /**
     * Both constructors copy the same values into the superclass too, so both sets hold equal
     * values unless changed.
     */
    private String rating = "";
    private String contentURL = "";

    /**
     * Class used to point what Parameters use on every type of option
     */
    public class ParamsKeys {
        public static final String CATEGORY = "category_id";
        public static final String CHANNEL = "channel_id";
        public static final String JSONS = "jsons";
        public static final String MENU_POSITION = "position_menu";
        public static final String DF_TEAMID = "df_team";
        public static final String TEAM_PROFILE = "team_profile";
        public static final String ACTIVITY_CLASS = "activity";
        public static final String IDENTIFIER = "identifier";
    }

    /**
     * @param position Position of the element in the category
     * @param identifier Identifier of the category of the element
     * @param params Params to be sent when clicking the option
     * @param type Type of Category of the option
     * @param label Name of the category of the option
     * @param hasNotifications Indicate if the category can receive notifications or not
     */
    public EndpointMenuItem (int position, String identifier, HashMap<String, Object> params,
                             ContentType type, String label, boolean hasNotifications, String rating, String contentURL) {
        // level keeps its default of 1 with this constructor.
        super(identifier, type, label, hasNotifications, rating, contentURL);
        this.position = position;
        this.params = params;
        this.label = label;
        this.rating = rating;
        this.contentURL = contentURL;
    }

    /**
     * @param position Position of the element in the category
     * @param identifier Identifier of the category of the element
     * @param params Params to be sent when clicking the option
     * @param type Type of Category of the option
     * @param label Name of the category of the option
     * @param hasNotifications Indicate if the category can receive notifications or not
     * @param level Indicate the level of indentation of the item
     */
    public EndpointMenuItem (int position, String identifier, HashMap<String, Object> params,
                             ContentType type, String label, boolean hasNotifications, int level, String rating, String contentURL) {
        super(identifier, type, label, hasNotifications, rating, contentURL);
        this.position = position;
        this.params = params;
        this.level = level;
        this.label = label;
        this.rating = rating;
        this.contentURL = contentURL;
    }

    /**
     * Returns the caption to present to the user in a read way
     * @return A string of the caption to present in the UI
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the position on the menu of the option
     * @return Integer with the position of the item in the menu
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Returns the parameters to be sent to the activity
     * @return HashMap with the parameters
     */
    public HashMap<String, Object> getParams() {
        // Returns the stored map itself, so changes made by the caller show up in this item.
        return this.params;
    }

    /**
     * Replaces the whole map. Nothing checks the new value for null.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * Returns the level of indentation of the item
     * @return Integer with the level of indentation of the item
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Returns the rating of the Category
     * @return String with the rating of the Category
     */
    public String getRating(){
        return this.rating;
    }

    /**
     * Returns the URL form the Category
     * @return String with the URL form the Category
     */
    public String getContentURL(){
        return this.contentURL;
    }

    //Params of position in the menu
    private final int position;
    //HashMap of the parameters to be sent to the resulting activity
    private HashMap<String, Object> params;
}
