package hn.com.go.android.view.handlers;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * TagHandler that support some custom tags in the html body
 * 
 */
public class ArticleBodyHtmlHandler implements Html.TagHandler {

    @SuppressWarnings("rawtypes")
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        int len = output.length();
        
        if (tag.equalsIgnoreCase("script")) {
            // The opening tag leaves a zero-length marker at the current end of the text. The
            // closing tag deletes everything appended after that marker.
            if (opening) {
                // Remove the text of the script tag
                output.setSpan(new StrikethroughSpan(), len, len,
                        Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, StrikethroughSpan.class);
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);

                // An empty script body needs no deletion.
                if (where != len) {
                    output.replace(where, len, "");
                }
            }
        }
    }
    
    @SuppressWarnings("rawtypes")
    private Object getLast(Editable text, Class kind) {
        /*
         * This knows that the last returned object from getSpans() will be the
         * most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);
    
        if (objs.length == 0) {
            return null;
        } else {
            // Scan backwards so the most recent marker wins. Only SPAN_MARK_MARK spans count,
            // which skips strikethrough spans carrying other flags.
            for (int i = objs.length; i > 0; i--) {
                if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i-1];
                }
            }
            return null;
        }
    }

}
