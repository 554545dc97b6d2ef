/*
 * Bottom-sheet dialog that edits an existing comment or reply. It loads the text, mentions, media
 * and GIF from the fragment arguments into a rich editor, lets the user change them, and sends the
 * update through CommentViewModel. onCreate picks parent or reply mode from the arguments, and
 * onCreateView inflates the layout and has initViews wire the editor, observers and buttons. On
 * update, media held only as local paths goes through uploadMedia, which fetches signed URLs and
 * media ids; the progress dialog then uploads the files, and onUploadResult submits the comment.
 * Otherwise submitComment runs at once with the stored server ids, and when the view model reports
 * the edited item the dialog clears its state, dismisses itself and sends a local broadcast with
 * the result.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.hechat.views.GiphySelectionView;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.customview.views.RichEditorCommentReplyView;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.content.ActivityViewModelFactory;
import app.content.CommentViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;
import app.media2.MediaItem;
import app.media2.MediaReport;
import app.helpers.AppHelper;
import app.toolbar.ToolbarTheme;
import app.adapters2.PersonSuggestionView;
import clicks.DebouncedClickListener;
import comment.ProgressListDialog;
import config.MediaPicker;
import app.suggestions.MentionSuggestionAdapter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.tokenization.QueryTokenReceiver;
import callbacks.GiphyClickListener;
import app.rx.DisposableManager;
import media.GifMediaUtils;
import com.giphy.sdk.ui.themes.GPHCustomTheme;
import app.types.ChatCategory;
import mediapreview.MediaPreviewAdapter;
import com.giphy.sdk.ui.Giphy;

/**
 * Mention suggestions arrive through QueryTokenReceiver, GIF picks through the Giphy selection
 * listener, and thumbnail taps and removals through the media preview and upload listeners. All of
 * these feed the same fields that submitComment reads.
 */
public class EditCommentDialog extends BottomSheetDialogFragment implements View.OnClickListener, MediaPreviewAdapter.MediaItemListener, MediaUploadItemView.UploadListener, QueryTokenReceiver, GiphyDialogFragment.GifSelectionListener, GiphyClickListener {

    public RichEditorCommentReplyView editorView;
    public GiphySelectionView giphySelectionView;
    /**
     * Zero-based page of mention suggestions. searchMentions resets it to 0 for each new token,
     * and scrolling to the end of the suggestions list raises it by one.
     */
    public int suggestionPage = 0;
    /**
     * Media currently attached in the editor. For server media, refreshMediaViews stores the
     * server id in both size and rotation and the URL in key. For picked files, key is a local
     * path, which is how hasLocalMedia and onUploadResult tell the two apart.
     */
    public ArrayList<AlbumFile> selectedMedia = new ArrayList<>();
    /**
     * Kept in step with selectedMedia by position. onMediaRemoved removes the same index from both
     * lists.
     */
    public ArrayList<AlbumFile> allMediaFiles;

    /**
     * Server media of the comment being edited, taken from the parent or reply in initViews and
     * turned into AlbumFile entries by refreshMediaViews.
     */
    public ArrayList<MediaData> mediaData = new ArrayList<>();
    /**
     * The attached GIF, or null when there is none. A non-null value keeps the update button
     * enabled even with empty text and no media.
     */
    public GiphyMedia giphyMedia;
    public LinearLayoutManager mediaLayoutManager;

    public String navigatedFrom;

    /**
     * Rebuilt on each upload result: server ids still selected come first, followed by ids
     * returned for the newly uploaded files.
     */
    public ArrayList<Integer> uploadedMediaIds = new ArrayList<>();
    public Bundle arguments;
    public Comment parentComment;
    public CommentReplies childComment;
    public QueryToken queryToken;
    /**
     * Armed by a touch scroll and cleared after one page request, so each drag loads at most one
     * more page.
     */
    public boolean shouldLoadMore;
    public ListView suggestionsList;
    public ProgressListDialog mediaPickerDialog;
    public LocalBroadcastManager localBroadcastManager;
    public RichEditorCommentReplyView mentionEditor;
    public MentionSuggestionAdapter mentionAdapter;
    public List<Person> people;
    public CommentViewModel viewModel;
    /**
     * Position of the edited reply in the parent's replies list, read from the arguments (default
     * 0). It is sent back in the reply broadcast.
     */
    public int childCommentIndex = 0;
    public View rootView;
    public int contentId;
    public int commentId;
    public int childCommentId;
    public ProgressBar progressBar;
    public boolean isParentComment;
    public MediaPreviewAdapter mediaAdapter;
    /**
     * Holds at most one entry after uploadMediaAndSubmit, and applyUploadedMedia and uploadMedia
     * only read index 0.
     */
    public ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
    /**
     * Set by the editor's TextWatcher. That watcher is attached after the original text is filled
     * in, so loading the comment does not set this flag.
     */
    public boolean commentEdited = false;
    public ColorStateList defaultCountColor;

