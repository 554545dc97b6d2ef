/*
 * Defines a flat table of named int constants, one per field, in a single class with no methods,
 * so other code can name a number instead of repeating it. Most fields are constant variables set
 * where they are declared. Twenty-two are blank finals that get their values only when the class
 * is initialized, in the static block at the end. Values rise strictly in declaration order from
 * 2131231044 to 2131232172 and no two fields share one. The sequence has gaps, so a field's value
 * cannot be worked out from its position or from its neighbours.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers read fields through
 * the class name and never need an instance. Reading a field that is initialized where it is
 * declared does not require the class to be initialized. Reading any of the blank finals does
 * trigger class initialization, which runs the static block once before the value is returned.
 */
public final class DrawableRes {
  /**
   * Lowest value in the table, 2131231044. All 733 fields fall between here and 2131232172, a span
   * of 1129 integers, so 396 numbers inside the span go unused. Fields initialized like this one
   * are constant variables. Their values are copied into the code of any class that uses them, so
   * changing a number here takes effect elsewhere only after those classes are recompiled too.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231044;

  public static final int abc_action_bar_item_background_material = 2131231045;

  public static final int abc_btn_borderless_material = 2131231046;

  /**
   * Values in this opening run step by exactly one per field. For example, this field is
   * 2131231047 and abc_btn_radio_material, six declarations further on, is 2131231053. Inserting a
   * new field in the middle of such a run would need a number that no other field already holds,
   * so it cannot simply take the next integer.
   */
  public static final int abc_btn_check_material = 2131231047;

  public static final int abc_btn_check_material_anim = 2131231048;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131231049;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131231050;

  public static final int abc_btn_colored_material = 2131231051;

  public static final int abc_btn_default_mtrl_shape = 2131231052;

  public static final int abc_btn_radio_material = 2131231053;

  public static final int abc_btn_radio_material_anim = 2131231054;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231055;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231056;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231057;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231058;

  public static final int abc_cab_background_internal_bg = 2131231059;

  public static final int abc_cab_background_top_material = 2131231060;

  public static final int abc_cab_background_top_mtrl_alpha = 2131231061;

  public static final int abc_control_background_material = 2131231062;

  public static final int abc_dialog_material_background = 2131231063;

  public static final int abc_edit_text_material = 2131231064;

  public static final int abc_ic_ab_back_material = 2131231065;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231066;

  public static final int abc_ic_clear_material = 2131231067;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231068;

  public static final int abc_ic_go_search_api_material = 2131231069;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231070;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231071;

  public static final int abc_ic_menu_overflow_material = 2131231072;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231073;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231074;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131231075;

  public static final int abc_ic_search_api_material = 2131231076;

  public static final int abc_ic_voice_search_api_material = 2131231077;

  public static final int abc_item_background_holo_dark = 2131231078;

  public static final int abc_item_background_holo_light = 2131231079;

  public static final int abc_list_divider_material = 2131231080;

  public static final int abc_list_divider_mtrl_alpha = 2131231081;

  public static final int abc_list_focused_holo = 2131231082;

  public static final int abc_list_longpressed_holo = 2131231083;

  public static final int abc_list_pressed_holo_dark = 2131231084;

  public static final int abc_list_pressed_holo_light = 2131231085;

  public static final int abc_list_selector_background_transition_holo_dark = 2131231086;

  public static final int abc_list_selector_background_transition_holo_light = 2131231087;

  public static final int abc_list_selector_disabled_holo_dark = 2131231088;

  public static final int abc_list_selector_disabled_holo_light = 2131231089;

  public static final int abc_list_selector_holo_dark = 2131231090;

  public static final int abc_list_selector_holo_light = 2131231091;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231092;

  public static final int abc_popup_background_mtrl_mult = 2131231093;

  public static final int abc_ratingbar_indicator_material = 2131231094;

  public static final int abc_ratingbar_material = 2131231095;

  public static final int abc_ratingbar_small_material = 2131231096;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231097;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231098;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231099;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131231100;

  public static final int abc_scrubber_track_mtrl_alpha = 2131231101;

  public static final int abc_seekbar_thumb_material = 2131231102;

  public static final int abc_seekbar_tick_mark_material = 2131231103;

  public static final int abc_seekbar_track_material = 2131231104;

  public static final int abc_spinner_mtrl_am_alpha = 2131231105;

  public static final int abc_spinner_textfield_background_material = 2131231106;

  public static final int abc_star_black_48dp = 2131231107;

  public static final int abc_star_half_black_48dp = 2131231108;

  public static final int abc_switch_thumb_material = 2131231109;

  public static final int abc_switch_track_mtrl_alpha = 2131231110;

  public static final int abc_tab_indicator_material = 2131231111;

  public static final int abc_tab_indicator_mtrl_alpha = 2131231112;

  public static final int abc_text_cursor_material = 2131231113;

  public static final int abc_text_select_handle_left_mtrl = 2131231114;

  public static final int abc_text_select_handle_middle_mtrl = 2131231115;

  public static final int abc_text_select_handle_right_mtrl = 2131231116;

  public static final int abc_textfield_activated_mtrl_alpha = 2131231117;

  public static final int abc_textfield_default_mtrl_alpha = 2131231118;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231119;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131231120;

  public static final int abc_textfield_search_material = 2131231121;

  /**
   * Last field of the run that starts at the top of the class. It covers 2131231044 through
   * 2131231122, 79 consecutive numbers for 79 fields, with no gaps.
   */
  public static final int abc_vector_test = 2131231122;

  public static final int acked_icon = 2131231123;

  public static final int acknowledge_drawable = 2131231124;

  public static final int acknowledged_detail_drawable = 2131231125;

  public static final int acknowledged_drawable = 2131231126;

  public static final int action_edit = 2131231127;

  public static final int action_info = 2131231128;

  public static final int add_participant = 2131231129;

  public static final int add_person = 2131231130;

