/*
 * Holds static picker settings and routes requests to the media-selection screens built by
 * PickerLauncher. A caller starts with one of the start* methods, which calls resetDefaults, then
 * applyThemeColors, then sets its own option fields, and finally calls a launch* method. Where a
 * type has two builders, useNativePicker chooses between a multiple-choice builder and a
 * single-choice one. Each builder reads the static fields at the moment it starts, so settings
 * from one start call stay in effect for later launches until something overwrites them. Results
 * come back through notify* helpers that tag them with a MediaType2 and pass them to
 * PickerCallback, and the album-based helpers then empty AlbumActivity.checkedFiles. The share
 * handlers turn shared URIs into local paths, load them as AlbumFiles and open them checked in a
 * preview.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cybenex.app.activities.SplashScreen;
import com.cybenex.base.ShareIntentData;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.util.Utilities;

import app.toolbar.ToolbarTheme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import files.FileHelper;

import media.loader.AlbumFileBuilder;
import media.loader.LoadAlbumFilesTask;

import pickers.PickerLauncher;

public class MediaPicker {
    /**
     * Process-wide switches read by the launch* builders. resetDefaults restores only showCamera,
     * allowAudioRecording and allowEditing among them. showGallery, allowMultiple, useNativePicker
     * and compressImages keep whatever the last start call set.
     */
    public static boolean showCamera = false, showGallery = false, allowMultiple = false, allowAudioRecording = true, useNativePicker = true, compressImages = false;
    /**
     * maxCount is passed to each builder's maxCount(...) and maxItems to selectCount(...).
     * resetDefaults puts them back to 3 and 10 before every start call.
     */
    public static int maxItems = 10, maxCount = 3;

    /**
     * Fallback colors that resetDefaults, applyThemeColors and the share handlers fall back to
     * when no theme color is available.
     */
    public static String defaultColor = "#1e88e5", accentColor = "#1e88e5";

    /**
     * All three colors are given to Color.parseColor on every launch. They must therefore be
     * strings that parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException
     * and the picker does not start.
     */
    public static String toolbarBgColor = defaultColor;
    public static String primaryColor = accentColor;
    public static String toolbarTextColor = "#FFFFFF";

    public static boolean allowEditing = true, enableHdr = false;
    /**
     * Assigned only in startMediaPicker, by casting the calling Activity. openMediaPicker calls it
     * for DOCUMENTS on Android R and later, so that path needs startMediaPicker to have run first.
     */
    public static MediaPermissionCallback permissionCallback;

    public interface MediaPermissionCallback {
        /**
         * openMediaPicker always passes true here, together with the current useNativePicker flag.
         * On that path no document picker is launched from this class.
         */
        void onMediaPermissionResult(Boolean isGranted, MediaType2 mediaType, boolean isNativeMediaPicker);
    }

    /**
     * Passed to the image, video, mentioned-album and document builders. Set by startMediaPicker
     * and startMentionedAlbumPicker, and resetDefaults does not clear it.
     */
    public static GroupDetails groupDetails;
    /**
     * Passed to the builders that take filter(...). Only startMediaPicker and
     * startMentionedAlbumPicker assign it, and it is not reset between start calls.
     */
    public static String defaultFilter = "";

    /**
     * Used by the chooser dialog's listener. It does the same as openMediaPicker, so the shared
     * static settings in place when the dialog was built still apply.
     */
    public static void pickMedia(Context context, MediaType2 mediaType, PickerCallback callback) {
        openMediaPicker(context, mediaType, callback);
    }

    // AUDIO PICKER HANDLERS
    public static void launchAudioPicker(Context context, PickerCallback callback) {
        // useNativePicker is set by the start* methods before this runs. A direct call uses
        // whatever value the previous session left.
        if (useNativePicker) {
            launchAudioPickerV2(context, callback);
        } else {
            launchAudioLegacy(context, callback);
        }
    }

    public static void launchAudioPickerV2(Context context, PickerCallback callback) {
        // Multiple-choice audio picker capped at maxItems. The recording option follows
        // allowAudioRecording, which openMediaPicker sets to false for PICK_AUDIO and true for
        // PICK_AUDIO_WITH_RECORDER.
        PickerLauncher.audio(context)
                .multipleChoice()
                .camera(allowAudioRecording)
                .selectCount(maxItems)
                .checkedList(selectedAudios)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AudioFile> result) -> notifyAudioSelected(callback, result))
                .onCancel((String error) -> notifyError(callback, error))
                .start();
    }

    /**
     * Opens the album builder, the same one the image-and-video path uses, with newLimit as the
     * select count instead of maxItems and allowMultiple passed through. Results are reported as
     * IMAGE_VIDEO. startMentionedAlbumPicker and startAlbumPickerLimited use it.
     */
    public static void launchAudioWithLimit(Context context, int newLimit, PickerCallback callback) {
        PickerLauncher.album(context)
                .multipleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .groupDetails(groupDetails)
                .editing(allowEditing)
                .gallery(showGallery)
                .multiple(allowMultiple)
                .hdr(enableHdr)
                .selectCount(newLimit)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> {
                    // The callback runs before the selection is cleared, so the caller can still
                    // read AlbumActivity.checkedFiles inside onResult.
                    notifyImageVideoClearedAlt(callback, result);
                })
                .onCancel((String error) -> {
                    notifyErrorClearedAlt(callback, error);
                })
                .start();

    }

    /**
     * Reports IMAGE_VIDEO and then empties AlbumActivity.checkedFiles. A null callback only
     * clears.
     */
    public static void notifyImageVideoClearedAlt(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE_VIDEO, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchAudioWithLimit. It forwards the message and clears the shared album
     * selection, so a cancelled session does not leave items checked for the next one.
     */
    public static void notifyErrorClearedAlt(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
    }

    /**
     * The audio helpers leave AlbumActivity.checkedFiles alone, because the audio builders are
     * given selectedAudios, not the album selection.
     */
    public static void notifyAudioSelected(PickerCallback callback, ArrayList<AudioFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.PICK_AUDIO, result);
        }
    }

    public static void launchAudioLegacy(Context context, PickerCallback callback) {
        // Single-choice audio picker. It sets no selectCount or checkedList, so maxItems and
        // selectedAudios have no effect here.
        PickerLauncher.audio(context)
                .singleChoice()
                .camera(allowAudioRecording)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AudioFile> result) -> notifyAudioPicked(callback, result))
                .onCancel((String error) -> notifyAudioError(callback, error))
                .start();

    }

    /**
     * Same reporting as notifyAudioSelected, used by the single-choice path.
     */
    public static void notifyAudioPicked(PickerCallback callback, ArrayList<AudioFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.PICK_AUDIO, result);
        }
    }

    /**
     * Forwards the cancel message only. Nothing shared is cleared for audio.
     */
    public static void notifyAudioError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
    }

    // GIF PICKER HANDLERS

    public static void launchGifPicker(Context context, PickerCallback callback) {
        // Chooses the multiple-choice GIF builder or the single-choice one, launchLegacyOther.
        if (useNativePicker) {
            launchGifPickerV2(context, callback);
        } else {
            launchLegacyOther(context, callback);
        }
    }

    public static void launchGifPickerV2(Context context, PickerCallback callback) {
        // The GIF picker shares selectedAlbums as its checked list with the image and video
        // pickers. Its results therefore go through the album-clearing helpers.
        PickerLauncher.gif(context)
                .multipleChoice()
                .selectCount(maxItems)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyGifAndClear(callback, result))
                .onCancel((String error) -> notifyGifError(callback, error))
                .start();

    }

    /**
     * Tags the result GIF and then empties AlbumActivity.checkedFiles.
     */
    public static void notifyGifAndClear(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.GIF, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for the GIF picker. It clears the album selection just like a successful pick
     * does.
     */
    public static void notifyGifError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
        clearSelectedAlbums();
    }

    /**
     * The recorder has no native or legacy branch. Only the title and colors are configured, and
     * its result comes back as AudioFiles tagged RECORDER.
     */
    public static void launchRecorder(Context context, PickerCallback callback) {
        PickerLauncher.recorder(context)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AudioFile> result) -> notifyRecorderPicked(callback, result))
                .onCancel((String error) -> notifyRecorderError(callback, error))
                .start();
    }

    /**
     * The recorder helpers clear nothing, just like the other audio helpers.
     */
    public static void notifyRecorderPicked(PickerCallback callback, ArrayList<AudioFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.RECORDER, result);
        }
    }

    public static void notifyRecorderError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
    }

    /**
     * Single-choice GIF picker with no count or checked list. Its results still go through helpers
     * that clear the album selection.
     */
    public static void launchLegacyOther(Context context, PickerCallback callback) {
        PickerLauncher.gif(context)
                .singleChoice()
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyGifAndClearAlt(callback, result))
                .onCancel((String error) -> notifyGifErrorAlt(callback, error))
                .start();

    }

    /**
     * Same as notifyGifAndClear, used by the single-choice GIF path.
     */
    public static void notifyGifAndClearAlt(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.GIF, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for the single-choice GIF picker. It clears the album selection.
     */
    public static void notifyGifErrorAlt(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
    }

    // IMAGE PICKER HANDLERS
    public static void launchImagePicker(Context context, PickerCallback callback) {
        // Chooses multiple-choice or single-choice image picking from the shared useNativePicker
        // flag.
        if (useNativePicker) {
            launchImagePickerV2(context, callback);
        } else {
            launchImageLegacy(context, callback);
        }
    }

    /**
     * This image builder passes every shared option: maxCount, camera, filter, mentions, group
     * details, editing, gallery, HDR, the maxItems cap and selectedAlbums as preselection.
     */
    public static void launchImagePickerV2(Context context, PickerCallback callback) {
        PickerLauncher.image(context)
                .multipleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .groupDetails(groupDetails)
                .editing(allowEditing)
                .gallery(showGallery)
                .hdr(enableHdr)
                .selectCount(maxItems)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyImageAndClear(callback, result))
                .onCancel((String error) -> notifyErrorClearedImage(callback, error))
                .start();

    }

    /**
     * Tags IMAGE. Like every album-based helper, it clears checkedFiles after the callback
     * returns.
     */
    public static void notifyImageAndClear(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Success path for launchVideoInner. It tags the result VIDEO.
     */
    public static void notifyVideoAndClear(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.VIDEO, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Success path for launchImageVideoLegacy. It tags the result IMAGE_VIDEO.
     */
    public static void notifyImageVideoAndClear(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE_VIDEO, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchImageVideoLegacy.
     */
    public static void notifyImageVideoErrorCleared(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
    }

    /**
     * Same options as the multiple-choice image builder except selectCount and checkedList.
     * Earlier selections are not shown as checked here.
     */
    public static void launchImageLegacy(Context context, PickerCallback callback) {
        PickerLauncher.image(context)
                .singleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .groupDetails(groupDetails)
                .editing(allowEditing)
                .gallery(showGallery)
                .hdr(enableHdr)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyImagePickedLegacy(callback, result))
                .onCancel((String error) -> notifyImageErrorLegacy(callback, error))
                .start();
    }

    /**
     * Success path for launchImageLegacy. It tags IMAGE and clears.
     */
    public static void notifyImagePickedLegacy(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchImageLegacy.
     */
    public static void notifyImageErrorLegacy(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
        clearSelectedAlbums();
    }

    // VIDEO PICKER HANDLERS
    public static void launchVideo(Context context, PickerCallback callback) {
        // Video dispatch. The multiple-choice branch is launchVideoInner and the single-choice one
        // is launchVideoLegacy.
        if (useNativePicker) {
            launchVideoInner(context, callback);
        } else {
            launchVideoLegacy(context, callback);
        }
    }

    /**
     * Passes groupDetails but not the filter or mentionedUsers. Compare launchVideoLegacy, which
     * passes the filter and mentions but not groupDetails.
     */
    public static void launchVideoInner(Context context, PickerCallback callback) {
        PickerLauncher.video(context)
                .multipleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .groupDetails(groupDetails)
                .editing(allowEditing)
                .hdr(enableHdr)
                .selectCount(maxItems)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyVideoAndClear(callback, result))
                .onCancel((String error) -> notifyErrorClearedVideo(callback, error))
                .start();
    }

    /**
     * Single-choice video picker without selectCount or checkedList.
     */
    public static void launchVideoLegacy(Context context, PickerCallback callback) {
        PickerLauncher.video(context)
                .singleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .editing(allowEditing)
                .hdr(enableHdr)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyVideoPicked(callback, result))
                .onCancel((String error) -> notifyVideoError(callback, error))
                .start();
    }

    /**
     * Opens the album builder for images and videos together in multiple-choice mode, reported as
     * IMAGE_VIDEO. Both launchImageVideoPicker and startAlbumPicker use it, and it does not pass
     * groupDetails.
     */
    public static void launchVideoPickerV2(Context context, PickerCallback callback) {
        PickerLauncher.album(context)
                .multipleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .editing(allowEditing)
                .gallery(showGallery)
                .hdr(enableHdr)
                .selectCount(maxItems)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyImageVideoPicked(callback, result))
                .onCancel((String error) -> notifyImageVideoError(callback, error))
                .start();
    }

    /**
     * Single-choice version of the image-and-video album picker.
     */
    public static void launchImageVideoLegacy(Context context, PickerCallback callback) {
        PickerLauncher.album(context)
                .singleChoice()
                .maxCount(maxCount)
                .camera(showCamera)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .editing(allowEditing)
                .gallery(showGallery)
                .hdr(enableHdr)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyImageVideoAndClear(callback, result))
                .onCancel((String error) -> notifyImageVideoErrorCleared(callback, error))
                .start();

    }

    /**
     * Success path for launchVideoLegacy.
     */
    public static void notifyVideoPicked(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.VIDEO, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Success path for launchVideoPickerV2. It tags IMAGE_VIDEO.
     */
    public static void notifyImageVideoPicked(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE_VIDEO, result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchVideoLegacy.
     */
    public static void notifyVideoError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchVideoPickerV2.
     */
    public static void notifyImageVideoError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
        clearSelectedAlbums();
    }

    /**
     * Empties the list object held in AlbumActivity.checkedFiles in place. Any other reference to
     * that same object also sees it empty, for example the files list that openAlbumPreview stores
     * there. A null or already empty list is left as it is.
     */
    public static void clearSelectedAlbums() {
        if (AlbumActivity.checkedFiles != null && !AlbumActivity.checkedFiles.isEmpty()) {
            AlbumActivity.checkedFiles.clear();
        }
    }

    /**
     * Cancel path for launchVideoInner.
     */
    public static void notifyErrorClearedVideo(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchImagePickerV2.
     */
    public static void notifyErrorClearedImage(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
    }

    /**
     * Cancel path for launchAudioPickerV2. It forwards the message without touching any selection.
     */
    public static void notifyError(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
    }

    /**
     * The image-and-video type uses the album builder in both branches, multiple-choice or
     * single-choice.
     */
    public static void launchImageVideoPicker(Context context, PickerCallback callback) {
        if (useNativePicker) {
            launchVideoPickerV2(context, callback);
        } else {
            launchImageVideoLegacy(context, callback);
        }

    }

    // Copies every shared file locally and opens them checked in the album preview.
    public static void handleShareIntentMultiple(Context context, ShareIntentData shareData, PickerCallback callback) {
        // Theme colors are converted to hex strings for Color.parseColor. Masking with 0xffffff
        // drops the alpha byte, so 0xFF1E88E5 becomes 0x1E88E5 and formats as "#1E88E5".
        try {
            // The status-bar color and the toolbar background both come from the toolbar
            // background color.
            primaryColor = String.format("#%06X", ToolbarTheme.getToolbarBackgroundColor(context) & 0xffffff);
            toolbarBgColor = String.format("#%06X", ToolbarTheme.getToolbarBackgroundColor(context) & 0xffffff);
            toolbarTextColor = String.format("#%06X", ToolbarTheme.resolveToolbarForeground(context) & 0xffffff);
        } catch (Exception e) {
            // Any exception while reading the theme falls back to the static defaults and is
            // logged, so the picker still opens.
            primaryColor = MediaPicker.accentColor;
            toolbarBgColor = defaultColor;
            toolbarTextColor = "#FFFFFF";
            Utilities.Log(e);
        }
        // The MIME type is used only to make up a file name when a URI yields none.
        String type = shareData.getType();
        ArrayList<Uri> uris = shareData.getUris();
        ArrayList<String> paths = new ArrayList<>();
        // URIs are processed in order, and any URI whose path comes back null is dropped. The
        // loaded list can therefore be shorter than the list of shared URIs.
        for (Uri uri : uris) {
            String fileName = SplashScreen.getFileName(context, uri);
            if (TextUtils.isEmpty(fileName)) {
                // Takes the text after the last slash as the name. For example, "image/jpeg" gives
                // lastIndexOf 5 and substring(6) "jpeg". A type without a slash gives -1 + 1 = 0
                // and keeps the whole string.
                fileName = type.substring(type.lastIndexOf("/") + 1);
            }
            String path = FileHelper.getFilePath(context, uri, fileName);
            if (path != null) {
                paths.add(path);
            }
        }
        // When no path resolves, nothing opens and the callback is never called.
        if (!paths.isEmpty()) {
            // LoadAlbumFilesTask receives the path array through execute and hands the built
            // AlbumFiles to onResult. onStart does nothing here.
            AlbumFileBuilder builder = new AlbumFileBuilder(null);
            new LoadAlbumFilesTask(builder, new LoadAlbumFilesTask.ListTaskCallback() {
                @Override
                public void onStart() {}

                @Override
                public void onResult(ArrayList<AlbumFile> files) {
                    // The loaded list becomes the shared selection, and every file is marked
                    // checked, so the preview opens with everything selected.
                    AlbumActivity.checkedFiles = files;
                    for (int index = 0; index < files.size(); index++) {
                        files.get(index).setChecked(true);
                    }
                    // The preview opens at the first file with the camera off and no group
                    // details.
                    MediaPicker.openAlbumPreview(context, 0, false, null, files, new PickerCallback() {
                        @Override
                        public void onError(String message) {
                            // On cancel, only the shared selection is cleared. The caller's
                            // callback is not told.
                            MediaPicker.clearSelectedAlbums();
                        }

                        @Override
                        public void onResult(MediaType2 from, ArrayList result) {
                            // With a null callback the selection is still cleared.
                            if (callback != null) {
                                AlbumActivity.checkedFiles = result;
                                // The result is always tagged IMAGE_VIDEO, whatever the preview
                                // reported in from.
                                callback.onResult(MediaType2.IMAGE_VIDEO, result);
                            }
                            MediaPicker.clearSelectedAlbums();
                        }
                    });
                }
            }).execute(paths.toArray(new String[0]));
        }
    }

    // Copies the first shared file locally and opens it checked in the album preview.
    public static void handleShareIntentSingle(Context context, ShareIntentData shareData, PickerCallback callback) {
        // This resolves the colors in the same way as handleShareIntentMultiple, with the same fallback
        // to the defaults.
        try {
            primaryColor = String.format("#%06X", ToolbarTheme.getToolbarBackgroundColor(context) & 0xffffff);
            toolbarBgColor = String.format("#%06X", ToolbarTheme.getToolbarBackgroundColor(context) & 0xffffff);
            toolbarTextColor = String.format("#%06X", ToolbarTheme.resolveToolbarForeground(context) & 0xffffff);
        } catch (Exception e) {
            primaryColor = MediaPicker.accentColor;
            toolbarBgColor = defaultColor;
            toolbarTextColor = "#FFFFFF";
            Utilities.Log(e);
        }
        shareData.getAction();
        String type = shareData.getType();
        // Needs at least one shared URI, since an empty list makes get(0) throw. Any URIs after
        // the first are ignored.
        Uri uri = shareData.getUris().get(0);
        String fileName = SplashScreen.getFileName(context, uri);
        // The file name falls back to the MIME subtype in the same way as in handleShareIntentMultiple.
        String path = FileHelper.getFilePath(context, uri,
                TextUtils.isEmpty(fileName) ? type.substring(type.lastIndexOf("/") + 1) : fileName);
        // TextUtils.isEmpty rejects both null and "". When no path resolves, nothing opens and the
        // callback is not called.
        if (!TextUtils.isEmpty(path)) {
            AlbumFileBuilder builder = new AlbumFileBuilder(null);
            new LoadAlbumFilesTask(builder, new LoadAlbumFilesTask.ListTaskCallback() {
                @Override
                public void onStart() {}

                @Override
                public void onResult(ArrayList<AlbumFile> files) {
                    // The loaded files become the shared selection and are all marked checked
                    // before the preview opens.
                    AlbumActivity.checkedFiles = new ArrayList<>();
                    AlbumActivity.checkedFiles = files;
                    for (int index = 0; index < files.size(); index++) {
                        files.get(index).setChecked(true);
                    }
                    // Opens the preview for the single loaded file, with the same settings as the
                    // multiple-file handler.
                    MediaPicker.openAlbumPreview(context, 0, false, null, files, new PickerCallback() {
                        @Override
                        public void onError(String message) {
                            // A cancel clears the selection without telling the caller.
                            MediaPicker.clearSelectedAlbums();
                        }

                        @Override
                        public void onResult(MediaType2 from, ArrayList result) {
                            if (callback != null) {
                                // As in handleShareIntentMultiple, the list handed to the caller is the
                                // shared selection that is cleared right after the callback
                                // returns.
                                AlbumActivity.checkedFiles = result;
                                callback.onResult(MediaType2.IMAGE_VIDEO, result);
                            }
                            MediaPicker.clearSelectedAlbums();
                        }
                    });
                }
            }).execute(new String[]{path});
        }
    }

    /**
     * Opens a checkable gallery preview starting at position, with files preselected. Whatever it
     * returns is relayed as IMAGE_VIDEO through notifyPreviewResult or notifyPreviewError.
     */
    public static void openAlbumPreview(Context context, int position, boolean cameraEnabled, GroupDetails details,
            ArrayList<AlbumFile> files, PickerCallback callback) {
        // selectedAlbums gets a fresh copy, so clearing AlbumActivity.checkedFiles later
        // empties files but leaves this checked list unchanged.
        selectedAlbums = new ArrayList<>();
        selectedAlbums.addAll(files);
        // AlbumActivity.checkedFiles now points at the caller's own list. Clearing the selection
        // afterwards empties files itself.
        AlbumActivity.checkedFiles = files;
        // selectCount is fixed at 1 here, whatever the size of files. Camera and group details
        // come from the parameters, not from the static fields.
        PickerLauncher.gallery(context)
                .camera(cameraEnabled)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .groupDetails(details)
                .editing(allowEditing)
                .selectCount(1)
                .hdr(enableHdr)
                .checkable(true)
                .currentPosition(position)
                .checkedList(selectedAlbums)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<AlbumFile> result) -> notifyPreviewResult(callback, result))
                .onCancel((String error) -> notifyPreviewError(callback, error))
                .start();
    }

    /**
     * After reporting, the preview clears the shared selection and replaces selectedAlbums with a
     * new empty list, so the next picker starts with nothing checked.
     */
    public static void notifyPreviewResult(PickerCallback callback, ArrayList<AlbumFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.IMAGE_VIDEO, result);
        }
        clearSelectedAlbums();
        selectedAlbums = new ArrayList<>();
    }

    /**
     * Cancel path for the preview. It resets the same shared lists as a success does.
     */
    public static void notifyPreviewError(PickerCallback callback, String errormsg) {
        if (callback != null) {
            callback.onError(errormsg);
        }
        clearSelectedAlbums();
        selectedAlbums = new ArrayList<>();
    }

    // DOCUMENT PICKER HANDLERS
    public static void launchDocumentPicker(Context context, PickerCallback callback) {
        // Chooses multiple-choice or single-choice document picking from useNativePicker.
        if (useNativePicker) {
            launchDocumentPickerV2(context, callback);
        } else {
            launchDocumentsLegacy(context, callback);

        }
    }

    /**
     * Opens the document builder. lMax is used only when useNativePicker is set. The single-choice
     * branch ignores it.
     */
    public static void launchImageLimitPicker(Context context, int lMax, PickerCallback callback) {
        if (useNativePicker) {
            launchDocumentsLimited(context, lMax, callback);
        } else {
            launchDocumentsLegacy(context, callback);

        }
    }

    /**
     * Multiple-choice document picker. selectedDocs is its checked list, maxFileSizeMb its size
     * limit, and compressImages is passed to compress(...).
     */
    public static void launchDocumentPickerV2(Context context, PickerCallback callback) {
        PickerLauncher.documents(context)
                .multipleChoice()
                .camera(showCamera)
                .groupDetails(groupDetails)
                .filter(defaultFilter)
                .mentionedUsers(mentionedUsers)
                .selectCount(maxItems)
                .gallery(showGallery)
                .compress(compressImages)
                .checkedList(selectedDocs)
                .maxFileSize(maxFileSizeMb)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<DocFile> result) -> notifyDocumentsSelected(callback, result))
                .onCancel((String error) -> notifyDocumentsError(callback, error))
                .start();
    }

    /**
     * The document helpers clear nothing. selectedDocs stays the list the caller supplied.
     */
    public static void notifyDocumentsSelected(PickerCallback callback, ArrayList<DocFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.DOCUMENTS, result);
        }
    }

    /**
     * Cancel path for launchDocumentPickerV2.
     */
    public static void notifyDocumentsError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
    }

    /**
     * Same as launchDocumentPickerV2 but capped at lMax, and without the filter or mentionedUsers.
     */
    public static void launchDocumentsLimited(Context context, int lMax, PickerCallback callback) {
        PickerLauncher.documents(context)
                .multipleChoice()
                .camera(showCamera)
                .groupDetails(groupDetails)
                .selectCount(lMax)
                .gallery(showGallery)
                .compress(compressImages)
                .checkedList(selectedDocs)
                .maxFileSize(maxFileSizeMb)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<DocFile> result) -> notifyDocumentsVideo(callback, result))
                .onCancel((String error) -> notifyVideoDocError(callback, error))
                .start();
    }

    /**
     * Success path for launchDocumentsLimited. It tags DOCUMENTS even though the name mentions
     * video.
     */
    public static void notifyDocumentsVideo(PickerCallback callback, ArrayList<DocFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.DOCUMENTS, result);
        }
    }

    /**
     * Cancel path for launchDocumentsLimited.
     */
    public static void notifyVideoDocError(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
    }

    /**
     * Single-choice document picker that applies only the size limit and the widget styling.
     */
    public static void launchDocumentsLegacy(Context context, PickerCallback callback) {
        PickerLauncher.documents(context)
                .singleChoice()
                .maxFileSize(maxFileSizeMb)
                .widget(Widget.newBuilder(context)
                        .title(toolbarTitle)
                        .statusBarColor(Color.parseColor(primaryColor))
                        .toolBarColor(Color.parseColor(toolbarBgColor))
                        .titleColor(Color.parseColor(toolbarTextColor))
                        .build())
                .onResult((ArrayList<DocFile> result) -> notifyDocumentsPicked(callback, result))
                .onCancel((String error) -> notifyDocumentsErrorAlt(callback, error))
                .start();
    }

    /**
     * Success path for launchDocumentsLegacy.
     */
    public static void notifyDocumentsPicked(PickerCallback callback, ArrayList<DocFile> result) {
        if (callback != null) {
            callback.onResult(MediaType2.DOCUMENTS, result);
        }
    }

    /**
     * Cancel path for launchDocumentsLegacy.
     */
    public static void notifyDocumentsErrorAlt(PickerCallback callback, String result) {
        if (callback != null) {
            callback.onError(result);
        }
    }

    /*
     * COMMON CODE
     */
    public static double maxFileSizeMb = 100;
    public static double thumbnailSize = 20, previewSize = 250;

    /**
     * Holds the most recent chooser dialog. showMediaTypeChooser replaces it each time more than
     * one type is offered.
     */
    public static MediaPickerDialog pickerDialog;
    /**
     * Title shown by every widget. resetDefaults resets it, and no start method here sets it.
     */
    public static String toolbarTitle = "";

    /**
     * T depends on the reported type: AlbumFile for the image, video and GIF types, AudioFile for
     * the audio and recorder types, and DocFile for DOCUMENTS. Callers here use it raw, so a
     * receiver must cast the list according to from.
     */
    public interface PickerCallback<T> {
        void onResult(MediaType2 from, ArrayList<T> result);

        void onError(String message);
    }

    /**
     * Because resetDefaults runs first, allowAudioRecording is true and the audio picker offers
     * recording.
     */
    public static void startAudioPicker(
            Activity context,
            boolean isNative,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        // The reset has to come before applyThemeColors. Otherwise it would overwrite the colors
        // taken from colorMap with the defaults.
        resetDefaults();
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        launchAudioPicker(context, callback);
    }

    public static void startMediaPicker(
            Activity context,
            MediaType2[] mediaTypes,
            boolean isNative,
            boolean allowEdit,
            boolean cameraEnabled,
            String filterType,
            ArrayList<MentionedUser> mentionedUsers,
            GroupDetails groupDetails,
            boolean showGalleryLocal,
            boolean isCompress,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        // Reset first, then every session option is overwritten from the arguments before the type
        // chooser opens.
        resetDefaults();
        // The Activity must implement MediaPermissionCallback, or the cast throws
        // ClassCastException before anything opens.
        permissionCallback = (MediaPermissionCallback) context;
        allowEditing = allowEdit;
        showCamera = cameraEnabled;
        defaultFilter = filterType;
        MediaPicker.mentionedUsers = mentionedUsers;
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        MediaPicker.groupDetails = groupDetails;
        showGallery = showGalleryLocal;
        compressImages = isCompress;
        // Both selection lists start empty, so nothing from a previous session appears checked.
        selectedDocs = new ArrayList<>();
        selectedAlbums = new ArrayList<>();
        showMediaTypeChooser(context, mediaTypes, callback);
    }

    public static void showMediaTypeChooser(
            Activity context,
            MediaType2[] mediaTypes,
            PickerCallback callback) {
        // The weak reference is used only for this check. Nothing opens when the Activity is
        // finishing, and the callback is then never called.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(context);
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
            // More than one type shows a chooser dialog, and exactly one opens that picker
            // directly. An empty array makes mediaTypes[0] throw ArrayIndexOutOfBoundsException.
            if (mediaTypes.length > 1) {
                pickerDialog =
                        new MediaPickerDialog(
                                context,
                                mediaTypes,
                                new MediaPickerDialog.TypeSelectedListener() {
                                    @Override
                                    public void onTypeSelected(MediaType2 mediaType) {
                                        // The chosen type runs through openMediaPicker with the
                                        // same callback.
                                        pickMedia(context, mediaType, callback);
                                    }
                                });
                if (!pickerDialog.isShowing()) {
                    pickerDialog.show();
                }
            } else {
                // A single type skips the dialog entirely.
                openMediaPicker(context, mediaTypes[0], callback);
            }
        }
    }

    /**
     * The caller's docFiles list is stored as selectedDocs and handed to the picker as its checked
     * list.
     */
    public static void startDocumentPicker(
            Activity context,
            boolean isNative,
            boolean showGalleryLocal,
            boolean isCompress,
            ArrayList<DocFile> docFiles,
            double fileSizeMbLimit,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        selectedDocs = docFiles;
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        // Overrides the size limit, which resetDefaults does not restore. Later document launches
        // keep this value.
        maxFileSizeMb = fileSizeMbLimit;
        showGallery = showGalleryLocal;
        compressImages = isCompress;
        launchDocumentPicker(context, callback);
    }

    /**
     * Same setup as startDocumentPicker, but launchImageLimitPicker caps selection at lMax on the
     * native path.
     */
    public static void startDocumentPickerLimited(
            Activity context,
            boolean isNative,
            boolean showGalleryLocal,
            boolean isCompress,
            int lMax,
            ArrayList<DocFile> docFiles,
            double fileSizeMbLimit,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        selectedDocs = docFiles;
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        maxFileSizeMb = fileSizeMbLimit;
        showGallery = showGalleryLocal;
        compressImages = isCompress;
        launchImageLimitPicker(context, lMax, callback);
    }

    /**
     * Always opens the multiple-choice album picker through launchVideoPickerV2. useNativePicker
     * is neither read nor changed here.
     */
    public static void startAlbumPicker(
            Activity context,
            boolean isEditing,
            boolean cameraEnabled,
            boolean showGalleryLocal,
            ArrayList<AlbumFile> albumFiles,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        allowEditing = isEditing;
        showCamera = cameraEnabled;
        // selectedAlbums refers to the caller's list and is handed to the picker as its checked
        // list.
        selectedAlbums = albumFiles;
        applyThemeColors(colorMap);
        showGallery = showGalleryLocal;
        launchVideoPickerV2(context, callback);
    }

    /**
     * Sets group details, filter, mentions and allowMultiple, then opens the album picker capped
     * at newLimit through launchAudioWithLimit.
     */
    public static void startMentionedAlbumPicker(
            Activity context,
            GroupDetails groupDetails,
            boolean isEditing,
            boolean cameraEnabled,
            String filterType,
            ArrayList<MentionedUser> mentionedUsers,
            boolean showGalleryLocal,
            boolean isAllowMultiple,
            int newLimit,
            ArrayList<AlbumFile> albumFiles,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        MediaPicker.groupDetails = groupDetails;
        allowEditing = isEditing;
        showCamera = cameraEnabled;
        selectedAlbums = albumFiles;
        applyThemeColors(colorMap);
        showGallery = showGalleryLocal;
        allowMultiple = isAllowMultiple;
        defaultFilter = filterType;
        MediaPicker.mentionedUsers = mentionedUsers;
        launchAudioWithLimit(context, newLimit, callback);
    }

    /**
     * Same as startMentionedAlbumPicker without the group, filter or mention settings. Those keep
     * whatever values an earlier start call left.
     */
    public static void startAlbumPickerLimited(
            Activity context,
            boolean isEditing,
            boolean cameraEnabled,
            boolean showGalleryLocal,
            int newLimit,
            ArrayList<AlbumFile> albumFiles,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        allowEditing = isEditing;
        showCamera = cameraEnabled;
        selectedAlbums = albumFiles;
        applyThemeColors(colorMap);
        showGallery = showGalleryLocal;
        // allowMultiple is forced to false because resetDefaults does not reset it. Otherwise a
        // previous mentioned-album session's value would carry over.
        allowMultiple = false;
        launchAudioWithLimit(context, newLimit, callback);
    }

    /**
     * Configures camera, editing, gallery and native mode, then dispatches through
     * launchImagePicker.
     */
    public static void startImagePicker(
            Activity context,
            boolean isNative,
            boolean isEditing,
            boolean cameraEnabled,
            boolean showGalleryLocal,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        allowEditing = isEditing;
        showCamera = cameraEnabled;
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        showGallery = showGalleryLocal;
        launchImagePicker(context, callback);
    }

    /**
     * Does not set showGallery. The multiple-choice video builder passes no gallery option, while
     * the single-choice one still reads nothing about gallery.
     */
    public static void startVideoPicker(
            Activity context,
            boolean isNative,
            boolean isEditing,
            boolean cameraEnabled,
            HashMap<String, String> colorMap,
            PickerCallback callback) {
        resetDefaults();
        allowEditing = isEditing;
        showCamera = cameraEnabled;
        applyThemeColors(colorMap);
        useNativePicker = isNative;
        launchVideo(context, callback);
    }

    /**
     * Dispatches one MediaType2 to its launcher. GIPHY matches no case, so nothing opens for it
     * and the callback is not called.
     */
    public static void openMediaPicker(
            Context context,
            MediaType2 mediaType,
            PickerCallback callback) {
        switch (mediaType) {
            case IMAGE:
                launchImagePicker(context, callback);
                break;
            case VIDEO:
                launchVideo(context, callback);
                break;
            case DOCUMENTS:
                // On Android 11 (API R) and later, DOCUMENTS goes to permissionCallback instead of
                // opening the document picker here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionCallback.onMediaPermissionResult(true, mediaType, useNativePicker);
                } else {
                    launchDocumentPicker(context, callback);
                }
                break;
            case IMAGE_VIDEO:
                launchImageVideoPicker(context, callback);
                break;
            case GIF:
                launchGifPicker(context, callback);
                break;
            case PICK_AUDIO:
                // The recording flag set here stays in effect until resetDefaults or another audio
                // type changes it.
                allowAudioRecording = false;
                launchAudioPicker(context, callback);
                break;
            case PICK_AUDIO_WITH_RECORDER:
                allowAudioRecording = true;
                launchAudioPicker(context, callback);
                break;
            case RECORDER:
                launchRecorder(context, callback);
                break;
        }
    }

    /**
     * all() returns values(), which is a new array on each call, so callers may change it freely.
     */
    public enum SortOrder {
        SORT_DATE, SORT_COMMENT, SORT_LIKE;

        public static SortOrder[] all() {
            return values();
        }
    }

    public enum LayoutType {
        LIST, GRID;

        public static LayoutType[] all() {
            return values();
        }
    }

    public enum ShareMode {
        EXTERNAL_SHARE, INTERNAL_SHARE;

        public static ShareMode[] all() {
            return values();
        }
    }

    /**
     * Tags for picker results and chooser entries. openMediaPicker handles every constant except
     * GIPHY.
     */
    public enum MediaType2 {
        IMAGE, VIDEO, IMAGE_VIDEO, GIF, RECORDER, PICK_AUDIO, PICK_AUDIO_WITH_RECORDER, DOCUMENTS, GIPHY;

        public static MediaType2[] all() {
            return MediaType2.values();
        }
    }

    /**
     * Restores counts, editing, camera, recording, title and colors. Flags such as showGallery,
     * useNativePicker, allowMultiple, compressImages, defaultFilter, groupDetails, mentionedUsers,
     * maxFileSizeMb and the selection lists are left as they are.
     */
    public static void resetDefaults() {
        maxCount = 3;
        maxItems = 10;
        allowEditing = true;
        showCamera = false;
        MediaPicker.allowAudioRecording = true;
        MediaPicker.toolbarTitle = "";
        MediaPicker.toolbarBgColor = defaultColor;
        MediaPicker.primaryColor = accentColor;
        toolbarTextColor = "#FFFFFF";
    }

    /**
     * Missing keys fall back to the defaults one by one. A null map throws NullPointerException on
     * containsKey, and the catch then restores all three defaults.
     */
    public static void applyThemeColors(HashMap<String, String> colorsMap) {
        try {
            MediaPicker.toolbarBgColor =
                    colorsMap.containsKey("app_toolbar_background_color")
                            ? colorsMap.get("app_toolbar_background_color")
                            : MediaPicker.defaultColor;
            // The status-bar color uses the toolbar background key too, so both colors match
            // whenever the map provides that key.
            MediaPicker.primaryColor =
                    colorsMap.containsKey("app_toolbar_background_color")
                            ? colorsMap.get("app_toolbar_background_color")
                            : MediaPicker.accentColor;
            toolbarTextColor =
                    colorsMap.containsKey("app_toolbar_foreground_color")
                            ? colorsMap.get("app_toolbar_foreground_color")
                            : "#FFFFFF";
        } catch (Exception e) {
            MediaPicker.toolbarBgColor = MediaPicker.defaultColor;
            MediaPicker.primaryColor = MediaPicker.accentColor;
            toolbarTextColor = "#FFFFFF";
        }
    }

    /**
     * Checked list for the document builders. startMediaPicker sets it to an empty list, and the
     * document start methods set it to the caller's list.
     */
    public static ArrayList<DocFile> selectedDocs;
    /**
     * Starts as an empty list. startMediaPicker and startMentionedAlbumPicker replace it with
     * whatever the caller passes.
     */
    public static ArrayList<MentionedUser> mentionedUsers = new ArrayList<>();
    /**
     * Checked list shared by the GIF, image, video and album builders. It is null until a start
     * method or openAlbumPreview assigns it.
     */
    public static ArrayList<AlbumFile> selectedAlbums;
    /**
     * launchAudioPickerV2 passes it as the checked list. None of the start methods here assign it.
     */
    public static ArrayList<AudioFile> selectedAudios;
}
