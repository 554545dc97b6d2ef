package app.tokenization;

/**
 * Gives the text of the token currently being typed.
 */
public interface TokenStringSource {

    String getCurrentTokenString();
}
