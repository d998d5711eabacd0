/*
 * Maps names to fixed integer string-resource identifiers, so other code can pass a named constant
 * wherever an int resource ID is expected instead of a bare number. The class holds only public
 * static final int fields with literal initializers, with no methods, no mutable state and no
 * initialization order to respect. Each field is a compile-time constant, so its value is copied
 * into the bytecode of every class that reads it, and a changed value reaches a caller only once
 * that caller is recompiled. Each value must equal the identifier the build gives to the matching
 * string resource. The class is final, so it cannot be extended, and instances would carry no
 * state, so fields are read through the class name.
 */
package app.res;

/**
 * The type String res.
 * 응용 프로그램내 스트링 리소스 ID를 상수 멤버변수로 참조할때 사용되는 클래스
 */

@SuppressWarnings("ALL")
public final class StringRes {

    /**
     * app_name, app_ui_type and app_ui_type_1 have the consecutive values 2131820580, 2131820581
     * and 2131820582 and are three separate resources. Every field is a plain int, so the compiler
     * cannot catch one being passed where another was meant.
     */
    public static final int app_name = 2131820580;
    public static final int app_ui_type = 2131820581;
    public static final int app_ui_type_1 = 2131820582;

    /**
     * version_name holds the identifier 2131821142, not any version text, so code that needs the
     * version string has to resolve this ID through the resources first. It is one above
     * twitter_scheme at 2131821141.
     */
    public static final int version_name = 2131821142;

    /**
     * ok (2131821109) follows no (2131821107) and notice (2131821108) in one consecutive run,
     * while word_ok further down is 2131821372. The two OK-like constants name different
     * resources, so replacing one with the other at a call site can change the text shown.
     */
    public static final int ok = 2131821109;
    /**
     * yes (2131821482) and word_yes (2131821481) differ by one yet name distinct resources. A test
     * such as id == StringRes.yes is false for word_yes, so callers must compare against the exact
     * constant they were handed.
     */
    public static final int yes = 2131821482;
    public static final int no = 2131821107;
    /**
     * save (2131821124), word_save (2131821435) and mtrl_picker_save (2131821090) are three
     * different IDs for save-like labels. Which one a screen passes decides which string appears,
     * and none can replace another without that choice changing.
     */
    public static final int save = 2131821124;
    /**
     * notice (2131821108) and word_notice (2131821370) are separate IDs. Editing the text behind
     * one leaves the other as it was, so screens that use different constants can end up showing
     * different wording.
     */
    public static final int notice = 2131821108;
    /**
     * accident_url is 2131820571, the ID of a string resource, not an address; anything that opens
     * the address must first turn this int into its text. It starts a consecutive run with
     * admin_phone_number at 2131820572 and androidx_startup at 2131820573.
     */
    public static final int accident_url = 2131820571;

    /**
     * reservation_day_max holds 2131821121, an identifier, not a number of days. The limit is
     * whatever text the referenced resource contains, so treating this int as the limit itself
     * would give a meaningless figure above two billion.
     */
    public static final int reservation_day_max = 2131821121;
    /**
     * Only the resource ID of the phone number appears here. The digits live in the resource, so
     * changing the number means editing that resource while this value stays the same.
     */
    public static final int admin_phone_number = 2131820572;
    /**
     * assent at 2131820584 sits between appbar_scrolling_view_behavior at 2131820583 and
     * bottom_sheet_behavior at 2131820585. The order in which fields are listed in this class says
     * nothing about how their values relate.
     */
    public static final int assent = 2131820584;
    /**
     * cancel (2131820596), word_do_cancel (2131821271), mtrl_picker_cancel (2131821073) and
     * mdtp_cancel (2131820727) are four distinct IDs for cancel-like labels. A caller picks one,
     * and its text is independent of the other three.
     */
    public static final int cancel = 2131820596;

    /**
     * sign_dash is 2131821126, between search_menu_title at 2131821125 and smart_call_random_code
     * at 2131821127. The dash text it names lives in the resource, so changing the separator means
     * editing that resource, not this number.
     */
    public static final int sign_dash = 2131821126;

    /**
     * file_provider (2131820670) and file_path (2131820669) are adjacent, with the lower value on
     * file_path. Swapping them at a call site still compiles, because both are int, but resolves
     * the other string.
     */
    public static final int file_provider = 2131820670;
    public static final int file_path = 2131820669;
    /**
     * photo_root_dir (2131821116) and photo_report_dir (2131821115) each name their own string
     * resource. How the two strings combine into a directory path is up to the code that reads
     * them; nothing in this class ties one to the other.
     */
    public static final int photo_root_dir = 2131821116;
    public static final int photo_report_dir = 2131821115;

    /**
     * is_recommend names a string resource, 2131820681, not a boolean flag. Any yes-or-no meaning
     * comes only from the text stored in that resource, and the int itself is never zero or one.
     */
    public static final int is_recommend = 2131820681;

    /****************************************************************
     ********************** naver open key **************************
     ****************************************************************/

    public static final int naver_client_id = 2131821102;
    /**
     * The four naver_ fields hold the consecutive IDs 2131821102 to 2131821105: client id, client
     * secret, cloud client id and cloud client secret. The strings those names refer to sit in the
     * resource table; these ints only locate them.
     */
    public static final int naver_client_secret = 2131821103;
    public static final int naver_cloud_client_id = 2131821104;
    public static final int naver_cloud_client_secret = 2131821105;

    /**
     * The rest_ pair at 2131821122 and 2131821123 is separate from the naver_cloud pair at
     * 2131821104 and 2131821105. A caller needing one pair cannot reach it through the other's
     * IDs, so each call must name the pair it means.
     */
    public static final int rest_naver_cloud_client_id = 2131821122;
    public static final int rest_naver_cloud_client_secret = 2131821123;

    /****************************************************************
     ************************** google key **************************
     ****************************************************************/

    public static final int google_key = 2131820676;

    /****************************************************************
     ************************** facebook key ************************
     ****************************************************************/

    public static final int facebook_app_id = 2131820663;
    /**
     * fb_login_protocol_scheme is 2131820667, four above facebook_app_id at 2131820663 and just
     * below fcm_fallback_notification_channel_label at 2131820668. Like the other key entries, it
     * records where a string lives, not the string.
     */
    public static final int fb_login_protocol_scheme = 2131820667;

    /**
     * From com_facebook_device_auth_instructions at 2131820603 to com_facebook_tooltip_default at
     * 2131820625, the values rise by one per field in the order listed. That is 23 fields in 23
     * consecutive IDs, so no two of them coincide.
     */
    public static final int com_facebook_device_auth_instructions = 2131820603;
    public static final int com_facebook_image_download_unknown_error = 2131820604;
    public static final int com_facebook_internet_permission_error_message = 2131820605;
    public static final int com_facebook_internet_permission_error_title = 2131820606;
    public static final int com_facebook_like_button_liked = 2131820607;
    public static final int com_facebook_like_button_not_liked = 2131820608;
    public static final int com_facebook_loading = 2131820609;
    public static final int com_facebook_loginview_cancel_action = 2131820610;
    public static final int com_facebook_loginview_log_in_button = 2131820611;
    public static final int com_facebook_loginview_log_in_button_continue = 2131820612;
    public static final int com_facebook_loginview_log_in_button_long = 2131820613;
    public static final int com_facebook_loginview_log_out_action = 2131820614;
    public static final int com_facebook_loginview_log_out_button = 2131820615;
    public static final int com_facebook_loginview_logged_in_as = 2131820616;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820617;
    public static final int com_facebook_send_button_text = 2131820618;
    public static final int com_facebook_share_button_text = 2131820619;
    public static final int com_facebook_smart_device_instructions = 2131820620;
    public static final int com_facebook_smart_device_instructions_or = 2131820621;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131820622;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820623;
    public static final int com_facebook_smart_login_confirmation_title = 2131820624;
    public static final int com_facebook_tooltip_default = 2131820625;
    /**
     * messenger_send_button_text is 2131821065, far from the com_facebook_ run above. It is not
     * part of that consecutive block, although it is listed with it, and sits one below
     * mtrl_badge_numberless_content_description at 2131821066.
     */
    public static final int messenger_send_button_text = 2131821065;

    /****************************************************************
     ************************** twitter key *************************
     ****************************************************************/

    public static final int twitter_consumer_key = 2131821138;
    /**
     * twitter_consumer_key through twitter_scheme take 2131821138 to 2131821141, and version_name
     * continues the sequence at 2131821142. Each is looked up on its own, so the consumer secret's
     * ID gives no access to the key's ID.
     */
    public static final int twitter_consumer_secret = 2131821139;

    public static final int twitter_host = 2131821140;
    public static final int twitter_scheme = 2131821141;

    /****************************************************************
     ************************** nhn open key ***************************
     ****************************************************************/

    public static final int nhn_api_key = 2131821106;

    /****************************************************************
     ***************************** tmap key ****************************
     ****************************************************************/

    public static final int tmap_api_key = 2131821133;

    /****************************************************************
     **************************** kakao key ***************************
     ****************************************************************/

    public static final int kakao_app_key = 2131820685;
    /**
     * The kakao entries run kakao_app_key 2131820685, kakao_rest_key 2131820686, kakao_scheme
     * 2131820687 and kakaolink_host 2131820688. The listed order puts host before scheme, but the
     * values do not follow the listing.
     */
    public static final int kakao_rest_key = 2131820686;
    public static final int kakaolink_host = 2131820688;
    /**
     * com_kakao_talk_chooser_text is 2131820626, one above com_facebook_tooltip_default at
     * 2131820625 and one below common_google_play_services_enable_button at 2131820627. Its value
     * places it nowhere near the other kakao IDs at 2131820685 to 2131820688.
     */
    public static final int com_kakao_talk_chooser_text = 2131820626;
    public static final int kakao_scheme = 2131820687;
    /**
     * chip_text is listed among the kakao entries, but its ID, 2131820600, sits between
     * character_counter_pattern at 2131820599 and clear_text_end_icon_content_description at
     * 2131820601.
     */
    public static final int chip_text = 2131820600;

