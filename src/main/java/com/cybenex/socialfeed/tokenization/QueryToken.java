package com.cybenex.socialfeed.tokenization;

import java.io.Serializable;

/**
 * The text of a query taken from the editor while a mention is typed, for example "@jo". Two
 * tokens with the same text and explicit character are equal, so tokens can key the suggestion
 * maps.
 */
public class QueryToken implements Serializable {

    private final String tokenString;
    private final char explicitChar;

    public QueryToken(String tokenString) {
        this(tokenString, (char) 0);
    }

    public QueryToken(String tokenString, char explicitChar) {
        this.tokenString = tokenString;
        this.explicitChar = explicitChar;
    }

    /**
     * The token text, with the explicit character (such as '@') when there is one.
     */
    public String getTokenString() {
        return tokenString;
    }

    public char getExplicitChar() {
        return explicitChar;
    }

    public boolean isExplicit() {
        return explicitChar != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QueryToken)) {
            return false;
        }
        QueryToken that = (QueryToken) o;
        return explicitChar == that.explicitChar
                && (tokenString == null ? that.tokenString == null : tokenString.equals(that.tokenString));
    }

    @Override
    public int hashCode() {
        return (tokenString == null ? 0 : tokenString.hashCode()) * 31 + explicitChar;
    }
}
