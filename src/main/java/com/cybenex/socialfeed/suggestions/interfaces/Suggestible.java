package com.cybenex.socialfeed.suggestions.interfaces;

import android.os.Parcelable;

/**
 * An item that can be shown in the mention suggestion list.
 */
public interface Suggestible extends Parcelable {

    /**
     * The text shown for this item in the suggestion list.
     */
    String getSuggestionText();
}
