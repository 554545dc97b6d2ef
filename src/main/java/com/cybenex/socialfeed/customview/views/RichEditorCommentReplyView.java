/*
 * A comment box that inflates its own layout. The layout holds a text field that handles mentions,
 * a suggestion list, a character counter, send and update controls, and media attachment areas.
 * initViews finds the child views and wires their touch listeners. It also builds a mention
 * tokenizer and a suggestion adapter, then registers this view with the edit text as both its
 * query-token receiver and its suggestion visibility manager. Typed tokens pass through
 * onQueryTokenReceived to an outside receiver. Results come back via onReceiveSuggestionsResult
 * and are shown by showSuggestions. A text watcher enables or greys out the send controls based on
 * the text, attached photos and any selected GIF, and updates a counter against a 1000-character
 * limit.
 */
package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import app.suggestions.MentionSuggestionAdapter;
import app.suggestions.SuggestionAdapter;
import app.mention.text.MentionConfig;
import app.mention.text.MentionTokenizer;

import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.mentions.MentionsEditable;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.view.GiphyMediaView;

import app.mention.storage.MentionsStorage;

import app.suggestions.ui.SuggestionsListBuilder;
import app.suggestions.ui.SuggestionsResultListener;
import app.suggestions.ui.SuggestionsVisibilityManager;

import app.tokenization.QueryTokenReceiver;
import app.tokenization.Tokenizer;

import java.util.ArrayList;
import java.util.List;

public class RichEditorCommentReplyView extends LinearLayout implements QueryTokenReceiver, SuggestionsVisibilityManager, SuggestionsResultListener {


    /**
     * Set in initViews and used by setSendEnabled to resolve colors, so it is null until initViews
     * has run.
     */
    public Context context;
    /**
     * Found with the same id as etComment, so both fields point to one view.
     */
    public RichEditText editText;
    /**
     * Bottom padding of the edit text, recorded as the last step of initViews.
     */
    public int paddingBottom;
    public ListView suggestionsList;
    public SuggestionAdapter suggestionsAdapter;
    /**
     * Holds the edit text's input type while suggestions are shown, so applyRawInputMode(false)
     * can restore it. The default is used only if nothing was saved yet.
     */
    public int lastInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Outside handler for query tokens; while null, tokens are dropped and onQueryTokenReceived
     * returns null.
     */
    public QueryTokenReceiver queryTokenReceiver;
    public RichEditText etComment;
    public TextView tvCount;
    /**
     * Counter colors taken at init, before any red is applied, so the counter can return to normal
     * once the text is back under the limit.
     */
    public android.content.res.ColorStateList defaultTextColors;
    public ImageView ivSend;
    public FrameLayout flSend;
    public RelativeLayout relSendComment;
    public TextView tvCancelComment;
    public TextView tvUpdateComment;
    public ImageView ivCamera;
    public ImageView ivGif;
    public RelativeLayout relCommentAsAdmin;
    public TextView tvCommentAsAdmin;
    public ImageView ivAdmin;
    public Switch switchAdmin;
    public View viewDividerAdmin;
    public View layout_divider_suggesition;
    public LinearLayout llBottomButtons;
    public RecyclerView rvMorePhotos;
    public RelativeLayout rlGphSelected;
    public RelativeLayout relAttachment;
    public GiphyMediaView gphSelectedMediaView;
    public ImageView ivDeleteGph;
    /**
     * The edit text's layout params as last read by setEditTextShouldWrapContent.
     */
    public android.view.ViewGroup.LayoutParams layoutParams;
    /**
     * Defaults to true and is applied at the end of initViews. A value set earlier through
     * setEditTextShouldWrapContent is kept for that call.
     */
    public boolean wrapContent=true;
    /**
     * When true, the next showSuggestions call with a non-null list scrolls to the first row and
     * then clears the flag.
     */
    public boolean scrollToTopPending=false;
    /**
     * Read only by the text watcher's onTextChanged; setSendEnabled ignores it.
     */
    public boolean showSendButton = true;

