/*
 * Holds int identifiers for plural string resources, one public static final field per resource,
 * which other classes read as plain integers. Most values are set where each field is declared;
 * three are set in the static block below.
 */
package app.resources2;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

    public static final int album_check_album_limit = 2131755008;
    public static final int album_check_album_limit_camera = 2131755009;
    public static final int album_check_image_limit = 2131755010;
    public static final int album_check_image_limit_camera = 2131755011;
    public static final int album_check_video_limit = 2131755012;
    public static final int album_check_video_limit_camera = 2131755013;
    public static final int attachment_limit_title = 2131755014;
    public static final int attachment_limit_toast = 2131755015;
    public static final int attendees_count = 2131755016;
    public static final int chat_group_participant = 2131755017;
    public static final int group_detail_people_limit_hint = 2131755020;
    public static final int mtrl_badge_content_description = 2131755021;
    public static final int numberOfNotificationsAvailable = 2131755022;
    public static final int plurals_attending;
    public static final int plurals_comment = 2131755024;
    public static final int plurals_comments_count = 2131755025;
    public static final int plurals_milestone_wish = 2131755026;
    public static final int plurals_new_posts = 2131755027;
    public static final int plurals_only_other = 2131755028;
    public static final int plurals_other;
    public static final int plurals_points = 2131755030;
    public static final int plurals_points_earned = 2131755031;
    public static final int plurals_reply_desc;
    public static final int plurals_wish = 2131755033;
    public static final int plurals_with_guest = 2131755034;
    public static final int rsvp_count = 2131755035;

    static {
        // Fields given their value here, not where they are declared, are not compile-time
        // constants. Other classes therefore read them when this class is initialized instead of
        // having the value copied in when they are compiled, and these fields cannot serve as
        // switch case labels.
        plurals_attending = 2131755023;
        plurals_other = 2131755029;
        plurals_reply_desc = 2131755032;
    }
}
