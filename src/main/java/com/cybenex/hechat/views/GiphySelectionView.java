/*
 * Embeds a GIPHY picker panel in a chat screen. On construction it finds the hosting
 * AppCompatActivity, inflates the panel, routes every tab label and type icon to one onClick, and
 * shows trending GIFs. Type icons (GIF, sticker, emoji, text) set isGifMode and contentType and
 * recolor the icons. Mood tabs (recent, trending, haha, sad, love, reaction) recolor the labels
 * and reload the grid for the current contentType. Each reload puts a fresh GiphyGridView in
 * place. Picks from the grid, or from the full-screen dialog opened by the search icon, go to the
 * GiphySelectionListener as the original GIF URL plus the Media.
 */
package com.cybenex.hechat.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.recycler.touch.GiphySelectionListener;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;


import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GifView;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GPHSearchGridCallback;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.cybenex.util.Utilities;

import com.giphy.sdk.ui.drawables.ImageFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.giphy.sdk.ui.themes.GPHCustomTheme;

/**
 * Acts as its own click handler and as the selection listener of the full-screen dialog, so every
 * tap and every dialog result arrives in this class.
 */
public class GiphySelectionView extends RelativeLayout implements View.OnClickListener, GiphyDialogFragment.GifSelectionListener {
    /**
     * Resolved by setContext before init runs. It is the context for each new grid, the source of
     * all tab and icon colors, and the owner of the fragment manager that shows the dialog.
     */
    public AppCompatActivity activity;
    public RelativeLayout chatGiphyLayout, giphyGridLayout;
    public TextView recentText, trendingText, hahaText, sadText, loveText, reactionText;
    public ImageView gifIcon, stickerIcon, emojiIcon, textIcon, searchIcon;
    public GiphyGridView gridView;
    /**
     * True only in GIF mode. loadContent reads it to choose between 2 flexible columns and 4
     * fixed-size columns.
     */
    public Boolean isGifMode = true;
    /**
     * Taken from the context when the host implements the interface, or set through
     * setGiphySelectionListener. It receives both selections and dismissals.
     */
    public GiphySelectionListener listener;
    /**
     * 0 = GIFs, 1 = stickers, 2 = emoji, 3 = text. The type icons set it, and mood-tab taps read
     * it through getGPHContentType and getMediaType.
     */
    public int contentType = 0;