    /**
     * Arguments must carry "navigated_from", "content_id" and "parent_comment", plus
     * "child_comment" and optionally "child_comment_index" when editing a reply, as onCreate reads
     * them.
     */
    public static EditCommentDialog newInstance(Bundle args) {
        EditCommentDialog fragment = new EditCommentDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);
        // Arguments must be present, because they are read without a null check.
        arguments = getArguments();
        navigatedFrom = arguments.getString("navigated_from");
        contentId = arguments.getInt("content_id");
        // Only the value "parent_comment", compared case-insensitively, selects top-level editing.
        // Any other value, including null or empty, is treated as reply editing and needs a
        // "child_comment" parcel.
        if (!TextUtils.isEmpty(navigatedFrom) && navigatedFrom.equalsIgnoreCase("parent_comment")) {
            parentComment = arguments.getParcelable("parent_comment");
            isParentComment = true;
        } else {
            // The parent is read in reply mode too, since commentId and the reply broadcast both
            // come from it.
            parentComment = arguments.getParcelable("parent_comment");
            childComment = arguments.getParcelable("child_comment");
            childCommentIndex = arguments.getInt("child_comment_index", 0);
            isParentComment = false;
            childCommentId = childComment.getId();
        }
        // The top-level comment id is used in both modes: it is the target of updateComment, and
        // for updateReply it identifies the parent thread.
        commentId = parentComment.getCommentId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Giphy.INSTANCE.configure(requireContext(), "YOUR_GIPHY_API_KEY", false);
        rootView = inflater.inflate(LayoutRes.dialog_edit_comment, container, false);
        // The sheet can only be expanded after the dialog is shown, when its design_bottom_sheet
        // view exists, so the expansion runs in the show listener.
        getDialog().setOnShowListener(dialog -> {
            setupBottomSheet(dialog);
        });

