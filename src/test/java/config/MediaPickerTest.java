/*
 * Each test builds its own resumed host activity, calls one of MediaPicker's static start methods
 * on it, and then reads back the intent Robolectric recorded as that activity's next started
 * activity. The checks cover which picker screen is targeted and the integer, boolean, string and
 * parcelable extras that this start call put on the intent.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.hemediapicker.album.app.album.DocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.toolbar.ToolbarTheme;

/**
 * MediaPicker's start methods as the app's screens call them, checked on the picker screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /**
     * The callback body is empty because these tests check only the started intent; any permission
     * result is ignored.
     */
    public static class HostActivity extends AppCompatActivity implements MediaPicker.MediaPermissionCallback {
        @Override
        public void onMediaPermissionResult(Boolean isGranted, MediaPicker.MediaType2 type, boolean isNative) {
        }
    }

    private static HostActivity host() {
        // setup() takes the activity through create, start and resume, so the picker is launched
        // from a resumed screen.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** As EditProfileActivity picks a profile photo: the album grid for images, one file. */
    @Test
    public void imagePickerOpensAlbumGridForOneImage() {
        HostActivity activity = host();
        MediaPicker.startImagePicker(activity, false, true, false, false,
                ToolbarTheme.loadStyles(activity), null);

        // getNextStartedActivity returns and removes the oldest recorded start, so each test reads
        // the intent made by its one start call; if nothing was started it is null and
        // getComponent throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        // Every getIntExtra here passes -1 as the default, so an absent extra fails the check
        // instead of matching by chance.
        assertEquals(0, next.getIntExtra("KEY_INPUT_FUNCTION", -1));
        assertEquals(2, next.getIntExtra("KEY_INPUT_CHOICE_MODE", -1));
        assertEquals(1, next.getIntExtra("KEY_INPUT_LIMIT_COUNT", -1));
        // With true as the default, this passes only when the extra is present and set to false.
        assertFalse(next.getBooleanExtra("KEY_INPUT_ALLOW_CAMERA", true));
    }

    /** The native document picker opens DocActivity, not the album grid, in multiple-choice mode. */
    @Test
    public void documentPickerOpensDocScreenForSeveralFiles() {
        HostActivity activity = host();
        MediaPicker.startDocumentPicker(activity, true, false, false, new ArrayList<DocFile>(), 1.0,
                null, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the image picker, this call is expected to carry function 4, choice mode 1 and a
        // limit of 10.
        assertEquals(4, next.getIntExtra("KEY_INPUT_FUNCTION", -1));
        assertEquals(1, next.getIntExtra("KEY_INPUT_CHOICE_MODE", -1));
        assertEquals(10, next.getIntExtra("KEY_INPUT_LIMIT_COUNT", -1));
    }

    /** The mentioned album picker hands over its caption, limit and mention list. */
    @Test
    public void mentionedAlbumPickerPassesCaptionAndMentions() {
        HostActivity activity = host();
        MentionedUser user = new MentionedUser();
        user.setUserId(42);
        ArrayList<MentionedUser> mentions = new ArrayList<>();
        mentions.add(user);
        MediaPicker.startMentionedAlbumPicker(activity, null, true, false, "hello @x", mentions,
                true, false, 4, new ArrayList<AlbumFile>(), null, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("KEY_INPUT_FUNCTION", -1));
        assertEquals(1, next.getIntExtra("KEY_INPUT_CHOICE_MODE", -1));
        assertEquals(4, next.getIntExtra("KEY_INPUT_LIMIT_COUNT", -1));
        assertEquals("hello @x", next.getStringExtra("KEY_INPUT_CAPTION_TEXT"));
        ArrayList<MentionedUser> got =
                next.getParcelableArrayListExtra("KEY_INPUT_CAPTION_MENTION_USER", MentionedUser.class);
        // One entry with user id 42 shows the intent carries the mention list built above, not an
        // empty or fresh list.
        assertEquals(1, got.size());
        assertEquals(42, got.get(0).getUserId());
    }
}