  /**
   * The first gap in the sequence is here. add_person is 2131231130 and this field is 2131231132,
   * so 2131231131 belongs to no field. Code that computes one field from another by adding an
   * offset would pick up that unused number instead of a declared one.
   */
  public static final int ai_bot = 2131231132;

  public static final int ai_bot_active = 2131231133;

  public static final int album_abc_spinner_white = 2131231134;

  public static final int album_ic_crop_icon = 2131231135;

  public static final int album_ic_crop_video_icon = 2131231136;

  public static final int album_ic_delete = 2131231137;

  public static final int album_ic_eye_white = 2131231138;

  public static final int album_ic_image_camera_white = 2131231139;

  public static final int album_ic_mic_icon = 2131231140;

  public static final int album_ic_pause_icon = 2131231141;

  public static final int album_ic_play_icon = 2131231142;

  public static final int album_ic_play_primary = 2131231143;

  public static final int album_ic_record_icon = 2131231144;

  public static final int album_ic_stop_icon = 2131231145;

  public static final int album_ic_video_camera_white = 2131231146;

  public static final int album_rectangle_border = 2131231147;

  public static final int anniversaryimg = 2131231148;

  /**
   * Skips 2131231149 and 2131231150 after anniversaryimg's 2131231148. The next two fields also
   * skip one number each, 2131231152 and 2131231154, so adjacent declarations can differ by one or
   * by two within a few lines.
   */
  public static final int audio_icon = 2131231151;

  public static final int audio_wave_background = 2131231153;

  public static final int avd_hide_password = 2131231155;

  public static final int avd_show_password = 2131231156;

  public static final int back_layout_event = 2131231158;

  public static final int backgound_bottom_sheet = 2131231159;

  public static final int background_add_participant = 2131231160;

  public static final int background_attachment_circle = 2131231161;

  public static final int background_chat_audio = 2131231163;

  public static final int background_chat_url_preview = 2131231164;

  public static final int background_error_media_progress_bar = 2131231165;

  public static final int background_group_admin = 2131231166;

  public static final int background_group_detail_dialog = 2131231167;

  public static final int background_image_preview = 2131231168;

  public static final int background_media_progress_bar = 2131231169;

  public static final int background_reply_preview = 2131231170;

  public static final int background_retry = 2131231171;

  public static final int background_scroll_circle = 2131231172;

  public static final int background_toast = 2131231173;

  public static final int background_url_preview = 2131231174;

  public static final int background_video_meeting_preview = 2131231175;

  public static final int bg_anni_layer1 = 2131231177;

  public static final int bg_anni_layer2 = 2131231178;

  public static final int bg_anni_layer3 = 2131231179;

  public static final int bg_anniversary = 2131231180;

  public static final int bg_anniversary_text = 2131231181;

  public static final int bg_anonymous = 2131231182;

  public static final int bg_birthday = 2131231183;

  public static final int bg_blue_border_interaction_button = 2131231184;

  public static final int bg_blue_dotted_border = 2131231185;

  public static final int bg_bottom_sheet_dialog_fragment = 2131231187;

  public static final int bg_btn_interaction_start = 2131231188;

  public static final int bg_circular_red = 2131231189;

  public static final int bg_clr_title_border_interaction_button = 2131231190;

  public static final int bg_darkgray_border = 2131231191;

  public static final int bg_dashed_border = 2131231192;

  public static final int bg_gray_border = 2131231194;

  public static final int bg_interaction_comments = 2131231195;

  public static final int bg_interaction_pick_question = 2131231196;

  public static final int bg_interaction_questiion_progress = 2131231197;

  public static final int bg_interaction_question = 2131231198;

  public static final int bg_question_mandatory = 2131231201;

  public static final int bg_recognition_user = 2131231202;

  public static final int bg_round_grey = 2131231203;

  public static final int bg_rounded_corner_black_background = 2131231204;

  public static final int bg_rounded_corner_gray_background = 2131231205;

  public static final int bg_rounded_corner_transparent_background = 2131231206;

  public static final int bg_selected_point = 2131231208;

  public static final int bg_white_button = 2131231209;

  public static final int bg_white_rounded = 2131231210;

  public static final int bg_wish_edittext = 2131231211;

  public static final int bg_wish_profile = 2131231212;

  public static final int birthday_2 = 2131231213;

  public static final int birthday_wish_layer1 = 2131231214;

  public static final int birthday_wish_layer2 = 2131231215;

  public static final int birthday_wish_layer3 = 2131231216;

  public static final int blank_mic = 2131231217;

  /**
   * Four numbers, 2131231218 through 2131231221, lie between blank_mic's 2131231217 and this
   * field's 2131231222. The strict ascending order still holds across the gap.
   */
  public static final int border_black_dash_strok = 2131231222;

  public static final int border_button_blue = 2131231223;

  public static final int border_button_red = 2131231224;

  public static final int border_leave_channel = 2131231225;

  public static final int border_request_channel = 2131231226;

  public static final int bottomsheet_rounded_dialog = 2131231227;

  public static final int btn_back_white = 2131231228;

  public static final int btn_background = 2131231229;

  public static final int btn_checkbox_checked_mtrl = 2131231230;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231231;

  public static final int btn_checkbox_unchecked_mtrl = 2131231232;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231233;

  public static final int btn_radio_off_mtrl = 2131231234;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231235;

  public static final int btn_radio_on_mtrl = 2131231236;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231237;

  public static final int button_claim_unified = 2131231238;

  public static final int cardview_background = 2131231241;

  public static final int chat_all_media = 2131231244;

  public static final int chat_attachment = 2131231245;

  public static final int chat_audio_delete = 2131231246;

  public static final int chat_audio_mic = 2131231247;

  public static final int chat_audio_pause = 2131231248;

  public static final int chat_audio_player_pause = 2131231249;

  public static final int chat_audio_player_play = 2131231250;

  public static final int chat_copy = 2131231253;

  public static final int chat_doc = 2131231254;

  public static final int chat_down_arrow = 2131231255;