        // A failure while wiring views is logged rather than thrown, so the inflated view is still
        // returned even if only partly set up.
        try {
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    // Expands the bottom sheet fully once the dialog is shown
    public static void setupBottomSheet(DialogInterface dialogInterface) {
        // The cast requires the dialog built by the base BottomSheetDialogFragment. Its sheet
        // container sits directly inside a CoordinatorLayout, whose parent is asked to lay out
        // again after the state change.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(ViewIds.design_bottom_sheet);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        coordinatorLayout.getParent().requestLayout();
    }

    private void initViews() throws Exception {
        // Back presses and outside taps do not close the sheet, so it closes only through cancel,
        // or through dismiss after a successful update.
        setCancelable(false);

        Giphy.INSTANCE.configure(requireContext(), "YOUR_GIPHY_API_KEY", false);
        editorView = rootView.findViewById(ViewIds.editor);
        giphySelectionView = rootView.findViewById(ViewIds.giphySelectionView);
        editorView.setmShowSendButton(false);
        editorView.setNestedScrollingEnabled(true);

        progressBar = editorView.findViewById(ViewIds.commentPb);
        suggestionsList = editorView.findViewById(ViewIds.suggestions_list);
        // The view model is scoped to this fragment, so its LiveData observers below see only the
        // requests made from this dialog.
        viewModel = new ViewModelProvider(this, new ActivityViewModelFactory(requireActivity().getApplication(), requireActivity())).get(CommentViewModel.class);
        people = new ArrayList<>();
        // On a new view, an adapter left from earlier suggestions is handed back to the editor
        // before the token receiver is attached.
        if (mentionAdapter != null) {
            editorView.onReceiveSuggestionsResult(mentionAdapter, "people-database");
        }
        editorView.setQueryTokenReceiver(this);
        editorView.setSuggestionsListBuilder(new PersonSuggestionView());
        mentionEditor = editorView;

        // Implements paging for mention suggestions. A user drag arms loading, and when the last
        // row becomes visible while the view model reports more users, the next page is fetched.
        suggestionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    shouldLoadMore = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (shouldLoadMore && viewModel.isHasMoreUsers()) {
                    // For example, with 5 visible rows starting at index 15 and 20 rows in total,
                    // 15 + 5 == 20, so the end is reached and the next page is requested.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        suggestionPage++;
                        // The token's first character is dropped before searching, so a
                        // 4-character token searches by its last 3 characters. This reads
                        // queryToken, which is set by searchMentions.
                        viewModel.fetchLikers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()), suggestionPage);
                        shouldLoadMore = false;
                    }
                }
            }
        });
        // Both observeComments and observeReplies register a loading-state observer, so each state
        // change reaches onViewStateChanged twice. Showing or hiding the progress bar a second
        // time leaves the same result.
        observeMentionedUsers();
        observeComments();
        observeErrors();
        observeReplies();
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        if (isParentComment) {
            // A GIF is preset only when its URL is non-null and non-empty, so an empty giphy
            // object from the server counts as no GIF.
            if (parentComment.getGiphy() != null && parentComment.getGiphy().getUrl() != null && !parentComment.getGiphy().getUrl().equals("")) {
                giphyMedia = parentComment.getGiphy();
            }
            // The media list is taken from the same object that supplied the text, the parent in
            // top-level mode and the reply otherwise.
            mediaData = parentComment.getMedias();
        } else {
            if (childComment.getGiphy() != null && childComment.getGiphy().getUrl() != null && !childComment.getGiphy().getUrl().equals("")) {
                giphyMedia = childComment.getGiphy();
            }
            mediaData = childComment.getMedias();
        }

        // In this dialog the send icon is hidden and the bottom row's update and cancel buttons
        // submit instead.
        editorView.getLlBottomButtons().setVisibility(View.VISIBLE);
        editorView.getIvSend().setVisibility(View.GONE);
        editorView.getIvSendFrame().setVisibility(View.GONE);
        mediaLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        editorView.getRvMorePhotos().setLayoutManager(mediaLayoutManager);

        editorView.getIvGif().setOnClickListener(view -> openGiphy(view));
        editorView.getIvDeleteGph().setOnClickListener(view -> removeGiphy(view));

        // The post-as-admin switch is shown only when the stored user data exists and is marked
        // admin. Its checked state is still set from the comment below, whatever its visibility.
        UserData userData = NewPreferenceHelper.loadUserData(requireActivity());
        if (userData != null && userData.isAdmin()) {
            editorView.getRel_comment_as_admin().setVisibility(View.VISIBLE);
        } else {
            editorView.getRel_comment_as_admin().setVisibility(View.GONE);
        }
        // setTextWithMentions rebuilds the mention spans from the stored users. It runs before the
        // TextWatcher is attached, so the initial fill leaves commentEdited false.
        if (isParentComment) {
            editorView.getEtComment().setTextWithMentions(parentComment.getComment(), parentComment.getMentionedUsers());
        } else {
            editorView.getEtComment().setTextWithMentions(childComment.getComment(), childComment.getMentionedUsers());
        }
        try {
            editorView.getEtComment().setMinLines(5);
            editorView.getEtComment().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editorView.getEtComment().setGravity(2);
            editorView.getEtComment().setBackground(requireActivity().getDrawable(DrawableIds.bg_darkgray_border));
            // Putting the cursor at the end of the loaded text, then focusing and asking for the
            // keyboard, lets the user continue typing at once. Failures here are logged so the
            // rest of the setup still runs.
            editorView.getEtComment().setSelection(editorView.getEtComment().length());
            editorView.getEtComment().requestFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editorView.getEtComment(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
        // Builds the media thumbnails and GIF preview from mediaData and giphyMedia, so it must
        // come after both are taken from the comment.
        refreshMediaViews();
        if (isParentComment) {
            editorView.getSwitch_admin().setChecked(parentComment.isPostedAsAdmin());
        } else {
            editorView.getSwitch_admin().setChecked(childComment.isPostedAsAdmin());
        }
        // The camera button is debounced so rapid taps open the album picker only once.
        editorView.getIvCamera().setOnClickListener(new DebouncedClickListener(this::openCamera));
        editorView.getTvCancelComment().setOnClickListener(this::cancelComment);
        editorView.getTvUpdateComment().setOnClickListener(this::onUpdateClick);
        editorView.getEtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including clearing the field, marks the comment as edited for
                // cancelComment.
                commentEdited = true;
                // The update button is enabled for 1 to 1000 characters and disabled above that,
                // so 1001 characters disables it. Empty text disables it only when no media and no
                // GIF are attached.
                if (s.length() > 0) {
                    if (s.length() <= 1000) {
                        editorView.getTvUpdateComment().setTextColor(ContextCompat.getColor(requireContext(), ColorIds.title_color));
                        editorView.getTvUpdateComment().setEnabled(true);
                    } else if (s.length() > 1000) {
                        editorView.getTvUpdateComment().setTextColor(ContextCompat.getColor(requireContext(), ColorIds.color_switch_disabled));
                        editorView.getTvUpdateComment().setEnabled(false);
                    }

                } else {
                    // The null-adapter branch covers the case where no media adapter was set;
                    // otherwise an empty adapter counts as no media.
                    if (editorView.getRvMorePhotos().getAdapter() == null) {
                        if (!editorView.getGphSelectedMediaView().isItemAvailable()) {
                            editorView.getTvUpdateComment().setEnabled(false);
                            editorView.getTvUpdateComment().setTextColor(requireContext().getResources().getColor(ColorIds.color_switch_disabled));
                        }
                    } else if (editorView.getRvMorePhotos().getAdapter().getItemCount() <= 0) {
                        if (!editorView.getGphSelectedMediaView().isItemAvailable()) {
                            editorView.getTvUpdateComment().setEnabled(false);
                            editorView.getTvUpdateComment().setTextColor(requireContext().getResources().getColor(ColorIds.color_switch_disabled));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // While a touch on the editor is in progress, its parent is told not to take the gesture,
        // so scrolling inside the editor does not drag the sheet. The parent is released on
        // ACTION_UP.
        editorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == ViewIds.editor) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the editor's own handling.
                return false;
            }
        });
        // Sets the initial button state from the loaded text, media and GIF.
        updateSubmitButton(false);
    }

    /**
     * Converts the server media list into AlbumFile entries for the preview adapter and shows the
     * GIF preview if one is attached. With media present the GIF icon is hidden, and with a GIF
     * present the camera icon is hidden.
     */
    private void refreshMediaViews() throws Exception {
        try {
            editorView.getIvGif().setVisibility(View.VISIBLE);
            if (mediaData != null && mediaData.size() > 0) {
                editorView.getRvMorePhotos().setVisibility(View.VISIBLE);
                editorView.getIvGif().setVisibility(View.GONE);
                // Both lists are replaced with new ones, so entries from an earlier call do not
                // remain.
                selectedMedia.clear();
                selectedMedia = new ArrayList<>();
                allMediaFiles = new ArrayList<>();
                for (int i = 0; i < mediaData.size(); i++) {
                    try {
                        AlbumFile albumFile = new AlbumFile();
                        if (mediaData.get(i).isVideoVisible()) {
                            // Index 2 is used for video and 1 for images, as the album's files have it.
                            albumFile.setIndex(2);
                            if (mediaData.get(i).isVideoVisible()) {
                                albumFile.setKey(mediaData.get(i).getVideoUrl());
                                albumFile.setThumbPath(mediaData.get(i).getThumbnailUrl());
                                // For videos the server id goes into size and rotation as well, so
                                // the id lookups in onUpdateClick and onUploadResult work for
                                // videos as well as images.
                                albumFile.setSize(mediaData.get(i).getId());
                                albumFile.setRotation(mediaData.get(i).getId());
                            }
                        } else {
                            albumFile.setIndex(1);
                            // A non-video item is filled in as an image whatever its media type,
                            // so each item has a key for the key checks.
                            albumFile.setSize(mediaData.get(i).getId());
                            albumFile.setRotation(mediaData.get(i).getId());
                            albumFile.setKey(mediaData.get(i).getImageUrl());
                        }
                        // The pick's number is 1-based: the first item gets 1.
                        albumFile.setFileType(i + 1);
                        selectedMedia.add(albumFile);
                        allMediaFiles.add(albumFile);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            } else {
                editorView.getRvMorePhotos().setVisibility(View.GONE);
            }
            // The adapter is created even for an empty list, so the preview always has an adapter
            // after this call.
            mediaAdapter = new MediaPreviewAdapter(this, selectedMedia);
            editorView.getRvMorePhotos().setAdapter(mediaAdapter);
            mediaAdapter.notifyDataSetChanged();

            if (giphyMedia != null) {
                editorView.getIvGif().setVisibility(View.VISIBLE);
                editorView.getIvCamera().setVisibility(View.GONE);
                editorView.getRlGphSelected().setVisibility(View.VISIBLE);
                editorView.getGphSelectedMediaView().setVisibility(View.VISIBLE);
                // The GIF preview is bound with this dialog as its click listener, and
                // onGiphyClicked ignores the clicks.
                editorView.getGphSelectedMediaView().bind(giphyMedia, "parent_comment", 0, 0, EditCommentDialog.this, false);
            }
            // Counts characters of the text loaded at setup.
            updateCharCount(editorView.getEtComment().getText().toString());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Shows "length / 1000", for example "250 / 1000", and hides the counter when the text is
     * empty. Above 1000 the count turns red and the send views are hidden.
     */
    private void updateCharCount(String Text) throws Exception {
        try {
            int length = Text.length();
            if (length >= 1) {
                editorView.getTvCount().setVisibility(View.VISIBLE);
            } else {
                editorView.getTvCount().setVisibility(View.GONE);
            }
            if (length <= 1000) {
                // The current text colors are saved and put back, so an in-range count keeps the
                // look the layout gave it.
                defaultCountColor = editorView.getTvCount().getTextColors();
                editorView.getTvCount().setText(length + " / 1000");
                editorView.getTvCount().setTextColor(defaultCountColor);
            } else if (length > 1000) {
                editorView.getTvCount().setTextColor(getResources().getColor(ColorIds.red));
                editorView.getTvCount().setText(length + " / 1000");
                editorView.getIvSend().setVisibility(View.GONE);
                editorView.getIvSendFrame().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Returns true as soon as one selected key lacks "http", which marks it as a local file path.
     * For example "/storage/a.jpg" counts as local, while a URL key does not.
     */
    private boolean hasLocalMedia() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (!selectedMedia.get(i).getKey().contains("http"))
                return true;
        }
        return false;
    }

    /**
     * Opens the Giphy picker with sticker, GIF, text, emoji and recents tabs and a confirmation
     * screen. The chosen item comes back through onGifSelected.
     */
    private void openGiphy(View view) {
        AppHelper.hideKeyboard(requireActivity());
        GPHCustomTheme.INSTANCE.setBackgroundColor(Color.BLACK);
        GPHSettings settings = new GPHSettings();
        settings.setMediaTypeConfig(new GPHContentType[]{GPHContentType.sticker, GPHContentType.gif, GPHContentType.text, GPHContentType.emoji, GPHContentType.recents});
        settings.setShowConfirmationScreen(true);
        GiphyDialogFragment dialog = GiphyDialogFragment.Companion.newInstance(settings);
        dialog.setGifSelectionListener(this);
        dialog.show(requireActivity().getSupportFragmentManager(), "giphy_dialog");
    }

    /**
     * Clears the GIF and shows the camera icon again. The button state is recomputed, because
     * removing the GIF can leave nothing to submit.
     */
    private void removeGiphy(View view) {
        editorView.getIvCamera().setVisibility(View.VISIBLE);
        giphyMedia = null;
        editorView.getGphSelectedMediaView().setItemAvailble(false);
        editorView.getRlGphSelected().setVisibility(View.GONE);
        updateSubmitButton(false);
    }

    private void openCamera(View view) {
        pickMedia();
    }

    /**
     * Dismisses without saving. If the text was changed, the unchanged parent comment is still
     * broadcast as edited, through broadcastCommentEdited.
     */
    private void cancelComment(View view) {
        try {
            editorView.getEtComment().requestFocus(0);
            dismiss();
            if (commentEdited) {
                broadcastCommentEdited(parentComment);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Validates and then submits. Empty text with no media and no GIF shows a prompt, and trimmed
     * text over 1000 characters shows a length error.
     */
    private void onUpdateClick(View view) {
        try {
            if (editorView.getText().toString().trim().length() == 0 && selectedMedia.size() == 0 && giphyMedia == null) {
                Toast.makeText(requireActivity(), getString(StringResources.enter_comment), Toast.LENGTH_SHORT).show();
            } else if (editorView.getText().toString().trim().length() > 1000) {
                String errorMsg = getString(StringResources.error_length, getString(StringResources.comment), 1000);
                Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                // Any local file means the upload path runs first. A selection that is all server
                // media submits its stored ids directly, and no media submits without ids.
                if (selectedMedia != null && selectedMedia.size() > 0 && hasLocalMedia()) {
                    uploadMediaAndSubmit();
                } else if (selectedMedia != null && !selectedMedia.isEmpty()) {
                    ArrayList<Integer> mediaIds = new ArrayList<Integer>();
                    for (AlbumFile file : selectedMedia) {
                        // For server media, size holds the media id set in refreshMediaViews, so
                        // an entry built from id 42 yields 42 after the cast.
                        int id = (int) file.getSize();
                        mediaIds.add(id);
                    }
                    submitComment(mediaIds);
                } else {
                    submitComment(null);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Builds the update request from the switch, GIF, trimmed text, media ids and mentions, then
     * calls updateComment in top-level mode or updateReply in reply mode. The response arrives
     * through the view-model observers.
     */
    private void submitComment(ArrayList<Integer> mediaIds){
        CommentRequest request = new CommentRequest();
        request.setPostedAsAdmin(editorView.getSwitch_admin().isChecked());
        if (giphyMedia != null)
            request.setGiphy(giphyMedia);
        // Whitespace-only text is sent as a null comment, which allows an update that carries only
        // media or a GIF.
        if (editorView.getEtComment().getRawText().trim().equalsIgnoreCase(""))
            request.setComment(null);
        else
            request.setComment(editorView.getEtComment().getRawText().trim());
        // An empty or null id list leaves media ids unset on the request.
        if (mediaIds != null && mediaIds.size() > 0)
            request.setMediaIds(mediaIds);
        // Mentions are deduplicated by user id, and the last occurrence wins. Each one is set to
        // type 0 before it is stored.
        if (editorView.getEtComment().getMentionedUsers() != null && !editorView.getEtComment().getMentionedUsers().isEmpty()) {
            Map<Object, MentionedUser> uniqueUsersMap = new HashMap<>();
            for (MentionedUser user : editorView.getEtComment().getMentionedUsers()) {
                user.setType(0);
                uniqueUsersMap.put(user.getUserId(), user);
            }
            request.setMentionUsers(new ArrayList<>(uniqueUsersMap.values()));
        }
        if (isParentComment) {
            viewModel.updateComment(contentId, commentId, request);
        } else {
            viewModel.updateReply(contentId, commentId, childCommentId, request);
        }
    }

    /**
     * true enables the button unconditionally. false recomputes it: the button is disabled only
     * when trimmed text, selected media and GIF are all empty.
     */
    private void updateSubmitButton(Boolean state) {

        if (state == true) {
            editorView.getTvUpdateComment().setEnabled(true);
            editorView.getTvUpdateComment().setTextColor(requireContext().getResources().getColor(ColorIds.title_color));
        } else {
            if ((editorView.getEtComment().getText().toString().trim().length() == 0) && (selectedMedia.size() == 0) && (giphyMedia == null)) {
                editorView.getTvUpdateComment().setEnabled(false);
                editorView.getTvUpdateComment().setTextColor(requireContext().getResources().getColor(ColorIds.color_switch_disabled));
            } else {
                editorView.getTvUpdateComment().setEnabled(true);
                editorView.getTvUpdateComment().setTextColor(requireContext().getResources().getColor(ColorIds.title_color));
            }
        }

    }

    /**
     * Called with the picker's result list. A fresh adapter replaces the old one and the list is
     * made visible; the GIF icon and button state then depend on whether anything was selected.
     */
    private void setMediaList(ArrayList<AlbumFile> selectedMedia) {
        try {
            mediaAdapter = new MediaPreviewAdapter(this, selectedMedia);
            mediaAdapter.notifyDataSetChanged();
            editorView.getRvMorePhotos().setAdapter(mediaAdapter);
            editorView.getRvMorePhotos().setVisibility(View.VISIBLE);
            if (selectedMedia.size() > 0) {
                updateSubmitButton(true);
                editorView.getIvGif().setVisibility(View.GONE);
            } else {
                editorView.getIvGif().setVisibility(View.VISIBLE);
                updateSubmitButton(false);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Shows the progress dialog built from uploadTypes with this dialog as listener. That dialog
     * performs the file uploads and calls back onUploadResult or onUploadFailed.
     */
    private void showMediaPicker() {
        try {
            mediaPickerDialog = new ProgressListDialog((AppCompatActivity) requireActivity(), uploadTypes,this);
            mediaPickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the local paths (keys without "http") into a single upload entry for the
     * content-comment category and starts uploadMedia at index 0. If there are no local paths,
     * nothing is uploaded or submitted.
     */
    private void uploadMediaAndSubmit() throws Exception {
        if (uploadTypes != null) {
            // Clearing first keeps index 0 pointing at this attempt's entry on a retry.
            uploadTypes.clear();
        }
        UploadMediaType uploadType = new UploadMediaType(ChatCategory.CONTENTCOMMENT, getString(StringResources.media));
        ArrayList<String> filePaths = new ArrayList<>();
        if (selectedMedia != null) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (!selectedMedia.get(i).getKey().contains("http")) {
                    filePaths.add(selectedMedia.get(i).getKey());
                }
            }
        }
        if (uploadTypes != null && !filePaths.isEmpty()) {
            try {
                uploadType.setFilePaths(filePaths);
                uploadTypes.add(uploadType);
                if (uploadTypes != null) {
                    try {
                        uploadMedia(0, ChatCategory.CONTENTCOMMENT.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }





    /**
     * Opens the album picker with the current selection passed in. The result replaces the
     * selection in place, so the list object shared with the adapter stays the same.
     */
    public final void pickMedia() {
        try {
            if (selectedMedia != null) {
                // Numbers the entries 1..n in their current order before they are passed to the
                // picker.
                reindexSelectedMedia();


                MediaPicker.startAlbumPickerLimited(this.requireActivity(), true, false, true, 5, selectedMedia, ToolbarTheme.loadStyles(requireContext()),
                        new MediaPicker.PickerCallback<AlbumFile>() {

                            @Override
                            public void onResult(MediaPicker.MediaType2 mediaType, ArrayList<AlbumFile> medias) {
                                try {
                                    selectedMedia.clear();
                                    selectedMedia.addAll(medias);
                                    setMediaList(selectedMedia);
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                            }
                        });

            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * A tapped thumbnail opens the album preview at that position; its result replaces the
     * selected media, as in the other comment editors.
     */
    @Override
    public void onAddMediaClicked(int position) {
        try {
            MediaPicker.openAlbumPreview(requireActivity(), position, false, null, selectedMedia, new MediaPicker.PickerCallback<AlbumFile>() {
                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, ArrayList<AlbumFile> medias) {
                    try {
                        selectedMedia.clear();
                        selectedMedia.addAll(medias);
                        setMediaList(selectedMedia);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Removes the entry at the given position from both media lists and rebuilds the adapter. When
     * the last item goes, the preview is hidden, the GIF icon is shown again and the button state
     * is recomputed.
     */
    @Override
    public void onMediaRemoved(int position, AlbumFile mediaFile) {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            selectedMedia.remove(position);
            // allMediaFiles is trimmed only when it has that position, since it is null until
            // refreshMediaViews builds it.
            if (allMediaFiles != null && allMediaFiles.size() > position) {
                allMediaFiles.remove(position);
            }
            mediaAdapter = new MediaPreviewAdapter(this, selectedMedia);
            mediaAdapter.notifyDataSetChanged();
            editorView.getRvMorePhotos().setAdapter(mediaAdapter);

        }
        if (selectedMedia != null && selectedMedia.size() == 0) {
            editorView.getRvMorePhotos().setVisibility(View.GONE);
            editorView.getIvGif().setVisibility(View.VISIBLE);
            updateSubmitButton(false);
        }
    }

    /**
     * The style is applied again before the base class builds the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The edited top-level comment arrives through getLikedComment and is handled by
     * handleCommentEdited.
     */
    private void observeComments() {
        observeState();
        viewModel.getLikedComment().observe(getViewLifecycleOwner(), this::handleCommentEdited);
    }

    /**
     * The edited reply arrives through getUpdatedReplies and is handled by handleReplyEdited.
     */
    private void observeReplies() {
        observeState();
        viewModel.getUpdatedReplies().observe(getViewLifecycleOwner(), this::handleReplyEdited);
    }

    /**
     * Clears the editor and media state, then hands the updated reply to broadcastReplyEdited,
     * which also dismisses the dialog.
     */
    public final void handleReplyEdited(CommentReplies reply) {
        try {
            editorView.getEtComment().setText("");
            editorView.getEtComment().getMentionedUsers().clear();
            if (allMediaFiles != null && allMediaFiles.size() > 0) {
                allMediaFiles.clear();
            }
            if (selectedMedia != null && selectedMedia.size() > 0) {
                selectedMedia.clear();
            }
            if (editorView.getRvMorePhotos() != null) {
                editorView.getRvMorePhotos().setVisibility(View.GONE);
            }
            broadcastReplyEdited(reply);
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Shows the progress bar while loading and hides it when loading completes.
     */
    private void observeState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onViewStateChanged);
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onError);
    }

    private void observeMentionedUsers() {
        viewModel.getLikers().observe(getViewLifecycleOwner(), this::onUsersLoaded);
    }

    private void showProgress() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void hideProgress() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Clears the editor and media state, then hands the returned comment to
     * broadcastCommentEdited, which also dismisses the dialog.
     */
    private void handleCommentEdited(Comment comment) {
        try {
            editorView.getEtComment().setText("");
            editorView.getEtComment().getMentionedUsers().clear();
            if (allMediaFiles != null && allMediaFiles.size() > 0) {
                allMediaFiles.clear();
            }
            if (selectedMedia != null && selectedMedia.size() > 0) {
                selectedMedia.clear();
            }
            if (editorView.getRvMorePhotos() != null) {
                editorView.getRvMorePhotos().setVisibility(View.GONE);
            }
            broadcastCommentEdited(comment);
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Makes each entry's file type its 1-based position, so three entries get 1, 2 and 3 whatever
     * order they were picked in.
     */
    private void reindexSelectedMedia() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            AlbumFile file = selectedMedia.get(i);
            file.setFileType(i + 1);
            selectedMedia.set(i, file);
        }
    }

    /**
     * Copies signed URLs and media ids from the response into the upload entry only when the
     * counts match. For example, 2 paths with 2 items give 2 ids, while 2 paths with 1 item leave
     * both lists empty.
     */
    private void applyUploadedMedia(List<MediaItem> data) {
        ArrayList<String> signedUrls = new ArrayList<>();
        ArrayList<Integer> mediaIds = new ArrayList<>();
        if (uploadTypes.get(0).getFilePaths().size() == data.size()) {
            for (int i = 0; i < uploadTypes.get(0).getFilePaths().size(); i++) {
                uploadTypes.get(0).addSignedUrl((data.get(i).getSignedUrl()));
                uploadTypes.get(0).addMediaId((data.get(i).getMediaId()));
                signedUrls.add(data.get(i).getSignedUrl());
                mediaIds.add(data.get(i).getMediaId());
            }
        }
        // The setters replace whatever the add calls built, so the entry ends up holding exactly
        // these two lists.
        uploadTypes.get(0).setMediaIds(mediaIds);
        uploadTypes.get(0).setSignedUrls(signedUrls);
    }

    /**
     * Dismisses the dialog and sends "action_comment_edited" with a one-item comment list, the
     * comment count and the content id.
     */
    public final void broadcastCommentEdited(Comment mainComment) throws Exception {
        editorView.getEtComment().requestFocus(0);
        dismiss();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_comment_edited");
        Intent in = new Intent("action_comment_edited");
        ArrayList<Comment> commentsList = new ArrayList<>();
        // The broadcast comment takes its reply count and replies from the comment the dialog
        // opened with.
        mainComment.setReplyCount(parentComment.getReplyCount());
        mainComment.setReplies(parentComment.getReplies());
        commentsList.add(mainComment);
        // A zero count on the returned comment falls back to the original's. For example, 0
        // returned with 7 stored sends 7.
        int commentCount = (mainComment.getCommentCount() == 0 ? parentComment : mainComment).getCommentCount();
        in.putExtra("extra_comment_count", commentCount);
        in.putParcelableArrayListExtra("extra_comment_list", commentsList);
        in.putExtra("extra_content_id", contentId);
        localBroadcastManager.sendBroadcast(in);
    }

    /**
     * Puts the updated reply into the parent's replies list where it can, then broadcasts the
     * parent, the reply, the content id, the index and the parent id.
     */
    public final void broadcastReplyEdited(CommentReplies reply) throws Exception {
        editorView.getEtComment().requestFocus(0);
        dismiss();
        if (parentComment != null) {
            // Either branch writes only position 0. With a non-zero index, the first reply is
            // replaced only if its id matches the updated one; with index 0 and a non-empty list,
            // position 0 is replaced directly.
            if (parentComment.getReplies() == null || parentComment.getReplies().size() <= 0 || childCommentIndex != 0) {
                if (parentComment.getReplies() != null && parentComment.getReplies().size() > 0) {
                    CommentReplies existingCommentCommentReply = parentComment.getReplies().get(0);
                    if (existingCommentCommentReply.getId() == reply.getId()) {
                        parentComment.getReplies().set(0, reply);
                    }
                }
            } else if (parentComment.getReplies() != null && parentComment.getReplies().size() > childCommentIndex) {
                parentComment.getReplies().set(childCommentIndex, reply);
                parentComment.setReplies(parentComment.getReplies());
            }
        }
        Intent intent = new Intent("action_comment_reply_edited");
        intent.putExtra("extra_main_comment", parentComment);
        intent.putExtra("extra_child_comment", reply);
        intent.putExtra("extra_content_id", contentId);
        intent.putExtra("child_comment_index", childCommentIndex);
        intent.putExtra("extra_main_comment_id", parentComment.getCommentId());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Exceptions from handling the state are logged, so a LiveData update never throws into the
     * observer.
     */
    public final void onViewStateChanged(LoadingState2 loadingState) {
        try {
            handleViewState(loadingState);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void handleViewState(LoadingState2 loadingState) throws Exception {
        switch (loadingState) {
            case LOADING: {
                showProgress();
                break;
            }
            case LOADING_COMPLETED: {
                hideProgress();
                break;
            }
            // Any state other than loading and loading-completed leaves the progress bar as it is.
            default:
                break;
        }
    }

    /**
     * Page 0 replaces the suggestions, while later pages append to them. A new adapter built with
     * the current token is then handed to the editor's "people-database" bucket.
     */
    public final void onUsersLoaded(List<UserData> users) {
        try {
            if (suggestionPage == 0) {
                people.clear();
            }
            for (UserData post : users) {
                Person scanPerson = new Person(post.getFirstName(), post.getLastName(), post.getUserId(), post.getAvatarUrl());
                people.add(scanPerson);
            }
            mentionAdapter = new MentionSuggestionAdapter(queryToken, people);
            mentionEditor.onReceiveSuggestionsResult(mentionAdapter, "people-database");
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Any view-model or upload error shows the same generic toast.
     */
    public final void onError(Throwable throwable) {
        Toast.makeText(requireActivity(), getString(StringResources.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    // Collects ids of already uploaded media and of freshly uploaded files, then submits the comment
    @Override
    public void onUploadResult(ChatCategory chatCategory, List<UploadedMedia> uploadedMediaList) {
        // mediaPickerDialog must have been shown by showMediaPicker before this callback runs.
        mediaPickerDialog.dismiss();
        uploadedMediaIds.clear();
        if (selectedMedia != null) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                // Only server media still selected, with a positive id stored in rotation, is kept.
                if (selectedMedia.get(i).getKey().startsWith("http") && selectedMedia.get(i).getRotation() > 0) {
                    uploadedMediaIds.add(selectedMedia.get(i).getRotation());
                }
            }
        }
        // Ids for the newly uploaded files are taken from the upload entries filled by
        // applyUploadedMedia.
        for (int j = 0; j < uploadTypes.size(); j++) {
            for (int k = 0; k < uploadTypes.get(j).getMediaIds().size(); k++) {
                uploadedMediaIds.add(uploadTypes.get(j).getMediaIds().get(k));
            }
        }
        // The combined list goes through the same submit path as the no-upload case.
        submitComment(uploadedMediaIds);
    }

    /**
     * A failed upload leaves the progress dialog open with its close button shown, as the post
     * screen does.
     */
    @Override
    public void onUploadFailed() {
        // The null check covers a failure reported before the progress dialog was created.
        if (mediaPickerDialog != null) {
            mediaPickerDialog.setCloseVisible(true);
        }
    }

    /**
     * Returns the "people-database" bucket at once and posts the search to the main looper 2 ms
     * later, so the fetch runs after this call returns.
     */
    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        buckets.add("people-database");
        handler.postDelayed(() -> searchMentions(queryToken), 2L);
        return buckets;
    }

    /**
     * Each new token restarts paging at 0. A token of one character triggers no fetch, so
     * suggestions load only after at least one character follows it.
     */
    public final void searchMentions(QueryToken queryToken) {
        this.queryToken = queryToken;
        suggestionPage = 0;
        if (queryToken.getTokenString().length() > 1) {
            viewModel.fetchLikers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()).trim(), suggestionPage);
        }
    }

    public void uploadMedia(int index, String chatCategory) throws Exception {
        // Each local path is cut to the text after its last "/", so "/sdcard/DCIM/a.jpg" is sent
        // as "a.jpg".
        String[] names = new String[uploadTypes.get(index).getFilePaths().size()];
        for (int j = 0; j < uploadTypes.get(index).getFilePaths().size(); j++) {
            String surveyImage = uploadTypes.get(index).getFilePaths().get(j);
            List<String> surveyImages = Arrays.asList(surveyImage.split("/"));
            if (surveyImages.size() > 0) {
                names[j] = surveyImages.get(surveyImages.size() - 1);
            }
        }
        // The report names the upload location, the category value and the file names for which
        // the server returns signed URLs and media ids.
        MediaReport mediaReport = new MediaReport();
        mediaReport.setLocation(chatCategory);
        mediaReport.setModule(uploadTypes.get(index).getCategory().getValue());
        mediaReport.setMediaNames(Arrays.asList(names));
        // The request returns signed URLs and media ids for the names. On success the progress
        // dialog opens and uploads the files. An error reaches onError, since RxJava 3 refuses the
        // null fallback, and shows the error toast.
        HubApi.getInstance().fetchSurveyList(mediaReport).doOnSubscribe(disposable -> onSubscribe(disposable)).doOnComplete(() -> onUploadComplete()).onErrorReturn(throwable -> recoverUploadError(throwable)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<List<MediaItem>>>() {
            // The subscription is registered with DisposableManager so it can be disposed outside
            // this dialog.
            @Override
            public void onSubscribe(Disposable d) {
                DisposableManager.add(d);
            }

            @Override
            public void onNext(BaseModel<List<MediaItem>> listBaseModel) {
                // A response without data does nothing, so neither the progress dialog nor the
                // submit runs.
                if (listBaseModel != null && listBaseModel.getData() != null) {
                    try {
                        applyUploadedMedia(listBaseModel.getData());
                        showMediaPicker();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                EditCommentDialog.this.onError(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static void onUploadComplete() throws Exception {

    }

    public static BaseModel recoverUploadError(Throwable throwable) throws Exception {
        return null;
    }

    public static void onSubscribe(Disposable disposable) throws Exception {
    }

    @Override
    public void onDismissed(GPHContentType gphContentType) {

    }

    /**
     * Stores the chosen item's original GIF URL, id and aspect ratio, hides the camera icon and
     * shows the bound preview. The update button is enabled because a GIF alone is enough to
     * submit.
     */
    @Override
    public void onGifSelected(Media media, String s, GPHContentType gphContentType) {
        giphySelectionView.setVisibility(View.GONE);
        editorView.getIvCamera().setVisibility(View.GONE);
        giphyMedia = new GiphyMedia();
        giphyMedia.setUrl(media.getImages().getOriginal().getGifUrl());
        giphyMedia.setId(media.getId());
        giphyMedia.setAspectRatio(GifMediaUtils.getMediaInfo(media));

        updateSubmitButton(true);
        editorView.getRlGphSelected().setVisibility(View.VISIBLE);
        editorView.getGphSelectedMediaView().setVisibility(View.VISIBLE);
        editorView.getGphSelectedMediaView().bind(giphyMedia, "parent_comment", 0, 0, EditCommentDialog.this, false);
    }


    public void onSuggestionsCleared() {
    }

    @Override
    public void onGiphyClicked(String type, int rowIndex, int dataIndex, View view, String giphyId) {

    }
}
