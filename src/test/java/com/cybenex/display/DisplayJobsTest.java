package com.cybenex.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.displayfilter.AuthenticateDialog;
import app.displayfilter.LocationInfoDialog;
import app.location.details.LocationDetailsFragment;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import shadows.play.ShadowGoogleMap;

/**
 * The hub's locations from the home tab's menu, listed, searched and opened; the hub's
 * signage displays from the dashboard's drawer: listed, and one created with its location
 * (searched in the picker, its details shown), time zone, setting and group. The lists of displays,
 * locations, settings and departments reload when pulled down.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayJobsTest {

    @Test
    public void displaysListedAndOneCreatedWithItsLocationSettingAndGroup() throws Exception {
        AppContentActivity screen = (AppContentActivity) PlacesSteps.openFromDrawer("Auth display");
        assertTrue(PlacesSteps.waitForText(screen, "Reception Screen"));
        assertTrue(AppRun.texts(screen).contains("Warehouse Canteen"));
        assertTrue(PlacesSteps.pullsToRefresh(screen.findViewById(ViewIds.segmentRecycle), "Reception Screen", "API POST /app/display/list "));

        AppRun.tap(screen.findViewById(ViewIds.extended_fab));
        AppRun.idle();
        ShadowToast.reset();
        AppRun.clickText(screen.getWindow().getDecorView(), "Create");
        AppRun.idle();
        assertEquals(screen.getString(StringResources.label_is_required, screen.getString(StringResources.name)), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(ViewIds.edtEnterDisplayName)).setText("Riverside Foyer");

        AppRun.tap(screen.findViewById(ViewIds.rl_location));
        Activity locations = pick(screen);
        assertTrue(PlacesSteps.waitForText(locations, "North Warehouse"));
        AppRun.clickText(locations.getWindow().getDecorView(), "Info");
        AppRun.idle();
        DialogFragment info = (DialogFragment) ((AppCompatActivity) locations).getSupportFragmentManager()
                .findFragmentByTag(LocationInfoDialog.class.getName());
        assertTrue(AppRun.texts(info.getView()).containsAll(java.util.List.of("Head Office", "Springfield, North")));
        AppRun.clickText(info.getView(), "Close");
        AppRun.idle();
        AppRun.search(locations, "river");
        // The nearby list hides as the search starts; its results come after.
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(locations).contains("North Warehouse")
                && AppRun.texts(locations).contains("Riverside Clinic")));
        View picker = locations.getWindow().getDecorView();
        AppRun.clickText(picker, "Riverside Clinic");
        // The pick shows as a chip under the list; its Remove, by its word, takes it back.
        assertTrue(AppRun.waitFor(() -> java.util.Collections.frequency(AppRun.texts(picker), "Riverside Clinic") == 2));
        AppRun.clickText(picker, locations.getString(R.string.remove));
        assertTrue(AppRun.waitFor(() -> java.util.Collections.frequency(AppRun.texts(picker), "Riverside Clinic") == 1));
        // The row ignores a tap within half a second of its last one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.clickText(picker, "Riverside Clinic");
        assertTrue(AppRun.waitFor(() -> java.util.Collections.frequency(AppRun.texts(picker), "Riverside Clinic") == 2));
        done(screen, locations);
        // Riverside Clinic has no time zone of its own: one is searched for and picked.
        AppRun.tap(screen.findViewById(ViewIds.rl_timezone));
        Activity zones = pick(screen);
        AppRun.search(zones, "tokyo");
        assertTrue(PlacesSteps.waitForText(zones, "Asia/Tokyo"));
        AppRun.clickText(zones.getWindow().getDecorView(), "Asia/Tokyo");
        // The pick is stored off the main thread; the user sees its mark, then taps Done.
        assertTrue(AppRun.waitFor(() -> AppRun.find(zones.getWindow().getDecorView(), view -> view.getId() == ViewIds.rlSelected && view.isShown()) != null));
        done(screen, zones);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(screen.findViewById(ViewIds.rl_timezone));
            return AppRun.texts(screen.findViewById(ViewIds.rl_timezone)).contains("Asia/Tokyo");
        }));

        AppRun.tap(screen.findViewById(ViewIds.rl_setting));
        Activity settings = pick(screen);
        assertTrue(PlacesSteps.waitForText(settings, "Standard feed"));
        assertTrue(PlacesSteps.pullsToRefresh(settings.findViewById(ViewIds.rvList), "Standard feed", "API POST /app/display/setting/list "));
        AppRun.clickText(settings.getWindow().getDecorView(), "Standard feed");
        done(screen, settings);

        AppRun.tap(screen.findViewById(ViewIds.rl_group));
        Activity groups = pick(screen);
        assertTrue(PlacesSteps.waitForText(groups, "Lobby"));
        AppRun.clickText(groups.getWindow().getDecorView(), "Lobby");
        // The picked group's row shows its mark: the round shape behind its tick.
        assertTrue(AppRun.waitFor(() -> {
            View mark = ((View) AppRun.findText(groups.getWindow().getDecorView(), "Lobby").getParent()).findViewById(ViewIds.rlSelected);
            return mark.getVisibility() == View.VISIBLE && mark.getBackground() != null;
        }));
        done(screen, groups);
        // With a group picked, the groups row's Add opens the picker again, the pick kept.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.clickText(screen.getWindow().getDecorView(), "Add");
        Activity more = pick(screen);
        assertTrue(PlacesSteps.waitForText(more, "Lobby"));
        done(screen, more);

        // A second tap on the same button passes its half-second guard against double taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.clickText(screen.getWindow().getDecorView(), "Create");
        String toast = screen.getString(StringResources.display_created_success);
        AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        JsonObject created = AppRun.table("displays").get(2).getAsJsonObject();
        assertEquals("Riverside Foyer", created.get("displayName").getAsString());
        assertEquals(3, created.get("locationId").getAsInt());
        assertEquals(1, created.get("hubDisplaySettingId").getAsInt());
        assertEquals("[1]", created.get("hubDisplayGroupIds").toString());
        assertEquals("Asia/Tokyo", created.get("timeZone").getAsString());
        assertTrue(PlacesSteps.waitForText(screen, "Riverside Foyer"));
    }

    /**
     * A display signs in with the code its signage device shows: no code and a wrong code are
     * refused in the dialog, the right one authenticates it and its info shows the device; a
     * disabled display is enabled first and then asks for its code.
     */
    @Test
    public void displaySignedInWithItsCodeAndADisabledOneEnabled() throws Exception {
        AppContentActivity screen = (AppContentActivity) PlacesSteps.openFromDrawer("Auth display");
        assertTrue(PlacesSteps.waitForText(screen, "Warehouse Canteen"));
        assertEquals(java.util.List.of("Reception Screen", "Login", "Info"), AppRun.texts(row(screen, "Reception Screen")));
        String enable = screen.getString(StringResources.enable_authenticate);
        assertEquals(java.util.List.of("Warehouse Canteen", enable, "Info"), AppRun.texts(row(screen, "Warehouse Canteen")));

        AppRun.clickText(row(screen, "Reception Screen"), "Login");
        View dialog = authDialog(screen);
        assertEquals(java.util.List.of("Login token", "Authenticate Reception Screen", "Cancel", "Authenticate"), AppRun.texts(dialog));
        AppRun.clickText(dialog, "Authenticate");
        AppRun.idle();
        assertTrue(AppRun.texts(dialog).contains(screen.getString(StringResources.enter_login_code)));
        authenticate(dialog, "ZZ9999");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(dialog).contains(screen.getString(StringResources.invalid_token))));
        assertEquals("NOT_AUTHENTICATED", AppRun.table("displays").get(0).getAsJsonObject().get("status").getAsString());
        // Only spaces are no code either: the prompt comes back.
        authenticate(dialog, "   ");
        AppRun.idle();
        assertTrue(AppRun.texts(dialog).contains(screen.getString(StringResources.enter_login_code)));
        authenticate(dialog, "rx4k82");
        assertTrue(AppRun.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(AuthenticateDialog.class.getName()) == null));
        JsonObject signedIn = AppRun.table("displays").get(0).getAsJsonObject();
        assertEquals("AUTHENTICATED", signedIn.get("status").getAsString());
        assertEquals("signage-7f3a", signedIn.get("deviceId").getAsString());
        assertEquals(0, AppRun.table("displayLoginCodes").size());
        // The row's Info, by its word, opens the display's details.
        AppRun.clickText(row(screen, "Reception Screen"), "Info");
        AppRun.idle();
        View info = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AuthenticateDialog.class.getName())).getView();
        assertEquals(java.util.List.of("Reception Screen", "11", "Head Office", "signage-7f3a", "3.1.0", "Europe/London",
                "Close", "Connected:", "Authenticated:"), AppRun.texts(info));
        AppRun.clickText(info, "Close");
        AppRun.idle();

        AppRun.clickText(row(screen, "Warehouse Canteen"), enable);
        assertEquals(java.util.List.of("Login token", "Authenticate Warehouse Canteen", "Cancel", "Authenticate"), AppRun.texts(authDialog(screen)));
        assertTrue(AppRun.table("displays").get(1).getAsJsonObject().get("isEnabled").getAsBoolean());
        assertEquals(java.util.List.of("Warehouse Canteen", "Login", "Info"), AppRun.texts(row(screen, "Warehouse Canteen")));
    }

    /** Types the code into the sign-in dialog and taps Authenticate (past its guard on double taps). */
    private static void authenticate(View dialog, String code) {
        ((EditText) dialog.findViewById(ViewIds.edtEnterLoginToken)).setText(code);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.clickText(dialog, "Authenticate");
    }

    /**
     * The display list is searched by name from three letters, and filtered by location through
     * the filter sheet's location picker.
     */
    @Test
    public void displaysSearchedAndFilteredByLocation() throws Exception {
        AppContentActivity screen = (AppContentActivity) PlacesSteps.openFromDrawer("Auth display");
        assertTrue(PlacesSteps.waitForText(screen, "Warehouse Canteen"));
        AppRun.search(screen, "canteen");
        View found = screen.findViewById(ViewIds.searchSegmentRecycle);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(found).contains("Warehouse Canteen")));
        assertFalse(AppRun.texts(found).contains("Reception Screen"));
        ((SearchView) AppRun.find(screen.getWindow().getDecorView(), view -> view instanceof SearchView)).setQuery("", false);
        assertTrue(PlacesSteps.waitForText(screen, "Reception Screen"));

        // The bar's filter (a funnel) opens the filter sheet.
        AppRun.tap(findToolbar(screen.getWindow().getDecorView()).findViewById(ViewIds.action_filter));
        AppRun.idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(app.ui.FilterBottomSheet.class.getName());
        AppRun.tap(sheet.getView().findViewById(ViewIds.rl_location));
        Activity locations = pick(screen);
        assertTrue(PlacesSteps.waitForText(locations, "North Warehouse"));
        assertTrue(PlacesSteps.pullsToRefresh(locations.findViewById(ViewIds.rvList), "North Warehouse", "API GET /app/display/location"));
        AppRun.clickText(locations.getWindow().getDecorView(), "North Warehouse");
        done(screen, locations);
        assertTrue(AppRun.texts(sheet.getView()).containsAll(java.util.List.of("North Warehouse", "Add")));
        AppRun.clickText(sheet.getView(), "Filter");
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(screen).contains("Reception Screen")));
        assertTrue(AppRun.texts(screen).contains("Warehouse Canteen"));

        // Clear drops the filter: the whole list comes back.
        findToolbar(screen.getWindow().getDecorView()).getMenu().performIdentifierAction(ViewIds.action_filter, 0);
        AppRun.idle();
        DialogFragment again = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(app.ui.FilterBottomSheet.class.getName());
        AppRun.clickText(again.getView(), "Clear");
        assertTrue(PlacesSteps.waitForText(screen, "Reception Screen"));
    }

    /** The toolbar that holds the display list's filter item. */
    private static androidx.appcompat.widget.Toolbar findToolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar && ((androidx.appcompat.widget.Toolbar) view).getMenu().findItem(ViewIds.action_filter) != null) {
            return (androidx.appcompat.widget.Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar found = findToolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the display list that shows this display's name. */
    private static View row(AppContentActivity screen, String name) {
        View view = AppRun.findText(screen.findViewById(ViewIds.segmentRecycle), name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown view of the display's sign-in dialog. */
    private static View authDialog(AppContentActivity screen) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        AppRun.waitFor(() -> {
            dialog[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AuthenticateDialog.class.getName());
            return dialog[0] != null && dialog[0].getView() != null;
        });
        return dialog[0].getView();
    }

    /**
     * The home tab's Locations menu, with location permission: once the device's GPS gives a
     * position near the Bristol clinic, the hub's locations are listed nearest first with their
     * distance (one without coordinates last); they are searched from three letters (a word that
     * matches none shows the empty state). "Head Office" opens its details: its map's camera is at
     * its coordinates, with one marker whose snippet holds its address and its distance; a
     * location without coordinates shows no map.
     */
    @Test
    public void locationsMenuListsSearchesAndOpensALocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecyclerView menus = AppRun.openTab(dashboard, "Company News").requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 3);
        menus.scrollToPosition(menus.getAdapter().getItemCount() - 1);
        AppRun.waitFor(() -> {
            AppRun.layOut(menus);
            return AppRun.texts(menus).contains("Locations");
        });
        AppRun.clickText(menus, "Locations");
        AppCompatActivity screen = (AppCompatActivity) AppRun.next(dashboard);
        AppRun.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.46);
        fix.setLongitude(-2.59);
        fix.setTime(System.currentTimeMillis());
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);
        View list = screen.findViewById(ViewIds.list_content);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(list);
            return AppRun.texts(list).contains("Valley Depot");
        }));
        // The device's region (the host's en-US, whatever the app's language) measures in miles.
        String unit = screen.getString(R.string.miles).trim();
        assertEquals(java.util.List.of("Riverside Clinic", "Bristol, Avon", "0.39", unit, "Head Office", "Springfield, North",
                "106.0", unit, "North Warehouse", "Leeds, West Yorkshire", "167.52", unit, "Valley Depot", "Cardiff, Glamorgan"),
                AppRun.texts(list));

        AppRun.search(screen, "zebra");
        String empty = screen.getString(R.string.content_list_empty_message);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains(empty)));
        assertFalse(AppRun.texts(screen).contains("Head Office"));
        SearchView searchView = ((SearchView) AppRun.find(screen.getWindow().getDecorView(), view -> view instanceof SearchView));
        searchView.setQuery("leeds", false);
        View found = screen.findViewById(ViewIds.searchListView);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(found);
            return AppRun.texts(found).contains("North Warehouse");
        }));
        assertEquals(java.util.List.of("North Warehouse", "Leeds, West Yorkshire", "167.52", unit), AppRun.texts(found));
        assertFalse(AppRun.texts(screen).contains(empty));
        searchView.setQuery("", false);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(list);
            return AppRun.texts(list).contains("Head Office");
        }));

        AppRun.clickText(list, "Head Office");
        LocationDetailsFragment details = details(screen);
        Path log = Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log");
        assertTrue(AppRun.waitFor(() -> logged(log, "GET /app/location/1 -> 200")));
        AppRun.idle();
        assertTrue(AppRun.texts(screen).containsAll(java.util.List.of("Head Office", "1 Harbour Road, Springfield, North, 10001, United Kingdom")));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.appBarMap_fragment_lay).getVisibility());
        assertEquals(new LatLng(51.5072, -0.1276), details.map.getCameraPosition().target);
        java.util.List<Marker> markers = ((ShadowGoogleMap) Shadow.extract(details.map)).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(51.5072, -0.1276), markers.get(0).getPosition());
        assertEquals("1 Harbour Road, Springfield, North, 10001, United Kingdom\n" + screen.getString(R.string.distance)
                + "106.0" + screen.getString(R.string.miles), markers.get(0).getSnippet());
        // A tap on the marker's info window opens the maps app at the location.
        ((ShadowGoogleMap) Shadow.extract(details.map)).getOnInfoWindowClickListener().onInfoWindowClick(markers.get(0));
        assertEquals("geo:51.5072,-0.1276?q=51.5072,-0.1276(Head Office)", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(screen.findViewById(ViewIds.list_content));
            return AppRun.texts(screen.findViewById(ViewIds.list_content)).contains("Valley Depot");
        }));
        AppRun.clickText(screen.findViewById(ViewIds.list_content), "Valley Depot");
        details(screen);
        assertTrue(AppRun.waitFor(() -> logged(log, "GET /app/location/4 -> 200")));
        AppRun.idle();
        assertTrue(AppRun.texts(screen).contains("3 Canal Wharf, Cardiff, Glamorgan, CF10 5AA, United Kingdom"));
        assertEquals(View.GONE, screen.findViewById(ViewIds.appBarMap_fragment_lay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.map_fragment_lay).getVisibility());
    }

    /** The location details that the list opened, once shown. */
    private static LocationDetailsFragment details(AppCompatActivity screen) throws InterruptedException {
        assertTrue(AppRun.waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.framelayout_fragment_container) instanceof LocationDetailsFragment));
        return (LocationDetailsFragment) screen.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }

    /**
     * The profile's Department attribute opens the department picker: the hub's departments by
     * name; the one picked shows on the edit screen and is stored with the profile.
     */
    @Test
    public void departmentPickedForTheProfile() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, "Ada Admin");
        Activity profile = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(profile).contains("Operations"));
        ((androidx.appcompat.widget.Toolbar) profile.findViewById(ViewIds.toolbar)).getMenu()
                .performIdentifierAction(ViewIds.action_edit_profile, 0);
        Activity edit = AppRun.next(profile);
        View attributes = edit.findViewById(ViewIds.rvEditProfile);
        AppRun.waitFor(() -> {
            AppRun.layOut(attributes);
            return AppRun.texts(attributes).contains("Department");
        });
        AppRun.clickText(attributes, "Department");
        Activity picker = AppRun.next(edit);
        View departments = picker.findViewById(ViewIds.rvList);
        AppRun.waitFor(() -> AppRun.texts(departments).contains("Warehouse Operations"));
        assertTrue(AppRun.texts(picker).toString(), AppRun.texts(picker).contains("Your department"));
        assertTrue(PlacesSteps.pullsToRefresh(departments, "Warehouse Operations", "API GET /app/department"));
        assertEquals(java.util.List.of("Engineering", "Finance", "People", "Warehouse Operations"),
                AppRun.texts(departments).stream().filter(text -> !text.equals("Your department")).toList());
        // A search that matches nothing leaves none of the previous search's results.
        AppRun.search(picker, "fin");
        View found = picker.findViewById(ViewIds.rvSearch);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(found).contains("Finance")));
        SearchView searchView = (SearchView) AppRun.find(picker.getWindow().getDecorView(), view -> view instanceof SearchView);
        searchView.setQuery("zebra", false);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(found);
            return !AppRun.texts(found).contains("Finance");
        }));
        searchView.setQuery("", false);
        AppRun.clickText(departments, "Warehouse Operations");
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        AppRun.layOut(attributes);
        java.util.List<String> shown = AppRun.texts(attributes);
        assertEquals("Warehouse Operations", shown.get(shown.indexOf("Department") + 1));
        AppRun.openMenuItem(edit, ViewIds.action_done);
        assertTrue(AppRun.waitFor(edit::isFinishing));
        JsonObject values = AppRun.table("users").get(0).getAsJsonObject().getAsJsonObject("attributeValues");
        assertEquals(4, values.get("department").getAsInt());
    }

    private static boolean logged(Path log, String line) {
        try {
            return Files.readString(log).contains(line);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the picker that the create screen started for its result. */
    private static Activity pick(AppContentActivity screen) throws Exception {
        AppRun.idle();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("No picker started");
        }
        Activity picker = AppRun.open(started.intent);
        picker.setIntent(started.intent);
        pickers.put(picker, started);
        return picker;
    }

    private static final java.util.Map<Activity, ShadowActivity.IntentForResult> pickers = new java.util.HashMap<>();

    /** Taps the picker's done button and hands its result back to the create screen. */
    private static void done(AppContentActivity screen, Activity picker) {
        AppRun.clickText(picker.getWindow().getDecorView(), "Done");
        AppRun.idle();
        assertTrue(picker.isFinishing());
        ShadowActivity.IntentForResult started = pickers.remove(picker);
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        assertFalse(shadowOf(picker).getResultIntent() == null);
    }
}
