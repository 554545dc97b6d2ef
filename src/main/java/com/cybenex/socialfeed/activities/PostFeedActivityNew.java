/*
 * Runs the screen for writing a new social feed post or editing an existing one: text with
 * @mention suggestions and URL previews, picked or shared media, one GIF, tagged users, a channel
 * and an optional schedule time. onCreate binds the views and reads the launch extras. It then
 * either asks for media permissions, when media was shared in, or calls refreshUi, which starts
 * every LiveData observer on SocialFeedViewModel2. On submit, text-only or server-hosted media
 * posts go straight to the view model; local media first goes through compression, a signed-URL
 * request and a progress dialog, whose onUploadResult callback sends the request. A valid server
 * reply is sent as a local broadcast and the activity finishes. State lives in public fields such
 * as albumFiles, mediaList, mediaIds, taggedUsers, scheduleTime and selectedChannel, which many
 * callbacks read and replace.
 */
package com.cybenex.socialfeed.activities;

import androidx.activity.OnBackPressedCallback;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Completable;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callbacks.CommentActionListener;
import callbacks.GiphyClickListener;
import app.tokenization.QueryTokenReceiver;
import callbacks.MediaTypeListener;
import callbacks.TouchListener;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.helpers.AppConstants;
import app.helpers.AppHelper;
import app.image.BitmapUtils;
import app.media2.MediaItem;
import app.media2.MediaReport;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import com.giphy.sdk.ui.Giphy;
import app.toolbar.DateFormatter;
import app.toolbar.ToolbarTheme;
import app.ui.CommonAlertDialog;
import app.ui.SchedulePostDateTimeDialog;
import app.upload.HubApi;
import app.upload.LoadingState2;
import app.adapters2.PersonSuggestionView;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import clicks.FontLoader;
import comment.ProgressListDialog;
import config.MediaPicker;
import text.ColoredClickableSpan;
import text.LinkTouchHandler;
import text.TextPatterns;

import com.giphy.sdk.core.models.Media;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.base.ShareIntentData;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity;
import com.cybenex.hechat.views.GiphySelectionView;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.customview.CustomSocialChannelView;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorView;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.newmodels.PostFeedRequestModel;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.view.AsymmetricView;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.socialfeed.view.UrlPreview;
import com.cybenex.socialfeed.viewmodels.SocialFeedViewModel2;
import com.cybenex.socialfeed.viewmodels.SocialFeedViewModelFactory2;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.ChipsViewNew;
import com.cybenex.util.Utilities;

