package com.cybenex.content.new_models;

import com.google.gson.annotations.SerializedName;

/**
 * A milestone campaign as the campaign list of the milestone screen receives it: one year's run
 * of a milestone, by its id and its name (the year).
 */
public class Campaign {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
