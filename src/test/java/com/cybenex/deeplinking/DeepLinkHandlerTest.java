package com.cybenex.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.model.DomainModel;
import com.cybenex.dashboard.activities.AppContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.resources3.HubUtils;
import app.resources3.StringResources;

/**
 * Links to the hub's web pages opened inside the app: DeepLinkHandler.openUrl on a started
 * activity, with the tenant stored as a validated hub key stores it (HubUtils.applyDomainModel).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    public static class HostActivity extends AppCompatActivity {
    }

    /** Records what the handler hands back instead of opening a screen itself. */
    private static class RecordingCallback implements DeepLinkHandler.LinkCallback {
        final List<String> internal = new ArrayList<>();
        final List<String> external = new ArrayList<>();

        @Override
        public void onInternalLink(String url) {
            internal.add(url);
        }

        @Override
        public void onExternalLink(String url) {
            external.add(url);
        }
    }

    private HostActivity activity;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DomainModel domain = new DomainModel();
        domain.setTenantKey("acme");
        domain.setAuthUrl("https://acme.platform.example/login");
        HubUtils.applyDomainModel(activity, domain);
        callback = new RecordingCallback();
    }

    /** A content link on the tenant's own host opens its detail screen with type and id from the path. */
    @Test
    public void ownTenantContentLinkOpensContentDetails() {
        String url = "https://acme.platform.example/l/n-123";
        DeepLinkHandler.openUrl(activity, url, "feed", callback);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppContentActivity.ScreenType.CONTENT_DETAILS,
                next.getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        DeepLinkData data = next.getParcelableExtra("extra_deep_link_data");
        assertEquals("n", data.getType());
        assertEquals("123", data.getSource());
        assertEquals(url, next.getStringExtra("extra_deep_link_url"));
        assertTrue(callback.internal.isEmpty());
        assertTrue(callback.external.isEmpty());
    }

    /** The same link on another tenant's host is not opened in-app; it goes to the web view. */
    @Test
    public void otherTenantHostIsNotOpenedInApp() {
        String url = "https://globex.platform.example/l/n-123";
        DeepLinkHandler.openUrl(activity, url, "feed", callback);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, callback.internal.size());
        assertEquals(url, callback.internal.get(0));
        assertTrue(callback.external.isEmpty());
    }

    /** The tenant's notification-settings page opens the in-app notification configuration. */
    @Test
    public void notificationSettingsLinkOpensNotificationConfiguration() {
        DeepLinkHandler.openUrl(activity, "https://acme.platform.example/notificationsetting", "feed", callback);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION,
                next.getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        assertTrue(next.getBooleanExtra("extra_is_from_flow", false));
        assertTrue(callback.internal.isEmpty());
    }

    /**
     * An app link under the v1 prefix routes in the app: a page opens its screen, and the bare
     * prefix tells that the app is already installed.
     */
    @Test
    public void appLinkUnderTheV1PrefixRoutesInTheApp() {
        DeepLinkHandler.openUrl(activity, "https://app.platform.example/v1/notificationsetting", "feed", callback);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION,
                next.getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));

        DeepLinkHandler.openUrl(activity, "https://app.platform.example/v1", "feed", callback);
        assertEquals(activity.getString(StringResources.msg_app_already_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(callback.internal.isEmpty());
    }
}