  public static final int chat_forword = 2131231256;

  public static final int chat_forword_label_icon = 2131231257;

  public static final int chat_gif = 2131231258;

  public static final int chat_giphy_border = 2131231259;

  public static final int chat_group_indicator = 2131231260;

  public static final int chat_group_indicator_icon = 2131231261;

  public static final int chat_image = 2131231262;

  public static final int chat_mic = 2131231263;

  public static final int chat_notification_background = 2131231264;

  public static final int chat_offline_circle = 2131231265;

  public static final int chat_online_circle = 2131231266;

  public static final int chat_reply = 2131231267;

  public static final int chat_selection_tick = 2131231268;

  public static final int chat_send = 2131231269;

  public static final int chat_send_bg = 2131231270;

  public static final int chat_swipe_to_edit_icon = 2131231271;

  public static final int chat_swipe_to_reply_icon = 2131231272;

  public static final int chat_video_call = 2131231273;

  public static final int check_off = 2131231274;

  public static final int check_on = 2131231275;

  public static final int circle = 2131231277;

  public static final int circle_blue = 2131231278;

  public static final int circle_blur = 2131231279;

  public static final int circle_gray = 2131231280;

  public static final int circle_green = 2131231281;

  public static final int circle_light_gray = 2131231282;

  public static final int circle_orange = 2131231283;

  public static final int circle_red = 2131231284;

  public static final int circle_see_more = 2131231285;

  public static final int circle_shape = 2131231286;

  public static final int circle_skyblue = 2131231287;

  public static final int circle_tv_on = 2131231288;

  public static final int circular_creategroup_drawable = 2131231291;

  public static final int circular_drawable = 2131231292;

  /**
   * A larger jump. circular_drawable holds 2131231292 and this field 2131231315, so the 22 values
   * from 2131231293 to 2131231314 are unused.
   */
  public static final int content_play = 2131231315;

  public static final int create_group = 2131231318;

  public static final int crop_image_menu_rotate_left = 2131231320;

  public static final int crop_image_menu_rotate_right = 2131231321;

  public static final int cross = 2131231322;

  public static final int cross_new = 2131231323;

  public static final int custom_progressbar_drawable = 2131231326;

  public static final int design_fab_background = 2131231333;

  public static final int design_ic_visibility = 2131231334;

  public static final int design_ic_visibility_off = 2131231335;

  public static final int design_password_eye = 2131231336;

  public static final int design_snackbar_background = 2131231337;

  public static final int disabled_acknowledge_detail_drawable = 2131231338;

  public static final int divider_horizontal_menu = 2131231339;

  public static final int doc_icon = 2131231342;

  public static final int drawable_write_comment = 2131231344;

  public static final int drawable_write_message = 2131231345;

  public static final int enabled_acknowledge_detail_drawable = 2131231348;

  public static final int excel_icon = 2131231350;

  /**
   * The widest gap in the table. excel_icon ends at 2131231350 and this field starts at
   * 2131231431, leaving the 80 values 2131231351 through 2131231430 with no field.
   */
  public static final int featured_img_curved = 2131231431;

  public static final int finger_moving_down = 2131231433;

  public static final int finger_moving_left = 2131231434;

  public static final int finger_moving_right = 2131231435;

  public static final int gif_icon = 2131231437;

  /**
   * Another long gap. gif_icon is 2131231437 and this field 2131231498, so the 60 values from
   * 2131231438 to 2131231497 are skipped.
   */
  public static final int group_edit = 2131231498;

  public static final int html_icon = 2131231500;

  public static final int ic_about_email = 2131231503;

  public static final int ic_about_web = 2131231504;

  public static final int ic_aboutus = 2131231505;

  public static final int ic_action_bar_back = 2131231506;

  public static final int ic_action_copy = 2131231507;

  public static final int ic_action_share = 2131231508;

  public static final int ic_actionable_error_milestone_celebration = 2131231509;

  public static final int ic_actionable_error_post_likes = 2131231510;

  public static final int ic_actionable_error_recognition_applaudded = 2131231511;

  public static final int ic_add_icon = 2131231512;

  public static final int ic_add_image = 2131231513;

  public static final int ic_add_image_small = 2131231514;

  public static final int ic_add_images = 2131231515;

  public static final int ic_add_photo = 2131231516;

  public static final int ic_add_user_content = 2131231517;

  public static final int ic_add_video = 2131231518;

  public static final int ic_add_video_small = 2131231519;

  public static final int ic_admin_icon = 2131231520;

  public static final int ic_admin_portal = 2131231521;

  public static final int ic_aduio = 2131231522;

  public static final int ic_album_doc = 2131231523;

  public static final int ic_album_mp3 = 2131231524;

  public static final int ic_album_pdf = 2131231525;

  public static final int ic_album_raw = 2131231526;

  public static final int ic_album_tag_video_white = 2131231527;

  public static final int ic_album_txt = 2131231528;

  public static final int ic_all_comments = 2131231529;

  /**
   * Blank final, assigned 2131231530 in the static block at the end of the class. That places it
   * between ic_all_comments at 2131231529 and ic_animation at 2131231531, so the ascending order
   * holds once initialization finishes. Because it has no initializer it is not a constant
   * variable. Callers read it at run time, and it cannot serve as a switch case label or an
   * annotation element value.
   */
  public static final int ic_all_likes;

  public static final int ic_animation = 2131231531;

  public static final int ic_anniversary = 2131231532;

  public static final int ic_anniversary_new = 2131231533;

  public static final int ic_announcement = 2131231534;

  public static final int ic_applaud_fill = 2131231535;

  public static final int ic_applaud_icon = 2131231536;

  /**
   * Blank final set to 2131231537 by the static block, the only number between ic_applaud_icon at
   * 2131231536 and the next field at 2131231538.
   */
  public static final int ic_applause_count;

  public static final int ic_apptheme_text_select_handle_middle = 2131231538;

  public static final int ic_arrow = 2131231539;

