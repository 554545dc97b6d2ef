/*
 * Runs the media edit screen. It binds views looked up in the host activity, pages through the
 * selected album files, shows a horizontal thumbnail strip, builds the toolbar actions and edits a
 * caption for each item, with user mentions. setupViews has to run before bindData or
 * setCurrentItem, because only setupViews creates the thumbnail adapter that those two use. User
 * actions leave through getView() callbacks, and the menu is rebuilt from the fields mediaType,
 * audioMuted, cropLocked and cropEnabled. A mention lookup runs from onQueryTokenReceived through
 * refreshCaptionMentionList to MentionQueryCallback, which refills people and mentionResults and
 * hands them back to the caption editor.
 */
package album.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mediapicker.GroupChatPresenter;
import app.mediapicker.CaptionListener;

import app.util2.AppConstants;
import app.util2.ColorUtils;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;

import clicks.ClickThrottle;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.ColorProgressBar;
import com.cybenex.hemediapicker.album.widget.HeightWrappingViewPager;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorChatView;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.cybenex.app.R;

import app.suggestions.MentionSuggestionAdapter;

import app.adapters2.PersonSuggestionView;

import app.tokenization.QueryTokenReceiver;

import app.suggestions.ui.SuggestionsResultListener;


/**
 * Acts as the pager presenter, as the click target for the layer layout, as the receiver of
 * mention query tokens and as the editor's mention listener, all on the same instance.
 */
