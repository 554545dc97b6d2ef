/*
 * Collects menu resource ids under constant names, to be passed with a Menu to
 * MenuInflater.inflate. Most fields copy their value from R.menu when the class is initialized; a
 * few hold an int literal, which is fixed in source rather than taken from the resource build.
 */
package app.resources3;

import com.cybenex.app.R;

/**
 * Final holder of constants only, with no methods or changing state.
 */
public final class MenuRes {

  /**
   * Literal int rather than an R.menu reference, so this number stays as written; menu_post_feed,
   * menu_post_search and menu_public_content are held the same way.
   */
  public static final int menu_message_search = 2131689490;

  /**
   * Like most fields here, this one reads R.menu at class initialization, so it carries whatever
   * id the build assigned to the menu.
   */
  public static final int crop_image_menu = /*@__PURE__*/ R.menu.crop_image_menu;

  public static final int menu_delete = /*@__PURE__*/ R.menu.menu_delete;

  public static final int menu_chat_list = /*@__PURE__*/ R.menu.menu_chat_list;

  public static final int menu_chat_pin = /*@__PURE__*/ R.menu.menu_chat_pin;

  public static final int menu_live = /*@__PURE__*/ R.menu.menu_live;

  public static final int album_menu_crop = /*@__PURE__*/ R.menu.album_menu_crop;

  public static final int menu_post_feed = 2131689492;

  public static final int menu_feed_item = /*@__PURE__*/ R.menu.menu_feed_item;

  public static final int menu_chat_selection = /*@__PURE__*/ R.menu.menu_chat_selection;

  public static final int survey_details_menu = /*@__PURE__*/ R.menu.survey_details_menu;

  public static final int menu_done = /*@__PURE__*/ R.menu.menu_done;

  public static final int score_icon = /*@__PURE__*/ R.menu.score_icon;

  public static final int menu_chat_room = /*@__PURE__*/ R.menu.menu_chat_room;

  public static final int album_menu_selected_list = /*@__PURE__*/ R.menu.album_menu_selected_list;

  public static final int menu_feed_search = /*@__PURE__*/ R.menu.menu_feed_search;

  public static final int menu_idea = /*@__PURE__*/ R.menu.menu_idea;

  public static final int menu_view_attachment = /*@__PURE__*/ R.menu.menu_view_attachment;

  public static final int menu_post_search = 2131689493;

  public static final int album_menu_item_camera = /*@__PURE__*/ R.menu.album_menu_item_camera;

  public static final int menu_profile_edit = /*@__PURE__*/ R.menu.menu_profile_edit;

  public static final int menu_notification = /*@__PURE__*/ R.menu.menu_notification;

  public static final int menu_content_details = /*@__PURE__*/ R.menu.menu_content_details;

  public static final int album_menu_album = /*@__PURE__*/ R.menu.album_menu_album;

  public static final int menu_public_content = 2131689495;

  public static final int menu_all_delete = /*@__PURE__*/ R.menu.menu_all_delete;

  public static final int menu_submitcontent_admin = /*@__PURE__*/ R.menu.menu_submitcontent_admin;

  public static final int menu_group_edit = /*@__PURE__*/ R.menu.menu_group_edit;

  /**
   * A new entry that reads R.menu fails to compile until the menu resource with that name exists.
   */
  public static final int menu_search = /*@__PURE__*/ R.menu.menu_search;
}
