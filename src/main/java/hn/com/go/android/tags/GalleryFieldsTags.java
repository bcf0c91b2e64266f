/*
 * Names for the fields of a gallery item shown on the home list.
 */
package hn.com.go.android.tags;

public class GalleryFieldsTags {

    public static enum Home {
        ID_URL,
        TITLE,
        VERSION_HOME,
    }

}
