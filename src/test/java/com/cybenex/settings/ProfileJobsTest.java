package com.cybenex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.settings.activities.EditProfileActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import media.MediaPickerJobTest;

/** The profile shown and edited, and the language, reached from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** The admin's name in the drawer opens the profile: its attributes, choices by label. */
    static Activity ownProfile(DashboardActivity dashboard) throws Exception {
        return ProfileRun.drawerScreen(dashboard, "Ada Admin", "Operations");
    }

    /**
     * The own profile shows the stored attributes; the edit screen (toolbar's edit) changes a text
     * field, a dropdown, the user groups (the hub's, from the server) and the picture (picked from
     * the album); done uploads the picture and stores them (the title goes encrypted with the hub's
     * key) and the profile shows them.
     */
    @Test
    public void profileShownAndEdited() throws Exception {
        Activity profile = ownProfile(ProfileRun.dashboard());
        assertTrue(AppRun.texts(profile).containsAll(List.of("Communications lead", "admin@acme.example", "Operations", "Chess")));
        // No barcode tile, which the code never shows nor handles, and no switch by the attributes.
        assertFalse(AppRun.texts(profile).contains(profile.getString(StringResources.barcode_preview)));
        RecyclerView rows = profile.findViewById(ViewIds.rvUserDetails);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(rows.getChildAt(i).findViewById(ViewIds.supervisorSwitch).isShown());
        }

        Toolbar toolbar = profile.findViewById(ViewIds.toolbar);
        // The toolbar's Edit and Share draw light on the hub-coloured bar, as its title does.
        for (int item : new int[] {ViewIds.action_edit_profile, ViewIds.action_internal_share_profile}) {
            PorterDuffColorFilter tint = (PorterDuffColorFilter) toolbar.getMenu().findItem(item).getIcon().getColorFilter();
            assertTrue(ColorUtils.calculateLuminance(tint.getColor()) > 0.8);
        }
        toolbar.getMenu().performIdentifierAction(ViewIds.action_edit_profile, 0);
        Activity edit = AppRun.next(profile);
        View list = edit.findViewById(ViewIds.rvEditProfile);
        AppRun.waitFor(() -> editShowing(list, "Communications lead") != null);
        editShowing(list, "Communications lead").setText("Chief of Operations");

        AppRun.clickText(list, "Team");
        Activity picker = AppRun.next(edit);
        AppRun.clickText(picker.findViewById(ViewIds.rvDropDown), "Sales");
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();

        AppRun.clickText(list, "User groups");
        Activity groups = AppRun.next(edit);
        // The hub's groups come from the server beside the two that the field carries.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(groups).contains("Night shift")));
        AppRun.clickText(groups.findViewById(ViewIds.rvUserGroups), "Night shift");
        AppRun.openMenuItem(groups, ViewIds.action_done);
        shadowOf(edit).receiveResult(groups.getIntent(), shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        AppRun.idle();

        // A picture for the profile, picked from the album.
        MediaPickerJobTest.putPhoto("Team", "ada-portrait.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(edit.getWindow().getDecorView(), "Add photo");
        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1));
        AppRun.tap(grid.getChildAt(0));
        assertTrue(AppRun.waitFor(album::isFinishing));

        AppRun.openMenuItem(edit, ViewIds.action_done);
        AppRun.waitFor(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.waitFor(() -> AppRun.texts(profile).contains("Sales"));
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).containsAll(List.of("Chief of Operations", "Sales", "User groups", "Night shift")));
        JsonObject admin = AppRun.table("users").get(0).getAsJsonObject();
        // The picked picture went to its upload address, and the profile holds it.
        JsonObject picture = AppRun.table("surveyMedia").get(0).getAsJsonObject();
        assertTrue(picture.get("size").getAsInt() > 0);
        assertTrue(admin.get("imageUrl").getAsString(), admin.get("imageUrl").getAsString().endsWith("/files/surveys/" + picture.get("key").getAsString()));
        assertEquals("Chief of Operations", admin.get("title").getAsString());
        JsonObject values = admin.getAsJsonObject("attributeValues");
        assertEquals(53, values.get("team").getAsInt());
        assertEquals(83, values.get("usergroup").getAsInt());
        // Edit profile, opened again, shows the group picked.
        toolbar.getMenu().performIdentifierAction(ViewIds.action_edit_profile, 0);
        View again = AppRun.next(profile).findViewById(ViewIds.rvEditProfile);
        AppRun.waitFor(() -> AppRun.findText(again, "Night shift") != null);
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).contains("Night shift"));
    }

    /**
     * The edit screen shows the values the profile holds (the team and interests picked, the home
     * address); the title alone changed and done, the profile still shows the untouched team and
     * interests, and the stand-in holds no emptied team.
     */
    @Test
    public void editKeepsUntouchedValues() throws Exception {
        Activity profile = ownProfile(ProfileRun.dashboard());
        Toolbar toolbar = profile.findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_edit_profile, 0);
        Activity edit = AppRun.next(profile);
        View list = edit.findViewById(ViewIds.rvEditProfile);
        AppRun.waitFor(() -> editShowing(list, "Communications lead") != null);
        // The profile has loaded: no loader stands over the edit screen.
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        AppRun.layOut(list);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).containsAll(List.of("Operations", "Chess",
                "12 Harbour Road, Floor 3, Springfield, Oregon, 97477, United States")));
        // The interests row's text is built from the stored choices, as the edit screen reads them.
        assertEquals("Chess", ((EditProfileActivity) edit).attributes.stream()
                .filter(attribute -> "interests".equals(attribute.getAttributeName())).findFirst().get().getText());

        editShowing(list, "Communications lead").setText("Head of Communications");
        AppRun.openMenuItem(edit, ViewIds.action_done);
        AppRun.waitFor(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.waitFor(() -> AppRun.texts(profile).contains("Head of Communications"));
        assertTrue(AppRun.texts(profile).containsAll(List.of("Operations", "Chess")));
        JsonObject values = AppRun.table("users").get(0).getAsJsonObject().getAsJsonObject("attributeValues");
        assertTrue(values.toString(), !values.has("team") || values.get("team").getAsInt() == 51);
    }

    /**
     * The edit screen's manager opens the user picker; its search for "Nora" lists her, she is
     * picked and done and the profile's done store her as the manager; the profile shows her name
     * under Manager, which opens her profile, whose picture opens full screen.
     */
    @Test
    public void managerPickedAndPictureShown() throws Exception {
        Activity profile = ownProfile(ProfileRun.dashboard());
        Toolbar toolbar = profile.findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_edit_profile, 0);
        Activity edit = AppRun.next(profile);
        View list = edit.findViewById(ViewIds.rvEditProfile);
        AppRun.waitFor(() -> AppRun.findText(list, "Manager") != null);
        AppRun.clickText(list, "Manager");
        Activity picker = AppRun.next(edit);
        AppRun.search(picker, "Nora");
        View found = picker.findViewById(ViewIds.rvUserSearch);
        AppRun.waitFor(() -> {
            AppRun.layOut(found);
            return AppRun.texts(found).contains("Nora Newcomer");
        });
        assertTrue(AppRun.texts(found).toString(), AppRun.texts(found).contains("Nora Newcomer") && !AppRun.texts(found).contains("Ada Admin"));
        AppRun.clickText(found, "Nora Newcomer");
        AppRun.clickText(picker.getWindow().getDecorView(), picker.getString(StringResources.done));
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();

        AppRun.openMenuItem(edit, ViewIds.action_done);
        AppRun.waitFor(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.waitFor(() -> AppRun.texts(profile).contains("Nora Newcomer"));
        assertEquals(2, AppRun.table("users").get(0).getAsJsonObject().getAsJsonObject("attributeValues").get("manager").getAsInt());

        AppRun.clickText(profile.getWindow().getDecorView(), "Nora Newcomer");
        AppRun.waitFor(() -> AppRun.texts(profile).contains("new@acme.example"));
        Fragment colleague = null;
        for (Fragment shown : ((FragmentActivity) profile).getSupportFragmentManager().getFragments()) {
            colleague = shown instanceof ProfileFragment ? shown : colleague;
        }
        // A colleague's profile offers a message, in the hub's button colour.
        View message = colleague.requireView().findViewById(ViewIds.btnMessage);
        assertTrue(message.isShown() && ((TextView) message).getText().toString().equals("Message"));
        assertEquals(Color.parseColor("#1F4E79"), ((GradientDrawable) message.getBackground()).getColor().getDefaultColor());
        AppRun.tap(colleague.requireView().findViewById(ViewIds.ivProfileImage));
        Activity picture = AppRun.next(profile);
        assertEquals(DragToDismissActivity.class, picture.getClass());
        ArrayList<MediaData> media = picture.getIntent().getParcelableArrayListExtra(DragToDismissActivity.EXTRA_MEDIA);
        assertEquals(AppRun.API + "/files/profile/nora.png", media.get(0).getMediaUrl());
    }

    /** The text field under a view that holds this text, or null. */
    private static EditText editShowing(View view, String text) {
        return (EditText) AppRun.find(view, shown -> shown instanceof EditText && ((EditText) shown).getText().toString().equals(text));
    }

    /** The drawer's languages item: German picked, the user's language is stored and the dashboard's tabs follow. */
    @Test
    public void languageChanged() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, "Languages");
        // The dialog's Close, by its word, shuts it; the drawer opens it again.
        Dialog first = ShadowDialog.getLatestDialog();
        AppRun.clickText(first.getWindow().getDecorView(), "Close");
        assertFalse(first.isShowing());
        // The drawer has slid shut meanwhile; it opens again once it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.openDrawerItem(dashboard, "Languages");
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> AppRun.texts(dialog.getWindow().getDecorView()).contains("Deutsch"));
        AppRun.clickText(dialog.getWindow().getDecorView(), "Deutsch");

        DashboardActivity again = (DashboardActivity) AppRun.next(dashboard);
        assertEquals(List.of("Neuigkeiten", "Team", "Nachrichten", "Anerkennung", "Hinweise"), AppRun.tabTitles(again));
        assertEquals("de", AppRun.table("users").get(0).getAsJsonObject().get("langCode").getAsString());
    }

    /** A tap on a language's row asks the backend for that language once, not once more for the row. */
    @Test
    public void languageRowTapIsTakenOnce() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        long before = languageRequests();
        AppRun.openDrawerItem(dashboard, "Languages");
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> AppRun.texts(dialog.getWindow().getDecorView()).contains("Deutsch"));
        AppRun.clickText(dialog.getWindow().getDecorView(), "Deutsch");

        AppRun.next(DashboardActivity.class);
        Thread.sleep(1000);
        assertEquals(1, languageRequests() - before);
    }

    /** How many requests to switch the user to German the stand-in's log holds. */
    private static long languageRequests() throws IOException {
        return Files.readAllLines(Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log"))
                .stream().filter(line -> line.contains("PATCH /app/user/de ")).count();
    }

    /**
     * The drawer's refer-and-earn item shows the user's referral code from the hub's invitation,
     * whose share the backend's activity log then holds; the admin's entry (shown to admins only)
     * opens admin manage with its options: post story opens the story editor, auth displays the
     * hub's displays.
     */
    @Test
    public void referralCodeAndAdminManage() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, "Refer and earn");
        Activity referral = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(referral).toString().contains("ADA-4821"));
        assertTrue(AppRun.texts(referral).toString().contains("ADA-4821"));
        // Share offers the invitation to the share chooser, and the app's activity log tells the
        // backend of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(referral.getWindow().getDecorView(), "Share");
        Intent[] chooser = new Intent[1];
        AppRun.waitFor(() -> (chooser[0] = shadowOf(referral).getNextStartedActivity()) != null);
        assertTrue(((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("ADA-4821"));
        AppRun.waitFor(() -> logged("app-share") != null);
        assertEquals(1, logged("app-share").get("userId").getAsInt());

        View admin = dashboard.findViewById(ViewIds.rlAdminOption);
        assertEquals(View.VISIBLE, admin.getVisibility());
        AppRun.scrollTo(admin);
        AppRun.tap(admin);
        Activity manage = AppRun.next(dashboard);
        assertTrue(AppRun.texts(manage).containsAll(List.of("Post story", "Auth displays")));
        AppRun.clickText(manage.getWindow().getDecorView(), "Post story");
        assertEquals(HEPostStory.class, AppRun.next(manage).getClass());
        AppRun.clickText(manage.getWindow().getDecorView(), "Auth displays");
        Activity displays = AppRun.next(manage);
        AppRun.waitFor(() -> AppRun.texts(displays).contains("Warehouse Canteen"));
    }

    /**
     * The drawer's configure-notification item opens the notification settings, their general
     * switch on as the stand-in holds the user's permissions.
     */
    @Test
    public void notificationSettingsOpened() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, dashboard.getString(StringResources.configure_notification));
        Activity settings = AppRun.next(dashboard);
        AppRun.waitFor(() -> settings.findViewById(ViewIds.llMain) != null
                && settings.findViewById(ViewIds.llMain).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.texts(settings).containsAll(List.of(settings.getString(StringResources.title_configure_notification),
                settings.getString(StringResources.general_notification), settings.getString(StringResources.instant_messaging))));
        assertTrue(((CompoundButton) settings.findViewById(ViewIds.switch1)).isChecked());
    }

    /** Signed in, the app sends the device's time zone, which the stand-in stores on the user. */
    @Test
    public void timeZoneSent() throws Exception {
        ProfileRun.dashboard();
        AppRun.waitFor(() -> admin().has("timezone"));
        assertEquals(TimeZone.getDefault().getID(), admin().get("timezone").getAsString());
    }

    /** The stand-in's row of the app's activity log of this type, or null. */
    private static JsonObject logged(String activityType) {
        try {
            for (JsonElement row : AppRun.table("activityLog")) {
                if (row.getAsJsonObject().get("activityType").getAsString().equals(activityType)) {
                    return row.getAsJsonObject();
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The admin's row as the stand-in holds it. */
    private static JsonObject admin() {
        try {
            return AppRun.table("users").get(0).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The drawer's my-team item opens the team chart page the backend names in the app's web
     * view; the host runs no page, so the run stops at that load.
     */
    @Test
    public void myTeamChartLoaded() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, "My team");
        Activity team = AppRun.next(dashboard);
        WebView chart = team.findViewById(ViewIds.webView);
        AppRun.waitFor(() -> shadowOf(chart).getLastLoadedUrl() != null);
        assertEquals(AppRun.API + "/orgchart/1", shadowOf(chart).getLastLoadedUrl());
    }
}