import app.types.ChatCategory;
import app.ui.callbacks.AlertDialogListener;
import app.rx.DisposableManager;
import utils.MediaSizeUtils;
import app.recycler.touch.GiphySelectionListener;
import app.suggestions.MentionSuggestionAdapter;
import permissions.PermissionSets;
import app.ui.callbacks.ThreeStringCallback;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class PostFeedActivityNew extends BaseActivity<SocialFeedViewModel2> implements GiphySelectionListener, GiphyClickListener, QueryTokenReceiver, ChipsViewNew.TagDeleteListener, CommentActionListener, ChipsViewNew.TagSelectListener, TouchListener, MediaUploadItemView.UploadListener, ThreeStringCallback, MediaTypeListener, AppHelper.DialogCallback {
    /**
     * The URL most recently sent for a preview, set by UrlPreviewTask.run. handleTextUrl skips a
     * URL that equals it (ignoring case) and clears it when the text no longer holds a URL, so
     * retyping that URL later loads it again.
     */
    public String lastUrl = "";
    /**
     * JSON of the last loaded preview, built by previewToJson. buildPostRequest sends it only
     * while hasUrlPreview is true; dismissUrlPreview clears only the flag, so the string stays but
     * is not sent.
     */
    public String previewJson = "";
    public boolean hasUrlPreview;
    /**
     * Page of user-search results for the current mention. handleQueryToken resets it to 0 for
     * each new token, the suggestion list's scroll-to-end raises it by one, and handleUserList
     * empties the list of people only on page 0.
     */
    public int pageIndex = 0;
    /**
     * Display models built from albumFiles by updateMediaFromAlbums. resolveMediaUris replaces
     * their local image paths with compressed copies, and isMediaValid size-checks them before
     * upload.
     */
    public ArrayList<MediaData> mediaList = new ArrayList<>();
    public ArrayList<UserData> taggedUsers = new ArrayList<>();
    /**
     * Picked, shared or existing media. A key containing "http" marks media already on the server,
     * whose media id is stored in size (see populateEditFeed); any other key is a local path that
     * still has to be uploaded. hasNonUrlMedia, prepareUploadMedia, collectMediaIds and
     * onUploadResult all rely on this split.
     */
    public ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    /**
     * Server media ids sent with the post, rebuilt by collectMediaIds and by onUploadResult.
     */
    public ArrayList<Integer> mediaIds = new ArrayList<>();
    /**
     * applyUploadResults sets uploadedCount to 1 and startMediaUpload sets uploadAttempts to 1.
     * The progress dialog opens only when both equal the number of upload groups, which
     * prepareUploadMedia always makes 1.
     */
    public int uploadedCount = 0;
    public int uploadAttempts = 0;
    /**
     * Request code taken from the launch intent and echoed back in the broadcast, so the caller
     * can match the reply.
     */
    public int activityRequestCode = 0;
    /**
     * In edit mode, true when the original feed had no channel or a global one.
     * broadcastFeedUpdate uses it when the updated feed comes back without a channel.
     */
    public boolean isGlobalChannel = false;
    /**
     * Empty means publish now. Otherwise it is sent as scheduledOn, and a new post that comes back
     * with a schedule finishes without a broadcast (see handleFeedUpdate).
     */
    public String scheduleTime = "";
    /**
     * The one launcher for the channel picker and the user picker. Results are told apart by the
     * request code extra inside the returned data, not by the launcher.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    public String displayName = "";
    /**
     * Channel id of the feed being edited, compared with the channel of the returned feed to
     * report a channel change.
     */
    public int originalChannelId;
    public TextView channelTitleText;
    public CustomSocialChannelView channelView;
    public RelativeLayout channelLayout;

    public Toolbar toolbar;
    public SocialFeedDataModel feedData;
    public ArrayList<UploadMediaType> uploadMediaTypes;

    public GiphyMediaView giphyView;
    public RelativeLayout giphyContainer;

    public ImageView deleteGiphyButton;

    public ChipsViewNew chipsView;

    public ImageView addMediaButton;

    public ImageView tagUserButton;

    public TextView lengthText;

    public ImageView gifButton;

    public ImageView timerButton;

    public RelativeLayout scheduledLayout;

    public ImageView timerImage;

    public TextView postedOnText;

    public boolean isEditFeed;
    public boolean isFromChannel;

    public AsymmetricView mediaView;

    public RichEditText postEditText;

    public TextView userNameText;

    public Button clearButton;

    public GiphySelectionView giphySelectionView;

    public UserProfileImageView profileImage;

    public UrlPreview urlPreview;

    public RelativeLayout topLayout;

    public ProgressBar channelProgress;

    public RichEditorView editorView;

    public MentionSuggestionAdapter peopleDatabase;
    public ListView suggestionsList;
    public QueryToken queryToken;

    public Button postButton;

    public List<Person> people;
    /**
     * Set when the user starts a touch scroll on the suggestion list and cleared once the next
     * page is requested, so one drag asks for at most one more page even though onScroll fires
     * many times.
     */
    public boolean canLoadMore;
    /**
     * Original colours of the length counter, captured in initScreenViews before any red error
     * colour is applied, and restored once the text is back under the limit.
     */
    public ColorStateList defaultTextColor;
    /**
     * Progress dialog created by showMediaDialog. onUploadResult dismisses it and onUploadFailed
     * shows its close button.
     */
    public ProgressListDialog mediaDialog;
    /**
     * Main-looper handler that runs UrlPreviewTask. The field urlPreviewTask lets a newer URL
     * cancel the pending one.
     */
    public Handler handler;
    /**
     * The chosen GIF, or null when none is chosen. When set it goes into the request, and the
     * media row is hidden while it is present.
     */
    public GiphyMedia giphyMedia;
    /**
     * Position of the edited feed in the caller's list, echoed back in the broadcast.
     */
    public int feedPosition;
    /**
     * Channel the post goes to. submitPost refuses to post while it is null, and buildPostRequest
     * sends its id only for non-global channels.
     */
    public SocialChannelModel selectedChannel;
    public UrlPreviewTask urlPreviewTask;
    public LocalBroadcastManager broadcastManager;

    /**
     * registerForActivityResult has to be called before the activity is created, which the
     * constructor satisfies. Every result from activityLauncher lands in handleActivityResult.
     */
    public PostFeedActivityNew() {
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));
    }

    private void handleTextUrl(String text) throws Exception {
        Matcher matcher = TextPatterns.urlMatcher(text);
        try {
            if (matcher.find()) {
                char previousChar = text.charAt(matcher.start() == 0 ? 0 : matcher.start() - 1);
                if (Character.isSpaceChar(previousChar) || previousChar == '\n' || matcher.start() == 0 || previousChar == '\u200B') {
                    String url = Utilities.GetUrlForPreview(matcher.group());
                    if (!lastUrl.equalsIgnoreCase(url)) {
                        try {
                            // Debounce: the pending task is cancelled and a new one is posted
                            // after 1000 ms, so a URL typed letter by letter is fetched once,
                            // after it has stopped changing. Since onTextChanged already delays
                            // this check by 1000 ms, a preview starts about two seconds after the
                            // last keystroke.
                            if (urlPreviewTask != null)
                                handler.removeCallbacks(urlPreviewTask);
                            urlPreviewTask = new UrlPreviewTask(url);
                            handler.postDelayed(urlPreviewTask, 1000);
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                }
            } else {
                // With no URL left in the text, the preview card is reset and lastUrl is cleared.
                dismissUrlPreview();
                lastUrl = "";
                Utilities.e("Url", "Not Found");
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The update word is lower-cased and its first letter upper-cased, so "UPDATE" becomes
     * "Update" and the title reads "Update" plus the post word. An empty string resource would
     * make substring throw; the catch only logs it.
     */
    private void updateTitle() throws Exception {
        try {
            String updateString = getString(StringResources.update_capital).toLowerCase();
            updateString = updateString.substring(0, 1).toUpperCase() + updateString.substring(1);
            String title;
            if (isEditFeed) {
                title = updateString + " " + getString(StringResources.action_menu_post);
            } else {
                // A title passed by launchWithTitle replaces the default "Create" title for new
                // posts only.
                if (getIntent() != null && getIntent().hasExtra(Intent.EXTRA_TITLE))
                    title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
                else
                    title = getString(StringResources.create) + " " + getString(StringResources.action_menu_post);
            }

            ToolbarTheme.applyHeaderToolbar(this, toolbar, title);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The LiveData observers and the click listeners for tag, media and post are set up here
     * rather than in onCreate. Until refreshUi runs (for example while the permission prompt for
     * shared media is open, or offline) the screen neither reacts to those buttons nor to
     * view-model data.
     */
    private void refreshUi() {
        try {
            invalidateOptionsMenu();
            updateTitle();
            // The channel row is drawn at once when editing a non-global channel or when launched
            // from a channel. The channel list is fetched when no channel is known, or when a
            // global one is selected and the screen was not opened from a channel.
            if ((isEditFeed && selectedChannel != null && !selectedChannel.isGlobal()) || isFromChannel)
                updateChannelView();
            if (selectedChannel == null || (selectedChannel != null && selectedChannel.isGlobal() && !isFromChannel))
                viewModel.loadChannels();
            setupClickListeners();
            populateEditFeed();
            observeLoadingStatus();
            observeLoadingState();
            observePostErrors();
            observeErrors();
            observeCanPost();
            observeChannels();
            observeFeed();
            observeUsers();
            observePreviewUpdates();

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Two launch shapes are handled. With the edit flag set, the feed, its list position and its
     * channel are read. Otherwise, when the from-channel flag is present, only the channel is
     * read. Intents with neither extra leave the defaults, which is a plain new post.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                activityRequestCode = getIntent().getIntExtra("activity_result_request_code", 0);
                if (intent.hasExtra("extra_is_for_edit_feed")) {
                    isEditFeed = intent.getBooleanExtra("extra_is_for_edit_feed", false);
                    // An edit flag that is present but false stops here, so the channel extras of
                    // such an intent are ignored.
                    if (!isEditFeed) return;
                    isFromChannel = intent.getBooleanExtra("extra_is_from_channel", false);

                    if (intent.hasExtra("extra_feed_data"))
                        feedData = intent.getParcelableExtra("extra_feed_data");

                    if (intent.hasExtra("extra_feed_position"))
                        feedPosition = intent.getIntExtra("extra_feed_position", -1);

                    if (intent.hasExtra("extra_social_channel")) {
                        try {
                            SocialChannelModel channel = intent.getParcelableExtra("extra_social_channel");

                            if (channel != null) {
                                channel.setSelected(true);
                                selectedChannel = channel;
                            } else {
                                // An edit launch without a channel gets the id -1 global
                                // placeholder, so selectedChannel is never null in edit mode and
                                // submitPost's channel check passes.
                                selectedChannel = createGlobalChannel();
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                } else if (intent.hasExtra("extra_is_from_channel")) {
                    isFromChannel = intent.getBooleanExtra("extra_is_from_channel", false);
                    if (intent.hasExtra("extra_social_channel")) {
                        selectedChannel = intent.getParcelableExtra("extra_social_channel");
                        // Id -1 is the placeholder made by createGlobalChannel. Such a channel is
                        // dropped, so refreshUi fetches the channel list and the user must pick a
                        // channel.
                        if (selectedChannel != null && selectedChannel.getId() == -1) {
                            isFromChannel = false;
                            selectedChannel = null;
                        }
                    }
                }

            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * In edit mode the ids are rebuilt from server-hosted album files (id kept in size) plus the
     * ids of every upload group. For example, existing ids 11 and 12 with a new upload returning
     * 40 give [11, 12, 40]. For a new post, the field afterwards refers to the same list object
     * that the last upload group holds; with no groups it keeps its old value.
     */
    private void collectMediaIds() {
        if (isEditFeed) {
            mediaIds.clear();
            for (int i = 0; i < albumFiles.size(); i++) {
                if (albumFiles.get(i).getKey().contains("http")) {
                    mediaIds.add((int) albumFiles.get(i).getSize());
                }
            }

            for (int i = 0; i < uploadMediaTypes.size(); i++) {
                if (uploadMediaTypes.get(i).getMediaIds() != null && uploadMediaTypes.get(i).getMediaIds().size() > 0) {
                    for (int j = 0; j < uploadMediaTypes.get(i).getMediaIds().size(); j++) {
                        mediaIds.add(uploadMediaTypes.get(i).getMediaIds().get(j));
                    }
                }
            }
        } else {
            for (int i = 0; i < uploadMediaTypes.size(); i++) {
                mediaIds.clear();
                mediaIds = uploadMediaTypes.get(i).getMediaIds();
            }
        }
    }

    /**
     * Span for the "+N others" text. A tap, throttled by ClickThrottle, reopens the tag picker so
     * the full tag list can be edited.
     */
    private ColoredClickableSpan buildUserSpan(int color,
                                               int id,
                                               String name,
                                               Activity activity) {
        return new ColoredClickableSpan(color,
                Color.LTGRAY,
                false) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> openUserPicker()
                );
            }
        };
    }

    /**
     * Span for the joining words such as "with" and "and". It gives them the name colour and the
     * regular font, and its click action is empty.
     */
    private ColoredClickableSpan buildWithSpan(int color,
                                               Activity activity) {
        return new ColoredClickableSpan(color,
                Color.LTGRAY,
                false,
                FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() ->
                        {
                        }
                );
            }
        };
    }

    /**
     * Span for one tagged user's name. A throttled tap opens that user's profile unless the first
     * name is "unknown" (ignoring case).
     */
    private ColoredClickableSpan buildChannelSpan(int color,
                                                  int id,
                                                  String avatarUrl,
                                                  String name, Activity activity) {
        return new ColoredClickableSpan(color,
                Color.LTGRAY,
                false) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> {
                    if (!name.equalsIgnoreCase("unknown"))
                        AppHelper.openUserProfile(activity, id, avatarUrl, true);
                });
            }
        };
    }

    /**
     * The limit is 5000 characters and the counter is hidden for empty text. 4998 characters give
     * "2" with the plural word, while 4999 and 5000 (1 or 0 left) use the singular word. Above
     * 5000 the counter shows the length error in red.
     */
    private void updateLengthCounter(String text) throws Exception {
        try {
            int len = text.length();

            if (len >= 1) {
                lengthText.setVisibility(View.VISIBLE);
            } else {
                lengthText.setVisibility(View.GONE);
            }

            if (len <= 5000) {
                int characterLeft = 5000 - len;
                String suffix;
                if (characterLeft == 1 || characterLeft == 0) {
                    suffix = getString(StringResources.remaining);
                    suffix = characterLeft + getString(StringResources.character) + suffix;
                } else {
                    suffix = getString(StringResources.remaining);
                    suffix = characterLeft + getString(StringResources.characters) + suffix;
                }
                lengthText.setText(suffix);
                // The default colours are put back here because an earlier over-limit state may
                // have left the counter red.
                lengthText.setTextColor(defaultTextColor);
            } else if (len > 5000) {
                String sizeExceeded = getString(StringResources.error_length, getString(StringResources.text), 5000);
                lengthText.setText(sizeExceeded);
                lengthText.setTextColor(getResources().getColor(ColorIds.red));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Wraps the whole string in buildUserSpan, so the "+N others" text opens the tag picker when
     * tapped.
     */
    private SpannableStringBuilder buildChannelName(String channelName,
                                                    Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(channelName);
        spannableString.setSpan(
                buildUserSpan(
                        ContextCompat.getColor(
                                activity,
                                ColorIds.usernamecolor
                        ),
                        0,
                        "",
                        activity
                ),
                0,
                channelName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.append(spannableString);
        return builder;
    }

    private SpannableStringBuilder buildWith(String withText,
                                             Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(withText);
        spannableString.setSpan(
                buildWithSpan(
                        ContextCompat.getColor(
                                activity,
                                ColorIds.usernamecolor
                        ),
                        activity
                ),
                0,
                withText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.append(spannableString);
        return builder;
    }

    /**
     * Joins names with ", ". Every name after the first carries the separator inside its span, so
     * the span length is the name length plus 2; for example "Ann" then "Bo" gives "Ann, Bo",
     * where the second span covers ", Bo". A null or empty list gives an empty builder, which
     * updateTaggedUsersText tests before adding "with".
     */
    private SpannableStringBuilder buildUserNames(ArrayList<UserData> groupParticipants,
                                                  Activity activity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (groupParticipants != null &&
                groupParticipants.size() > 0) {
            for (UserData user : groupParticipants) {
                if (builder.length() > 0) {
                    String name = Utilities.getUserName(user.getFirstName(),
                            user.getLastName());
                    SpannableString spannableString = new SpannableString(", " + name);
                    spannableString.setSpan(
                            buildChannelSpan(
                                    ContextCompat.getColor(
                                            activity,
                                            ColorIds.usernamecolor
                                    ),
                                    user.getUserId(),
                                    user.getAvatarUrl(),
                                    user.getFirstName(),
                                    activity
                            ),
                            0,
                            name.length() + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    builder.append(spannableString);
                } else {
                    String name = Utilities.getUserName(user.getFirstName(),
                            user.getLastName());
                    SpannableString spannableString = new SpannableString(name);
                    spannableString.setSpan(
                            buildChannelSpan(
                                    ContextCompat.getColor(
                                            activity,
                                            ColorIds.usernamecolor
                                    ),
                                    user.getUserId(),
                                    user.getAvatarUrl(),
                                    user.getFirstName(),
                                    activity
                            ),
                            0,
                            name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    builder.append(spannableString);
                }
            }
        }
        return builder;
    }

    /**
     * The handler, broadcast manager and upload list are created before any view is bound, because
     * the listeners set up below use them. onCreate calls this method before readIntentExtras, so
     * edit-mode state is not known yet here.
     */
    private void initScreenViews() throws Exception {
        handler = new Handler(Looper.getMainLooper());
        broadcastManager = LocalBroadcastManager.getInstance(this);
        uploadMediaTypes = new ArrayList<>();
        topLayout =
                findViewById(ViewIds.rlPostFeedTopLayout);

        urlPreview =
                findViewById(ViewIds.rlPreview);

        editorView
                =
                findViewById(ViewIds.editor);
        // The suggestion list lives inside the editor view, so it is looked up from there rather
        // than from the activity.
        suggestionsList = editorView.findViewById(ViewIds.suggestions_list);

        editorView.setQueryTokenReceiver(this);
        editorView.setUserInsertListener(this);
        editorView.setSuggestionsListBuilder(new PersonSuggestionView());

        people = new ArrayList<>();

        // On first creation peopleDatabase is still null, so no source is added here.
        // handleUserList adds one as search results come in.
        if (peopleDatabase != null)
            try {
                editorView.addSuggestionSource(peopleDatabase, "people-database");
            } catch (Exception exception) {
                logException(exception);
            }

        toolbar =
                findViewById(ViewIds.app_bar);

        mediaView =
                findViewById(ViewIds.asymmetricView);

        giphyContainer =
                findViewById(ViewIds.rlGphSelected);
        giphyContainer.setVisibility(View.GONE);

        giphyView =
                findViewById(ViewIds.giphyMediaView);
        giphyView.setOnClickListener(
                view ->
                        onGiphyPreviewClick(view)
        );

        deleteGiphyButton =
                findViewById(ViewIds.ivDeleteGph);
        // DebouncedClickListener is given this activity and routes taps to onClick, where the view
        // is compared against each field to pick the action.
        deleteGiphyButton.setOnClickListener(new DebouncedClickListener(this));

        channelLayout =
                findViewById(ViewIds.rlChannel);

        channelView =
                findViewById(ViewIds.llSocialChannel);
        channelView.setOnClickListener(new DebouncedClickListener(this));

        channelProgress =
                findViewById(ViewIds.progress_bar_social_channel);
        // The channel spinner is tinted with the toolbar background colour.
        channelProgress.getIndeterminateDrawable().
                setColorFilter(
                        getToolbarBackgroundColor(),
                        PorterDuff.Mode.SRC_IN
                );

        tagUserButton =
                findViewById(ViewIds.llTagUser);

        addMediaButton =
                findViewById(ViewIds.llAddMedia);

        timerButton =
                findViewById(ViewIds.iv_timer);

        timerButton.setOnClickListener(this::onClick);

        lengthText =
                findViewById(ViewIds.tvLength);

        channelTitleText =
                findViewById(ViewIds.tvChannelTitle);

        userNameText =
                findViewById(ViewIds.tvUserNameHeader);

        profileImage =
                findViewById(ViewIds.ivUserProfile);

        // Read before any text is typed, so it holds the layout's own colours and not the red
        // error colour.
        defaultTextColor =
                lengthText.getTextColors();

        postEditText =
                findViewById(ViewIds.etPostText);

        postButton =
                findViewById(ViewIds.postBtn);

        scheduledLayout =
                findViewById(ViewIds.rlPostingOn);

        timerImage =
                findViewById(ViewIds.imgTimer);

        postedOnText =
                findViewById(ViewIds.tvPostedOn);

        clearButton =
                findViewById(ViewIds.clearBtn);

        clearButton.setOnClickListener(this::onClick);

        gifButton =
                findViewById(ViewIds.ivGif);

        gifButton.setOnClickListener(this::onClick);

        // Each icon sits with its word in a row, which the code shows and hides and which passes
        // its tap to the icon.
        for (ImageView icon : new ImageView[]{tagUserButton, addMediaButton, gifButton, timerButton})
            ((View) icon.getParent()).setOnClickListener(row -> icon.performClick());

        giphySelectionView =
                findViewById(ViewIds.giphySelectionView);

        chipsView =
                findViewById(ViewIds.chipsView);

        chipsView.setOnTagSelectListener(this);

        chipsView.setOnTagDeleteListener(this);

        chipsView.setVisibility(View.VISIBLE);

        chipsView.setChipStyle(false);

        ToolbarTheme.setButtonColors(postButton, ToolbarTheme.getButtonBackgroundColor(this),
                ToolbarTheme.getButtonForegroundColor(this));

        ToolbarTheme.setButtonColors(clearButton, ToolbarTheme.getButtonBackgroundColor(this),
                ToolbarTheme.getButtonForegroundColor(this));

        // isEditFeed is still false when onCreate reaches this point, so this sets the post label.
        // populateEditFeed later switches it to Update for edits.
        if (isEditFeed)
            postButton.setText(
                    getString(
                            StringResources.update_capital
                    )
            );
        else
            postButton.setText(
                    getString(
                            StringResources.action_menu_post
                    )
            );
        urlPreview.closeButton.setOnClickListener(
                new DebouncedClickListener(this)
        );

        postEditText.requestFocus();

        postEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start,
                                                  int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence,
                                              int start,
                                              int before,
                                              int count) {
                        // Each text change schedules its own pair of delayed tasks, and none is
                        // cancelled. After 300 ms a one-shot Timer updates the counter on the UI
                        // thread; the task cancels its Timer so the timer thread ends. After 1000
                        // ms the URL check runs.
                        Timer time = new Timer(false);
                        TimerTask timerTask = new TimerTask() {
                            void updateCounter(CharSequence charSequence) {
                                try {
                                    updateLengthCounter(charSequence.toString());
                                } catch (Exception e) {
                                    logException(e);
                                }
                            }

                            @Override
                            public void run() {
                                time.cancel();
                                runOnUiThread(() -> updateCounter(charSequence));
                            }

                        };
                        time.schedule(timerTask, 300);
                        // A separate Handler on the current looper, not the field handler, so
                        // removeCallbacks(urlPreviewTask) in handleTextUrl does not cancel these
                        // pending URL checks.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            checkForUrl(charSequence);
                        }, 1000);
                    }

                    void checkForUrl(CharSequence charSequence) {
                        try {
                            handleTextUrl(charSequence.toString());
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );
        // Paging of mention suggestions. A touch scroll arms canLoadMore. Once the last row is
        // visible (for example first 12 + visible 8 == total 20) and the view model reports more
        // results, the next page is requested for the token without its first character, and the
        // flag is disarmed.
        suggestionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        canLoadMore = true;
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    if (canLoadMore && viewModel.isHasMore()) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            pageIndex++;
                            viewModel.searchUsers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()), pageIndex);
                            canLoadMore = false;
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    /**
     * An empty id is ignored. Choosing a GIF hides the add-media row and the GIF picker, then
     * binds the preview card, because a post carries either a GIF or media here.
     */
    public final void setGiphyMedia(String id,
                                    String url,
                                    float ratio) {
        if (!id.equals("")) {
            ((View) addMediaButton.getParent()).setVisibility(View.GONE);
            this.giphySelectionView.setVisibility(View.GONE);
            this.giphyMedia = new GiphyMedia();
            this.giphyMedia.setUrl(url);
            this.giphyMedia.setId(id);
            this.giphyMedia.setAspectRatio(ratio);
            this.giphyContainer.setVisibility(View.VISIBLE);
            this.giphyView.setVisibility(View.VISIBLE);
            this.giphyView.bind(this.giphyMedia,
                    "social",
                    0,
                    0,
                    this,
                    false);
        }
    }

    /**
     * Only local files go into the single upload group, since server-hosted files already have
     * ids. submitPost gets here only after hasNonUrlMedia found a local file. The group's file
     * paths come from albumFiles keys, not from the compressed paths in mediaList.
     */
    private void prepareUploadMedia() throws Exception {
        if (uploadMediaTypes != null) {
            uploadMediaTypes.clear();
        }
        UploadMediaType uploadMediaType = new UploadMediaType(ChatCategory.SOCIALFEED, getString(StringResources.media));
        ArrayList<String> filePaths = new ArrayList<>();
        if (albumFiles != null)
            for (int i = 0; i < albumFiles.size(); i++) {
                if (!albumFiles.get(i).getKey().contains("http"))
                    filePaths.add(albumFiles.get(i).getKey());
            }
        if (uploadMediaTypes != null && !filePaths.isEmpty())
            try {
                uploadMediaType.setFilePaths(filePaths);
                uploadMediaTypes.add(uploadMediaType);
                startMediaUpload();
            } catch (Exception e) {
                Utilities.Log(e);
            }
    }

    /**
     * Called from doOnSubscribe in startPostUpload. runOnUiThread makes the loader start on the
     * main thread whichever thread that callback runs on.
     */
    public final void uploadObserver(Disposable disposable) throws Exception {
        runOnUiThread(() -> startLoadingUi());
    }

    private void onGiphyPreviewClick(View v) {
        DragToDismissGiphyActivity.start(this, giphyMedia.getId());
    }

    /**
     * The request code comes from the returned data's extra. A result without data is dropped, but
     * only after the sync flag has been cleared.
     */
    private void handleActivityResult(ActivityResult result) {
        int requestCode = 0;
        if (result.getData() != null)
            requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
        NewPreferenceHelper.isSyncInProgress = false;
        if (result.getData() == null) return;
        switch (requestCode) {
            case SocialChannelPickActivity.REQUEST_CODE:
                try {
                    SocialChannelModel channel = result.getData().getParcelableExtra("extra_social_channel");
                    if (channel != null) {
                        selectedChannel = channel;
                        updateChannelView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tag picker result. Each returned user is marked tagged type 1, the list that
            // updateTaggedUsersText and buildPostRequest look for, and it replaces taggedUsers. An
            // empty or missing list removes all tags.
            case 302:
                ArrayList<UserData> userData = result.getData().getParcelableArrayListExtra("extra_user_list");
                if (userData != null && userData.size() > 0) {
                    for (UserData user : userData) {
                        user.setTaggedType(1);
                    }
                    taggedUsers = userData;
                } else {
                    taggedUsers.clear();
                    taggedUsers = new ArrayList<>();
                }
                try {
                    updateTaggedUsersText();
                } catch (Exception e) {
                    logException(e);
                }
                break;
        }
    }

    /**
     * Opens a new post inside a channel. readIntentExtras reads these extras through its
     * from-channel branch, and the request code comes back in the broadcast.
     */
    public static void launchForChannel(Fragment fragment,
                                        int requestCode,
                                        SocialChannelModel channel,
                                        boolean isFromChannel,
                                        ActivityResultLauncher<Intent> activityLauncher) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PostFeedActivityNew.class);
            intent.putExtra("extra_social_channel", channel);
            intent.putExtra("extra_is_from_channel", isFromChannel);
            intent.putExtra("activity_result_request_code", requestCode);
            activityLauncher.launch(intent);
        }
    }

    /**
     * With a null request code the screen starts without a result launcher, so setResult in
     * broadcastFeedUpdate reaches no one. The title is shown by updateTitle.
     */
    public static void launchWithTitle(Fragment fragment,
                                       String title,
                                       Integer requestCode,
                                       ActivityResultLauncher<Intent> activityLauncher) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PostFeedActivityNew.class);
            if (!TextUtils.isEmpty(title))
                intent.putExtra(Intent.EXTRA_TITLE, title);
            if (requestCode != null) {
                intent.putExtra("activity_result_request_code", requestCode);
                activityLauncher.launch(intent);
            } else {
                fragment.startActivity(intent);
            }
        }
    }

    /**
     * feedData must not be null because its id is read at once. The channel extra is always set,
     * but the from-channel flag only for a non-null channel. readIntentExtras turns a null channel
     * into the global placeholder.
     */
    public static void launchForEdit(Fragment fragment,
                                     int requestCode,
                                     SocialFeedDataModel feedData,
                                     int feedPosition,
                                     SocialChannelModel channelModel,
                                     boolean isEditFeed,
                                     ActivityResultLauncher<Intent> activityLauncher) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PostFeedActivityNew.class)
                    .putExtra("extra_feed_data", feedData)
                    .putExtra("extra_feed_id", feedData.getId())
                    .putExtra("extra_is_for_edit_feed", isEditFeed)
                    .putExtra("extra_feed_position", feedPosition)
                    .putExtra("extra_social_channel", channelModel);
            if (channelModel != null) {
                intent.putExtra("extra_is_from_channel", true);
            }
            intent.putExtra("activity_result_request_code", requestCode);
            activityLauncher.launch(intent);
        }
    }

    public final void showToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * For callers that may run off the main thread; isMediaValid uses it for its size-limit
     * messages.
     */
    public final void showToastOnUiThread(String message) {
        try {
            runOnUiThread(() -> showToast(message));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Returns at once the bucket name, which must match the name used in addSuggestionSource. The
     * search itself is posted to the main looper 2 ms later instead of running inside this
     * callback.
     */
    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        Handler mHandler = new Handler(Looper.getMainLooper());
        buckets.add("people-database");
        mHandler.postDelayed(
                () ->
                        handleQueryToken(queryToken),
                2
        );

        return buckets;
    }

    @Override
    public int getLayoutId() {
        // The Giphy SDK is set up each time the layout id is asked for, before the GIF picker in
        // that layout is used.
        Giphy.INSTANCE.configure(this, "YOUR_SDK_KEY",
                false);
        return LayoutRes.activity_post_feed_new;
    }

    @Override
    public Class getViewModelClass() {
        return SocialFeedViewModel2.class;
    }

    @Override
    public void showLoader(boolean isLoading) {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    /**
     * After a failed upload the progress dialog becomes closable, so the user is not stuck behind
     * it.
     */
    @Override
    public void onUploadFailed() {
        if (mediaDialog != null) {
            mediaDialog.setCloseVisible(true);
        }
    }

    @Override
    public void onMediaTypeTapped(int position) {
        try {
            openMediaPicker(position);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onGiphySelected(String id,
                                 Media media) {
        Utilities.e("onGiphySelection", id);
        // The aspect ratio is width divided by height in float; for 480×270 it is about 1.78,
        // where integer division would give 1. The preview card uses it to size itself.
        setGiphyMedia(media.getId(), id, media.getImages().getOriginal().getWidth() / (float) media.getImages().getOriginal().getHeight());
    }

    @Override
    public void onTagSelect(UserData user, int position) {
    }

    /**
     * Request 210 comes from onCreate or onNewIntent, so a grant means shared media is waiting.
     * handleShareIntent processes it and then calls refreshUi.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        handleShareIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The chip index is assumed to match the taggedUsers index. An index outside the list throws,
     * and the catch only logs it, leaving both untouched.
     */
    @Override
    public void onTagDelete(UserData user,
                            int index) {
        try {
            chipsView.removeTag(taggedUsers.get(index));
            taggedUsers.remove(index);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new SocialFeedViewModelFactory2(getApplication(), this);
    }

    @Override
    public void onGiphyDismissed() {
        ((View) addMediaButton.getParent()).setVisibility(View.VISIBLE);
        giphyMedia = null;
    }

    /**
     * giphyMedia must be set; a tap without a chosen GIF throws.
     */
    @Override
    public void onGiphyClicked(String title,
                               int category,
                               int catOrder,
                               View v,
                               String type) {
        DragToDismissGiphyActivity.start(this, giphyMedia.getId());
    }

    /**
     * For a plain new post the channel row is hidden. The error is then handled and the permission
     * dialog is shown; its OK button leaves the screen through the back dispatcher.
     */
    public final void handleLoadError(Throwable throwable) {
        if (!isFromChannel && !isEditFeed)
            channelLayout.setVisibility(View.GONE);
        handleError(throwable);
        showChannelPermissionError();
    }

    public final void observeErrors() {
        viewModel.getErrorLiveData().observe(this,
                throwable ->
                        handleLoadError(throwable)
        );
    }

    public static void handleBooleanUpdate(Boolean isError) {
    }

    public final void observeCanPost() {
        viewModel.getCanPostLiveData().observe(this,
                isError ->
                        handleBooleanUpdate(isError)
        );
    }

    @Override
    public void onClick(View view) {
        try {
            // The album picker starts from the current albumFiles. Its result refills that same
            // list object in place and rebuilds mediaList and the grid.
            if (view == addMediaButton) {
                try {
                    if (albumFiles != null)
                        MediaPicker.startAlbumPicker(this, true, false, true, albumFiles, ToolbarTheme.loadStyles(this),
                                new MediaPicker.PickerCallback() {
                                    @Override
                                    public void onError(String message) {

                                    }

                                    @Override
                                    public void onResult(MediaPicker.MediaType2 mediaType, ArrayList files) {
                                        try {
                                            albumFiles.clear();
                                            albumFiles.addAll(files);
                                            updateMediaFromAlbums(albumFiles);
                                        } catch (Exception e) {
                                            logException(e);
                                        }
                                    }
                                });
                } catch (Exception e) {
                    logException(e);
                }
            } else if (view == tagUserButton || view == chipsView) {
                openUserPicker();
            } else if (view == urlPreview.closeButton) {
                dismissUrlPreview();
            } else if (view == channelView) {
                SocialChannelPickActivity.launch(this, selectedChannel, activityLauncher);
            } else if (view == postButton) {
                submitPost();
            } else if (view == gifButton) {
                ((View) addMediaButton.getParent()).setVisibility(View.GONE);
                AppHelper.hideKeyboard(this);
                giphySelectionView.showGiphyDialog("social");
            } else if (view == deleteGiphyButton) {
                giphyMedia = null;
                ((View) addMediaButton.getParent()).setVisibility(View.VISIBLE);
                giphyContainer.setVisibility(View.GONE);
            } else if (view == timerButton) {
                SchedulePostDateTimeDialog fragment = SchedulePostDateTimeDialog.newInstance(new Bundle(), scheduleTime);
                fragment.setCallback(this);

                fragment.show(getSupportFragmentManager(),
                        SchedulePostDateTimeDialog.class.getName()
                );
            } else if (view == clearButton) {
                // Clearing the schedule restores the clock icon and the post label, so
                // buildPostRequest sends no scheduledOn.
                scheduleTime = "";
                timerButton.setImageDrawable(getBaseContext().getResources().getDrawable(DrawableIds.ic_clock));
                scheduledLayout.setVisibility(View.GONE);
                postButton.setText(getString(StringResources.action_menu_post));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs on the main handler about one second after a URL is found. lastUrl is set when the
     * request is sent, not when a preview arrives, so a URL whose preview fails is not requested
     * again until the text changes to a different URL or loses its URL.
     */
    public class UrlPreviewTask implements Runnable {
        public String url;

        public UrlPreviewTask(String url) {
            this.url = url;
        }


        @Override
        public void run() {
            Utilities.e("Url", url + "    Inside run");
            lastUrl = url;
            viewModel.loadUrlPreview(url);
        }
    }

    public final void observeChannels() {
        viewModel.getChannelsLiveData().observe(this,
                socialChannelModels ->
                        handleChannelList(socialChannelModels)
        );
    }

    public final void observeLoadingState() {
        viewModel.getLoadingState().observe(this,
                socialChannelModels ->
                        handleLoadingState(socialChannelModels)
        );
    }

    /**
     * Drives only the small channel-list spinner; states other than LOADING and LOADING_COMPLETED
     * are ignored. Post loading uses handleLoadingStatus.
     */
    public final void handleLoadingState(LoadingState2 loadingStatus) {
        if (loadingStatus != null) {
            try {
                switch (loadingStatus) {
                    case LOADING:
                        channelProgress.setVisibility(View.VISIBLE);
                        break;
                    case LOADING_COMPLETED:
                        channelProgress.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Album index 1 or 3 becomes an image tile and index 2 a video tile that uses the key as
     * thumbnail, image and video URL. Other index values are skipped. Any file at all hides the
     * GIF row, since media and GIF do not go together.
     */
    public final void updateMediaFromAlbums(ArrayList<AlbumFile> albumFiles) throws Exception {
        try {
            mediaList.clear();
            if (albumFiles != null && albumFiles.size() > 0) {
                for (int i = 0; i < albumFiles.size(); i++) {
                    if (albumFiles.get(i).getIndex() == 1) {
                        MediaData mediaData = new MediaData();
                        mediaData.setImageUrl(albumFiles.get(i).getKey());
                        mediaList.add(mediaData);
                    } else if (albumFiles.get(i).getIndex() == 3) {
                        MediaData mediaData = new MediaData();
                        mediaData.setImageUrl(albumFiles.get(i).getKey());
                        mediaList.add(mediaData);
                    } else if (albumFiles.get(i).getIndex() == 2) {
                        MediaData mediaData = new MediaData();
                        mediaData.setThumbnailUrl(albumFiles.get(i).getKey());
                        mediaData.setImageUrl(albumFiles.get(i).getKey());
                        mediaData.setVideoUrl(albumFiles.get(i).getKey());
                        mediaData.setVideoVisible(true);
                        mediaList.add(mediaData);
                    }
                }
            }
            if (albumFiles.size() == 0)
                ((View) gifButton.getParent()).setVisibility(View.VISIBLE);
            else
                ((View) gifButton.getParent()).setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setMedia(mediaList, this);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Opens the album preview at the given index. Unlike the add-media result, this result puts a
     * new list object into albumFiles.
     */
    private void openMediaPicker(int index) throws Exception {
        try {
            MediaPicker.openAlbumPreview(this, index, false, null, albumFiles, new MediaPicker.PickerCallback() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, ArrayList files) {
                    try {
                        albumFiles.clear();
                        albumFiles = new ArrayList<AlbumFile>(files);
                        updateMediaFromAlbums(albumFiles);
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observePreviewUpdates() {
        viewModel.getUrlPreviewLiveData().observe(this,
                socialChannelModels ->
                        handlePreviewLoaded(socialChannelModels)
        );
    }

    /**
     * The header is reset to the poster's name, then gets "with" and the names of tagged type 1
     * users. With more than two, only the first two are named and the rest are counted: five
     * tagged users give two names, "and", then "+" and the plural phrase for 3. With no tags the
     * chips are cleared and only the name stays.
     */
    private void updateTaggedUsersText() throws Exception {
        userNameText.setText(displayName);
        if (taggedUsers != null && taggedUsers.size() > 0) {

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            try {
                stringBuilder = new SpannableStringBuilder();
                ArrayList<UserData> userList = new ArrayList<>();
                if (taggedUsers != null && taggedUsers.size() > 0) {
                    ArrayList<UserData> tagged = new ArrayList<>();
                    for (int i = 0; i < taggedUsers.size(); i++) {
                        UserData userData = taggedUsers.get(i);
                        if (userData.getTaggedType().intValue() == 1) {
                            tagged.add(userData);
                        }
                    }
                    if (!TextUtils.isEmpty(buildUserNames(tagged,
                            this))) {
                        stringBuilder.append(
                                buildWith(
                                        getString(StringResources.with),
                                        this
                                )
                        );

                        if (tagged.size() > 2) {
                            ArrayList<UserData> firstTwoTagged = new ArrayList<>();
                            for (int i = 0; i < 2; i++) {
                                firstTwoTagged.add(tagged.get(i));
                            }
                            ArrayList<UserData> otherList = new ArrayList<>();
                            for (int i = 2; i < tagged.size(); i++) {
                                otherList.add(tagged.get(i));
                            }
                            stringBuilder.append(
                                    buildUserNames(firstTwoTagged,
                                            this)
                            );
                            // The count is passed twice: first to choose the plural form, then as
                            // the format argument inside it.
                            String last = "+" + getResources().getQuantityString(PluralRes.plurals_only_other,
                                    tagged.size() - 2, tagged.size() - 2);
                            stringBuilder.append(
                                    buildWith(
                                            getString(StringResources.only_and),
                                            this
                                    )
                            );
                            stringBuilder.append(
                                    buildChannelName(
                                            last,
                                            this
                                    )
                            );
                        } else {
                            stringBuilder.append(
                                    buildUserNames(tagged,
                                            this)
                            );
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The spans only respond to taps because the text view's movement method is a
            // LinkTouchHandler.
            userNameText.append(stringBuilder);
            userNameText.setMovementMethod(new LinkTouchHandler());
        } else {
            chipsView.clearTags();
        }
    }

    /**
     * The image key is written only when an image exists. The other keys are always written, but
     * org.json's put with a null value removes the key instead of storing null.
     */
    private String previewToJson(com.cybenex.socialfeed.newmodels.UrlPreview previewData) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", previewData.getTitle());
        jsonObject.put("description", previewData.getDescription());
        if (!TextUtils.isEmpty(previewData.getImage())) {
            jsonObject.put("image", previewData.getImage());
        }
        jsonObject.put("url", previewData.getUrl());
        return jsonObject.toString();
    }

    public final void observeFeed() {
        viewModel.getFeedLiveData().observe(this,
                socialFeedDataModel ->
                        handleFeedUpdate(socialFeedDataModel)
        );
    }

    public final void observeUsers() {
        viewModel.getUsersLiveData().observe(this,
                usersList ->
                        handleUserList(usersList)
        );
    }

    private void observePostErrors() {
        viewModel.getPostErrorLiveData().observe(this,
                throwable ->
                        handleError(throwable)
        );
    }

    private void observeLoadingStatus() {
        viewModel.getLoadingEvents().observe(this,
                loadingState ->
                        handleLoadingStatus(loadingState)
        );
    }

    public final void startLoadingUi() {
        setupLoader();
    }

    /**
     * Each file name is the last path segment, so "/storage/a/IMG_1.jpg" gives "IMG_1.jpg". The
     * report (location, module, names) is sent on an io thread and the reply is handled on the
     * main thread. The reply lists a signed URL and a media id per file, which applyUploadResults
     * copies into the upload group.
     */
    public void uploadMediaType(int index,
                                String category) throws Exception {
        String[] fileNames = new String[uploadMediaTypes.get(index).getFilePaths().size()];
        for (int i = 0; i < uploadMediaTypes.get(index).getFilePaths().size(); i++) {
            List<String> itemList = Arrays.asList(
                    uploadMediaTypes.get(index).getFilePaths().get(i).split("/")
            );
            if (itemList.size() > 0) {
                fileNames[i] = itemList.get(itemList.size() - 1);
            }
        }
        MediaReport report = new MediaReport();
        report.setLocation(category);
        report.setModule(uploadMediaTypes.get(index).getCategory().getValue());
        report.setMediaNames(Arrays.asList(fileNames));

        HubApi.getInstance().
                fetchSurveyList(report)
                .doOnSubscribe(
                        disposable -> {
                        }
                ).doFinally(
                        () -> {
                        }
                )
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                ).subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is held by DisposableManager rather than by this
                        // activity.
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<List<MediaItem>> listBaseModel) {
                        if (listBaseModel != null && listBaseModel.getData() != null) {
                            try {
                                applyUploadResults(listBaseModel.getData());
                                // The dialog opens only once the counters match, which a
                                // single-group upload reaches after one reply. It gets
                                // uploadMediaTypes, now carrying the signed URLs, and reports back
                                // through onUploadResult or onUploadFailed.
                                if (uploadedCount == uploadMediaTypes.size() && uploadedCount == uploadAttempts)
                                    showMediaDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed signed-URL request is shown as a toast, and the post is not
                        // sent.
                        handleError(new ErrorEvent(e, ErrorType.ERROR_TOAST));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void startMediaUpload() {
        if (uploadMediaTypes != null) {
            try {
                // uploadAttempts is reset for each post attempt, so a second post attempt in the
                // same activity reopens the media dialog.
                uploadAttempts = 0;
                uploadAttempts++;
                // Only group 0 is sent, with the gallery category value as location;
                // prepareUploadMedia never builds more than one group.
                uploadMediaType(0, ChatCategory.MEDIA_GALLERY.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when any album file is local and so still needs uploading. Server-hosted edit media
     * alone returns false and takes the direct path in submitPost.
     */
    public final boolean hasNonUrlMedia() {
        for (int i = 0; i < albumFiles.size(); i++) {
            if (!albumFiles.get(i).getKey().contains("http")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks tiles in order and stops at the first one over its limit, with a toast. Videos use
     * MediaSizeUtils' limit and images the 5 MB check; each limit is filled into its message
     * twice. Empty mediaList passes.
     */
    public final boolean isMediaValid() {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData mediaData = mediaList.get(i);
            if (mediaData.isVideoVisible()) {
                if (!MediaSizeUtils.isVideoSizeAllowed(mediaData.getImageUrl())) {
                    showToastOnUiThread(MessageFormat.format(getString(StringResources.upload_video_size_limit_msg),
                            MediaSizeUtils.maxVideoSizeMb, MediaSizeUtils.maxVideoSizeMb));
                    return false;
                }
            } else {

                if (!AppHelper.isFileUnder5Mb(mediaData.getImageUrl())) {
                    showToastOnUiThread(MessageFormat.format(getString(StringResources.upload_media_size_limit_msg), AppConstants.limit, AppConstants.limit));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * OK finishes the activity without saving; cancel leaves the draft as it is.
     */
    private void showDiscardDialog() {
        try {
            Dialog dialog = new CommonAlertDialog(this, new AlertDialogListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    PostFeedActivityNew.this.finish();
                }
            }, new CommonAlertModel(getString(StringResources.discard), getString(StringResources.discard_changes),
                    getString(StringResources.ok), getString(StringResources.cancel)));
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
            dialog.show();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Registered at the start of onCreate, so it is active even when the screen ends up offline.
     * The toolbar home button and the error dialog's OK also go through this dispatcher and so
     * follow the same rules.
     */
    private void setupBackPressHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    // Unsaved text, media or tags ask before leaving; an open GIF picker is closed first.
                    if (postEditText != null
                            && !TextUtils.isEmpty(postEditText.getPostText())
                            && !TextUtils.isEmpty(postEditText.getPostText().trim())
                            || albumFiles != null && !albumFiles.isEmpty()
                            || taggedUsers != null && !taggedUsers.isEmpty()) {
                        showDiscardDialog();
                    } else if (giphySelectionView.getVisibility() == View.VISIBLE) {
                        ((View) addMediaButton.getParent()).setVisibility(View.VISIBLE);
                        giphySelectionView.setVisibility(View.GONE);
                    } else {
                        PostFeedActivityNew.this.finish();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    /**
     * Passes the current taggedUsers to the picker. Its result comes back under request code 302
     * and is handled in handleActivityResult.
     */
    private void openUserPicker() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("extra_label", getString(StringResources.search_user_to_tag));
            bundle.putString("extra_action", UserListActivity.ListAction.PICK.name());
            bundle.putInt("CONTENT_TYPE", 15);
            bundle.putParcelableArrayList("extra_user_list", taggedUsers);
            UserListActivity.launch(this, bundle, 302, activityLauncher);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBackPressHandler();

        try {
            // The view model outlives a recreated activity, so it is given this one.
            viewModel.activity = this;

            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));

            setAutoHideEnabled(false);

            // The views are bound before the launch extras are read, so methods used here must not
            // depend on edit mode.
            initScreenViews();

            // Fills displayName, which updateTaggedUsersText later uses as the start of the
            // header.
            showUserHeader(NewPreferenceHelper.loadUserData(getApplicationContext()));

            if (AppHelper.isNetworkAvailable(this)) {

                // Parse the incoming launch extras (request code, edit flag, feed data, position, channel).
                readIntentExtras();

                // A share-intent extra signals media was shared into the app: confirm the
                // runtime permissions for this API level before processing it, otherwise
                // render the UI right away.
                if (getIntent().getParcelableExtra("extra_param_result_key") != null) {
                    String[] requiredPermissions;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        requiredPermissions = PermissionSets.PERMISSIONS_API33;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requiredPermissions = PermissionSets.PERMISSIONS_API30;
                    } else {
                        requiredPermissions = PermissionSets.PERMISSIONS_LEGACY;
                    }
                    requestPermissions(requiredPermissions, 210);
                } else {
                    refreshUi();
                }
            } else {
                // Offline, only the error dialog is shown and refreshUi never runs. Its OK goes
                // back through the back handler, which finishes the activity when there is no
                // draft.
                showErrorDialog(getResources().getString(StringResources.no_internet), getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), getResources().getString(StringResources.ok));
            }

        } catch (Exception e) {
            logException(e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Recomputes the counter from the editor's current text when the editor asks for it.
     */
    @Override
    public void onLengthCheckRequested() {
        try {
            updateLengthCounter(postEditText.getText().toString());
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onMediaClick(int type,
                                    View itemView,
                                    String mediaUrl,
                                    int size,
                                    int position) {
        try {
            openMediaPicker(type);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();

            // Home goes through the back dispatcher, so an unsaved draft asks before leaving.
            if (id == android.R.id.home)
                getOnBackPressedDispatcher().onBackPressed();
        } catch (Exception e) {
            logException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: a channel is selected, the trimmed text is not empty, the text is at
     * most 5000 characters, and the network is up; the first failure shows a toast and stops. When
     * mediaList holds a local file, the upload pipeline runs and posts later from onUploadResult.
     * Otherwise an edit goes to loadFeed with the feed id and a new post to createPost.
     */
    public void submitPost() {
        try {
            String postText = postEditText.getPostText().trim();
            if (selectedChannel == null) {
                Toast.makeText(PostFeedActivityNew.this, getString(StringResources.please) + " " + getString(StringResources.select_channel).toLowerCase(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(postText)) {
                Toast.makeText(PostFeedActivityNew.this, getString(StringResources.enter_post), Toast.LENGTH_SHORT).show();
            } else if (postText.length() > 5000) {
                Toast.makeText(PostFeedActivityNew.this, getString(StringResources.max_characters, 5000), Toast.LENGTH_SHORT).show();
            } else {
                if (AppHelper.isNetworkAvailable(PostFeedActivityNew.this)) {
                    if (mediaList != null && !mediaList.isEmpty() && hasNonUrlMedia()) {
                        startPostUpload();
                    } else {
                        if (isEditFeed) {
                            if (feedData != null) {
                                if (albumFiles != null && !albumFiles.isEmpty()) {
                                    // Edit with only server-hosted media: each file's id is read
                                    // from size, where populateEditFeed stored it.
                                    ArrayList<Integer> mediaIds = new ArrayList<>();
                                    for (AlbumFile file : albumFiles) {
                                        mediaIds.add((int) file.getSize());
                                    }
                                    viewModel.loadFeed(feedData.getId(),
                                            buildPostRequest(mediaIds));
                                } else
                                    viewModel.loadFeed(feedData.getId(),
                                            buildPostRequest(null));
                            }
                        } else {
                            viewModel.createPost(buildPostRequest(null));
                        }
                    }
                } else {
                    Toast.makeText(PostFeedActivityNew.this, getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                }
            }


        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Tells other screens about the result through a local broadcast: the feed, its list position,
     * its id, the request code and an action code (555 for an edit, 13 for a new post). A new post
     * is also returned with setResult, and the activity always finishes afterwards.
     */
    public final void broadcastFeedUpdate(SocialFeedDataModel feedData) {
        try {
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", feedData);
            intent.putExtra("extra_feed_position", feedPosition);
            if (feedData.getSocialChannel() != null) {
                // A change is reported when the returned channel id differs from the original one,
                // for example 7 before and 9 after. When no channel comes back, only a feed that
                // was global before counts as unchanged.
                intent.putExtra("extra_social_channel_change", originalChannelId != feedData.getSocialChannel().getId());
            } else {
                if (isGlobalChannel)
                    intent.putExtra("extra_social_channel_change", false);
                else
                    intent.putExtra("extra_social_channel_change", true);
            }
            intent.putExtra("extra_social_feed_id", feedData.getId());
            intent.putExtra("activity_result_request_code", activityRequestCode);
            if (isEditFeed)
                intent.putExtra("extra_social_feed_action", 555);
            else
                intent.putExtra("extra_social_feed_action", 13);

            broadcastManager.sendBroadcast(intent);
            if (!isEditFeed)
                setResult(RESULT_OK, intent);
            finish();
        } catch (Exception exception) {
            logException(exception);
        }
    }

    /**
     * Server media is turned into AlbumFiles so the picker and the upload code see it as already
     * uploaded. Videos get index 2, the video URL as key and the thumbnail; other media gets index
     * 1 and the image URL. fileType records the 1-based order. Because the keys are http URLs,
     * these files are never uploaded again.
     */
    public final void populateEditFeed() throws Exception {
        try {
            if (isEditFeed) {
                //Media

                if (feedData != null && feedData.getMediaList() != null) {
                    albumFiles.clear();
                    ((View) gifButton.getParent()).setVisibility(View.GONE);
                    albumFiles = new ArrayList<>();
                    for (int i = 0; i < feedData.getMediaList().size(); i++) {
                        try {
                            AlbumFile file = new AlbumFile();
                            if (feedData.getMediaList().get(i).isVideo()) {
                                file.setIndex(2);
                                if (feedData.getMediaList().get(i).isVideo()) {
                                    file.setKey(feedData.getMediaList().get(i).getVideoUrl());
                                    file.setThumbPath(feedData.getMediaList().get(i).getThumbnailUrl());
                                    file.setSize(feedData.getMediaList().get(i).getId());
                                }
                            } else {
                                file.setIndex(1);
                                // Non-video items of any file type get the image URL as key and
                                // the media id as size.
                                file.setSize(feedData.getMediaList().get(i).getId());
                                file.setKey(feedData.getMediaList().get(i).getImageUrl());
                            }
                            file.setFileType(i + 1);
                            albumFiles.add(file);
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                }
                // An existing GIF is restored only when it has a non-empty id; setGiphyMedia also
                // hides the media row.
                if (feedData != null && feedData.getGiphy() != null && feedData.getGiphy().getId() != null && !feedData.getGiphy().getId().equalsIgnoreCase("")) {
                    setGiphyMedia(feedData.getGiphy().getId(), feedData.getGiphy().getUrl(), feedData.getGiphy().getAspectRatio());
                }

                if (feedData.getSocialChannel() != null) {
                    originalChannelId = feedData.getSocialChannel().getId();
                    isGlobalChannel = feedData.getSocialChannel().isGlobal();
                } else {
                    isGlobalChannel = true;
                }

                ((View) timerButton.getParent()).setVisibility(View.GONE);
                postButton.setText(getString(StringResources.update_capital));
                if (feedData != null && feedData.getScheduledOn() != null && !feedData.getScheduledOn().equalsIgnoreCase("")) {
                    if (feedData.getStatus() == 5) {
                        // Date and time are formatted separately from the ISO UTC string to "EEE,
                        // MMM dd" and "hh:mm a" for the schedule text.
                        String scheduledDate = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMM dd", feedData.getScheduledOn());
                        String time = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", feedData.getScheduledOn());
                        String text = getString(StringResources.posting_on) + scheduledDate + getString(StringResources.at) + time + ".";
                        postedOnText.setText(text);
                        // scheduleTime is kept as "yyyy-MM-dd HH:mm:ss" in UTC, the form buildPostRequest
                        // sends back.
                        scheduleTime = feedData.getScheduledOn().substring(0, 19).replace('T', ' ');
                        ((View) timerButton.getParent()).setVisibility(View.VISIBLE);
                        timerButton.setImageDrawable(getBaseContext().getResources().getDrawable(DrawableIds.ic_edit));
                        scheduledLayout.setVisibility(View.VISIBLE);
                        postButton.setText(getString(StringResources.btn_schedule));
                    }
                }
                // The editor is filled from the feed before the cursor moves to the end, the
                // counter is refreshed and the tags are loaded, so each of these steps sees the
                // restored text.
                postEditText.setRawText(feedData);
                postEditText.setSelection(postEditText.getText().length());
                showEditMedia();
                updateLengthCounter(postEditText.getText().toString());
                loadTaggedUsersFromFeed();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Edit media is shown straight from the feed's own media list, not from mediaList. mediaList
     * therefore stays empty until the user opens a picker, and submitPost takes the direct path
     * for an untouched edit.
     */
    private void showEditMedia() throws Exception {
        try {
            if (feedData.getMediaList() != null && !feedData.getMediaList().isEmpty()) {
                ((View) gifButton.getParent()).setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMedia(feedData.getMediaList(), PostFeedActivityNew.this);
            } else {
                ((View) gifButton.getParent()).setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean shouldShowToast() {
        // Only edit launches set feedData, so toasts are shown only there.
        return feedData != null;
    }


    /**
     * Called when the dialog's uploads finish. The ids are the server-hosted ones already attached
     * plus the new ones, for example [11] and uploads [40, 41] give [11, 40, 41]. An edit then
     * goes to loadFeed and a new post to createPost.
     */
    @Override
    public void onUploadResult(ChatCategory chatCategory,
                               List<UploadedMedia> uploadMediaItems) {
        try {
            mediaDialog.dismiss();
            mediaIds.clear();

            for (AlbumFile file : albumFiles) {
                if (file.getKey().contains("http")) {
                    mediaIds.add((int) file.getSize());
                }
            }
            for (UploadedMedia item : uploadMediaItems) {
                mediaIds.add(item.getMediaId());
            }
            if (isEditFeed) {
                if (feedData != null) {
                    viewModel.loadFeed(feedData.getId(), buildPostRequest(mediaIds));
                }
            } else {
                viewModel.createPost(buildPostRequest(mediaIds));
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Image compression runs on an io thread with the loader showing, and the loader is hidden in
     * doFinally. Once compression completes, the main thread checks sizes and starts the upload
     * only if every file fits. An error in the chain ends it with nothing further shown.
     */
    public final void startPostUpload() {
        Completable.fromAction(() -> {
            resolveMediaUris();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(
                        disposable ->
                                PostFeedActivityNew.this.uploadObserver(disposable)
                ).observeOn(
                        AndroidSchedulers.mainThread()
                ).doFinally(
                        () ->
                                PostFeedActivityNew.this.hideLoading()
                )
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        try {
                            if (PostFeedActivityNew.this.isMediaValid())
                                prepareUploadMedia();
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * Runs on the io thread. Each local image is compressed into a new file and its tile takes the
     * new path; videos and http images are skipped, and a failed compression keeps the original
     * path. Any exception stops the loop and is only logged.
     */
    public final void resolveMediaUris() {
        try {
            if (!mediaList.isEmpty()) {
                for (MediaData mediaData : mediaList) {
                    if (!mediaData.isVideoVisible()) {
                        if (!mediaData.getImageUrl().startsWith("http") && !mediaData.getImageUrl().startsWith("https")) {
                            Uri uri = BitmapUtils.fileToUri(mediaData.getImageUrl());
                            if (uri != null) {
                                String filePath = BitmapUtils.saveCompressedImage(uri, this);
                                if (!TextUtils.isEmpty(filePath))
                                    mediaData.setImageUrl(filePath);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * These three get debounced listeners only when refreshUi runs. The GIF, timer and clear
     * buttons are wired in initScreenViews instead.
     */
    public final void setupClickListeners() throws Exception {
        try {
            tagUserButton.setOnClickListener(new DebouncedClickListener(this));
            addMediaButton.setOnClickListener(new DebouncedClickListener(this));
            postButton.setOnClickListener(new DebouncedClickListener(this));

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The dialog is built over the current upload groups; its callbacks are onUploadResult and
     * onUploadFailed.
     */
    private void showMediaDialog() {
        try {
            mediaDialog = new ProgressListDialog(this, uploadMediaTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaDialog.show();
    }

    /**
     * Id -1 marks this placeholder. readIntentExtras drops a channel with that id on the
     * from-channel path, so the user has to pick a real channel.
     */
    public final SocialChannelModel createGlobalChannel() {
        SocialChannelModel channel = new SocialChannelModel();
        channel.setId(-1);
        channel.setName(getResources().getString(StringResources.global));
        return channel;
    }

    /**
     * Results are paired by position with the group's file paths only when the counts match; the
     * i-th path takes the i-th signed URL and media id. The single-value setters are called on
     * every pass, so they end up holding the last item. On a count mismatch the group gets empty
     * lists.
     */
    private void applyUploadResults(List<MediaItem> signedUrlList) {
        ArrayList<String> signedUrls = new ArrayList<>();
        ArrayList<Integer> mediaIds = new ArrayList<>();
        uploadedCount = 1;

        if (uploadMediaTypes.get(0).getFilePaths().size() == signedUrlList.size())
            for (int i = 0; i < uploadMediaTypes.get(0).getFilePaths().size(); i++) {
                uploadMediaTypes.get(0).setSignedUrl(signedUrlList.get(i).getSignedUrl());
                uploadMediaTypes.get(0).setMediaId(signedUrlList.get(i).getMediaId());
                signedUrls.add(signedUrlList.get(i).getSignedUrl());
                mediaIds.add(signedUrlList.get(i).getMediaId());
            }
        uploadMediaTypes.get(0).setMediaIds(mediaIds);
        uploadMediaTypes.get(0).setSignedUrls(signedUrls);
    }

    public final PostFeedRequestModel buildPostRequest(ArrayList<Integer> mediaIds) {
        ArrayList<MentionedUser> taggedUserList = new ArrayList<>();
        PostFeedRequestModel postFeedRequestModel = new PostFeedRequestModel();

        try {

            if (!TextUtils.isEmpty(postEditText.getRawText().trim())) {
                postFeedRequestModel.setPostText(postEditText.getRawText().trim());
            } else {
                return null;
            }

            if (giphyMedia != null)
                postFeedRequestModel.setGiphy(giphyMedia);

            postFeedRequestModel.setRawPostText(postEditText.getPostText().trim());


            postFeedRequestModel.setLangCode(Utilities.GetKeyBoardLanguageCode(this));

            // Refreshes this.mediaIds, which is the list read on the next line.
            collectMediaIds();

            if (this.mediaIds != null && !this.mediaIds.isEmpty()) {
                postFeedRequestModel.setMediaIds(this.mediaIds);
            }

            if (!taggedUsers.isEmpty()) {
                for (UserData user : taggedUsers) {
                    MentionedUser mentionedUser = new MentionedUser();
                    mentionedUser.setType(1);
                    mentionedUser.setUserId(user.getUserId());
                    taggedUserList.add(mentionedUser);
                }
            }

            Map<Integer, MentionedUser> mentionedUserMap = new HashMap<>();
            if (postEditText.getMentionedUsersFromPostText_UserData() != null && !postEditText.getMentionedUsersFromPostText_UserData().isEmpty()) {
                for (UserData user : postEditText.getMentionedUsersFromPostText_UserData()) {
                    MentionedUser mentionedUser = new MentionedUser();
                    mentionedUser.setType(0);
                    mentionedUser.setUserId(user.getUserId());
                    mentionedUserMap.put(mentionedUser.getUserId(), mentionedUser);
                }
            }

            if (mentionedUserMap.size() > 0)
                taggedUserList.addAll(mentionedUserMap.values());

            if (!taggedUserList.isEmpty()) {
                postFeedRequestModel.setTaggedUsers(taggedUserList);
            }
            // Global channels send no channel id.
            if (selectedChannel != null && !selectedChannel.isGlobal()) {
                postFeedRequestModel.setChannelId(selectedChannel.getId());
            }

            // In edit mode a schedule also sets the edit and scheduled flags; a new post sends
            // only scheduledOn.
            if (!scheduleTime.equalsIgnoreCase("")) {
                if (isEditFeed) {
                    postFeedRequestModel.setEdit(true);
                    postFeedRequestModel.setScheduled(true);
                }
                postFeedRequestModel.setScheduledOn(scheduleTime);
            }

            // The preview goes out only while its card is active; dismissing it clears
            // hasUrlPreview.
            if (hasUrlPreview && !TextUtils.isEmpty(previewJson)) {
                postFeedRequestModel.setUrlPreview(previewJson);
            }
            return postFeedRequestModel;
        } catch (Exception exception) {
            logException(exception);
        }
        return null;
    }

    /**
     * Adds the feed's tagged type 1 users to taggedUsers without clearing it first, then rebuilds
     * the header.
     */
    public final void loadTaggedUsersFromFeed() throws Exception {
        try {
            if (feedData != null && feedData.getTaggedUsers() != null && feedData.getTaggedUsers().size() > 0) {
                for (int i = 0; i < feedData.getTaggedUsers().size(); i++) {
                    UserData userData = feedData.getTaggedUsers().get(i);
                    if (userData.getTaggedType().intValue() == 1) {
                        this.taggedUsers.add(userData);
                    }
                }

                if (taggedUsers != null && taggedUsers.size() > 0)
                    try {
                        updateTaggedUsersText();
                    } catch (Exception e) {
                        logException(e);
                    }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The preferred first name is used when present, otherwise the first name, for both the avatar
     * initials and displayName. A null user leaves the header unchanged.
     */
    public void showUserHeader(UserData userData) {
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getPreferredName())) {
                String initials = Utilities.getName(userData.getPreferredName(), userData.getLastName());
                profileImage.setInitialsAndUrl(initials, userData.getThumbnailUrl());
                displayName = Utilities.getUserName(userData.getPreferredName(), userData.getLastName());
            } else {
                String initials = Utilities.getName(userData.getFirstName(), userData.getLastName());
                profileImage.setInitialsAndUrl(initials, userData.getThumbnailUrl());
                displayName = Utilities.getUserName(userData.getFirstName(), userData.getLastName());
            }
            userNameText.setText(displayName);
        }
    }

    /**
     * Only a valid reply with data counts. A new post that carries a schedule (no feedData,
     * scheduleTime set) just finishes, with no broadcast and no result; every other case goes
     * through broadcastFeedUpdate.
     */
    public final void handleFeedUpdate(BaseModel<SocialFeedDataModel> feedData) {
        try {
            if (feedData != null && feedData.getData() != null && feedData.isValid()) {
                if (this.feedData != null || scheduleTime.equalsIgnoreCase(""))
                    broadcastFeedUpdate(feedData.getData());
                else
                    finish();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Page 0 replaces the people list and later pages add to it. A new adapter, built with the
     * current query token, is registered under the same bucket name that onQueryTokenReceived
     * returns.
     */
    public final void handleUserList(List<UserData> usersList) {
        try {
            if (usersList != null) {
                if (pageIndex == 0)
                    people.clear();
                for (int i = 0; i < usersList.size(); i++) {
                    String image = "";
                    if (usersList.get(i).getAvatarUrl() != null)
                        image = usersList.get(i).getAvatarUrl();
                    Person person = new Person(
                            usersList.get(i).getFirstName(),
                            usersList.get(i).getLastName(),
                            usersList.get(i).getUserId(),
                            image
                    );
                    people.add(person);
                }
                peopleDatabase = new MentionSuggestionAdapter(queryToken, people);
                editorView.addSuggestionSource(peopleDatabase, "people-database");
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Drives the full-screen loader for post and update requests; other states are ignored.
     */
    private void handleLoadingStatus(LoadingState2 loadingState) {
        if (loadingState != null) {
            try {
                switch (loadingState) {
                    case LOADING:
                        startLoadingUi();
                        break;
                    case LOADING_COMPLETED:
                        hideLoading();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Ids -2 and -3 get the location background and all other channels the channel background.
     * Edits hide the next arrow. With no channel selected, the row shows the "select channel" text
     * without an icon.
     */
    public final void updateChannelView() {
        try {
            if (selectedChannel != null) {
                channelProgress.setVisibility(View.GONE);
                channelTitleText.setVisibility(View.GONE);
                channelLayout.setVisibility(View.VISIBLE);
                if (isEditFeed)
                    channelTitleText.setText(getString(StringResources.posting_channel));
                else
                    channelTitleText.setText(getString(StringResources.select_channel));
                channelView.setVisibility(View.VISIBLE);
                channelView.setTitle(AppHelper.extractParenthesized(selectedChannel.getName()));
                if (selectedChannel.getMedia() != null && !TextUtils.isEmpty(selectedChannel.getMedia().getImageUrl())) {
                    channelView.setChannelInfo(Utilities.getName(selectedChannel.getName(), ""), selectedChannel.getMedia().getImageUrl());
                } else {
                    channelView.setChannelInfo(Utilities.getName(selectedChannel.getName(), ""), "");
                }

                if (selectedChannel.getId() == -2 || selectedChannel.getId() == -3) {
                    channelView.setBackground(channelView.getContext().getResources().getDrawable(DrawableIds.rounded_corner_background_social_location));
                } else {
                    channelView.setBackground(channelView.getContext().getResources().getDrawable(DrawableIds.rounded_corner_background_social_channel));
                }

                if (isEditFeed) {
                    channelView.setNextButtonVisibility(View.GONE);
                } else {
                    channelView.setNextButtonVisibility(View.VISIBLE);
                }
            } else {
                channelLayout.setVisibility(View.VISIBLE);
                channelView.setVisibility(View.VISIBLE);
                channelTitleText.setVisibility(View.GONE);
                channelView.setTitle(AppHelper.extractParenthesized(getString(StringResources.select_channel)));
                channelView.setIvIconVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Empty title, message and button text fall back to default strings. The dialog cannot be
     * cancelled, and the content and toolbar title are cleared behind it, so its OK, which presses
     * back, is the only way out.
     */
    public void showErrorDialog(String title, String message, String buttonText) {
        try {

            AlertDialogListener listener = new AlertDialogListener() {
                @Override
                public void onPositiveClick() {
                    getOnBackPressedDispatcher().onBackPressed();
                }

                @Override
                public void onNegativeClick() {
                }
            };
            if (TextUtils.isEmpty(title))
                title = getString(StringResources.information);
            if (TextUtils.isEmpty(message))
                message = getString(StringResources.feature_not_available);
            if (TextUtils.isEmpty(buttonText))
                buttonText = getString(StringResources.ok);
            CommonAlertModel commonAlertModel = new CommonAlertModel(title, message, buttonText, "");
            final Dialog dialog = new CommonAlertDialog(this, listener, commonAlertModel);
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
            dialog.setCancelable(false);
            dialog.show();
            topLayout.setVisibility(View.GONE);
            ToolbarTheme.applyHeaderToolbar(this, toolbar, "");
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void handleQueryToken(QueryToken queryToken) {
        try {
            PostFeedActivityNew.this.queryToken = queryToken;
            pageIndex = 0;
            if (PostFeedActivityNew.this.queryToken.getTokenString().length() > 1) {
                viewModel.searchUsers(PostFeedActivityNew.this.queryToken.getTokenString().substring(1, PostFeedActivityNew.this.queryToken.getTokenString().length()).trim(), pageIndex);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void showChannelPermissionError() {
        showErrorDialog(getString(StringResources.alert), getString(StringResources.error_msg_channel_permission), "");
    }

    /**
     * A new share into the running screen replaces the intent and asks for permissions again. The
     * grant then runs handleShareIntent on this new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String[] requiredPermissions;
        try {
            setIntent(intent);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                requiredPermissions = PermissionSets.PERMISSIONS_API33;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requiredPermissions = PermissionSets.PERMISSIONS_API30;
            } else {
                requiredPermissions = PermissionSets.PERMISSIONS_LEGACY;
            }

            requestPermissions(requiredPermissions, 210);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Marks the preview as active, fills the card and keeps its JSON for buildPostRequest.
     */
    public final void handlePreviewLoaded(com.cybenex.socialfeed.newmodels.UrlPreview data) {
        try {
            hasUrlPreview = true;
            urlPreview.setData(data);
            previewJson = previewToJson(data);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Resets the card and the flag, which keeps previewJson out of the request.
     */
    private void dismissUrlPreview() throws Exception {
        try {
            urlPreview.reset();
            hasUrlPreview = false;
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A single allowed channel is selected automatically and treated as if launched from it. With
     * several, the row asks the user to choose. With none, the row is hidden and the permission
     * error dialog ends the screen.
     */
    public final void handleChannelList(ArrayList<SocialChannelModel> channelList) {
        if (channelList != null && channelList.size() > 0) {
            if (channelList.size() == 1) {
                selectedChannel = channelList.get(0);
                isFromChannel = true;
            }
            updateChannelView();
        } else {
            channelLayout.setVisibility(View.GONE);
            showChannelPermissionError();
        }
    }

    /**
     * Uses the first shared URI. The helper's callback refills albumFiles and rebuilds mediaList;
     * an error or a null URI shows the unable-to-share toast. The grid is set here again only if
     * mediaList already has tiles when the helper returns.
     */
    public void shareSingleMedia(ShareIntentData intent) {
        try {
            String action = intent.getAction();
            String type = intent.getType();
            Uri dat = intent.getUris().get(0);
            mediaList.clear();
            if (dat != null) {
                MediaPicker.handleShareIntentSingle(this, intent, new MediaPicker.PickerCallback() {
                    @Override
                    public void onError(String message) {
                        try {
                            Toast.makeText(PostFeedActivityNew.this,
                                    getResources().getString(StringResources.unable_to_share),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Resources.NotFoundException e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void onResult(MediaPicker.MediaType2 mediaType, ArrayList files) {
                        try {
                            albumFiles.clear();
                            albumFiles.addAll(files);
                            updateMediaFromAlbums(albumFiles);
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                });

            } else {
                Toast.makeText(this, getResources().getString(StringResources.unable_to_share), Toast.LENGTH_SHORT).show();
            }
            if (mediaList != null && mediaList.size() > 0)
                mediaView.setMedia(mediaList, PostFeedActivityNew.this);
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    public void shareMultipleMedia(ShareIntentData intent) {
        try {
            ArrayList<Uri> uris = intent.getUris();
            mediaList.clear();
            if (uris == null) {
                return;
            }
            // More items than MediaPicker.maxItems closes the screen with a toast instead of
            // keeping part of the selection.
            if (uris.size() > MediaPicker.maxItems) {
                Toast.makeText(PostFeedActivityNew.this,
                        getResources().getString(StringResources.media_item_limit, MediaPicker.maxItems),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            MediaPicker.handleShareIntentMultiple(this, intent, new MediaPicker.PickerCallback() {
                @Override
                public void onError(String message) {
                    Toast.makeText(PostFeedActivityNew.this,
                            getResources().getString(StringResources.unable_to_share),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResult(MediaPicker.MediaType2 mediaType,
                                     ArrayList files) {
                    try {
                        albumFiles.clear();
                        albumFiles.addAll(files);
                        updateMediaFromAlbums(albumFiles);
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            });

            if (mediaList == null) return;

            if (mediaList.size() <= 0) return;

        } catch (Resources.NotFoundException e) {
            logException(e);
            return;
        }

        try {
            mediaView.setMedia(mediaList, PostFeedActivityNew.this);
        } catch (Exception exception) {
            logException(exception);
        }
    }

    /**
     * Send and send-multiple shares go to the single and multiple handlers, and image and other
     * MIME types take the same path. Missing post or notification permission shows the error
     * dialog and returns without refreshUi, as does any exception. Otherwise refreshUi runs,
     * including when there was no share extra.
     */
    public final void handleShareIntent() {
        ShareIntentData intent;
        String type;
        try {
            intent = getIntent().getParcelableExtra("extra_param_result_key");
            if (intent != null) {
                String action = intent.getAction();
                type = intent.getType();

                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    try {
                        if (!HubUtils.isSocialPostPermitted(this) || !HubUtils.isNotificationPermitted(this)) {
                            showChannelPermissionError();
                            return;
                        }
                        if (type.startsWith("image/")) {
                            shareSingleMedia(intent);
                        } else {
                            shareSingleMedia(intent);
                        }
                    } catch (Exception exception) {
                        logException(exception);
                        return;
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                    try {
                        if (!HubUtils.isSocialPostPermitted(this) || !HubUtils.isNotificationPermitted(this)) {
                            showChannelPermissionError();
                            return;
                        }
                        if (type.startsWith("image/")) {
                            shareMultipleMedia(intent);
                        } else {
                            shareMultipleMedia(intent);
                        }
                    } catch (Exception exception) {
                        logException(exception);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
            return;
        }

        try {
            refreshUi();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The picker date arrives as MM/dd/yy and is shown as "EEE, MMM dd" with the given time;
     * scheduleTime is stored as the dialog hands it over. A date that cannot be parsed is rethrown
     * as a RuntimeException.
     */
    @Override
    public void onFieldsChanged(String date, String time, String scheduleTime) {
        try {
            scheduledLayout.setVisibility(View.VISIBLE);
            timerButton.setImageDrawable(getBaseContext().getResources().getDrawable(DrawableIds.ic_edit));
            SimpleDateFormat pickerFormat = new SimpleDateFormat("MM/dd/yy");
            Date d = pickerFormat.parse(date);
            SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, MMM dd");
            String dateNew = displayFormat.format(d);
            this.scheduleTime = scheduleTime;
            String text = getString(StringResources.posting_on) + dateNew + getString(StringResources.at) + time + ".";
            postedOnText.setText(text);
            postButton.setText(getString(StringResources.btn_schedule));

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
