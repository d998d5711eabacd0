/*
 * Declares named int constants under one class so other code can refer to each value by name
 * instead of repeating the number.
 */
package app.res;

public final class BooleanResources {
    /**
     * The values rise by exactly one per line in the order written, from the first constant to the
     * last, with no gaps.
     */
    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_config_actionMenuItemAllCaps = 2130968577;
    public static final int enable_system_alarm_service_default = 2130968578;
    public static final int enable_system_foreground_service_default = 2130968579;
    public static final int enable_system_job_service_default = 2130968580;
    public static final int is_mileage_list = 2130968581;
    public static final int is_move_ready_or_history_page = 2130968582;
    public static final int is_support_chat = 2130968583;
    public static final int mdtp_title_all_caps = 2130968584;
    public static final int mtrl_btn_textappearance_all_caps = 2130968585;
    public static final int window_immersive = 2130968586;
    public static final int window_keep_screen = 2130968587;
    public static final int workmanager_test_configuration = 2130968588;
}
