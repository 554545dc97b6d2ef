/*
 * Holds drawable resource IDs as public static final int fields, one field per name, for code that
 * looks drawables up by number. Most fields get their value where they are declared, which makes
 * them compile-time constants that javac copies into every class reading them. The rest are
 * declared blank and assigned once in the static initializer at the end. Those blank finals are
 * not constant expressions, so reading one goes through the field, makes this class initialize
 * first, and cannot be used as a switch case label or an annotation value. Values rise strictly in
 * declaration order, with gaps between some groups, so no two fields share a value.
 */
package app.resources4;

/**
 * The class has only static fields and no methods, and final stops subclassing. Every value lies
 * between 2131231044 and 2131232160, below Integer.MAX_VALUE, so each fits in an int with no
 * overflow or sign change.
 */
public final class DrawableIds {
    /**
     * From here to abc_vector_test the values step by exactly one: 2131231044 plus 78 gives
     * 2131231122, which matches the 79 fields in this run.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231044;
    public static final int abc_action_bar_item_background_material = 2131231045;
    public static final int abc_btn_borderless_material = 2131231046;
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
    public static final int abc_vector_test = 2131231122;
    /**
     * The sequence breaks here, jumping from 2131231122 at abc_vector_test to 2131231155. Code
     * that walks these IDs by adding one would land on values that have no field in this class.
     */
    public static final int avd_hide_password = 2131231155;
    public static final int avd_show_password = 2131231156;
    /**
     * After 2131231156 the values jump to 2131231230, then run without gaps through the eight btn_
     * fields to 2131231237.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231230;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231231;
    public static final int btn_checkbox_unchecked_mtrl = 2131231232;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231233;
    public static final int btn_radio_off_mtrl = 2131231234;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231235;
    public static final int btn_radio_on_mtrl = 2131231236;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231237;
    /**
     * The five design_ fields run from 2131231333 to 2131231337 with no gaps, and expand_icon
     * follows at 2131231430.
     */
    public static final int design_fab_background = 2131231333;
    public static final int design_ic_visibility = 2131231334;
    public static final int design_ic_visibility_off = 2131231335;
    public static final int design_password_eye = 2131231336;
    public static final int design_snackbar_background = 2131231337;
    public static final int expand_icon = 2131231430;
    /**
     * The gph_ group runs from 2131231449 to 2131231495 with no missing value across its 47
     * fields, mixing inline constants with blank finals. The blank finals take the values that
     * fill the holes between their inline neighbours.
     */
    public static final int gph_action_background = 2131231449;
    public static final int gph_avatar_default = 2131231450;
    /**
     * This field is declared without a value, and final requires exactly one assignment on every
     * path. The static block below supplies 2131231451, between gph_avatar_default at 2131231450
     * and gph_grid_view_selector_pressed at 2131231453. Dropping that assignment would stop the
     * class compiling.
     */
    public static final int gph_drag_spot;
    public static final int gph_gif_branding;
    public static final int gph_grid_view_selector_pressed = 2131231453;
    /**
     * This field is set to 2131231454 in the static block, one below gph_ic_back_white at
     * 2131231455. The static block also gives the next three fields (from gph_ic_caption_off)
     * 2131231456 to 2131231458.
     */
    public static final int gph_ic_back;
    public static final int gph_ic_back_white = 2131231455;
    public static final int gph_ic_caption_off;
    public static final int gph_ic_caption_on;
    public static final int gph_ic_clips;
    public static final int gph_ic_close = 2131231459;
    public static final int gph_ic_emoji;
    public static final int gph_ic_gif;
    public static final int gph_ic_info_toolbar = 2131231462;
    /**
     * This field gets 2131231463 in the static block, directly before the nine inline loader
     * fields, which run from 2131231464 to 2131231472.
     */
    public static final int gph_ic_loader;
    public static final int gph_ic_loader_1a = 2131231464;
    public static final int gph_ic_loader_1b = 2131231465;
    public static final int gph_ic_loader_1c = 2131231466;
    public static final int gph_ic_loader_2a = 2131231467;
    public static final int gph_ic_loader_2b = 2131231468;
    public static final int gph_ic_loader_2c = 2131231469;
    public static final int gph_ic_loader_3a = 2131231470;
    public static final int gph_ic_loader_3b = 2131231471;
    public static final int gph_ic_loader_3c = 2131231472;
    /**
     * This field and the twelve after it are all blank finals. The static block assigns them
     * 2131231473 through 2131231485 in the same order as they are declared here.
     */
    public static final int gph_ic_locked_red;
    public static final int gph_ic_no_sound;
    public static final int gph_ic_recent;
    public static final int gph_ic_search_black;
    public static final int gph_ic_search_pink;
    public static final int gph_ic_search_white;
    public static final int gph_ic_sound;
    public static final int gph_ic_sticker;
    public static final int gph_ic_text;
    public static final int gph_ic_text_pink;
    public static final int gph_ic_text_white;
    public static final int gph_ic_trending_line;
    public static final int gph_ic_verified_user;
    /**
     * Inline constants resume at 2131231486 and continue to gph_sticker_bg at 2131231489.
     */
    public static final int gph_player_progress = 2131231486;
    public static final int gph_purple_btn_selector = 2131231487;
    public static final int gph_search_btn_bg = 2131231488;
    public static final int gph_sticker_bg = 2131231489;
    /**
     * These two blank finals get 2131231490 and 2131231491 in the static block, between
     * gph_sticker_bg at 2131231489 and gph_sticker_bg_light at 2131231492.
     */
    public static final int gph_sticker_bg_drawable;
    public static final int gph_sticker_bg_drawable_light;
    public static final int gph_sticker_bg_light = 2131231492;
    public static final int gph_suggestion_item_shape = 2131231493;
    public static final int gph_user_profile_info_dialog_shape = 2131231494;
    public static final int gph_video_player_controls_background = 2131231495;
    /**
     * This field is assigned 2131231497 in the static block, skipping 2131231496 after
     * gph_video_player_controls_background at 2131231495, so no field in this class holds
     * 2131231496.
     */
    public static final int grid_view_selector;
    public static final int ic_arrow_back_black_24 = 2131231541;
    /**
     * The four ic_channel_ fields are blank finals with values 2131231589, 2131231591, 2131231593
     * and 2131231594. The steps between them are two, two and one, so no one of these values can
     * be derived from another by a fixed offset.
     */
    public static final int ic_channel_facebook;
    public static final int ic_channel_insta;
    public static final int ic_channel_tumblr;
    public static final int ic_channel_twitter;
    /**
     * The values jump again here: 2131231599, then 2131231601, then 2131231708 for the keyboard
     * icon.
     */
    public static final int ic_clear_black_24 = 2131231599;
    public static final int ic_clock_black_24dp = 2131231601;
    public static final int ic_keyboard_black_24dp = 2131231708;
    /**
     * The m3 chip fields run from 2131231729 to 2131231731, and the mtrl chip fields run from
     * 2131231755 to 2131231758.
     */
    public static final int ic_m3_chip_check = 2131231729;
    public static final int ic_m3_chip_checked_circle = 2131231730;
    public static final int ic_m3_chip_close = 2131231731;
    public static final int ic_mtrl_checked_circle = 2131231755;
    public static final int ic_mtrl_chip_checked_black = 2131231756;
    public static final int ic_mtrl_chip_checked_circle = 2131231757;
    public static final int ic_mtrl_chip_close_circle = 2131231758;
    public static final int ic_search_black_24 = 2131231843;
    public static final int ic_verified_badge = 2131231887;
    /**
     * The m3_ fields start at 2131231945, skip 2131231948 between m3_avd_show_password and
     * m3_password_eye, then run without gaps into the material_ fields up to 2131231966.
     */
    public static final int m3_appbar_background = 2131231945;
    public static final int m3_avd_hide_password = 2131231946;
    public static final int m3_avd_show_password = 2131231947;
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
     * From here through navigation_empty_icon the 38 fields run from 2131231994 to 2131232031 with
     * no gaps (2131231994 plus 37).
     */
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
    /**
     * The notification fields have holes in their values: 2131232053, then 2131232055 to
     * 2131232060, then 2131232062, 2131232065 to 2131232067, and 2131232070.
     */
    public static final int notification_action_background = 2131232053;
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
    public static final int notify_panel_notification_icon_bg = 2131232070;
    /**
     * The last three values are 2131232157, 2131232159 and 2131232160. tooltip_frame_light holds
     * the largest value in the class.
     */
    public static final int test_level_drawable = 2131232157;
    public static final int tooltip_frame_dark = 2131232159;
    public static final int tooltip_frame_light = 2131232160;

