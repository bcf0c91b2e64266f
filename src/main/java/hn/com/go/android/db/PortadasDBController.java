/*
 * Keeps front-page entries built from article, gallery and video field maps in the portadas table,
 * grouped by the ID that CategoryData.generateDatabaseID produces, which goes into the category
 * column. The three persist methods each write one row per call, mapping their own field maps onto
 * the same columns; the find methods read a section back as HomeData-keyed maps, and the fetch
 * methods narrow those results. deletePortadas and cleanupPortadasTable remove one section or
 * everything. All database work happens while holding the shared DatabaseHelper lock.
 */
package hn.com.go.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.GalleryFieldsTags;
import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.utils.CategoryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortadasDBController {

    private static final PortadasDBController instance = new PortadasDBController();
    /**
     * Taken from DatabaseHelper.getInstance when the singleton is built; it is also the lock for
     * every read and write here.
     */
    private final DatabaseHelper dbHelper;


    private PortadasDBController() {
        dbHelper = DatabaseHelper.getInstance();
    }

    public static PortadasDBController getInstance() {
        return instance;
    }

    /**
     * Passes -1 so every row of the section is returned.
     */
    public List<HashMap<ArticleFieldsTags.HomeData, String>> fetchSectionRelatedArticles(CategoryData category, String currentArticleID){
        return fetchSectionRelatedArticles(category, currentArticleID, -1);
    }

    public List<HashMap<ArticleFieldsTags.HomeData, String>> fetchSectionRelatedArticles(CategoryData category, String currentArticleID, int numberOfArticles){
        // Devuelve las primeras portadas de la seccion; un numero negativo las devuelve todas
        List<HashMap<ArticleFieldsTags.HomeData, String>> articles = findPortadasBySection(category.generateDatabaseID());
        int count = articles.size();

        // Example: with 7 rows, a limit of 3 returns rows 0 to 2, a limit of 10 is cut down to 7,
        // and 0 returns an empty list.
        if(numberOfArticles >= 0)
            count = Math.min(numberOfArticles, count);

        // subList returns a view backed by the list from findPortadasBySection, not a copy; the
        // query has no ORDER BY, so the first rows are the first ones SQLite returns.
        return articles.subList(0, count);
    }

    public List<HashMap<ArticleFieldsTags.HomeData, String>> fetchSectionRelatedAdjacentArticles(CategoryData category, String currentArticleID) {
        List<HashMap<ArticleFieldsTags.HomeData, String>> listaPortadasAdyacentes = new ArrayList<>();
        List<HashMap<ArticleFieldsTags.HomeData, String>> listaPortadas = findPortadasBySection(category.generateDatabaseID());
        // An empty section returns the new empty list; with one row only that row is added, and
        // with five rows rows 0 and 1 are added.
        if (listaPortadas.size() == 0) {
            return listaPortadasAdyacentes;
        }
        // Devuelve las dos primeras portadas de la seccion
        listaPortadasAdyacentes.add(listaPortadas.get(0));
        if (listaPortadas.size() > 1) {
            listaPortadasAdyacentes.add(listaPortadas.get(1));
        }
        return listaPortadasAdyacentes;
    }

    /**
     * Returns maps holding only the ID key, one per row of the section.
     */
    public List<HashMap<ArticleFieldsTags.HomeData, String>> fetchPortadasIDsSection(CategoryData category){
        return findPortadasIDBySection(category.generateDatabaseID());
    }

    public void persistGallery(HashMap<GalleryFieldsTags.Home, String> galeria, CategoryData category) {
        ContentValues portadaValues;
        portadaValues = new ContentValues();
        // The gallery's ID_URL fills both _ID and id_url; subtitle, date, total_photos and
        // has_video are left null, so findPortadasBySection returns null for those keys.
        portadaValues.put(AppDBContract.PortadaEntry._ID, galeria.get(GalleryFieldsTags.Home.ID_URL));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_TITLE, galeria.get(GalleryFieldsTags.Home.TITLE));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PHOTO_URL, galeria.get(GalleryFieldsTags.Home.VERSION_HOME));
        // category.getLabel goes into the subcategory column, while generateDatabaseID goes into
        // the category column that all lookups and deletes filter on.
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_CATEGORY, category.getLabel());
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_ID_URL, galeria.get(GalleryFieldsTags.Home.ID_URL));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PARENT_ID, category.generateDatabaseID());

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The table declares no key, so persisting the same gallery twice adds a second row;
            // insertOrThrow throws SQLException if the insert itself fails.
            db.insertOrThrow(AppDBContract.PortadaEntry.TABLE_NAME, null, portadaValues);
            db.close();
        }
    }

    public void persistVideo(HashMap<VideoFieldsTags, String> video, CategoryData category) {
        ContentValues portadaValues;
        portadaValues = new ContentValues();
        // The video ID goes to _ID and MEDIA_URL to id_url; total_photos and has_video are not set
        // and stay null.
        portadaValues.put(AppDBContract.PortadaEntry._ID, video.get(VideoFieldsTags.ID));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_TITLE, video.get(VideoFieldsTags.TITLE));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_SUBTITLE, video.get(VideoFieldsTags.DESCRIPTION));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PHOTO_URL, video.get(VideoFieldsTags.THUMBNAIL_URL));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_DATE, video.get(VideoFieldsTags.DATE_RAW));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_CATEGORY, category.getLabel());
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_ID_URL, video.get(VideoFieldsTags.MEDIA_URL));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PARENT_ID, category.generateDatabaseID());

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertOrThrow(AppDBContract.PortadaEntry.TABLE_NAME, null, portadaValues);
            db.close();
        }
    }

    public void persistArticle(HashMap<ArticleFieldsTags.HomeData, String> articulo, CategoryData category) {
        ContentValues portadaValues;
        portadaValues = new ContentValues();
        // Unlike the gallery and video methods, the subcategory column takes the article's own
        // CATEGORIA field rather than the category label, and id_url is left null.
        portadaValues.put(AppDBContract.PortadaEntry._ID, articulo.get(ArticleFieldsTags.HomeData.ID));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_TITLE, articulo.get(ArticleFieldsTags.HomeData.TITULO));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_SUBTITLE, articulo.get(ArticleFieldsTags.HomeData.SUBTITULO));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PHOTO_URL, articulo.get(ArticleFieldsTags.HomeData.PHOTO_URL));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_DATE, articulo.get(ArticleFieldsTags.HomeData.FECHA_RAW));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_CATEGORY, articulo.get(ArticleFieldsTags.HomeData.CATEGORIA));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_PARENT_ID, category.generateDatabaseID());
        // HAS_GALLERY and HAS_VIDEO arrive as strings; the INTEGER columns store numeric text such
        // as "3" as the number 3, and findPortadasBySection reads them back as text.
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_HAS_GALLERY, articulo.get(ArticleFieldsTags.HomeData.HAS_GALLERY));
        portadaValues.put(AppDBContract.PortadaEntry.COLNAME_HAS_VIDEO, articulo.get(ArticleFieldsTags.HomeData.HAS_VIDEO));

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertOrThrow(AppDBContract.PortadaEntry.TABLE_NAME, null, portadaValues);
            db.close();
        }
    }

    /**
     * Returns every row whose category column equals categoryID, each as a map with ten HomeData
     * keys; 15 is only a starting capacity, and a section with no rows gives an empty list.
     */
    public ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> findPortadasBySection(String categoryID) {
        ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> listaPortadas = new ArrayList<>(15);
        HashMap<ArticleFieldsTags.HomeData, String> map;

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.query(AppDBContract.PortadaEntry.TABLE_NAME, null,
                    AppDBContract.PortadaEntry.COLNAME_PARENT_ID + "= ?",
                    new String[]{categoryID}, null, null, null);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();

                    map.put(ArticleFieldsTags.HomeData.ID, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry._ID)));
                    map.put(ArticleFieldsTags.HomeData.TITULO, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_TITLE)));
                    map.put(ArticleFieldsTags.HomeData.SUBTITULO, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_SUBTITLE)));
                    map.put(ArticleFieldsTags.HomeData.PHOTO_URL, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_PHOTO_URL)));
                    map.put(ArticleFieldsTags.HomeData.FECHA_RAW, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_DATE)));
                    map.put(ArticleFieldsTags.HomeData.CATEGORIA, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_CATEGORY)));
                    // SECTION_POS receives the stored section ID from the category column, the
                    // same value passed in as categoryID.
                    map.put(ArticleFieldsTags.HomeData.SECTION_POS, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_PARENT_ID)));
                    map.put(ArticleFieldsTags.HomeData.ID_URL, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_ID_URL)));
                    // getString on the INTEGER columns returns decimal text, or null for rows
                    // written by persistGallery or persistVideo.
                    map.put(ArticleFieldsTags.HomeData.HAS_GALLERY, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_HAS_GALLERY)));
                    map.put(ArticleFieldsTags.HomeData.HAS_VIDEO, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry.COLNAME_HAS_VIDEO)));

                    listaPortadas.add(map);
                } while (c.moveToNext());
            }

            db.close();
            c.close();
        }

        return listaPortadas;
    }

    /**
     * Same filter as findPortadasBySection, but the query projects only _ID, so each map holds
     * only the ID key.
     */
    public ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> findPortadasIDBySection(String categoryID) {
        ArrayList<HashMap<ArticleFieldsTags.HomeData, String>> listaPortadasID = new ArrayList<>(15);
        HashMap<ArticleFieldsTags.HomeData, String> map;

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.query(AppDBContract.PortadaEntry.TABLE_NAME,
                    new String[]{AppDBContract.PortadaEntry._ID},
                    AppDBContract.PortadaEntry.COLNAME_PARENT_ID + "= ?",
                    new String[]{categoryID}, null, null, null);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put(ArticleFieldsTags.HomeData.ID, c.getString(c.getColumnIndexOrThrow(AppDBContract.PortadaEntry._ID)));

                    listaPortadasID.add(map);
                } while (c.moveToNext());
            }

            db.close();
            c.close();
        }

        return listaPortadasID;
    }

    /**
     * Removes every row in the table regardless of section.
     */
    public void cleanupPortadasTable() {
        synchronized (dbHelper) {
            dbHelper.getWritableDatabase().delete(AppDBContract.PortadaEntry.TABLE_NAME, null,
                    null);
        }
    }

    /**
     * Removes only rows whose category column equals the argument; a value matching no row deletes
     * nothing.
     */
    public void deletePortadas(String idCategoryORSearch) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(AppDBContract.PortadaEntry.TABLE_NAME,
                    AppDBContract.PortadaEntry.COLNAME_PARENT_ID + "= ?",
                    new String[] { idCategoryORSearch });
            db.close();
        }
    }
}
