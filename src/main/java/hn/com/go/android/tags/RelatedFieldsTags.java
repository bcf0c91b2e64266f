/*
 * Names for the fields of a related item: id, title, photo and category.
 */
package hn.com.go.android.tags;

public enum RelatedFieldsTags {
    ID,
    TITULO,
    FOTO,
    CATEGORY,
    CATEGORY_ID;
}
