package app.toolbar;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts a date string from one pattern to another. Server times (input pattern ending in the
 * literal 'Z') are read as UTC and shown in the device time zone; other input is read as local time.
 */
public class DateFormatter {

    /**
     * Returns the date re-written in outputPattern, or "" when the date is empty or cannot be
     * parsed with inputPattern.
     */
    public static String format(String inputPattern, String outputPattern, String date) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.getDefault());
            if (inputPattern.endsWith("'Z'")) {
                input.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date parsed = input.parse(date);
            SimpleDateFormat output = new SimpleDateFormat(outputPattern, Locale.getDefault());
            output.setTimeZone(TimeZone.getDefault());
            return output.format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }
}
