/*
 * Gathers animation resource ids from R.anim into one class of named int constants, so callers can
 * refer to them through these fields. Each field is public, static and final and gets its value
 * once, when the class is initialized, by reading the matching R.anim field. Any of them can be
 * passed wherever Android takes an anim resource id, such as AnimationUtils.loadAnimation.
 */
package app.resources3;

import com.cybenex.app.R;

/**
 * Final and made only of constants: it has no methods and no state that changes, so reading a
 * field from any thread gives the same id.
 */
public final class AnimationResIds {

  public static final int slide_up = /*@__PURE__*/ R.anim.slide_up;

  public static final int actionbutton_show = /*@__PURE__*/ R.anim.actionbutton_show;

  public static final int slide_in_from_right = /*@__PURE__*/ R.anim.slide_in_from_right;

  public static final int slide_down = /*@__PURE__*/ R.anim.slide_down;

  public static final int slide_out_to_left = /*@__PURE__*/ R.anim.slide_out_to_left;

  /**
   * The btn_radio_ and btn_checkbox_ entries keep their R.anim names unchanged, so each alias can
   * be found by searching for the resource name it copies.
   */
  public static final int btn_radio_to_on_mtrl_ring_outer_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_on_mtrl_ring_outer_animation;

  public static final int nav_default_enter_anim = /*@__PURE__*/ R.anim.nav_default_enter_anim;

  public static final int abc_slide_in_bottom = /*@__PURE__*/ R.anim.abc_slide_in_bottom;

  public static final int design_snackbar_out = /*@__PURE__*/ R.anim.design_snackbar_out;

  public static final int m3_bottom_sheet_slide_out =
      /*@__PURE__*/ R.anim.m3_bottom_sheet_slide_out;

  public static final int abc_slide_out_bottom = /*@__PURE__*/ R.anim.abc_slide_out_bottom;

  public static final int layout_animation_recyclerview =
      /*@__PURE__*/ R.anim.layout_animation_recyclerview;

  /**
   * Field names match the R.anim names one to one, so renaming a resource means renaming the
   * matching field here too, or the R.anim reference stops compiling.
   */
  public static final int m3_side_sheet_exit_to_left =
      /*@__PURE__*/ R.anim.m3_side_sheet_exit_to_left;

  public static final int m3_side_sheet_exit_to_right =
      /*@__PURE__*/ R.anim.m3_side_sheet_exit_to_right;

  public static final int design_bottom_sheet_slide_in =
      /*@__PURE__*/ R.anim.design_bottom_sheet_slide_in;

  public static final int m3_side_sheet_enter_from_left =
      /*@__PURE__*/ R.anim.m3_side_sheet_enter_from_left;

  public static final int abc_popup_exit = /*@__PURE__*/ R.anim.abc_popup_exit;

  public static final int abc_fade_in = /*@__PURE__*/ R.anim.abc_fade_in;

  public static final int btn_radio_to_off_mtrl_dot_group_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_off_mtrl_dot_group_animation;

  public static final int abc_fade_out = /*@__PURE__*/ R.anim.abc_fade_out;

  public static final int abc_slide_in_top = /*@__PURE__*/ R.anim.abc_slide_in_top;

  public static final int m3_side_sheet_enter_from_right =
      /*@__PURE__*/ R.anim.m3_side_sheet_enter_from_right;

  public static final int m3_motion_fade_exit = /*@__PURE__*/ R.anim.m3_motion_fade_exit;

  public static final int abc_tooltip_exit = /*@__PURE__*/ R.anim.abc_tooltip_exit;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_checked_box_inner_merged_animation;

  /**
   * The fields follow no sorted order; nothing reads them by position, so a new id can be added
   * anywhere in the class.
   */
  public static final int fragment_fast_out_extra_slow_in =
      /*@__PURE__*/ R.anim.fragment_fast_out_extra_slow_in;

  public static final int nav_default_pop_enter_anim =
      /*@__PURE__*/ R.anim.nav_default_pop_enter_anim;

  public static final int design_bottom_sheet_slide_out =
      /*@__PURE__*/ R.anim.design_bottom_sheet_slide_out;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;

  public static final int abc_tooltip_enter = /*@__PURE__*/ R.anim.abc_tooltip_enter;

  public static final int abc_shrink_fade_out_from_bottom =
      /*@__PURE__*/ R.anim.abc_shrink_fade_out_from_bottom;

  public static final int zoom_out = /*@__PURE__*/ R.anim.zoom_out;

