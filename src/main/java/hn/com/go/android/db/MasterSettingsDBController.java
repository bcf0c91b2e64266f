package hn.com.go.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import hn.com.go.android.tags.WsMasterSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Esta clase se encarga de controlar la recuperacion de settings desde la BD
 */

public class MasterSettingsDBController {

    /**
     * Created when the class loads, and it takes the shared DatabaseHelper at that moment. The
     * application context must therefore be available before first use.
     */
    private static final MasterSettingsDBController instance = new MasterSettingsDBController();

    private final DatabaseHelper dbHelper;

    private MasterSettingsDBController() {
        dbHelper = DatabaseHelper.getInstance();
    }

    public static MasterSettingsDBController getInstance() {
        return instance;
    }

    /**
     * Limpia todos los setting almacenados en la tabla
     */
    public void cleanUpAllSettings() {
        SQLiteDatabase db;
        // Every controller locks the same helper object, so database work from all three classes
        // runs one call at a time. Each method closes the database; the next call reopens it
        // through the helper.
        synchronized (dbHelper) {
            db = dbHelper.getWritableDatabase();
            db.delete(AppDBContract.MasterSettingEntry.TABLE_NAME, null, null);
            db.close();
        }
    }

    /**
     * Limpia la tabla acorde al tipo seleccionado de los SettingType disponibles
     * @param type Tipo de setting a eliminar
     */
    public void cleanUpSettingsByType(WsMasterSetting.SettingType type) {
        SQLiteDatabase db;
        String whereClause = AppDBContract.MasterSettingEntry.COLNAME_TYPE + "=?";
        String whereParams[] = { type.toString() };

        synchronized (dbHelper) {
            db = dbHelper.getWritableDatabase();
            db.delete(AppDBContract.MasterSettingEntry.TABLE_NAME, whereClause, whereParams);
            db.close();
        }
    }

    /**
     * Coleccion de settings a persistir en la BD
     * @param settings
     */
    public void persistSettings(List<WsMasterSetting> settings) {
        SQLiteDatabase db;
        ContentValues values;

        synchronized (dbHelper) {
            db = dbHelper.getWritableDatabase();

            // The inserts are not wrapped in a transaction. If insertOrThrow throws, the rows
            // inserted before it stay stored.
            for (WsMasterSetting setting : settings) {
                values = new ContentValues();
                values.put(AppDBContract.MasterSettingEntry._ID, setting.id);
                values.put(AppDBContract.MasterSettingEntry.COLNAME_VALUE, setting.value);
                values.put(AppDBContract.MasterSettingEntry.COLNAME_TYPE, setting.type.toString());

                db.insertOrThrow(AppDBContract.MasterSettingEntry.TABLE_NAME, null, values);
            }
            db.close();
        }
    }

    /**
     * Recupera todos los setting de un tipo específico de la BD
     * @param type Tipo de setting que se busca
     * @return El listado de settings encontrados
     */
    public List<WsMasterSetting> fetchSettingsByType(WsMasterSetting.SettingType type) {
        // Returns an empty list, never null, when no row has this type.
        List<WsMasterSetting> settings = new ArrayList<WsMasterSetting>();
        String queryClause = AppDBContract.MasterSettingEntry.COLNAME_TYPE + "=?";
        String whereParams[] = { type.toString() };
        String id, value, typeString;

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.query(AppDBContract.MasterSettingEntry.TABLE_NAME, null, queryClause, whereParams, null, null, null);

            if (c.moveToFirst()) {
                do {
                    id = c.getString(c.getColumnIndexOrThrow(AppDBContract.MasterSettingEntry._ID));
                    value = c.getString(c.getColumnIndexOrThrow(AppDBContract.MasterSettingEntry.COLNAME_VALUE));
                    typeString = c.getString(c.getColumnIndexOrThrow(AppDBContract.MasterSettingEntry.COLNAME_TYPE));
                    settings.add(new WsMasterSetting(id, value, WsMasterSetting.SettingType.fromString(typeString)));
                } while (c.moveToNext());
            }

            db.close();
            c.close();
        }

        return settings;
    }

    /**
     * Recupera todos los settings de un tipo específico en formato de Map para acceso de clave-valor
     * @param type Tipo de los settings a buscar
     * @return Listado de settsings recuperados
     */
    public Map<String, String> fetchSettingsAsHashMap(WsMasterSetting.SettingType type) {
        // If several rows share an id, the one read last wins in the map.
        Map<String, String> settings = new HashMap<>();
        List<WsMasterSetting> list = fetchSettingsByType(type);

        for(WsMasterSetting setting : list)
            settings.put(setting.id, setting.value);

        return settings;
    }

    /**
     * Recupera el valor single string de un setting especifico dentro de la BD
     * @param type El tipo de setting que se quiere recuperar
     * @param id El indetificador unico del setting que se quiere recuperar
     * @return El valor del setting recuperado en formato de texto en una linea
     */
    public String fetchSettingValueById(WsMasterSetting.SettingType type, String id) throws SQLiteException {
        // Both id and type must match, because the same id may exist under different types.
        String queryClause = AppDBContract.MasterSettingEntry._ID + "=? AND " +
                AppDBContract.MasterSettingEntry.COLNAME_TYPE + "=?";
        String queryParams[] = { id, type.toString() };
        String value = null;
        SQLiteDatabase db;

        synchronized (dbHelper) {
            db = dbHelper.getReadableDatabase();
            Cursor c = db.query(AppDBContract.MasterSettingEntry.TABLE_NAME, null, queryClause, queryParams, null, null, null);

            // Only the first matching row is used.
            if (c.moveToFirst())
                value = c.getString(c.getColumnIndexOrThrow(AppDBContract.MasterSettingEntry.COLNAME_VALUE));

            c.close();
            db.close();
        }

        // A row whose value is NULL and a missing row are treated alike: both throw
        // SQLiteException rather than returning null.
        if(value == null)
            throw new SQLiteException("Setting of type " + type.toString() + " and id '" + id +
                    "' not found in database");

        return value;
    }
}
