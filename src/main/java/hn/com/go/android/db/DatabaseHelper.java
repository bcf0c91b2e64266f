/*
 * Owns the one SQLiteOpenHelper that the menu, portadas and master-setting controllers share, and
 * defines the schema of their three tables. The file is opened lazily: the first
 * getReadableDatabase or getWritableDatabase call creates it through onCreate, or rebuilds it
 * through onUpgrade when its stored version is below DB_VERSION. The controllers synchronize on
 * this helper, so it is also their common lock.
 */
package hn.com.go.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hn.com.go.android.AppVariables;

/**
 * Esta clase implementa el control de creacion de la base de datos
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "DBPortada";
    /**
     * Raising this number makes onUpgrade run on the next open, which deletes all stored rows.
     */
    private static final int DB_VERSION = 81;

    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static DatabaseHelper getInstance() {
        return getInstance(false);
    }

    /**
     * With forceNew true the current helper is closed before a new one replaces it, so database
     * handles from the old helper should not be reused after the call.
     */
    public static DatabaseHelper getInstance(boolean forceNew) {
        if(instance == null || forceNew) {
            if(instance != null)
                instance.close();

            // Only builds the helper object; no file is opened until a database is requested.
            instance = new DatabaseHelper(AppVariables.getAppContext(), DB_NAME, null, DB_VERSION);
        }

        return instance;
    }

    /**
     * Crea la tabla de configuracion maestra
     * @param db
     */
    private void createEndpointsTable(SQLiteDatabase db) {
        // _ID is plain VARCHAR with no key constraint, so this table accepts duplicate setting
        // ids.
        db.execSQL("CREATE TABLE " + AppDBContract.MasterSettingEntry.TABLE_NAME + "(" +
                AppDBContract.MasterSettingEntry._ID + " VARCHAR(255), " +
                AppDBContract.MasterSettingEntry.COLNAME_VALUE + " TEXT, " +
                AppDBContract.MasterSettingEntry.COLNAME_TYPE + " VARCHAR(15))");
    }

    /**
     * Crea la nueva tabla de portadas
     * @param db
     */
    private void createPortadasTable(SQLiteDatabase db) {
        // time is the only column the database fills itself, defaulting to the insert moment,
        // since the persist methods in PortadasDBController never set it.
        db.execSQL("CREATE TABLE " + AppDBContract.PortadaEntry.TABLE_NAME + "(" +
                AppDBContract.PortadaEntry._ID + " VARCHAR(255), " +
                AppDBContract.PortadaEntry.COLNAME_TITLE + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_SUBTITLE + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_PHOTO_URL + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_DATE + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_CATEGORY + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_PARENT_ID + " CHAR(30), " +
                AppDBContract.PortadaEntry.COLNAME_ID_URL + " TEXT, " +
                AppDBContract.PortadaEntry.COLNAME_TIME + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                AppDBContract.PortadaEntry.COLNAME_HAS_GALLERY + " INTEGER, " +
                AppDBContract.PortadaEntry.COLNAME_HAS_VIDEO + " INTEGER)");
    }

    /**
     * Crea la nueva tabla de menu
     * @param db
     */
    private void createMenuTable(SQLiteDatabase db) {
        // Only this table has an autoincrementing integer key; the lookups in MenuDBController use
        // the identifier column instead.
        db.execSQL("CREATE TABLE " + AppDBContract.MenuEntry.TABLE_NAME + " (" +
                AppDBContract.MenuEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                AppDBContract.MenuEntry.COLNAME_IDENTIFIER + " VARCHAR(255), " +
                AppDBContract.MenuEntry.COLNAME_MENU_POSITION + " INTEGER, " +
                AppDBContract.MenuEntry.COLNAME_NAME + " TEXT, " +
                AppDBContract.MenuEntry.COLNAME_TYPE + " VARCHAR(20), " +
                AppDBContract.MenuEntry.COLNAME_LEVEL + " INTEGER, " +
                AppDBContract.MenuEntry.COLNAME_ICON + " TEXT, " +
                AppDBContract.MenuEntry.COLNAME_SERIAL_PARAMS + " BLOB, " +
                AppDBContract.MenuEntry.COLNAME_COLOR_POS + " INTEGER DEFAULT 0, " +
                AppDBContract.MenuEntry.COLNAME_RATING + " VARCHAR(2), " +
                AppDBContract.MenuEntry.COLNAME_CONTENTURL + " VARCHAR(255), " +
                AppDBContract.MenuEntry.COLNAME_HAS_NOTIFICATIONS + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        createEndpointsTable(db);
        createPortadasTable(db);
        createMenuTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Every upgrade, whatever the old and new version numbers, drops all three tables and
        // recreates them empty; IF EXISTS keeps a missing table from failing the upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + AppDBContract.PortadaEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AppDBContract.MenuEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AppDBContract.MasterSettingEntry.TABLE_NAME);

        createEndpointsTable(db);
        createPortadasTable(db);
        createMenuTable(db);
    }
}
