package text;

import android.util.Patterns;

/**
 * Pattern class to check for any valid email format.
 * <p>Pattern.compile(EmailPatterns.EMAIL_PATTERN).matcher(strValue).matches();</p>
 */

public class EmailPatterns {
    /**
     * The regex source of the platform's email pattern, for callers that compile their own
     * Pattern.
     */
    public static final String EMAIL_PATTERN = Patterns.EMAIL_ADDRESS.pattern();
}