  public static final int ic_arrow_back = 2131231540;

  public static final int ic_arrow_back_black_24 = 2131231541;

  public static final int ic_arrow_down = 2131231542;

  /**
   * Blank final given 2131231543 in the static block. The next field takes 2131231544 there,
   * filling the two numbers between ic_arrow_down at 2131231542 and ic_arrow_forward at
   * 2131231545.
   */
  public static final int ic_arrow_drop_down;

  /**
   * Blank final receiving 2131231544, one above the field before it. Both get their values from
   * the static block rather than from an initializer on the declaration.
   */
  public static final int ic_arrow_drop_up;

  public static final int ic_arrow_forward = 2131231545;

  /**
   * Blank final assigned 2131231546 in the static block, directly after ic_arrow_forward's
   * 2131231545.
   */
  public static final int ic_attach_gif;

  /**
   * Blank final assigned 2131231547, the last number before ic_attachment at 2131231548. The pair
   * of blank finals here fills a two-value slot, as the pair above does.
   */
  public static final int ic_attach_zip;

  public static final int ic_attachment = 2131231548;

  public static final int ic_attachment_close = 2131231549;

  public static final int ic_attachment_content = 2131231550;

  public static final int ic_back_arrow_shadow = 2131231552;

  public static final int ic_barcode = 2131231553;

  public static final int ic_baseline_wifi_off_24 = 2131231554;

  public static final int ic_birthday_cake = 2131231555;

  public static final int ic_bookmark = 2131231556;

  public static final int ic_bookmarked = 2131231558;

  public static final int ic_bottomnavigation_chat = 2131231561;

  public static final int ic_bottomnavigation_chat_active = 2131231562;

  public static final int ic_bottomnavigation_content = 2131231563;

  public static final int ic_bottomnavigation_content_active = 2131231564;

  public static final int ic_bottomnavigation_feed = 2131231565;

  public static final int ic_bottomnavigation_feed_active = 2131231566;

  public static final int ic_bottomnavigation_notification = 2131231567;

  public static final int ic_bottomnavigation_notification_active = 2131231568;

  public static final int ic_calendar = 2131231573;

  public static final int ic_calender_blue = 2131231574;

  public static final int ic_calender_timer = 2131231575;

  public static final int ic_camera = 2131231582;

  public static final int ic_camera_add = 2131231583;

  public static final int ic_campaign = 2131231584;

  /**
   * First of three consecutive blank finals. The static block sets them to 2131231585, 2131231586
   * and 2131231587, between ic_campaign at 2131231584 and ic_channel_arrow at 2131231588.
   */
  public static final int ic_celebrat_count;

  /**
   * Blank final holding 2131231586 after initialization, the middle of the three-number slot.
   */
  public static final int ic_celebrate;

  /**
   * Blank final holding 2131231587 after initialization, the last number before ic_channel_arrow
   * at 2131231588.
   */
  public static final int ic_celebrate_fill;

  public static final int ic_channel_arrow = 2131231588;

  public static final int ic_channel_filter = 2131231590;

  public static final int ic_channel_sort_up = 2131231592;

  public static final int ic_check_icon = 2131231596;

  public static final int ic_check_svg = 2131231597;

  public static final int ic_claimed = 2131231598;

  public static final int ic_clear_black_24 = 2131231599;

  public static final int ic_clock = 2131231600;

  public static final int ic_clock_black_24dp = 2131231601;

  public static final int ic_close = 2131231602;

  public static final int ic_close_black = 2131231603;

  public static final int ic_close_gray = 2131231604;

  public static final int ic_close_icon = 2131231605;

  public static final int ic_close_new = 2131231607;

  public static final int ic_close_recog_pick = 2131231608;

  public static final int ic_close_svg = 2131231609;

  /**
   * Blank final assigned 2131231610 in the static block. Together with the next field it occupies
   * 2131231610 and 2131231611, between ic_close_svg at 2131231609 and ic_comment_menu at
   * 2131231612.
   */
  public static final int ic_comment;

  /**
   * Blank final receiving 2131231611, one above the field before it.
   */
  public static final int ic_comment_fill;

  public static final int ic_comment_menu = 2131231612;

  public static final int ic_comments = 2131231613;

  public static final int ic_connection_error = 2131231614;

  public static final int ic_content_ns = 2131231616;

  /**
   * Blank final set to 2131231617 by the static block, the only number between ic_content_ns at
   * 2131231616 and ic_content_svg at 2131231618.
   */
  public static final int ic_content_placeholder;

  public static final int ic_content_svg = 2131231618;

  /**
   * Its name sorts out of alphabetical sequence with the fields around it, yet its value,
   * 2131231619, still follows ic_content_svg's 2131231618. The ordering the table keeps is by
   * value, not by name.
   */
  public static final int ic_torlevex_left_icon = 2131231619;

  public static final int ic_torlevex_right_icon = 2131231620;

  public static final int ic_current_leaderboard = 2131231621;

  public static final int ic_date_interaction = 2131231623;

  public static final int ic_delete_group = 2131231624;

  public static final int ic_delete_icon = 2131231625;

  public static final int ic_delete_lined = 2131231626;

  /**
   * Blank final assigned 2131231627 in the static block. ic_delete_lined sits at 2131231626 and
   * ic_department at 2131231629, so 2131231628 belongs to no field on either side.
   */
  public static final int ic_delete_post;

  public static final int ic_department = 2131231629;

  public static final int ic_department_svg = 2131231630;

  /**
   * Blank final given 2131231633. The fields on either side are 2131231630 and 2131231634, so
   * 2131231631 and 2131231632 are unused.
   */
  public static final int ic_doc;

  public static final int ic_documents = 2131231634;

  public static final int ic_documents_profile = 2131231635;

  public static final int ic_down_arrow = 2131231636;

  public static final int ic_download = 2131231637;

  public static final int ic_download_icon = 2131231638;

  public static final int ic_drag_drop = 2131231639;

  public static final int ic_drop_menu = 2131231640;

