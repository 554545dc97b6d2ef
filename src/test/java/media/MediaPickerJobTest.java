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

import androidx.media3.exoplayer.ExoPlayer;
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

import android.media.MediaMetadataRetriever;
import android.app.Activity;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.app.album.AudioActivity;
import com.cybenex.hemediapicker.album.app.album.AudioRecordActivity;
import com.cybenex.hemediapicker.album.app.album.DocActivity;
import com.cybenex.hemediapicker.album.app.album.GifActivity;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;
import com.cybenex.hemediapicker.album.TrimmerActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.toolbar.ToolbarTheme;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import config.MediaPicker;

/** The media picker from a screen that composes, and the viewer of the pick. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerJobTest {

    /**
     * Each run is a fresh start of the app: the picker's settings start as MediaPicker declares
     * them (the native picker), whatever an earlier run's screen set; the device knows the file
     * types a device's MIME map names.
     */
    @Before
    public void freshProcess() {
        MediaPicker.useNativePicker = true;
        MimeTypeMap types = MimeTypeMap.getSingleton();
        String[][] known = {{"gif", "image/gif"}, {"mp3", "audio/mpeg"}, {"pdf", "application/pdf"}};
        for (String[] type : known) {
            if (!types.hasExtension(type[0])) {
                shadowOf(types).addExtensionMimeTypeMapping(type[0], type[1]);
            }
        }
    }

    /** What the picker handed back to the screen that asked. */
    static final class Picked implements MediaPicker.PickerCallback<Object> {
        MediaPicker.MediaType2 from;
        ArrayList<Object> result;

        @Override
        public void onResult(MediaPicker.MediaType2 from, ArrayList<Object> result) {
            this.from = from;
            // The picker clears its shared selection once the callback returns: the screen keeps a copy.
            this.result = new ArrayList<>(result);
        }

        @Override
        public void onError(String message) {
        }
    }

    /**
     * The attach sheet over the dashboard with the sources a chat window offers beside the album:
     * audio, the recorder and GIFs. Returns the sheet's view.
     */
    static View otherSourcesSheet(DashboardActivity dashboard, Picked picked) throws InterruptedException {
        MediaPicker.showMediaTypeChooser(dashboard, new MediaPicker.MediaType2[]{MediaPicker.MediaType2.PICK_AUDIO,
                MediaPicker.MediaType2.RECORDER, MediaPicker.MediaType2.GIF}, picked);
        View sheet = MediaPicker.pickerDialog.getWindow().getDecorView();
        AppRun.waitFor(() -> AppRun.texts(sheet).size() == 3);
        assertEquals(Arrays.asList(dashboard.getString(StringResources.audio_title), "Recorder", "GIF"), AppRun.texts(sheet));
        return sheet;
    }

    /** A small file of the given text in a public folder of the device. */
    static File putFile(String folder, String name, String text) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Taps the done item of a picker screen's toolbar (shown once there is something to hand back). */
    static void tapDone(Activity picker) {
        Toolbar toolbar = picker.findViewById(ViewIds.toolbar);
        MenuItem done = toolbar.getMenu().findItem(ViewIds.album_menu_done);
        assertTrue(done.isVisible());
        toolbar.getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
        AppRun.idle();
    }

    /** Waits until a picker's list shows this many rows, laid out as the window lays it out. */
    static boolean rowsShown(RecyclerView list, int count) throws InterruptedException {
        return AppRun.waitFor(() -> {
            AppRun.layOut(list);
            return list.getChildCount() == count;
        });
    }

    /**
     * The sheet's Audio lists the media store's audio files with their length; the file ticked
     * and done is handed back as an audio pick.
     */
    @Test
    public void audioIsPickedFromTheMediaStore() throws Exception {
        putPhoto("Team", "offsite.png");
        File song = putFile(Environment.DIRECTORY_MUSIC, "company-song.mp3", "ID3 company song");
        MediaStoreStandIn.putAudio(song, "Acme Choir", "Team songs", 0);
        // The device's decoder reads the file's length (4 s).
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Picked picked = new Picked();
        AppRun.clickText(otherSourcesSheet(dashboard, picked), dashboard.getString(StringResources.audio_title));

        AudioActivity audio = AppRun.next(AudioActivity.class);
        RecyclerView list = audio.findViewById(ViewIds.recycler_view);
        assertTrue(rowsShown(list, 1));
        assertEquals(Arrays.asList("Acme Choir", "00:04"), AppRun.texts(list.getChildAt(0)));
        AppRun.tap(list.getChildAt(0).findViewById(R.id.check_box));
        tapDone(audio);

        assertTrue(audio.isFinishing());
        assertEquals(MediaPicker.MediaType2.PICK_AUDIO, picked.from);
        assertEquals(song.getPath(), ((AudioFile) picked.result.get(0)).getAlbum());
    }

    /**
     * A song whose length the device can't read is listed with the store's length, and the
     * songs after it are listed too.
     */
    @Test
    public void audioWhoseLengthCannotBeReadIsStillListed() throws Exception {
        putPhoto("Team", "offsite.png");
        File memo = putFile(Environment.DIRECTORY_MUSIC, "memo.mp3", "ID3 memo");
        MediaStoreStandIn.putAudio(memo, "Front Desk", "Memos", 3000);
        File song = putFile(Environment.DIRECTORY_MUSIC, "company-song.mp3", "ID3 company song");
        MediaStoreStandIn.putAudio(song, "Acme Choir", "Team songs", 0);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.clickText(otherSourcesSheet(dashboard, new Picked()), dashboard.getString(StringResources.audio_title));

        RecyclerView list = AppRun.next(AudioActivity.class).findViewById(ViewIds.recycler_view);
        assertTrue(rowsShown(list, 2));
        assertEquals(Arrays.asList("Front Desk", "00:03", "Acme Choir", "00:04"), AppRun.texts(list));
    }

    /**
     * The sheet's Recorder: a touch on the record button starts recording from the microphone and
     * the timer counts; a second touch stops it; done adds the clip to the media store and hands
     * it back as a recording.
     */
    @Test
    public void recorderRecordsAClipAndHandsItBack() throws Exception {
        putPhoto("Team", "offsite.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Picked picked = new Picked();
        AppRun.clickText(otherSourcesSheet(dashboard, picked), "Recorder");

        AudioRecordActivity recorder = AppRun.next(AudioRecordActivity.class);
        View record = recorder.findViewById(ViewIds.ivRecordPause);
        TextView timer = recorder.findViewById(ViewIds.tvTimer);
        assertTrue(record.isShown());
        // The button takes the touch as it goes down (it is not clickable, so the lift goes elsewhere).
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(AppRun.waitFor(() -> "00:00:02".equals(timer.getText().toString())));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tapDone(recorder);

        assertTrue(recorder.isFinishing());
        assertEquals(MediaPicker.MediaType2.RECORDER, picked.from);
        String clip = ((AudioFile) picked.result.get(0)).getAlbum();
        assertTrue(clip, clip.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/recording_"));
        assertEquals(clip, MediaStoreStandIn.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).get(0).getAsString(MediaStore.MediaColumns.DATA));
    }

    /**
     * The sheet's GIF lists the media store's GIFs only (not its photos); the GIF tapped and done
     * is handed back as a GIF pick.
     */
    @Test
    public void gifIsPickedFromTheMediaStore() throws Exception {
        putPhoto("Team", "offsite.png");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fun");
        dir.mkdirs();
        File gif = new File(dir, "high-five.gif");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        MediaStoreStandIn.putImage(gif, "Fun", "image/gif");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Picked picked = new Picked();
        AppRun.clickText(otherSourcesSheet(dashboard, picked), "GIF");

        GifActivity gifs = AppRun.next(GifActivity.class);
        RecyclerView grid = gifs.findViewById(ViewIds.recycler_view);
        assertTrue(rowsShown(grid, 1));
        AppRun.tap(grid.getChildAt(0));
        tapDone(gifs);

        assertTrue(gifs.isFinishing());
        assertEquals(MediaPicker.MediaType2.GIF, picked.from);
        assertEquals(gif.getPath(), ((AlbumFile) picked.result.get(0)).getKey());
    }

    /**
     * The trimmer, from the album as the post composer opens it (MediaPicker.startAlbumPicker,
     * with the selected-files screen): the video picked in the grid shows on the selected-files
     * screen, whose trim item opens the trimmer with the file and its size; saving the untouched
     * selection hands the video back to the selected-files screen. The video's playback (its
     * surface and decoder) is what the host lacks: the trimmer learns no length from it.
     */
    @Test
    public void pickedVideoOpensTheTrimmer() throws Exception {
        putPhoto("Team", "offsite.png");
        File video = putFile(Environment.DIRECTORY_MOVIES, "town-hall.mp4", "mp4 town hall clip");
        MediaStoreStandIn.putVideo(video, "Movies", 12000);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Picked picked = new Picked();
        MediaPicker.startAlbumPicker(dashboard, true, false, true, new ArrayList<>(), ToolbarTheme.loadStyles(dashboard), picked);

        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        assertTrue(rowsShown(grid, 2));
        AppRun.clickText(grid, "00:12");
        Toolbar albumBar = album.findViewById(ViewIds.toolbar);
        albumBar.getMenu().performIdentifierAction(ViewIds.album_menu_finish, 0);
        SelectedListActivity selected = AppRun.next(SelectedListActivity.class);
        Toolbar selectedBar = selected.findViewById(ViewIds.toolbar);
        assertTrue(selectedBar.getMenu().findItem(ViewIds.album_menu_crop).isVisible());
        // The user looks at the video a moment (the screen's items ignore taps within half a second of the last).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        selectedBar.getMenu().performIdentifierAction(ViewIds.album_menu_crop, 0);

        TrimmerActivity trimmer = AppRun.next(TrimmerActivity.class);
        assertTrue(AppRun.texts(trimmer).toString(), AppRun.texts(trimmer).contains("18 Byte(s)"));
        AppRun.clickText(trimmer.getWindow().getDecorView(), "Save");
        assertTrue(trimmer.isFinishing());
        assertEquals(34, shadowOf(trimmer).getResultCode());
        assertEquals(video.getPath(), shadowOf(trimmer).getResultIntent().getStringExtra("EXTRA_VIDEO_PATH"));

        // The trimmed video is back on the selected-files screen, whose done item hands it to the composer.
        shadowOf(selected).receiveResult(shadowOf(selected).getNextStartedActivityForResult().intent,
                shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        selectedBar.getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
        assertTrue(AppRun.waitFor(() -> picked.from != null));
        assertEquals(MediaPicker.MediaType2.IMAGE_VIDEO, picked.from);
        assertEquals(video.getPath(), ((AlbumFile) picked.result.get(0)).getKey());
    }

    /**
     * The document picker, as a survey's file question opens it (MediaPicker.startDocumentPicker,
     * single choice): it lists the media store's documents with their size; a tap hands the file
     * back as a document pick.
     */
    @Test
    public void documentIsPickedFromTheMediaStore() throws Exception {
        putPhoto("Team", "offsite.png");
        File policy = putFile(Environment.DIRECTORY_DOCUMENTS, "travel-policy.pdf", "%PDF-1.4 travel policy");
        MediaStoreStandIn.putDocument(policy, "application/pdf");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Picked picked = new Picked();
        MediaPicker.startDocumentPicker(dashboard, false, false, false, new ArrayList<>(), 1.0, ToolbarTheme.loadStyles(dashboard), picked);

        DocActivity documents = AppRun.next(DocActivity.class);
        RecyclerView list = documents.findViewById(ViewIds.recycler_view);
        assertTrue(rowsShown(list, 1));
        assertEquals(Arrays.asList("travel-policy.pdf", "22 Byte(s)"), AppRun.texts(list.getChildAt(0)));
        AppRun.tap(list.getChildAt(0).findViewById(R.id.check_box));

        assertTrue(documents.isFinishing());
        assertEquals(MediaPicker.MediaType2.DOCUMENTS, picked.from);
        assertEquals(policy.getPath(), ((DocFile) picked.result.get(0)).getBucketName());
    }

    /** Puts a small photo into the device's pictures and media store; returns its file. */
    public static File putPhoto(String folder, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MediaStoreStandIn.clear();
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
        AppRun.clickText(profile.getWindow().getDecorView(), "Add photo");

        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1));
        AppRun.tap(grid.getChildAt(0));
        assertTrue(AppRun.waitFor(album::isFinishing));
        assertEquals(photo.getAbsolutePath(), profile.profilePicUrl);
        assertNotNull(profile.profileImage.getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(profile.profileImage);
        DragToDismissActivity viewer = AppRun.next(DragToDismissActivity.class);
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        View page = viewer.viewPager.getChildAt(0);
        assertTrue(page.findViewById(ViewIds.imageViewOnSwipe).isShown());
        // The user looks at the photo a moment (the close button ignores taps in its first half second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(page.findViewById(ViewIds.ivClose));
        assertTrue(AppRun.waitFor(viewer::isFinishing));
    }

    /**
     * The video player, as a content card's video opens it: the player streams the served clip
     * (three seconds of H.264, six frames), shows its length, decodes it and plays it to its end.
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
        // The controls show the clip's length and its position, which plays on to the end; the
        // player's decoder took each of the clip's six frames (160 by 90).
        assertTrue(AppRun.waitFor(() -> AppRun.texts(player).get(2).equals("00:03")));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(player).get(0).equals("00:03")));
        ExoPlayer exo = (ExoPlayer) player.getPlayerView().getPlayer();
        assertEquals(160, exo.getVideoFormat().width);
        assertEquals(90, exo.getVideoFormat().height);
        assertEquals(6, exo.getVideoDecoderCounters().queuedInputBufferCount);
    }
}
