/*
 * Names for a league's general-info fields: identifier, title, photo and name.
 */
package hn.com.go.android.tags;

public class LeagueFieldsTags {

    public static enum GeneralInfo {
        IDENTIFIER,
        TITULO,
        PHOTO_URL,
        NAME,
    }

}