  public static final int ic_earn_reward = 2131231641;

  public static final int ic_earned_badge = 2131231642;

  public static final int ic_edit = 2131231643;

  public static final int ic_edit_button = 2131231644;

  public static final int ic_edit_pencil = 2131231645;

  public static final int ic_edit_point = 2131231646;

  /**
   * Blank final set to 2131231647 by the static block, between ic_edit_point at 2131231646 and
   * ic_email_svg at 2131231648.
   */
  public static final int ic_edit_post;

  public static final int ic_email_svg = 2131231648;

  public static final int ic_empty_news = 2131231649;

  public static final int ic_empty_search_contents = 2131231650;

  public static final int ic_error_comment = 2131231651;

  public static final int ic_error_global_search = 2131231652;

  public static final int ic_error_milestone_celebration = 2131231653;

  public static final int ic_error_no_content = 2131231654;

  public static final int ic_error_notification = 2131231655;

  public static final int ic_error_post_likes = 2131231657;

  public static final int ic_error_recognition_applaud = 2131231658;

  public static final int ic_error_search_user = 2131231659;

  public static final int ic_error_server_maintainance = 2131231660;

  public static final int ic_error_something_went_wrong = 2131231661;

  public static final int ic_event_attendees = 2131231662;

  public static final int ic_event_cap = 2131231663;

  public static final int ic_event_empty = 2131231664;

  public static final int ic_event_location = 2131231665;

  public static final int ic_exit_group = 2131231666;

  public static final int ic_expand = 2131231667;

  public static final int ic_external_share = 2131231668;

  public static final int ic_extrenal_web_open = 2131231669;

  public static final int ic_fail_reward = 2131231670;

  public static final int ic_feed_delete = 2131231671;

  public static final int ic_filter_icon = 2131231674;

  public static final int ic_flag = 2131231675;

  /**
   * Blank final assigned 2131231676, filling the one-number slot between ic_flag at 2131231675 and
   * ic_flag_shadow at 2131231677.
   */
  public static final int ic_flag_grey;

  public static final int ic_flag_shadow = 2131231677;

  public static final int ic_forms_approval = 2131231680;

  public static final int ic_fullscreen_attachment = 2131231681;

  public static final int ic_gallery = 2131231682;

  public static final int ic_gear = 2131231688;

  public static final int ic_gif_icon = 2131231689;

  public static final int ic_gif_play_pause = 2131231690;

  public static final int ic_gift_img = 2131231692;

  public static final int ic_gifts = 2131231693;

  public static final int ic_gifts_new = 2131231694;

  public static final int ic_global_channel = 2131231697;

  public static final int ic_graycurved = 2131231698;

  public static final int ic_group = 2131231699;

  /**
   * Blank final given 2131231700 in the static block. ic_group is 2131231699 and ic_information
   * 2131231702, so 2131231701 is unused.
   */
  public static final int ic_image;

  public static final int ic_information = 2131231702;

  public static final int ic_interaction_feedback_svg = 2131231703;

  public static final int ic_interaction_ns = 2131231704;

  public static final int ic_interaction_share_svg = 2131231705;

  public static final int ic_keyboard_arrow_left_white_24dp = 2131231706;

  public static final int ic_keyboard_arrow_right_white_24dp = 2131231707;

  public static final int ic_keyboard_black_24dp = 2131231708;

  public static final int ic_language = 2131231709;

  public static final int ic_leader_boader_svg = 2131231710;

  public static final int ic_leaderboard_empty_new = 2131231713;

  public static final int ic_leaderboard_new_svg = 2131231714;

  public static final int ic_leaderboard_star = 2131231715;

  public static final int ic_leaderboard_star_white = 2131231716;

  public static final int ic_leaderboard_svg = 2131231717;

  public static final int ic_like = 2131231718;

  /**
   * Blank final assigned 2131231719. The next field takes 2131231720, filling the two values
   * between ic_like at 2131231718 and ic_likes at 2131231721.
   */
  public static final int ic_like_comment;

  /**
   * Blank final receiving 2131231720 during class initialization, one above the field before it.
   */
  public static final int ic_liked;

  public static final int ic_likes = 2131231721;

  public static final int ic_link_svg = 2131231722;

  public static final int ic_location_blue = 2131231724;

  public static final int ic_location_gray_svg = 2131231725;

  public static final int ic_location_placeholder = 2131231726;

  public static final int ic_location_svg = 2131231727;

  public static final int ic_logout = 2131231728;

  public static final int ic_m3_chip_check = 2131231729;

  public static final int ic_m3_chip_checked_circle = 2131231730;

  public static final int ic_m3_chip_close = 2131231731;

  public static final int ic_medal_line1 = 2131231733;

  public static final int ic_medal_line2 = 2131231734;

  public static final int ic_medal_line3 = 2131231735;

  public static final int ic_menu = 2131231736;

  public static final int ic_menu_back = 2131231737;

  public static final int ic_menu_cap = 2131231738;

  public static final int ic_menu_next = 2131231739;

  public static final int ic_menu_right_arrow = 2131231740;

  public static final int ic_message = 2131231741;

  public static final int ic_message_svg = 2131231742;

  public static final int ic_middle_line = 2131231745;

  public static final int ic_milestone_aniversary = 2131231746;

  public static final int ic_milestone_birthday = 2131231748;

  public static final int ic_milestone_filter = 2131231749;

  public static final int ic_milestone_new_hires = 2131231750;

  public static final int ic_milestone_tasks = 2131231751;

  public static final int ic_minus_circle = 2131231753;

  public static final int ic_more_icon = 2131231754;

  public static final int ic_mtrl_checked_circle = 2131231755;

  public static final int ic_mtrl_chip_checked_black = 2131231756;

  public static final int ic_mtrl_chip_checked_circle = 2131231757;

  public static final int ic_mtrl_chip_close_circle = 2131231758;

  public static final int ic_nav_back = 2131231759;

  public static final int ic_new_hire = 2131231761;

