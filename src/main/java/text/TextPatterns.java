package text;

import android.util.Patterns;

import com.cybenex.dashboard.newmodels.RichTextModelClass;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expressions for the links found in feed and comment text (mentions, hashtags, urls,
 * emails and phone numbers), and the parser of the rich text that posts carry.
 */
public final class TextPatterns {

    /** A mention placeholder as the server sends it: @{userId}. */
    public static final String MENTION_PATTERN = "@\\{[^{}\\s]+\\}";
    public static final String HASHTAG_PATTERN = "(?:^|\\s|$)#[\\p{L}0-9_]*";
    public static final String URL_PATTERN = Patterns.WEB_URL.pattern();
    public static final String EMAIL_PATTERN = Patterns.EMAIL_ADDRESS.pattern();
    public static final String PHONE_PATTERN = Patterns.PHONE.pattern();
    /** A link written as [label](url) inside rich text. */
    public static final String RICH_LINK_PATTERN = "\\[([^\\]]*)\\]\\(([^)\\s]+)\\)";

    private static final Pattern MENTION = Pattern.compile(MENTION_PATTERN);
    private static final Pattern HASHTAG = Pattern.compile(HASHTAG_PATTERN);
    private static final Pattern URL = Pattern.compile(URL_PATTERN, Pattern.CASE_INSENSITIVE);
    private static final Pattern EMAIL = Pattern.compile(EMAIL_PATTERN);
    private static final Pattern PHONE = Pattern.compile(PHONE_PATTERN);
    private static final Pattern RICH_LINK = Pattern.compile(RICH_LINK_PATTERN);

    private TextPatterns() {
    }

    public static Matcher mentionMatcher(CharSequence text) {
        return MENTION.matcher(text);
    }

    public static Matcher hashtagMatcher(CharSequence text) {
        return HASHTAG.matcher(text);
    }

    public static Matcher urlMatcher(CharSequence text) {
        return URL.matcher(text);
    }

    public static Matcher emailMatcher(CharSequence text) {
        return EMAIL.matcher(text);
    }

    public static Matcher phoneMatcher(CharSequence text) {
        return PHONE.matcher(text);
    }

    /**
     * The regex of a link mode; MODE_CUSTOM uses the given custom regex.
     */
    public static String getRegex(LinkMode mode, String customRegex) {
        switch (mode) {
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_URL:
                return URL_PATTERN;
            case MODE_EMAIL:
                return EMAIL_PATTERN;
            case MODE_PHONE:
                return PHONE_PATTERN;
            default:
                return customRegex;
        }
    }

    /**
     * Parses rich text: each [label](url) link becomes its label in the plain text, and the
     * labels and urls are kept in order. Returns null for null text.
     */
    public static RichTextModelClass parseRichText(String text) {
        if (text == null) {
            return null;
        }
        ArrayList<String> linkTexts = new ArrayList<>();
        ArrayList<String> linkUrls = new ArrayList<>();
        StringBuffer plain = new StringBuffer();
        Matcher matcher = RICH_LINK.matcher(text);
        while (matcher.find()) {
            linkTexts.add(matcher.group(1));
            linkUrls.add(matcher.group(2));
            matcher.appendReplacement(plain, Matcher.quoteReplacement(matcher.group(1)));
        }
        matcher.appendTail(plain);
        return new RichTextModelClass(plain.toString(), linkTexts, linkUrls);
    }
}
