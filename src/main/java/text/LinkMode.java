package text;

/**
 * Kinds of links found in feed and comment text. Rich text is built by walking these modes in
 * declaration order, so mentions are replaced before the other spans are laid over the text.
 */
public enum LinkMode {
    MODE_MENTION,
    MODE_HASHTAG,
    MODE_URL,
    MODE_EMAIL,
    MODE_PHONE,
    MODE_CUSTOM
}
