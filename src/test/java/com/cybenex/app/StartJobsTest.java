package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.RequestKeyActivity;
import com.cybenex.base.ShareIntentData;
import com.cybenex.common.activities.WebViewActivity;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;
import com.cybenex.publiccontent.activities.PublicContentActivity;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The launch's routes, the key screen, a key requested, public content. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** An empty key is refused on the screen, with no call; an unknown key shows the backend's error. */
    @Test
    public void keyScreenRefusesEmptyAndUnknownKeys() throws Exception {
        EnterKeyScreenActivity keys = (EnterKeyScreenActivity) AppRun.launch();
        assertNull(AppRun.enterKey(keys, "  "));
        assertEquals(keys.getString(StringResources.enter_valid_access_code), ShadowToast.getTextOfLatestToast());

        assertNull(AppRun.enterKey(keys, "NO-SUCH-HUB"));
        assertEquals("The organization key NO-SUCH-HUB was not found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A known key opens the hub's public content, newest news first; the key is kept, so the next
     * launch, with nobody signed in, opens the public content again.
     */
    @Test
    public void knownKeyOpensPublicContentAndIsKept() throws Exception {
        Activity publicContent = AppRun.enterKey((EnterKeyScreenActivity) AppRun.launch(), AppRun.KEY);
        assertEquals(PublicContentActivity.class, publicContent.getClass());
        AppRun.waitFor(() -> AppRun.texts(publicContent).contains("Acme opens its new Lisbon office"));
        List<String> texts = AppRun.texts(publicContent);
        assertTrue(texts.indexOf("Volunteering day raises record support")
                < texts.indexOf("Acme opens its new Lisbon office"));
        // The two items are the whole list: no loading row stays under them.
        assertFalse(spinnerShown(publicContent.getWindow().getDecorView()));
        // A news item's Share offers its title and link to the apps that share.
        AppRun.clickText(publicContent.getWindow().getDecorView(), publicContent.getString(StringResources.share));
        Intent chooser = shadowOf(publicContent).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Volunteering day raises record support "));

        assertEquals(PublicContentActivity.class, AppRun.launch().getClass());
    }

    /** A public news item with a video that has no thumbnail shows no empty picture box. */
    @Test
    public void publicVideoWithoutThumbnailShowsNoPicture() throws Exception {
        EnterKeyScreenActivity keys = (EnterKeyScreenActivity) AppRun.launch();
        AppRun.standIn("PUT", "/standins/table/publicPosts/101", "{\"video\": {\"videoUrl\": \"https://acme.platform.example/v/101.mp4\"}}");
        Activity publicContent = AppRun.enterKey(keys, AppRun.KEY);
        AppRun.waitFor(() -> AppRun.texts(publicContent).contains("Acme opens its new Lisbon office"));
        RecyclerView list = publicContent.findViewById(ViewIds.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains("Acme opens its new Lisbon office")) {
                assertFalse(row.findViewById(ViewIds.image_card_view).isShown());
                return;
            }
        }
        throw new AssertionError("No news row in " + AppRun.texts(list));
    }

    /** Whether a spinner (a ProgressBar) shows under the view. */
    private static boolean spinnerShown(View view) {
        if (view instanceof ProgressBar) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinnerShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Request a key: the form's answers reach the backend, which keeps them. */
    @Test
    public void requestKeySendsTheForm() throws Exception {
        EnterKeyScreenActivity keys = (EnterKeyScreenActivity) AppRun.launch();
        AppRun.tap(keys.requestKeyText);
        RequestKeyActivity request = AppRun.next(RequestKeyActivity.class);
        request.fullNameField.getEditText().setText("Sam Seeker");
        request.companyField.getEditText().setText("Acme Corporation");
        request.emailField.getEditText().setText("sam@acme.example");
        request.phoneField.getEditText().setText("+15550100");
        request.titleField.getEditText().setText("Engineer");
        request.reasonField.getEditText().setText("Joining the Lisbon office");
        AppRun.clickText(request.getWindow().getDecorView(), "Submit");
        AppRun.waitFor(request::isFinishing);

        assertEquals(request.getString(StringResources.request_support_success), ShadowToast.getTextOfLatestToast());
        JsonObject sent = AppRun.table("keyRequests").get(0).getAsJsonObject();
        assertEquals("sam@acme.example", sent.get("email").getAsString());
        assertEquals("Joining the Lisbon office", sent.get("reason").getAsString());
    }

    /**
     * An image shared into the app before sign-in goes on, after the key and the sign-in, to the
     * post composer with the image.
     */
    @Test
    public void sharedImageReachesTheComposerAfterSignIn() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team-photo.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));

        Activity dashboard = AppRun.signedIn(share, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        assertEquals(DashboardActivity.class, dashboard.getClass());
        PostFeedActivityNew composer = AppRun.next(PostFeedActivityNew.class);
        ShareIntentData shared = composer.getIntent().getParcelableExtra("extra_param_result_key");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(Uri.fromFile(image), shared.getUris().get(0));

        // The user lets the composer read the shared file; its preview ("1 / 1") opens, and its
        // done hands the image to the composer.
        String[] asked = shadowOf(composer).getLastRequestedPermission().requestedPermissions;
        shadowOf(composer.getApplication()).grantPermissions(asked);
        composer.onRequestPermissionsResult(210, asked, new int[asked.length]);
        SelectedListActivity preview = AppRun.next(SelectedListActivity.class);
        // The user looks at the preview a moment (its items ignore taps within half a second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) preview.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
        assertTrue(AppRun.waitFor(() -> composer.albumFiles.size() == 1));
        assertTrue(composer.albumFiles.get(0).getKey(), composer.albumFiles.get(0).getKey().endsWith("team-photo.png"));
    }

    /** A link to the tenant's hub opened before sign-in goes on, after the sign-in, to its content. */
    @Test
    public void hubLinkOpensItsContentAfterSignIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.platform.example/l/n-101"));

        Activity dashboard = AppRun.signedIn(link, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        assertEquals(DashboardActivity.class, dashboard.getClass());
        AppContentActivity content = AppRun.next(AppContentActivity.class);
        assertEquals(AppContentActivity.ScreenType.CONTENT_DETAILS,
                content.getIntent().getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        assertEquals("101", ((DeepLinkData) content.getIntent().getParcelableExtra("extra_deep_link_data")).getSource());
    }

    /**
     * A link to a page of the hub that the app has no screen for, opened before sign-in, shows
     * after the sign-in in the app's web view, once.
     */
    @Test
    public void hubPageLinkOpensInTheWebViewAfterSignIn() throws Exception {
        String url = "https://acme.platform.example/v1/payslips";
        AppRun.signedIn(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        WebViewActivity page = AppRun.next(WebViewActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        AppRun.idle();
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
    }

    /** A link to the hub's messages opened on a first start opens Chats after the key and the sign-in, once. */
    @Test
    public void messagesLinkOpensChatsAfterSignIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.platform.example/v1/messages"));
        AppRun.signedIn(link, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppContentActivity chats = AppRun.next(AppContentActivity.class);
        assertEquals(AppContentActivity.ScreenType.CHAT_LIST,
                chats.getIntent().getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        AppRun.idle();
        assertNull(shadowOf(chats.getApplication()).getNextStartedActivity());
    }
}