  public static final int ic_new_post_tag_user = 2131231762;

  public static final int ic_new_post_videos_icon = 2131231763;

  public static final int ic_notification = 2131231765;

  public static final int ic_notification_icon = 2131231766;

  public static final int ic_notifications_next = 2131231767;

  public static final int ic_own_milestone_bg = 2131231768;

  public static final int ic_password_toggle_hide = 2131231769;

  public static final int ic_password_toggle_visible = 2131231770;

  public static final int ic_pause = 2131231771;

  /**
   * Blank final set to 2131231772, between ic_pause at 2131231771 and
   * ic_permission_flow_get_notification at 2131231773.
   */
  public static final int ic_pdf;

  public static final int ic_permission_flow_get_notification = 2131231773;

  public static final int ic_phone = 2131231774;

  public static final int ic_pick_department_interaction = 2131231775;

  public static final int ic_pick_location_interaction = 2131231776;

  public static final int ic_pick_user_interaction = 2131231777;

  public static final int ic_pin = 2131231778;

  public static final int ic_pin_chat = 2131231779;

  public static final int ic_pin_inner = 2131231780;

  public static final int ic_pin_inner1 = 2131231781;

  public static final int ic_pin_msg = 2131231782;

  public static final int ic_pin_square = 2131231783;

  public static final int ic_placeholder_light = 2131231784;

  public static final int ic_play = 2131231785;

  public static final int ic_play_video = 2131231786;

  public static final int ic_play_white_outline = 2131231787;

  public static final int ic_plus_circle = 2131231788;

  public static final int ic_pointer_cardview = 2131231789;

  public static final int ic_polling_up = 2131231790;

  public static final int ic_popup_pointer = 2131231791;

  public static final int ic_post_approval = 2131231792;

  public static final int ic_post_feed = 2131231793;

  public static final int ic_post_tag_user = 2131231794;

  public static final int ic_post_videos_icon = 2131231795;

  public static final int ic_pro_tm = 2131231797;

  public static final int ic_profile_edit_alert = 2131231798;

  public static final int ic_quick_submit_content = 2131231799;

  public static final int ic_quick_submit_recognition = 2131231800;

  public static final int ic_quick_submit_social_post = 2131231801;

  public static final int ic_quiz_svg = 2131231802;

  public static final int ic_reco_cap = 2131231803;

  public static final int ic_recognition_approval = 2131231804;

  public static final int ic_recognition_cap = 2131231805;

  public static final int ic_reconition_tab = 2131231806;

  public static final int ic_reconition_tab_active = 2131231807;

  public static final int ic_record_icon = 2131231808;

  public static final int ic_refer_envelope = 2131231809;

  public static final int ic_refer_gift = 2131231810;

  public static final int ic_refer_phone = 2131231811;

  public static final int ic_refer_undraw = 2131231812;

  public static final int ic_referral_cap = 2131231814;

  public static final int ic_refresh_icon = 2131231815;

  public static final int ic_remove = 2131231816;

  public static final int ic_remove_new = 2131231817;

  public static final int ic_replay = 2131231818;

  public static final int ic_retry = 2131231821;

  public static final int ic_reward = 2131231822;

  public static final int ic_reward_empty_new = 2131231823;

  public static final int ic_rewards_svg = 2131231824;

  public static final int ic_rich_editor_bold = 2131231825;

  public static final int ic_rich_editor_h1 = 2131231826;

  public static final int ic_rich_editor_h2 = 2131231827;

  public static final int ic_rich_editor_h3 = 2131231828;

  public static final int ic_rich_editor_italic = 2131231829;

  public static final int ic_rich_editor_orderedlist = 2131231830;

  public static final int ic_rich_editor_strikethrough = 2131231831;

  public static final int ic_rich_editor_underline = 2131231832;

  public static final int ic_rich_editor_unorderedlist = 2131231833;

  public static final int ic_rich_text_image = 2131231834;

  public static final int ic_round_shape = 2131231835;

  public static final int ic_scan_svg = 2131231836;

  public static final int ic_scanner_cap = 2131231837;

  public static final int ic_scheduling_calender = 2131231838;

  public static final int ic_scheduling_clock = 2131231839;

  public static final int ic_score_icon = 2131231840;

  public static final int ic_scroll_to_top = 2131231841;

  public static final int ic_search = 2131231842;

  public static final int ic_search_black_24 = 2131231843;

  public static final int ic_searchbar_gray = 2131231844;

  public static final int ic_send = 2131231845;

  public static final int ic_send_white = 2131231846;

  public static final int ic_setting = 2131231847;

  public static final int ic_share_bold_svg = 2131231848;

  public static final int ic_show_help = 2131231849;

  public static final int ic_show_history = 2131231850;

  public static final int ic_single_user_svg = 2131231851;

  public static final int ic_social_cahannel_action = 2131231852;

  public static final int ic_social_empty = 2131231853;

  public static final int ic_social_feed_ns = 2131231854;

  public static final int ic_social_post = 2131231855;

  public static final int ic_sort = 2131231856;

  public static final int ic_sort_latest = 2131231857;

  public static final int ic_sort_relevence = 2131231858;

  public static final int ic_sort_trending = 2131231859;

  public static final int ic_sound_off = 2131231860;

  public static final int ic_sound_on = 2131231861;

  public static final int ic_star_reco = 2131231862;

  public static final int ic_start_svg = 2131231864;

  public static final int ic_submission_survey = 2131231865;

  public static final int ic_success = 2131231866;

  public static final int ic_success_img = 2131231867;

  public static final int ic_summary = 2131231868;

  public static final int ic_summary_survey = 2131231869;

  public static final int ic_survey_cap = 2131231870;

  public static final int ic_survey_empty_new = 2131231871;

  public static final int ic_swipe_vertical = 2131231872;

  public static final int ic_tick_icon = 2131231873;

  public static final int ic_time_interaction = 2131231874;

  public static final int ic_tos = 2131231875;

