package com.cybenex.content.new_models;

/**
 * A milestone campaign as the campaign list of the milestone screen receives it.
 */
public class Campaign {
}
