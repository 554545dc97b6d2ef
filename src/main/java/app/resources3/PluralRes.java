/*
 * Names plurals resource ids for quantity strings, which are read with Resources.getQuantityString
 * so that the locale's plural rule picks the form for a count. Most fields copy the id from
 * R.plurals when the class is initialized; four hold int literals fixed in source.
 */
package app.resources3;

import com.cybenex.app.R;

/**
 * Final holder of constants only; it holds no methods and no state.
 */
public final class PluralRes {

  /**
   * Literal int rather than an R.plurals reference; mtrl_badge_content_description,
   * attendees_count and exo_controls_rewind_by_amount_description are held the same way.
   */
  public static final int exo_controls_fastforward_by_amount_description = 2131755018;

  public static final int mtrl_badge_content_description = 2131755021;

  public static final int attendees_count = 2131755016;

  public static final int numberOfNotificationsAvailable =
      /*@__PURE__*/ R.plurals.numberOfNotificationsAvailable;

  public static final int group_detail_people_limit_hint =
      /*@__PURE__*/ R.plurals.group_detail_people_limit_hint;

  public static final int album_check_album_limit_camera =
      /*@__PURE__*/ R.plurals.album_check_album_limit_camera;

  public static final int album_check_video_limit = /*@__PURE__*/ R.plurals.album_check_video_limit;

  public static final int exo_controls_rewind_by_amount_description = 2131755019;

  /**
   * For example, getQuantityString(attachment_limit_toast, 1, 1) takes the one form in an English
   * locale, while a count of 0 or 5 takes the other form.
   */
  public static final int attachment_limit_toast = /*@__PURE__*/ R.plurals.attachment_limit_toast;

  public static final int plurals_comments_count = R.plurals.plurals_comments_count;

  public static final int plurals_only_other = R.plurals.plurals_only_other;

  public static final int rsvp_count = /*@__PURE__*/ R.plurals.rsvp_count;

  public static final int plurals_comment = /*@__PURE__*/ R.plurals.plurals_comment;

  public static final int plurals_milestone_wish = /*@__PURE__*/ R.plurals.plurals_milestone_wish;

  public static final int plurals_wish = /*@__PURE__*/ R.plurals.plurals_wish;

  public static final int plurals_reply_desc = R.plurals.plurals_reply_desc;

  public static final int plurals_points_earned = R.plurals.plurals_points_earned;

  public static final int chat_group_participant = /*@__PURE__*/ R.plurals.chat_group_participant;

  public static final int album_check_album_limit = /*@__PURE__*/ R.plurals.album_check_album_limit;

  public static final int plurals_attending = R.plurals.plurals_attending;

  public static final int plurals_with_guest = /*@__PURE__*/ R.plurals.plurals_with_guest;

  public static final int attachment_limit_title = /*@__PURE__*/ R.plurals.attachment_limit_title;

  public static final int album_check_image_limit = /*@__PURE__*/ R.plurals.album_check_image_limit;

  public static final int plurals_other = /*@__PURE__*/ R.plurals.plurals_other;

  public static final int album_check_video_limit_camera =
      /*@__PURE__*/ R.plurals.album_check_video_limit_camera;

  public static final int plurals_points = /*@__PURE__*/ R.plurals.plurals_points;

  public static final int plurals_new_posts = /*@__PURE__*/ R.plurals.plurals_new_posts;

  /**
   * An entry that reads R.plurals fails to compile until a plurals resource with that name exists.
   */
  public static final int album_check_image_limit_camera =
      /*@__PURE__*/ R.plurals.album_check_image_limit_camera;
}
