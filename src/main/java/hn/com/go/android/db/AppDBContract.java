package hn.com.go.android.db;

import android.provider.BaseColumns;

/**
 * Esta clase define el formato de la base de datos del sistema asi como nombres universales
 * para facilitar el acceso a atributos de la base de datos
 */

public final class AppDBContract {
    /**
     * Esta clase define el nombre de los atributos de la tabla menu
     */
    public static abstract class MenuEntry implements BaseColumns {
        /**
         * Every column constant here is used both by the CREATE TABLE statements in DatabaseHelper
         * and by the queries. Changing a value renames a column, so it must come with a DB_VERSION
         * bump to rebuild existing databases.
         */
        public static final String TABLE_NAME = "menu";

        public static final String COLNAME_IDENTIFIER = "identifier";
        public static final String COLNAME_MENU_POSITION = "menu_position";
        public static final String COLNAME_NAME = "name";
        public static final String COLNAME_TYPE = "type";
        public static final String COLNAME_LEVEL = "level";
        /**
         * The constant name and the stored column name differ: this column is called "shareURL".
         */
        public static final String COLNAME_CONTENTURL = "shareURL";
        public static final String COLNAME_ICON = "icon";
        public static final String COLNAME_SERIAL_PARAMS = "params";
        public static final String COLNAME_COLOR_POS = "color_position";
        public static final String COLNAME_RATING = "rating";
        public static final String COLNAME_HAS_NOTIFICATIONS = "has_notifications";
    }

    /**
     * Esta clase define el nombre de los atributos de la tabla portadas
     */
    public static abstract class PortadaEntry implements BaseColumns {
        public static final String TABLE_NAME = "portadas";

        public static final String COLNAME_TITLE = "title";
        public static final String COLNAME_SUBTITLE = "subtitle";
        public static final String COLNAME_PHOTO_URL = "url_home_photo";
        public static final String COLNAME_DATE = "date";
        /**
         * COLNAME_CATEGORY is the "subcategory" column and COLNAME_PARENT_ID is the "category"
         * column. Section queries filter on COLNAME_PARENT_ID.
         */
        public static final String COLNAME_CATEGORY = "subcategory";
        public static final String COLNAME_PARENT_ID = "category";
        public static final String COLNAME_TIME = "time";
        public static final String COLNAME_ID_URL = "id_url";
        /**
         * This column is "total_photos", despite the constant name.
         */
        public static final String COLNAME_HAS_GALLERY = "total_photos";
        public static final String COLNAME_HAS_VIDEO = "has_video";
    }

    /**
     * Esta clase define el nombre de los tipos y valores de la configuracion maestra
     */
    public static abstract class MasterSettingEntry implements BaseColumns {
        /**
         * Settings are looked up by _ID together with type. Here _ID holds text, not an integer
         * key.
         */
        public static final String TABLE_NAME = "master_settings";

        public static final String COLNAME_TYPE = "type";
        public static final String COLNAME_VALUE = "value";
    }
}