  public static final int ic_uncheck_svg = 2131231877;

  public static final int ic_unpin_chat = 2131231878;

  public static final int ic_unpin_message = 2131231879;

  public static final int ic_up_arrow = 2131231880;

  public static final int ic_update_feed = 2131231881;

  public static final int ic_upload_interaction = 2131231882;

  public static final int ic_user = 2131231883;

  public static final int ic_user_feed_ns = 2131231884;

  public static final int ic_user_liked = 2131231885;

  public static final int ic_user_svg = 2131231886;

  public static final int ic_video_cap = 2131231888;

  public static final int ic_video_icon = 2131231889;

  public static final int ic_wave_recognition = 2131231891;

  public static final int ic_web = 2131231892;

  public static final int ic_weblink_cap = 2131231893;

  public static final int ic_what_am_i_svg = 2131231894;

  public static final int ic_wifi = 2131231895;

  public static final int ic_your_approvals = 2131231896;

  public static final int ic_your_gift_card = 2131231898;

  /**
   * Thirteen values, 2131231899 through 2131231911, lie between ic_your_gift_card's 2131231898 and
   * this field's 2131231912.
   */
  public static final int icon_video_play = 2131231912;

  public static final int image_icon = 2131231914;

  public static final int image_placeholder = 2131231915;

  public static final int interaction_circular_bg = 2131231917;

  public static final int interaction_progress = 2131231919;

  public static final int item_background = 2131231922;

  public static final int leaderboard_activities = 2131231926;

  public static final int left_arrow = 2131231928;

  public static final int left_bubble_comment = 2131231929;

  public static final int less_icon = 2131231930;

  public static final int link_icon = 2131231931;

  public static final int live_stream_background = 2131231934;

  public static final int live_stream_bottom_background = 2131231935;

  /**
   * Starts a contiguous run of 22 fields. The values go from 2131231945 here to 2131231966 on
   * material_ic_menu_arrow_up_black_24dp, each one above the previous, after a gap of nine unused
   * numbers following live_stream_bottom_background's 2131231935.
   */
  public static final int m3_appbar_background = 2131231945;

  public static final int m3_avd_hide_password = 2131231946;

  public static final int m3_avd_show_password = 2131231947;

  public static final int m3_bottom_sheet_drag_handle = 2131231948;

  public static final int m3_password_eye = 2131231949;

  public static final int m3_popupmenu_background_overlay = 2131231950;

  public static final int m3_radiobutton_ripple = 2131231951;

  public static final int m3_selection_control_ripple = 2131231952;

  public static final int m3_tabs_background = 2131231953;

  public static final int m3_tabs_line_indicator = 2131231954;

  public static final int m3_tabs_rounded_line_indicator = 2131231955;

  public static final int m3_tabs_transparent_background = 2131231956;

  public static final int material_cursor_drawable = 2131231957;

  public static final int material_ic_calendar_black_24dp = 2131231958;

  public static final int material_ic_clear_black_24dp = 2131231959;

  public static final int material_ic_edit_black_24dp = 2131231960;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231961;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231962;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231963;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231964;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231965;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231966;

  /**
   * The 22 values from 2131231967 to 2131231988 are skipped between the end of the preceding run
   * and this field's 2131231989.
   */
  public static final int message_not_sent = 2131231989;

  public static final int message_read = 2131231990;

  public static final int message_sent = 2131231991;

  /**
   * Opens a contiguous run of 39 fields that ends at navigation_empty_icon. The values go from
   * 2131231993 here to 2131232031 with no skipped number, so each field in between is exactly one
   * above its predecessor.
   */
  public static final int more_icon = 2131231993;

  public static final int mtrl_bottomsheet_drag_handle = 2131231994;

  public static final int mtrl_checkbox_button = 2131231995;

  public static final int mtrl_checkbox_button_checked_unchecked = 2131231996;

  public static final int mtrl_checkbox_button_icon = 2131231997;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231998;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231999;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131232000;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131232001;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131232002;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131232003;

  public static final int mtrl_checkbox_button_unchecked_checked = 2131232004;

  public static final int mtrl_dialog_background = 2131232005;

  public static final int mtrl_dropdown_arrow = 2131232006;

  public static final int mtrl_ic_arrow_drop_down = 2131232007;

  public static final int mtrl_ic_arrow_drop_up = 2131232008;

  public static final int mtrl_ic_cancel = 2131232009;

  public static final int mtrl_ic_check_mark = 2131232010;

  public static final int mtrl_ic_checkbox_checked = 2131232011;

  public static final int mtrl_ic_checkbox_unchecked = 2131232012;

  public static final int mtrl_ic_error = 2131232013;

  public static final int mtrl_ic_indeterminate = 2131232014;

  public static final int mtrl_navigation_bar_item_background = 2131232015;

  public static final int mtrl_popupmenu_background = 2131232016;

  public static final int mtrl_popupmenu_background_overlay = 2131232017;

  public static final int mtrl_switch_thumb = 2131232018;

  public static final int mtrl_switch_thumb_checked = 2131232019;

  public static final int mtrl_switch_thumb_checked_pressed = 2131232020;

  public static final int mtrl_switch_thumb_checked_unchecked = 2131232021;

  public static final int mtrl_switch_thumb_pressed = 2131232022;

  public static final int mtrl_switch_thumb_pressed_checked = 2131232023;

  public static final int mtrl_switch_thumb_pressed_unchecked = 2131232024;

  public static final int mtrl_switch_thumb_unchecked = 2131232025;

  public static final int mtrl_switch_thumb_unchecked_checked = 2131232026;

  public static final int mtrl_switch_thumb_unchecked_pressed = 2131232027;

  public static final int mtrl_switch_track = 2131232028;

  public static final int mtrl_switch_track_decoration = 2131232029;

  public static final int mtrl_tabs_default_indicator = 2131232030;

  public static final int navigation_empty_icon = 2131232031;

  public static final int new_featured_drawable = 2131232035;

