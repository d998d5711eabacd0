/*
 * Declares a long list of named int constants, each a fixed value with no behaviour attached; the
 * class holds no changing state and no methods.
 */
package app.res;

/**
 * Final, so no subclass can add or shadow constants; every member is public static final and read
 * straight from the class name.
 */
public final class IntegerResources {
    /**
     * Values increase by one per constant in the order listed, starting here and ending with
     * view_visible, with no gaps or repeats.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_tooltipAnimTime = 2131361797;
    public static final int design_snackbar_text_max_lines = 2131361798;
    public static final int design_tab_indicator_anim_duration_ms = 2131361799;
    public static final int google_play_services_version = 2131361800;
    public static final int hide_password_duration = 2131361801;
    public static final int home_menu_type = 2131361802;
    public static final int m3_btn_anim_delay_ms = 2131361803;
    public static final int m3_btn_anim_duration_ms = 2131361804;
    public static final int m3_card_anim_delay_ms = 2131361805;
    public static final int m3_card_anim_duration_ms = 2131361806;
    public static final int m3_chip_anim_duration = 2131361807;
    /**
     * The duration constants are ordered by the text of their names rather than by the number in
     * them, so this one sits first in the run and receives the lowest value of the group.
     */
    public static final int m3_sys_motion_duration_100 = 2131361808;
    /**
     * Because the names sort as text, the suffix 1000 comes right after 100 and before 150, so its
     * value is one above the 100 constant even though 1000 is the larger number.
     */
    public static final int m3_sys_motion_duration_1000 = 2131361809;
    public static final int m3_sys_motion_duration_150 = 2131361810;
    public static final int m3_sys_motion_duration_200 = 2131361811;
    public static final int m3_sys_motion_duration_250 = 2131361812;
    public static final int m3_sys_motion_duration_300 = 2131361813;
    public static final int m3_sys_motion_duration_350 = 2131361814;
    public static final int m3_sys_motion_duration_400 = 2131361815;
    public static final int m3_sys_motion_duration_450 = 2131361816;
    /**
     * Likewise the suffix 50 sorts after 450, so it lands tenth in the run.
     */
    public static final int m3_sys_motion_duration_50 = 2131361817;
    public static final int m3_sys_motion_duration_500 = 2131361818;
    public static final int m3_sys_motion_duration_550 = 2131361819;
    public static final int m3_sys_motion_duration_600 = 2131361820;
    public static final int m3_sys_motion_duration_700 = 2131361821;
    public static final int m3_sys_motion_duration_800 = 2131361822;
    public static final int m3_sys_motion_duration_900 = 2131361823;
    public static final int m3_sys_motion_path = 2131361824;
    public static final int main_ab_type_group_app = 2131361825;
    public static final int main_ab_type_group_app2 = 2131361826;
    public static final int material_motion_duration_long_1 = 2131361827;
    public static final int material_motion_duration_long_2 = 2131361828;
    public static final int material_motion_duration_medium_1 = 2131361829;
    public static final int material_motion_duration_medium_2 = 2131361830;
    public static final int material_motion_duration_short_1 = 2131361831;
    public static final int material_motion_duration_short_2 = 2131361832;
    public static final int material_motion_path = 2131361833;
    public static final int mtrl_badge_max_character_count = 2131361834;
    public static final int mtrl_btn_anim_delay_ms = 2131361835;
    public static final int mtrl_btn_anim_duration_ms = 2131361836;
    public static final int mtrl_calendar_header_orientation = 2131361837;
    public static final int mtrl_calendar_selection_text_lines = 2131361838;
    public static final int mtrl_calendar_year_selector_span = 2131361839;
    public static final int mtrl_card_anim_delay_ms = 2131361840;
    public static final int mtrl_card_anim_duration_ms = 2131361841;
    public static final int mtrl_chip_anim_duration = 2131361842;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361843;
    /**
     * The three mtrl_view constants and the three view constants at the end are separate groups
     * with their own values; the same suffix in both groups does not mean equal numbers.
     */
    public static final int mtrl_view_gone = 2131361844;
    public static final int mtrl_view_invisible = 2131361845;
    public static final int mtrl_view_visible = 2131361846;
    public static final int rcp_mode = 2131361847;
    public static final int service_mode = 2131361848;
    public static final int show_password_duration = 2131361849;
    public static final int status_bar_notification_info_maxnum = 2131361850;
    /**
     * view_gone, view_invisible and view_visible take the last three values, so view_visible holds
     * the highest number in the class.
     */
    public static final int view_gone = 2131361851;
    public static final int view_invisible = 2131361852;
    public static final int view_visible = 2131361853;
}
