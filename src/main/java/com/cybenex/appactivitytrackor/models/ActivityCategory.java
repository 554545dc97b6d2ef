/*
 * A fixed set of activity categories, each pairing a numeric code with a lowercase label string.
 */
package com.cybenex.appactivitytrackor.models;

public enum ActivityCategory {
    FEED(0, "feed"),
    MENU(1, "menu"),
    NOTIFICATION(2, "notification"),
    CHAT(3, "chat"),
    SEARCH(4, "search"),
    LINK(5, "link"),
    SCAN(6, "scan"),
    PROFILE(7, "profile");


    public int code;
    public String label;

    ActivityCategory(int code, String label) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Builds a new array on each call, listing the constants in declaration order, so callers can
     * change it without affecting other callers.
     */
    public static ActivityCategory[] getAll() {
        return new ActivityCategory[]{FEED, MENU, NOTIFICATION, CHAT, SEARCH, LINK, SCAN, PROFILE};
    }
}
