/*
 * Maps names to fixed int values in one final class, listed in text-sorted name order. Apart from
 * one blank final set in the static block, every field is a constant expression that javac inlines
 * into callers. Walking the list, each value is larger than the one before, so no two names share
 * a value, but the steps between neighbours vary.
 */
package app.resources2;

public final class IdRes {
    /**
     * Constant expression: javac copies this number into referencing classes, so a changed value
     * needs every user recompiled.
     */
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * Thirty-two numbered names from 0 to 31 follow, sorted as text rather than by number, so the
     * values follow that text order too.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    /**
     * Because of text sorting, _2 comes after _19 and gets 2131296287, one above _19's 2131296286,
     * rather than following _1 directly.
     */
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    public static final int accessibility_custom_action_9 = 2131296306;
    /**
     * Neighbouring values are not always consecutive: action_container is 2131296318 and
     * action_divider 2131296320, so code must not derive one field from another by adding an
     * offset.
     */
    public static final int action_container = 2131296318;
    public static final int action_divider = 2131296320;
    public static final int action_image = 2131296321;
    public static final int action_text = 2131296327;
    public static final int actions = 2131296328;
    public static final int async = 2131296350;
    public static final int blocking = 2131296378;
    public static final int chronometer = 2131296596;
    public static final int dialog_button = 2131296656;
    public static final int forever = 2131296745;
    public static final int icon = 2131296844;
    public static final int icon_group = 2131296853;
    public static final int info = 2131296925;
    public static final int italic = 2131296933;
    /**
     * A blank final with no initializer, so it is not a compile-time constant: reads are not
     * inlined, trigger class initialization, and cannot be used as case labels.
     */
    public static final int item_touch_helper_previous_elevation;
    public static final int line1 = 2131296998;
    public static final int line3 = 2131296999;
    public static final int normal = 2131297127;
    public static final int notification_background = 2131297129;
    public static final int notification_main_column = 2131297130;
    public static final int notification_main_column_container = 2131297131;
    public static final int right_icon = 2131297204;
    public static final int right_side = 2131297205;
    /**
     * The tag_ names sit in the same ascending sequence as every other field, between right_side
     * and text.
     */
    public static final int tag_accessibility_actions = 2131297283;
    public static final int tag_accessibility_clickable_spans = 2131297284;
    public static final int tag_accessibility_heading = 2131297285;
    public static final int tag_accessibility_pane_title = 2131297286;
    public static final int tag_screen_reader_focusable = 2131297291;
    public static final int tag_transition_group = 2131297293;
    public static final int tag_unhandled_key_event_manager = 2131297294;
    public static final int tag_unhandled_key_listeners = 2131297295;
    public static final int text = 2131297303;
    public static final int text2 = 2131297304;
    public static final int time = 2131297554;
    public static final int title = 2131297556;

    static {
        // The single assignment of item_touch_helper_previous_elevation, whose value falls between
        // italic and line1 and so keeps the ascending order.
        item_touch_helper_previous_elevation = 2131296935;
    }
}
