/*
 * Formats dates and numbers with the app locale. The locale is read once when the class loads and
 * is shared through a single instance.
 */
package hn.com.go.android.utils;

import hn.com.go.android.AppVariables;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalizationMgr {
    private static final Locale defaultLocale = AppVariables.getAppLocale();
    private static final LocalizationMgr instance = new LocalizationMgr();

    private LocalizationMgr() {

    }

    public static LocalizationMgr getInstance() {
        return instance;
    }

    public String formatDate(long milliseconds) {
        // Each call builds its own SimpleDateFormat, so calls share no formatter state. Here "hh"
        // and "a" give a 12-hour clock with an AM/PM marker, whereas formatDateLong uses the
        // 24-hour "HH".
        return (new SimpleDateFormat("dd MMM yyyy / hh:mm a", LocalizationMgr.defaultLocale)).format(milliseconds);
    }

    public String formatNumber(Number number) {
        return NumberFormat.getInstance(LocalizationMgr.defaultLocale).format(number);
    }

    public String formatDateLong(long milliseconds){
        return (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", LocalizationMgr.defaultLocale)).format(milliseconds);
    }

    public static Locale getDefaultLocale() {
        return LocalizationMgr.defaultLocale;
    }
}
