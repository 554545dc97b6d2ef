/*
 * Tracks once-per-day greeting flags in preferences and opens the system calendar editor for an
 * event. checkDate compares the stored day string with today() and clears all four greeting flags
 * when no day is stored yet or the day has changed. addCalendarEvent maps a Content's id, title,
 * description and parsed start and end times onto an edit intent.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.cybenex.content.new_models.Content;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GreetingHelper {
    public static void resetGreetings(Context context) {
        NewPreferenceHelper.saveBooleanValue(context, "greetings_good_morning", false);
        NewPreferenceHelper.saveBooleanValue(context, "greetings_good_afternoon", false);
        NewPreferenceHelper.saveBooleanValue(context, "greetings_good_evening", false);
        NewPreferenceHelper.saveBooleanValue(context, "greetings_hello", false);
    }

    /**
     * On the first run, the first block seeds the stored day, so the second comparison then
     * matches and the flags are not cleared twice. On a later day, for example with yesterday's
     * string stored, only the second block fires.
     */
    public static void checkDate(Context context) {
        if (NewPreferenceHelper.getRawString(context, "current_date") == null) {
            resetGreetings(context);
            NewPreferenceHelper.saveStringValue(context, "current_date", today());
        }
        if (NewPreferenceHelper.getRawString(context, "current_date") != null && !NewPreferenceHelper.getRawString(context, "current_date").equals(today())) {
            resetGreetings(context);
            NewPreferenceHelper.saveStringValue(context, "current_date", today());

        }
    }

    /**
     * Returns a day-first string in the default time zone. It is compared as text, so the format
     * must stay the same as what is already stored.
     */
    public static String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(new Date());
    }

    /**
     * Opens a calendar app that can manipulate events
     *
     * @param c       Context needed to start the activity
     * @see android.content.Context#startActivity(Intent intent)
     */
    public static void addCalendarEvent(Context c, Content event) throws Exception {
        long id = -1;
        String title = "", description = "";
        Date startTime = null, endTime = null;

        if (event != null) {
            id = event.getContentId();
            title = event.getTitle();
            description = event.getDescription();
            startTime = TimeFormatter.parseIsoDate(event.getStartedOn());
            endTime = TimeFormatter.parseIsoDate(event.getEndedOn());
        }

        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTime(startTime);
        long startMillis = startcalendar.getTimeInMillis();
        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTime(endTime);
        long endMillis = endcalendar.getTimeInMillis();

        try {
            // ACTION_EDIT with the event item type asks a calendar app to open its event editor,
            // prefilled with these extras. A failure to start it, for example when no such app
            // exists, is caught and logged.
            Intent mIntent = new Intent(Intent.ACTION_EDIT);
            mIntent.setType("vnd.android.cursor.item/event");
            mIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
            mIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
            mIntent.putExtra(CalendarContract.Events.TITLE, title);
            mIntent.putExtra(CalendarContract.Events.DESCRIPTION, description);
            mIntent.putExtra(CalendarContract.Events._ID, id);
            mIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            c.startActivity(mIntent);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