    /**
     * androidx_startup at 2131820573 falls between admin_phone_number at 2131820572 and
     * app_message_fail_connect_server at 2131820574. Like every other field here, it is an int
     * resource ID, so its text is read through the resources.
     */
    public static final int androidx_startup = 2131820573;

    /****************************************************************
     *************************** message pack ***********************
     ****************************************************************/


    public static final int database_name = 2131820654;
    /**
     * The six app_message_ fields use 2131820574 to 2131820579, but not in the listed order:
     * null_service is 2131820578, fail_initialize 2131820575 and success_login 2131820579.
     * Reordering these declarations changes nothing, because each value is a fixed literal.
     */
    public static final int app_message_null_service = 2131820578;
    public static final int app_message_fail_initialize = 2131820575;
    public static final int app_message_fail_connect_server = 2131820574;
    public static final int app_message_success_login = 2131820579;
    public static final int app_message_fail_login = 2131820576;
    public static final int app_message_null_phone_number = 2131820577;

    /**
     * test_string (2131821131) sits between test_phone_number (2131821130) and
     * test_virtual_phone_number (2131821132), so the three test_ entries take three consecutive
     * IDs.
     */
    public static final int test_string = 2131821131;

    /**
     * message_empty_search and message_empty_search_result are 2131820858 and 2131820859. They are
     * neighbours but distinct, so a screen that wants the result-specific text must pass the
     * second constant.
     */
    public static final int message_empty_search = 2131820858;
    public static final int message_empty_search_result = 2131820859;

    /**
     * message_input_search_location_tooltip (2131820944) and message_input_dest_location_tooltip
     * (2131820933) are eleven apart. Similar names do not imply neighbouring IDs, so each tooltip
     * must be looked up through its own constant.
     */
    public static final int message_input_search_location_tooltip = 2131820944;
    public static final int message_input_dest_location_tooltip = 2131820933;
    public static final int message_search_location = 2131820994;
    public static final int message_copy = 2131820828;
    public static final int message_agree_private_information = 2131820774;
    /**
     * message_add_participate_in_event (2131820768) and message_already_participate_in_event
     * (2131820779) are different resources. A screen that shows one after an event action must
     * choose it explicitly, since nothing here links the two.
     */
    public static final int message_add_participate_in_event = 2131820768;

    /**
     * word_bookmark (2131821181) is separate from word_add_bookmark (2131821148) and from
     * message_delete_bookmark_location (2131820832). Three bookmark-related texts are reached
     * through three unrelated IDs.
     */
    public static final int word_bookmark = 2131821181;

    /**
     * test_phone_number holds the resource ID 2131821130; the phone number text is kept only in
     * the resource the ID names.
     */
    public static final int test_phone_number = 2131821130;
    public static final int test_virtual_phone_number = 2131821132;


    /****************************************************************
     *************************** word pack **************************
     ****************************************************************/

    public static final int word_notice = 2131821370;

    /**
     * word_install_app (2131821336) and message_dlg_app_install (2131820843) are independent IDs,
     * so changing one installation text does not affect the other.
     */
    public static final int word_install_app = 2131821336;

    public static final int word_home = 2131821328;

    /**
     * word_daily and word_daily_message are adjacent at 2131821251 and 2131821252, two separate
     * resources that differ only in their last name part.
     */
    public static final int word_daily = 2131821251;

    /**
     * word_menu (2131821353) and word_message (2131821354) are consecutive despite unrelated
     * meanings, so a value one off from the intended ID still resolves to a valid but wrong string
     * rather than failing.
     */
    public static final int word_message = 2131821354;

    public static final int word_call_rcp_list = 2131821187;

    public static final int word_car_info = 2131821197;

    public static final int word_card_payment_charge = 2131821208;

    /**
     * word_member_withdrawal_title is 2131821352 and word_member_withdrawal is 2131821351, while
     * message_member_withdrawal is 2131820957. A title and body that look related are reached
     * through three separate IDs.
     */
    public static final int word_member_withdrawal_title = 2131821352;

    public static final int word_payment = 2131821382;

    public static final int word_menu = 2131821353;

    public static final int word_user_setting = 2131821475;

    public static final int word_service_setting = 2131821447;

    /**
     * word_notice_02 is 2131821371, directly after word_notice at 2131821370. The suffix marks a
     * second resource, not a variant of the first, so both can be used on the same screen.
     */
    public static final int word_notice_02 = 2131821371;

    public static final int word_setting = 2131821448;

    public static final int word_version = 2131821476;

    /**
     * The five word_permission_ fields take 2131821383 to 2131821387: call_phone, contact,
     * location, notice and phone_state in that numeric order, which differs from their listed
     * order.
     */
    public static final int word_permission_location = 2131821385;

    public static final int word_permission_contact = 2131821384;

    public static final int word_permission_call_phone = 2131821383;

    public static final int word_permission_phone_state = 2131821387;

    public static final int word_permission_notice = 2131821386;

    /**
     * word_explain_permission_ fields take 2131821302 to 2131821305 for call_phone, contact,
     * location and phone_state. Pairing a permission name with its explanation means picking
     * matching suffixes, since the two groups sit about eighty IDs apart.
     */
    public static final int word_explain_permission_location = 2131821304;

    public static final int word_explain_permission_contact = 2131821303;

    public static final int word_explain_permission_call_phone = 2131821302;

    public static final int word_explain_permission_phone_state = 2131821305;

    /**
     * word_version_info (2131821477) follows word_version (2131821476), and both are separate from
     * version_name (2131821142). Three version-related constants resolve to three separate
     * strings.
     */
    public static final int word_version_info = 2131821477;

    /**
     * word_complete_add_application, word_complete_application, word_complete_edit and
     * word_complete_save form the run 2131821231 to 2131821234. Each completion text can be
     * changed without touching the others.
     */
    public static final int word_complete_add_application = 2131821231;

    public static final int word_complete_application = 2131821232;

    public static final int word_refresh = 2131821416;

    public static final int word_manage_card = 2131821349;

    public static final int word_card_info = 2131821203;

    public static final int word_order_taxi = 2131821378;

    public static final int word_order_premium = 2131821377;

    public static final int word_card_payment = 2131821207;

    public static final int word_cash_payment = 2131821214;

    /**
     * word_point_unit is 2131821390, an identifier, not an amount. The unit label is text in the
     * resource, and this int does not take part in any point arithmetic.
     */
    public static final int word_point_unit = 2131821390;

    public static final int word_corporation_name = 2131821240;

    /**
     * The search-example entries run word_search_example 2131821439, word_search_example_desc
     * 2131821440, then desc_key_01 to desc_key_04 at 2131821441 to 2131821444. The key entries are
     * declared apart, further down, but their values are consecutive.
     */
    public static final int word_search_example_desc_key_01 = 2131821441;

    /**
     * The six word_do_choice_ fields occupy 2131821274 to 2131821279: bookmark, dest, home,
     * recent, start and via. Numerically, home is third (2131821276), though it is listed first.
     */
    public static final int word_do_choice_home_location = 2131821276;

    public static final int word_do_choice_start_location = 2131821278;

    public static final int word_do_choice_dest_location = 2131821275;

    public static final int word_do_choice_bookmark_location = 2131821274;

    public static final int word_do_choice_recent_location = 2131821277;

    public static final int word_do_choice_via_location = 2131821279;

    public static final int word_recommend = 2131821402;

    public static final int word_cancel_rcp = 2131821194;

    public static final int word_cancel_accident = 2131821193;

    public static final int word_report_accident = 2131821421;

    /**
     * The call-rcp history warnings come in base and _key pairs: 03 is 2131820793 with key
     * 2131820794, and 04 is 2131820795 with key 2131820796. Each pair is two separate resources,
     * so a caller needing both must resolve both IDs.
     */
    public static final int message_call_rcp_history_warn_03 = 2131820793;

    public static final int message_call_rcp_history_warn_03_key = 2131820794;

    public static final int message_call_rcp_history_warn_04 = 2131820795;

    public static final int message_call_rcp_history_warn_04_key = 2131820796;

    /**
     * word_auto (2131821176), word_auto_1 (2131821177) and word_auto_desc (2131821178) are
     * consecutive. The _1 suffix names a distinct resource, so swapping it for word_auto changes
     * the text shown.
     */
    public static final int word_auto_desc = 2131821178;

    public static final int word_auto_1 = 2131821177;

    public static final int word_auto = 2131821176;

    /**
     * word_male_rider (2131821348) and word_female_rider (2131821309) are 39 apart. A choice
     * between them has to map each option to its own constant; neither can be derived from the
     * other.
     */
    public static final int word_male_rider = 2131821348;

    public static final int word_female_rider = 2131821309;

    public static final int word_cash_receipt_evidence = 2131821218;

    /**
     * The word_recommend family fills 2131821402 to 2131821415 with fourteen fields, among them
     * facebook 2131821405, friend 2131821409, sms 2131821414 and twitter 2131821415. The
     * channel-specific labels are separate resources.
     */
    public static final int word_recommend_friend = 2131821409;

    public static final int word_recommend_sms = 2131821414;

    public static final int word_recommend_facebook = 2131821405;

    public static final int word_recommend_twitter = 2131821415;

    /**
     * The word_list_name_ headings run date 2131821339, division 2131821340, list 2131821341 and
     * remain_mileage 2131821342. This is a consecutive run, although the declarations list
     * division first.
     */
    public static final int word_list_name_division = 2131821340;