    static {
        // The JVM runs this block once, when the class is initialized, and any outside read of a
        // blank final triggers that initialization first, so readers never see these fields unset.
        // Each field is assigned exactly once, as final requires, and the assignments follow the
        // declaration order.
        gph_drag_spot = 2131231451;
        gph_gif_branding = 2131231452;
        gph_ic_back = 2131231454;
        gph_ic_caption_off = 2131231456;
        gph_ic_caption_on = 2131231457;
        gph_ic_clips = 2131231458;
        gph_ic_emoji = 2131231460;
        gph_ic_gif = 2131231461;
        // This value, 2131231463, sits one below gph_ic_loader_1a, so the loader fields form one
        // unbroken span from 2131231463 to 2131231472.
        gph_ic_loader = 2131231463;
        gph_ic_locked_red = 2131231473;
        gph_ic_no_sound = 2131231474;
        gph_ic_recent = 2131231475;
        gph_ic_search_black = 2131231476;
        gph_ic_search_pink = 2131231477;
        gph_ic_search_white = 2131231478;
        gph_ic_sound = 2131231479;
        gph_ic_sticker = 2131231480;
        gph_ic_text = 2131231481;
        gph_ic_text_pink = 2131231482;
        gph_ic_text_white = 2131231483;
        gph_ic_trending_line = 2131231484;
        gph_ic_verified_user = 2131231485;
        // These two assignments give 2131231490 and 2131231491, which close the hole between
        // gph_sticker_bg and gph_sticker_bg_light.
        gph_sticker_bg_drawable = 2131231490;
        gph_sticker_bg_drawable_light = 2131231491;
        // 2131231497 is one past the 2131231496 that no field holds, and the value after the end
        // of the gph_ span at 2131231495.
        grid_view_selector = 2131231497;
        // These are the last four assignments. Their values keep the same small holes as noted at
        // the declarations, with 2131231590 and 2131231592 left unassigned.
        ic_channel_facebook = 2131231589;
        ic_channel_insta = 2131231591;
        ic_channel_tumblr = 2131231593;
        // After this assignment every field in the class holds one fixed value for as long as the
        // class stays loaded.
        ic_channel_twitter = 2131231594;
    }
}