  public static final int popup_enter = /*@__PURE__*/ R.anim.popup_enter;

  public static final int abc_popup_enter = /*@__PURE__*/ R.anim.abc_popup_enter;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;

  public static final int btn_checkbox_to_unchecked_icon_null_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_unchecked_icon_null_animation;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;

  public static final int m3_motion_fade_enter = /*@__PURE__*/ R.anim.m3_motion_fade_enter;

  /**
   * Entries whose names end in _interpolator are still ids taken from R.anim and are read the same
   * way as the rest.
   */
  public static final int linear_indeterminate_line2_tail_interpolator =
      /*@__PURE__*/ R.anim.linear_indeterminate_line2_tail_interpolator;

  public static final int slide_up_and_fade_in = /*@__PURE__*/ R.anim.slide_up_and_fade_in;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_checked_box_outer_merged_animation;

  public static final int linear_indeterminate_line1_tail_interpolator =
      /*@__PURE__*/ R.anim.linear_indeterminate_line1_tail_interpolator;

  public static final int nav_default_pop_exit_anim = /*@__PURE__*/ R.anim.nav_default_pop_exit_anim;

  public static final int swipe_left = /*@__PURE__*/ R.anim.swipe_left;

  public static final int m3_bottom_sheet_slide_in = /*@__PURE__*/ R.anim.m3_bottom_sheet_slide_in;

  public static final int zoom_in = /*@__PURE__*/ R.anim.zoom_in;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;

  public static final int mtrl_bottom_sheet_slide_in =
      /*@__PURE__*/ R.anim.mtrl_bottom_sheet_slide_in;

  public static final int decelerate_cubic = /*@__PURE__*/ R.anim.decelerate_cubic;

  public static final int btn_checkbox_to_checked_icon_null_animation =
      /*@__PURE__*/ R.anim.btn_checkbox_to_checked_icon_null_animation;

  public static final int item_animation_from_right = /*@__PURE__*/ R.anim.item_animation_from_right;

  public static final int abc_grow_fade_in_from_bottom =
      /*@__PURE__*/ R.anim.abc_grow_fade_in_from_bottom;

  public static final int linear_indeterminate_line2_head_interpolator =
      /*@__PURE__*/ R.anim.linear_indeterminate_line2_head_interpolator;

  public static final int design_snackbar_in = /*@__PURE__*/ R.anim.design_snackbar_in;

  public static final int top_out = /*@__PURE__*/ R.anim.top_out;

  public static final int item_animation_fall_down = /*@__PURE__*/ R.anim.item_animation_fall_down;

  public static final int linear_indeterminate_line1_head_interpolator =
      /*@__PURE__*/ R.anim.linear_indeterminate_line1_head_interpolator;

  /**
   * Because the value comes from R.anim when the class loads, the number always matches the id the
   * resource build produced for this app, not a number written here.
   */
  public static final int fadein = /*@__PURE__*/ R.anim.fadein;

  public static final int top_in = /*@__PURE__*/ R.anim.top_in;

  public static final int fadeout = /*@__PURE__*/ R.anim.fadeout;

  public static final int slide_out_to_right = /*@__PURE__*/ R.anim.slide_out_to_right;

  public static final int mtrl_bottom_sheet_slide_out =
      /*@__PURE__*/ R.anim.mtrl_bottom_sheet_slide_out;

  public static final int slide_down_and_fade_out = /*@__PURE__*/ R.anim.slide_down_and_fade_out;

  public static final int slide_in_from_left = /*@__PURE__*/ R.anim.slide_in_from_left;

  public static final int refresh_animation = /*@__PURE__*/ R.anim.refresh_animation;

  public static final int mtrl_card_lowers_interpolator =
      /*@__PURE__*/ R.anim.mtrl_card_lowers_interpolator;

  public static final int abc_slide_out_top = /*@__PURE__*/ R.anim.abc_slide_out_top;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_off_mtrl_ring_outer_animation;

  public static final int btn_radio_to_on_mtrl_dot_group_animation =
      /*@__PURE__*/ R.anim.btn_radio_to_on_mtrl_dot_group_animation;

  public static final int nav_default_exit_anim = /*@__PURE__*/ R.anim.nav_default_exit_anim;

  /**
   * An entry that reads R.anim fails to compile until a resource with that name exists, so add the
   * resource before adding its field.
   */
  public static final int popup_exit = /*@__PURE__*/ R.anim.popup_exit;
}