    public static final int word_list_name_date = 2131821339;

    public static final int word_list_name_remain_mileage = 2131821342;

    public static final int word_list_name_list = 2131821341;

    public static final int word_event = 2131821300;

    public static final int word_mileage = 2131821355;

    public static final int word_withdraw_mileage = 2131821480;

    public static final int word_request_withdraw = 2131821425;

    /**
     * word_auth_number (2131821174) is distinct from word_send_auth_number (2131821446),
     * word_resend_auth_number (2131821427) and message_input_auth_number (2131820926). Each step
     * of an authentication flow gets text from its own resource.
     */
    public static final int word_auth_number = 2131821174;

    public static final int word_apply_withdraw_mileage = 2131821173;

    public static final int word_able_withdraw_mileage = 2131821143;

    /**
     * word_mileage_balance_desc (2131821357) and word_mileage_balance_desc_key (2131821358) are a
     * base-and-key pair. Both must be resolved separately if a caller uses the two together.
     */
    public static final int word_mileage_balance_desc = 2131821357;

    public static final int word_mileage_balance_desc_key = 2131821358;

    public static final int word_modify_account_info = 2131821362;

    public static final int word_show_history = 2131821451;

    public static final int word_excess_auth_time = 2131821301;

    public static final int word_delete = 2131821257;

    public static final int word_slash_report_accident = 2131821452;

    public static final int word_etc_request_need = 2131821298;

    /**
     * message_call_request_ forms the run 2131820807 to 2131820813: 01, 02, 03, then 1_01 through
     * 1_04. Only 03 and 1_04 are declared here; the rest are declared further down, with the same
     * sequence of values.
     */
    public static final int message_call_request_03 = 2131820809;

    /**
     * message_set_rcp_reservation_1 (2131821015) is one above message_set_rcp_reservation
     * (2131821014). The _1 suffix is a second resource, and message_set_input_reservation at
     * 2131821013 sits just before both.
     */
    public static final int message_set_rcp_reservation_1 = 2131821015;

    public static final int message_call_request_1_04 = 2131820813;

    public static final int word_yes = 2131821481;

    public static final int word_no_select = 2131821368;

    public static final int word_cancel_reservation = 2131821195;

    public static final int word_dest_history = 2131821262;

    public static final int word_home_history = 2131821329;

    /**
     * The mileage-use texts run word_unuse_mileage_desc 2131821466 through
     * word_use_mileage_desc_width_min 2131821473, with word_use_mileage at 2131821470 and
     * word_use_mileage_desc at 2131821472. Desc and unuse desc are different resources.
     */
    public static final int word_use_mileage = 2131821470;

    public static final int word_use_mileage_desc = 2131821472;

    public static final int word_unuse_mileage_desc = 2131821466;

    public static final int word_card_email = 2131821201;

    public static final int word_card_expire_date = 2131821202;

    public static final int word_card_receipt = 2131821210;

    /**
     * word_request_card_receipt (2131821423) and word_card_receipt (2131821210) are separate, so
     * the request label and the receipt label are edited independently.
     */
    public static final int word_request_card_receipt = 2131821423;

    public static final int word_hint_issue_number_phone_number = 2131821326;

    /**
     * word_colon_with_dest_dong is 2131821230. Any colon or punctuation the name refers to is part
     * of the resource text; this int carries no formatting.
     */
    public static final int word_colon_with_dest_dong = 2131821230;

    public static final int word_agree_terms = 2131821161;

    /**
     * word_consign and word_consign_desc are 2131821237 and 2131821238, and word_stick and
     * word_stick_desc are 2131821454 and 2131821455. Each label sits one below its description.
     */
    public static final int word_consign = 2131821237;

    public static final int word_consign_desc = 2131821238;

    public static final int word_stick = 2131821454;

    public static final int word_stick_desc = 2131821455;

    /**
     * word_fast_fee_desc (2131821307) directly follows word_fast_fee (2131821306), while
     * word_recommend_fee_desc at 2131821408 belongs to the word_recommend run, so similar desc
     * names do not mean nearby IDs.
     */
    public static final int word_fast_fee_desc = 2131821307;

    public static final int word_recommend_fee_desc = 2131821408;

    public static final int word_register_recommend = 2131821418;

    public static final int word_recommend_date = 2131821404;

    /**
     * message_explain_register_recommend and its _key partner are 2131820873 and 2131820874,
     * another base-and-key pair resolved separately.
     */
    public static final int message_explain_register_recommend = 2131820873;

    public static final int message_explain_register_recommend_key = 2131820874;

    public static final int word_finish = 2131821311;

    public static final int word_cancel_via_query = 2131821196;

    public static final int word_do_call_rcp = 2131821270;

    public static final int word_customer_phone = 2131821249;

    public static final int word_customer_phone_explain = 2131821250;

    public static final int word_delete_card = 2131821258;

    public static final int word_manage_register_card = 2131821350;

    public static final int word_camera = 2131821192;

    public static final int word_album = 2131821170;

    public static final int word_push_alarm = 2131821391;

    public static final int word_restart = 2131821429;

    public static final int word_pay_type = 2131821380;

    public static final int word_denied_permission = 2131821259;

    public static final int word_need_of_permission = 2131821367;

    public static final int word_do_add_rcp = 2131821269;

    public static final int word_direct_rcp = 2131821265;

    public static final int word_multiple_rcp = 2131821365;

    public static final int word_add_rcp = 2131821158;

    /**
     * The rcp_by labels occupy 2131821393 to 2131821398: by_app, by_app_02, by_app_call,
     * by_call_02, by_call_03 and by_general. The _02 and _03 suffixes name independent resources.
     */
    public static final int word_rcp_by_general = 2131821398;

    public static final int word_rcp_by_app = 2131821393;

    public static final int word_rcp_by_app_call = 2131821395;

    public static final int word_via_colon = 2131821478;

    public static final int message_welcome_customer = 2131821061;

    /**
     * message_recommend_key01 to key04 hold the consecutive IDs 2131820981 to 2131820984. The
     * digits end the names, not the values, so adding a key05 resource does not mean its ID is
     * 2131820985, which is already message_release_user.
     */
    public static final int message_recommend_key01 = 2131820981;

    public static final int message_recommend_key02 = 2131820982;

    public static final int message_recommend_key03 = 2131820983;

    public static final int message_recommend_key04 = 2131820984;

    /**
     * word_format_change_company_no_name (2131821313) is one above word_format_change_company
     * (2131821312). The two format strings are distinct resources, and any placeholders in them
     * are defined only in the resource text.
     */
    public static final int word_format_change_company_no_name = 2131821313;

    public static final int word_input_phone_number = 2131821332;

    public static final int word_bank = 2131821179;

    public static final int word_account_number = 2131821145;

    public static final int word_account_owner_name = 2131821147;

    public static final int word_bank_name = 2131821180;

    public static final int word_input_number = 2131821331;

    /**
     * word_location_type_dest, start and via take 2131821344, 2131821345 and 2131821346. The three
     * location kinds map to three consecutive but independent IDs.
     */
    public static final int word_location_type_via = 2131821346;

    /**
     * word_use_mileage_desc_width_min is 2131821473, a string resource ID, not a width. Any
     * minimum width implied by the name comes from the resource text, not from this number.
     */
    public static final int word_use_mileage_desc_width_min = 2131821473;

    public static final int word_rcp_by_app_02 = 2131821394;

    public static final int word_rcp_by_call_02 = 2131821396;

    public static final int word_rcp_by_call_03 = 2131821397;

    public static final int word_wait_save = 2131821479;

    public static final int word_do_register = 2131821291;

    /**
     * word_issue_key holds 2131821337, a resource ID; no key value of any sort is stored in this
     * class.
     */
    public static final int word_issue_key = 2131821337;

    public static final int word_recommend_list = 2131821411;

    public static final int word_recommend_point = 2131821413;

    public static final int word_recommend_fee = 2131821406;

    public static final int word_use_able_mileage_colon = 2131821468;

    /**
     * word_car_transmission_type (2131821199) follows word_car_model (2131821198), which follows
     * word_car_info (2131821197), so the three car labels are consecutive.
     */
    public static final int word_car_transmission_type = 2131821199;

    /**
     * word_crop_free (2131821247) ends the crop run that starts at word_crop 2131821243, with
     * word_crop_1_1, word_crop_3_2 and word_crop_5_4 at 2131821244 to 2131821246. The ratios in
     * the names are not encoded in the values.
     */
    public static final int word_crop_free = 2131821247;

    public static final int word_take_photo = 2131821461;

    public static final int word_select_gallery = 2131821445;

    public static final int word_question_mark = 2131821392;

    public static final int word_add_photo = 2131821157;

    /**
     * word_chat_center (2131821225), word_chat_center_02 (2131821226) and word_chat_enter_center
     * (2131821227) are consecutive, separate resources.
     */
    public static final int word_chat_center = 2131821225;

    public static final int word_do_not_show = 2131821281;

    public static final int word_later = 2131821338;

    public static final int word_update = 2131821467;

    public static final int word_chat_center_02 = 2131821226;

    public static final int word_chat_enter_center = 2131821227;

    /**
     * word_current_location (2131821248), word_short_current_location (2131821449) and
     * word_my_current_location (2131821366) are three unrelated IDs, so a short form is a separate
     * string, not a trimmed version of the long one.
     */
    public static final int word_current_location = 2131821248;

    public static final int word_short_current_location = 2131821449;

    public static final int word_move = 2131821364;

    public static final int word_retry = 2131821430;

    public static final int word_order_daily_reserve = 2131821376;

    public static final int word_application = 2131821171;

    public static final int word_do_order = 2131821282;

    public static final int word_order_consign = 2131821375;

