package com.cybenex.hechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.app.R;
import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.activities.ChatMediaActivity;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.activities.CreateGroupActivity;
import com.cybenex.hechat.activities.GroupDetailsActivity;
import com.cybenex.hechat.activities.InternalShareActivity;
import com.cybenex.hechat.activities.MessageInfoActivity;
import com.cybenex.hechat.search.ChatListingGlobalSearchActivity;
import com.cybenex.hechat.services.HEChatMediaUploadService;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.views.AudioPlayerForChat;
import com.cybenex.hechat.views.DocViewForChat;
import com.cybenex.hechat.views.ImageViewForChat;
import com.cybenex.dragtodismiss.MediaData;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;
import com.cybenex.room.AppDatabase;

import app.adapters.UserListAdapter;
import app.chat.socket.ChatEventHandler;
import app.chatbot.ChatbotWebFragment;
import clicks.ClickThrottle;
import app.chat.socket.ChatSocketClient;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import audio.AudioPlayerDialog;
import config.MediaPicker;
import media.MediaPickerJobTest;
import media.MediaStoreStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Chat: from the dashboard's chat tab (id 2) against the chat server stand-in, with the
 * other member of the chat played by the run through its own socket (ChatMember).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The app keeps its chat socket, its handlers and its database in singletons, which outlive a
     * run in the test JVM: each run starts as a fresh install does, with no stored chats, and as
     * the app does when it comes back to the foreground after an exit (a new socket, events
     * passed on); the taps' throttle starts with no tap yet, and the job scheduler with no work.
     */
    @Before
    public void freshInstall() throws Exception {
        ClickThrottle.instance = null;
        KeptWorkJobScheduler.WORK.clear();
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()).get();
        ChatEventHandler.resetSocket();
        ChatSocketClient.getInstance().pause();
    }

    @Test
    public void oneToOneChatSendsAndReceives() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team") && AppRun.texts(chats).contains("Nora Newcomer")));
        // A row reads its name, then under it the last message; the picking tick shows only while
        // picking.
        View launch = rowShowing(chats, "Launch Team");
        int[] name = new int[2];
        int[] message = new int[2];
        launch.findViewById(R.id.tvUserName).getLocationInWindow(name);
        launch.findViewById(R.id.tvUserMessage).getLocationInWindow(message);
        assertTrue(message[1] >= name[1] + launch.findViewById(R.id.tvUserName).getHeight());
        assertFalse(launch.findViewById(R.id.ivSelectionIndicator).isShown());

        Activity window = openRow(dashboard, chats, "Nora Newcomer");
        assertEquals(ChatNewActivity.class, window.getClass());
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Welcome to the hub, Ada!")));
        // The toolbar's Media draws light on the hub-coloured bar.
        TextView media = AppRun.findText(window.findViewById(R.id.app_bar), window.getString(R.string.media));
        assertTrue(ColorUtils.calculateLuminance(media.getCurrentTextColor()) > 0.8);

        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        // Nora edits her welcome: Ada's open window shows the new text.
        JsonObject edit = new JsonObject();
        edit.addProperty("messageId", "msg-1");
        edit.addProperty("updatedText", "Welcome aboard, Ada!");
        nora.emit("edit-message", edit);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Welcome aboard, Ada!")));
        ((TextView) window.findViewById(R.id.etComment)).setText("Lunch at noon?");
        AppRun.clickText(window.getWindow().getDecorView(), "Send");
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
        // The reply shows at the bottom of her open window: it is read, and Nora hears so.
        String noon = null;
        for (JsonElement row : rows("chatMessages")) {
            if (row.getAsJsonObject().get("message").getAsString().equals("Noon works for me.")) {
                noon = row.getAsJsonObject().get("messageId").getAsString();
            }
        }
        String noonId = noon;
        assertTrue(AppRun.waitFor(() -> nora.received("read-message-update", noonId) != null));
        assertTrue(messageNamed(noonId).getAsJsonArray("readBy").contains(new com.google.gson.JsonPrimitive(1)));

        // Ada edits her message: its options' Edit puts its text in the editor, send stores it.
        TextView editor = window.findViewById(R.id.etComment);
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, "Lunch at noon?")));
        tapOption(window, R.id.action_edit, StringResources.edit);
        assertEquals("Lunch at noon?", editor.getText().toString());
        assertTrue(window.findViewById(R.id.tvEditMessage).isShown());
        editor.setText("Lunch at one?");
        AppRun.tap(window.findViewById(R.id.ivSend));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Lunch at one?")));
        assertTrue(AppRun.waitFor(() -> nora.received("message-edited", "Lunch at one?") != null));
        assertTrue(stored("room-1", "Lunch at one?"));
        assertFalse(window.findViewById(R.id.tvEditMessage).isShown());

        // She replies to Nora's message: the reply preview shows it, the sent reply quotes it.
        assertTrue(messageOptions(window, messages, "Noon works for me."));
        tapOption(window, R.id.action_reply, StringResources.reply);
        TextView quoted = window.findViewById(R.id.tvReplyMessage);
        assertTrue(quoted.isShown() && quoted.getText().toString().equals("Noon works for me."));
        editor.setText("See you there.");
        AppRun.tap(window.findViewById(R.id.ivSend));
        assertTrue(AppRun.waitFor(() -> nora.received("new-message", "See you there.") != null));
        JsonObject quote = nora.received("new-message", "See you there.").getAsJsonObject("data").getAsJsonObject("quotedMessage");
        assertEquals("Noon works for me.", quote.get("message").getAsString());
        assertFalse(quoted.isShown());
        // The sent reply's row comes once the server has it: rowShowing is asked only then.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("See you there.")
                && AppRun.texts(rowShowing(messages, "See you there.")).contains("Nora Newcomer\nNoon works for me.")));

        // She deletes the edited message: its row says so, and so does the stand-in.
        assertTrue(messageOptions(window, messages, "Lunch at one?"));
        tapOption(window, R.id.action_delete, StringResources.delete);
        String deleted = window.getString(StringResources.chat_msg_delete_text);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains(deleted) && !AppRun.texts(messages).contains("Lunch at one?")));
        assertTrue(AppRun.waitFor(() -> nora.received("message-deleted", "msg-") != null));
        nora.close();

        // A link to a page of the hub: the editor shows its preview once loaded, the message sent
        // carries it and its row shows the page's title and site; an emptied editor shows none.
        String benefits = "Our benefits: " + AppRun.API + "/files/places/benefits.html";
        editor.setText(benefits);
        View typedPreview = window.findViewById(R.id.rlPreview);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(typedPreview).contains("Benefits")));
        AppRun.tap(window.findViewById(R.id.ivSend));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains(benefits)
                && AppRun.texts(rowShowing(messages, benefits)).containsAll(List.of("Benefits", "apiv2.qa-platform.example"))));
        assertTrue(AppRun.texts(typedPreview).isEmpty());
        assertTrue(AppRun.waitFor(() -> storedPreview("room-1", benefits) != null));
        assertEquals("Benefits", storedPreview("room-1", benefits).get("title").getAsString());

        // A link in a message shows as a link, and a tap on it opens it.
        editor.setText("The menu: https://acme.example/menu");
        AppRun.tap(window.findViewById(R.id.ivSend));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("The menu: https://acme.example/menu")));
        TextView linked = rowShowing(messages, "The menu: https://acme.example/menu").findViewById(R.id.tvMessage);
        tapLink(linked, "https://acme.example/menu");
        Activity page = AppRun.next(window);
        assertEquals(com.cybenex.common.activities.WebViewActivity.class, page.getClass());
        assertEquals("https://acme.example/menu", page.getIntent().getStringExtra("extra_url"));

        // She deletes her last message: the chat list's row shows it deleted, as the window does;
        // her window, opened again, shows Nora's edit.
        assertTrue(messageOptions(window, messages, "The menu: https://acme.example/menu"));
        tapOption(window, R.id.action_delete, StringResources.delete);
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(messages).contains("The menu: https://acme.example/menu")));
        assertTrue(AppRun.texts(chats).toString(), AppRun.waitFor(() -> AppRun.texts(rowShowing(chats, "Nora Newcomer")).contains("You: " + deleted)));
        RecyclerView reopened = openRow(dashboard, chats, "Nora Newcomer").findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(reopened).contains("Welcome aboard, Ada!")));
        assertFalse(AppRun.texts(reopened).contains("Welcome to the hub, Ada!"));
        // Her deleted messages stay deleted once the window has its history again.
        for (int second = 0; second < 3; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(AppRun.texts(reopened).toString(), Collections.frequency(AppRun.texts(reopened), deleted) >= 2);
        assertFalse(AppRun.texts(reopened).contains("Lunch at one?"));
    }

    /**
     * Long-presses the message's row once the server's id has reached it, closes the reactions
     * offered and tells whether the options bar shows.
     */
    static boolean messageOptions(Activity window, RecyclerView messages, String text) {
        AppRun.layOut(messages);
        rowShowing(messages, text).performLongClick();
        AppRun.idle();
        if (window.findViewById(R.id.action_reply) == null || !window.findViewById(R.id.action_reply).isShown()) {
            return false;
        }
        ShadowDialog.getLatestDialog().cancel();
        AppRun.idle();
        return true;
    }

    /**
     * Taps an item of the message options bar: where it shows in the bar, or else in the list
     * that the bar's overflow button opens.
     */
    static void tapOption(Activity window, int itemId, int title) throws Exception {
        View item = window.findViewById(itemId);
        if (item != null) {
            AppRun.tap(item);
            return;
        }
        AppRun.tap(overflowButton(window.getWindow().getDecorView()));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.layOut(popup);
        ListView list = popup instanceof ListView ? (ListView) popup : (ListView) ((ViewGroup) popup).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(window.getString(title))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("No option " + window.getString(title) + ": " + AppRun.texts(list));
    }

    /** The first shown overflow button (the bar's "more options") under root. */
    static View overflowButton(View root) {
        if (root.isShown() && root.getClass().getSimpleName().equals("OverflowMenuButton")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = overflowButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text view where its link shows, as a finger on it would. */
    static void tapLink(TextView view, String link) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertTrue("No link in " + text, spans.length > 0);
        int start = text.toString().indexOf(link) + 1;
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        float x = layout.getPrimaryHorizontal(start) + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /**
     * The add-media button of a chat window: Images on the picker's sheet; the picture of the
     * device's album, ticked in its grid, previewed and captioned, is sent as an image message,
     * its file uploaded (HEChatMediaUploadService, run as the job scheduler would) and the message
     * sent to the other member with the served address and the caption; the chat opened again
     * shows it with its caption. A video of the album, picked alone under Video, is sent with its
     * thumbnail the same way, and shows in the window, opened again too, whose Media screen opens
     * it in the video viewer.
     */
    @Test
    @Config(shadows = KeptWorkJobScheduler.class)
    public void imagePickedInTheWindowIsUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shot = MediaPickerJobTest.putPhoto("Docks", "dock4-seal.png");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Nora Newcomer")));
        Activity window = openRow(dashboard, chats, "Nora Newcomer");
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Welcome to the hub, Ada!")));

        // The user ticks the picture, previews it, captions it and sends it.
        SelectedListActivity preview = previewAll(openAlbum(window, window.getString(StringResources.images_title), 1));
        String caption = "Y2 caption: dock door 4 seal torn at the bottom";
        ((TextView) preview.findViewById(R.id.etComment)).setText(caption);
        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_done, 0);
        assertTrue(AppRun.waitFor(preview::isFinishing));

        Intent[] upload = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (upload[0] = KeptWorkJobScheduler.workOf(HEChatMediaUploadService.class)) != null));
        Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(upload[0]);
        assertTrue(AppRun.waitFor(() -> rows("chatFiles").size() == 1));
        JsonObject file = rows("chatFiles").get(0).getAsJsonObject();
        assertEquals("1-dock4-seal.png", file.get("name").getAsString());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(shot.toPath()), Base64.getDecoder().decode(file.get("bytes").getAsString())));
        String served = "https://apiv2.qa-platform.example/files/chat/1-dock4-seal.png";
        assertTrue(AppRun.waitFor(() -> storedOfType("room-1", "image").contains(served)));
        assertTrue(AppRun.waitFor(() -> nora.received("new-message", served) != null));
        assertEquals(caption, nora.received("new-message", served).getAsJsonObject("data").get("rawCaption").getAsString());
        nora.close();
        assertTrue(AppRun.waitFor(() -> newestMediaShown(messages, served)));
        // The row shows the image, not its address as text.
        assertTrue(AppRun.texts(messages).toString(), AppRun.texts(messages).stream().noneMatch(text -> text.contains(served)));

        // A link follows; the toolbar's media item shows the image under Media and the link under Links.
        String link = "https://wiki.acme.example/launch-notes";
        ((TextView) window.findViewById(R.id.etComment)).setText("Notes are at " + link);
        AppRun.clickText(window.getWindow().getDecorView(), "Send");
        assertTrue(AppRun.waitFor(() -> storedOfType("room-1", "text").contains(link)));
        ((Toolbar) window.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.action_media, 0);
        ChatMediaActivity shared = AppRun.next(ChatMediaActivity.class);
        ChatEventHandler.getInstance(shared).onReconnecting();
        AppRun.idle();
        assertTrue(AppRun.texts(shared).toString(), AppRun.texts(shared).contains(shared.getString(StringResources.reconnecting)));
        // The tile has its height once its image has loaded: the user waits for the image, then taps.
        ImageView[] image = new ImageView[1];
        assertTrue(AppRun.waitFor(() -> (image[0] = shared.findViewById(R.id.imgMedia)) != null
                && image[0].getDrawable() != null && image[0].isShown() && image[0].getHeight() > 0));
        View tile = image[0];
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(tile);
        Intent[] viewer = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (viewer[0] = shadowOf(app).getNextStartedActivity()) != null));
        ArrayList<MediaData> shown = viewer[0].getParcelableArrayListExtra("extra_param_result_key");
        assertEquals(served, shown.get(0).getMediaUrl());
        ((TabLayout) shared.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertTrue(AppRun.texts(shared).toString(), AppRun.waitFor(() -> AppRun.texts(shared).contains(link)));
        // The toolbar's back, its chevron, leaves the Media screen.
        AppRun.tap(shared.findViewById(R.id.ivBack));
        assertTrue(AppRun.waitFor(shared::isFinishing));

        // Back, and the chat opened again from the list: the image's row, from the room's
        // history, shows the image and its caption.
        window.onBackPressed();
        assertTrue(AppRun.waitFor(window::isFinishing));
        Activity again = openRow(dashboard, chats, "Nora Newcomer");
        RecyclerView history = again.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> mediaShown(history, served)));
        assertTrue(AppRun.texts(history).toString(), AppRun.texts(history).contains(caption));

        // A video of the album (its first frame as the retriever gives it), picked alone under
        // Video and previewed ("00:03"), is sent with its thumbnail.
        File clip = onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "dock-walk.mp4", "video/mp4");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SelectedListActivity videoPreview = previewAll(openAlbum(again, again.getString(StringResources.video_title), 1));
        assertTrue(AppRun.texts(videoPreview).toString(), AppRun.texts(videoPreview).contains("00:03"));
        ChatMember noraAgain = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        KeptWorkJobScheduler.WORK.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) videoPreview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_done, 0);
        assertTrue(AppRun.waitFor(videoPreview::isFinishing));
        assertTrue(AppRun.waitFor(() -> (upload[0] = KeptWorkJobScheduler.workOf(HEChatMediaUploadService.class)) != null));
        Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(upload[0]);
        String video = "https://apiv2.qa-platform.example/files/chat/2-dock-walk.mp4";
        assertTrue(AppRun.waitFor(() -> storedOfType("room-1", "video").contains(video)));
        assertTrue(AppRun.waitFor(() -> noraAgain.received("new-message", video) != null));
        String thumbnail = noraAgain.received("new-message", video).getAsJsonObject("data").getAsJsonObject("attachment").get("thumbnail").getAsString();
        assertTrue(thumbnail, thumbnail.startsWith("https://apiv2.qa-platform.example/files/chat/3-"));
        noraAgain.close();
        RecyclerView shownAgain = again.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> newestMediaShown(shownAgain, video)));

        // Opened again, the chat shows the video's row; the Media screen's tile, the video's
        // thumbnail, opens it in the video viewer.
        again.onBackPressed();
        assertTrue(AppRun.waitFor(again::isFinishing));
        Activity third = openRow(dashboard, chats, "Nora Newcomer");
        assertTrue(AppRun.waitFor(() -> newestMediaShown(third.findViewById(R.id.rvChat), video)));
        ((Toolbar) third.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.action_media, 0);
        ChatMediaActivity sharedAgain = AppRun.next(ChatMediaActivity.class);
        assertTrue(AppRun.waitFor(() -> (image[0] = sharedAgain.findViewById(R.id.imgMedia)) != null
                && image[0].getDrawable() != null && image[0].isShown() && image[0].getHeight() > 0));
        View videoTile = image[0];
        while (!videoTile.hasOnClickListeners()) {
            videoTile = (View) videoTile.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(videoTile);
        assertTrue(AppRun.waitFor(() -> (viewer[0] = shadowOf(app).getNextStartedActivity()) != null));
        MediaData played = viewer[0].<MediaData>getParcelableArrayListExtra("extra_param_result_key").get(0);
        assertTrue(played.isVideo());
        assertEquals(video, played.getMediaUrl());

        // Under Gallery the picture and the video, picked together, are sent, the video with its
        // thumbnail; the grid shows the video's length.
        sharedAgain.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView galleryGrid = openAlbum(third, "Gallery", 2);
        assertTrue(AppRun.texts(galleryGrid).toString(), AppRun.texts(galleryGrid).contains("00:03"));
        SelectedListActivity both = previewAll(galleryGrid);
        KeptWorkJobScheduler.WORK.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) both.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_done, 0);
        // Each message's upload once (the windows left before, not destroyed here, queue it too).
        java.util.Set<String> uploaded = new java.util.HashSet<>();
        assertTrue(AppRun.waitFor(() -> {
            for (Intent work : KeptWorkJobScheduler.WORK) {
                if (uploaded.add(work.<MessageHistory>getParcelableExtra("extra_param_result_key").getLocalMessageId())) {
                    Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(work);
                }
            }
            return storedOfType("room-1", "image").split("\n").length == 2 && storedOfType("room-1", "video").split("\n").length == 2;
        }));
        for (JsonElement row : rows("chatMessages")) {
            JsonObject sent = row.getAsJsonObject();
            assertTrue(sent.toString(), !sent.get("type").getAsString().equals("video") || sent.get("thumbnail").getAsString().startsWith("https://"));
        }
    }

    /**
     * The add-media sheet's Audio and Documents: a song and a document of the device, each ticked
     * in its list of the media store, are uploaded and sent to the room; the other member gets
     * them and the window shows them. A voice note recorded with the editor's mic, and a GIF taken
     * in the GIF picker that the editor's GIF button shows, reach the room and the window too. The
     * chat opened again shows them from the room's history, and its voice note plays, as does one
     * that the other member sends.
     */
    @Test
    @Config(shadows = KeptWorkJobScheduler.class)
    public void audioAndDocumentOfTheDeviceAreSentToTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] type : new String[][] {{"mp3", "audio/mpeg"}, {"pdf", "application/pdf"}}) {
            if (!MimeTypeMap.getSingleton().hasExtension(type[0])) {
                shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
            }
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File song = onDevice(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MUSIC, "launch-jingle.mp3", "audio/mpeg");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        onDevice(MediaStore.Files.getContentUri("external"), Environment.DIRECTORY_DOCUMENTS, "launch-plan.pdf", "application/pdf");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Nora Newcomer")));
        Activity window = openRow(dashboard, chats, "Nora Newcomer");
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Welcome to the hub, Ada!")));
        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);

        String[][] picks = {{window.getString(StringResources.audio_title), "launch-jingle.mp3", "audio"},
                {window.getString(StringResources.document_title), "launch-plan.pdf", "document"}};
        for (String[] pick : picks) {
            int queued = KeptWorkJobScheduler.WORK.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (pick[2].equals("document")) {
                // The editor's attachment button opens the documents straight away.
                AppRun.clickText(window.findViewById(R.id.editor), "Document");
            } else {
                AppRun.clickText(window.findViewById(R.id.editor), "Attachment");
                View sheet = MediaPicker.pickerDialog.getWindow().getDecorView();
                assertTrue(AppRun.waitFor(() -> AppRun.texts(sheet).size() == 5));
                AppRun.clickText(sheet, pick[0]);
            }
            Activity picker = AppRun.next(window);
            RecyclerView list = picker.findViewById(R.id.recycler_view);
            assertTrue(AppRun.waitFor(() -> {
                AppRun.layOut(list);
                return list.getChildCount() == 1;
            }));
            AppRun.tap(list.getChildAt(0).findViewById(R.id.check_box));
            Toolbar bar = picker.findViewById(R.id.toolbar);
            if (!picker.isFinishing()) {
                bar.getMenu().performIdentifierAction(R.id.album_menu_done, 0);
            }
            assertTrue(AppRun.waitFor(picker::isFinishing));

            assertTrue(AppRun.waitFor(() -> KeptWorkJobScheduler.WORK.size() > queued));
            Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(KeptWorkJobScheduler.WORK.get(queued));
            String[] served = new String[1];
            assertTrue(AppRun.waitFor(() -> (served[0] = served(pick[1])) != null));
            assertTrue(AppRun.waitFor(() -> nora.received("new-message", served[0]) != null));
            assertEquals(pick[2], nora.received("new-message", served[0]).getAsJsonObject("data").get("type").getAsString());
            assertTrue(AppRun.waitFor(() -> newestMediaShown(messages, served[0])));
            assertTrue(AppRun.texts(messages).stream().noneMatch(text -> text.contains(served[0])));
        }
        // The document's row names the file, not its type, and no caption repeats the name.
        assertEquals("launch-plan.pdf", ((TextView) window.findViewById(R.id.tvDocName)).getText().toString());
        assertEquals(1, java.util.Collections.frequency(AppRun.texts(messages), "launch-plan.pdf"));

        // The editor's mic opens the recorder: a touch on the record button records (five seconds
        // by the device's clock), a second touch stops it and Done takes it; the voice note is
        // uploaded, reaches the room with its length and its row shows the length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(window.findViewById(R.id.editor), "Audio");
        Activity recorder = AppRun.next(window);
        View record = recorder.findViewById(ViewIds.ivRecordPause);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        int queued = KeptWorkJobScheduler.WORK.size();
        ((Toolbar) recorder.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
        assertTrue(AppRun.waitFor(() -> recorder.isFinishing() && KeptWorkJobScheduler.WORK.size() > queued));
        Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(KeptWorkJobScheduler.WORK.get(queued));
        assertTrue(AppRun.waitFor(() -> rows("chatFiles").size() == 3));
        String note = AppRun.API + "/files/chat/" + rows("chatFiles").get(2).getAsJsonObject().get("name").getAsString();
        assertTrue(note, note.matches(".*/3-recording_.*\\.mp3"));
        assertTrue(AppRun.waitFor(() -> nora.received("new-message", note + "?audioTime=5120") != null));
        assertTrue(AppRun.waitFor(() -> newestMediaShown(messages, note)));
        assertTrue(AppRun.texts(messages).toString(), AppRun.texts(messages).contains("00:05"));
        // The row's Play opens the player, which reads the served file's length; its Close, by
        // its word, closes it.
        View noteRow = AppRun.find(messages, view -> view instanceof AudioPlayerForChat && mediaShown(view, note));
        AppRun.clickText(noteRow, window.getString(R.string.play));
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(player.getWindow().getDecorView()).contains("00:05")));
        boolean playing = ((AudioPlayerDialog) player).isPlaying;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(player.getWindow().getDecorView(), window.getString(R.string.play_pause));
        assertEquals(!playing, ((AudioPlayerDialog) player).isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(player.getWindow().getDecorView(), window.getString(R.string.close));
        assertFalse(player.isShowing());
        assertFalse(((AudioPlayerDialog) player).isPlaying);

        // The editor's GIF button shows the GIF picker in the window; its Search takes a GIF of the
        // GIF service (its id and address), which reaches the room as a GIF message and its row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(window.findViewById(R.id.editor), "GIF");
        View gifs = window.findViewById(R.id.giphySelectionView);
        assertTrue(gifs.isShown());
        // Closed without a pick, and nothing sent: by the GIF button again, by Search's Cancel, by
        // Back, which leaves the window open.
        AppRun.clickText(window.findViewById(R.id.editor), "GIF");
        assertFalse(gifs.isShown());
        AppRun.clickText(window.findViewById(R.id.editor), "GIF");
        AppRun.clickText(gifs, window.getString(R.string.search));
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertFalse(gifs.isShown());
        AppRun.clickText(window.findViewById(R.id.editor), "GIF");
        window.onBackPressed();
        assertFalse(gifs.isShown());
        assertFalse(window.isFinishing());
        assertNull(nora.received("new-message", "giphy"));
        AppRun.clickText(window.findViewById(R.id.editor), "GIF");
        AppRun.clickText(gifs, window.getString(R.string.search));
        View pick = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String gif = "https://media.giphy.com/media/3o7TKSjRrfIPjeiVyM/giphy.gif";
        ((TextView) AppRun.find(pick, view -> view instanceof TextView && "GIF id".equals(String.valueOf(((TextView) view).getHint())))).setText("3o7TKSjRrfIPjeiVyM");
        ((TextView) AppRun.find(pick, view -> view instanceof TextView && "GIF link".equals(String.valueOf(((TextView) view).getHint())))).setText(gif);
        AppRun.clickText(pick, "OK");
        AppRun.clickText(pick, "OK");
        assertTrue(AppRun.waitFor(() -> nora.received("new-message", gif) != null));
        assertEquals("giphy", nora.received("new-message", gif).getAsJsonObject("data").get("type").getAsString());
        assertTrue(AppRun.waitFor(() -> newestMediaShown(messages, gif)));
        assertFalse(gifs.isShown());

        // Back, and the chat opened again from the list: the voice note's row, from the room's
        // history, shows its length, and its Play fetches the served file and opens the player;
        // the document's row names its file.
        window.onBackPressed();
        assertTrue(AppRun.waitFor(window::isFinishing));
        Activity again = openRow(dashboard, chats, "Nora Newcomer");
        RecyclerView history = again.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> newestMediaShown(history, gif)));
        assertTrue(AppRun.waitFor(() -> mediaShown(history, note + "?audioTime=5120")));
        AudioPlayerForChat noteAgain = (AudioPlayerForChat) AppRun.find(history,
                view -> view instanceof AudioPlayerForChat && mediaShown(view, note + "?audioTime=5120"));
        assertTrue(AppRun.texts(noteAgain).toString(), AppRun.texts(noteAgain).contains("00:05"));
        assertTrue(AppRun.waitFor(noteAgain.playButton::isEnabled));
        assertTrue(AppRun.texts(history).contains("launch-plan.pdf"));
        String fetch = "GET /files/chat/" + note.substring(note.lastIndexOf('/') + 1);
        long fetched = fetches(fetch);
        AppRun.clickText(noteAgain, window.getString(R.string.play));
        Dialog playerAgain = ShadowDialog.getLatestDialog();
        assertTrue(playerAgain != player && playerAgain.isShowing());
        assertTrue(AppRun.waitFor(() -> fetches(fetch) > fetched));
        assertTrue(((AudioPlayerDialog) playerAgain).isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(playerAgain.getWindow().getDecorView(), window.getString(R.string.close));
        assertFalse(playerAgain.isShowing());
        assertFalse(((AudioPlayerDialog) playerAgain).isPlaying);

        // A voice note of 8 s that Nora sends arrives in the open window with its length, and plays.
        String sent = served("launch-jingle.mp3") + "?audioTime=8000";
        JsonObject voice = new JsonObject();
        voice.addProperty("roomId", "room-1");
        voice.addProperty("type", "audio");
        voice.addProperty("message", "app:///?audio=" + sent);
        voice.addProperty("localMessageId", "nora-voice-1");
        nora.emit("send-message", voice);
        assertTrue(AppRun.waitFor(() -> newestMediaShown(history, sent)));
        AudioPlayerForChat received = (AudioPlayerForChat) AppRun.find(history,
                view -> view instanceof AudioPlayerForChat && mediaShown(view, sent));
        assertTrue(AppRun.texts(received).toString(), AppRun.texts(received).contains("00:08"));
        assertTrue(AppRun.waitFor(received.playButton::isEnabled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(received, window.getString(R.string.play));
        assertTrue(ShadowDialog.getLatestDialog() != playerAgain && ShadowDialog.getLatestDialog().isShowing());
        // Ada's chat list words Nora's voice note as the rows of this device's own sends do.
        assertTrue(AppRun.texts(chats).toString(), AppRun.waitFor(() -> AppRun.texts(chats).contains("Nora Newcomer: Audio")));
        // Ada's text answer is her row's last message.
        ((TextView) again.findViewById(R.id.etComment)).setText("bollard rust noted, paint crew Friday");
        AppRun.clickText(again.getWindow().getDecorView(), "Send");
        String answer = again.getString(StringResources.you_new) + " bollard rust noted, paint crew Friday";
        assertTrue(AppRun.texts(chats).toString(), AppRun.waitFor(() -> AppRun.texts(chats).contains(answer)));
        nora.close();
    }

    /** How many requests of this method and path the stand-in's log holds. */
    static long fetches(String request) {
        try {
            return Files.readAllLines(java.nio.file.Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log"))
                    .stream().filter(line -> line.contains(request)).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address at which the stand-in serves the chat file uploaded under this name, or null. */
    static String served(String fileName) {
        for (JsonElement row : rows("chatFiles")) {
            String name = row.getAsJsonObject().get("name").getAsString();
            if (name.endsWith("-" + fileName)) {
                return AppRun.API + "/files/chat/" + name;
            }
        }
        return null;
    }

    /** Puts a small file on the device, in a public folder and in the media store's table. */
    static File onDevice(android.net.Uri table, String folder, String name, String mimeType) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.writeString(file.toPath(), "Acme " + name);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        row.put(MediaStore.Audio.Media.ARTIST, "Acme Choir");
        row.put(MediaStore.Audio.Media.ALBUM, "Launch");
        row.put(MediaStore.Audio.Media.DURATION, 3000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        return file;
    }

    /**
     * A long press on a message of a group's window: the reactions (a tap on one reacts), the
     * selection bar's pin (the pinned message shows under the header) and info (the members who
     * have read it).
     */
    @Test
    public void longPressedMessageIsReactedToPinnedAndItsReadersShown() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));
        Activity window = openRow(dashboard, chats, "Launch Team");
        RecyclerView messages = window.findViewById(R.id.rvChat);
        String kickOff = "Kick-off is at ten on Monday.";
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains(kickOff)));

        rowShowing(messages, kickOff).performLongClick();
        ListView reactions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        AppRun.layOut(reactions);
        int party = AppRun.texts(reactions).indexOf("\uD83E\uDD73");
        reactions.performItemClick(reactions.getChildAt(party), party, reactions.getItemIdAtPosition(party));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rowShowing(messages, kickOff)).contains("\uD83E\uDD73")));
        JsonObject stored = messageNamed("msg-3");
        assertEquals("\uD83E\uDD73", stored.getAsJsonArray("reactions").get(0).getAsJsonObject().get("reaction").getAsString());

        // A tap on the reactions lists who reacted; a tap on her own takes it back.
        AppRun.layOut(messages);
        AppRun.tap(rowShowing(messages, kickOff).findViewById(R.id.tvReactions));
        assertTrue(AppRun.waitFor(() -> ((ChatNewActivity) window).getSupportFragmentManager().findFragmentByTag("reacted_users") != null));
        androidx.fragment.app.DialogFragment reacted = (androidx.fragment.app.DialogFragment)
                ((ChatNewActivity) window).getSupportFragmentManager().findFragmentByTag("reacted_users");
        View sheet = reacted.requireDialog().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> { AppRun.layOut(sheet); return AppRun.texts(sheet).contains("Ada Admin"); }));
        AppRun.clickText(sheet, "Ada Admin");
        assertTrue(AppRun.waitFor(() -> messageNamed("msg-3").getAsJsonArray("reactions").size() == 0));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(rowShowing(messages, kickOff)).contains("\uD83E\uDD73")));

        // The reactions' add button opens the whole emoji choice.
        AppRun.layOut(messages);
        rowShowing(messages, kickOff).performLongClick();
        ListView offered = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        AppRun.layOut(offered);
        // The add button says its word, beside its art; the emoji cells show none of its art.
        View add = (View) AppRun.findText(offered, "Add reaction").getParent();
        assertNull(((TextView) offered.getChildAt(0).findViewById(R.id.reaction_image)).getBackground());
        int more = offered.getPositionForView(add);
        offered.performItemClick(add, more, offered.getItemIdAtPosition(more));
        AppRun.idle();
        androidx.fragment.app.DialogFragment emojis = (androidx.fragment.app.DialogFragment)
                ((ChatNewActivity) window).getSupportFragmentManager().findFragmentByTag("emoji_picker");
        assertTrue(emojis != null && emojis.requireDialog().isShowing());
        emojis.dismiss();

        // The toolbar's search marks the room's messages that hold the words; none found says so.
        AppRun.tap(window.findViewById(R.id.action_search));
        SearchView search = (SearchView) ((Toolbar) window.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("monday", true);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(messages);
            CharSequence text = ((TextView) rowShowing(messages, kickOff).findViewById(R.id.tvMessage)).getText();
            return text instanceof android.text.Spanned && ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.BackgroundColorSpan.class).length == 1;
        }));
        ShadowToast.reset();
        search.setQuery("holiday", true);
        String none = window.getString(StringResources.no_search_message_available_in_room);
        assertTrue(AppRun.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast())));
        search.setQuery("", false);
        ((Toolbar) window.findViewById(R.id.app_bar)).collapseActionView();

        // While the options bar shows, the pressed message's row shows picked; the bar ended (its
        // Copy), no row does, and every message still shows.
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, kickOff)));
        List<String> shown = AppRun.texts(messages);
        int picked = window.getColor(R.color.message_selection_bg);
        assertEquals(picked, ((android.graphics.drawable.ColorDrawable) rowShowing(messages, kickOff).getBackground()).getColor());
        tapOption(window, R.id.action_copy, R.string.copy);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(messages);
            return ((android.graphics.drawable.ColorDrawable) rowShowing(messages, kickOff).getBackground()).getColor() != picked;
        }));
        assertEquals(shown, AppRun.texts(messages));

        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, kickOff)));
        tapOption(window, R.id.action_pin, StringResources.pin_message);
        TextView pinned = window.findViewById(R.id.tvPinMsg);
        assertTrue(AppRun.waitFor(() -> pinned.isShown() && pinned.getText().toString().equals(kickOff)));
        assertTrue(messageNamed("msg-3").get("pinned").getAsBoolean());
        // A second long press offers to unpin it: the pinned line goes.
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, kickOff)));
        TextView unpin = window.findViewById(R.id.action_pin);
        if (unpin != null) {
            assertEquals(window.getString(R.string.un_pin_message), unpin.getText().toString());
        }
        tapOption(window, R.id.action_pin, R.string.un_pin_message);
        assertTrue(AppRun.waitFor(() -> !pinned.isShown()));
        assertFalse(messageNamed("msg-3").get("pinned").getAsBoolean());

        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        JsonObject read = new JsonObject();
        read.addProperty("roomId", "room-2");
        nora.emit("read-message", read);
        nora.close();
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, kickOff)));
        tapOption(window, R.id.action_info, StringResources.title_message_info);
        Activity info = AppRun.next(window);
        assertEquals(MessageInfoActivity.class, info.getClass());
        RecyclerView readers = info.findViewById(R.id.rvUserList);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(readers).toString().contains("Nora")));
    }

    /**
     * The chat list's new-group action: the user list's search finds the members to pick, the
     * new group's screen takes its name, and the group made shows in the chat list.
     */
    @Test
    public void groupCreatedFromTheChatListShowsInIt() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));
        AppRun.openMenuItem(dashboard, R.id.action_create_group);
        UserListActivity pick = AppRun.next(UserListActivity.class);
        assertTrue(AppRun.waitFor(() -> pick.findViewById(R.id.action_search) != null));
        // The picker tells how many members a group may have.
        assertEquals("Pick up to 300 People.", ((TextView) pick.findViewById(R.id.tvHint)).getText().toString());
        AppRun.tap(pick.findViewById(R.id.action_search));
        SearchView[] search = new SearchView[1];
        assertTrue(AppRun.waitFor(() -> (search[0] = (SearchView) AppRun.find(pick.getWindow().getDecorView(), view -> view instanceof SearchView && view.isShown())) != null));
        search[0].setQuery("newc", false);
        RecyclerView found = pick.findViewById(R.id.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1));
        // The results take the page under the search bar, where the list of people was.
        int[] results = new int[2];
        int[] page = new int[2];
        found.getLocationInWindow(results);
        pick.findViewById(R.id.framelayout_fragment_container).getLocationInWindow(page);
        assertEquals(page[1], results[1]);
        AppRun.clickText(found, "Nora Newcomer");
        // The picked person shows the round mark and her picture; a tap on her row unpicks her.
        UserListAdapter.UserViewHolder picked = (UserListAdapter.UserViewHolder) found.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, picked.selectedLayout.getVisibility());
        assertNotNull(picked.selectedLayout.getBackground());
        assertEquals("NN", picked.avatarView.initials);
        assertNotNull(picked.avatarView.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(picked.rowLayout);
        assertEquals(View.GONE, ((UserListAdapter.UserViewHolder) found.findViewHolderForAdapterPosition(0)).selectedLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(found, "Nora Newcomer");
        AppRun.clickText(pick.getWindow().getDecorView(), "Next");
        assertTrue(pick.isFinishing());
        shadowOf(dashboard).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        CreateGroupActivity create = AppRun.next(CreateGroupActivity.class);
        // The chat server's connection lost (the socket tells the app it reconnects), the screen
        // says so.
        ChatEventHandler.getInstance(create).onReconnecting();
        AppRun.idle();
        assertTrue(AppRun.texts(create).toString(), AppRun.texts(create).contains(create.getString(StringResources.reconnecting)));
        ((TextView) create.findViewById(R.id.etGroupName)).setText("Design Crew");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(((FloatingActionButton) create.findViewById(R.id.fabSave)).getDrawable());
        AppRun.clickText(create.getWindow().getDecorView(), "Save");
        DashboardActivity back = AppRun.next(DashboardActivity.class);
        RecyclerView list = openChatList(back);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("Design Crew")));
        JsonObject made = null;
        for (JsonElement room : rows("chatRooms")) {
            if (room.getAsJsonObject().get("name").toString().equals("\"Design Crew\"")) {
                made = room.getAsJsonObject();
            }
        }
        assertNotNull(made);
        assertEquals("[1,2]", made.get("members").toString());

        // Ada, its admin, deletes the group from its details once she confirms: it leaves her
        // list, Nora's socket is told to drop it, and the stand-in holds it no more.
        String roomId = made.get("roomId").getAsString();
        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        Activity window = openRow(back, list, "Design Crew");
        AppRun.tap(window.findViewById(R.id.tvUserName));
        Activity details = AppRun.next(window);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(details).contains("Delete group")));
        AppRun.clickText(details.getWindow().getDecorView(), "Delete group");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete group");
        assertTrue(AppRun.waitFor(details::isFinishing));
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(list).contains("Design Crew")));
        assertTrue(AppRun.waitFor(() -> nora.received("refresh-chat-list", roomId) != null));
        assertEquals(2, nora.received("refresh-chat-list", roomId).getAsJsonObject("data").get("type").getAsInt());
        assertNull(roomNamed(roomId));
        nora.close();
    }

    /** The row of the list that shows this text. */
    static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text + ": " + AppRun.texts(list));
    }

    /** The message the stand-in holds under this id. */
    static JsonObject messageNamed(String messageId) {
        for (JsonElement row : rows("chatMessages")) {
            if (row.getAsJsonObject().get("messageId").getAsString().equals(messageId)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The device's job scheduler, which keeps the work items of the jobs enqueued (the host's own
     * drops them), so that a run can hand a job's work to its service as the system would.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeptWorkJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> WORK = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }

        /** The work first enqueued for this service, or null. */
        static Intent workOf(Class<?> service) {
            return WORK.stream().filter(work -> work.getComponent().getClassName().equals(service.getName())).findFirst().orElse(null);
        }
    }

    /** Whether a row of the window shows a media message (image, audio, document) of the served file. */
    /**
     * The user swipes down to the newest message (the list is laid out from the bottom, the newest
     * first) and looks whether its row shows the media at this address.
     */
    static boolean newestMediaShown(RecyclerView messages, String url) {
        messages.scrollToPosition(0);
        AppRun.layOut(messages);
        return mediaShown(messages, url);
    }

    static boolean mediaShown(View view, String url) {
        try {
            MessageHistory shown = view instanceof ImageViewForChat ? ((ImageViewForChat) view).getMessageHistory()
                    : view instanceof AudioPlayerForChat ? ((AudioPlayerForChat) view).getMessageHistory()
                    : view instanceof DocViewForChat ? ((DocViewForChat) view).getMessageHistory() : null;
            if (shown != null && view.isShown()) {
                return url.equals(shown.getAttachment().getUrl());
            }
        } catch (Exception e) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (mediaShown(((ViewGroup) view).getChildAt(i), url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the room's stored messages of this type, as the stand-in holds them. */
    /** Attachment, then the sheet's choice: the album opens and lists this many files. */
    static RecyclerView openAlbum(Activity window, String choice, int files) throws Exception {
        AppRun.clickText(window.findViewById(R.id.editor), "Attachment");
        View sheet = MediaPicker.pickerDialog.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(sheet).size() == 5));
        AppRun.clickText(sheet, choice);
        RecyclerView grid = AppRun.next(AlbumActivity.class).findViewById(ViewIds.recycler_view);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(grid);
            return grid.getChildCount() == files;
        }));
        return grid;
    }

    /**
     * Ticks every file of the album's grid, looks at the pick a moment (the picker's buttons
     * ignore taps within half a second) and previews it.
     */
    static SelectedListActivity previewAll(RecyclerView grid) throws Exception {
        for (int i = 0; i < grid.getChildCount(); i++) {
            AppRun.tap(grid.getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(grid.getRootView().findViewById(ViewIds.btn_preview));
        return AppRun.next(SelectedListActivity.class);
    }

    static String storedOfType(String roomId, String type) {
        StringBuilder texts = new StringBuilder();
        for (JsonElement row : rows("chatMessages")) {
            JsonObject message = row.getAsJsonObject();
            if (message.get("roomId").getAsString().equals(roomId) && message.get("type").getAsString().equals(type)) {
                texts.append(message.get("message").getAsString()).append('\n');
            }
        }
        return texts.toString();
    }

    @Test
    public void newChatPickedOnTheShareScreenOpensTheRoom() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        openChatList(dashboard);
        AppRun.clickText(dashboard.getWindow().getDecorView(), "New message");
        Activity share = AppRun.next(dashboard);
        assertEquals(InternalShareActivity.class, share.getClass());
        // Each search's answer lands when it comes, so each step waits for the answer to the one
        // before it: the opening list (all people and groups), then the people named "nora".
        RecyclerView people = share.findViewById(R.id.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(people, "Launch Team") != null));
        // Nothing is picked yet: no row shows the picked tick.
        for (int i = 0; i < people.getChildCount(); i++) {
            assertFalse(people.getChildAt(i).findViewById(R.id.ivSelectionIndicator).isShown());
        }
        ((TextView) share.findViewById(R.id.etSearch)).setText("nora");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") != null
                && AppRun.findText(people, "Launch Team") == null));
        ((TextView) share.findViewById(R.id.etSearch)).setText("zebra");
        assertTrue(AppRun.texts(people).toString(), AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") == null));
        ((TextView) share.findViewById(R.id.etSearch)).setText("nora");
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
        // A row's click (a keyboard's or TalkBack's activation) opens its chat, as its touch does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(rowShowing(chats, "Launch Team"), "Launch Team");
        assertEquals(ChatNewActivity.class, AppRun.next(dashboard).getClass());
        AppRun.openMenuItem(dashboard, R.id.action_search);
        Activity search = AppRun.next(dashboard);
        assertEquals(ChatListingGlobalSearchActivity.class, search.getClass());

        ((TextView) search.findViewById(R.id.etSearch)).setText("kick-off");
        RecyclerView found = search.findViewById(R.id.rvMessageList);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(found).toString().contains("Kick-off is at ten on Monday.")));
        assertTrue(AppRun.texts(found).contains("Launch Team"));
        // No person matches: the rooms give way to the empty list of people.
        View rooms = search.findViewById(R.id.rvChatList);
        assertTrue(AppRun.waitFor(() -> !rooms.isShown()));
        // The results stand right under the search bar.
        int[] bar = new int[2];
        int[] results = new int[2];
        search.findViewById(R.id.app_bar).getLocationInWindow(bar);
        found.getLocationInWindow(results);
        assertEquals(bar[1] + search.findViewById(R.id.app_bar).getHeight(), results[1]);

        ((TextView) search.findViewById(R.id.etSearch)).setText("nora");
        RecyclerView people = search.findViewById(R.id.rvSearchUserList);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") != null));
        ((TextView) search.findViewById(R.id.etSearch)).setText("zebra");
        assertTrue(AppRun.texts(people).toString(), AppRun.waitFor(() -> AppRun.findText(people, "Nora Newcomer") == null));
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

        // A long press on the row picks it; the bar's pin pins the chat for Ada.
        longPress(chats, rowShowing(chats, "Lunch Club"));
        AppRun.tap(dashboard.findViewById(R.id.action_pin));
        assertTrue(AppRun.waitFor(() -> "[1]".equals(String.valueOf(roomNamed(roomId).get("pinnedBy")))));
        // The pinned chat (once the list holds it pinned), hidden through the bar, asks first;
        // once confirmed it leaves the list.
        app.chat.listing.ChatListingAdapter listed = (app.chat.listing.ChatListingAdapter) chats.getAdapter();
        assertTrue(AppRun.waitFor(() -> listed.getChatItem(chats.getChildAdapterPosition(rowShowing(chats, "Lunch Club"))).isPinned()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        longPress(chats, rowShowing(chats, "Lunch Club"));
        AppRun.tap(dashboard.findViewById(R.id.action_hide));
        AppRun.tap(((app.ui.CommonAlertDialog) ShadowDialog.getLatestDialog()).okButton);
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(chats).contains("Lunch Club")));
        assertEquals("[1]", roomNamed(roomId).get("hiddenBy").toString());
    }

    /** Presses a row of the list with a finger and holds it past the long-press time. */
    static void longPress(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(finger(row, down, down, MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(finger(row, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP));
        AppRun.idle();
    }

    /** A touch screen's finger event at the middle of the row. */
    static MotionEvent finger(View row, long down, long at, int action) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.id = 0;
        pointer.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords place = new MotionEvent.PointerCoords();
        place.x = row.getLeft() + row.getWidth() / 2f;
        place.y = row.getTop() + row.getHeight() / 2f;
        place.pressure = 1;
        place.size = 1;
        return MotionEvent.obtain(down, at, action, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {place}, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void groupWindowOpensTheGroupsDetails() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView chats = openChatList(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Team")));
        Activity window = openRow(dashboard, chats, "Launch Team");
        RecyclerView messages = window.findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains("Kick-off is at ten on Monday.")));
        // Nora types in the group, then stops: the header says so, then no more.
        ChatMember nora = ChatMember.connect(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        JsonObject room = new JsonObject();
        room.addProperty("roomId", "room-2");
        nora.emit("type-start", room);
        Toolbar header = window.findViewById(R.id.app_bar);
        assertTrue(AppRun.waitFor(() -> ("Nora" + window.getString(StringResources.is_typing)).equals(String.valueOf(header.getSubtitle()))));
        nora.emit("type-end", room);
        assertTrue(AppRun.waitFor(() -> String.valueOf(header.getSubtitle()).isEmpty()));
        nora.close();

        // Ada mentions Nora: after @ her name is suggested and picked; the row shows the message
        // as the editor did, her name in it, and the stand-in holds the mention as @{2}.
        TextView editor = window.findViewById(R.id.etComment);
        editor.requestFocus();
        editor.getEditableText().insert(editor.getSelectionStart(), "Welcome @Nor");
        ListView[] suggested = new ListView[1];
        assertTrue(AppRun.waitFor(() -> {
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            View content = popup.getContentView();
            suggested[0] = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
            AppRun.layOut(suggested[0]);
            return AppRun.findText(suggested[0], "Nora Newcomer") != null;
        }));
        View suggestion = AppRun.findText(suggested[0], "Nora Newcomer");
        while (suggestion.getParent() != suggested[0]) {
            suggestion = (View) suggestion.getParent();
        }
        int at = suggested[0].indexOfChild(suggestion);
        suggested[0].performItemClick(suggestion, at, suggested[0].getItemIdAtPosition(at));
        AppRun.idle();
        editor.getEditableText().insert(editor.getSelectionStart(), "to the launch.");
        AppRun.tap(window.findViewById(R.id.ivSend));
        String welcome = "Welcome Nora Newcomer to the launch.";
        assertTrue(AppRun.texts(messages).toString(), AppRun.waitFor(() -> AppRun.texts(messages).contains(welcome)));
        assertTrue(AppRun.waitFor(() -> rows("chatMessages").toString().contains("Welcome @{2} to the launch.")));
        assertTrue(AppRun.texts(messages).stream().noneMatch(text -> text.contains("@{")));
        // Edited, the message keeps its mention: the editor shows her name, the edit sends @{2}.
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, welcome)));
        tapOption(window, R.id.action_edit, StringResources.edit);
        assertEquals(welcome, editor.getText().toString());
        editor.getEditableText().append(" Say hi!");
        AppRun.tap(window.findViewById(R.id.ivSend));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(messages).contains(welcome + " Say hi!")));
        assertTrue(AppRun.waitFor(() -> rows("chatMessages").toString().contains("Welcome @{2} to the launch. Say hi!")));

        // The kick-off forwarded to Nora's chat: the chats to pick, hers picked (its row marked).
        assertTrue(AppRun.waitFor(() -> messageOptions(window, messages, "Kick-off is at ten on Monday.")));
        tapOption(window, R.id.action_forward, R.string.action_forward);
        Activity forward = AppRun.next(window);
        RecyclerView chatsToPick = forward.findViewById(R.id.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(chatsToPick, "Nora Newcomer") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(chatsToPick, "Nora Newcomer");
        View picked = (View) AppRun.findText(chatsToPick, "Nora Newcomer").getParent().getParent();
        assertTrue(picked.findViewById(R.id.ivSelectionIndicator).isShown());
        AppRun.clickText(forward.getWindow().getDecorView(), "Forward");
        assertTrue(AppRun.waitFor(() -> {
            try {
                return stored("room-1", "Kick-off is at ten on Monday.");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // The copy shows in Nora's chat, and the original stays in the group.
        RecyclerView noraChat = openRow(dashboard, chats, "Nora Newcomer").findViewById(R.id.rvChat);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(noraChat).contains("Kick-off is at ten on Monday.")));
        assertTrue(AppRun.texts(messages).contains("Kick-off is at ten on Monday."));

        AppRun.tap(window.findViewById(R.id.tvUserName));
        Activity details = AppRun.next(window);
        assertEquals(GroupDetailsActivity.class, details.getClass());
        ChatEventHandler.getInstance(details).onReconnecting();
        AppRun.idle();
        assertTrue(AppRun.texts(details).toString(), AppRun.texts(details).contains(details.getString(StringResources.reconnecting)));
        RecyclerView participants = details.findViewById(R.id.rvParticipants);
        assertTrue(AppRun.waitFor(() -> participants.getAdapter() != null && participants.getAdapter().getItemCount() == 2));
        assertTrue(AppRun.texts(details).contains("Launch Team"));
        assertTrue(AppRun.texts(participants).toString(), AppRun.texts(participants).contains("You"));
        // Both members show, one under another, each with its picture.
        assertTrue(AppRun.texts(participants).toString(), AppRun.texts(participants).contains("Nora Newcomer"));
        for (int i = 0; i < 2; i++) {
            View picture = participants.getChildAt(i).findViewById(R.id.ivUser);
            assertTrue(picture.getHeight() > 1 && picture.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        assertTrue(participants.getChildAt(1).getTop() >= participants.getChildAt(0).getBottom());

        // Ada, the group's admin, taps Nora's row and removes her, then adds her again from the
        // user list.
        AppRun.clickText(participants, "Nora Newcomer");
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View remove = AppRun.findText(options, "Remove from group");
        options.performItemClick(remove, options.indexOfChild(remove), 0);
        assertTrue(AppRun.waitFor(() -> participants.getAdapter().getItemCount() == 1));
        assertEquals("[1]", roomNamed("room-2").get("members").toString());
        AppRun.clickText(details.getWindow().getDecorView(), "Add participant");
        UserListActivity pick = AppRun.next(UserListActivity.class);
        assertTrue(AppRun.waitFor(() -> pick.findViewById(R.id.action_search) != null));
        AppRun.tap(pick.findViewById(R.id.action_search));
        SearchView[] search = new SearchView[1];
        assertTrue(AppRun.waitFor(() -> (search[0] = (SearchView) AppRun.find(pick.getWindow().getDecorView(), view -> view instanceof SearchView && view.isShown())) != null));
        search[0].setQuery("newc", false);
        RecyclerView found = pick.findViewById(R.id.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(found, "Nora Newcomer") != null));
        AppRun.clickText(found, "Nora Newcomer");
        AppRun.clickText(pick.getWindow().getDecorView(), "Next");
        shadowOf(details).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppRun.waitFor(() -> AppRun.texts(participants).contains("Nora Newcomer")));
        assertEquals("[1,2]", roomNamed("room-2").get("members").toString());

        AppRun.clickText(details.getWindow().getDecorView(), "Edit group");
        Activity edit = AppRun.next(details);
        assertEquals(CreateGroupActivity.class, edit.getClass());
        TextView name = edit.findViewById(R.id.etGroupName);
        assertEquals("Launch Team", name.getText().toString());
        ShadowToast.reset();
        name.setText("Launch Team for the autumn season");
        AppRun.clickText(edit.getWindow().getDecorView(), "Save");
        AppRun.idle();
        assertTrue(ShadowToast.getLatestToast() != null && !edit.isFinishing());
        name.setText("Launch Crew");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.clickText(edit.getWindow().getDecorView(), "Save");
        assertTrue(AppRun.waitFor(edit::isFinishing));
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.idle();
        assertTrue(AppRun.texts(details).contains("Launch Crew"));
        assertEquals("Launch Crew", roomNamed("room-2").get("name").getAsString());
        // Her chat list shows the new name.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).contains("Launch Crew")));
        // Back in the group's window, stopped and resumed, its header reads the new name.
        AppRun.leaveAndReturn(window, Duration.ZERO);
        TextView windowName = window.findViewById(R.id.tvUserName);
        assertTrue(AppRun.waitFor(() -> "Launch Crew".equals(windowName.getText().toString())));

        // Ada leaves the group: the dashboard shows again and the group holds Nora alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(details.getWindow().getDecorView(), "Leave group");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave group");
        assertTrue(AppRun.waitFor(details::isFinishing));
        assertEquals("[2]", roomNamed("room-2").get("members").toString());
        // Her chat list no longer shows the group.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chats).stream().noneMatch(text -> text.startsWith("Launch"))));
    }

    /** The rows of a table of the stand-in, read while the app runs. */
    static JsonArray rows(String table) {
        try {
            return AppRun.table(table);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The room the stand-in holds under this id. */
    static JsonObject roomNamed(String roomId) {
        for (JsonElement row : rows("chatRooms")) {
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

    /** The link preview that the stand-in holds with the room's message of this text, or null. */
    static JsonObject storedPreview(String roomId, String text) {
        for (JsonElement row : rows("chatMessages")) {
            JsonObject message = row.getAsJsonObject();
            if (message.get("roomId").getAsString().equals(roomId) && message.get("message").getAsString().equals(text)
                    && message.has("urlPreview") && message.get("urlPreview").isJsonObject()) {
                return message.getAsJsonObject("urlPreview");
            }
        }
        return null;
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

    /**
     * A hub whose tab labels name the AI bot gets the bot's tab, last; the tab opens the bot's
     * page in its web view, under a header with the bot's title and the user's picture.
     */
    @Test
    public void botTabOpensTheBotPage() throws Exception {
        Activity keyScreen = AppRun.launch();
        JsonObject hub = AppRun.table("hubs").get(0).getAsJsonObject();
        JsonObject bot = new JsonObject();
        bot.addProperty("label", "Ask Acme");
        hub.getAsJsonObject("appUi").getAsJsonArray("appUILabelLangs").get(0).getAsJsonObject()
                .getAsJsonObject("mainTabs").add("aiBot", bot);
        AppRun.standIn("PUT", "/standins/table/hubs/" + hub.get("id").getAsInt(), hub.toString());
        Activity login = AppRun.enterKey((EnterKeyScreenActivity) keyScreen, AppRun.KEY);
        AppRun.clickText(login.getWindow().getDecorView(), "Sign in");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signIn((LoginActivity) AppRun.next(login),
                AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.waitFor(() -> AppRun.texts(dashboard.bottomNavigation).contains("Ask Acme"));
        List<String> tabs = AppRun.tabTitles(dashboard);
        assertEquals(tabs.toString(), "Ask Acme", tabs.get(tabs.size() - 1));

        ChatbotWebFragment botTab = (ChatbotWebFragment) AppRun.openTab(dashboard, "Ask Acme");
        WebView page = botTab.webView;
        AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(botTab.chatbotUrl));
        View header = botTab.requireView().findViewById(ViewIds.app_bar);
        String title = botTab.getString(StringResources.menu_title_aibot);
        AppRun.waitFor(() -> AppRun.texts(header).contains(title));
        assertTrue(AppRun.texts(header).toString(), AppRun.texts(header).contains(title));
        assertEquals(View.VISIBLE, header.findViewById(ViewIds.ivToolbarUser).getVisibility());
    }
}
