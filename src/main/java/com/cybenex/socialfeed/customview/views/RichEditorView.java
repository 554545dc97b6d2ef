/*
 * Gives the post editor mention suggestions. Unlike the chat editor, it inflates nothing itself:
 * its editor and list come from the layout it is declared in, and they are wired in
 * onFinishInflate. Either child may be missing, so each use is null-checked, and a missing list
 * counts as hidden. The adapter is created in onFinishInflate. setSuggestionsListBuilder and the
 * result path need that step to have run, which happens only when the view is inflated from XML. A
 * picked suggestion is inserted and then reported to the insert listener as a UserData.
 */
package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cybenex.base.model.UserData;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.util.ChipsViewNew;

import java.util.List;

import app.mention.storage.MentionsStorage;
import app.mention.text.MentionConfig;
import app.mention.text.MentionTokenizer;
import app.resources3.ViewIds;
import app.suggestions.MentionSuggestionAdapter;
import app.suggestions.SuggestionAdapter;
import app.suggestions.ui.SuggestionsListBuilder;
import app.suggestions.ui.SuggestionsResultListener;
import app.suggestions.ui.SuggestionsVisibilityManager;
import app.tokenization.QueryTokenReceiver;

/**
 * Container of the post editor: it wires its RichEditText (etPostText) to the suggestion list
 * (suggestions_list) declared inside it. Typed query tokens go to the host receiver, suggestion
 * sources added by the host fill the list, and a picked suggestion is inserted as a mention.
 */
public class RichEditorView extends RelativeLayout implements QueryTokenReceiver, SuggestionsVisibilityManager, SuggestionsResultListener {

    /**
     * Null when the layout has no view with the id etPostText. Every use guards against this.
     */
    public RichEditText editText;
    public ListView suggestionsList;
    public SuggestionAdapter suggestionsAdapter;
    public QueryTokenReceiver hostQueryTokenReceiver;
    /**
     * May be null. Clicks then insert the mention without reporting the user.
     */
    public ChipsViewNew.TagSelectListener userInsertListener;

    /**
     * None of the constructors wires anything. All the setup waits for onFinishInflate, after the
     * XML children exist.
     */
    public RichEditorView(Context context) {
        super(context);
    }

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Called first so the inflation steps of the superclass finish before the children are
        // looked up.
        super.onFinishInflate();
        editText = findViewById(ViewIds.etPostText);
        suggestionsList = findViewById(ViewIds.suggestions_list);
        // The adapter is created even when the list is missing, so the token and result paths
        // still have somewhere to store data.
        suggestionsAdapter = new SuggestionAdapter(getContext(), this, new MentionsStorage());
        if (editText != null) {
            editText.setTokenizer(new MentionTokenizer(new MentionConfig.Builder().build()));
            editText.setSuggestionsVisibilityManager(this);
            editText.setQueryTokenReceiver(this);
        }
        if (suggestionsList != null) {
            suggestionsList.setAdapter(suggestionsAdapter);
            // Only the row position goes to onSuggestionClick, which reads the item back from the
            // adapter.
            suggestionsList.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(position));
        }
    }

    private void onSuggestionClick(int position) {
        // The item is read before the null checks. A missing editor or a null item ends the click
        // with nothing inserted.
        Mentionable mentionable = (Mentionable) suggestionsAdapter.getItem(position);
        if (editText == null || mentionable == null) {
            return;
        }
        editText.insertMention(mentionable);
        suggestionsAdapter.clearSuggestions();
        if (userInsertListener != null) {
            // The UserData carries only the id and both names, all taken with NameMode.FULL. Its
            // other fields stay at their defaults.
            UserData user = new UserData();
            user.setUserId(mentionable.getMentionId(Mentionable.NameMode.FULL));
            user.setFirstName(mentionable.getFirstName(Mentionable.NameMode.FULL));
            user.setLastName(mentionable.getLastName(Mentionable.NameMode.FULL));
            // position is the row in the suggestion list, not a place in the text.
            userInsertListener.onTagSelect(user, position);
        }
    }

    public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
        this.hostQueryTokenReceiver = receiver;
    }

    /**
     * Told about each user inserted as a mention.
     */
    public void setUserInsertListener(ChipsViewNew.TagSelectListener listener) {
        this.userInsertListener = listener;
    }

    public void setSuggestionsListBuilder(SuggestionsListBuilder builder) {
        suggestionsAdapter.setProvider(builder);
    }

    /**
     * Adds the suggestions of one bucket for their token.
     */
    public void addSuggestionSource(MentionSuggestionAdapter result, String bucket) {
        onReceiveSuggestionsResult(result, bucket);
    }

    @Override
    public List<String> onQueryTokenReceived(QueryToken queryToken) {
        // Stays null when no host receiver is set. No buckets are then stored for the token.
        List<String> buckets = null;
        if (hostQueryTokenReceiver != null) {
            buckets = hostQueryTokenReceiver.onQueryTokenReceived(queryToken);
            suggestionsAdapter.putTokenSuggestions(queryToken, buckets);
        }
        return buckets;
    }

    @Override
    public void onReceiveSuggestionsResult(MentionSuggestionAdapter result, String bucket) {
        // Posted to the UI thread. If the layout had no editor, the adapter receives null in place
        // of it.
        post(() -> suggestionsAdapter.addSuggestions(result, bucket, editText));
    }

    @Override
    public void setSuggestionsVisible(boolean visible) {
        if (suggestionsList != null) {
            // GONE, so the hidden list takes no space in this RelativeLayout.
            suggestionsList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isSuggestionsVisible() {
        // A missing list counts as hidden, so this never throws when the list is absent.
        return suggestionsList != null && suggestionsList.getVisibility() == View.VISIBLE;
    }
}