    /**
     * word_distance (2131821267) and word_distance_colon (2131821268) differ by one. The colon
     * form is its own resource, so changing the distance wording means editing both.
     */
    public static final int word_distance = 2131821267;

    public static final int word_distance_colon = 2131821268;

    public static final int word_ok = 2131821372;

    public static final int word_fee = 2131821308;

    public static final int word_sum_charge = 2131821456;

    public static final int word_email = 2131821296;

    public static final int word_change = 2131821220;

    /**
     * word_rider_insurance (2131821432) and word_rider_no_insurance (2131821433) sit between
     * word_rider (2131821431) and word_rider_sex_type (2131821434).
     */
    public static final int word_rider_insurance = 2131821432;

    public static final int word_rider_no_insurance = 2131821433;

    public static final int word_format_change_company = 2131821312;

    public static final int word_total_charge = 2131821464;

    public static final int word_search_example = 2131821439;

    public static final int word_call_phone_manger = 2131821186;

    /**
     * word_call_reservation, word_call_reservation_alarm and word_call_reservation_alarm_hour are
     * 2131821188 to 2131821190, while word_reservation is 2131821428. Any hour figure in the alarm
     * text lives in the resource, not here.
     */
    public static final int word_call_reservation = 2131821188;

    public static final int word_call_reservation_alarm = 2131821189;

    public static final int word_reservation = 2131821428;

    public static final int word_call_reservation_alarm_hour = 2131821190;

    public static final int word_card_register = 2131821211;

    public static final int word_cash_receipt = 2131821216;

    public static final int word_apply_event = 2131821172;

    public static final int word_connect_center = 2131821236;

    public static final int word_title_agreement_phone = 2131821462;

    public static final int word_location_type_start = 2131821345;

    public static final int word_location_type_dest = 2131821344;

    public static final int word_modify_on = 2131821363;

    public static final int word_call_phone = 2131821185;

    public static final int word_call_car_type = 2131821182;

    public static final int word_do_change = 2131821272;

    /**
     * The fee labels word_fast_fee 2131821306, word_default_fee 2131821255, word_default_fee_1
     * 2131821256 and word_recommend_fee_1 2131821407 are independent IDs. No fee amount is held in
     * any of them.
     */
    public static final int word_fast_fee = 2131821306;

    public static final int word_default_fee = 2131821255;

    public static final int word_default_fee_1 = 2131821256;

    public static final int word_recommend_fee_1 = 2131821407;

    /**
     * word_save_to_etc and word_save_to_use are 2131821437 and 2131821438, and
     * word_deduction_to_etc and word_deduction_to_use are 2131821253 and 2131821254. In each pair,
     * etc sits below use.
     */
    public static final int word_save_to_use = 2131821438;

    public static final int word_save_to_etc = 2131821437;

    public static final int word_deduction_to_use = 2131821254;

    public static final int word_deduction_to_etc = 2131821253;

    public static final int word_change_cash = 2131821221;

    public static final int word_cash = 2131821213;

    public static final int word_my_current_location = 2131821366;

    public static final int word_rcp_history = 2131821399;

    public static final int word_start_colon = 2131821453;

    public static final int word_dest_enter_history = 2131821261;

    public static final int word_dest_colon = 2131821260;

    public static final int word_phone_number = 2131821389;

    /**
     * word_add_charge (2131821149), word_add_charge_desc (2131821150), word_add_fee_for_delay
     * (2131821155) and word_add_fee_for_delay_desc (2131821156) all fall in the add run from
     * 2131821148 to 2131821160.
     */
    public static final int word_add_charge_desc = 2131821150;

    public static final int word_add_charge = 2131821149;

    public static final int word_add_fee_for_delay = 2131821155;

    public static final int word_add_fee_for_delay_desc = 2131821156;

    public static final int word_car_model = 2131821198;

    public static final int word_do_charge_accept_rcp = 2131821273;

    public static final int word_direct_input_text = 2131821264;

    public static final int word_find_destination = 2131821310;

    /**
     * The cash-receipt labels run word_cash_receipt 2131821216, deduction 2131821217, evidence
     * 2131821218 and type 2131821219, four consecutive resources declared in different places.
     */
    public static final int word_cash_receipt_type = 2131821219;

    public static final int word_cash_receipt_deduction = 2131821217;

    public static final int message_leave_card_payment = 2131820956;

    public static final int word_auth_phone = 2131821175;

    /**
     * word_add_extra_charge_detail_history (2131821152) is numerically below
     * word_add_extra_charge_detail_order (2131821153) and order_1 (2131821154), though the order
     * entry is declared first.
     */
    public static final int word_add_extra_charge_detail_order = 2131821153;

    public static final int word_add_extra_charge_detail_history = 2131821152;

    public static final int word_add_extra_charge_detail_order_1 = 2131821154;

    /**
     * message_warn_add_card and its key_01 and key_02 entries are 2131821044, 2131821045 and
     * 2131821046. Key entries follow their base by one and two.
     */
    public static final int message_warn_add_card = 2131821044;

    public static final int message_warn_add_card_key_01 = 2131821045;

    public static final int message_warn_add_card_key_02 = 2131821046;

    /**
     * message_warn_register_car_info and its two keys take 2131821058 to 2131821060, ending the
     * message_warn_ run that starts at message_warn_account_info 2131821043.
     */
    public static final int message_warn_register_car_info = 2131821058;

    public static final int message_warn_register_car_info_key_01 = 2131821059;

    public static final int message_warn_register_car_info_key_02 = 2131821060;

    /**
     * The withdraw-step warnings run step_01 2131821047, step_02 2131821048 and step_02's keys at
     * 2131821049 and 2131821050. Only step_02 has key entries in this class.
     */
    public static final int message_warn_auth_withdraw_step_01 = 2131821047;

    public static final int message_warn_auth_withdraw_step_02 = 2131821048;

    public static final int message_warn_auth_withdraw_step_02_key_01 = 2131821049;

    public static final int message_warn_auth_withdraw_step_02_key_02 = 2131821050;

    public static final int message_warn_input_report_image = 2131821055;

    public static final int word_complete_save = 2131821234;

    public static final int message_warn_cancel_rcp = 2131821052;

    public static final int word_not_corporation_user = 2131821369;

    public static final int message_warn_corporation_customer = 2131821054;

    public static final int message_delete_bookmark_location = 2131820832;

    public static final int word_modify = 2131821361;

    public static final int message_warn_card_up_customer = 2131821053;

    public static final int message_input_report_content = 2131820941;

    public static final int word_input_report_image_example = 2131821333;

    /**
     * The agreement labels occupy 2131821162 to 2131821169: location, location_need, need,
     * private, private_need, service, service_1 and service_need. word_agreement_need at
     * 2131821164 is declared far below, yet fits in the run.
     */
    public static final int word_agreement_location = 2131821162;

    public static final int word_agreement_location_need = 2131821163;

    public static final int word_agreement_service_need = 2131821169;

    public static final int word_agreement_service = 2131821167;

    public static final int word_agreement_private = 2131821165;

    public static final int word_agreement_private_need = 2131821166;

    public static final int word_use_agree_term = 2131821469;

    public static final int word_copy_url = 2131821239;

    public static final int word_resend_auth_number = 2131821427;

    /**
     * word_card_plus_cash_payment (2131821209) and word_cash_plus_card_payment (2131821215) are
     * distinct resources, so the two orderings of the same payment mix can carry different
     * wording.
     */
    public static final int word_card_plus_cash_payment = 2131821209;

    public static final int word_cash_plus_card_payment = 2131821215;

    public static final int message_already_request_issue_cash_receipt = 2131820781;

    /**
     * word_short_go_on (2131821450) is unrelated in value to word_go_on (2131821321) and
     * word_go_on_not_agree (2131821322). Like the other short forms, it is a separate string.
     */
    public static final int word_short_go_on = 2131821450;

    public static final int word_go_on = 2131821321;

    public static final int word_go_on_not_agree = 2131821322;

    public static final int word_only_card_payment = 2131821373;

    public static final int word_only_cash_payment = 2131821374;

    public static final int word_do_payment = 2131821283;

    public static final int word_card_nickname = 2131821205;

    public static final int word_card_number = 2131821206;

    public static final int word_add_bookmark = 2131821148;

    /**
     * word_card_nick_name_length is 2131821204, a resource ID, not a length limit. Any character
     * count for nicknames comes from the resource text. It sits just below word_card_nickname at
     * 2131821205.
     */
    public static final int word_card_nick_name_length = 2131821204;

    public static final int word_input_test_phone_number = 2131821335;

    public static final int word_member_withdrawal = 2131821351;

    /**
     * word_add_via (2131821159) and word_add_via_new (2131821160) are adjacent, and
     * item_word_add_via at 2131820683 is a third, independent ID for similar text.
     */
    public static final int word_add_via = 2131821159;

    public static final int word_add_via_new = 2131821160;

    public static final int word_add_destination = 2131821151;

    public static final int word_search_example_desc_key_02 = 2131821442;

    public static final int word_search_example_desc_key_03 = 2131821443;

    public static final int word_search_example_desc_key_04 = 2131821444;

    public static final int word_card_tax = 2131821212;

    public static final int word_do_rcp = 2131821286;

    /**
     * The mtrl_picker_ fields cover 2131821070 to 2131821100 with 31 declarations and 31
     * consecutive values. mtrl_timepicker_confirm follows at 2131821101 and naver_client_id at
     * 2131821102.
     */
    public static final int mtrl_picker_announce_current_selection = 2131821072;

    public static final int mtrl_picker_invalid_format = 2131821079;

    public static final int mtrl_picker_invalid_format_example = 2131821080;

    public static final int mtrl_picker_invalid_format_use = 2131821081;

    public static final int mtrl_picker_invalid_range = 2131821082;

    public static final int mtrl_picker_out_of_range = 2131821084;

