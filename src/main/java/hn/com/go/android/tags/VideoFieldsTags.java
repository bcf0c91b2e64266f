/*
 * Names for video fields: id, media and thumbnail links, title, description and raw date.
 */
package hn.com.go.android.tags;

public enum VideoFieldsTags {
    ID,
    MEDIA_URL,
    TITLE,
    DESCRIPTION,
    THUMBNAIL_URL,
    DATE_RAW;
}
