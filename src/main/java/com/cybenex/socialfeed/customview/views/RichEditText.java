package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.mentions.MentionsEditable;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import app.suggestions.ui.SuggestionsVisibilityManager;
import app.tokenization.QueryTokenReceiver;
import app.tokenization.TokenStringSource;
import app.tokenization.Tokenizer;
import text.TextPatterns;

/**
 * Edit text that holds mentions. While a word starting with the mention character is typed, the
 * word is sent as a query token to the receiver; a picked suggestion is inserted as a
 * MentionSpan. The raw text (sent to the server) writes each mention as @{userId}.
 */
public class RichEditText extends AppCompatEditText implements TokenStringSource {

    public Tokenizer tokenizer;
    public QueryTokenReceiver queryTokenReceiver;
    public SuggestionsVisibilityManager suggestionsVisibilityManager;
    public boolean avoidPrefixOnTap;
    /** True while the text is being replaced from code, so no query is sent for it. */
    public boolean isUpdatingText;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEditableFactory(RichTextView.MentionsEditableFactory.getFactory());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isUpdatingText) {
                    onTextEdited();
                }
            }
        });
    }

    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        this.suggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    /**
     * When true, a tap on a mention selects it without moving the cursor into its text.
     */
    public void setAvoidPrefixOnTap(boolean avoidPrefixOnTap) {
        this.avoidPrefixOnTap = avoidPrefixOnTap;
    }

    /**
     * The current text as a MentionsEditable, holding the mention spans.
     */
    public MentionsEditable getMentionsText() {
        Editable text = getText();
        return text instanceof MentionsEditable ? (MentionsEditable) text : new MentionsEditable(text == null ? "" : text);
    }

    /**
     * Sends the token under the cursor to the query receiver, or hides the suggestions when there
     * is none.
     */
    private void onTextEdited() {
        QueryToken token = getQueryTokenIfValid();
        if (token != null && queryTokenReceiver != null) {
            queryTokenReceiver.onQueryTokenReceived(token);
        } else if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.setSuggestionsVisible(false);
        }
    }

    /**
     * The token around the cursor when it is a valid mention query, else null.
     */
    public QueryToken getQueryTokenIfValid() {
        if (tokenizer == null) {
            return null;
        }
        MentionsEditable text = getMentionsText();
        int cursor = Math.max(getSelectionStart(), 0);
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        if (!tokenizer.isValidMentionCandidate(text, start, end)) {
            return null;
        }
        String tokenString = text.subSequence(start, end).toString();
        return new QueryToken(tokenString, tokenString.charAt(0));
    }

    /**
     * The text of the token around the cursor, or "" when there is no tokenizer.
     */
    @Override
    public String getCurrentTokenString() {
        if (tokenizer == null) {
            return "";
        }
        MentionsEditable text = getMentionsText();
        int cursor = Math.max(getSelectionStart(), 0);
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        return start >= 0 && start <= end && end <= text.length() ? text.subSequence(start, end).toString() : "";
    }

    /**
     * Replaces the token under the cursor with the mention, followed by a space.
     */
    public void insertMention(Mentionable mentionable) {
        if (tokenizer == null) {
            return;
        }
        MentionsEditable text = getMentionsText();
        int cursor = Math.max(getSelectionStart(), 0);
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        if (start < 0 || start >= end || end > text.length()) {
            return;
        }
        String name = mentionable.getTextForMode(Mentionable.NameMode.FULL);
        isUpdatingText = true;
        text.replace(start, end, name + " ");
        text.setSpan(new MentionSpan(getContext(), mentionable), start, start + name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(text, Math.min(start + name.length() + 1, text.length()));
        isUpdatingText = false;
        if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.setSuggestionsVisible(false);
        }
    }

    /**
     * Clears the selection of every mention.
     */
    public void deselectAllSpans() {
        MentionsEditable text = getMentionsText();
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            span.setSelected(false);
        }
        invalidate();
    }

    /**
     * Selects the tapped mention, so the next delete removes it whole.
     */
    public void onMentionSpanClick(MentionSpan span) {
        deselectAllSpans();
        span.setSelected(true);
        if (!avoidPrefixOnTap) {
            Spanned text = getText();
            if (text != null) {
                setSelection(text.getSpanEnd(span));
            }
        }
        invalidate();
    }

    /**
     * The text as it is shown, mentions written as names.
     */
    public String getPostText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    /**
     * The text to send: every mention written as @{userId}.
     */
    public String getRawText() {
        MentionsEditable text = getMentionsText();
        List<MentionSpan> spans = sortedSpans(text);
        StringBuilder raw = new StringBuilder(text.toString());
        for (int i = spans.size() - 1; i >= 0; i--) {
            MentionSpan span = spans.get(i);
            raw.replace(text.getSpanStart(span), text.getSpanEnd(span), "@{" + span.getMentionId() + "}");
        }
        return raw.toString();
    }

    /**
     * The users mentioned in the text, in text order.
     */
    public ArrayList<MentionedUser> getMentionedUsers() {
        ArrayList<MentionedUser> users = new ArrayList<>();
        for (MentionSpan span : sortedSpans(getMentionsText())) {
            MentionedUser user = new MentionedUser();
            user.setUserId(span.getMentionId());
            user.setFirstName(span.getFirstName());
            user.setLastName(span.getLastName());
            users.add(user);
        }
        return users;
    }

    /**
     * The users mentioned in the text, in text order, as UserData.
     */
    public ArrayList<UserData> getMentionedUsersFromPostText_UserData() {
        ArrayList<UserData> users = new ArrayList<>();
        for (MentionSpan span : sortedSpans(getMentionsText())) {
            UserData user = new UserData();
            user.setUserId(span.getMentionId());
            user.setFirstName(span.getFirstName());
            user.setLastName(span.getLastName());
            users.add(user);
        }
        return users;
    }

    /**
     * Shows the raw text of a post, turning each @{userId} of its tagged users into a mention.
     */
    public void setRawText(SocialFeedDataModel feedData) {
        ArrayList<Person> people = new ArrayList<>();
        if (feedData.getTaggedUsers() != null) {
            for (UserData user : feedData.getTaggedUsers()) {
                people.add(new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getAvatarUrl()));
            }
        }
        setTextWithPeople(feedData.getRawText(), people);
    }

    /**
     * Shows a raw text, turning each @{userId} of the given users into a mention.
     */
    public void setTextWithMentions(String rawText, List<MentionedUser> mentionedUsers) {
        ArrayList<Person> people = new ArrayList<>();
        if (mentionedUsers != null) {
            for (MentionedUser user : mentionedUsers) {
                people.add(new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getProfileImage()));
            }
        }
        setTextWithPeople(rawText, people);
    }

    private void setTextWithPeople(String rawText, List<Person> people) {
        isUpdatingText = true;
        setText(rawText == null ? "" : rawText);
        MentionsEditable text = getMentionsText();
        Matcher matcher = TextPatterns.mentionMatcher(text);
        while (matcher.find()) {
            String id = text.subSequence(matcher.start() + 2, matcher.end() - 1).toString();
            Person person = findPerson(people, id);
            if (person == null) {
                continue;
            }
            String name = person.getTextForMode(Mentionable.NameMode.FULL);
            int start = matcher.start();
            text.replace(start, matcher.end(), name);
            text.setSpan(new MentionSpan(getContext(), person), start, start + name.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matcher = TextPatterns.mentionMatcher(text);
        }
        isUpdatingText = false;
    }

    private static Person findPerson(List<Person> people, String id) {
        for (Person person : people) {
            if (String.valueOf(person.getUserId()).equals(id)) {
                return person;
            }
        }
        return null;
    }

    private static List<MentionSpan> sortedSpans(final Spannable text) {
        List<MentionSpan> spans = new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), MentionSpan.class)));
        Collections.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }
}
