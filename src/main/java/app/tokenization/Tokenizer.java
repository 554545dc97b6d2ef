package app.tokenization;

import android.text.Spanned;

/**
 * Finds the bounds of the token (the word being typed, such as "@jo") around the cursor in the
 * mention editor.
 */
public interface Tokenizer {

    /** Start of the token that ends at the cursor. */
    int findTokenStart(Spanned text, int cursor);

    /** End of the token that starts at the cursor. */
    int findTokenEnd(Spanned text, int cursor);

    /** Whether the text between start and end may be sent as a mention query. */
    boolean isValidMentionCandidate(Spanned text, int start, int end);

    /** The text with whatever ends a token appended. */
    CharSequence terminateToken(CharSequence text);

    boolean isExplicitChar(char c);

    boolean isWordBreakingChar(char c);
}
