/*
 * Stores the navigation menu in the menu table and reads it back either as ordered Object arrays
 * for the menu UI or as CategoryData for a single entry. storeMenuItems replaces the whole table
 * with the given EndpointMenuItem list; fetchMenuItems and the two fetchCategory lookups read what
 * it last wrote. Each public method takes the shared DatabaseHelper lock, opens a database and
 * closes what it opened before releasing the lock, so calls from different threads run one at a
 * time.
 */
package hn.com.go.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.AppMenu;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Clase para el manejo del menu en la BD
 */

public class MenuDBController {

    /**
     * Created eagerly when the class loads, which also fetches the DatabaseHelper singleton at
     * that moment.
     */
    private static final MenuDBController instance = new MenuDBController();

    private final DatabaseHelper dbHelper;

    private MenuDBController() {
        dbHelper = DatabaseHelper.getInstance();
    }

    public static MenuDBController getInstance() {
        return instance;
    }

    /**
     * Recupera el menu provisto por la BD debidamente ordenado en un array de Object[]
     * @param indexes Mapa de configuracion de posicion de valores
     * @return El arreglo de elementos ordenados segun la posicion de menu
     */
    public List<Object[]> fetchMenuItems(HashMap<AppMenu.ItemIndexes, Integer> indexes) {
        List<Object[]> data = new ArrayList<>();
        Object[] itemData;
        SQLiteDatabase db;

        String id, title, type, rating;
        int level, colorPosition;
        boolean hasNotifications;
        Object params;

        synchronized (dbHelper) {
            db = dbHelper.getReadableDatabase();
            // Rows come back ordered by menu_position ascending, so list order is menu order; rows
            // with equal positions keep whatever order SQLite returns.
            Cursor c = db.query(AppDBContract.MenuEntry.TABLE_NAME, null, null, null, null, null,
                    AppDBContract.MenuEntry.COLNAME_MENU_POSITION + " ASC");

            if (c.moveToFirst()) {
                do {
                    id = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_IDENTIFIER));
                    title = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_NAME));
                    type = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_TYPE));
                    level = c.getInt(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_LEVEL));
                    colorPosition = c.getInt(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_COLOR_POS));
                    // Any nonzero stored value counts as true.
                    hasNotifications = (c.getInt(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_HAS_NOTIFICATIONS)) != 0);
                    rating = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_RATING));

                    // Esto crea la entrada de menu en la posicion del array
                    itemData = new Object[indexes.get(AppMenu.ItemIndexes.TOTAL_ELEMENTS)];

                    // Every slot index and the array length come from the indexes map; a key
                    // missing from it makes get return null and the unboxing throws
                    // NullPointerException. Example: with TOTAL_ELEMENTS 9 and INDEX_LEVEL 4, a
                    // row of level 2 gives itemData[4] = "2".
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_IDENTIFIER)] = id;
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_TITLE)] = title;
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_TYPE)] = type;
                    // Numeric and boolean columns are handed on as strings, so level 2 becomes "2"
                    // and a nonzero has_notifications becomes "true".
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_LEVEL)] = String.valueOf(level);
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_COLOR_POS)] = String.valueOf(colorPosition);
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_HAS_NOTIFICATIONS)] = String.valueOf(hasNotifications);
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_RATING)] = rating;
                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_CONTENTURL)] = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_CONTENTURL));

                    // Turns the bytes that storeMenuItems wrote with AppHelpers.serializeObject
                    // back into an object, which goes into the params slot as an object rather
                    // than a string.
                    params = AppHelpers.deserializeObject(c.getBlob(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_SERIAL_PARAMS)));

                    itemData[indexes.get(AppMenu.ItemIndexes.INDEX_PARAMS)] = params;

                    data.add(itemData);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        }

        return data;
    }

    /**
     * Reemplaza el menu almacenado por los elementos provistos
     * @param menuItems
     */
    public void storeMenuItems(List<EndpointMenuItem> menuItems) {
        SQLiteDatabase db;

        synchronized (dbHelper) {
            db = dbHelper.getWritableDatabase();

            // Antes de almacenar elimina toda la data anterior
            db.delete(AppDBContract.MenuEntry.TABLE_NAME, null, null);

            ContentValues values;

            // The delete above and these inserts run without a transaction: if insertOrThrow
            // throws on one item, the old menu is already gone and only the items before it
            // remain.
            for (EndpointMenuItem item : menuItems) {
                values = new ContentValues();
                values.put(AppDBContract.MenuEntry.COLNAME_IDENTIFIER, item.getIdentifier());
                values.put(AppDBContract.MenuEntry.COLNAME_NAME, item.getLabel());
                values.put(AppDBContract.MenuEntry.COLNAME_TYPE, item.getType().toString());
                // The order of the list itself is not kept; menu order on read comes only from
                // this position value.
                values.put(AppDBContract.MenuEntry.COLNAME_MENU_POSITION, item.getPosition());
                values.put(AppDBContract.MenuEntry.COLNAME_LEVEL, item.getLevel());
                values.put(AppDBContract.MenuEntry.COLNAME_COLOR_POS, item.getColorPosition());
                values.put(AppDBContract.MenuEntry.COLNAME_HAS_NOTIFICATIONS, item.hasNotifications());
                values.put(AppDBContract.MenuEntry.COLNAME_RATING, item.getRating());
                values.put(AppDBContract.MenuEntry.COLNAME_CONTENTURL, item.getContentURL());
                // Params are stored as a BLOB so fetchMenuItems can rebuild the same object.
                values.put(AppDBContract.MenuEntry.COLNAME_SERIAL_PARAMS, AppHelpers.serializeObject(item.getParams()));

                db.insertOrThrow(AppDBContract.MenuEntry.TABLE_NAME, null, values);
            }

            db.close();
        }
    }

    /**
     * Construye la categoria a partir de la fila actual del cursor
     * @param c
     * @return
     */
    private CategoryData createCategoryFromCursor(Cursor c) {
        // Reads only the current row, so the caller must already have moved the cursor onto a
        // valid row; level, position, color and params are not part of the CategoryData built
        // here.
        String id = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_IDENTIFIER));
        String name = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_NAME));
        String type = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_TYPE));
        boolean hasNotifications = (c.getInt(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_HAS_NOTIFICATIONS)) != 0);
        String rating = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_RATING));
        String URL = c.getString(c.getColumnIndexOrThrow(AppDBContract.MenuEntry.COLNAME_CONTENTURL));

        // The stored type text is converted back to an enum through
        // CategoryData.ContentType.getEnum.
        return new CategoryData(id, CategoryData.ContentType.getEnum(type), name, hasNotifications,
                rating, URL);
    }

    /**
     * Recupera la categoria basada en el identificador de menu provisto
     * @param menuId
     * @return
     */
    public CategoryData fetchCategoryByMenuId(String menuId) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // identifier has no unique constraint, so when several rows match only the first one
            // returned is used; no match yields null.
            Cursor c = db.query(AppDBContract.MenuEntry.TABLE_NAME, null,
                    AppDBContract.MenuEntry.COLNAME_IDENTIFIER + "= ?",
                    new String[] { menuId }, null, null, null);

            CategoryData category = null;
            if (c.moveToFirst())
                category = createCategoryFromCursor(c);
            c.close();
            db.close();
            return category;
        }
    }

    /**
     * Recupera la categoria basada en el label provisto
     * @param menuLabel
     * @return
     */
    public CategoryData fetchCategoryByMenuLabel(String menuLabel) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // COLLATE NOCASE makes the label match ignore case for ASCII letters, so "deportes"
            // finds a row named "Deportes"; as with the id lookup, only the first match is used
            // and no match gives null.
            Cursor c = db.query(AppDBContract.MenuEntry.TABLE_NAME, null,
                    AppDBContract.MenuEntry.COLNAME_NAME + "= ? COLLATE NOCASE",
                    new String[] { menuLabel }, null, null, null);

            CategoryData category = null;
            if (c.moveToFirst())
                category = createCategoryFromCursor(c);
            c.close();
            db.close();
            return category;
        }
    }
}
