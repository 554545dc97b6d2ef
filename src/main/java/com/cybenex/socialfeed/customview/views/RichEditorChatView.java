/*
 * Wires a mention-aware caption editor to its suggestion list. The constructor inflates and
 * connects everything, so the styling setters and listeners can be used right after construction.
 * One SuggestionAdapter is shared by two paths. The query path asks the host for buckets for each
 * typed token and stores them in the adapter. The result path adds each bucket's items on the UI
 * thread. The inner editor calls back into this view both for its tokens and for showing or hiding
 * the list, because initViews registers the view for both.
 */
package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cybenex.app.R;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.List;

import app.mention.storage.MentionsStorage;
import app.mention.text.MentionConfig;
import app.mention.text.MentionTokenizer;
import app.suggestions.MentionSuggestionAdapter;
import app.suggestions.SuggestionAdapter;
import app.suggestions.ui.SuggestionsListBuilder;
import app.suggestions.ui.SuggestionsResultListener;
import app.suggestions.ui.SuggestionsVisibilityManager;
import app.tokenization.QueryTokenReceiver;

/**
 * Caption editor of the media screens: a RichEditText (etComment) with the mention suggestion
 * list (suggestions_list) above it. Typed query tokens go to the host receiver, suggestions the
 * host delivers fill the list, and a picked suggestion is inserted as a mention, after which the
 * MentionUserListener is told that the caption changed. The setters style the inner editor.
 */
public class RichEditorChatView extends LinearLayout implements QueryTokenReceiver, SuggestionsVisibilityManager, SuggestionsResultListener {

    /**
     * Told when a mention was inserted into the caption.
     */
    public interface MentionUserListener {
        /**
         * Runs only after a click on a non-null suggestion has inserted the mention and cleared
         * the list.
         */
        void onCaptionUpdated();
    }

    /**
     * Every styling setter below forwards to this editor. The constructor assigns it before
     * returning, so the setters can run at any time afterwards.
     */
    public RichEditText editText;
    public ListView suggestionsList;
    /**
     * Created once per view with its own MentionsStorage. Both the token path and the result path
     * write to it.
     */
    public SuggestionAdapter suggestionsAdapter;
    /**
     * May be null. Typed tokens then get no buckets, and nothing is stored in the adapter for
     * them.
     */
    public QueryTokenReceiver hostQueryTokenReceiver;
    /**
     * May be null. Clicks then still insert the mention but notify no one.
     */
    public MentionUserListener mentionUserListener;

    public RichEditorChatView(Context context) {
        this(context, null);
    }

    public RichEditorChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initViews runs exactly once whichever one is used.
     */
    public RichEditorChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become children of this vertical
        // LinearLayout, and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.rich_editor_chat_view, this, true);
        editText = findViewById(R.id.etComment);
        suggestionsList = findViewById(R.id.suggestions_list);
        suggestionsAdapter = new SuggestionAdapter(context, this, new MentionsStorage());
        // The tokenizer uses a MentionConfig with the builder's default settings.
        editText.setTokenizer(new MentionTokenizer(new MentionConfig.Builder().build()));
        editText.setSuggestionsVisibilityManager(this);
        // This view sits between the editor and the host receiver, so it can keep each token's
        // buckets in the adapter before returning them.
        editText.setQueryTokenReceiver(this);
        suggestionsList.setAdapter(suggestionsAdapter);
        // Only the row position is passed on. onSuggestionClick reads the item back from the
        // adapter.
        suggestionsList.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(position));
    }

    private void onSuggestionClick(int position) {
        // Adapter items are cast to Mentionable. A null item means there is nothing to insert, and
        // the click is ignored.
        Mentionable mentionable = (Mentionable) suggestionsAdapter.getItem(position);
        if (mentionable == null) {
            return;
        }
        editText.insertMention(mentionable);
        // Clearing after the insert removes the matches of the finished query from the list.
        suggestionsAdapter.clearSuggestions();
        if (mentionUserListener != null) {
            mentionUserListener.onCaptionUpdated();
        }
    }

    public void setMentionUserListener(MentionUserListener listener) {
        this.mentionUserListener = listener;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
        this.hostQueryTokenReceiver = receiver;
    }

    public void setSuggestionsListBuilder(SuggestionsListBuilder builder) {
        // Forwards to the adapter, which the constructor has already created.
        suggestionsAdapter.setProvider(builder);
    }

    /**
     * Adds the suggestions of one bucket for their token.
     */
    public void onSuggestionsReceived(MentionSuggestionAdapter result, String bucket) {
        // Shares the posted path of onReceiveSuggestionsResult, so a host may call this from any
        // thread.
        onReceiveSuggestionsResult(result, bucket);
    }

    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        // Stays null when no host receiver is set, and that null is what the editor gets back.
        List<String> buckets = null;
        if (hostQueryTokenReceiver != null) {
            buckets = hostQueryTokenReceiver.onQueryTokenReceived(queryToken);
            suggestionsAdapter.putTokenSuggestions(queryToken, buckets);
        }
        return buckets;
    }

    @Override
    public void onReceiveSuggestionsResult(MentionSuggestionAdapter result, String bucket) {
        // post queues the add on this view's UI thread. Results delivered from a background thread
        // can therefore still update the adapter and the list.
        post(() -> suggestionsAdapter.addSuggestions(result, bucket, editText));
    }

    @Override
    public void setSuggestionsVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden list takes no space in the vertical layout.
        suggestionsList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSuggestionsVisible() {
        // A list set to INVISIBLE by other code also counts as not visible.
        return suggestionsList.getVisibility() == View.VISIBLE;
    }

    /**
     * Colors the editor, not this container.
     */
    @Override
    public void setBackgroundColor(int color) {
        editText.setBackgroundColor(color);
    }

    /**
     * Pads all four sides of the editor equally.
     */
    public void setPadding(int padding) {
        // This is a one-argument overload. The inherited four-argument setPadding still pads the
        // container itself.
        editText.setPadding(padding, padding, padding, padding);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    /**
     * Replaces the editor's input filters with this one length filter.
     */
    public void setMaxLength(int maxLength) {
        // For example, setMaxLength(200) lets the editor hold at most 200 characters and drops any
        // filter set on it earlier.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setImeOption(int imeOption) {
        // Passed unchanged to the editor's setImeOptions, for example an EditorInfo action
        // constant.
        editText.setImeOptions(imeOption);
    }
}
