/*
 * Runs a bottom-sheet composer for a wish addressed to one user, who is passed in through the
 * fragment arguments and shown at the top with name, title and avatar. The editor text can carry
 * mentions, up to five picked images or one Giphy item, and a live counter against a
 * 1000-character limit. Mention search flows from onQueryTokenReceived through searchMentions and
 * the view model's fetchLikers to the observed likers list, which applySuggestions turns into an
 * adapter for the editor. Sending either builds the request at once or first uploads local files:
 * uploadMediaFiles, submitMediaUpload, setUploadedMediaInfo, showUploadDialog, then
 * onUploadResult, which gathers media ids and calls buildCommentRequest. selectedFiles,
 * giphyMedia, uploadTypes, mediaIds, page and currentToken are shared across these steps, and a
 * listener must be set before send is tapped.
 */
package comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.upload.HubApi;

import config.MediaPicker;

import app.types.ChatCategory;

import callbacks.GiphyClickListener;

import app.helpers.AppHelper;

import media.GifMediaUtils;

import app.suggestions.MentionSuggestionAdapter;

import mediapreview.MediaPreviewAdapter;

import app.suggestions.ui.SuggestionsResultListener;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.rx.DisposableManager;

import app.adapters2.PersonSuggestionView;

import com.giphy.sdk.ui.themes.GPHCustomTheme;

import app.tokenization.QueryTokenReceiver;

import app.toolbar.ToolbarTheme;

import app.media2.MediaItem;
import app.media2.MediaReport;

import app.content.ActivityViewModelFactory;
import app.content.CommentViewModel;

import clicks.DebouncedClickListener;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.hechat.views.GiphySelectionView;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.customview.views.RichEditorCommentReplyView;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.Utilities;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;

/**
 * The fragment is its own send-button click handler, mention query receiver, thumbnail-row
 * listener, Giphy selection listener and upload listener, so every callback writes to the same
 * fields.
 */
