/*
 * Maps 142 names to int constants in one final class, so code can refer to each drawable entry by
 * name instead of by number. Values rise strictly in declaration order, so no two names share a
 * value, and any of them can sit together as case labels in one switch. Being compile-time
 * constants, they are copied into every use at compile time, so changing a value here reaches
 * callers only once they are recompiled.
 */
package app.resources;

public final class DrawableResources {
  /**
   * Smallest value in the class. From here through abc_spinner_textfield_background_material at
   * 2131165252, the first 63 values run with no gaps, each one more than the previous.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

  public static final int abc_action_bar_item_background_material = 2131165191;

  public static final int abc_btn_borderless_material = 2131165192;

  public static final int abc_btn_check_material = 2131165193;

  public static final int abc_btn_check_material_anim = 2131165194;

  /**
   * This and the next name sit on consecutive values, 2131165195 and 2131165196, despite their 000
   * and 015 suffixes. Digits in a name have no bearing on the value.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material = 2131165197;

  public static final int abc_btn_default_mtrl_shape = 2131165198;

  public static final int abc_btn_radio_material = 2131165199;

  public static final int abc_btn_radio_material_anim = 2131165200;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  public static final int abc_cab_background_internal_bg = 2131165205;

  public static final int abc_cab_background_top_material = 2131165206;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

  public static final int abc_control_background_material = 2131165208;

  public static final int abc_dialog_material_background = 2131165209;

  public static final int abc_edit_text_material = 2131165210;

  public static final int abc_ic_ab_back_material = 2131165211;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  public static final int abc_ic_search_api_material = 2131165222;

  public static final int abc_ic_voice_search_api_material = 2131165223;

  public static final int abc_item_background_holo_dark = 2131165224;

  public static final int abc_item_background_holo_light = 2131165225;

  public static final int abc_list_divider_material = 2131165226;

  public static final int abc_list_divider_mtrl_alpha = 2131165227;

  public static final int abc_list_focused_holo = 2131165228;

  public static final int abc_list_longpressed_holo = 2131165229;

  public static final int abc_list_pressed_holo_dark = 2131165230;

  public static final int abc_list_pressed_holo_light = 2131165231;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;

  public static final int abc_list_selector_background_transition_holo_light = 2131165233;

  public static final int abc_list_selector_disabled_holo_dark = 2131165234;

  public static final int abc_list_selector_disabled_holo_light = 2131165235;

  public static final int abc_list_selector_holo_dark = 2131165236;

  public static final int abc_list_selector_holo_light = 2131165237;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;

  public static final int abc_popup_background_mtrl_mult = 2131165239;

  public static final int abc_ratingbar_indicator_material = 2131165240;

  public static final int abc_ratingbar_material = 2131165241;

  public static final int abc_ratingbar_small_material = 2131165242;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

  public static final int abc_seekbar_thumb_material = 2131165248;

  public static final int abc_seekbar_tick_mark_material = 2131165249;

  public static final int abc_seekbar_track_material = 2131165250;

  public static final int abc_spinner_mtrl_am_alpha = 2131165251;

  public static final int abc_spinner_textfield_background_material = 2131165252;

  /**
   * First gap: the value jumps from 2131165252 to 2131165255, so no name here stands for
   * 2131165253 or 2131165254, and adjacent names do not imply adjacent values.
   */
  public static final int abc_switch_thumb_material = 2131165255;

  public static final int abc_switch_track_mtrl_alpha = 2131165256;

  public static final int abc_tab_indicator_material = 2131165257;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;

  public static final int abc_text_cursor_material = 2131165259;

  /**
   * Skips 2131165260 through 2131165262, so this is four above abc_text_cursor_material, not one.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;

  public static final int abc_textfield_default_mtrl_alpha = 2131165264;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;

  public static final int abc_textfield_search_material = 2131165267;

  public static final int abc_vector_test = 2131165268;

  /**
   * Jumps from 2131165268 to 2131165286, leaving 17 unnamed values, and then continues with the
   * next name at 2131165287.
   */
  public static final int avd_hide_password = 2131165286;

  public static final int avd_show_password = 2131165287;

  /**
   * The gap here is 99 values, 2131165288 through 2131165386. The four checkbox constants that
   * follow take 2131165387 to 2131165390 in order.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165387;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165388;

  public static final int btn_checkbox_unchecked_mtrl = 2131165389;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165390;

  /**
   * A gap of 88 values separates this block of four, 2131165479 to 2131165482, from the checkbox
   * block above.
   */
  public static final int btn_radio_off_mtrl = 2131165479;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165480;

