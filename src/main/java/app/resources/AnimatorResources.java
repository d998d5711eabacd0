/*
 * Holds 26 named int constants in one final class, so callers can refer to each animation-related
 * entry by name instead of by number. Each value is a compile-time constant, so the compiler
 * copies it into every use, and a changed value reaches callers only once they are recompiled.
 */
package app.resources;

public final class AnimatorResources {
  public static final int design_appbar_state_list_animator = 2130837504;

  public static final int design_fab_hide_motion_spec = 2130837505;

  public static final int design_fab_show_motion_spec = 2130837506;

  /**
   * Values rise strictly in declaration order, but here they skip ahead.
   * design_fab_show_motion_spec is 2130837506 and this is 2130837513, so no name here stands for
   * 2130837507 through 2130837512.
   */
  public static final int linear_indeterminate_line1_head_interpolator = 2130837513;

  public static final int linear_indeterminate_line1_tail_interpolator = 2130837514;

  public static final int linear_indeterminate_line2_head_interpolator = 2130837515;

  public static final int linear_indeterminate_line2_tail_interpolator = 2130837516;

  public static final int m3_btn_elevated_btn_state_list_anim = 2130837517;

  public static final int m3_btn_state_list_anim = 2130837518;

  public static final int m3_card_elevated_state_list_anim = 2130837519;

  public static final int m3_card_state_list_anim = 2130837520;

  public static final int m3_chip_state_list_anim = 2130837521;

  public static final int m3_elevated_chip_state_list_anim = 2130837522;

  public static final int mtrl_btn_state_list_anim = 2130837523;

  public static final int mtrl_btn_unelevated_state_list_anim = 2130837524;

  public static final int mtrl_card_state_list_anim = 2130837525;

  public static final int mtrl_chip_state_list_anim = 2130837526;

  public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837527;

  public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837528;

  public static final int mtrl_extended_fab_hide_motion_spec = 2130837529;

  public static final int mtrl_extended_fab_show_motion_spec = 2130837530;

  public static final int mtrl_extended_fab_state_list_animator = 2130837531;

  public static final int mtrl_fab_hide_motion_spec = 2130837532;

  public static final int mtrl_fab_show_motion_spec = 2130837533;

  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837534;

  /**
   * Largest value here. The class spans 2130837504 to 2130837535, which lies wholly below
   * DrawableResources' smallest value, 2131165190, so the two sets never share a number.
   */
  public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837535;
}