public class CommentDialog extends BottomSheetDialogFragment
        implements View.OnClickListener, QueryTokenReceiver, MediaPreviewAdapter.MediaItemListener,
        GiphyDialogFragment.GifSelectionListener, GiphyClickListener, MediaUploadItemView.UploadListener {

    public RichEditorCommentReplyView editor;
    public MentionSuggestionAdapter mentionSuggestions;
    /**
     * Mention candidates gathered across result pages; only a page-0 delivery clears them, so
     * later pages append.
     */
    public List<Person> people;
    public SuggestionsResultListener suggestionsReceiver;
    public CommentViewModel viewModel;
    public QueryToken currentToken;
    /**
     * Suggestion page index; searchMentions resets it to 0 and the scroll listener raises it by
     * one for each further page.
     */
    public int page = 0;
    public ListView suggestionsList;
    /**
     * Armed by a touch scroll and cleared once a page is requested, so each drag asks for at most
     * one extra page.
     */
    public boolean isScrolling;
    /**
     * The same list object is handed to the media picker, the album preview and the preview
     * adapter, and it is cleared when a GIF is chosen.
     */
    public ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
    public MediaPreviewAdapter previewAdapter;
    public LinearLayoutManager layoutManager;
    public ArrayList<AlbumFile> uploadedFiles;
    /**
     * Non-null while a GIF is attached: onGifSelected sets it, onGphDeleteClick clears it, and
     * buildCommentRequest sends it.
     */
    public GiphyMedia giphyMedia;
    /**
     * Upload batches; the code here adds at most one entry, of category CONTENTCOMMENT, and later
     * steps read index 0.
     */
    public ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
    public GiphySelectionView giphySelectionView;
    /**
     * Media ids sent with the comment; onUploadResult clears and refills it before building the
     * request.
     */
    public ArrayList<Integer> mediaIds = new ArrayList<>();


    public ProgressListDialog uploadDialog;
    public ProgressBar progressBar;
    public TextView tvTitle;
    public TextView tvUsername;
    public UserProfileImageView ivUser;
    public TextView tvCount;
    public Button btnSend;
    public View rootView;
    /**
     * Receives the finished request; onAttach fills it when the host implements the interface, and
     * setListener replaces it at any time.
     */
    public OnCommentSubmitListener listener;
    /**
     * Read from the "extra_user" argument in onCreate; initViews uses its first name for the hint
     * and bindUserInfo fills the header from it.
     */
    public UserData targetUser;

    public interface OnCommentSubmitListener {
        /**
         * May throw; each caller in this class catches and logs or prints the exception, so a
         * failed submit leaves the dialog open.
         */
        void submitComment(CommentRequest commentPost) throws Exception;
    }

    /**
     * The user is stored under "extra_user", the key onCreate reads back, so it comes from the
     * arguments bundle rather than a constructor and is kept when the fragment is recreated.
     */
    public static CommentDialog newInstance(UserData userData) {
        CommentDialog dialogFragment = new CommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("extra_user", userData);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle is applied here and again in onCreate, so the dialog built by super uses the
        // dialog style.
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments targetUser stays null and bindUserInfo skips the header.
        if (getArguments() != null) {
            targetUser = getArguments().getParcelable("extra_user");
        }
        setStyle(STYLE_NORMAL, ResStyles.DialogStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout inflated here holds the header views, the counter, the progress bar, the send
        // button and the rich editor that initViews looks up.
        rootView = inflater.inflate(LayoutRes.dialog_wish, container, false);
        Dialog dialog = getDialog();
        // Expansion waits for the show event, because expandBottomSheet looks up the sheet
        // container inside the dialog.
        dialog.setOnShowListener(shownDialog -> expandBottomSheet(shownDialog));
        // A failure inside initViews is logged and the partly set-up view is still returned.
        try {
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements the interface becomes the listener automatically; any
        // other host must call setListener before the user taps send.
        if (context instanceof OnCommentSubmitListener)
            listener = (OnCommentSubmitListener) context;
    }

    private void initViews() throws Exception {
        progressBar = rootView.findViewById(ViewIds.progress);
        // The view model is scoped to this fragment, and the factory gets both the application and
        // the activity.
        viewModel = new ViewModelProvider(this, new ActivityViewModelFactory(requireActivity().getApplication(), requireActivity())).get(CommentViewModel.class);
        tvTitle = rootView.findViewById(ViewIds.tvTitle);
        tvUsername = rootView.findViewById(ViewIds.tvUsername);
        ivUser = rootView.findViewById(ViewIds.ivUser);
        tvCount = rootView.findViewById(ViewIds.tvCount);
        btnSend = rootView.findViewById(ViewIds.ivSend);
        ToolbarTheme.setButtonColors(btnSend, ToolbarTheme.getButtonBackgroundColor(requireActivity()), ToolbarTheme.getButtonForegroundColor(requireActivity()));
        editor = rootView.findViewById(ViewIds.editor);
        // The editor's own send and edit controls are hidden below, and btnSend in the header is
        // used instead.
        editor.setmShowSendButton(false);
        editor.getIvGif().setVisibility(View.VISIBLE);
        editor.getIvCamera().setVisibility(View.VISIBLE);
        editor.getTvCancelComment().setVisibility(View.GONE);
        editor.getTvUpdateComment().setVisibility(View.GONE);
        editor.setNestedScrollingEnabled(true);
        editor.getLlBottomButtons().setVisibility(View.GONE);
        editor.getRel_send_comment().setVisibility(View.VISIBLE);
        editor.getIvSend().setVisibility(View.GONE);
        editor.getIvSendFrame().setVisibility(View.GONE);
        // The suggestion list lives inside the editor, and the scroll listener attached below
        // pages through it.
        suggestionsList = editor.findViewById(ViewIds.suggestions_list);
        people = new ArrayList<>();
        // Must follow the view model lookup above, since observeSuggestions reads viewModel.
        observeSuggestions();
        giphySelectionView = rootView.findViewById(ViewIds.giphySelectionView);
        // The camera tap is debounced, so a quick double tap opens the picker only once.
        editor.getIvCamera().setOnClickListener(new DebouncedClickListener(view -> {
            onCameraClick(view);
        }));

        // A horizontal row of thumbnails for the picked images; a new adapter is set on it each
        // time the selection changes.
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        editor.getRvMorePhotos().setLayoutManager(layoutManager);
        editor.getIvGif().setOnClickListener(view -> {
            onGifClick(view);
        });

        editor.getIvDeleteGph().setOnClickListener(view -> {
            onGphDeleteClick(view);
        });
        // The post-as-admin switch row is shown only for an admin loaded from preferences;
        // buildCommentRequest reads the switch state either way.
        UserData user = NewPreferenceHelper.loadUserData(requireActivity());
        if (user != null && user.isAdmin()) {
            editor.getRel_comment_as_admin().setVisibility(View.VISIBLE);
        } else {
            editor.getRel_comment_as_admin().setVisibility(View.GONE);
        }

        // On the first creation this is null; if the view is rebuilt after earlier results, they
        // are handed back to the new editor.
        if (mentionSuggestions != null)
            editor.onReceiveSuggestionsResult(mentionSuggestions, "people-database");

        editor.setQueryTokenReceiver(this);
        editor.setSuggestionsListBuilder(new PersonSuggestionView());

        // The editor both renders suggestions and receives them, so applySuggestions talks to it
        // through this field.
        suggestionsReceiver = editor;

        try {
            editor.getEtComment().setMinLines(2);
            editor.getEtComment().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editor.getEtComment().setGravity(2);
            editor.getEtComment().setBackground(requireActivity().getDrawable(DrawableIds.bg_darkgray_border));
            // The cursor is put at the end of any text, then the field takes focus and the soft
            // keyboard is asked for implicitly.
            editor.getEtComment().setSelection(editor.getEtComment().length());
            editor.getEtComment().requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) requireActivity().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editor.getEtComment(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {

            Utilities.Log(e);
        }


        // Loads the next page of mention suggestions once the user scrolls to the end
        suggestionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging needs all three checks: a touch scroll happened, the view model reports
                // more users, and the last row is visible. For example 10 + 5 == 15 moves page
                // from 0 to 1 and fetches page 1 for the token minus its first character.
                if (isScrolling) {
                    if (viewModel.isHasMoreUsers()) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            page = page + 1;
                            viewModel.fetchLikers(currentToken.getTokenString().substring(1, currentToken.getTokenString().length()), page);
                            // Clearing the flag stops further onScroll calls from asking for page
                            // 2, 3 and so on until the user drags again.
                            isScrolling = false;
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only finger-driven scrolling arms paging. A fling alone never sets the flag.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }
        });

        btnSend.setOnClickListener(new DebouncedClickListener(this));
        // The hint is the wish text followed by the target's first name, passed to getUserName
        // with an empty last name.
        String names = Utilities.getUserName(targetUser.getFirstName(), "");
        String wishes = requireContext().getResources().getString(StringResources.wish) + " " + names;
        editor.getEtComment().setHint(wishes);

        editor.getEtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is visible only while there is text.
                if (s.length() > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
                if (s.length() > 0) {
                    // A 1000-character text shows "1000/1000" with send visible, while 1001
                    // characters turns the counter red, shows "1001/1000" and hides send.
                    if (s.length() <= 1000) {
                        tvCount.setText(s.length() + "/1000");
                        tvCount.setText(s.length() + "/1000");

                        btnSend.setVisibility(View.VISIBLE);
                    } else if (s.length() > 1000) {
                        tvCount.setTextColor(getResources().getColor(ColorIds.red));
                        tvCount.setText(s.length() + "/1000");
                        btnSend.setVisibility(View.GONE);
                    }
                } else {

                    // With empty text, send is hidden only when there are no thumbnails and no
                    // GIF, so a media-only or GIF-only wish keeps its send button.
                    if (editor.getRvMorePhotos().getAdapter() == null) {

                        if (!editor.getGphSelectedMediaView().isItemAvailable()) {

                            btnSend.setVisibility(View.GONE);
                        }
                    } else {
                        if (editor.getRvMorePhotos().getAdapter().getItemCount() <= 0 && !editor.getGphSelectedMediaView().isItemAvailable()) {
                            btnSend.setVisibility(View.GONE);
                        }
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs last, after every view reference above has been found.
        bindUserInfo();
    }

    private void bindUserInfo() throws Exception {
        if (targetUser != null) {
            tvUsername.setText(Utilities.getUserName(targetUser.getFirstName(), targetUser.getLastName()));
            // The title is revealed only when non-empty; otherwise it keeps the visibility set by
            // the layout.
            if (!TextUtils.isEmpty(targetUser.getTitle())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(targetUser.getTitle());
            }
            // The avatar view gets the full name, used for initials, and the avatar address.
            ivUser.setInitialsAndUrl(Utilities.getName(targetUser.getFirstName(), targetUser.getLastName()), targetUser.getAvatar());
        }
    }

    public void setListener(OnCommentSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnSend) {
                // Text of only spaces, such as "   ", shows an error dialog; empty text passes so
                // that a GIF-only or media-only wish can be sent.
                if (editor.getEtComment().getText().toString().length() > 0 && editor.getEtComment().getText().toString().trim().length() == 0) {
                    AppHelper.showCommonDialog(requireContext(), requireContext().getResources().getString(StringResources.error), requireContext().getResources().getString(StringResources.error_empty_space_wish), requireContext().getResources().getString(StringResources.ok), "");
                } else {
                    // With files attached, submission is deferred until onUploadResult; otherwise
                    // the request is built and handed over now.
                    if (selectedFiles != null && selectedFiles.size() > 0) {
                        uploadMediaFiles();
                    } else {
                        listener.submitComment(buildCommentRequest());
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure from building or submitting the request is logged here, and the dialog
            // stays as it was.
            Utilities.Log(ex);
        }
    }

    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        // The "people-database" bucket is returned at once and matches the name used when results
        // are pushed back to the editor; the search itself is posted to the main looper with a 2
        // ms delay, so it runs after this callback returns.
        List<String> buckets = new ArrayList<>();
        final Handler handler = new Handler(Looper.getMainLooper());
        buckets.add("people-database");
        handler.postDelayed(() -> {
            searchMentions(queryToken);
        }, 2);
        return buckets;
    }

    /**
     * Required by GiphyClickListener; taps on Giphy snippets do nothing here.
     */
    @Override
    public void onGiphyClicked(String tag, int numItems, int page, View snippetView, String label) {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Disables text entry, the GIF, delete, camera and thumbnail controls and hides send while the
     * progress bar shows.
     */
    public void showLoading() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
            editor.getEtComment().setEnabled(false);
            editor.getIvGif().setEnabled(false);
            editor.getIvDeleteGph().setEnabled(false);
            editor.getIvCamera().setEnabled(false);
            editor.getRvMorePhotos().setEnabled(false);
        } catch (Exception e) {
            Utilities.Log(e);
        }


    }

    /**
     * Shows send unconditionally, unlike updateSendButton, which checks text, files and GIF.
     */
    public void hideLoading() {
        try {
            progressBar.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
            editor.getEtComment().setEnabled(true);
            editor.getIvGif().setEnabled(true);
            editor.getIvDeleteGph().setEnabled(true);
            editor.getIvCamera().setEnabled(true);
            editor.getRvMorePhotos().setEnabled(true);

        } catch (Exception e) {
            Utilities.Log(e);
        }


    }

    /**
     * Closing the Giphy picker without a choice needs no action.
     */
    @Override
    public void onDismissed(GPHContentType gphContentType) {

    }

    @Override
    public void onMediaRemoved(int position, AlbumFile albumFiles) {
        // Removal works by position on both lists, so they must stay aligned: removing position 0
        // of two files leaves the second one at position 0.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            selectedFiles.remove(position);
            if (uploadedFiles != null && uploadedFiles.size() > position) {
                uploadedFiles.remove(position);
            }
            // A new adapter is built from the shortened list rather than telling the old one about
            // the removal.
            previewAdapter = new MediaPreviewAdapter(CommentDialog.this, selectedFiles);
            previewAdapter.notifyDataSetChanged();
            editor.getRvMorePhotos().setAdapter(previewAdapter);
        }
        // Once the last file is gone the thumbnail row hides, the GIF button returns, and the send
        // button is re-checked against text and GIF.
        if (selectedFiles != null && selectedFiles.size() == 0) {
            editor.getRvMorePhotos().setVisibility(View.GONE);
            editor.getIvGif().setVisibility(View.VISIBLE);
            updateSendButton(false);

        }
    }

    @Override
    public void onUploadResult(ChatCategory moduleName, List<UploadedMedia> uploadedMedia) {
        // Rebuilds mediaIds in two passes: first from uploadedFiles whose path starts with "http"
        // and whose size is positive, with the size cast to int, then every id stored on each
        // upload batch. For example one such file of size 42 and a batch with ids 7 and 8 give
        // [42, 7, 8].
        uploadDialog.dismiss();
        mediaIds.clear();
        if (uploadedFiles != null) {
            for (int item = 0; item < uploadedFiles.size(); item++) {
                if (uploadedFiles.get(item).getPath().startsWith("http")) {
                    if (uploadedFiles.get(item).getSize() > 0)
                        mediaIds.add((int) uploadedFiles.get(item).getSize());
                }
            }
        }

        for (int category = 0; category < uploadTypes.size(); category++) {
            for (int item = 0; item < uploadTypes.get(category).getMediaIds().size(); item++) {
                mediaIds.add(uploadTypes.get(category).getMediaIds().get(item));
            }
        }
        try {
            // The request is built only after the ids are gathered, since buildCommentRequest
            // reads mediaIds.
            listener.submitComment(buildCommentRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final CommentRequest buildCommentRequest() {
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setPostedAsAdmin(editor.getSwitch_admin().isChecked());
        // Blank or whitespace-only raw text becomes a null comment, so a media-only wish carries
        // no empty string.
        if (editor.getEtComment().getRawText().trim().equalsIgnoreCase("")) {
            commentRequest.setComment(null);
        } else {
            commentRequest.setComment(editor.getEtComment().getRawText().trim());
        }


        // mediaIds is attached only when non-empty; a request without media leaves that field
        // unset.
        if (mediaIds != null && mediaIds.size() > 0)
            commentRequest.setMediaIds(mediaIds);

        if (giphyMedia != null) {
            commentRequest.setGiphy(giphyMedia);
        }
        // Mentions are keyed by user id, so a user mentioned twice is sent once, with the later
        // entry winning; each gets type 0, and the output order follows the HashMap, not the text.
        if (editor.getEtComment().getMentionedUsers() != null && !editor.getEtComment().getMentionedUsers().isEmpty()) {
            Map<Integer, MentionedUser> mentionedUsersIds = new HashMap<>();
            for (MentionedUser mentionedUser : editor.getEtComment().getMentionedUsers()) {
                mentionedUser.setType(0);
                mentionedUsersIds.put(mentionedUser.getUserId(), mentionedUser);
            }
            commentRequest.setMentionUsers(new ArrayList<>(mentionedUsersIds.values()));
        }
        return commentRequest;
    }

    /**
     * Required by the upload listener; nothing is done when an upload fails.
     */
    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onGifSelected(@NotNull Media media, @org.jetbrains.annotations.Nullable String searchTerm, @NotNull GPHContentType selectedContentType) {
        // A GIF and picked files are exclusive: choosing a GIF clears the file list and hides the
        // camera button.
        selectedFiles.clear();
        giphySelectionView.setVisibility(View.GONE);
        editor.getIvCamera().setVisibility(View.GONE);
        giphyMedia = new GiphyMedia();
        giphyMedia.setUrl(media.getImages().getOriginal().getGifUrl());
        giphyMedia.setId(media.getId());
        // The aspect ratio is derived from the Giphy media by GifMediaUtils and sent with the URL
        // and id.
        giphyMedia.setAspectRatio(GifMediaUtils.getMediaInfo(media));
        updateSendButton(true);
        editor.getRlGphSelected().setVisibility(View.VISIBLE);
        editor.getGphSelectedMediaView().setVisibility(View.VISIBLE);
        // The preview view is bound with this dialog as its listener.
        editor.getGphSelectedMediaView().bind(giphyMedia, "parent_comment", 0, 0, CommentDialog.this, false);
    }

    // Shows the bottom sheet fully expanded
    public static void expandBottomSheet(DialogInterface dialog) {
        // Relies on the dialog being a BottomSheetDialog whose sheet frame sits directly in a
        // CoordinatorLayout; the layout request goes to the coordinator's parent after the state
        // change.
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(ViewIds.design_bottom_sheet);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
        BottomSheetBehavior<View> behavior =
                BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        coordinatorLayout.getParent().requestLayout();
    }

    private void onCameraClick(View view) {
        pickMedia();
    }

    private void onGifClick(View view) {
        AppHelper.hideKeyboard(requireActivity());
        // The background colour is set on the shared Giphy theme instance, so it also applies to
        // later Giphy dialogs.
        GPHCustomTheme.INSTANCE.setBackgroundColor(Color.BLACK);
        GPHSettings settings = new GPHSettings();
        // The picker offers stickers, GIFs, text, emoji and recents, and asks for a confirmation
        // screen before onGifSelected fires.
        settings.setMediaTypeConfig(new GPHContentType[]{
                GPHContentType.sticker, GPHContentType.gif, GPHContentType.text, GPHContentType.emoji, GPHContentType.recents});
        settings.setShowConfirmationScreen(true);
        GiphyDialogFragment gifs = GiphyDialogFragment.Companion.newInstance(settings);
        gifs.setGifSelectionListener(CommentDialog.this);
        gifs.show(requireActivity().getSupportFragmentManager(), "giphy_dialog");
    }

    /**
     * true always shows and enables send; false shows it only if there is trimmed text, at least
     * one file or a GIF, and otherwise hides and disables it.
     */
    private void updateSendButton(Boolean isEnabled) {
        if (isEnabled) {
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setEnabled(true);
        } else {
            if (editor.getEtComment().getText().toString().trim().length() == 0 && selectedFiles.size() == 0 && giphyMedia == null) {
                btnSend.setVisibility(View.GONE);
                btnSend.setEnabled(false);
            } else {
                btnSend.setVisibility(View.VISIBLE);
                btnSend.setEnabled(true);
            }

        }
    }

    private void onGphDeleteClick(View view) {
        // Removing the GIF brings back the camera button, since files and GIF are exclusive.
        editor.getIvCamera().setVisibility(View.VISIBLE);
        this.giphyMedia = null;
        editor.getGphSelectedMediaView().setItemAvailble(false);
        editor.getRlGphSelected().setVisibility(View.GONE);
        updateSendButton(false);
    }


    private void pickMedia() {
        try {
            if (selectedFiles != null) {

                // File types are renumbered by position before the picker opens, so the
                // preselected files carry 1, 2, 3 and so on.
                renumberMediaFiles();

                // The picker is capped at 5 files, starts from the current selection and, on
                // success, replaces selectedFiles with its result.
                MediaPicker.startAlbumPickerLimited(requireActivity(), true, false, true, 5, selectedFiles, ToolbarTheme.loadStyles(requireContext()), new MediaPicker.PickerCallback() {
                    @Override
                    public void onResult(MediaPicker.MediaType2 mediaType, ArrayList mediaFiles) {
                        try {
                            selectedFiles.clear();
                            selectedFiles.addAll(mediaFiles);
                            updateMediaList(selectedFiles);
                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }


    }

    /**
     * A tapped thumbnail opens the album preview at that position; its result replaces the
     * selected files, as in the comments screen.
     */
    @Override
    public void onAddMediaClicked(int position) {
        try {
            MediaPicker.openAlbumPreview(requireActivity(), position, false, null, selectedFiles, new MediaPicker.PickerCallback() {
                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, ArrayList mediaFiles) {
                    try {
                        selectedFiles.clear();
                        selectedFiles.addAll(mediaFiles);
                        updateMediaList(selectedFiles);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void updateMediaList(ArrayList<AlbumFile> mediaList) {
        try {
            // A fresh adapter is set on every update, and the row is made visible even when the
            // list is empty.
            previewAdapter = new MediaPreviewAdapter(this, mediaList);
            previewAdapter.notifyDataSetChanged();
            editor.getRvMorePhotos().setAdapter(previewAdapter);
            editor.getRvMorePhotos().setVisibility(View.VISIBLE);
            // A non-empty list hides the GIF button and forces send on; an empty one restores the
            // GIF button and re-checks send.
            if (mediaList.size() > 0) {
                updateSendButton(true);
                editor.getIvGif().setVisibility(View.GONE);
            } else {
                editor.getIvGif().setVisibility(View.VISIBLE);
                updateSendButton(false);

            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void showUploadDialog() {

        try {
            // The progress dialog is built from uploadTypes, which by now hold the signed URLs and
            // ids, and is given this dialog.
            uploadDialog = new ProgressListDialog((AppCompatActivity) requireActivity(), uploadTypes, CommentDialog.this);
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeSuggestions() {
        // Each list of users the view model publishes is passed to applySuggestions while the view
        // is alive.
        viewModel.getLikers().observe(getViewLifecycleOwner(), (List<UserData> userData) -> {
            applySuggestions(userData);
        });
    }

    public final void applySuggestions(List suggestions) {
        try {
            // On page 0 the previous matches are dropped; for example 3 users on page 0 then 2 on
            // page 1 leave 5 people.
            if (page == 0)
                people.clear();

            Person person;
            for (UserData userData : (List<UserData>) suggestions) {
                person = new Person(userData.getFirstName(), userData.getLastName(), userData.getUserId(), userData.getAvatarUrl());
                people.add(person);
            }
            // A new adapter is built around the whole accumulated list and the current token on
            // every delivery.
            mentionSuggestions = new MentionSuggestionAdapter(currentToken, people);
            suggestionsReceiver.onReceiveSuggestionsResult(mentionSuggestions, "people-database");
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public final void searchMentions(QueryToken queryToken) {
        currentToken = queryToken;
        // Each new token restarts paging at 0 so that applySuggestions clears earlier results.
        page = 0;
        // A token of just its trigger character, length 1, sends no request; "@ann " queries "ann"
        // after trim, while the scroll path sends the text untrimmed.
        if (currentToken.getTokenString().length() > 1) {
            viewModel.fetchLikers(currentToken.getTokenString().substring(1, currentToken.getTokenString().length()).trim(), page);
        }
    }

    private void uploadMediaFiles() throws Exception {

        if (uploadTypes != null) {
            // Only one batch is prepared per send, so earlier batches are dropped first.
            uploadTypes.clear();
        }
        UploadMediaType type = new UploadMediaType(ChatCategory.CONTENTCOMMENT, getString(StringResources.media));
        ArrayList<String> images = new ArrayList<>();
        if (selectedFiles != null) {
            for (int imageItem = 0; imageItem < selectedFiles.size(); imageItem++) {
                // Paths containing "http" are skipped, so only files from the device are sent for
                // upload.
                if (!selectedFiles.get(imageItem).getPath().contains("http"))
                    images.add(selectedFiles.get(imageItem).getPath());
            }
        }

        if (uploadTypes != null && !images.isEmpty())

            try {
                type.setFilePaths(images);
                uploadTypes.add(type);
                if (uploadTypes != null) {
                    try {
                        // Batch 0 is uploaded under the module value of CONTENTCOMMENT.
                        submitMediaUpload(0, ChatCategory.CONTENTCOMMENT.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
    }

    public void submitMediaUpload(int option, String module) throws Exception {
        // Only file names go into the report: "/storage/pics/a.jpg" splits on "/" and keeps the
        // last part, "a.jpg".
        String UploadFiles[] = new String[uploadTypes.get(option).getFilePaths().size()];
        for (int index = 0; index < uploadTypes.get(option).getFilePaths().size(); index++) {
            List<String> items = Arrays.asList(uploadTypes.get(option).getFilePaths().get(index).split("/"));
            if (items.size() > 0)
                UploadFiles[index] = items.get(items.size() - 1);
        }

        final MediaReport mediaReport = new MediaReport();
        mediaReport.setModule(module);
        // Module and location both come from CONTENTCOMMENT here, since the batch was created with
        // that category.
        mediaReport.setLocation(uploadTypes.get(option).getCategory().getValue());
        mediaReport.setMediaNames(Arrays.asList(UploadFiles));


        // The request runs on the I/O scheduler and its result is handled on the main thread; a
        // response with data stores the returned ids and URLs and then opens the upload dialog.
        HubApi.getInstance()
                .fetchSurveyList(mediaReport)
                .doOnSubscribe(disposable -> {
                    onRequestSubscribed(disposable);
                })
                .doOnComplete(() -> {
                    onRequestTerminated();
                })
                .onErrorReturn(throwable -> {
                    onRequestError(throwable);
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered with DisposableManager, which keeps it
                        // for later disposal.
                        DisposableManager.add(d);

                    }

                    @Override
                    public void onNext(BaseModel<List<MediaItem>> model) {

                        // A null model or null data skips both steps, so no upload dialog appears.
                        if (model != null && model.getData() != null) {
                            try {
                                setUploadedMediaInfo(model.getData());
                                showUploadDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setUploadedMediaInfo(List<MediaItem> mediaItem) {
        ArrayList<String> mediaUrls = new ArrayList<>();
        ArrayList<Integer> mediaIds = new ArrayList<>();
        // Items are paired with file paths by position only when the counts match; otherwise batch
        // 0 gets empty lists. With three paths and three items the ids and URLs are stored in
        // response order.
        if (uploadTypes.get(0).getFilePaths().size() == mediaItem.size()) {
            for (int itmIndex = 0; itmIndex < uploadTypes.get(0).getFilePaths().size(); itmIndex++) {
                // Inside the loop the single-value setters are overwritten each pass, so they end
                // holding the last item's URL and id.
                uploadTypes.get(0).setSignedUrl(mediaItem.get(itmIndex).getSignedUrl());
                uploadTypes.get(0).setMediaId(mediaItem.get(itmIndex).getMediaId());
                mediaUrls.add(mediaItem.get(itmIndex).getSignedUrl());
                mediaIds.add(mediaItem.get(itmIndex).getMediaId());
            }

        }
        // This local list shadows the mediaIds field; the field itself is filled later in
        // onUploadResult from these batch ids.
        uploadTypes.get(0).setMediaIds(mediaIds);
        uploadTypes.get(0).setSignedUrls(mediaUrls);
    }


    // Numbers the selected files from 1 in list order
    private void renumberMediaFiles() {
        // For three selected files the loop sets file types 1, 2 and 3 in list order.
        for (int mediaFile = 0; mediaFile < selectedFiles.size(); mediaFile++) {
            AlbumFile file = selectedFiles.get(mediaFile);
            file.setFileType((mediaFile + 1));
            selectedFiles.set(mediaFile, file);
        }
    }

    /**
     * Hook run when the upload request is subscribed; it does nothing.
     */
    private static void onRequestSubscribed(Disposable disposable) throws Exception {
    }

    /**
     * Hook run when the upload request completes; it does nothing.
     */
    private static void onRequestTerminated() throws Exception {
    }

    /**
     * Called from onErrorReturn; it performs no work and returns null, which onErrorReturn then
     * returns as its fallback value.
     */
    private static BaseModel<List<MediaItem>> onRequestError(Throwable throwable) throws Exception {
        return null;
    }

}
