package app.reactions;

/**
 * Shared reaction constants; the fields are public and mutable.
 */
public final class ReactionEmojis {
    public static Reaction DEFAULT_REACTION = new Reaction("👍", "Default", false);

    public static String[] EMOJI_NAMES = {"👍", "😍", "🙂", "🥳", "🙏"};

    /**
     * The last entry is "+", not an emoji, so this array has one more entry than EMOJI_NAMES.
     */
    public static Reaction[] REACTIONS = {
            new Reaction("👍", false),new Reaction("😍", false), new Reaction("🙂", false),
            new Reaction("🥳", false), new Reaction("🙏", false), new Reaction("+", false)
    };
}
