package app.helpers;

import android.content.Context;

import com.cybenex.content.new_models.Content;

/**
 * Adds events to the device calendar.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /**
     * Opens the calendar editor prefilled with an event content; see GreetingHelper.
     */
    public static void addCalendarEvent(Context context, Content content) throws Exception {
        GreetingHelper.addCalendarEvent(context, content);
    }
}
