/*
 * Checks Comment.applyRichText on one mixed input, and checks the hashtag matcher on its own. A
 * helper builds a Comment whose mention list holds a single user. applyRichText then turns the raw
 * text into primarySpannable, and spannedText confirms that each expected word is covered by
 * exactly one ColoredClickableSpan.
 */
package com.cybenex.content.new_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import com.cybenex.preferences.NewPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;

import text.ColoredClickableSpan;
import text.TextPatterns;

/**
 * Rich text of feed items as Comment.applyRichText builds it: mentions, e-mails and [label](url)
 * links become clickable spans over the right ranges; plus the hashtag rule it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Comment reads its colours from NewPreferenceHelper.appContext when the class loads.
        NewPreferenceHelper.appContext = RuntimeEnvironment.getApplication();
        // A fully set-up activity is the context that applyRichText receives in the first test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The token @{7} in the test input is replaced by the names of the user whose id is 7, so the
     * id given here must match that token.
     */
    private static Comment commentMentioning(int userId, String first, String last) throws Exception {
        MentionedUser user = new MentionedUser();
        user.setUserId(userId);
        user.setFirstName(first);
        user.setLastName(last);
        user.setType(0);
        ArrayList<MentionedUser> users = new ArrayList<>();
        users.add(user);
        Comment comment = new Comment();
        // No setter exists; the server's JSON fills this field.
        Field f = Comment.class.getDeclaredField("mentionedUsers");
        f.setAccessible(true);
        f.set(comment, users);
        return comment;
    }

    /**
     * Requires exactly one clickable span to overlap the range, then returns the text that span
     * really covers, so a span that starts or ends off the word fails the caller's equality check.
     */
    private static String spannedText(SpannableStringBuilder s, int start, int end) {
        ColoredClickableSpan[] spans = s.getSpans(start, end, ColoredClickableSpan.class);
        assertEquals("spans over [" + start + "," + end + ")", 1, spans.length);
        return s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void mentionEmailAndLinkBecomeClickableOverTheirText() throws Exception {
        Comment comment = commentMentioning(7, "Ann", "Lee");

        comment.applyRichText(activity, "Hi @{7} see [docs](https://example.org) or mail a.b@example.org", true);

        SpannableStringBuilder s = comment.primarySpannable;
        String text = s.toString();
        // The token @{7} becomes Ann Lee, the link markup keeps only its label docs, the e-mail
        // stays unchanged, and a space is added at the end.
        assertEquals("Hi Ann Lee see docs or mail a.b@example.org ", text);
        assertEquals(3, s.getSpans(0, s.length(), ColoredClickableSpan.class).length);

        // With "Hi " before it, the mention starts at offset 3, and its 7 characters end at 10.
        int mention = text.indexOf("Ann Lee");
        assertEquals("Ann Lee", spannedText(s, mention, mention + 7));
        int link = text.indexOf("docs");
        assertEquals("docs", spannedText(s, link, link + 4));
        int mail = text.indexOf("a.b@example.org");
        assertEquals("a.b@example.org", spannedText(s, mail, mail + 15));
        // The visible text no longer holds the link's URL, so it is checked where richText keeps
        // it, first in its list.
        assertEquals("https://example.org", comment.richText.getLinkUrls().get(0));
    }

    @Test
    public void hashtagNeedsAWordStartAndStopsAtPunctuation() {
        // In issue#12 a letter comes before the hash, so only #tag can match, and the comma ends
        // it.
        Matcher m = TextPatterns.hashtagMatcher("issue#12 and #tag, ok");

        assertEquals(true, m.find());
        // The group is trimmed, so any whitespace the pattern takes along does not count.
        assertEquals("#tag", m.group().trim());
        assertFalse(m.find());
    }
}
