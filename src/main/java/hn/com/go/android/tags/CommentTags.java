/*
 * Names for comment data. Group names split comments from paging cursors, and field names cover
 * each comment and its next, previous and current cursors.
 */
package hn.com.go.android.tags;

public class CommentTags {

    public static enum GroupTags {
        COMMENTS,
        CURSORS,
    }

    public static enum FieldsTags {
        IDENTIFIER,
        AUTHOR,
        MESSAGE,
        AVATAR,
        LIKES,
        DISLIKES,
        COMMENTS_COUNT,
        CURSOR_NEXT,
        CURSOR_PREV,
        CURSOR_CURRENT,
    }
}