  public static final int new_ic_comment_blue = 2131232039;

  public static final int new_ic_drop_menu = 2131232040;

  /**
   * Blank final assigned 2131232043 in the static block, with the next field at 2131232044.
   * Together they sit between new_ic_drop_menu at 2131232040 and new_ic_share at 2131232045,
   * leaving 2131232041 and 2131232042 unused.
   */
  public static final int new_ic_like;

  /**
   * Blank final receiving 2131232044. It is the last of the 22 declarations without an
   * initializer, and the static block assigns it last as well.
   */
  public static final int new_ic_liked;

  public static final int new_ic_share = 2131232045;

  public static final int new_light_gray_comment_drawble = 2131232046;

  public static final int new_live_logo = 2131232047;

  public static final int new_points_drawable = 2131232049;

  public static final int new_points_reward_drawable = 2131232050;

  public static final int notification_action_background = 2131232053;

  public static final int notification_background = 2131232054;

  public static final int notification_bg = 2131232055;

  public static final int notification_bg_low = 2131232056;

  public static final int notification_bg_low_normal = 2131232057;

  public static final int notification_bg_low_pressed = 2131232058;

  public static final int notification_bg_normal = 2131232059;

  public static final int notification_bg_normal_pressed = 2131232060;

  public static final int notification_icon_background = 2131232062;

  public static final int notification_template_icon_bg = 2131232065;

  public static final int notification_template_icon_low_bg = 2131232066;

  public static final int notification_tile_bg = 2131232067;

  public static final int notifications_checked = 2131232068;

  public static final int notifications_unchecked = 2131232069;

  public static final int notify_panel_notification_icon_bg = 2131232070;

  public static final int open_weblink_icon = 2131232072;

  public static final int pdf_icon = 2131232078;

  public static final int play_button = 2131232079;

  public static final int points_drawable = 2131232082;

  public static final int points_drawable_details = 2131232083;

  public static final int points_drawable_interaction_item = 2131232084;

  public static final int ppt_icon = 2131232086;

  public static final int preview_close = 2131232087;

  public static final int profileuser_default = 2131232088;

  /**
   * Ten numbers, 2131232089 through 2131232098, fall between profileuser_default at 2131232088 and
   * this field at 2131232099.
   */
  public static final int recognitionimg = 2131232099;

  public static final int right_arrow = 2131232109;

  public static final int right_bubble_comment = 2131232110;

  public static final int ripple_effect = 2131232111;

  public static final int rounded_corner_background_social_channel = 2131232114;

  public static final int rounded_corner_background_social_location = 2131232115;

  public static final int rounded_dialog = 2131232122;

  public static final int selectable_item_background_sticky_header = 2131232132;

  public static final int selectable_item_background_white = 2131232133;

  public static final int selection_cardview_border = 2131232137;

  public static final int selector_new_post_button = 2131232138;

  public static final int selector_sort_filter = 2131232139;

  public static final int shape_circle_dot = 2131232141;

  public static final int shape_circle_dot_comment = 2131232142;

  public static final int shape_circle_dot_gray = 2131232143;

  public static final int shape_one_sided_rectangle_left = 2131232144;

  public static final int shape_one_sided_rectangle_right = 2131232145;

  public static final int shape_refercode_rectangle = 2131232146;

  public static final int shape_viewpager_dot_background = 2131232148;

  public static final int shape_viewpager_image_bg = 2131232149;

  public static final int shape_viewpager_spring_dot_background = 2131232150;

  public static final int shape_viewpager_worm_dot_background = 2131232151;

  public static final int spin = 2131232152;

  public static final int splash_screen_branding_image = 2131232155;

  public static final int square = 2131232156;

  public static final int test_level_drawable = 2131232157;

  public static final int tooltip_frame_dark = 2131232159;

  public static final int tooltip_frame_light = 2131232160;

  public static final int txt_icon = 2131232162;

  public static final int unread_background_button = 2131232164;

  public static final int updates_version_image = 2131232165;

  public static final int video_icon = 2131232168;

  public static final int wish_new_hire = 2131232169;

  public static final int word_icon = 2131232170;

  /**
   * Highest value in the table, 2131232172. It is 16251475 below Integer.MAX_VALUE, so values can
   * keep rising past the current range by a wide margin before an int would overflow.
   */
  public static final int zip_icon = 2131232172;

  static {
    // Runs once, when the class is initialized, and gives each blank final its only value. Java
    // requires every blank static final to be definitely assigned exactly once here. Removing a
    // line stops compilation, and so does assigning a field twice. Any new field declared without
    // an initializer must gain a line in this block. The assignments read no other field, so their
    // order among themselves does not change any result.
    ic_all_likes = 2131231530;
    ic_applause_count = 2131231537;
    ic_arrow_drop_down = 2131231543;
    ic_arrow_drop_up = 2131231544;
    ic_attach_gif = 2131231546;
    ic_attach_zip = 2131231547;
    ic_celebrat_count = 2131231585;
    ic_celebrate = 2131231586;
    ic_celebrate_fill = 2131231587;
    ic_comment = 2131231610;
    ic_comment_fill = 2131231611;
    ic_content_placeholder = 2131231617;
    ic_delete_post = 2131231627;
    // Assigned 2131231633, which leaves 2131231631 and 2131231632 unused next to it, since the
    // declared neighbours hold 2131231630 and 2131231634. A new blank final placed in such a slot
    // must take a number no existing field holds.
    ic_doc = 2131231633;
    ic_edit_post = 2131231647;
    ic_flag_grey = 2131231676;
    ic_image = 2131231700;
    ic_like_comment = 2131231719;
    ic_liked = 2131231720;
    ic_pdf = 2131231772;
    // The two highest values assigned in this block, 2131232043 and 2131232044. The values rise
    // down the block in the same order as the declarations, from 2131231530 on the first line to
    // 2131232044 on the last.
    new_ic_like = 2131232043;
    new_ic_liked = 2131232044;
  }
}
