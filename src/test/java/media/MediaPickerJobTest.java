package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.settings.activities.EditProfileInitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import config.MediaPicker;

/** Job 22: the media picker from a screen that composes, and the viewer of the pick. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerJobTest {

    /** Puts a small photo into the device's pictures and media store; returns its file. */
    static File putPhoto(String folder, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MediaStoreStandIn.IMAGES.clear();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File photo = new File(dir, name);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 2, 0xff3366);
        ImageIO.write(image, "png", photo);
        MediaStoreStandIn.putImage(photo, folder, "image/png");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return photo;
    }

    /**
     * The attach sheet that a compose screen shows (MediaPicker's type chooser, here over the
     * dashboard, as the chat window would show it): it lists the types asked for, and Images
     * opens the album grid of the images in the media store.
     */
    @Test
    public void attachSheetOpensTheAlbumOfTheMediaStoresImages() throws Exception {
        putPhoto("Team", "offsite.png");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MediaPicker.showMediaTypeChooser(dashboard, new MediaPicker.MediaType2[]{MediaPicker.MediaType2.IMAGE, MediaPicker.MediaType2.DOCUMENTS},
                new MediaPicker.PickerCallback<AlbumFile>() {
                    @Override
                    public void onResult(MediaPicker.MediaType2 from, ArrayList<AlbumFile> result) {
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        View sheet = MediaPicker.pickerDialog.getWindow().getDecorView();
        AppRun.waitFor(() -> AppRun.texts(sheet).size() == 2);
        assertEquals(Arrays.asList(dashboard.getString(StringResources.images_title), dashboard.getString(StringResources.document_title)),
                AppRun.texts(sheet));

        AppRun.clickText(sheet, dashboard.getString(StringResources.images_title));
        assertFalse(MediaPicker.pickerDialog.isShowing());
        AlbumActivity album = AppRun.next(AlbumActivity.class);
        assertEquals(0, album.function);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1));
        assertTrue(AppRun.texts(album).contains(album.getString(StringResources.album_all_images)));
    }

    /**
     * A first sign-in's profile screen: its edit-photo button opens the album grid of the media
     * store; a tap picks the photo, which the screen then shows; a tap on the picture opens the
     * full-screen viewer of the pick, whose close button ends it.
     */
    @Test
    public void profilePhotoIsPickedFromTheMediaStoreAndViewed() throws Exception {
        File photo = putPhoto("Team", "offsite.png");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        AppRun.signedIn(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        EditProfileInitialActivity profile = AppRun.next(EditProfileInitialActivity.class);
        AppRun.waitFor(() -> profile.editPicButton.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.editPicButton.performClick();

        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(album::isFinishing));
        assertEquals(photo.getAbsolutePath(), profile.profilePicUrl);
        assertNotNull(profile.profileImage.getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.profileImage.performClick();
        DragToDismissActivity viewer = AppRun.next(DragToDismissActivity.class);
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        View page = viewer.viewPager.getChildAt(0);
        assertTrue(page.findViewById(ViewIds.imageViewOnSwipe).isShown());
        // The user looks at the photo a moment (the close button ignores taps in its first half second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(ViewIds.ivClose).performClick();
        assertTrue(AppRun.waitFor(viewer::isFinishing));
    }

    /**
     * The video player, as a content card's video opens it: the player asks the stand-in for the
     * served file; as the placeholder holds no video it can play, the loader ends and the controls
     * show no length.
     */
    @Test
    public void videoPlayerLoadsTheServedFile() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        VideoPlayerActivity.start(dashboard, AppRun.API + "/files/media/town-hall.mp4", false);
        VideoPlayerActivity player = AppRun.next(VideoPlayerActivity.class);
        Path log = Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log");
        assertTrue(AppRun.waitFor(() -> {
            try {
                return Files.readString(log).contains("GET /files/media/town-hall.mp4 -> 200");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertTrue(AppRun.waitFor(() -> player.findViewById(ViewIds.pbLoading).getVisibility() == View.GONE));
        // The controls stay on screen, with no length for the file.
        assertEquals(Arrays.asList("00:00", "·", "00:00"), AppRun.texts(player));
    }
}
