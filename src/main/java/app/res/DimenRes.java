/*
 * Copies dimension ids from the generated R into plain int constants so other code can reach them
 * through one class. Each field holds the value of the R.dimen entry with the same name. The
 * values are ids, not sizes, so a pixel size has to be looked up through Resources. Passing one of
 * these ids straight to an API that expects pixels gives a meaningless size.
 */
package app.res;

/**
 * Dimension resource ids, taken from the generated R.
 */
public final class DimenRes {
    public static final int call_rcp_detail_min_map_content = com.lantevik.smartapp.R.dimen.call_rcp_detail_min_map_content;
    public static final int call_search_location_tab_text_size = com.lantevik.smartapp.R.dimen.call_search_location_tab_text_size;
    public static final int call_text_add_card_title_size = com.lantevik.smartapp.R.dimen.call_text_add_card_title_size;
    public static final int card_padding = com.lantevik.smartapp.R.dimen.card_padding;
    public static final int card_page_margin = com.lantevik.smartapp.R.dimen.card_page_margin;
    /**
     * These fields and the next five are ids like every field here. If the matching dimen entry is
     * removed from the resources, R no longer has that field and this class stops compiling.
     */
    public static final int dialog_call_recommend_width = com.lantevik.smartapp.R.dimen.dialog_call_recommend_width;
    public static final int dialog_confirm_call_width = com.lantevik.smartapp.R.dimen.dialog_confirm_call_width;
    public static final int dialog_rcp_phone_width = com.lantevik.smartapp.R.dimen.dialog_rcp_phone_width;
    public static final int dialog_reservation_width = com.lantevik.smartapp.R.dimen.dialog_reservation_width;
    public static final int dialog_set_duration_width = com.lantevik.smartapp.R.dimen.dialog_set_duration_width;
    public static final int dialog_via_query_charge_width = com.lantevik.smartapp.R.dimen.dialog_via_query_charge_width;
    public static final int image_report_corner_radius = com.lantevik.smartapp.R.dimen.image_report_corner_radius;
    public static final int map_circle_stroke_size = com.lantevik.smartapp.R.dimen.map_circle_stroke_size;
    public static final int recycler_item_search_location_header_top_padding = com.lantevik.smartapp.R.dimen.recycler_item_search_location_header_top_padding;
    /**
     * The four spinner_item fields follow the same rule: each one mirrors the R.dimen entry whose
     * name it repeats.
     */
    public static final int spinner_item_bank_height = com.lantevik.smartapp.R.dimen.spinner_item_bank_height;
    public static final int spinner_item_rcp_duration_height = com.lantevik.smartapp.R.dimen.spinner_item_rcp_duration_height;
    public static final int spinner_item_report_type_height = com.lantevik.smartapp.R.dimen.spinner_item_report_type_height;
    public static final int spinner_item_reservation_alarm_height = com.lantevik.smartapp.R.dimen.spinner_item_reservation_alarm_height;
    public static final int spinner_vertical_offset = com.lantevik.smartapp.R.dimen.spinner_vertical_offset;
    /**
     * This holds the id of a resource value. It is not the height measured on the device at run
     * time.
     */
    public static final int status_bar_height = com.lantevik.smartapp.R.dimen.status_bar_height;
    public static final int toolbar_height = com.lantevik.smartapp.R.dimen.toolbar_height;
}
