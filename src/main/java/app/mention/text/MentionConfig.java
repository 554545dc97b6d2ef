package app.mention.text;

/**
 * Settings of the mention tokenizer: the characters that start a mention, the characters that end
 * a word, how long a query must be and how many words it may hold.
 */
public class MentionConfig {

    public final String explicitChars;
    public final String wordBreakChars;
    public final String lineSeparator;
    public int minQueryLength;
    public int maxNumKeywords;

    public MentionConfig(String explicitChars, String wordBreakChars, String lineSeparator,
                         int minQueryLength, int maxNumKeywords) {
        this.explicitChars = explicitChars;
        this.wordBreakChars = wordBreakChars;
        this.lineSeparator = lineSeparator;
        this.minQueryLength = minQueryLength;
        this.maxNumKeywords = maxNumKeywords;
    }

    /**
     * Builds a config; the defaults start mentions with '@', break words at spaces and dots, and
     * query from the first character.
     */
    public static class Builder {
        private String explicitChars = "@";
        private String wordBreakChars = " .";
        private String lineSeparator = "\n";
        private int minQueryLength = 1;
        private int maxNumKeywords = 1;

        public Builder setExplicitChars(String explicitChars) {
            this.explicitChars = explicitChars;
            return this;
        }

        public Builder setWordBreakChars(String wordBreakChars) {
            this.wordBreakChars = wordBreakChars;
            return this;
        }

        public Builder setMinQueryLength(int minQueryLength) {
            this.minQueryLength = minQueryLength;
            return this;
        }

        public Builder setMaxNumKeywords(int maxNumKeywords) {
            this.maxNumKeywords = maxNumKeywords;
            return this;
        }

        public MentionConfig build() {
            return new MentionConfig(explicitChars, wordBreakChars, lineSeparator, minQueryLength, maxNumKeywords);
        }
    }
}