    public GiphySelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiphySelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * setContext must run before init, because init's first load and its tab coloring both go
     * through activity.
     */
    public GiphySelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
        init(context);
    }

    private void init(Context context) {
        try {
            // The SDK is configured before any grid or content request. Any exception in init is
            // only printed, so the fields assigned after the failing step stay null.
            Giphy.INSTANCE.configure(getContext(), "YOUR_API_KEY", false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(LayoutRes.layout_giphy_selection, this);
            chatGiphyLayout = v.findViewById(ViewIds.rl_chat_giphy);
            giphyGridLayout = v.findViewById(ViewIds.rl_giphy_grid);
            recentText = v.findViewById(ViewIds.txt_gif_recent);
            trendingText = v.findViewById(ViewIds.txt_gif_trending);
            hahaText = v.findViewById(ViewIds.txt_gif_haha);
            sadText = v.findViewById(ViewIds.txt_gif_sad);
            loveText = v.findViewById(ViewIds.txt_gif_Love);
            reactionText = v.findViewById(ViewIds.txt_gif_Reaction);
            // A host that implements the interface gets callbacks with no extra wiring. Otherwise
            // listener stays null until setGiphySelectionListener is called.
            if (context instanceof GiphySelectionListener) {
                listener = (GiphySelectionListener) context;
            }
            recentText.setOnClickListener(this);
            trendingText.setOnClickListener(this);
            hahaText.setOnClickListener(this);
            sadText.setOnClickListener(this);
            loveText.setOnClickListener(this);
            reactionText.setOnClickListener(this);
            gifIcon = v.findViewById(ViewIds.img_gif);
            stickerIcon = v.findViewById(ViewIds.img_sticker);
            emojiIcon = v.findViewById(ViewIds.img_emoji);
            textIcon = v.findViewById(ViewIds.img_text);
            searchIcon = v.findViewById(ViewIds.img_search);
            gifIcon.setOnClickListener(this);
            stickerIcon.setOnClickListener(this);
            emojiIcon.setOnClickListener(this);
            textIcon.setOnClickListener(this);
            searchIcon.setOnClickListener(this);
            // Each icon's row, with its word beside it, passes its tap to the icon.
            for (ImageView icon : new ImageView[]{gifIcon, stickerIcon, emojiIcon, textIcon, searchIcon})
                ((View) icon.getParent()).setOnClickListener(row -> icon.performClick());
            chatGiphyLayout.setVisibility(VISIBLE);
            updateTabColors();
            // The starting state matches the field defaults: trending tab highlighted, GIF mode,
            // contentType 0.
            loadContent("trending", GPHContent.Companion.getTrendingGifs(), MediaType.gif);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps contentType to that type's trending feed, and any value outside 0–3 falls back to
     * trending GIFs. loadContent keeps this value only for the "trending" tab and replaces it for
     * every other tab.
     */
    private GPHContent getGPHContentType() {
        switch (contentType) {
            case 0:
                return GPHContent.Companion.getTrendingGifs();
            case 1:
                return GPHContent.Companion.getTrendingStickers();
            case 2:
                return GPHContent.Companion.getEmoji();
            case 3:
                return GPHContent.Companion.getTrendingText();
        }
        return GPHContent.Companion.getTrendingGifs();

    }

    /**
     * Gives the media type used by the mood searches. It is gif for contentType 0 and sticker for
     * 1, 2 and 3, so emoji and text modes search stickers; unknown values give gif.
     */
    private MediaType getMediaType() {
        switch (contentType) {
            case 0:
                return MediaType.gif;
            case 1:
                return MediaType.sticker;
            case 2:
                return MediaType.sticker;
            case 3:
                return MediaType.sticker;
        }
        return MediaType.gif;
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an AppCompatActivity; for example, a theme
     * wrapper around the activity is unwrapped once. If no activity is found, the cast throws, the
     * exception is printed, and activity stays null.
     */
    private void setContext(Context context) {
        try {
            if (context instanceof AppCompatActivity) {
                activity = (AppCompatActivity) context;
            } else {
                Context base = context;
                while (!(base instanceof AppCompatActivity) && base instanceof ContextWrapper)
                    base = ((ContextWrapper) base).getBaseContext();
                activity = (AppCompatActivity) base;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed(@org.jetbrains.annotations.Nullable GPHContentType gifType) {
        Utilities.e("giphy dialogue dismiss", "giphy dialogue dismiss");
        listener.onGiphyDismissed();

    }

    /**
     * The tab name decides what is shown. "recent" shows recents, "trending" keeps the passed
     * content, and the four moods run an unrated search for that word with mediaType. Any other
     * name shows trending GIFs. For example, tapping "sad" in sticker mode gives
     * searchQuery("sad", sticker, unrated).
     */
    public final void loadContent(String tabSelected, GPHContent content, MediaType mediaType) {
        chatGiphyLayout.setVisibility(VISIBLE);
        switch (tabSelected) {
            case "recent":
                content = GPHContent.Companion.getRecents();
                break;
            case "trending":
                break;
            case "haha":
                content = GPHContent.Companion.searchQuery("haha", mediaType, RatingType.unrated);
                break;
            case "sad":
                content = GPHContent.Companion.searchQuery("sad", mediaType, RatingType.unrated);
                break;
            case "love":
                content = GPHContent.Companion.searchQuery("love", mediaType, RatingType.unrated);
                break;
            case "reaction":
                content = GPHContent.Companion.searchQuery("reaction", mediaType, RatingType.unrated);
                break;
            default:
                content = GPHContent.Companion.getTrendingGifs();
                break;
        }
        // Removing the previous grid keeps a single grid in the container. Because a new grid is
        // built on every call, scroll position is not kept between tabs.
        if (gridView != null) {
            giphyGridLayout.removeView(gridView);
        }
        // The grid is built with activity as its context, so a failed activity lookup breaks every
        // reload.
        gridView = new GiphyGridView(activity);
        gridView.setDirection(1);
        gridView.setContent(content);
        // GIF mode uses 2 columns with variable-size cells; sticker, emoji and text modes use 4
        // columns of fixed-size cells.
        gridView.setFixedSizeCells(!isGifMode);
        gridView.setSpanCount(isGifMode ? 2 : 4);
        gridView.setShowCheckeredBackground(false);
        gridView.setShowViewOnGiphy(false);
        gridView.setImageFormat(ImageFormat.WEBP);
        gridView.setCellPadding(20);
        giphyGridLayout.addView(gridView);
        // A grid pick reports the original rendition's GIF URL, which is the same payload that
        // onGifSelected sends for dialog picks.
        gridView.setCallback(new GPHGridCallback() {
            @Override
            public void onContentUpdated(int itemCount) {

            }

            @Override
            public void onMediaSelected(@NotNull Media media) {
                listener.onGiphySelected(media.getImages().getOriginal().getGifUrl(), media);
            }
        });
        gridView.setSearchCallback(new GPHSearchGridCallback() {
            @Override
            public void onCellAction(@NotNull GifView gifView) {
                // The "view on GIPHY" option is switched off again whenever a cell action fires.
                gridView.setShowViewOnGiphy(false);
            }

            @Override
            public void onTextSelected(@NotNull String s) {

            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
    }

    /**
     * Opens the SDK's full-screen picker on a dark background, set on the shared theme object
     * before the dialog is created. "social" (any case) offers stickers, GIFs and recents. Any
     * other type, including the empty string the search icon passes, also offers text and emoji.
     * Both variants ask for confirmation before a pick is delivered.
     */
    public void showGiphyDialog(String type) {
        GPHCustomTheme.INSTANCE.setBackgroundColor(0xFF121212);
        GPHSettings main;
        if (type.equalsIgnoreCase("social")) {
            main = new GPHSettings();
            main.setMediaTypeConfig(new GPHContentType[]{GPHContentType.sticker, GPHContentType.gif, GPHContentType.recents});
            main.setShowConfirmationScreen(true);
        } else {

            main = new GPHSettings();
            main.setMediaTypeConfig(new GPHContentType[]{GPHContentType.sticker, GPHContentType.gif, GPHContentType.text, GPHContentType.emoji, GPHContentType.recents});
            main.setShowConfirmationScreen(true);
        }
        // This view is the selection listener, so picks from the dialog arrive through onGifSelected
        // and dismissals through onDismissed.
        GiphyDialogFragment dialog = GiphyDialogFragment.Companion.newInstance(main);
        dialog.setGifSelectionListener(this);
        dialog.show(activity.getSupportFragmentManager(), "giphy_dialog");

    }

    /**
     * Resets the tab highlight to "trending": trending is blue and the rest use text_color. It
     * runs on init, on every type switch and on a trending tap; the other tab branches in onClick
     * color the labels themselves.
     */
    public final void updateTabColors() {
        recentText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
        trendingText.setTextColor(activity.getResources().getColor(ColorIds.blue));
        hahaText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
        sadText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
        loveText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
        reactionText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
    }

    @Override
    public void onGifSelected(@NotNull Media media, @Nullable String s, @org.jetbrains.annotations.Nullable GPHContentType gphContentType) {
        listener.onGiphySelected(media.getImages().getOriginal().getGifUrl(), media);
    }

    @Override
    public void onClick(View v) {
        if (v == searchIcon) {
            showGiphyDialog("");
        } else if (v == gifIcon) {
            isGifMode = true;
            contentType = 0;
            updateTabColors();
            gifIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.title_color)));
            stickerIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            emojiIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            textIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            loadContent("trending", GPHContent.Companion.getTrendingGifs(), MediaType.gif);
        } else if (v == stickerIcon) {
            // Sticker, emoji and text modes all clear isGifMode, so they share the 4-column
            // fixed-cell grid.
            isGifMode = false;
            contentType = 1;
            updateTabColors();
            gifIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            stickerIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.title_color)));
            emojiIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            textIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            loadContent("trending", GPHContent.Companion.getTrendingStickers(), MediaType.sticker);
        } else if (v == emojiIcon) {
            isGifMode = false;
            contentType = 2;
            updateTabColors();
            gifIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            stickerIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            emojiIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.title_color)));
            textIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            loadContent("trending", GPHContent.Companion.getEmoji(), MediaType.sticker);
        } else if (v == textIcon) {
            isGifMode = false;
            contentType = 3;
            updateTabColors();
            gifIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            stickerIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            emojiIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.gray3)));
            textIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(ColorIds.title_color)));
            loadContent("trending", GPHContent.Companion.getTrendingText(), MediaType.sticker);
        } else if (v == recentText) {
            recentText.setTextColor(activity.getResources().getColor(ColorIds.blue));
            hahaText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loveText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            reactionText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            sadText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            trendingText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            // The content argument is ignored here because loadContent substitutes recents for the
            // "recent" tab.
            loadContent("recent", getGPHContentType(), getMediaType());
        } else if (v == trendingText) {
            updateTabColors();
            // Reloads trending for whichever type is active, for example trending stickers when
            // contentType is 1.
            loadContent("trending", getGPHContentType(), getMediaType());
        } else if (v == hahaText) {
            recentText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            trendingText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            hahaText.setTextColor(activity.getResources().getColor(ColorIds.blue));
            sadText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loveText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            reactionText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loadContent("haha", getGPHContentType(), getMediaType());
        } else if (v == sadText) {
            recentText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            trendingText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            hahaText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            sadText.setTextColor(activity.getResources().getColor(ColorIds.blue));
            loveText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            reactionText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loadContent("sad", getGPHContentType(), getMediaType());
        } else if (v == loveText) {
            recentText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            trendingText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            hahaText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            sadText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loveText.setTextColor(activity.getResources().getColor(ColorIds.blue));
            reactionText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loadContent("love", getGPHContentType(), getMediaType());

        } else if (v == reactionText) {
            recentText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            trendingText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            hahaText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            sadText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            loveText.setTextColor(activity.getResources().getColor(ColorIds.text_color));
            reactionText.setTextColor(activity.getResources().getColor(ColorIds.blue));
            loadContent("reaction", getGPHContentType(), getMediaType());
        }
    }

    /**
     * Replaces any listener taken from the context during construction.
     */
    public void setGiphySelectionListener(GiphySelectionListener listener) {
        this.listener = listener;
    }
}
