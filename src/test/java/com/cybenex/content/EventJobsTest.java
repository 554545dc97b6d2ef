package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.comments.AttendeesFragment;
import app.comments.ContentDetailFragment;
import app.comments.ContentListFragment;
import app.calendar.CalendarFragment;
import app.carousel.StickyHeaderDecoration;
import app.ui.ContentListFilterSheet;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Events: an answer to an event, with its guests, changes its count and its attendees
 * list; the events menu lists the events and its calendar shows them on their days.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Test
    public void goingToAnEventListsTheUserAmongTheAttendees() throws Exception {
        HomeFragment home = ContentRun.home();
        home.feedRecyclerView.scrollToPosition(2);
        // The event's card: Rsvp shows its answers, and Yes is tapped by its word.
        AppRun.waitFor(() -> AppRun.findText(home.feedRecyclerView, "Winter party") != null);
        ContentRun.clickText(winterParty(home), home.getString(StringResources.title_rsvp));
        ContentRun.clickText(winterParty(home), home.getString(StringResources.yes));
        // The event takes up to two guests a user: Yes opens the guest stepper, where plus stops
        // at the limit and minus takes one off; Done answers with the guests.
        // The stepper's Close, by its word, closes it with nothing answered; Yes opens it again.
        Dialog closed = ShadowDialog.getLatestDialog();
        ContentRun.clickText(closed.getWindow().getDecorView(), home.getString(StringResources.close));
        assertFalse(closed.isShowing());
        assertEquals(0, ContentJobsTest.row(102).getAsJsonArray("rsvps").size());
        ContentRun.clickText(winterParty(home), home.getString(StringResources.yes));
        Dialog stepper = ShadowDialog.getLatestDialog();
        assertTrue(stepper != closed && stepper.isShowing());
        TextView quantity = stepper.findViewById(ViewIds.tvQuantity);
        for (int i = 0; i < 3; i++) {
            ContentRun.clickText(stepper.getWindow().getDecorView(), home.getString(StringResources.add));
        }
        assertEquals("2", quantity.getText().toString());
        ContentRun.clickText(stepper.getWindow().getDecorView(), home.getString(StringResources.remove));
        assertEquals("1", quantity.getText().toString());
        ContentRun.tap(stepper.findViewById(ViewIds.btnClaim));
        AppRun.waitFor(() -> ContentJobsTest.row(102).has("rsvps"));
        // The card shows the answer that the server gave: the user and the guest are coming.
        AppRun.waitFor(() -> cardAttendees(home).startsWith("2"));
        assertTrue(cardAttendees(home), cardAttendees(home).startsWith("2"));
        ContentDetailFragment detail = ContentRun.openCard(home, "Winter party");
        AppRun.waitFor(() -> detail.attendeeText.isShown() && detail.attendeeText.getText().toString().startsWith("2"));
        System.out.println("Event: " + AppRun.texts(detail.getView()));
        JsonObject answer = ContentJobsTest.row(102).getAsJsonArray("rsvps").get(0).getAsJsonObject();
        assertEquals(1, answer.get("userId").getAsInt());
        assertEquals(1, answer.get("rsvpStatus").getAsInt());
        assertEquals(1, answer.get("additionalGuestsCount").getAsInt());
        // The count holds the user and the guest.
        assertEquals(2, detail.content.getRsvpCount());
        assertEquals("with 1 guest", detail.guestCountText.getText().toString());

        List<Throwable> uncaught = AppRun.uncaught();
        ContentRun.tap(detail.attendeeText);
        FragmentActivity screen = detail.getActivity();
        AttendeesFragment[] attendees = new AttendeesFragment[1];
        AppRun.waitFor(() -> (attendees[0] = ContentRun.find(screen, AttendeesFragment.class)) != null
                && attendees[0].getView() != null);
        ContentRun.clickText(attendees[0].getView(), screen.getString(StringResources.title_going));
        AppRun.waitFor(() -> AppRun.findText(attendees[0].getView(), "Ada Admin") != null);
        System.out.println("Attendees: " + AppRun.texts(attendees[0].getView()));
        assertNotNull(AppRun.findText(attendees[0].getView(), "Ada Admin"));
        assertEquals(List.of(), uncaught);

        // Back on the detail, No leaves none coming: the count goes with its summary.
        screen.onBackPressed();
        AppRun.waitFor(() -> detail.noButton.isShown());
        ContentRun.tap(detail.noButton);
        AppRun.waitFor(() -> detail.content.getRsvpCount() == 0);
        AppRun.idle();
        System.out.println("Event after No: " + AppRun.texts(detail.getView()));
        assertEquals(0, ContentJobsTest.row(102).getAsJsonArray("rsvps").get(0).getAsJsonObject().get("rsvpStatus").getAsInt());
        assertFalse(detail.attendeeText.isShown());
    }

    @Test
    public void theEventsMenuListsEventsAndItsCalendarShowsOneOnItsDay() throws Exception {
        HomeFragment home = ContentRun.home();
        FragmentActivity screen = ContentRun.openMenu(home, "Events");
        ContentListFragment[] list = new ContentListFragment[1];
        AppRun.waitFor(() -> (list[0] = ContentRun.find(screen, ContentListFragment.class)) != null
                && list[0].getView() != null);
        View rows = list[0].requireView().findViewById(ViewIds.recyclerView_content);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.texts(rows).contains("Winter party");
        });
        System.out.println("Events: " + AppRun.texts(rows));
        assertFalse(AppRun.texts(rows).contains("New parking rules"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list[0].toolbar.getMenu().performIdentifierAction(ViewIds.action_calendar, 0);
        CalendarFragment[] calendar = new CalendarFragment[1];
        AppRun.waitFor(() -> (calendar[0] = ContentRun.find(screen, CalendarFragment.class)) != null
                && calendar[0].calendarView != null);
        // Steps from the month shown to the long event's start month in a later year that it
        // spans (the one nearest the month shown), then taps a day there before the day it began.
        JsonObject event = ContentJobsTest.row(170);
        LocalDate start = LocalDate.parse(event.get("startedOn").getAsString().substring(0, 10));
        LocalDate end = LocalDate.parse(event.get("endedOn").getAsString().substring(0, 10));
        int year = Math.max(start.getYear() + 1, Math.min(end.getYear(), calendar[0].currentMonth.getYear()));
        LocalDate day = start.withYear(year).minusDays(6);
        long months = ChronoUnit.MONTHS.between(calendar[0].currentMonth, YearMonth.from(day));
        for (long i = 0; i < Math.abs(months); i++) {
            ContentRun.tap(months > 0 ? calendar[0].nextMonthButton : calendar[0].previousMonthButton);
        }
        AppRun.waitFor(() -> calendar[0].eventsByMonth.containsKey(YearMonth.from(day)));
        ContentRun.tap(dayView(calendar[0].calendarView, String.valueOf(day.getDayOfMonth())));
        AppRun.waitFor(() -> AppRun.texts(calendar[0].recyclerView).contains("Town hall live"));
        System.out.println("Calendar: " + calendar[0].monthYearText.getText() + " " + day + " " + AppRun.texts(calendar[0].recyclerView));
        assertTrue(AppRun.texts(calendar[0].recyclerView).contains("Town hall live"));
        // The marked days (with events, the picked one) are light tints on which their dark numbers read.
        for (TextView text : ContentRun.textViews(calendar[0].calendarView)) {
            if (text.getId() == ViewIds.exFiveDayText && text.getBackground() != null && text.getCurrentTextColor() != Color.WHITE) {
                int mark = ((GradientDrawable) text.getBackground()).getColor().getDefaultColor();
                assertTrue(text.getText() + " on " + Integer.toHexString(mark), ColorUtils.calculateContrast(text.getCurrentTextColor(), mark) > 3);
            }
        }
    }

    /**
     * The events list's filter, in the header that the list draws over its top (All): a tap
     * there opens the sheet, where a tapped filter (Recent) is only marked; Submit applies it,
     * so the list asks for the events again and its header shows Recent.
     */
    @Test
    public void aFilterPickedInTheEventsSheetIsAppliedOnSubmit() throws Exception {
        RecyclerView rows = (RecyclerView) ContentJobsTest.menuList(ContentRun.home(), "Events", "Winter party");
        FragmentActivity screen = (FragmentActivity) rows.getContext();
        assertEquals(List.of(screen.getString(StringResources.filter_all)), header(rows));
        long asked = eventRequests();
        // The header is drawn over the list, not a view of it: a tap at the list's top reaches it.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rows.getWidth() / 2f, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, rows.getWidth() / 2f, 10, 0));
        AppRun.idle();
        ContentListFilterSheet sheet = (ContentListFilterSheet) screen.getSupportFragmentManager()
                .findFragmentByTag(ContentListFilterSheet.class.getName());
        ContentRun.clickText(sheet.rootView, screen.getString(StringResources.recent));
        ContentRun.tap(sheet.submitButton);
        AppRun.waitFor(() -> header(rows).contains(screen.getString(StringResources.recent)));
        assertEquals(List.of(screen.getString(StringResources.recent)), header(rows));
        assertEquals(asked + 1, eventRequests());
    }

    /** The shown texts of the header that the list draws over its top, drawing it as a frame does. */
    static List<String> header(RecyclerView rows) {
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        StickyHeaderDecoration sticky = null;
        for (int i = 0; i < rows.getItemDecorationCount(); i++) {
            if (rows.getItemDecorationAt(i) instanceof StickyHeaderDecoration) {
                sticky = (StickyHeaderDecoration) rows.getItemDecorationAt(i);
            }
        }
        return AppRun.texts(sticky.createHeaderView(0, rows));
    }

    /** How many first pages of the events list the stand-in's log holds. */
    static long eventRequests() throws java.io.IOException {
        return Files.readAllLines(Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log"))
                .stream().filter(line -> line.contains("GET /app/events?offset=0&")).count();
    }

    /**
     * The calendar's cell of a day of the shown month: the grid starts with the last days of the
     * month before, and the shown month's days follow from its first "1" on (by colour they can't
     * be told apart: the dimmed days and today are both white).
     */
    static View dayView(View calendar, String day) {
        List<TextView> days = new java.util.ArrayList<>();
        for (TextView text : ContentRun.textViews(calendar)) {
            if (text.getId() == ViewIds.exFiveDayText) {
                days.add(text);
            }
        }
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getText().toString().equals("1") && i + Integer.parseInt(day) - 1 < days.size()) {
                return (View) days.get(i + Integer.parseInt(day) - 1).getParent();
            }
        }
        throw new AssertionError("No day " + day + " in " + AppRun.texts(calendar));
    }

    /** The Winter party's card, as the home feed shows it now. */
    private static ContentView winterParty(HomeFragment home) {
        View card = AppRun.findText(home.feedRecyclerView, "Winter party");
        while (card != null && !(card instanceof ContentView)) {
            card = (View) card.getParent();
        }
        return (ContentView) card;
    }

    /** The attendee summary that the Winter party's card shows, or "" where it shows none. */
    private static String cardAttendees(HomeFragment home) {
        ContentView card = winterParty(home);
        return card != null && card.attendeeText.isShown() ? card.attendeeText.getText().toString() : "";
    }
}
