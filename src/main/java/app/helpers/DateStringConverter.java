/*
 * Date helpers: shared format and calendar fields, plus a converter that rewrites ISO timestamps
 * with a space in place of the T separator.
 */
package app.helpers;

import com.cybenex.util.Utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateStringConverter {

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
    public static SimpleDateFormat defaultFormat = new SimpleDateFormat();
    public static Calendar calendar = Calendar.getInstance();
    public static Calendar tempCalendar = Calendar.getInstance();

    /**
     * Reads with the T pattern and writes with the space pattern, both in UTC, so the clock time
     * is unchanged. DateFormat.parse stops after the seconds, so trailing milliseconds or an
     * offset are ignored. Input that cannot be parsed is logged and returned as given.
     */
    public static String convertDateFormat(String dateStr) {
        Utilities.i("date change", dateStr + "");
        DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        writeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            Utilities.i("date change", dateStr + "");
            date = readFormat.parse(dateStr);
            if (date != null) {
                dateStr = writeFormat.format(date);
            }
        } catch (ParseException e) {
            Utilities.Log(e);
        }
        return dateStr;
    }

    public static final String[] dateFormats = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    };

    /**
     * Three tries per known pattern; with one pattern that is 3.
     */
    public static final int retryCount = dateFormats.length * 3;
}