    public static final int mtrl_picker_date_header_title = 2131821076;

    public static final int mtrl_picker_date_header_selected = 2131821075;

    public static final int mtrl_picker_date_header_unselected = 2131821077;

    public static final int mtrl_picker_day_of_week_column_header = 2131821078;

    public static final int mtrl_picker_navigate_to_year_description = 2131821083;

    public static final int mtrl_picker_a11y_next_month = 2131821070;

    public static final int mtrl_picker_a11y_prev_month = 2131821071;

    public static final int mtrl_picker_range_header_title = 2131821088;

    public static final int mtrl_picker_range_header_selected = 2131821087;

    public static final int mtrl_picker_range_header_unselected = 2131821089;

    public static final int mtrl_picker_range_header_only_start_selected = 2131821086;

    public static final int mtrl_picker_range_header_only_end_selected = 2131821085;

    public static final int mtrl_picker_text_input_date_hint = 2131821091;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821093;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821092;

    public static final int mtrl_picker_text_input_day_abbr = 2131821094;

    public static final int mtrl_picker_text_input_month_abbr = 2131821095;

    public static final int mtrl_picker_text_input_year_abbr = 2131821096;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821097;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821099;

    public static final int mtrl_picker_toggle_to_day_selection = 2131821098;

    public static final int mtrl_picker_toggle_to_year_selection = 2131821100;

    public static final int mtrl_picker_cancel = 2131821073;

    public static final int mtrl_picker_confirm = 2131821074;

    public static final int mtrl_picker_save = 2131821090;

    /**
     * fab_transformation_scrim_behavior and fab_transformation_sheet_behavior are 2131820661 and
     * 2131820662. Like hide_bottom_view_on_scroll_behavior at 2131820679, they refer to string
     * resources, so whatever they name is read as text.
     */
    public static final int fab_transformation_scrim_behavior = 2131820661;

    public static final int fab_transformation_sheet_behavior = 2131820662;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820679;

    public static final int hello_blank_fragment = 2131820678;

    /**
     * The fifteen common_google_play_services_ fields run from enable_button 2131820627 to
     * wear_update_text 2131820641. common_open_on_phone, common_signin_button_text and its long
     * form continue at 2131820642 to 2131820644.
     */
    public static final int common_google_play_services_unknown_issue = 2131820635;

    public static final int common_google_play_services_unsupported_text = 2131820636;

    public static final int common_google_play_services_update_text = 2131820638;

    public static final int common_google_play_services_enable_text = 2131820628;

    public static final int common_google_play_services_enable_button = 2131820627;

    public static final int common_google_play_services_enable_title = 2131820629;

    public static final int common_google_play_services_install_text = 2131820631;

    public static final int common_google_play_services_install_button = 2131820630;

    public static final int common_google_play_services_install_title = 2131820632;

    public static final int common_google_play_services_notification_ticker = 2131820634;

    public static final int common_google_play_services_notification_channel_name = 2131820633;

    public static final int common_open_on_phone = 2131820642;

    public static final int common_signin_button_text = 2131820643;

    public static final int common_signin_button_text_long = 2131820644;

    public static final int common_google_play_services_wear_update_text = 2131820641;

    public static final int common_google_play_services_updating_text = 2131820640;

    public static final int common_google_play_services_update_title = 2131820639;

    public static final int common_google_play_services_update_button = 2131820637;

    /**
     * default_notification_channel_id is the resource ID 2131820656, not the channel id. The
     * channel id is the text that resource holds, and description and name sit on either side at
     * 2131820655 and 2131820657.
     */
    public static final int default_notification_channel_id = 2131820656;

    public static final int default_notification_channel_name = 2131820657;

    public static final int default_notification_channel_description = 2131820655;

    public static final int fcm_fallback_notification_channel_label = 2131820668;

    public static final int item_view_role_description = 2131820682;

    /**
     * password_toggle_content_description and the four path_password_ entries fill 2131821110 to
     * 2131821114, directly after ok at 2131821109.
     */
    public static final int password_toggle_content_description = 2131821110;

    public static final int path_password_eye = 2131821111;

    public static final int path_password_eye_mask_strike_through = 2131821112;

    public static final int path_password_eye_mask_visible = 2131821113;

    public static final int path_password_strike_through = 2131821114;

    /**
     * The character_counter_ IDs are content_description 2131820597,
     * overflowed_content_description 2131820598 and pattern 2131820599, consecutive despite the
     * overflowed entry being declared first.
     */
    public static final int character_counter_overflowed_content_description = 2131820598;

    public static final int character_counter_content_description = 2131820597;

    public static final int character_counter_pattern = 2131820599;

    /**
     * The ten abc_menu_ shortcut labels and abc_prepend_shortcut_label take 2131820552 to
     * 2131820561, one ID per label.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820552;

    public static final int abc_menu_meta_shortcut_label = 2131820557;

    public static final int abc_menu_ctrl_shortcut_label = 2131820553;

    public static final int abc_menu_delete_shortcut_label = 2131820554;

    public static final int abc_menu_enter_shortcut_label = 2131820555;

    public static final int abc_menu_function_shortcut_label = 2131820556;

    public static final int abc_menu_shift_shortcut_label = 2131820558;

    public static final int abc_menu_space_shortcut_label = 2131820559;

    public static final int abc_menu_sym_shortcut_label = 2131820560;

    public static final int abc_prepend_shortcut_label = 2131820561;

    /**
     * The abc_searchview_description_ entries run clear 2131820563, query 2131820564, search
     * 2131820565, submit 2131820566 and voice 2131820567, right after abc_search_hint at
     * 2131820562.
     */
    public static final int abc_searchview_description_search = 2131820565;

    public static final int abc_shareactionprovider_share_with_application = 2131820569;

    public static final int abc_shareactionprovider_share_with = 2131820568;

    public static final int abc_search_hint = 2131820562;

    public static final int abc_action_menu_overflow_description = 2131820546;

    public static final int abc_action_bar_home_description = 2131820544;

    public static final int abc_action_bar_up_description = 2131820545;

    public static final int abc_action_mode_done = 2131820547;

    public static final int abc_capital_off = 2131820550;

    public static final int abc_capital_on = 2131820551;

    public static final int abc_toolbar_collapse_description = 2131820570;

    public static final int abc_searchview_description_query = 2131820564;

    public static final int abc_searchview_description_clear = 2131820563;

    public static final int abc_searchview_description_submit = 2131820566;

    public static final int abc_searchview_description_voice = 2131820567;

    public static final int abc_activitychooserview_choose_application = 2131820549;

    public static final int abc_activity_chooser_view_see_all = 2131820548;

    /**
     * status_bar_notification_info_overflow is 2131821129, one below test_phone_number at
     * 2131821130. Any overflow text or count format lives in the resource.
     */
    public static final int status_bar_notification_info_overflow = 2131821129;

    public static final int bottomsheet_action_expand_halfway = 2131820586;

    public static final int bottom_sheet_behavior = 2131820585;

    public static final int appbar_scrolling_view_behavior = 2131820583;

    public static final int search_menu_title = 2131821125;

    /**
     * The badge and chip descriptions cover 2131821066 to 2131821069. The suffix entry is the
     * highest of the four, though it is declared first.
     */
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821069;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131821068;

    public static final int mtrl_badge_numberless_content_description = 2131821066;

    public static final int mtrl_chip_close_icon_content_description = 2131821067;

    public static final int clear_text_end_icon_content_description = 2131820601;

    public static final int error_icon_content_description = 2131820659;

    public static final int icon_content_description = 2131820680;

    public static final int exposed_dropdown_menu_content_description = 2131820660;

    public static final int label = 2131820689;

    /**
     * material_slider_range_start (2131820717) and material_slider_range_end (2131820716) follow
     * the material_motion_easing_ entries at 2131820711 to 2131820715.
     */
    public static final int material_slider_range_start = 2131820717;

    public static final int material_slider_range_end = 2131820716;

    public static final int material_motion_easing_emphasized = 2131820713;

    public static final int material_motion_easing_accelerated = 2131820711;

    public static final int material_motion_easing_decelerated = 2131820712;

    public static final int material_motion_easing_linear = 2131820714;

    public static final int material_motion_easing_standard = 2131820715;

    /**
     * The eleven m3_sys_motion_easing_ fields fill 2131820694 to 2131820704. The easing curves
     * implied by the names are whatever the resources hold as text.
     */
    public static final int m3_sys_motion_easing_emphasized = 2131820694;

    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820695;

    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820696;

    public static final int m3_sys_motion_easing_linear = 2131820701;

    public static final int m3_sys_motion_easing_standard = 2131820702;

    public static final int m3_sys_motion_easing_standard_accelerate = 2131820703;

    public static final int m3_sys_motion_easing_standard_decelerate = 2131820704;

    public static final int m3_sys_motion_easing_emphasized_path_data = 2131820697;

    public static final int m3_sys_motion_easing_legacy = 2131820698;

    public static final int m3_sys_motion_easing_legacy_decelerate = 2131820700;

    public static final int m3_sys_motion_easing_legacy_accelerate = 2131820699;

    /**
     * The four m3_ref_typeface_ fields take 2131820690 to 2131820693. brand_medium is lowest and
     * plain_regular highest, regardless of declaration order.
     */
    public static final int m3_ref_typeface_brand_medium = 2131820690;

    public static final int m3_ref_typeface_brand_regular = 2131820691;

    public static final int m3_ref_typeface_plain_regular = 2131820693;

    public static final int m3_ref_typeface_plain_medium = 2131820692;

    public static final int material_hour_selection = 2131820707;

    public static final int material_minute_selection = 2131820709;

    public static final int material_hour_suffix = 2131820708;

    public static final int material_minute_suffix = 2131820710;

    public static final int material_clock_display_divider = 2131820705;

