package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.comments.AttendeesFragment;
import app.comments.ContentDetailFragment;

/** Job 7, events: an answer to an event changes its count and its attendees list. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Test
    public void goingToAnEventListsTheUserAmongTheAttendees() throws Exception {
        HomeFragment home = ContentRun.home();
        home.feedRecyclerView.scrollToPosition(1);
        ContentDetailFragment detail = ContentRun.openCard(home, "Winter party");
        AppRun.waitFor(() -> detail.yesButton.isShown());

        ContentRun.tap(detail.yesButton);
        AppRun.waitFor(() -> detail.attendeeText.isShown() && detail.attendeeText.getText().toString().startsWith("1"));
        System.out.println("Event: " + AppRun.texts(detail.getView()));
        JsonObject answer = ContentJobsTest.row(102).getAsJsonArray("rsvps").get(0).getAsJsonObject();
        assertEquals(1, answer.get("userId").getAsInt());
        assertEquals(1, answer.get("rsvpStatus").getAsInt());
        assertEquals(1, detail.content.getRsvpCount());

        ContentRun.tap(detail.attendeeText);
        FragmentActivity screen = detail.getActivity();
        AttendeesFragment[] attendees = new AttendeesFragment[1];
        AppRun.waitFor(() -> (attendees[0] = ContentRun.find(screen, AttendeesFragment.class)) != null
                && AppRun.findText(attendees[0].getView(), "Ada Admin") != null);
        System.out.println("Attendees: " + AppRun.texts(attendees[0].getView()));
        assertNotNull(AppRun.findText(attendees[0].getView(), "Ada Admin"));
    }
}
