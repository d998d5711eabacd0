/*
 * Groups fixed int values under descriptive names in one final class. Most are constant
 * expressions written inline, while six are blank finals filled in by the static block. Callers
 * treat both kinds as read-only numbers, but they differ in how the compiler handles them.
 */
package app.resources2;

public final class DimenRes {
    /**
     * Constant expressions like this one are inlined by javac into each referencing class, so an
     * edited value only takes effect in callers that are recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131099929;
    public static final int compat_button_inset_vertical_material = 2131099930;
    public static final int compat_button_padding_horizontal_material = 2131099931;
    public static final int compat_button_padding_vertical_material = 2131099932;
    public static final int compat_control_corner_material = 2131099933;
    public static final int compat_notification_large_icon_max_height = 2131099934;
    public static final int compat_notification_large_icon_max_width = 2131099935;
    /**
     * This and the next five fields are blank finals with no initializer, so they are not
     * compile-time constants: each read goes through the field and triggers class initialization,
     * and none can be used as a case label or annotation value.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame;
    public static final int item_touch_helper_swipe_escape_max_velocity;
    public static final int item_touch_helper_swipe_escape_velocity;
    /**
     * Values in this run rise by one per line in the listed order, from 2131100609 up to
     * 2131100623 for fifteen names.
     */
    public static final int notification_action_icon_size = 2131100609;
    public static final int notification_action_text_size = 2131100610;
    public static final int notification_big_circle_margin = 2131100611;
    public static final int notification_content_margin_start = 2131100612;
    public static final int notification_large_icon_height = 2131100613;
    public static final int notification_large_icon_width = 2131100614;
    public static final int notification_main_column_padding_top = 2131100615;
    public static final int notification_media_narrow_margin = 2131100616;
    public static final int notification_right_icon_size = 2131100617;
    public static final int notification_right_side_padding_top = 2131100618;
    public static final int notification_small_icon_background_padding = 2131100619;
    public static final int notification_small_icon_size_as_large = 2131100620;
    public static final int notification_subtext_size = 2131100621;
    public static final int notification_top_pad = 2131100622;
    public static final int notification_top_pad_large_text = 2131100623;

    static {
        // Each blank final must be assigned exactly once here; omitting one or assigning it twice
        // is a compile error.
        fastscroll_default_thickness = 2131100099;
        fastscroll_margin = 2131100100;
        fastscroll_minimum_range = 2131100101;
        item_touch_helper_max_drag_scroll_per_frame = 2131100124;
        item_touch_helper_swipe_escape_max_velocity = 2131100125;
        item_touch_helper_swipe_escape_velocity = 2131100126;
    }
}