    /**
     * Only the XML-inflation constructor exists, and it passes a default style of 0.
     */
    public RichEditorCommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }


    /**
     * Switches the edit text's input type while keeping the selection. If there is no selection
     * (start or end is -1), it returns before changing or saving anything. Entering raw mode saves
     * the current type, then sets TYPE_TEXT_FLAG_NO_SUGGESTIONS so the keyboard's own suggestions
     * stay off while the mention list is open. Leaving raw mode puts the saved type back.
     * Afterwards the saved start and end are applied again, so the caret and any highlighted range
     * stay where they were across the type change.
     */
    private void applyRawInputMode(boolean rawMode) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart == -1 || selectionEnd == -1)
            return;

        if (rawMode) {
            lastInputType = editText.getInputType();
        }
        editText.setRawInputType(rawMode
                ? InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                : lastInputType);
        editText.setSelection(selectionStart, selectionEnd);
    }
    /**
     * These getters return child views found in initViews. etComment is the same view as editText,
     * and getIvSendFrame returns the frame around the send icon, not an image.
     */
    public RichEditText getEtComment() {
        return etComment;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    public ImageView getIvSend() {
        return ivSend;
    }

    public FrameLayout getIvSendFrame() {
        return flSend;
    }

    public RelativeLayout getRel_send_comment() {
        return relSendComment;
    }

    public TextView getTvCancelComment() {
        return tvCancelComment;
    }

    public TextView getTvUpdateComment() {
        return tvUpdateComment;
    }
    public ImageView getIvCamera() {
        return ivCamera;
    }
    public ImageView getIvGif() {
        return ivGif;
    }
    public RelativeLayout getRel_comment_as_admin() {
        return relCommentAsAdmin;
    }

    public TextView getTv_comment_as_admin() {
        return tvCommentAsAdmin;
    }

    public ImageView getIvAdmin() {
        return ivAdmin;
    }

    public Switch getSwitch_admin() {
        return switchAdmin;
    }

    public View getView_divider_admin() {
        return viewDividerAdmin;
    }
    public View getLayout_divider_suggesition() {
        return layout_divider_suggesition;
    }

    public LinearLayout getLlBottomButtons() {
        return llBottomButtons;
    }
    public RecyclerView getRvMorePhotos() {
        return rvMorePhotos;
    }
    public RelativeLayout getRlGphSelected() {
        return rlGphSelected;
    }
    public GiphyMediaView getGphSelectedMediaView() {
        return gphSelectedMediaView;
    }
    public ImageView getIvDeleteGph() {
        return ivDeleteGph;
    }
    public RelativeLayout getRel_attachment() {
        return relAttachment;
    }

    /**
     * Only acts when attached to the comment field. Touching the field stops ancestors from
     * intercepting later events, so a drag scrolls the field's text rather than an outer scroller.
     * The block is lifted on ACTION_UP. Returning false lets the edit text still handle the touch
     * for focus and caret placement.
     */
    private static boolean onCommentTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.etComment) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
    /**
     * Trace of the events: on DOWN the flag is set and cleared at once, so nothing changes. Each
     * MOVE sets it, so ancestors stop intercepting during a drag that began on the cancel text. UP
     * clears it. Returning false leaves click handling to the view.
     */
    public static boolean onCancelTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.tvCancelComment) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
    /**
     * Same event pattern as the cancel handler, but applied to the update text.
     */
    public static boolean onUpdateTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.tvUpdateComment) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
    /**
     * Same event pattern as the cancel handler, but applied to the camera icon.
     */
    public static boolean onCameraTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.ivCamera) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
    /**
     * Same event pattern as the cancel handler, but applied to the GIF icon.
     */
    public static boolean onGifTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.ivGif) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * The cast requires every adapter item to implement Mentionable. With no edit text, nothing is
     * inserted and the list is not cleared.
     */
    public final void onSuggestionItemClick(AdapterView<?> parent, View view, int position, long id) {
        Mentionable mentionable = (Mentionable) suggestionsAdapter.getItem(position);
        if (editText != null) {
            editText.insertMention(mentionable);
            suggestionsAdapter.clearSuggestions();
        }
    }

    /**
     * Adds the results for these keywords to the adapter; the adapter also receives the edit text.
     * The scroll-to-top request stays pending if the list is missing.
     */
    public final void showSuggestions(MentionSuggestionAdapter adapter, String keywords) {
        if (suggestionsAdapter != null) {
            suggestionsAdapter.addSuggestions(adapter,keywords,editText);
        }
        if (scrollToTopPending) {
            if (suggestionsList != null) {
                suggestionsList.setSelection(0);
                scrollToTopPending = false;
            }
        }
    }

    @Override
    public boolean isSuggestionsVisible() {
        // Only VISIBLE counts, so a list set to INVISIBLE is reported as hidden.
        return suggestionsList.getVisibility() == View.VISIBLE;
    }
    @Override
    public void setSuggestionsVisible(boolean visible) {
        // Acting only on a real change keeps applyRawInputMode(true) from running twice in a row.
        // A second run would store the no-suggestions type in lastInputType and lose the type that
        // was there first.
        if (visible != isSuggestionsVisible()) {
            // With no edit text, the call returns before the list or divider are touched.
            if (editText == null) {
                return;
            }
            if (visible) {
                applyRawInputMode(true);
                suggestionsList.setVisibility(View.VISIBLE);
                layout_divider_suggesition.setVisibility(View.VISIBLE);
                getCurrentCursorLine();
                editText.getLayout();
            } else {
                applyRawInputMode(false);
                suggestionsList.setVisibility(View.GONE);
                layout_divider_suggesition.setVisibility(View.GONE);
                // The vertical scrollbar is turned on again when the list hides.
                editText.setVerticalScrollBarEnabled(true);
            }
            // The list and divider have just changed visibility, so the layout is measured again.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onReceiveSuggestionsResult(final MentionSuggestionAdapter adapter, final String keywords) {
        // post defers the update to this view's message queue. showSuggestions therefore runs
        // after the current call returns, on the thread that handles this view's messages.
        post(() -> showSuggestions(adapter, keywords));
    }

    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        List<String> buckets = null;
        if (queryTokenReceiver != null) {
            buckets = queryTokenReceiver.onQueryTokenReceived(queryToken);
            suggestionsAdapter.putTokenSuggestions(queryToken, buckets);
        }
        return buckets;
    }
    /**
     * Gives the zero-based line holding the selection start, or -1 when the layout is not built
     * yet or there is no selection. Example: for "ab\ncd" with the caret at offset 4, the second
     * line starts at offset 3, so the result is 1.
     */
    public int getCurrentCursorLine() {
        int selectionStart = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        if (layout != null && selectionStart != -1) {
            return layout.getLineForOffset(selectionStart);
        }
        return -1;
    }
    /**
     * The flag is stored even when the edit text is null, so initViews can apply it later. The
     * edit text gets new full-width params only when its height actually changes. Because the new
     * params replace the old ones, margins or weight set on the old params are not carried over.
     */
    public void setEditTextShouldWrapContent(boolean shouldWrapContent) {
        wrapContent=shouldWrapContent;
        if(editText==null){
            return;
        }
        layoutParams = editText.getLayoutParams();
        int h = shouldWrapContent ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT: android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        if(layoutParams!=null && layoutParams.height == h){
            return;
        }
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                h
        );
        editText.setLayoutParams(params);
        requestLayout();
        invalidate();
    }


    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }
    /**
     * Ignored while the adapter is null.
     */
    public void setSuggestionsListBuilder(SuggestionsListBuilder builder) {
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setProvider(builder);
        }
    }



    /**
     * Replaces the whole filter list on the edit text; it does not add to it.
     */
    public void setInputFilters(InputFilter... filters) {
        editText.setFilters(filters);
    }

    /**
     * Enabling shows and enables the send icon, tints the frame blue, colors the icon white and
     * sets the update text to the title color. Disabling greys all of these but leaves the icon's
     * visibility as it is. Unlike the text watcher, this does not check showSendButton.
     */
    public void setSendEnabled(boolean isEnabled) {
        if (isEnabled) {
            getTvUpdateComment().setEnabled(true);
            getTvUpdateComment().setTextColor(context.getResources().getColor(R.color.title_color));
            getIvSend().setVisibility(View.VISIBLE);
            getIvSend().setEnabled(true);
            getIvSendFrame().setBackgroundTintList(
                    getResources().getColorStateList(R.color.public_blue, getResources().newTheme())
            );
            getIvSend().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            getTvUpdateComment().setEnabled(false);
            getTvUpdateComment().setTextColor(context.getResources().getColor(R.color.color_switch_disabled));
            getIvSendFrame().setBackgroundTintList(
                    getResources().getColorStateList(R.color.background_gray, getResources().newTheme())
            );
            getIvSend().setColorFilter(ContextCompat.getColor(context, R.color.color_switch_disabled), PorterDuff.Mode.SRC_IN);
            getIvSend().setEnabled(false);
        }
    }
    public void setHint(CharSequence text) {
        if (editText != null) {
            editText.setHint(text);
        }
    }

    public void setText(CharSequence text) {
        if (editText != null) {
            editText.setText(text);
        }
    }


    public void setTokenizer(Tokenizer tokenizer) {

        if (editText != null) {

            editText.setTokenizer(tokenizer);
        }
    }
    /**
     * The cast requires the edit text to hold a MentionsEditable. Without an edit text, a new
     * empty one is returned, and changes to it are not kept.
     */
    public MentionsEditable getText() {
        return this.editText != null ? (MentionsEditable) this.editText.getText() : new MentionsEditable("");
    }

    public void setSelection(int selectionStart) {
        if (editText != null) {
            editText.setSelection(selectionStart);
        }
    }
    /**
     * Returns a new empty list when there is no edit text.
     */
    public List<MentionSpan> getMentionSpans() {
        return this.editText != null ? this.editText.getMentionsText().getMentionSpans() : new ArrayList<>();
    }

    /**
     * Order matters here. Inflating first lets findViewById find the children. The tokenizer,
     * receivers and adapter are set before the text watcher. The wrap-content flag is applied
     * last, once the edit text exists.
     */
    public void initViews(Context ctx, AttributeSet attrs,int defStyle) {

        context = ctx;
        LayoutInflater lInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to root adds the layout's children straight into this LinearLayout.
        lInflater.inflate(R.layout.rich_editor_comment_reply_view, this, true);

        editText = findViewById(R.id.etComment);
        editText.setOnTouchListener((view, motionEvent) -> {
            return onCommentTouch(view, motionEvent);
        });
        suggestionsList = findViewById(R.id.suggestions_list);
        tvCount = findViewById(R.id.tvCount);
        flSend= findViewById(R.id.flSend);
        ivSend = findViewById(R.id.ivSend);
        // The frame holds the send icon and its word; a tap on the word sends as the icon does.
        flSend.setOnClickListener(v -> ivSend.performClick());
        defaultTextColors = tvCount.getTextColors();
        ivSend.setVisibility(View.VISIBLE);

        relCommentAsAdmin = findViewById(R.id.rel_comment_as_admin);
        tvCommentAsAdmin = findViewById(R.id.tv_comment_as_admin);
        ivAdmin = findViewById(R.id.ivAdmin);
        switchAdmin = findViewById(R.id.switch_admin);
        viewDividerAdmin = findViewById(R.id.view_divider_admin);
        layout_divider_suggesition = findViewById(R.id.layout_divider_suggesition);
        rvMorePhotos =  findViewById(R.id.rvMedia);
        ivGif =  findViewById(R.id.ivGif);
        rlGphSelected =  findViewById(R.id.rlGphSelected);
        rlGphSelected.setVisibility(View.GONE);
        gphSelectedMediaView =  findViewById(R.id.giphyMediaView);
        ivDeleteGph =  findViewById(R.id.ivDeleteGph);
        llBottomButtons =  findViewById(R.id.llBottomButtons);

        relSendComment = findViewById(R.id.rel_send_comment);
        tvCancelComment = findViewById(R.id.tvCancelComment);
        tvUpdateComment = findViewById(R.id.tvUpdateComment);
        relAttachment=findViewById(R.id.rel_attachment);
        ivCamera = findViewById(R.id.ivCamera);
        etComment = findViewById(R.id.etComment);


        // Admin, divider, photo and bottom-button areas start hidden; callers show them through
        // the getters.
        relCommentAsAdmin.setVisibility(View.GONE);
        viewDividerAdmin.setVisibility(View.GONE);
        layout_divider_suggesition.setVisibility(View.GONE);
        rvMorePhotos.setVisibility(View.GONE);
        llBottomButtons.setVisibility(View.GONE);
        tvCancelComment.setOnTouchListener((view, motionEvent) -> {
            return onCancelTouch(view,motionEvent);
        });
        tvUpdateComment.setOnTouchListener((view, motionEvent) -> {
            return onUpdateTouch(view,motionEvent);
        });
        ivCamera.setOnTouchListener((view, motionEvent) -> {
            return onCameraTouch(view,motionEvent);
        });
        ivGif.setOnTouchListener((view, motionEvent) -> {
            return onGifTouch(view,motionEvent);
        });

        MentionConfig config = new MentionConfig.Builder().build();
        MentionTokenizer tokenizer = new MentionTokenizer(config);

        editText.setTokenizer(tokenizer);
        // This view handles the edit text's visibility requests and query tokens, so mention
        // typing comes back to setSuggestionsVisible and onQueryTokenReceived.
        editText.setSuggestionsVisibilityManager(this);
        editText.setQueryTokenReceiver(this);
        editText.setAvoidPrefixOnTap(true);

        MentionsStorage storage = new MentionsStorage();
        // The adapter receives this view and a new MentionsStorage, and it caches suggestions per
        // token.
        suggestionsAdapter = new SuggestionAdapter(ctx,this,storage);
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setOnItemClickListener((parent, view, position, id) -> {
            onSuggestionItemClick(parent, view, position, id);
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            // Non-empty text turns the send controls on, but only when shouldShowSendButton is
            // true. Empty text turns them off only if there is no photo adapter, or it has zero
            // items, and no GIF is selected. Example: clearing the text while two photos are
            // attached leaves send enabled.
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                if (sequence.length() > 0) {
                    if (shouldShowSendButton()) {
                        getTvUpdateComment().setEnabled(true);
                        getTvUpdateComment().setTextColor(ctx.getResources().getColor(R.color.title_color));
                        getIvSend().setVisibility(View.VISIBLE);
                        getIvSend().setEnabled(true);
                        getIvSendFrame().setBackgroundTintList(
                                getResources().getColorStateList(R.color.public_blue, getResources().newTheme())
                        );
                        getIvSend().setColorFilter(ContextCompat.getColor(ctx, R.color.white), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    if (getRvMorePhotos().getAdapter() == null) {
                        if (!getGphSelectedMediaView().isItemAvailable()) {
                            getTvUpdateComment().setEnabled(false);
                            getTvUpdateComment().setTextColor(ctx.getResources().getColor(R.color.color_switch_disabled));
                            getIvSendFrame().setBackgroundTintList(
                                    getResources().getColorStateList(R.color.background_gray, getResources().newTheme())
                            );
                            getIvSend().setColorFilter(ContextCompat.getColor(ctx, R.color.color_switch_disabled), PorterDuff.Mode.SRC_IN);
                            getIvSend().setEnabled(false);
                        }
                    } else if (getRvMorePhotos().getAdapter().getItemCount() <= 0) {
                        if (!getGphSelectedMediaView().isItemAvailable()) {
                            getTvUpdateComment().setEnabled(false);
                            getTvUpdateComment().setTextColor(ctx.getResources().getColor(R.color.color_switch_disabled));
                            getIvSendFrame().setBackgroundTintList(
                                    getResources().getColorStateList(R.color.background_gray, getResources().newTheme())
                            );
                            getIvSend().setColorFilter(ContextCompat.getColor(ctx, R.color.color_switch_disabled), PorterDuff.Mode.SRC_IN);
                            getIvSend().setEnabled(false);
                        }
                    }
                }

                // The counter is shown only when the field spans more than one line.
                if (editText.getLineCount() > 1) {
                    getTvCount().setVisibility(View.VISIBLE);
                } else {
                    getTvCount().setVisibility(View.GONE);
                }

                // The counter shows the length against 1000 but does not block input. At 1000
                // characters it shows "1000 / 1000" in the default colors; at 1001 it shows "1001
                // / 1000" in red.
                if (sequence.length() <= 1000) {
                    getTvCount().setText(sequence.length() + " / 1000");
                    getTvCount().setTextColor(defaultTextColors);
                } else if (sequence.length() > 1000) {
                    getTvCount().setTextColor(getResources().getColor(R.color.red));
                    getTvCount().setText(sequence.length() + " / 1000");
                }

            }

            // Repeats the empty-input check on the mentions text, using setSendEnabled and the
            // same photo and GIF conditions as onTextChanged.
            public void afterTextChanged(Editable editable) {

                if (TextUtils.isEmpty(editText.getMentionsText())) {
                    if (getRvMorePhotos().getAdapter() == null) {
                        if (!getGphSelectedMediaView().isItemAvailable()) {
                            setSendEnabled(false);
                        }
                    } else if (getRvMorePhotos().getAdapter().getItemCount() <= 0) {
                        if (!getGphSelectedMediaView().isItemAvailable()) {
                            setSendEnabled(false);
                        }
                    }
                }
            }
        });

        // Applies the default wrap-content flag, or one set earlier, after the edit text is found.
        setEditTextShouldWrapContent(wrapContent);
        paddingBottom = editText.getPaddingBottom();
    }



    /**
     * Read by the text watcher before it enables the send controls.
     */
    public boolean shouldShowSendButton() {
        return this.showSendButton;
    }

    /**
     * Affects only later text changes; it does not update the current state of the send controls.
     */
    public void setmShowSendButton(boolean mShowSendButton) {
        this.showSendButton = mShowSendButton;
    }
}