  public static final int btn_radio_on_mtrl = 2131165481;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165482;

  /**
   * After 106 skipped values, five consecutive constants run from 2131165589 to 2131165593.
   */
  public static final int design_fab_background = 2131165589;

  public static final int design_ic_visibility = 2131165590;

  public static final int design_ic_visibility_off = 2131165591;

  public static final int design_password_eye = 2131165592;

  public static final int design_snackbar_background = 2131165593;

  /**
   * Isolated value: 2131165627 has 33 unnamed numbers before it and 12 after, so it forms no run
   * with either neighbour.
   */
  public static final int ic_clock_black_24dp = 2131165627;

  /**
   * Starts a run of eight consecutive values, 2131165640 through 2131165647, ending at
   * ic_mtrl_chip_close_circle.
   */
  public static final int ic_keyboard_black_24dp = 2131165640;

  public static final int ic_m3_chip_check = 2131165641;

  public static final int ic_m3_chip_checked_circle = 2131165642;

  public static final int ic_m3_chip_close = 2131165643;

  public static final int ic_mtrl_checked_circle = 2131165644;

  public static final int ic_mtrl_chip_checked_black = 2131165645;

  public static final int ic_mtrl_chip_checked_circle = 2131165646;

  public static final int ic_mtrl_chip_close_circle = 2131165647;

  /**
   * The widest gap in the class: 154 values, 2131165648 through 2131165801, come before this run
   * of eight ending at 2131165809.
   */
  public static final int m3_appbar_background = 2131165802;

  public static final int m3_popupmenu_background_overlay = 2131165803;

  public static final int m3_radiobutton_ripple = 2131165804;

  public static final int m3_selection_control_ripple = 2131165805;

  public static final int m3_tabs_background = 2131165806;

  public static final int m3_tabs_line_indicator = 2131165807;

  public static final int m3_tabs_rounded_line_indicator = 2131165808;

  public static final int m3_tabs_transparent_background = 2131165809;

  /**
   * Twelve values are skipped before this run of ten, which covers 2131165822 through 2131165831.
   */
  public static final int material_cursor_drawable = 2131165822;

  public static final int material_ic_calendar_black_24dp = 2131165823;

  public static final int material_ic_clear_black_24dp = 2131165824;

  public static final int material_ic_edit_black_24dp = 2131165825;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165826;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165827;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165828;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165829;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131165830;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131165831;

  /**
   * After 19 unnamed values comes the longest run since the opening one: 23 consecutive constants
   * from 2131165851 to 2131165873.
   */
  public static final int mtrl_dialog_background = 2131165851;

  public static final int mtrl_dropdown_arrow = 2131165852;

  public static final int mtrl_ic_arrow_drop_down = 2131165853;

  public static final int mtrl_ic_arrow_drop_up = 2131165854;

  public static final int mtrl_ic_cancel = 2131165855;

  public static final int mtrl_ic_error = 2131165856;

  public static final int mtrl_navigation_bar_item_background = 2131165857;

  public static final int mtrl_popupmenu_background = 2131165858;

  public static final int mtrl_popupmenu_background_overlay = 2131165859;

  public static final int mtrl_tabs_default_indicator = 2131165860;

  public static final int navigation_empty_icon = 2131165861;

  /**
   * Inside that run, each value is its position minus one added to 2131165851. This is the 12th
   * name, so 2131165851 + 11 gives 2131165862.
   */
  public static final int notification_action_background = 2131165862;

  public static final int notification_bg = 2131165863;

  public static final int notification_bg_low = 2131165864;

  public static final int notification_bg_low_normal = 2131165865;

  public static final int notification_bg_low_pressed = 2131165866;

  public static final int notification_bg_normal = 2131165867;

  public static final int notification_bg_normal_pressed = 2131165868;

  public static final int notification_icon_background = 2131165869;

  public static final int notification_template_icon_bg = 2131165870;

  public static final int notification_template_icon_low_bg = 2131165871;

  public static final int notification_tile_bg = 2131165872;

  public static final int notify_panel_notification_icon_bg = 2131165873;

  /**
   * Isolated between a gap of 54 values below, 2131165874 through 2131165927, and a gap of 4
   * above, 2131165929 through 2131165932.
   */
  public static final int test_custom_background = 2131165928;

  public static final int tooltip_frame_dark = 2131165933;

  /**
   * Largest value in the class. The range from 2131165190 to here spans 745 numbers, of which
   * these 142 constants claim only a part, and it stays clear of the AnimatorResources range,
   * which ends at 2130837535.
   */
  public static final int tooltip_frame_light = 2131165934;
}
