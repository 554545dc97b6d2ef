package com.cybenex.dashboard.newmodels.apppermissionmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Settings for one kind of search result: whether it is enabled and its position among the
 * others. Both default to off and 0 when absent.
 */
public class HESearchItem {

    @SerializedName("enabled")
    private boolean enabled = false;

    @SerializedName("order")
    private int order;

    public boolean isEnabled() {
        return enabled;
    }

    public int getOrder() {
        return order;
    }
}
