package com.cybenex.hechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.app.R;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.activities.CreateGroupActivity;
import com.cybenex.hechat.activities.GroupDetailsActivity;
import com.cybenex.hechat.activities.InternalShareActivity;
import com.cybenex.hechat.search.ChatListingGlobalSearchActivity;
import com.cybenex.room.AppDatabase;

import app.chat.socket.ChatEventHandler;
import app.chat.socket.ChatSocketClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executors;

/**
 * Job 13, chat: from the dashboard's chat tab (id 2) against the chat server stand-in, with the
 * other member of the chat played by the run through its own socket (ChatMember).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The app keeps its chat socket, its handlers and its database in singletons, which outlive a
     * run in the test JVM: each run starts as a fresh install does, with no stored chats, and as
     * the app does when it comes back to the foreground after an exit (a new socket, events
     * passed on).
     */
    @Before
    public void freshInstall() throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()).get();
        ChatEventHandler.resetSocket();
        ChatSocketClient.getInstance().pause();
    }

    @Test
    public void oneToOneChatSendsAndReceives() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team") && AppRun.texts(chats).contains("Nora Newcomer")));

        Activity window = openRow(dashboard, chats, "Nora Newcomer");
        assertEquals(ChatNewActivity.class, window.getClass());
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Welcome to the hub, Ada!")));

        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        ((TextView) window.findViewById(R.id.etComment)).setText("Lunch at noon?");
        window.findViewById(R.id.ivSend).performClick();
        assertTrue(AppRun.waitFor(() -> nora.received("new-message", "Lunch at noon?") != null));
        JsonObject delivered = nora.received("new-message", "Lunch at noon?").getAsJsonObject("data");
        assertEquals("room-1", delivered.get("roomId").getAsString());
        assertEquals(1, delivered.getAsJsonObject("from").get("id").getAsInt());
        assertTrue(stored("room-1", "Lunch at noon?"));

        JsonObject reply = new JsonObject();
        reply.addProperty("roomId", "room-1");
        reply.addProperty("type", "text");
        reply.addProperty("message", "Noon works for me.");
        reply.addProperty("localMessageId", "nora-1");
        nora.emit("send-message", reply);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Noon works for me.")));
        nora.close();
    }

    @Test
    public void newChatPickedOnTheShareScreenOpensTheRoom() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        openChatList(dashboard);
        dashboard.findViewById(R.id.extended_fab).performClick();
        Activity share = AppRun.next(dashboard);
        assertEquals(InternalShareActivity.class, share.getClass());
        ((TextView) share.findViewById(R.id.etSearch)).setText("nora");
        RecyclerView people = share.findViewById(R.id.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") != null));
        AppRun.clickText(people, "Nora Newcomer");
        assertTrue(share.isFinishing());
        shadowOf(dashboard).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());

        Activity window = AppRun.next(dashboard);
        assertEquals(ChatNewActivity.class, window.getClass());
        assertEquals("Nora Newcomer", ((TextView) window.findViewById(R.id.tvUserName)).getText().toString());
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Thanks Nora, glad to be here.")));
    }

    @Test
    public void searchFindsPeopleAndMessages() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));
        AppRun.openMenuItem(dashboard, R.id.action_search);
        Activity search = AppRun.next(dashboard);
        assertEquals(ChatListingGlobalSearchActivity.class, search.getClass());

        ((TextView) search.findViewById(R.id.etSearch)).setText("kick-off");
        RecyclerView found = search.findViewById(R.id.rvMessageList);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(found).toString().contains("Kick-off is at ten on Monday.")));
        assertTrue(AppRun.texts(found).contains("Launch Team"));

        ((TextView) search.findViewById(R.id.etSearch)).setText("nora");
        RecyclerView people = search.findViewById(R.id.rvSearchUserList);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") != null));
    }

    @Test
    public void groupMadeByAnotherMemberAndItsMessagesReachTheList() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));

        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        JsonObject group = new JsonObject();
        group.addProperty("name", "Lunch Club");
        JsonArray participants = new JsonArray();
        participants.add(1);
        group.add("participants", participants);
        group.addProperty("isHistoryEnabled", true);
        String roomId = nora.emit("create-group", group).getAsJsonObject().getAsJsonObject("data").get("roomId").getAsString();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Lunch Club")));
        assertTrue(AppRun.texts(chats).contains("Nora Newcomer created the group Lunch Club"));

        JsonObject message = new JsonObject();
        message.addProperty("roomId", roomId);
        message.addProperty("type", "text");
        message.addProperty("message", "Pizza on Friday?");
        message.addProperty("localMessageId", "nora-2");
        nora.emit("send-message", message);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).toString().contains("Pizza on Friday?")));
        nora.close();

        JsonObject stored = roomNamed(roomId);
        assertEquals("Lunch Club", stored.get("name").getAsString());
        assertEquals("[2,1]", stored.get("members").toString());
    }

    @Test
    public void groupWindowOpensTheGroupsDetails() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));
        Activity window = openRow(dashboard, chats, "Launch Team");
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Kick-off is at ten on Monday.")));

        window.findViewById(R.id.tvUserName).performClick();
        Activity details = AppRun.next(window);
        assertEquals(GroupDetailsActivity.class, details.getClass());
        RecyclerView participants = details.findViewById(R.id.rvUserList);
        assertTrue(AppRun.waitFor(() -> participants.getAdapter() != null && participants.getAdapter().getItemCount() == 2));
        assertTrue(AppRun.texts(details).contains("Launch Team"));
        assertTrue(AppRun.texts(participants).contains("Ada A."));

        details.findViewById(R.id.fabSave).performClick();
        Activity edit = AppRun.next(details);
        assertEquals(CreateGroupActivity.class, edit.getClass());
        TextView name = edit.findViewById(R.id.etGroupName);
        assertEquals("Launch Team", name.getText().toString());
        ShadowToast.reset();
        name.setText("Launch Team for the autumn season");
        edit.findViewById(R.id.fabSave).performClick();
        AppRun.idle();
        assertTrue(ShadowToast.getLatestToast() != null && !edit.isFinishing());
        name.setText("Launch Crew");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        edit.findViewById(R.id.fabSave).performClick();
        assertTrue(AppRun.waitFor(edit::isFinishing));
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.idle();
        assertTrue(AppRun.texts(details).contains("Launch Crew"));
        assertEquals("Launch Crew", roomNamed("room-2").get("name").getAsString());
    }

    /** The room the stand-in holds under this id. */
    static JsonObject roomNamed(String roomId) throws Exception {
        for (JsonElement row : AppRun.table("chatRooms")) {
            if (row.getAsJsonObject().get("roomId").getAsString().equals(roomId)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the dashboard's chat tab and returns its list of chats. */
    static RecyclerView openChatList(DashboardActivity dashboard) throws Exception {
        AppRun.openTab(dashboard, "Chats");
        AppRun.waitFor(() -> dashboard.findViewById(R.id.rvChatList) != null);
        return dashboard.findViewById(R.id.rvChatList);
    }

    /** Taps the row of the list that shows the text and opens the screen it starts. */
    static Activity openRow(Activity from, RecyclerView list, String text) throws Exception {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("No row shows " + text + ": " + AppRun.texts(list), row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        return AppRun.next(from);
    }

    /** Whether the stand-in holds a message of the room with this text. */
    static boolean stored(String roomId, String text) throws Exception {
        JsonArray rows = AppRun.table("chatMessages");
        for (JsonElement row : rows) {
            JsonObject message = row.getAsJsonObject();
            if (message.get("roomId").getAsString().equals(roomId) && message.get("message").getAsString().equals(text)) {
                return true;
            }
        }
        return false;
    }
}
