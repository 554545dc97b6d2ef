/*
 * Lets the user pick one item of the kind chosen by subType (image, video, audio or documents),
 * stores it in the media, audio or attachments list, and previews it inside this layout. A tap on
 * the add area goes through onClick to launchPicker, which starts the matching picker; each picker
 * callback replaces or extends its list and then calls the matching preview method. The preview
 * methods switch visibility between four areas: the image or video preview, the audio player, the
 * attachment row and the tap-to-add prompt. refreshUploadView redraws from whatever the lists
 * hold, and resetMediaView empties them. The picker callbacks also clear the shared
 * NewPreferenceHelper.isSyncInProgress flag.
 */
package com.cybenex.interactions.NewInteraction.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.audioplayer.AudioPlayer;
import com.cybenex.interactions.NewInteraction.SurveyActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserProfileImageViewActivity;
import com.cybenex.util.Utilities;

import jp.wasabeef.blurry.Blurry;
import kotlin.Unit;
import clicks.DebouncedClickListener;
import app.resources3.StringResources;
import androidx.core.content.ContextCompat;
import config.MediaPicker;
import app.interaction.adapter.DateFormatPatterns;
import app.util2.DrawableTintHelper;
import flags.DashboardRefreshFlag;
import app.interaction2.BaseFragment;
import app.helpers.PreferenceUriHelper;
import media.loader.UrlHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import androidx.core.app.ActivityOptionsCompat;
import permissions.ChatPermissionCodes;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.bumptech.glide.request.target.CustomTarget;
import app.toolbar.ToolbarTheme;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"MissingPermission", "ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
public class InteractionUploadMediaView extends RelativeLayout implements View.OnClickListener {

    public ListAspectRatioImageViewWithFixedWidth ivQueImage;
    public LinearLayout llAttachment, rlTapToAdd;
    public RelativeLayout rlQuestionMedia, rlAudioPlayer, rlAttachment;
    public ImageView ivExpand, ivAttachment, ivIcon, ivCloseAudio, ivCloseMedia;
    public TextView tvAttachment, tvAttachmentSize, tvText;
    // Holds the picked image or video. Every reader uses index 0 only, and the image and video
    // pickers replace the list with a one-item list.
    public ArrayList<AlbumFile> media;
    // handleDocuments appends up to ten entries per call, while the pre-API-30 picker replaces the
    // list with one entry. Only entry 0 is displayed.
    public ArrayList<DocFile> attachments;
    // Replaced by pickAudio with a one-entry list. The entry's getAlbum value is used as its file
    // path.
    public ArrayList<AudioFile> audio;
    public ImageView playButton;
    public AudioPlayer audioPlayer;
    public BaseFragment baseFragment;
    // Selects both the prompt text and the picker. Any value other than VIDEO, AUDIO or FILE
    // behaves as IMAGE.
    public int subType = DateFormatPatterns.IMAGE;
    public AppCompatActivity activity;
    // Assigned by openFilePicker. It is the SurveyActivity's helper when one exists, otherwise a
    // helper created for this view.
    public SimpleStorageHelper simpleStorageHelper;

