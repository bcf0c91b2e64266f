package hn.com.go.android.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable category descriptor. Its database and loaded-state identity is the type plus the
 * identifier. The display name plays no part in it.
 */
public class CategoryData implements Serializable {
    private static final long serialVersionUID = -5544977799856134405L;

    private int colorPosition = 0;
    private String rating;
    private String contentURL;

    /**
     * Types of Categories that are recognized by the app
     */
    public enum ContentType {
        HOME("home"),
        CATEGORY("news"),
        VIDEOS("videos"),
        GALLERY("gallery");

        private final String name;

        ContentType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Matching is case-insensitive. Any text other than home, videos or gallery becomes
         * CATEGORY, so unknown types never fail. A null str throws NullPointerException.
         */
        public static ContentType getEnum(String str) {
            ContentType type = CATEGORY;
            if (str.equalsIgnoreCase("home")) {
                type = HOME;
            } else if (str.equalsIgnoreCase("videos")) {
                type = VIDEOS;
            } else if (str.equalsIgnoreCase("gallery")) {
                type = GALLERY;
            }
            return type;
        }
    }

    //Identifier of the category
    private final String identifier;
    private final ContentType type; //Type of Category
    private final String name; //Name to be shown in the UI
    /**
     * This map is static, so every instance shares it. It is keyed by generateDatabaseID, so two
     * objects with the same type and identifier share one loaded flag.
     */
    private static Map<String, Boolean> loadedCategories = new HashMap<>(); //Keeps track of what categories have been cached

    private boolean hasNotifications; //Indicates if articles from this categories may generate notifications.

    /**
     * Contructor for the CategoryData Class
     *
     * @param identifier            Identifier of the category
     * @param type                  Type of Category
     * @param name                  Name to be shown in the GUI
     * @param hasNotifications      Indicates if articles from this categories may generate notifications.
     * @param colorPosition         Color to be shown in the clock
     */
    public CategoryData(String identifier, ContentType type, String name, boolean hasNotifications, int colorPosition, String rating, String contentURL) {
        this.identifier = identifier;
        this.type = type;
        this.name = name;
        this.hasNotifications = hasNotifications;
        this.rating = rating;
        this.contentURL = contentURL;
        this.colorPosition = colorPosition;
    }

    /**
     * Contructor for the CategoryData Class
     *
     * @param identifier            Identifier of the category
     * @param type                  Type of Category
     * @param name                  Name to be shown in the GUI
     * @param hasNotifications      Indicates if articles from this categories may generate notifications.
     */
    public CategoryData(String identifier, ContentType type, String name, boolean hasNotifications, String rating, String contentURL) {
        // This constructor leaves colorPosition at its default of 0.
        this.identifier = identifier;
        this.type = type;
        this.name = name;
        this.hasNotifications = hasNotifications;
        this.rating = rating;
        this.contentURL = contentURL;
    }

    /**
     * Contructor for the CategoryData Class
     *
     * @param identifier    Identifier of the category
     * @param type          Type of Category
     * @param name          Name to be shown in the GUI
     */
    public CategoryData(String identifier, ContentType type, String name, String rating, String contentURL) {
        // Delegates with hasNotifications false, so colorPosition also stays 0.
        this(identifier, type, name, false, rating, contentURL);
    }

    // <editor-fold default-state="collapsed" desc="Getters">

    /**
     * Returns the Identifier of Category
     *
     * @return      String with the Identifier of the Category
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the Type of Category
     *
     * @return      The enum value of the category's type
     */
    public ContentType getType() {
        return type;
    }

    /**
     * Returns the given Name of Category
     *
     * @return      String with the Given Name of Category
     */
    public String getLabel() {
        return name;
    }

    /**
     * Returns the color position of the category in the Clock object
     *
     * @return      Integer with the color position of the Category
     */
    public int getColorPosition() {
        return colorPosition;
    }

    /**
     * Set the color position to the category
     *
     * @param colorPosition  Value of color
     */
    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    /**
     * Generates a ID that can be used to identify the category in the Database
     *
     * @return     String with the ID (type_identifier) that identifies the Category in the database
     */
    public String generateDatabaseID() {
        // The type contributes its lowercase toString name. For example, VIDEOS with identifier
        // "42" gives "videos_42", and CATEGORY contributes "news", not "category".
        return getType() + "_" + getIdentifier();
    }

    /**
     * Returns if the category has been loaded previously or not
     *
     * @return   True if category was loaded previously, otherwise false
     */
    public boolean isLoaded() {
        // A missing key counts as not loaded. Checking containsKey first avoids unboxing a null
        // Boolean.
        String databaseID = generateDatabaseID();

        return loadedCategories.containsKey(databaseID)
                && loadedCategories.get(databaseID);
    }

    /**
     * Explicitly set if a Category has been loaded or not
     *
     * @param loaded    True if category is already loaded, otherwise false
     */
    public void setLoaded(boolean loaded) {
        //Category cached
        loadedCategories.put(generateDatabaseID(), loaded);
    }

    /**
     * Resets the category refresh mechanism
     */
    public static void refreshAllCategories() {
        // This affects every category at once. Each isLoaded returns false until its
        // setLoaded(true) is called again.
        loadedCategories.clear();
    }

    /**
     * Returns if the category has possible notifications
     *
     * @return        True if category can receive notifications, otherwise false
     */
    public boolean hasNotifications() {
        return hasNotifications;
    }

    /**
     * Returns the rating of the Category
     *
     * @return      String with the rating of the Category
     */
    public String getRating() {
        return rating;
    }

    /**
     * Returns the URL of the content of the Category
     *
     * @return      String with the URL of the content of the Category
     */
    public String getContentURL() {
        return contentURL;
    }

    // </editor-fold>
}
