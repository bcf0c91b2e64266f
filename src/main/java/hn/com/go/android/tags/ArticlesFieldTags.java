/*
 * Names for the fields of an article item: id, title, category, photo and media flags.
 */
package hn.com.go.android.tags;

public enum ArticlesFieldTags {
    ID,
    TITULO,
    CATEGORIA,
    CATEGORIA_NOMBRE,
    PHOTO_URL,
    HAS_GALLERY,
    HAS_VIDEO,
}