    // Inflation constructor; the missing style arguments default to 0.
    public InteractionUploadMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionUploadMediaView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public InteractionUploadMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The context is cast directly, so this view can only be created with an AppCompatActivity
        // context; any other context throws ClassCastException here. An exception inside initView
        // is only printed, which can leave later view fields null.
        activity = (AppCompatActivity) context;
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Returns null for any activity other than SurveyActivity, which makes openFilePicker create
    // its own helper.
    private SimpleStorageHelper getSimpleStorageHelper() {
        if (activity instanceof SurveyActivity) {
            return ((SurveyActivity) activity).getPresenterHelper();
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void initView() {
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because inflate is given this view as a non-null root, it attaches the layout and
        // returns this view itself. That is why parent.findViewById and the plain findViewById
        // calls below search the same tree.
        View parent = layoutInflater.inflate(LayoutRes.interaction_media_view, this);

        rlQuestionMedia = parent.findViewById(ViewIds.rlQuestionMedia);
        llAttachment = parent.findViewById(ViewIds.llAttachment);
        ivQueImage = parent.findViewById(ViewIds.ivQueImage);
        ivExpand = parent.findViewById(ViewIds.ivExpand);
        playButton = parent.findViewById(ViewIds.playButton);
        audioPlayer = parent.findViewById(ViewIds.audioPlayer);
        ivAttachment = findViewById(ViewIds.ivAttachment);
        tvAttachment = findViewById(ViewIds.tvAttachment);
        tvAttachmentSize = findViewById(ViewIds.tvAttachmentSize);

        rlTapToAdd = parent.findViewById(ViewIds.rlTapToAdd);
        ivIcon = parent.findViewById(ViewIds.ivIcon);
        tvText = parent.findViewById(ViewIds.tvText);
        rlAudioPlayer = parent.findViewById(ViewIds.rlAudioPlayer);
        ivCloseAudio = parent.findViewById(ViewIds.ivCloseAudio);
        rlAttachment = parent.findViewById(ViewIds.rlAttachment);
        ivCloseMedia = parent.findViewById(ViewIds.ivCloseMedia);

        // Every click passes through DebouncedClickListener before reaching onClick. The expand
        // button and both close buttons all end in resetMediaView.
        rlTapToAdd.setOnClickListener(new DebouncedClickListener(this::onClick));
        ivExpand.setOnClickListener(new DebouncedClickListener(this::onClick));
        ivCloseMedia.setOnClickListener(new DebouncedClickListener(this::onClick));
        ivCloseAudio.setOnClickListener(new DebouncedClickListener(this::onClick));
        // This must run after the views are bound, because it writes tvText. At construction
        // subType still holds its default, so a caller that changes subType has to call
        // refreshUploadView again to get the matching prompt.
        refreshUploadView();
        // The key of media entry 0 decides what happens. For a video it is handed to
        // HubUtils.playVideo, and any failure there is rethrown unchecked. For anything else, a
        // non-empty key opens the full-screen image activity with a shared-element transition from
        // ivQueImage.
        ivQueImage.setOnClickListener(new DebouncedClickListener(view -> {
            if (media != null && media.size() > 0 && media.get(0) != null) {
                if (subType == DateFormatPatterns.VIDEO) {
                    try {
                        HubUtils.playVideo(getContext(), media.get(0).getKey());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    if (media != null && media.size() > 0 && !TextUtils.isEmpty(media.get(0).getKey())) {
                        Intent intent = new Intent(getContext(), UserProfileImageViewActivity.class);
                        intent.putExtra("extra_image_url", media.get(0).getKey());
                        String transitionName = getContext().getString(StringResources.transition);
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(activity, ivQueImage, transitionName);
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    }
                }
            }
        }));
    }

    // The previews run in a fixed order, and each acts only when its list has data, so a later one
    // overrides the visibility set by an earlier one. For example, with a video in media and one
    // attachment, loadImagePreview shows the image area, loadAttachmentPreview adds the play
    // button, and updateAttachmentView finally shows only the attachment row. An exception stops
    // the remaining steps and is logged.
    public void refreshUploadView() {
        try {
            if (subType == DateFormatPatterns.VIDEO) {
                tvText.setText(getResources().getString(StringResources.survey_select_video));
            } else if (subType == DateFormatPatterns.AUDIO) {
                tvText.setText(getResources().getString(StringResources.survey_select_audio));
            } else if (subType == DateFormatPatterns.FILE) {
                tvText.setText(getResources().getString(StringResources.survey_select_file));
            } else {
                tvText.setText(getResources().getString(StringResources.survey_select_image));
            }
            loadImagePreview();
            loadAttachmentPreview();
            // With no uri, an audio file already set is played from its own path.
            setAudio(null);
            updateAttachmentView();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public final void showAudioPlayerLayout() {
        rlQuestionMedia.setVisibility(GONE);
        rlAttachment.setVisibility(GONE);
        rlAudioPlayer.setVisibility(VISIBLE);
        rlTapToAdd.setVisibility(GONE);
    }

    // Image layout: the same preview area as video, but with the play button hidden.
    public final void showImagePreviewLayout() {
        rlQuestionMedia.setVisibility(VISIBLE);
        ivQueImage.setVisibility(VISIBLE);
        ivExpand.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        rlAttachment.setVisibility(GONE);
        rlTapToAdd.setVisibility(GONE);
    }

    // Does nothing when media is empty. Otherwise it loads entry 0 asynchronously and switches the
    // layout at once, before the bitmap arrives.
    public final void loadImagePreview() throws Exception {
        String imageKey = "";
        if (media != null && media.size() > 0) {
            imageKey = Uri.fromFile(new File(media.get(0).getKey())).toString();
            try {
                CustomTarget<Bitmap> viewTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The view shows the sharp bitmap at once. Blurry then replaces it
                        // asynchronously with a blurred copy of the scaled bitmap (radius 10,
                        // sampling 8).
                        if (resource != null) {
                            try {
                                ivQueImage.setImageBitmap(resource);
                                Blurry.with(getContext())
                                        .async()
                                        .radius(10)
                                        .sampling(8)
                                        .from(BitmapUtils.scaleBitmap(resource))
                                        .into(ivQueImage);
                            } catch (Exception e) {
                                Utilities.Log(e);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    // Left empty, so the view keeps the last bitmap it was given when the load is
                    // cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                ImageLoader.getInstance().preload(getContext(), imageKey, viewTarget);

            } catch (Exception e) {
                Utilities.Log(e);
            }
            showImagePreviewLayout();
        }
    }

    // Acts only when the key of entry 0 is non-empty and DrawableTintHelper.isVideoFile accepts
    // it. Unlike the image path, the raw key is passed to the loader without being turned into a
    // file URI, and the layout shown includes the play button.
    public final void loadAttachmentPreview() throws Exception {
        if (media != null && media.size() > 0 && !TextUtils.isEmpty(media.get(0).getKey()) && DrawableTintHelper.isVideoFile(media.get(0).getKey())) {
            CustomTarget<Bitmap> viewTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        try {
                            ivQueImage.setImageBitmap(resource);
                            Blurry.with(getContext())
                                    .async()
                                    .radius(10)
                                    .sampling(8)
                                    .from(BitmapUtils.scaleBitmap(resource))
                                    .into(ivQueImage);
                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            ImageLoader.getInstance().preload(getContext(), media.get(0).getKey(), viewTarget);
            showMediaPreviewLayout();
        }
    }

    public final void showMediaPreviewLayout() {
        rlQuestionMedia.setVisibility(VISIBLE);
        ivQueImage.setVisibility(VISIBLE);
        ivExpand.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        rlAttachment.setVisibility(GONE);
        rlTapToAdd.setVisibility(GONE);
    }

    // Adds at most ten of the picked documents to the attachments
    public final Unit handleDocuments(@NotNull Integer integer, final List list) {
        // Returns null to the Kotlin callback in place of Unit. The sync flag is cleared even when
        // the list is null or empty.
        if (list != null && !list.isEmpty()) {
            // The bound is the smaller of the list size and 10; for example, 13 picked files add
            // only the first 10.
            for (int i = 0; i < (list.size() > 10 ? 10 : list.size()); i++) {
                DocFile documents = new DocFile();
                // The file name goes into both mimeType and displayName, and the byte length goes
                // into dateAdded, which updateAttachmentView later formats as the size. The
                // extension is stored in thumbPath, where it selects the icon, and the document's
                // MIME type is stored in author.
                documents.setMimeType(((DocumentFile) list.get(i)).getName());
                documents.setDisplayName(((DocumentFile) list.get(i)).getName());
                documents.setDateAdded(((DocumentFile) list.get(i)).length());
                documents.setThumbPath(UrlHelper.getFileExtension(((DocumentFile) list.get(i)).getName()));
                documents.setAuthor(((DocumentFile) list.get(i)).getType());
                // When no real path can be resolved, the content is copied under files/hubengage
                // and the copy's path is used. If that copy also returns null, bucketName stays
                // unset.
                String path = PreferenceUriHelper.getRealPath(activity, ((DocumentFile) list.get(i)).getUri());

                if (path != null) {
                    documents.setBucketName(path);
                } else {
                    String copy = copyUriToStorage(((DocumentFile) list.get(i)).getUri(), "hubengage");
                    if (copy != null) {
                        documents.setBucketName(copy);
                    }
                }

                // Created lazily; the entries are appended, so repeated picks accumulate.
                if (attachments == null) {
                    attachments = new ArrayList<>();
                }
                attachments.add(documents);
            }
            try {
                updateAttachmentView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NewPreferenceHelper.isSyncInProgress = false;
        return null;
    }

    // Only request code 10 reopens the picker; every other code is ignored.
    public void onPermissionResult(int requestCode) {
        if (requestCode == 10) {
            openFilePicker();
        }
    }

    public final void openFilePicker() {
        // The helper's callback is replaced on every call, so only this view's handleDocuments
        // receives the picked files.
        if (getSimpleStorageHelper() != null) {
            simpleStorageHelper = getSimpleStorageHelper();
        } else {
            simpleStorageHelper = new SimpleStorageHelper(activity);
        }

        simpleStorageHelper.setOnFileSelected((count, uris) -> {
            return handleDocuments(count, uris);
        });
        int requestCode = 3;
        simpleStorageHelper.openFilePicker(requestCode, false, DashboardRefreshFlag.FILE_TYPES);
    }

    // The branch depends on the API level. Below 30 the MediaPicker document picker is used. From
    // 30 through 32 storage permission is requested through the base fragment, and
    // onPermissionResult is expected to continue the flow. From 33 on the file picker opens
    // directly. For example, SDK 31 takes the permission branch.
    public final void pickDocument() throws Exception {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                openFilePicker();
            } else if (getBaseFragment() != null) {
                ChatPermissionCodes.requestStoragePermission(getBaseFragment());
            }
        } else {
            MediaPicker.startDocumentPicker(activity, false, false, false, attachments, 1.0, ToolbarTheme.loadStyles(activity), new MediaPicker.PickerCallback() {
                @Override
                public void onError(String error) {
                    NewPreferenceHelper.isSyncInProgress = false;
                }

                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, final ArrayList file) {
                    try {
                        if (file != null && !file.isEmpty()) {
                            // This path replaces any earlier attachments with a copy of the first
                            // result.
                            attachments = new ArrayList<>();
                            DocFile document = new DocFile((DocFile) file.get(0));
                            attachments.add(document);
                            updateAttachmentView();
                        }
                        NewPreferenceHelper.isSyncInProgress = false;
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            });
        }
    }

    // The onError callback is empty, so a failed pick here leaves the sync flag untouched.
    public final void pickAudio() throws Exception {
        MediaPicker.startAudioPicker(activity, false, ToolbarTheme.loadStyles(activity), new MediaPicker.PickerCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResult(MediaPicker.MediaType2 mediaType, final ArrayList file) {
                try {
                    audio = new ArrayList<>();
                    Uri uri = Uri.fromFile(new File(((AudioFile) file.get(0)).getAlbum()));

                    AudioFile audioFile = new AudioFile((AudioFile) file.get(0));
                    audio.add(audioFile);
                    setAudio(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared whether or not the steps above threw.
                NewPreferenceHelper.isSyncInProgress = false;
            }
        });
    }

    private void setAudio(Uri uri) throws Exception {
        // This runs only when the first audio entry has a non-empty path. The player url prefers
        // the resolved real path, which is the entry's own path when no uri is given. If a copy
        // succeeds instead, it falls back to the entry's own path.
        if (audio != null && audio.size() > 0 && !TextUtils.isEmpty(audio.get(0).getAlbum())) {
            rlAudioPlayer.setVisibility(VISIBLE);

            // When called from refreshUploadView the uri is null, so the stored path is used as it
            // is. After a pick, the file URI is resolved through PreferenceUriHelper.
            String realPath = uri == null ? audio.get(0).getAlbum() : PreferenceUriHelper.getRealPath(NewPreferenceHelper.appContext, uri);
            if (realPath != null) {
                audioPlayer.setUrl(realPath);
            } else {
                // Reached only with a non-null uri, because the null-uri case returns the
                // non-empty stored path above.
                String copy = copyUriToStorage(uri, "hubengage");
                if (copy != null) {
                    audioPlayer.setUrl(audio.get(0).getAlbum());
                }
            }
            showAudioPlayerLayout();
        }
    }

    // Keeps only the first result. An empty result list throws IndexOutOfBoundsException, which is
    // caught and logged, and the flag is still cleared.
    public final void pickImage() throws Exception {
        MediaPicker.startImagePicker(activity, false, true, false, false, ToolbarTheme.loadStyles(getContext()), new MediaPicker.PickerCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResult(MediaPicker.MediaType2 mediaType, ArrayList results) {
                try {
                    media = new ArrayList<>();
                    AlbumFile albumFile = new AlbumFile((AlbumFile) results.get(0));
                    media.add(albumFile);
                    loadImagePreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.Log(e);
                }
                NewPreferenceHelper.isSyncInProgress = false;
            }
        });
    }

    // Same flow as pickImage, but the preview comes from loadAttachmentPreview, which switches the
    // layout only for keys that isVideoFile accepts.
    public final void pickVideo() throws Exception {
        MediaPicker.startVideoPicker(activity, false, true, false, ToolbarTheme.loadStyles(activity), new MediaPicker.PickerCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResult(MediaPicker.MediaType2 mediaType, ArrayList videoFile) {
                try {
                    media = new ArrayList<>();
                    AlbumFile albumFile = new AlbumFile((AlbumFile) videoFile.get(0));
                    media.add(albumFile);
                    loadAttachmentPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NewPreferenceHelper.isSyncInProgress = false;
            }
        });
    }

    // Dispatches on subType, and any picker exception is logged. For example, an unknown subType
    // such as 7 opens the image picker.
    public final void launchPicker() {
        try {
            if (subType == DateFormatPatterns.VIDEO) {
                pickVideo();
            } else if (subType == DateFormatPatterns.AUDIO) {
                pickAudio();
            } else if (subType == DateFormatPatterns.FILE) {
                pickDocument();
            } else {
                pickImage();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    // The lists are cleared in place, so references obtained earlier through the getters also
    // become empty. The tap-to-add prompt is shown again.
    public final void resetMediaView() {
        if (media != null) {
            media.clear();
        }
        if (audio != null) {
            audio.clear();
        }
        if (attachments != null) {
            attachments.clear();
        }
        rlQuestionMedia.setVisibility(GONE);
        rlAudioPlayer.setVisibility(GONE);
        rlAttachment.setVisibility(GONE);
        rlTapToAdd.setVisibility(VISIBLE);
        invalidate();
    }

    // Copies the content behind the uri into the app's files directory and returns the copy's path
    public final String copyUriToStorage(Uri u, String targetDirectory) {
        // Name and size are read from the first row of the query result.
        Cursor mCursor = NewPreferenceHelper.appContext.getContentResolver().query(u, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        int indexedName = mCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = mCursor.getColumnIndex(OpenableColumns.SIZE);
        mCursor.moveToFirst();
        String fileName = mCursor.getString(indexedName);
        if (fileName != null) {
            // Keeps only the last path segment; for example, "docs/b.pdf" becomes "b.pdf".
            fileName = new File(fileName).getName();
        }
        String fileSize = Long.toString(mCursor.getLong(sizeIndex));
        File file = null;

        // An empty target directory writes straight into the files directory. Otherwise a single
        // subdirectory level is created first; for example, "hubengage" gives
        // filesDir/hubengage/b.pdf.
        if (!targetDirectory.equals("")) {
            file = new File(NewPreferenceHelper.appContext.getFilesDir() + "/" + targetDirectory);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(NewPreferenceHelper.appContext.getFilesDir() + "/" + targetDirectory + "/" + fileName);
        } else {
            file = new File(NewPreferenceHelper.appContext.getFilesDir() + "/" + fileName);
        }

        try {
            InputStream input = NewPreferenceHelper.appContext.getContentResolver().openInputStream(u);
            FileOutputStream output = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            input.close();
            output.close();
        } catch (Exception e) {
            // A failed copy is only logged, and the target path is returned either way.
            Log.e("Exception", e.getMessage());
        }

        return file.getPath();
    }

    public final void updateAttachmentView() throws Exception {
        if (attachments != null && attachments.size() > 0) {
            // The name and size shown are taken from the first attachment only: its title, which
            // the pickers set as its display name, and its size formatted from its dateAdded value.
            tvAttachment.setText("" + attachments.get(0).getTitle());
            tvAttachmentSize.setText("" + DrawableTintHelper.formatFileSize(attachments.get(0).getDateAdded()));

            // A width of 0 means the icon is chosen from the extension stored in thumbPath. Any
            // other width is used directly as a drawable resource id.
            if (attachments.get(0).getWidth() == 0) {
                ivAttachment.setImageResource(Utilities.getAttachmentIconByExtension(attachments.get(0).getThumbPath()));
            } else {
                ivAttachment.setImageResource(attachments.get(0).getWidth());
            }
            showAttachmentLayout();
        }
    }

    public final void showAttachmentLayout() {
        rlQuestionMedia.setVisibility(GONE);
        rlAttachment.setVisibility(VISIBLE);
        rlTapToAdd.setVisibility(GONE);
    }

    // These getters return the live lists, which stay null until something has been picked.
    // Pickers assign new lists, so a reference taken earlier does not see later picks.
    public ArrayList<AlbumFile> getMedia() {
        return media;
    }

    public ArrayList<DocFile> getAttachment() {
        return attachments;
    }

    public ArrayList<AudioFile> getAudio() {
        return audio;
    }

    public LinearLayout getRlTapToAdd() {
        return rlTapToAdd;
    }

    public void setRlTapToAdd(LinearLayout rlTapToAdd) {
        this.rlTapToAdd = rlTapToAdd;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public void setIvIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    // Compares the clicked view by identity against the bound views.
    @Override
    public void onClick(View view) {
        if (view == rlTapToAdd) {
            launchPicker();
        } else if (view == ivCloseAudio || view == ivCloseMedia || view == ivExpand) {
            resetMediaView();
        }
    }

    // When the button background is too close to white, the border uses the foreground color so
    // that it stays visible; otherwise it uses the background color. The icon and the prompt text
    // take the given color.
    public void setStylingToView(int color) {

        boolean isTooCloseToWhiteButtonBg = Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(activity));
        if (isTooCloseToWhiteButtonBg) {
            ToolbarTheme.setButtonBorderColor(rlTapToAdd, ToolbarTheme.getButtonForegroundColor(activity));
        } else {
            ToolbarTheme.setButtonBorderColor(rlTapToAdd, ToolbarTheme.getButtonBackgroundColor(activity));
        }
        ivIcon.setColorFilter(color);
        tvText.setTextColor(color);
    }

    public int getSubType() {
        return subType;
    }

    // -1 maps to IMAGE. The view is not redrawn here, so refreshUploadView has to follow.
    public void setSubType(int subType) {
        if (subType == -1) {
            this.subType = DateFormatPatterns.IMAGE;
        } else {
            this.subType = subType;
        }
    }

    // Needed only by pickDocument on API 30 to 32 to request storage permission.
    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public BaseFragment getBaseFragment() {
        return this.baseFragment;
    }
}