    public static final int material_clock_toggle_content_description = 2131820706;

    /**
     * material_timepicker_am is 2131820718 and material_timepicker_pm is 2131820722. They are not
     * adjacent because hour, minute and clock-mode entries fall between them.
     */
    public static final int material_timepicker_am = 2131820718;

    public static final int material_timepicker_pm = 2131820722;

    public static final int material_timepicker_clock_mode_description = 2131820719;

    public static final int material_timepicker_text_input_mode_description = 2131820724;

    public static final int material_timepicker_hour = 2131820720;

    public static final int material_timepicker_minute = 2131820721;

    /**
     * mtrl_timepicker_confirm (2131821101) and material_timepicker_select_time (2131820723) belong
     * to different name groups with far-apart values, though they are declared side by side.
     */
    public static final int mtrl_timepicker_confirm = 2131821101;

    public static final int material_timepicker_select_time = 2131820723;

    /**
     * The forty mdtp_ fields hold the forty consecutive IDs 2131820725 to 2131820764, from mdtp_am
     * to mdtp_year_picker_description, declared in an order unrelated to their values.
     */
    public static final int mdtp_time_separator = 2131820763;

    public static final int mdtp_time_placeholder = 2131820762;

    public static final int mdtp_deleted_key = 2131820735;

    public static final int mdtp_radial_numbers_typeface = 2131820747;

    public static final int mdtp_sans_serif = 2131820748;

    public static final int mdtp_day_picker_description = 2131820734;

    public static final int mdtp_year_picker_description = 2131820764;

    public static final int mdtp_minute_picker_description = 2131820739;

    public static final int mdtp_second_picker_description = 2131820749;

    public static final int mdtp_hour_picker_description = 2131820737;

    public static final int mdtp_select_hours = 2131820751;

    public static final int mdtp_select_minutes = 2131820752;

    public static final int mdtp_select_seconds = 2131820753;

    public static final int mdtp_select_day = 2131820750;

    public static final int mdtp_select_year = 2131820754;

    public static final int mdtp_date_v1_monthyear = 2131820731;

    public static final int mdtp_date_v2_daymonthyear = 2131820732;

    public static final int mdtp_day_of_week_label_typeface = 2131820733;

    public static final int mdtp_time = 2131820761;

    public static final int mdtp_date = 2131820730;

    public static final int mdtp_next_month_arrow_description = 2131820740;

    public static final int mdtp_previous_month_arrow_description = 2131820746;

    /**
     * mdtp_circle_radius_multiplier is 2131820728, an identifier, not a factor. Every
     * multiplier-named mdtp_ field works the same way: the number the name suggests is in the
     * resource text.
     */
    public static final int mdtp_circle_radius_multiplier = 2131820728;

    public static final int mdtp_ampm_circle_radius_multiplier = 2131820726;

    public static final int mdtp_text_size_multiplier_normal = 2131820758;

    public static final int mdtp_text_size_multiplier_inner = 2131820756;

    public static final int mdtp_text_size_multiplier_inner_v2 = 2131820757;

    public static final int mdtp_text_size_multiplier_outer = 2131820759;

    public static final int mdtp_text_size_multiplier_outer_v2 = 2131820760;

    public static final int mdtp_numbers_radius_multiplier_normal = 2131820742;

    public static final int mdtp_numbers_radius_multiplier_inner = 2131820741;

    public static final int mdtp_numbers_radius_multiplier_outer = 2131820743;

    public static final int mdtp_circle_radius_multiplier_24HourMode = 2131820729;

    public static final int mdtp_selection_radius_multiplier = 2131820755;

    /**
     * mdtp_ok (2131820744) and mdtp_cancel (2131820727) are independent of ok (2131821109) and
     * cancel (2131820596), so these pickers' buttons can carry wording different from the app's
     * own.
     */
    public static final int mdtp_ok = 2131820744;

    public static final int mdtp_cancel = 2131820727;

    public static final int mdtp_am = 2131820725;

    public static final int mdtp_pm = 2131820745;

    public static final int mdtp_done_label = 2131820736;

    public static final int mdtp_item_is_selected = 2131820738;

    /**
     * The tw__ fields take 2131821134 to 2131821137: composer_hint, login_btn_txt, max_tweet_chars
     * and post_tweet.
     */
    public static final int tw__composer_hint = 2131821134;

    public static final int tw__login_btn_txt = 2131821135;

    public static final int tw__post_tweet = 2131821137;

    /**
     * tw__max_tweet_chars is 2131821136, a resource ID, not a character limit. The limit is what
     * the referenced string contains.
     */
    public static final int tw__max_tweet_chars = 2131821136;

    /**
     * pick_image_intent_chooser_title, place_autocomplete_clear_button and
     * place_autocomplete_search_hint are 2131821117 to 2131821119, directly after photo_root_dir
     * at 2131821116.
     */
    public static final int pick_image_intent_chooser_title = 2131821117;

    public static final int place_autocomplete_clear_button = 2131821118;

    public static final int place_autocomplete_search_hint = 2131821119;

    /**
     * The eight crop_image_ entries occupy 2131820646 to 2131820653, right after copy_toast_msg at
     * 2131820645 and before database_name at 2131820654.
     */
    public static final int crop_image_activity_no_permissions = 2131820646;

    public static final int crop_image_activity_title = 2131820647;

    public static final int crop_image_menu_crop = 2131820648;

    public static final int crop_image_menu_flip = 2131820649;

    public static final int crop_image_menu_flip_horizontally = 2131820650;

    public static final int crop_image_menu_flip_vertically = 2131820651;

    public static final int crop_image_menu_rotate_left = 2131820652;

    public static final int crop_image_menu_rotate_right = 2131820653;

    /**
     * The fallback_menu_item_ labels copy_link, open_in_browser and share_link take 2131820664 to
     * 2131820666.
     */
    public static final int fallback_menu_item_copy_link = 2131820664;

    public static final int fallback_menu_item_open_in_browser = 2131820665;

    public static final int fallback_menu_item_share_link = 2131820666;

    public static final int copy_toast_msg = 2131820645;

    public static final int word_change_user = 2131821223;

    public static final int word_corporation_payment = 2131821241;

    public static final int word_remain_mileage = 2131821419;

    public static final int word_mileage_all = 2131821356;

    public static final int message_input_name_or_phone_number = 2131820938;

    public static final int message_empty_recommend_list = 2131820856;

    public static final int message_empty_mileage_list = 2131820853;

    public static final int word_mileage_info = 2131821359;

    public static final int message_empty_facebook_recommend = 2131820850;

    public static final int message_empty_twitter_recommend = 2131820862;

    public static final int word_phone_list = 2131821388;

    public static final int message_empty_select_phone = 2131820860;

    public static final int message_success_down_customer = 2131821023;

    public static final int message_incorrect_email = 2131820918;

    /**
     * message_empty_notice_board (2131820854) and message_empty_notice_board_body (2131820855) are
     * a title-and-body pair that must be resolved separately.
     */
    public static final int message_empty_notice_board = 2131820854;

    public static final int message_empty_notice_board_body = 2131820855;

    public static final int message_resend_card_receipt_email = 2131820987;

    /**
     * message_failed_card_receipt_email (2131820907) and message_failed_card_receipt_email_1
     * (2131820908) are adjacent, distinct resources, declared about thirty lines apart.
     */
    public static final int message_failed_card_receipt_email = 2131820907;

    public static final int message_release_user = 2131820985;

    public static final int word_use_mileage_1 = 2131821471;

    public static final int message_empty_message = 2131820852;

    public static final int message_update_has_been_download = 2131821039;

    public static final int message_wait_update = 2131821042;

    public static final int message_downloading = 2131820847;

    public static final int message_installing = 2131820955;

    public static final int message_permission_read_contact = 2131820972;

    /**
     * message_permissions_app_initialize_denied (2131820974) is one above
     * message_permissions_app_initialize (2131820973). The denied text is its own resource, not a
     * suffix added to the other.
     */
    public static final int message_permissions_app_initialize_denied = 2131820974;

    public static final int message_permissions_app_initialize = 2131820973;

    public static final int message_fail_request_event = 2131820899;

    public static final int message_success_update_event = 2131821029;

    public static final int message_cancel_recommend_facebook = 2131820818;

    public static final int message_fail_recommend_facebook = 2131820892;

    public static final int word_request_cash_receipt = 2131821424;

    public static final int word_log_request_cash_receipt = 2131821347;

    public static final int message_success_issue_cash_receipt = 2131821025;

    public static final int message_empty_cash_receipt = 2131820849;

    public static final int message_exist_unknown_error = 2131820868;

    public static final int message_fail_auth_phone = 2131820877;

    public static final int message_success_register_recommend = 2131821026;

    public static final int message_fail_register_recommend = 2131820898;

    public static final int message_already_participate_in_event = 2131820779;

    public static final int message_success_apply_event = 2131821018;

    public static final int message_fail_withdraw = 2131820906;

    public static final int message_success_withdraw = 2131821030;

    public static final int message_fail_issue_cash_receipt = 2131820890;

    public static final int message_fail_issue_card_receipt = 2131820889;

    public static final int message_success_issue_card_receipt = 2131821024;

    public static final int message_failed_card_receipt_email_1 = 2131820908;

    public static final int message_fail_token_image_upload = 2131820905;

    public static final int message_fail_send_location = 2131820904;

    public static final int message_finish_back_button = 2131820910;

    public static final int message_enable_location_provider = 2131820864;

    public static final int message_no_change_private_payment = 2131820965;

    public static final int message_ready_reserve_time_rcp = 2131820979;

    public static final int message_add_home = 2131820767;

    public static final int message_input_location_name = 2131820935;

    public static final int message_input_location_name_key = 2131820936;

    public static final int message_confirm_via_rcp = 2131820826;

