/*
 * Shows feed and comment text with colored, clickable spans for mentions, hashtags, URLs, phone
 * numbers, emails and a custom pattern, and cuts long text down with a trailing "... ". Text
 * enters through setResizableAutoLinkText, which stores it in spannableText and then, on the UI
 * thread, installs a LinkTouchHandler and calls displayText. displayText sets the text and asks
 * trimOnLayout to run trimText once after the next layout pass. spannableText is the state shared
 * by the trimming, drawing, touch and token methods, and both trimText and onDraw change it.
 * Touches over a MentionSpan are handled by this view itself, and other touches go to the
 * installed movement method.
 */
package com.cybenex.autolinklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.helpers.AppHelper;
import app.mention.text.MentionConfig;
import app.mention.text.MentionTokenizer;
import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.StringResources;

import clicks.ClickThrottle;

import androidx.core.content.ContextCompat;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.MentionsEditable;
import com.cybenex.util.Utilities;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listeners.AutoLinkListener;

import text.ColoredClickableSpan;
import text.FeedActionListener;
import text.LinkMode;
import text.TextPatterns;
import text.LinkTouchHandler;

import app.tokenization.Tokenizer;

public class RichTextView extends AppCompatTextView implements AutoLinkListener {

    /**
     * Read once when the class is first loaded, from the app-wide context held by
     * NewPreferenceHelper, so that context must be set before this class is first touched. Every
     * mode color starts from this value.
     */
    public static final int defaultColor = ContextCompat.getColor(NewPreferenceHelper.appContext, ColorIds.contentCommentUsernameColor);

    public boolean underlined = false;
    /**
     * Working copy of the text. setTextOnUiThread replaces it, trimText removes mention spans from
     * it in place, and onDraw clears and refills it, so later reads in getMentionSpanAt and
     * getCurrentTokenString see those edits.
     */
    public SpannableStringBuilder spannableText;
    public String customRegex;
    public FeedActionListener autoLinkListener;
    public int mentionColor = defaultColor;
    public int hashtagColor = defaultColor;
    public int urlColor = defaultColor;
    public int phoneColor = defaultColor;
    public int emailColor = defaultColor;
    public int customColor = defaultColor;
    public int selectedColor = Color.LTGRAY;
    /**
     * Set by setMaxLine and passed by displayText to trimOnLayout. The line limit that onDraw
     * checks is TextView's own getMaxLines, not this field.
     */
    public int maxLines = 3;
    public int ellipsisMode = -1;
    public Tokenizer tokenizer;

    /**
     * Character threshold that trimOnLayout compares against. In trimText it also gives the
     * fallback cut point trimLength + 1.
     */
    public int trimLength = 100;

    /**
     * Read only by the TRIM_MODE_LINES_COMMENT branch of trimText, as the total character budget
     * including the read-more text.
     */
    public int maxChars;

    public int trimMode = RichTextView.TRIM_MODE_LINES ;

    public static final int TRIM_MODE_LINES_COMMENT = 0;
    public static final int TRIM_MODE_LINES = 1;

    public Context context;
    public CharSequence readMoreText;

    /**
     * Counts the pieces left after splitting on newlines. String.split drops trailing empty
     * pieces, so "a\nb\n" counts as 2 while "a\n\nb" counts as 3.
     */
    public static int countLines(String text){
        if(text == null || text.isEmpty()){
            return 0;
        }
        else{
            return text.split("\n").length;
        }
    }

    /**
     * Arrow-key movement whose initialize does nothing, so attaching it leaves any existing
     * selection alone. getInstance creates one shared instance on first call and returns it
     * afterwards.
     */
    public static class NoSelectionMovementMethod extends ArrowKeyMovementMethod {

        public static NoSelectionMovementMethod instance;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new NoSelectionMovementMethod();
            }

