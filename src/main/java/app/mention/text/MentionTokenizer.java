package app.mention.text;

import android.text.Spanned;
import android.text.TextUtils;

import app.tokenization.Tokenizer;

/**
 * Tokenizer of the mention editor: a token is a word that starts with one of the explicit
 * characters of the config (such as "@jo"), found between word-breaking characters.
 */
public class MentionTokenizer implements Tokenizer {

    public final MentionConfig config;

    public MentionTokenizer(MentionConfig config) {
        this.config = config;
    }

    @Override
    public int findTokenStart(Spanned text, int cursor) {
        int i = cursor;
        while (i > 0 && !isWordBreakingChar(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    @Override
    public int findTokenEnd(Spanned text, int cursor) {
        int i = cursor;
        int end = text.length();
        while (i < end && !isWordBreakingChar(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * A candidate is one word starting with an explicit character, either the explicit character
     * alone or followed by a letter or digit.
     */
    @Override
    public boolean isValidMentionCandidate(Spanned text, int start, int end) {
        if (start < 0 || end > text.length() || start >= end) {
            return false;
        }
        CharSequence token = text.subSequence(start, end);
        if (TextUtils.isEmpty(token) || !isExplicitChar(token.charAt(0))) {
            return false;
        }
        for (int i = 0; i < token.length(); i++) {
            if (isWordBreakingChar(token.charAt(i))) {
                return false;
            }
        }
        if (start > 0 && !isWordBreakingChar(text.charAt(start - 1))) {
            return false;
        }
        return token.length() == 1 || Character.isLetterOrDigit(token.charAt(1));
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return text;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return config.explicitChars.indexOf(c) != -1;
    }

    @Override
    public boolean isWordBreakingChar(char c) {
        return Character.isWhitespace(c) || config.wordBreakChars.indexOf(c) != -1
                || config.lineSeparator.indexOf(c) != -1;
    }
}