    public static final int message_success_call_rcp = 2131821019;

    public static final int message_fail_call_rcp = 2131820878;

    public static final int message_error_confirm_rcp = 2131820865;

    /**
     * message_call_rcp_state_ready (2131820806) ends the call-rcp state messages at 2131820799 to
     * 2131820806: accept, driving, driving_1, driving_d, driving_warn, each, each_d and ready.
     */
    public static final int message_call_rcp_state_ready = 2131820806;

    public static final int message_fail_change_charge = 2131820884;

    public static final int message_ready_reserve_rcp = 2131820978;

    public static final int message_set_rcp_reservation = 2131821014;

    public static final int message_set_input_reservation = 2131821013;

    public static final int message_alarm_call_reservation_rcp = 2131820776;

    public static final int message_call_request_01 = 2131820807;

    public static final int message_call_request_02 = 2131820808;

    public static final int message_call_request_1_01 = 2131820810;

    public static final int message_call_request_1_02 = 2131820811;

    public static final int message_call_request_1_03 = 2131820812;

    public static final int message_call_detail_rcp_change_charge_by_center = 2131820786;

    public static final int message_accept_call_order_and_next_order = 2131820766;

    public static final int message_congratulations = 2131820827;

    /**
     * message_min_withdraw_mileage holds 2131820958, not a minimum amount. The minimum, if the
     * text states one, lives in the resource.
     */
    public static final int message_min_withdraw_mileage = 2131820958;

    public static final int message_auth_withdraw_mileage = 2131820782;

    public static final int message_auth_withdraw_mileage_key = 2131820783;

    public static final int message_unit_withdraw_mileage = 2131821033;

    public static final int word_request_withdraw_space = 2131821426;

    public static final int message_able_withdraw_mileage = 2131820765;

    public static final int message_qna_install_mileage = 2131820975;

    public static final int message_qna_install_mileage_key_01 = 2131820976;

    public static final int message_qna_install_mileage_key_02 = 2131820977;

    /**
     * The home_c_type messages run 01 at 2131820913 with key 2131820914, then 02 at 2131820915
     * with keys 2131820916 and 2131820917.
     */
    public static final int message_home_c_type_01 = 2131820913;

    public static final int message_home_c_type_01_key = 2131820914;

    public static final int message_home_c_type_02 = 2131820915;

    public static final int message_home_c_type_02_key_01 = 2131820916;

    public static final int message_home_c_type_02_key_02 = 2131820917;

    public static final int message_card_agree_type_01 = 2131820819;

    public static final int message_card_agree_type_02 = 2131820820;

    /**
     * The message_input_valid_card_ fields take 2131820949 to 2131820953 for email, expire_date,
     * expire_month, expire_year and number.
     */
    public static final int message_input_valid_card_number = 2131820953;

    public static final int message_input_valid_card_email = 2131820949;

    public static final int message_input_valid_card_expire_year = 2131820952;

    public static final int message_input_valid_card_expire_month = 2131820951;

    public static final int message_input_valid_card_expire_date = 2131820950;

    public static final int message_cancel_agree_finish = 2131820814;

    public static final int word_charge_unit = 2131821224;

    public static final int message_disable_rcp_app_and_call_center = 2131820839;

    public static final int message_disable_7times_rcp = 2131820838;

    public static final int message_disable_time_rcp_app = 2131820840;

    public static final int word_disable_up_down_charge_rcp = 2131821266;

    public static final int message_input_via = 2131820954;

    public static final int word_account_info = 2131821144;

    public static final int message_call_center_for_up_customer_card_credit_type = 2131820784;

    public static final int message_call_center_for_up_customer_pay_type = 2131820785;

    public static final int message_choice_pay_type_for_add_charge_key = 2131820825;

    public static final int message_choice_pay_type_for_add_charge = 2131820824;

    public static final int message_disable_up_customer = 2131820841;

    public static final int message_excess_up_customer = 2131820867;

    public static final int message_input_up_customer = 2131820948;

    public static final int message_not_corporation_name = 2131820967;

    public static final int message_success_up_customer = 2131821028;

    public static final int message_not_daily_time = 2131820968;

    public static final int message_empty_remain_mileage = 2131820857;

    public static final int message_success_car_info = 2131821022;

    public static final int message_fail_car_info = 2131820882;

    public static final int message_input_account_number = 2131820923;

    public static final int message_warn_max_duration_list = 2131821057;

    public static final int message_success_cancel_accident = 2131821020;

    public static final int message_fail_cancel_accident = 2131820879;

    public static final int message_input_account_owner_name = 2131820924;

    public static final int message_select_bank = 2131820996;

    public static final int message_input_receipt_id = 2131820940;

    public static final int message_input_card_number = 2131820930;

    public static final int message_input_card_name = 2131820929;

    public static final int message_input_card_email = 2131820928;

    public static final int message_move_accident_report_page = 2131820961;

    public static final int message_move_accident_confirm_page = 2131820960;

    public static final int message_empty_kakao_recommend = 2131820851;

    public static final int message_empty_sms_recommend = 2131820861;

    public static final int message_fail_recommend_kakao = 2131820893;

    public static final int message_fail_recommend_kakao_url = 2131820894;

    public static final int message_fail_recommend_sms = 2131820895;

    /**
     * message_select_request_memo and its _1 to _4 variants hold 2131821003 to 2131821007. A list
     * of memo choices built from them depends on naming all five constants.
     */
    public static final int message_select_request_memo = 2131821003;

    public static final int message_select_request_memo_1 = 2131821004;

    public static final int message_select_request_memo_2 = 2131821005;

    public static final int message_select_request_memo_3 = 2131821006;

    public static final int message_select_request_memo_4 = 2131821007;

    public static final int message_success_cancel_rcp = 2131821021;

    public static final int message_fail_cancel_rcp = 2131820881;

    public static final int message_request_send_auth_number = 2131820986;

    public static final int message_fail_request_send_auth_number = 2131820900;

    public static final int message_force_app_update_choice_exit = 2131820911;

    public static final int message_modify_rcp_when_location_path = 2131820959;

    public static final int message_input_account_info = 2131820921;

    public static final int message_input_account_info_key = 2131820922;

    public static final int message_warn_account_info = 2131821043;

    public static final int message_valid_phone_number = 2131821040;

    public static final int message_inpupt_add_plus = 2131820920;

    public static final int message_inpupt_add_minus = 2131820919;

    public static final int message_guide_delay_allocate = 2131820912;

    public static final int word_guide_delay_allocate = 2131821324;

    public static final int message_run_call_charge = 2131820991;

    public static final int message_run_call_via_charge_query = 2131820992;

    public static final int message_time_out_via_charge = 2131821031;

    public static final int word_do_query_charge = 2131821285;

    public static final int message_running_call_via_query_charge = 2131820993;

    public static final int message_select_via_query_charge = 2131821011;

    public static final int message_fail_run_charge = 2131820901;

    public static final int message_all_agree = 2131820777;

    public static final int message_input_resquest_100 = 2131820943;

    public static final int message_input_txt = 2131820947;

    /**
     * These are constant expressions, so they can serve as case labels in a switch over an int ID.
     * The nine call_detail_rcp_state_ IDs, 2131820587 to 2131820595, are distinct, so such labels
     * would not clash.
     */
    public static final int call_detail_rcp_state_accept = 2131820587;

    public static final int call_detail_rcp_state_allocate = 2131820588;

    public static final int call_detail_rcp_state_cancel = 2131820589;

    public static final int call_detail_rcp_state_complete = 2131820590;

    public static final int call_detail_rcp_state_driving = 2131820591;

    public static final int call_detail_rcp_state_each = 2131820592;

    public static final int call_detail_rcp_state_reserve = 2131820593;

    public static final int call_detail_rcp_state_smart_call = 2131820594;

    public static final int call_detail_rcp_state_wait = 2131820595;

    public static final int item_word_add_via = 2131820683;

    public static final int item_word_modify_destination = 2131820684;

    /**
     * message_agree_card_01 and its key are 2131820769 and 2131820770. message_agree_card_02, its
     * desc and its key are 2131820771 to 2131820773.
     */
    public static final int message_agree_card_01 = 2131820769;

    public static final int message_agree_card_01_key = 2131820770;

    public static final int message_agree_card_02 = 2131820771;

    public static final int message_agree_card_02_desc = 2131820772;

    public static final int message_agree_card_02_key = 2131820773;

    public static final int message_agreement_phone = 2131820775;

    public static final int message_already_allocate_driver = 2131820778;

    public static final int message_already_register_card = 2131820780;

    public static final int message_call_phone_company = 2131820787;

    public static final int message_call_phone_rider = 2131820788;

    /**
     * The call-rcp history warnings 01 and 02 and their keys take 2131820789 to 2131820792.
     * Together with 03 and 04, the eight warning IDs run unbroken to 2131820796.
     */
    public static final int message_call_rcp_history_warn_01 = 2131820789;

    public static final int message_call_rcp_history_warn_01_key = 2131820790;

    public static final int message_call_rcp_history_warn_02 = 2131820791;

    public static final int message_call_rcp_history_warn_02_key = 2131820792;

    public static final int message_call_rcp_phone = 2131820797;

    public static final int message_call_rcp_phone_1 = 2131820798;

    public static final int message_call_rcp_state_accept = 2131820799;

    public static final int message_call_rcp_state_driving = 2131820800;

    public static final int message_call_rcp_state_driving_1 = 2131820801;

    public static final int message_call_rcp_state_driving_d = 2131820802;

    public static final int message_call_rcp_state_driving_warn = 2131820803;

    public static final int message_call_rcp_state_each = 2131820804;

    public static final int message_call_rcp_state_each_d = 2131820805;

    public static final int message_cancel_rcp = 2131820815;

