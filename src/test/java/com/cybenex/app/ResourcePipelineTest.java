package com.cybenex.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources3.DrawableIds;
import app.resources3.StringResources;
import app.resources4.ResourceIds;

/**
 * The build links the resources with aapt and pins each one to the literal id that the code's
 * holders give it: an id taken from a holder finds the resource of the same name. The plain
 * Application serves, since only the app's resources are read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void holderIdsResolveToTheirOwnNames() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", resources.getResourceEntryName(StringResources.app_name));
        assertEquals("splash_logo", resources.getResourceEntryName(DrawableIds.splash_logo));
        assertEquals("accessibility_action_clickable_span",
                resources.getResourceEntryName(ResourceIds.accessibility_action_clickable_span));
        assertEquals("string", resources.getResourceTypeName(StringResources.app_name));
        assertEquals("drawable", resources.getResourceTypeName(DrawableIds.splash_logo));
    }

    /**
     * A library's own texts stand under their pinned ids: the app does not redefine them (the
     * image cropper's menu, the player's downloads, the storage library's messages).
     */
    @Test
    public void librariesTextsStandUnderTheirPinnedIds() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("crop_image_menu_crop", resources.getResourceEntryName(StringResources.crop_image_menu_crop));
        assertEquals("Crop", resources.getString(StringResources.crop_image_menu_crop));
        assertEquals("Download completed", resources.getString(StringResources.exo_download_completed));
        assertEquals("Please grant read and write permissions for external storage.",
                resources.getString(StringResources.ss_please_grant_storage_permission));
    }
}