            return instance;
        }

        @Override
        public void initialize(final TextView widget, final Spannable text) {
            // do nothing, as this should not be selectable
        }
    }

    /**
     * Makes the view's editable buffer a MentionsEditable. onPopulateAccessibilityEvent uses that
     * type to spot this view's text inside accessibility events.
     */
    public static class MentionsEditableFactory extends Editable.Factory {

        public static MentionsEditableFactory instance = new MentionsEditableFactory();

        public static MentionsEditableFactory getFactory() {
            return instance;
        }

        @Override
        public Editable newEditable(final CharSequence source) {
            MentionsEditable e = new MentionsEditable(source);
            // Each new editable starts with its cursor at offset 0.
            Selection.setSelection(e, 0);
            return e;
        }
    }

    public interface OnCommentReadMoreClickListener {
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs, 0);
    }

    /**
     * Order: the non-selecting movement method comes first, then a tokenizer built from a default
     * MentionConfig, then the editable factory. setTextOnUiThread later swaps the movement method
     * for a LinkTouchHandler.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        setMovementMethod(NoSelectionMovementMethod.getInstance());

        MentionConfig mentionConfig = new MentionConfig.Builder()
                .build();

        tokenizer = new MentionTokenizer(mentionConfig);

        setEditableFactory(MentionsEditableFactory.getFactory());

        // The two resource strings are joined with nothing between them. trimText uses the length
        // of the result to reserve room in comment mode.
        readMoreText = context.getString(StringResources.read) + context.getString(StringResources.more);

    }

    /**
     * Copies the editable text into a new builder and strips every MentionSpan from the copy, so
     * the view's own text keeps its spans.
     */
    private Editable getTextWithoutMentions() {
        Editable text = getEditableText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (Object span : ssb.getSpans(0, ssb.length(), MentionSpan.class)) {
            ssb.removeSpan(span);
        }
        return ssb;
    }

    public void setModes(LinkMode... modes) {
        this.modes = modes;
    }

    public LinkMode[] modes;

    /**
     * Runs the mode's regex, which takes customRegex for custom mode, case-insensitively over
     * spannableText and spans every match. spannableText must already be set. URL matches get a
     * span only at offset 0 or right after a space character, newline or zero-width space, so a
     * URL glued to a preceding word stays plain. Hashtags use the case-insensitive span with caps
     * on, and all other modes use createLinkSpan.
     */
    private void setCustomText(LinkMode mode) {

        int modeColor = getModeColor(mode);
        Pattern pattern = Pattern.compile(TextPatterns.getRegex(mode, customRegex), Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(spannableText);

        while (matcher.find()) {

            if (mode == LinkMode.MODE_URL) {

                char ch;
                // At offset 0 there is no preceding character, so the first character is read
                // instead, and the start == 0 test below accepts that case anyway.
                if (matcher.start() == 0)
                    ch = spannableText.toString().charAt(0);
                else
                    ch = spannableText.toString().charAt(matcher.start() - 1);

                if (Character.isSpaceChar(ch) || ch == '\n' || matcher.start() == 0 || ch == '\u200B') {
                    ColoredClickableSpan span = createLinkSpan(mode, modeColor, matcher.group());
                    spannableText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (mode == LinkMode.MODE_HASHTAG) {

                ColoredClickableSpan span = createCaseInsensitiveLinkSpan(mode, modeColor, matcher.group(), true);
                spannableText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                ColoredClickableSpan span = createLinkSpan(mode, modeColor, matcher.group());
                spannableText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    public final ColoredClickableSpan createReadMoreSpan(boolean viewMore) {

        // The read-more link always uses the feed username color and is underlined only when the
        // underlined field is set, whatever the mode colors are.
        int more_color = ContextCompat.getColor(context, ColorIds.social_feed_username_color);
        return new ColoredClickableSpan(more_color, selectedColor, underlined) {
            @Override
            public void onClick(View widget) {
                // no read-more listener is kept, so there is nobody to notify
                getCommentReadMoreListener();
            }
        };
    }

    /**
     * Maps each mode to its configured color. Any mode outside this switch gets defaultColor.
     */
    public final int getModeColor(LinkMode mode) {
        switch (mode) {
            case MODE_MENTION:
                return mentionColor;
            case MODE_HASHTAG:
                return hashtagColor;
            case MODE_URL:
                return urlColor;
            case MODE_PHONE:
                return phoneColor;
            case MODE_EMAIL:
                return emailColor;
            case MODE_CUSTOM:
                return customColor;
        }
        return defaultColor;
    }

    public final ColoredClickableSpan createLinkSpan(LinkMode mode, int color, String text) {
        ColoredClickableSpan span = new ColoredClickableSpan(color, color, mode == LinkMode.MODE_URL) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> c(mode, text));
            }

            private void c(LinkMode mode, String text) {
                if (autoLinkListener != null) {
                    if (mode == LinkMode.MODE_URL) {
                        if (!TextUtils.isEmpty(text)) {
                            String urlText = text;

                            if (!text.contains("http://") && !text.contains("https://"))
                                urlText = "http://" + text;

                            HubUtils.openWebLink(context,urlText,"",false,false);
                        }
                    } else if(mode == LinkMode.MODE_EMAIL){
                        AppHelper.sendEmail(context,text);
                    } else if(mode == LinkMode.MODE_HASHTAG){
                        autoLinkListener.onFeedItemAction(mode, text,null);
                    } else if(mode == LinkMode.MODE_PHONE){
                        AppHelper.dialPhone(context,text);
                    }
                }
            }
        };
        return span;
    }

    public final ColoredClickableSpan createCaseInsensitiveLinkSpan(LinkMode mode, int color, String text, boolean caps) {
        ColoredClickableSpan span = new ColoredClickableSpan(color, selectedColor, mode == LinkMode.MODE_URL, caps) {
            @Override
            public void onClick(View widget) {
                ClickThrottle.getInstance().throttle(() -> c(mode, text));
            }

            private void c(LinkMode mode, String text) {
                if (autoLinkListener != null) {
                    if (mode == LinkMode.MODE_URL) {
                        if (!TextUtils.isEmpty(text)) {
                            String urlText = text;

                            if (!text.toLowerCase().startsWith("http://") && !text.toLowerCase().startsWith("https://"))
                                urlText = "http://" + text;

                            HubUtils.openWebLink(context,urlText,"",false,false);
                        }
                    } else if(mode == LinkMode.MODE_EMAIL){
                        AppHelper.sendEmail(context,text);
                    } else if(mode == LinkMode.MODE_HASHTAG){
                        autoLinkListener.onFeedItemAction(mode, text,null);
                    } else if(mode == LinkMode.MODE_PHONE){
                        AppHelper.dialPhone(context,text);
                    }
                }
            }
        };
        return span;
    }

    /**
     * After the default population, every MentionsEditable in the event text is swapped for a copy
     * without mention spans. Any exception is printed, and the event then keeps whatever text it
     * held at that point.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        try
        {
            List<CharSequence> text = event.getText();
            Editable ssb = getTextWithoutMentions();
            for (int i = 0; i < text.size(); i++) {
                if (text.get(i) instanceof MentionsEditable) {
                    text.set(i, ssb);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the touch point into layout coordinates by taking off the total padding and adding the
     * scroll offset, then finds the line and the character offset. The offset is looked up in
     * spannableText, not in the text the layout shows. Offsets at or past its end give null.
     */
    public MentionSpan getMentionSpanAt(MotionEvent event) {

        Layout layout = getLayout();

        if (event != null && layout != null)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            if (spannableText != null && off >= spannableText.length())
                return null;

            if (spannableText != null) {
                MentionSpan[] spans = spannableText.getSpans(off, off, MentionSpan.class);
                if (spans.length > 0) {

                    MentionSpan span = spans[0];
                    // getSpans(off, off) also returns spans that end exactly at off, so these are
                    // dropped. For a span over 5..10, a touch at offset 10 returns null.
                    if (spannableText.getSpanEnd(span) == off) {
                        return null;
                    }
                    return spans[0];
                }
            }
        }

        return null;

    }
    /**
     * Every event over a mention is consumed so the movement method never sees it, but the click
     * fires only on ACTION_UP. Events elsewhere go to the normal TextView handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        MentionSpan span = getMentionSpanAt(event);

        if (span != null) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;

        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        AccessibilityNodeInfo.AccessibilityAction clickAction = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Once the layout reaches TextView's max line count, the text is cut at the visible end of the
     * last allowed line, minus 4 characters to make room for "... ". For example, with 3 lines, a
     * visible end of 120 and 200 characters, 116 characters plus "... " are kept. Any exception,
     * such as getLayout returning null before the first layout, is printed and super.onDraw is
     * skipped for that frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try
        {
            final Layout layoutCanvas = getLayout();
            if (layoutCanvas.getLineCount() >= getMaxLines()) // lines start from 0
            {
                final CharSequence textCanvas = getText();

                int textLayoutMaxLines = getMaxLines();
                int lineVisibleEnd = layoutCanvas.getLineVisibleEnd(textLayoutMaxLines - 1);
                // The >= 4 test keeps the cut point non-negative. The length test means characters
                // are actually hidden past the last visible line.
                if (lineVisibleEnd >= 4 && textCanvas.length() > lineVisibleEnd) {

                    if (spannableText == null) {
                        spannableText = new SpannableStringBuilder();
                    } else {
                        spannableText.clear();
                    }

                    spannableText.append(textCanvas.subSequence(0,lineVisibleEnd-4)).append("... ");
                    setText(spannableText);
                }

            }

            super.onDraw(canvas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The background thread only hands the text to setTextOnUiThread, which assigns the field on
     * that thread and posts the rendering to the UI thread.
     */
    public void setResizableAutoLinkText(final SpannableStringBuilder linkText)
    {
        new Thread(() -> setTextOnUiThread(linkText)).start();
    }

    public final void setTextOnUiThread(final SpannableStringBuilder linkText) {

        try
        {

            // Assigned before the cast below, so spannableText is already replaced even when
            // context is not an Activity and the resulting exception is printed.
            this.spannableText = linkText;

            ((Activity) context).runOnUiThread(() -> {
                // A new LinkTouchHandler is created on each call and replaces the movement method
                // installed in init.
                setMovementMethod(new LinkTouchHandler());
                displayText();
            });
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

    }

    /**
     * setText runs first so that the layout pass which follows fires the listener registered by
     * trimOnLayout.
     */
    public final void displayText() {
        setText(spannableText);

        String readLessStr = context.getString(StringResources.more);
        trimOnLayout(maxLines,readLessStr);
    }

    public void setOnCommentReadMoreClickListener(OnCommentReadMoreClickListener listener) {
    }

    public RichTextView.OnCommentReadMoreClickListener getCommentReadMoreListener() {
        return null;
    }

    /**
     * The listener removes itself on its first callback, so each call trims at most once. It trims
     * when the text is longer than the trimLength field, or shorter than it and spread over more
     * than 3 lines. With trimLength 100, 150 characters or 80 characters on 5 lines are trimmed,
     * but exactly 100 characters is not.
     */
    public final void trimOnLayout(final int trimLength, final String readLess) {

        try {
            final ViewTreeObserver vto = this.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RichTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (RichTextView.this.spannableText != null && RichTextView.this.spannableText.length() > RichTextView.this.trimLength) {
                        RichTextView.this.trimText();
                    } else if (RichTextView.this.spannableText != null && RichTextView.this.spannableText.length() < RichTextView.this.trimLength
                            && countLines(RichTextView.this.spannableText.toString()) > 3) {
                        RichTextView.this.trimText();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a cut point by mode, strips from spannableText the mention spans overlapping the
     * cut-off tail, and then shows the head with "... " appended. Any exception from these steps
     * is printed, and the shown text then stays as before.
     */
    public final void trimText() {

        int endPosition = spannableText.length(); // full text by default
        
        switch (trimMode) {
            case TRIM_MODE_LINES_COMMENT:
                // Reserves the read-more text plus 5 characters. With maxChars 120 and an
                // 8-character read-more text, the cut point is 120 - 13 = 107.
                int moreStrLength = readMoreText.length() + 5;
                endPosition = maxChars - moreStrLength;

                if (endPosition < 0) {
                    endPosition = trimLength + 1; // just exceed character length
                }
                break;

            case TRIM_MODE_LINES:
                // Short text with more than 3 lines is cut one character before the third newline.
                // All other text falls back to trimLength + 1.
                if (spannableText.length() < trimLength) {

                    try {
                        if (countLines(spannableText.toString()) > 3) {
                            int index = -1;
                            int count = 0;
                            while ((index = spannableText.toString().indexOf("\n", index)) != -1) {
                                count++;
                                if (count == 3) {
                                    endPosition = index - 1;
                                    break;
                                }
                                // the search resumes right after each newline
                                index++;
                            }
                        } else {
                            endPosition = trimLength + 1; // just exceed character length
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                        endPosition = trimLength + 1; // just exceed character length
                    }

                } else {
                    endPosition = trimLength + 1; // just exceed character length
                }

                break;
        }

        if (endPosition != -1) {
            try {
                // The spans are removed from spannableText itself, not from a copy, so later touch
                // lookups no longer find mentions in the cut-off part.
                for (MentionSpan span : spannableText.getSpans(endPosition, spannableText.toString().length(), MentionSpan.class)) {
                    spannableText.removeSpan(span);
                }

                SpannableStringBuilder displayText = new SpannableStringBuilder(spannableText, 0, endPosition);

                SpannableString ss = new SpannableString(readMoreText);
                ss.setSpan(createReadMoreSpan(true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                displayText.append("... ");
                setText(displayText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void setAutoLinkOnClickListener(FeedActionListener listener) {
        this.autoLinkListener = listener;
    }

    public void setMentionModeColor(int color) {
        this.mentionColor = color;
    }

    public void setHashtagModeColor(int color) {
        this.hashtagColor = color;
    }

    /**
     * Any requested color is replaced by transparent, so pressed links never show a highlight
     * background.
     */
    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(Color.TRANSPARENT);
    }

    public void setUrlModeColor(int color) {
        this.urlColor = color;
    }

    public void setPhoneModeColor(int color) {
        this.phoneColor = color;
    }

    public void setEmailModeColor(int color) {
        this.emailColor = color;
    }

    public void setCustomModeColor(int color) {
        this.customColor = color;
    }

    public void setSelectedStateColor(int color) {
        this.selectedColor = color;
    }

    public void setCustomRegex(String regex) {
        this.customRegex = regex;
    }

    public void setMaxLine(int trimLines) {
        this.maxLines = trimLines;
    }

    public void setTrimModeLength(int trimLength) {
        this.trimLength = trimLength;
    }

    /**
     * Throttled like the link clicks. Only the id is used, and it opens that user's details page.
     */
    @Override
    public void onUserClick(int mentionId, String userName) {
        ClickThrottle.getInstance().throttle(() -> openProfile(mentionId));
    }

    public final void openProfile(int mentionId) {
        // link to User Details page
        AppHelper.openUserDetails(context, mentionId, true);
    }

    /**
     * Returns the tokenizer's token around the cursor, taken from spannableText. getSelectionStart
     * gives -1 when there is no selection, and that is clamped to 0. The result is empty when the
     * tokenizer or the text is missing or the text is empty.
     */
    public String getCurrentTokenString() {
        String output = "";
        if (tokenizer == null || spannableText == null) {
            return output;
        }
        int cursorPosition = Math.max(getSelectionStart(), 0);
        int start = tokenizer.findTokenStart(spannableText, cursorPosition);
        int end = tokenizer.findTokenEnd(spannableText, cursorPosition);

        String text = spannableText.toString();
        if (!TextUtils.isEmpty(text)) {
            output = text.substring(start, end);
        }
        return output;
    }

}