    public static final int message_cancel_rcp_when_allocate_rider = 2131820816;

    public static final int message_cancel_rcp_when_allocate_rider_1 = 2131820817;

    public static final int message_change_user_warn_corporation = 2131820821;

    public static final int message_change_user_warn_corporation_key_01 = 2131820822;

    public static final int message_change_user_warn_corporation_key_02 = 2131820823;

    public static final int message_corporation_customer = 2131820829;

    public static final int message_corporation_customer_key = 2131820830;

    public static final int message_corporation_rcp_order_ok = 2131820831;

    public static final int message_delete_changed_gallery = 2131820833;

    public static final int message_delete_rcp = 2131820834;

    public static final int message_delete_register_card = 2131820835;

    public static final int message_delete_selected_bookmark = 2131820836;

    public static final int message_delete_selected_image = 2131820837;

    public static final int message_disable_up_customer_card_payment = 2131820842;

    public static final int message_dlg_app_install = 2131820843;

    public static final int message_dlg_app_install_key_01 = 2131820844;

    public static final int message_dlg_app_install_key_02 = 2131820845;

    public static final int message_down_scroll = 2131820846;

    public static final int message_empty_call_event = 2131820848;

    public static final int message_enable_location_allow = 2131820863;

    public static final int message_excess_auth_time = 2131820866;

    public static final int message_explain_add_extra_charge_detail_history = 2131820869;

    public static final int message_explain_add_extra_charge_detail_order = 2131820870;

    public static final int message_explain_add_extra_charge_detail_order_d = 2131820871;

    public static final int message_explain_guide_change_company_colon = 2131820872;

    public static final int message_fail_access_extra_storage = 2131820875;

    public static final int message_fail_agree = 2131820876;

    public static final int message_fail_cancel_card = 2131820880;

    public static final int message_fail_card_payment = 2131820883;

    public static final int message_fail_check_token_image_upload = 2131820885;

    public static final int message_fail_create_file = 2131820886;

    public static final int message_fail_image_load = 2131820887;

    public static final int message_fail_image_upload = 2131820888;

    public static final int message_fail_open_image_file = 2131820891;

    public static final int message_fail_recommend_twitter = 2131820896;

    public static final int message_fail_register_card = 2131820897;

    public static final int message_fail_run_charge_zero = 2131820902;

    public static final int message_fail_search_charge_and_retry = 2131820903;

    public static final int message_finish = 2131820909;

    public static final int message_input_address = 2131820925;

    public static final int message_input_auth_number = 2131820926;

    public static final int message_input_car_model = 2131820927;

    public static final int message_input_customer_phone = 2131820931;

    public static final int message_input_dest = 2131820932;

    public static final int message_input_email = 2131820934;

    public static final int message_input_name = 2131820937;

    public static final int message_input_phone_number = 2131820939;

    public static final int message_input_report_image = 2131820942;

    public static final int message_input_start = 2131820945;

    public static final int message_input_test_phone_number = 2131820946;

    public static final int message_member_withdrawal = 2131820957;

    /**
     * message_multi_dest_max_count (2131820962) and message_via_max_count (2131821041) are IDs,
     * not counts. Any maximum the messages state is part of the resource text.
     */
    public static final int message_multi_dest_max_count = 2131820962;

    public static final int message_near_rider_info_count = 2131820963;

    public static final int message_near_rider_info_count_key = 2131820964;

    public static final int message_no_mileage_payment = 2131820966;

    public static final int message_payment_after_agree_card_info = 2131820969;

    public static final int message_permission_album = 2131820970;

    public static final int message_permission_camera = 2131820971;

    public static final int message_receive_app_install_mileage = 2131820980;

    public static final int message_resend_no_card_payment_message = 2131820988;

    public static final int message_reset_fee_type_and_payment = 2131820989;

    public static final int message_result_recommend_sms = 2131820990;

    public static final int message_select_add_pay_type = 2131820995;

    public static final int message_select_change_user = 2131820997;

    public static final int message_select_image = 2131820998;

    public static final int message_select_input_type = 2131820999;

    /**
     * message_select_max_image (2131821000) and message_select_max_video (2131821001) are adjacent
     * resources. The limits they describe are not carried by these values.
     */
    public static final int message_select_max_image = 2131821000;

    public static final int message_select_max_video = 2131821001;

    public static final int message_select_pay_type = 2131821002;

    public static final int message_select_rider_sex = 2131821008;

    public static final int message_select_start_use_company = 2131821009;

    public static final int message_select_use_company = 2131821010;

    public static final int message_select_video = 2131821012;

    public static final int message_sorry_report = 2131821016;

    public static final int message_sorry_report_warn = 2131821017;

    public static final int message_success_report_accident = 2131821027;

    public static final int message_timeout_query_charge = 2131821032;

    public static final int message_unknown_current_location = 2131821034;

    public static final int message_unknown_user = 2131821035;

    public static final int message_unknown_user_info_restart = 2131821036;

    public static final int message_unknown_user_restart = 2131821037;

    public static final int message_update = 2131821038;

    public static final int message_via_max_count = 2131821041;

    public static final int message_warn_call_reservation_time_later_hour = 2131821051;

    public static final int message_warn_issue_card_receipt = 2131821056;

    public static final int message_withdraw_empty_account_info = 2131821062;

    public static final int message_wrong_auth_number = 2131821063;

    public static final int message_wrong_set_duration = 2131821064;

    /**
     * smart_call_random_code (2131821127) and smart_quick_random_code (2131821128) are fixed
     * literals. Nothing random is produced here, and whatever code text they name is read from the
     * resources.
     */
    public static final int smart_call_random_code = 2131821127;

    public static final int smart_quick_random_code = 2131821128;

    public static final int word_account_owner = 2131821146;

    public static final int word_agreement_need = 2131821164;

    public static final int word_agreement_service_1 = 2131821168;

    public static final int word_call_center = 2131821183;

    public static final int word_call_order_index = 2131821184;

    public static final int word_calling = 2131821191;

    public static final int word_card = 2131821200;

    public static final int word_change_use_company = 2131821222;

    public static final int word_choice = 2131821228;

    public static final int word_close = 2131821229;

    public static final int word_complete_edit = 2131821233;

    public static final int word_connect_call = 2131821235;

    public static final int word_credit = 2131821242;

    public static final int word_crop = 2131821243;

    public static final int word_crop_1_1 = 2131821244;

    public static final int word_crop_3_2 = 2131821245;

    public static final int word_crop_5_4 = 2131821246;

    public static final int word_daily_message = 2131821252;

    public static final int word_dest_index_colon = 2131821263;

    public static final int word_do_cancel = 2131821271;

    public static final int word_do_go_on_order = 2131821280;

    public static final int word_do_query = 2131821284;

    public static final int word_do_rcp_by_app = 2131821287;

    public static final int word_do_rcp_by_call = 2131821288;

    public static final int word_do_rcp_multiple_count = 2131821289;

    public static final int word_do_recommend_person = 2131821290;

    public static final int word_do_reservation = 2131821292;

    public static final int word_do_select = 2131821293;

    public static final int word_do_up_charge_rcp = 2131821294;

    public static final int word_do_up_down_charge_rcp = 2131821295;

    public static final int word_etc_request = 2131821297;

    public static final int word_etc_request_need_1 = 2131821299;

    /**
     * The word_format_ entries take 2131821312 to 2131821318: change_company,
     * change_company_no_name, duration, recommend_add_charge_dash and its key, report_date_time
     * and second. Format patterns live in the resource text.
     */
    public static final int word_format_duration = 2131821314;

    public static final int word_format_recommend_add_charge_dash = 2131821315;

    public static final int word_format_recommend_add_charge_dash_key = 2131821316;

    public static final int word_format_report_date_time = 2131821317;

    public static final int word_format_second = 2131821318;

    public static final int word_from_date = 2131821319;

    public static final int word_gallery_album_all = 2131821320;

    public static final int word_granted_permission = 2131821323;

    public static final int word_hint_content = 2131821325;

    public static final int word_history_total_fee_dash = 2131821327;

    public static final int word_input_card_expire_date = 2131821330;

    public static final int word_input_search_word = 2131821334;

    public static final int word_list_recommend = 2131821343;

    public static final int word_mileage_list = 2131821360;

    public static final int word_participation_event = 2131821379;

    public static final int word_pay_type_corporation = 2131821381;

    public static final int word_re_rcp = 2131821400;

    public static final int word_recent_search = 2131821401;

    public static final int word_recommend_app = 2131821403;

    public static final int word_recommend_kakao = 2131821410;

    public static final int word_recommend_phone_number = 2131821412;

    public static final int word_register = 2131821417;

    public static final int word_report = 2131821420;

    public static final int word_report_type = 2131821422;

    public static final int word_rider = 2131821431;

    public static final int word_rider_sex_type = 2131821434;

    public static final int word_save = 2131821435;

    public static final int word_save_agree = 2131821436;

    public static final int word_search_example_desc = 2131821440;

    public static final int word_send_auth_number = 2131821446;

    /**
     * word_tab_call_order_complete, ready, title and title_key hold 2131821457 to 2131821460, one
     * ID per tab label plus the key entry.
     */
    public static final int word_tab_call_order_complete = 2131821457;

    public static final int word_tab_call_order_ready = 2131821458;

    public static final int word_tab_call_order_title = 2131821459;

    public static final int word_tab_call_order_title_key = 2131821460;

    public static final int word_to_date = 2131821463;

    public static final int word_total_fee = 2131821465;

    /**
     * word_user_card at 2131821474 starts a consecutive run through word_user_setting,
     * word_version, word_version_info, word_via_colon, word_wait_save, word_withdraw_mileage and
     * word_yes, ending at yes with 2131821482.
     */
    public static final int word_user_card = 2131821474;
}
