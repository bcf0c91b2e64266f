/*
 * Names for photo fields: identity, description, image versions for each use, date, sharing,
 * photographer and rating.
 */
package hn.com.go.android.tags;

public enum PhotoFieldsTags {
    ID,
    DESCRIPTION,
    VERSION_THUMBNAIL,
    VERSION_ARTICLE,
    VERSION_GALLERYFULL,
    VERSION_HOME,
    DATE_RAW,
    SHARE_URL,
    PHOTOGRAPHER,
    VERSION_RELATED,
    RATING;
}