public class AlbumEditView<Data> extends GroupChatPresenter<Data>
    implements View.OnClickListener, QueryTokenReceiver, RichEditorChatView.MentionUserListener {
  /**
   * Set only by the four-argument constructor. With the three-argument constructor it stays false,
   * so onCreateMenu never makes the audio action visible on its own.
   */
  public boolean audioEnabled;
  /**
   * Picks between the mute icon and the audio-on icon when onCreateMenu builds the audio action.
   */
  public boolean audioMuted = false;
  public Activity activity;
  public Toolbar toolbar;
  public HeightWrappingViewPager viewPager;
  public LinearLayout bottomLayout;
  public TextView durationText;
  /**
   * Final, and assigned in both constructors from R.id.recycler_view.
   */
  public final RecyclerView thumbnailList;
  public RichEditorChatView captionEditor;
  public RichEditText captionInput;
  public TextView lengthText;
  public FrameLayout layerLayout;
  public LinearLayout loadingLayout;
  public ColorProgressBar progressBar;
  public MenuItem cropItem;
  public MenuItem audioItem;
  public MenuItem deleteItem;
  public MenuItem doneItem;
  public AppCompatCheckBox checkBox;
  public Widget widget;
  /**
   * Only the values 2 and 3 are tested. With 2, crop leads to onTrimClick and the audio action is
   * configured. With 3, the crop action is hidden.
   */
  public int mediaType;
  public boolean cropLocked;
  /**
   * Holds the same object as captionEditor, typed as SuggestionsResultListener, so that
   * MentionQueryCallback can push suggestion results back into the editor.
   */
  public SuggestionsResultListener editor;
  public GroupDetails groupDetails;
  /**
   * Taken from lengthText at construction, so refreshCaptionCount can bring back the normal color
   * after showing an over-limit count in red.
   */
  public ColorStateList defaultTextColors;
  public boolean cropEnabled;
  public ArrayList<AlbumFile> albumFiles;
  /**
   * The latest suggestion adapter. It is null until MentionQueryCallback first replaces it, which
   * it does on every successful lookup.
   */
  public MentionSuggestionAdapter mentionResults;
  /**
   * One list that is reused: MentionQueryCallback clears it and refills it on each lookup instead
   * of creating a new one.
   */
  public List<Person> people;

  /**
   * Stays null until setupViews creates it.
   */
  public ThumbnailAdapter mediaAdapter;
  public LinearLayoutManager layoutManager;

  /**
   * Finds every view by id in the activity, so the activity's content view must already be set. It
   * then styles the caption editor and registers this object for mention queries and mention
   * events.
   */
  public AlbumEditView(final Activity activity, final Widget pWidget,
                       final CaptionListener listener, final boolean pAudioEnabled) {
    super(activity, pWidget, listener);
    this.audioEnabled = pAudioEnabled;
    this.widget = pWidget;
    this.activity = activity;
    toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
    viewPager = (HeightWrappingViewPager) activity.findViewById(R.id.view_pager);
    bottomLayout = (LinearLayout) activity.findViewById(R.id.layout_bottom);
    durationText = (TextView) activity.findViewById(R.id.tv_duration);
    captionEditor = (RichEditorChatView) activity.findViewById(R.id.editor);
    captionInput = (RichEditText) activity.findViewById(R.id.etComment);
    lengthText = (TextView) activity.findViewById(R.id.tvLength);
    layerLayout = (FrameLayout) activity.findViewById(R.id.layout_layer);
    loadingLayout = (LinearLayout) activity.findViewById(R.id.layout_loading);
    progressBar = (ColorProgressBar) activity.findViewById(R.id.progress_bar);

    defaultTextColors = lengthText.getTextColors();

    layerLayout.setOnClickListener(this);
    thumbnailList = (RecyclerView) activity.findViewById(R.id.recycler_view);
    // The caption editor fills the width with weight 8 in its LinearLayout parent, with a 3 dp
    // margin on each side.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
        (ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 8);
    layoutParams.setMargins(Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()));
    captionEditor.setLayoutParams(layoutParams);
    captionEditor.setPadding(Utilities.dpToPx(10, activity.getResources()));
    captionEditor.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
    captionEditor.setTextColor(activity.getResources().getColor(R.color.white));
    captionEditor.setTextHintColor(activity.getResources().getColor(R.color.albumSemiWhite));
    captionEditor.setMaxLines(4);
    // 10000 is the same limit that refreshCaptionCount counts against.
    captionEditor.setMaxLength(10000);
    captionEditor.setImeOption(EditorInfo.IME_ACTION_DONE);
    captionEditor.setHint(activity.getResources().getString(R.string.add_caption));
    captionEditor.setQueryTokenReceiver(this);
    captionEditor.setMentionUserListener(this);
    captionEditor.setSuggestionsListBuilder(new PersonSuggestionView());
    editor = captionEditor;
    people = new ArrayList<>();
    if (mentionResults != null)
      captionEditor.onSuggestionsReceived(mentionResults, "people-database");

  }

  /**
   * Does the same setup as the four-argument constructor, except that audioEnabled keeps its
   * default of false.
   */
  public AlbumEditView(final Activity activity, final Widget pWidget,
                       final CaptionListener listener) {
    super(activity, pWidget, listener);
    this.widget = pWidget;
    this.activity = activity;
    toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
    viewPager = (HeightWrappingViewPager) activity.findViewById(R.id.view_pager);
    bottomLayout = (LinearLayout) activity.findViewById(R.id.layout_bottom);
    durationText = (TextView) activity.findViewById(R.id.tv_duration);
    captionEditor = (RichEditorChatView) activity.findViewById(R.id.editor);
    captionInput = (RichEditText) activity.findViewById(R.id.etComment);
    lengthText = (TextView) activity.findViewById(R.id.tvLength);
    layerLayout = (FrameLayout) activity.findViewById(R.id.layout_layer);
    loadingLayout = (LinearLayout) activity.findViewById(R.id.layout_loading);
    progressBar = (ColorProgressBar) activity.findViewById(R.id.progress_bar);

    defaultTextColors = lengthText.getTextColors();

    layerLayout.setOnClickListener(this);
    thumbnailList = (RecyclerView) activity.findViewById(R.id.recycler_view);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
        (ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 8);
    layoutParams.setMargins(Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()),
        Utilities.dpToPx(3, activity.getResources()));
    captionEditor.setLayoutParams(layoutParams);
    captionEditor.setPadding(Utilities.dpToPx(10, activity.getResources()));
    captionEditor.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
    captionEditor.setTextColor(activity.getResources().getColor(R.color.white));
    captionEditor.setTextHintColor(activity.getResources().getColor(R.color.albumSemiWhite));
    captionEditor.setMaxLines(4);
    captionEditor.setMaxLength(10000);
    captionEditor.setImeOption(EditorInfo.IME_ACTION_DONE);
    captionEditor.setHint(activity.getResources().getString(R.string.add_caption));
    captionEditor.setQueryTokenReceiver(this);
    captionEditor.setMentionUserListener(this);
    captionEditor.setSuggestionsListBuilder(new PersonSuggestionView());
    editor = captionEditor;
    people = new ArrayList<>();
    if (mentionResults != null)
      captionEditor.onSuggestionsReceived(mentionResults, "people-database");

  }


  /**
   * Stores the files, rebuilds the menu, sets the pager adapter and gives the same list to the
   * thumbnail adapter. mediaAdapter must already exist, so setupViews must run first. The
   * thumbnail strip is shown only when pCurrentItem is exactly 1; any other value, including 0,
   * hides it.
   */
  @Override
  public void bindData(final int pCurrentItem, final AlbumPagerAdapter<Data> pPagerAdapter,
                       final ArrayList<AlbumFile> pAlbumFiles) {
    albumFiles = pAlbumFiles;
    setupMenu();
    viewPager.setAdapter(pPagerAdapter);
    mediaAdapter.setAlbumFiles(pAlbumFiles);
    mediaAdapter.refresh();
    if (pCurrentItem == 1)
      thumbnailList.setVisibility(View.VISIBLE);
    else
      thumbnailList.setVisibility(View.GONE);
  }

  /**
   * Copies the caption from captionInput into the file in three forms: the post text as the
   * description, the raw text, and the mentioned users. It then refreshes the pager and reports
   * the same three values for pPos through getView(), in that order.
   */
  @Override
  public void saveCaption(final int pPos, final AlbumFile pAlbumFile) {
    pAlbumFile.setDescription(captionInput.getPostText());
    pAlbumFile.setRawCaption(captionInput.getRawText());
    pAlbumFile.setMentionedUsers(captionInput.getMentionedUsers());
    viewPager.getAdapter().notifyDataSetChanged();
    getView().onDescriptionChanged(pPos, captionInput.getPostText());
    getView().onCaptionChanged(pPos, captionInput.getRawText());
    getView().onMentionsChanged(pPos, captionInput.getMentionedUsers());
  }

  /**
   * Moves the pager, the thumbnail highlight and the thumbnail scroll position to the same index.
   * It needs mediaAdapter, which setupViews creates.
   */
  @Override
  public void setCurrentItem(final int pCurrentItem) {
    viewPager.setCurrentItem(pCurrentItem);
    mediaAdapter.setCurrentPosition(pCurrentItem);
    mediaAdapter.refresh();
    thumbnailList.scrollToPosition(pCurrentItem);

  }

  @Override
  public void setDuration(final AlbumFile pAlbumFile) {
    if (pAlbumFile.getDuration() > 0) {
      durationText.setText(DrawableTintHelper.formatDuration(pAlbumFile.getDuration()));
    } else {
      durationText.setText(DrawableTintHelper.formatDuration(pAlbumFile.getHeight()));
    }
  }

  @Override
  public void setDurationDisplay(final boolean pIsVideo) {
    if (pIsVideo) {
      durationText.setVisibility(View.VISIBLE);
    } else {
      durationText.setVisibility(View.GONE);
    }
  }

  /**
   * refreshCaptionMentionList reads the stored details. If they are null or have no participants,
   * mention lookups do nothing. The participant count is only logged here.
   */
  @Override
  public void setGroupDetails(GroupDetails pGroupDetails) {
    groupDetails = pGroupDetails;
    if (null!=groupDetails && null!=groupDetails.getParticipants() && !groupDetails.getParticipants().isEmpty())
      Utilities.e("Number of participant for caption",
          String.valueOf(groupDetails.getParticipants().size()));
  }

  @Override
  public void setLayerDisplay(final boolean pVisible) {
    layerLayout.setVisibility(pVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setTitleBarColor(final int pColor) {
    toolbar.setBackgroundColor(pColor);
  }

  @Override
  public void setStatusBarColor(final int pColor) {
    StatusBarColorUtil.setActivityStatusBarColor(activity, pColor);
  }

  @Override
  public void setLoadingDisplay(final boolean pVisible) {
    loadingLayout.setVisibility(pVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * This setter and the two after it store their value and then call setupMenu. onCreateMenu reads
   * mediaType, audioMuted and cropLocked when it builds the actions.
   */
  @Override
  public void setMediaType(final int pMediaType) {
    mediaType = pMediaType;
    setupMenu();
  }

  @Override
  public void setAudioMuted(final Boolean pAudioMute) {
    // A null Boolean argument throws a NullPointerException here when it is unboxed.
    audioMuted = pAudioMute;
    setupMenu();
  }

  @Override
  public void setCropLocked(final boolean pCropLocked) {
    cropLocked = pCropLocked;
    setupMenu();
  }

  /**
   * Applies the widget's colors, sets caption visibility, attaches the pager and text listeners,
   * and builds the thumbnail strip and its adapter. This is the only place mediaAdapter and
   * layoutManager are created. Each call adds another page listener and another text watcher to
   * the same views.
   */
  @Override
  public void setupViews(final boolean pShowCaption, final boolean pCropEnabled) {
    cropEnabled = pCropEnabled;
    StatusBarColorUtil.setActivityStatusBarColor(activity, widget.getStatusBarColor());
    int navColor = widget.getNavigationBarColor();
    // UI style 1 gives dark status bar icons and tints the back, crop and audio icons dark. This
    // branch reads cropItem and audioItem, so onCreateMenu must already have run or they are null.
    // When setActivityDarkStatusBar returns false, the navigation bar gets the fixed black primary
    // color instead of the widget's color.
    if (widget.getUiStyle() == 1) {
      if (StatusBarColorUtil.setActivityDarkStatusBar(activity, true)) {
        StatusBarColorUtil.setActivityNavigationBarColor(activity, navColor);
      } else {
        StatusBarColorUtil.setActivityNavigationBarColor(activity, getColor(R.color.albumColorPrimaryBlack));
      }
      Drawable shadowdrawable = getDrawable(R.drawable.ic_nav_back);
      DrawableTintHelper.tintDrawable(shadowdrawable, getColor(R.color.albumIconDark));
      setNavigationIcon(shadowdrawable);
      final Drawable arrow = cropItem.getIcon();
      DrawableTintHelper.tintDrawable(arrow, getColor(R.color.albumIconDark));
      cropItem.setIcon(arrow);
      final Drawable arrowAudio = audioItem.getIcon();
      DrawableTintHelper.tintDrawable(arrowAudio, getColor(R.color.albumIconDark));
      audioItem.setIcon(arrowAudio);
    } else {
      StatusBarColorUtil.setActivityNavigationBarColor(activity, navColor);
      setNavigationIconRes(R.drawable.ic_nav_back);
    }

    toolbar.setBackgroundColor(widget.getToolBarColor());

    // The scrolling movement method lets a caption longer than the editor's four visible lines be
    // scrolled inside captionInput.
    if (pShowCaption) {
      captionInput.setVisibility(View.VISIBLE);
      captionInput.setMovementMethod(new ScrollingMovementMethod());
      lengthText.setVisibility(View.VISIBLE);
    } else {
      captionInput.setVisibility(View.GONE);
      lengthText.setVisibility(View.GONE);
    }

    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // In the settling state the pager is about to land, so file info is updated for its
        // current item. In the dragging state the item that is current when the drag starts is
        // refreshed.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
          getView().updateFileInfo(viewPager.getCurrentItem());
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          getView().refreshItem(getViewPager(AlbumEditView.this).getCurrentItem());
        }
      }

      @Override
      public void onPageSelected(final int position) {
        getView().onCurrentChanged(position);
      }
    });

    captionInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Each text change schedules its own one-shot timer. After 300 ms the task converts s to a
        // string, refreshes the count on the UI thread and cancels the timer, which ends the
        // timer's non-daemon thread. Fast typing therefore runs one delayed refresh per change.
        Timer timer = new Timer(false);
        timer.schedule(new TimerTask() {

          @Override
          public void run() {
            getHostActivity(AlbumEditView.this).runOnUiThread(() -> refreshCaptionCount(s.toString()));
            timer.cancel();
          }
        }, 300);
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // While captionInput.isUpdatingText is set, no refresh is sent. Every other edit refreshes
        // the current pager item.
        if (!captionInput.isUpdatingText) {
          getView().refreshItem(AlbumEditView.getViewPager(AlbumEditView.this).getCurrentItem());
        }
      }

    });

    // Builds a horizontal strip with fixed size. The item animator is removed, so changes to
    // thumbnails are drawn without animation.
    layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    thumbnailList.setLayoutManager(layoutManager);
    thumbnailList.setHasFixedSize(true);
    thumbnailList.setItemAnimator(null);
    mediaAdapter = new ThumbnailAdapter(getContext(), widget);
    mediaAdapter.setItemClickListener(
        (pView, pPosition) -> itemClick(pView, pPosition));
    mediaAdapter.setSecondaryClickListener(
        (pPos, pPageID) -> itemSecondayClick(pPos, pPageID));
    // A thumbnail selection goes through onItemSelected to getView().onThumbnailClick with its
    // position.
    mediaAdapter.setItemSelectListener(
        (pView, pPosition) -> onItemSelected(pView, pPosition));
    thumbnailList.setAdapter(mediaAdapter);
    setupMenu();
  }

  public static void itemClick(View pView, int pPosition) {
    //not implemented
  }

  public static void itemSecondayClick(final int pPos, final int pPageID) {
    //not implemented
  }

  /**
   * Clears the menu and inflates it again from album_menu_crop on every call, then stores the four
   * items. Delete and done are tinted with the widget's icon color when a widget is set, and use
   * plain drawables otherwise.
   */
  @Override
  public void onCreateMenu(final Menu menu) {
    menu.clear();
    getMenuInflater().inflate(R.menu.album_menu_crop, menu);
    cropItem = menu.findItem(R.id.album_menu_crop);
    audioItem = menu.findItem(R.id.album_menu_audio);
    deleteItem = menu.findItem(R.id.album_menu_delete);
    doneItem = menu.findItem(R.id.album_menu_done);
    if (widget != null) {
      deleteItem.setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.ic_gallery_media_delete,
          widget.getIconColor()));
      doneItem.setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.ic_gallery_done,
          widget.getIconColor()));
    } else {
      deleteItem.setIcon(R.drawable.ic_gallery_media_delete);
      doneItem.setIcon(R.drawable.ic_gallery_done);
    }


    // For mediaType 2, the audio action is made visible only when audioEnabled is set; otherwise
    // its visibility is left as inflated. Its icon is mute or audio-on according to audioMuted,
    // and crop gets the video crop icon. Any other type hides audio and uses the image crop icon.
    if (mediaType == 2) {
      if (audioEnabled) {
        audioItem.setVisible(true);
      }
      int imgId;
      if (audioMuted) {
        imgId = R.drawable.ic_gallery_audio_mute;
      } else {
        imgId = R.drawable.ic_gallery_audio_on;

      }
      if (widget != null) {
        audioItem.setIcon(ColorUtils.getTintedDrawable(activity, imgId,
            widget.getIconColor()));
        cropItem.setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.album_ic_crop_video_icon,
            widget.getIconColor()));
      } else {
        audioItem.setIcon(imgId);
        cropItem.setIcon(R.drawable.album_ic_crop_video_icon);
      }
    } else {
      audioItem.setVisible(false);
      if (widget != null) {
        cropItem.setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.ic_gallery_image_crop,
            widget.getIconColor()));
      } else {
        cropItem.setIcon(R.drawable.ic_gallery_image_crop);
      }

    }

    // Crop is visible only when mediaType is not 3, crop is not locked and cropEnabled is true.
    // For example, type 1, unlocked and enabled shows crop, while type 3 hides it even when crop
    // is enabled.
    if (mediaType == 3 || cropLocked) {
      cropItem.setVisible(false);
    } else {
      if (cropEnabled) {
        cropItem.setVisible(true);
      } else {
        cropItem.setVisible(false);
      }
    }
    // Each action shows its word beside its icon (album_menu_word), and its tap is the item's.
    for (MenuItem item : new MenuItem[] {cropItem, audioItem, deleteItem, doneItem}) {
      // Each item must have a TextView as its action view, or this cast fails. The icon placed
      // beside the word is the one set above, so this loop must run after the tinting.
      TextView word = (TextView) item.getActionView();
      word.setText(item.getTitle());
      word.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
      // A tap on the word goes through the same throttled path as a normal item selection.
      word.setOnClickListener(v -> onMenuItemSelected(item));
    }
  }

  /**
   * Refreshes the pager and reports captionInput's post text, raw text and mentions for pPos, in
   * the same order as saveCaption.
   */
  public void saveCaptionForItem(int pPos, DocFile pFile) {
    viewPager.getAdapter().notifyDataSetChanged();
    getView().onDescriptionChanged(pPos, captionInput.getPostText());
    getView().onCaptionChanged(pPos, captionInput.getRawText());
    getView().onMentionsChanged(pPos,captionInput.getMentionedUsers());
  }

  /**
   * Every menu action, including taps on the action words, passes through ClickThrottle's throttle
   * before handleAlbumMenuItem runs.
   */
  @Override
  public void onMenuItemSelected(final MenuItem item) {
    ClickThrottle.getInstance().throttle(
        () -> handleAlbumMenuItem(item));
  }

  /**
   * Maps item ids to view callbacks: done calls onComplete, delete calls delete, and audio calls
   * onUpdateCounter only when mediaType is 2. For crop, mediaType 2 calls onTrimClick; any other
   * type first hides the keyboard and then reaches onCropClick.
   */
  public final void handleAlbumMenuItem(final MenuItem pItem) {
    int itemId = pItem.getItemId();
    if (itemId == R.id.album_menu_done) {
      getView().onComplete();
    } else if (itemId == R.id.album_menu_delete) {
      getView().delete();
    } else if (itemId == R.id.album_menu_crop) {
      if (mediaType == 2) {
        getView().onTrimClick();
      } else {
        AppConstants.hideKeyboard(activity);
        if (itemId == R.id.album_menu_done) {
          getView().onComplete();
        } else if (itemId == R.id.album_menu_delete) {
          getView().delete();
        } else if (itemId == R.id.album_menu_crop) {
          if (mediaType == 2) {
            getView().onTrimClick();
          } else {
            getView().onCropClick();
          }
        }
      }
    } else if (itemId == R.id.album_menu_audio) {
      if (mediaType == 2) {
        getView().onUpdateCounter();
      }
    }
  }


  /**
   * Shows lengthText only when the text has at least one character and writes the distance from
   * the 10000 limit. At or under the limit it shows the characters remaining in the default color;
   * for example, 9998 characters give diff 2 and the plural string. Above the limit it shows the
   * excess in red; for example, 10003 characters give 3. The singular string is used when diff is
   * 0 or 1.
   */
  private void refreshCaptionCount(String pText) {
    try {
      int charCount = pText.length();
      if (charCount >= 1) {
        lengthText.setVisibility(View.VISIBLE);
      } else {
        lengthText.setVisibility(View.GONE);
      }
      if (charCount <= 10000) {
        int diff = 10000 - charCount;
        // The parts are joined with empty strings, so any spacing between the number and the words
        // has to come from the string resources.
        String text = diff + "" + getString(diff == 1 || diff == 0 ?
            R.string.character
            : R.string.characters)
            + "" + getString(R.string.remaining);
        lengthText.setText(text);
        lengthText.setTextColor(defaultTextColors);
      } else if (charCount > 10000) {
        int diff = charCount - 10000;
        String text = diff + "" + getString(R.string.extra)
            + "" + getString(diff == 1 || diff == 0 ?
            R.string.character
            : R.string.characters);

        lengthText.setText(text);
        lengthText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Only a click on checkBox does anything. The layer layout also sends its clicks here, but it
   * matches no case.
   */
  @Override
  public void onClick(final View v) {
    if (v == checkBox) {
      getView().toggleChecked();
    }
  }

  /**
   * When the file has a non-empty description, rebuilds the caption with its mentions from the raw
   * caption and the mentioned users, and places the cursor at the description's length. An empty
   * description clears the input.
   */
  @Override
  public void bindCaption(AlbumFile albumFile) {
    if (!TextUtils.isEmpty(albumFile.getDescription())) {
      captionInput.setTextWithMentions(albumFile.getRawCaption(), albumFile.getMentionedUsers());
      captionInput.setSelection(albumFile.getDescription().length());
    } else {
      captionInput.setText("");
    }

  }

  public final void onItemSelected(final View pThumnail, final int pPos) {
    getView().onThumbnailClick(pPos);
  }

  /**
   * Returns the single bucket name "people-database" at once and posts the real lookup to the main
   * looper 2 ms later. The editor therefore knows the bucket before MentionQueryCallback delivers
   * results under the same name.
   */
  @Override
  public List<String> onQueryTokenReceived(QueryToken queryToken) {
    List<String> buckets = new ArrayList<String>();
    Handler handler = new Handler(Looper.getMainLooper());

    buckets.add("people-database");
    handler.postDelayed(() -> {
      refreshCaptionMentionList(queryToken);
    }, 2);
    return buckets;
  }

  /**
   * Does nothing unless groupDetails has participants. When the room type equals "group", ignoring
   * case, an "All" entry with user id -1 is inserted at index 0 of the participants list itself,
   * unless contains finds an equal entry; whether a repeat is caught depends on UserData's
   * equality. Participants that match the token are then collected into one list for a new
   * MentionQueryCallback.
   */
  public final void refreshCaptionMentionList(final QueryToken pQueryToken) {
    if (groupDetails != null &&
        groupDetails.getParticipants() != null && !groupDetails.getParticipants().isEmpty()) {
      if (!TextUtils.isEmpty(groupDetails.getRoomType()) &&
          groupDetails.getRoomType().equalsIgnoreCase("group")) {
        UserData userData = new UserData();
        userData.setUserId(-1);
        userData.setFirstName("All");
        if (!groupDetails.getParticipants().contains(userData)) {
          groupDetails.getParticipants().add(0, userData);
        }
      }

      // Emission starts on the computation scheduler. Because observeOn comes before filter, the
      // matching and the delivery both run on the main thread. toList turns the results into a
      // Single, which MentionQueryCallback observes.
      Observable
          .fromIterable(groupDetails.getParticipants())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.computation())
          .filter(user -> matchesToken(pQueryToken, user))
          .toList()
          .subscribe(new MentionQueryCallback(this, pQueryToken));
    }
  }

  /**
   * A case-insensitive prefix test that drops the first character of the token string. For
   * example, a token whose text after that first character is "an" matches "Anna" and "andrew". A
   * one-character token compares an empty string and matches every name. A null first name throws.
   */
  public static boolean matchesToken(QueryToken queryToken, UserData user) throws Exception {
    return user.getFirstName().toLowerCase().startsWith(queryToken.getTokenString().substring(1,
        queryToken.getTokenString().length()).toLowerCase());
  }

  /**
   * Refreshes the pager and reports the current caption, raw text and mentions for the pager's
   * current item.
   */
  @Override
  public void onCaptionUpdated() {
    viewPager.getAdapter().notifyDataSetChanged();
    getView().onDescriptionChanged(viewPager.getCurrentItem(), captionInput.getPostText());
    getView().onCaptionChanged(viewPager.getCurrentItem(), captionInput.getRawText());
    getView().onMentionsChanged(viewPager.getCurrentItem(), captionInput.getMentionedUsers());
  }

  /**
   * These static accessors give MentionQueryCallback and the anonymous listeners access to this
   * view's fields and to its private count refresh.
   */
  public static MentionSuggestionAdapter getMentionResults(AlbumEditView getMentionResults) {
    return getMentionResults.mentionResults;
  }

  public static void setMentionResults(AlbumEditView setMentionResults, MentionSuggestionAdapter pMentionResults) {
    setMentionResults.mentionResults = pMentionResults;
  }

  public static SuggestionsResultListener getEditor(AlbumEditView getEditor) {
    return getEditor.editor;
  }

  public static Activity getHostActivity(AlbumEditView getHostActivity) {
    return getHostActivity.activity;
  }

  public static HeightWrappingViewPager getViewPager(AlbumEditView getViewPager) {
    return getViewPager.viewPager;
  }

  public static Context getHostContext(AlbumEditView getHostContext) {
    return getHostContext.getContext();
  }

  /**
   * Returns the same list that MentionQueryCallback clears and refills, as a raw List.
   */
  public static List getPeople(AlbumEditView getPeople) {
    return getPeople.people;
  }

  /**
   * Gives outside callers access to the private refreshCaptionCount.
   */
  public static void updateCaptionCount(AlbumEditView editView, String pText) {
    editView.refreshCaptionCount(pText);
  }

}
