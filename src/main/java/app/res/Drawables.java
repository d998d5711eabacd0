/*
 * Gives each of 757 names a distinct int through public static final fields. There are no methods,
 * no instance state and no values that change. The values run from 2131165190 to 2131165946 and
 * rise by exactly one per field in declaration order. The names are declared in ascending
 * character-code order, so a field's zero-based position is its value minus 2131165190. Callers
 * only read these fields, and because each is a compile-time constant, code elsewhere copies the
 * number into its own compiled form instead of looking it up here at run time.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed, and it holds only static constants, so code reads
 * them as Drawables.name and never needs an instance. Each field is a static final int set from a
 * literal, which makes it a constant expression. That means it may serve as a switch case label,
 * and reading it does not trigger initialization of this class.
 */
public final class Drawables {
  /**
   * Lowest value in the sequence and the base for position arithmetic: this field is position 0,
   * and txt_splash at 2131165946 is position 756, which gives 757 fields in all.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  
  /**
   * Each following field is exactly one above its predecessor, here 2131165190 + 1 = 2131165191.
   * The run has no gaps and no repeats, which keeps every value unique and lets the position
   * arithmetic hold for every name.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;
  
  public static final int abc_btn_borderless_material = 2131165192;
  
  public static final int abc_btn_check_material = 2131165193;
  
  public static final int abc_btn_check_material_anim = 2131165194;
  
  /**
   * Zero-padded suffixes such as 000 and 015 keep character order equal to numeric order, so the
   * 000 entry (2131165195) comes before the 015 entry (2131165196). The unpadded loading_ and
   * location_ families further down do not keep that order.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  
  public static final int abc_btn_colored_material = 2131165197;
  
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  
  public static final int abc_btn_radio_material = 2131165199;
  
  public static final int abc_btn_radio_material_anim = 2131165200;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  
  /**
   * The suffixes 00001 and 00012 are padded to the same width, so 2131165203 and 2131165204 follow
   * numeric order.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  
  public static final int abc_cab_background_internal_bg = 2131165205;
  
  public static final int abc_cab_background_top_material = 2131165206;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  
  public static final int abc_control_background_material = 2131165208;
  
  public static final int abc_dialog_material_background = 2131165209;
  
  public static final int abc_edit_text_material = 2131165210;
  
  /**
   * abc_ic_ab_back_material sorts before abc_ic_arrow_drop_right_black_24dp because comparison
   * stops at the first differing character, b (98) against r (114). Later characters and name
   * lengths play no part once a difference is found.
   */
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
  
  public static final int abc_star_black_48dp = 2131165253;
  
  public static final int abc_star_half_black_48dp = 2131165254;
  
  public static final int abc_switch_thumb_material = 2131165255;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  
  public static final int abc_tab_indicator_material = 2131165257;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  
  /**
   * Sorting compares character codes, so the underscore after abc_text (95) sorts before the f in
   * abc_textfield_ (102). That is why the three abc_text_select_handle_ entries (2131165260 to
   * 2131165262) sit ahead of the abc_textfield_ entries that begin at 2131165263.
   */
  public static final int abc_text_cursor_material = 2131165259;
  
  public static final int abc_text_select_handle_left_mtrl = 2131165260;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131165261;
  
  public static final int abc_text_select_handle_right_mtrl = 2131165262;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  
  public static final int abc_textfield_search_material = 2131165267;
  
  /**
   * Last of the 79 fields whose names start with abc_, which occupy 2131165190 through 2131165268.
   * If the sequence is kept sorted and gap-free, a name added inside this group moves every later
   * field up by one, all non-abc_ names included.
   */
  public static final int abc_vector_test = 2131165268;
  
  /**
   * First name past the abc_ group: 2131165269 - 2131165190 = 79, so it is position 79, directly
   * after the 79 abc_ fields.
   */
  public static final int address = 2131165269;
  
  /**
   * Six afs_ values, 2131165270 to 2131165275. afs_md2_thumb and afs_md2_track come before
   * afs_popup_background and afs_thumb because m (109) sorts below p (112) and t (116).
   */
  public static final int afs_md2_thumb = 2131165270;
  
  public static final int afs_md2_track = 2131165271;
  
  public static final int afs_popup_background = 2131165272;
  
  public static final int afs_thumb = 2131165273;
  
  public static final int afs_thumb_stateful = 2131165274;
  
  public static final int afs_track = 2131165275;
  
  public static final int amu_bubble_mask = 2131165276;
  
  public static final int amu_bubble_shadow = 2131165277;
  
  public static final int arrow = 2131165278;
  
  public static final int arrow_mileage = 2131165279;
  
  public static final int arrow_mileage_main = 2131165280;
  
  public static final int arrow_nor = 2131165281;
  
  public static final int arrow_pre = 2131165282;
  
  public static final int arrow_s = 2131165283;
  
  public static final int arrow_s_w = 2131165284;
  
  public static final int arrow_withdraw = 2131165285;
  
  public static final int avd_hide_password = 2131165286;
  
  public static final int avd_show_password = 2131165287;
  
  public static final int badge_chat = 2131165288;
  
  /**
   * Opens the 53 bg_ fields, 2131165289 to 2131165341. Digits (48 to 57) sort below lowercase
   * letters (97 to 122), so the bg_ names whose next character is a digit come before
   * bg_accent_r_bot_26_7dp.
   */
  public static final int bg_555555_btn_add_rcp = 2131165289;
  
  public static final int bg_80000000_st_dd_r_4_e_33 = 2131165290;
  
  public static final int bg_99000000_r_4_e_33 = 2131165291;
  
  public static final int bg_99000000_r_8 = 2131165292;
  
  public static final int bg_99000000_r_8_e_33 = 2131165293;
  
  public static final int bg_a6000000_r_16 = 2131165294;
  
  /**
   * bg_a6000000_r_16 is a prefix of bg_a6000000_r_166_7, and a prefix always sorts before its
   * extensions, so the longer name takes the next value, 2131165295.
   */
  public static final int bg_a6000000_r_166_7 = 2131165295;
  
  public static final int bg_a6000000_r_8 = 2131165296;
  
  public static final int bg_accent_r_bot_26_7dp = 2131165297;
  
  public static final int bg_bottom_navigation = 2131165298;
  
  public static final int bg_btn_add_rcp = 2131165299;
  
  public static final int bg_btn_cancel = 2131165300;
  
  public static final int bg_btn_modify = 2131165301;
  
  public static final int bg_btn_ok = 2131165302;
  
  public static final int bg_bubble = 2131165303;
  
  public static final int bg_bubble_affordance = 2131165304;
  
  public static final int bg_bubble_destination = 2131165305;
  
  public static final int bg_bubble_search = 2131165306;
  
  public static final int bg_call_order_scroll = 2131165307;
  
  public static final int bg_dest_location_item = 2131165308;
  
  public static final int bg_dest_location_item_1 = 2131165309;
  
  public static final int bg_dest_r_12 = 2131165310;
  
  public static final int bg_drawer_message_badge = 2131165311;
  
  public static final int bg_e6ffffff_st_dd_r_18_e_33 = 2131165312;
  
  public static final int bg_e6ffffff_st_dd_r_4_e_33 = 2131165313;
  
  public static final int bg_edit_location_search = 2131165314;
  
  public static final int bg_event_tab_dot_indicator = 2131165315;
  
  public static final int bg_f8f8f8_r_4 = 2131165316;
  
  public static final int bg_f8f8f8_r_8 = 2131165317;
  
  public static final int bg_ffffff_st_1_r_26 = 2131165318;
  
  public static final int bg_gray_r_12 = 2131165319;
  
  public static final int bg_home_layout_menu = 2131165320;
  
  public static final int bg_home_notice_box = 2131165321;
  
  public static final int bg_home_rider_info = 2131165322;
  
  public static final int bg_ic_camera_white = 2131165323;
  
  public static final int bg_icon_point = 2131165324;
  
  public static final int bg_icon_sns = 2131165325;
  
  public static final int bg_notice_r_16 = 2131165326;
  
  public static final int bg_recommend_button = 2131165327;
  
  public static final int bg_refresh_icon = 2131165328;
  
  public static final int bg_scene_rcp_mode = 2131165329;
  
  public static final int bg_sprite_r_26_7dp = 2131165330;
  
  public static final int bg_start_r_12 = 2131165331;
  
  public static final int bg_tab_dot_indicator = 2131165332;
  
  public static final int bg_top_back_circle = 2131165333;
  
  public static final int bg_via_r_12 = 2131165334;
  
  public static final int bg_white_r_16_7 = 2131165335;
  
  public static final int bg_white_st_29000000_r_8 = 2131165336;
  
  public static final int bg_white_st_dddddd_1_r_4 = 2131165337;
  
  public static final int bg_white_st_dddddd_1_r_4_pre = 2131165338;
  
  /**
   * The digit 6 (54) sorts below r (114), so bg_white_st_e8e8e8_1_66_7 at 2131165339 comes before
   * bg_white_st_e8e8e8_1_r_4 at 2131165340, even though 66 is numerically larger than 4.
   */
  public static final int bg_white_st_e8e8e8_1_66_7 = 2131165339;
  
  public static final int bg_white_st_e8e8e8_1_r_4 = 2131165340;
  
  public static final int bg_white_top_r_14 = 2131165341;
  
  /**
   * blue_dot at 2131165342 falls between the bg_ and btn_ groups because l (108) sorts between g
   * (103) and t (116). Group boundaries follow plain character order, not prefix families.
   */
  public static final int blue_dot = 2131165342;
  
  /**
   * Opens the 183 btn_ fields, 2131165343 through 2131165525, the largest single prefix group
   * here. Names that extend another name, such as btn_add_2 and btn_add_2_nor after btn_add,
   * follow it directly because a prefix sorts before its extensions.
   */
  public static final int btn_add = 2131165343;
  
  public static final int btn_add_2 = 2131165344;
  
  public static final int btn_add_2_nor = 2131165345;
  
  public static final int btn_add_2_pre = 2131165346;
  
  public static final int btn_add_bookmark_location = 2131165347;
  
  public static final int btn_add_charge_minus = 2131165348;
  
  public static final int btn_add_charge_plus = 2131165349;
  
  public static final int btn_add_nor = 2131165350;
  
  public static final int btn_add_pre = 2131165351;
  
  public static final int btn_apply_call_charge = 2131165352;
  
  public static final int btn_arrow_b = 2131165353;
  
  public static final int btn_arrow_call = 2131165354;
  
  public static final int btn_arrow_cypte = 2131165355;
  
  public static final int btn_arrow_g = 2131165356;
  
  /**
   * Here a base name and its _nor and _pre extensions take three consecutive values, 2131165357,
   * 2131165358 and 2131165359, with _nor lower because n (110) precedes p (112).
   */
  public static final int btn_arrow_notice = 2131165357;
  
  public static final int btn_arrow_notice_nor = 2131165358;
  
  public static final int btn_arrow_notice_pre = 2131165359;
  
  public static final int btn_arrow_s_b = 2131165360;
  
  public static final int btn_arrow_ss = 2131165361;
  
  public static final int btn_arrow_w = 2131165362;
  
  public static final int btn_back_b = 2131165363;
  
  public static final int btn_back_w = 2131165364;
  
  public static final int btn_bg_e_d = 2131165365;
  
  public static final int btn_bookmark = 2131165366;
  
  public static final int btn_bottom_event = 2131165367;
  
  public static final int btn_bottom_history = 2131165368;
  
  public static final int btn_bottom_home = 2131165369;
  
  public static final int btn_bottom_list = 2131165370;
  
  public static final int btn_bottom_menu = 2131165371;
  
  public static final int btn_bottom_mileage = 2131165372;
  
  public static final int btn_bottom_recommend = 2131165373;
  
  public static final int btn_call = 2131165374;
  
  public static final int btn_call_event = 2131165375;
  
  public static final int btn_call_sub = 2131165376;
  
  public static final int btn_center_arrow = 2131165377;
  
  public static final int btn_change_pay_type = 2131165378;
  
  public static final int btn_change_reservation = 2131165379;
  
  public static final int btn_check = 2131165380;
  
  public static final int btn_check_call_order_charge = 2131165381;
  
  public static final int btn_check_car_info_bg = 2131165382;
  
  public static final int btn_check_nor = 2131165383;
  
  public static final int btn_check_rcp_mode = 2131165384;
  
  public static final int btn_check_sel = 2131165385;
  
  public static final int btn_check_st_r_4 = 2131165386;
  
  /**
   * btn_checkbox_ entries come after every btn_check_ entry because the underscore (95) sorts
   * below b (98). So btn_check_st_r_4 at 2131165386 is followed by btn_checkbox_checked_mtrl at
   * 2131165387.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165387;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165388;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131165389;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165390;
  
  public static final int btn_close_pop = 2131165391;
  
  public static final int btn_del = 2131165392;
  
  public static final int btn_del_b = 2131165393;
  
  public static final int btn_del_b_nor = 2131165394;
  
  public static final int btn_del_b_pre = 2131165395;
  
  public static final int btn_del_input = 2131165396;
  
  public static final int btn_del_input_nor = 2131165397;
  
  public static final int btn_del_input_pre = 2131165398;
  
  public static final int btn_del_nor = 2131165399;
  
  public static final int btn_del_pre = 2131165400;
  
  public static final int btn_del_waypoint = 2131165401;
  
  public static final int btn_del_waypoint_2 = 2131165402;
  
  public static final int btn_del_waypoint_2_nor = 2131165403;
  
  public static final int btn_del_waypoint_2_pre = 2131165404;
  
  public static final int btn_del_waypoint_nor = 2131165405;
  
  public static final int btn_del_waypoint_pre = 2131165406;
  
  /**
   * btn_delete_card follows all btn_del_ names for the same reason: the underscore (95) after
   * btn_del sorts below e (101).
   */
  public static final int btn_delete_card = 2131165407;
  
  public static final int btn_dialog_left = 2131165408;
  
  public static final int btn_dialog_right = 2131165409;
  
  public static final int btn_dialog_round = 2131165410;
  
  public static final int btn_dialog_round_cancel = 2131165411;
  
  public static final int btn_dialog_round_left = 2131165412;
  
  public static final int btn_dialog_round_right = 2131165413;
  
  public static final int btn_drawer_mileage = 2131165414;
  
  public static final int btn_edit = 2131165415;
  
  public static final int btn_edit_account_info = 2131165416;
  
  public static final int btn_edit_nor = 2131165417;
  
  public static final int btn_edit_pre = 2131165418;
  
  public static final int btn_enlarge_nor = 2131165419;
  
  public static final int btn_enlarge_pre = 2131165420;
  
  public static final int btn_facebook = 2131165421;
  
  public static final int btn_facebook_nor = 2131165422;
  
  public static final int btn_facebook_pre = 2131165423;
  
  public static final int btn_gallery_clear = 2131165424;
  
  public static final int btn_gallery_fullscreen = 2131165425;
  
  public static final int btn_home_c_order = 2131165426;
  
  public static final int btn_icon_up_nor = 2131165427;
  
  public static final int btn_icon_up_sel = 2131165428;
  
  public static final int btn_img_p = 2131165429;
  
  public static final int btn_input_arrow = 2131165430;
  
  public static final int btn_kakao = 2131165431;
  
  public static final int btn_kakao_nor = 2131165432;
  
  public static final int btn_kakao_pre = 2131165433;
  
  public static final int btn_list_adress_del = 2131165434;
  
  public static final int btn_list_adress_del_s = 2131165435;
  
  public static final int btn_list_del = 2131165436;
  
  public static final int btn_list_move = 2131165437;
  
  public static final int btn_location_move = 2131165438;
  
  public static final int btn_location_move_nor = 2131165439;
  
  public static final int btn_location_move_pre = 2131165440;
  
  public static final int btn_main_call_phone = 2131165441;
  
  public static final int btn_main_history = 2131165442;
  
  public static final int btn_main_mileage = 2131165443;
  
  public static final int btn_menu = 2131165444;
  
  public static final int btn_menu_arrow = 2131165445;
  
  public static final int btn_menu_closed = 2131165446;
  
  public static final int btn_message = 2131165447;
  
  public static final int btn_message_nor = 2131165448;
  
  public static final int btn_message_pre = 2131165449;
  
  public static final int btn_mileage_account = 2131165450;
  
  public static final int btn_minus = 2131165451;
  
  public static final int btn_minus_add = 2131165452;
  
  public static final int btn_minus_add_dim = 2131165453;
  
  public static final int btn_minus_add_nor = 2131165454;
  
  public static final int btn_minus_add_pre = 2131165455;
  
  public static final int btn_more = 2131165456;
  
  /**
   * btn_not_agree_card comes before btn_notice_arrow because the underscore (95) sorts below i
   * (105).
   */
  public static final int btn_not_agree_card = 2131165457;
  
  public static final int btn_notice_arrow = 2131165458;
  
  public static final int btn_ok_r_4 = 2131165459;
  
  public static final int btn_option = 2131165460;
  
  public static final int btn_option_nor = 2131165461;
  
  public static final int btn_option_pre = 2131165462;
  
  public static final int btn_pee_add = 2131165463;
  
  public static final int btn_pee_add_nor = 2131165464;
  
  public static final int btn_pee_add_pre = 2131165465;
  
  public static final int btn_pee_reduc = 2131165466;
  
  public static final int btn_pee_reduc_nor = 2131165467;
  
  public static final int btn_pee_reduc_pre = 2131165468;
  
  public static final int btn_pic_del_s = 2131165469;
  
  public static final int btn_plus = 2131165470;
  
  public static final int btn_plus_add = 2131165471;
  
  public static final int btn_plus_add_b = 2131165472;
  
  /**
   * btn_plus_add_b (2131165472) lands between btn_plus_add and btn_plus_add_dim because b sorts
   * before d. It breaks the run of _dim, _nor and _pre extensions that btn_minus_add shows
   * unbroken, so btn_plus_add + 1 is not btn_plus_add_dim.
   */
  public static final int btn_plus_add_dim = 2131165473;
  
  public static final int btn_plus_add_nor = 2131165474;
  
  public static final int btn_plus_add_pre = 2131165475;
  
  public static final int btn_pop_closed = 2131165476;
  
  public static final int btn_qna_install_mileage = 2131165477;
  
  public static final int btn_radio_cash = 2131165478;
  
  public static final int btn_radio_off_mtrl = 2131165479;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165480;
  
  public static final int btn_radio_on_mtrl = 2131165481;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165482;
  
  public static final int btn_reception_arrow = 2131165483;
  
  public static final int btn_recommend_phone_number_type = 2131165484;
  
  public static final int btn_reduction_nor = 2131165485;
  
  public static final int btn_reduction_pre = 2131165486;
  
  /**
   * btn_reflesh and btn_reflesh_lite come before btn_refresh because l (108) sorts below r (114).
   * The two spellings are separate names with separate values and cannot be swapped for each
   * other.
   */
  public static final int btn_reflesh = 2131165487;
  
  public static final int btn_reflesh_lite = 2131165488;
  
  public static final int btn_refresh = 2131165489;
  
  public static final int btn_refresh_b = 2131165490;
  
  public static final int btn_refresh_b_nor = 2131165491;
  
  /**
   * btn_refresh_b_nor_press extends btn_refresh_b_nor, so it takes the value between that name
   * (2131165491) and btn_refresh_b_pre (2131165493). Code that expects _nor and _pre to be
   * adjacent would be off by one here.
   */
  public static final int btn_refresh_b_nor_press = 2131165492;
  
  public static final int btn_refresh_b_pre = 2131165493;
  
  public static final int btn_refresh_m = 2131165494;
  
  public static final int btn_refresh_s = 2131165495;
  
  public static final int btn_register_address = 2131165496;
  
  public static final int btn_resend_auth_number = 2131165497;
  
  public static final int btn_rider_sex_type = 2131165498;
  
  public static final int btn_save_agree_card = 2131165499;
  
  /**
   * The 01 and 02 suffixes are zero-padded, so these two keep numeric order at 2131165500 and
   * 2131165501.
   */
  public static final int btn_scene_main_menu_01 = 2131165500;
  
  public static final int btn_scene_main_menu_02 = 2131165501;
  
  public static final int btn_selectbox_arrow = 2131165502;
  
  public static final int btn_selectbox_arrow_closed = 2131165503;
  
  public static final int btn_selectbox_arrow_open = 2131165504;
  
  /**
   * The btn_selectbox_ entries come before btn_send_auth_number because l (108) sorts below n
   * (110).
   */
  public static final int btn_send_auth_number = 2131165505;
  
  public static final int btn_solting = 2131165506;
  
  public static final int btn_solting_close = 2131165507;
  
  public static final int btn_solting_open = 2131165508;
  
  public static final int btn_toggle = 2131165509;
  
  public static final int btn_toggle_off = 2131165510;
  
  public static final int btn_toggle_on = 2131165511;
  
  public static final int btn_top_back = 2131165512;
  
  public static final int btn_top_back_receipt = 2131165513;
  
  public static final int btn_top_map = 2131165514;
  
  public static final int btn_top_menu = 2131165515;
  
  public static final int btn_top_recommend = 2131165516;
  
  public static final int btn_tweeter = 2131165517;
  
  public static final int btn_tweeter_nor = 2131165518;
  
  public static final int btn_tweeter_pre = 2131165519;
  
  public static final int btn_vehicle_check = 2131165520;
  
  public static final int btn_vehicle_check_nor = 2131165521;
  
  public static final int btn_vehicle_check_pre = 2131165522;
  
  public static final int btn_waypoint = 2131165523;
  
  public static final int btn_waypoint_nor = 2131165524;
  
  /**
   * Last btn_ field. The next value, 2131165526, begins the card_ names.
   */
  public static final int btn_waypoint_pre = 2131165525;
  
  /**
   * card_bg_1 to card_bg_3 use single digits, so character order matches numeric order and
   * card_bg_1 + 1 equals card_bg_2. This stops holding once a family reaches two-digit suffixes,
   * as the loading_ fields show.
   */
  public static final int card_bg_1 = 2131165526;
  
  public static final int card_bg_2 = 2131165527;
  
  public static final int card_bg_3 = 2131165528;
  
  public static final int card_bg_reg = 2131165529;
  
  public static final int card_input_box = 2131165530;
  
  public static final int card_none_add = 2131165531;
  
  public static final int check = 2131165532;
  
  public static final int check_box_gallery = 2131165533;
  
  public static final int check_car_type = 2131165534;
  
  public static final int check_folder = 2131165535;
  
  public static final int check_nor = 2131165536;
  
  public static final int check_pay_type = 2131165537;
  
  public static final int check_s = 2131165538;
  
  public static final int check_s_nor = 2131165539;
  
  public static final int check_s_sel = 2131165540;
  
  /**
   * check_s_sel (2131165540) comes before check_sel (2131165541) because, after check_s, the
   * underscore (95) sorts below e (101).
   */
  public static final int check_sel = 2131165541;
  
  public static final int circle_999999 = 2131165542;
  
  public static final int clustering = 2131165543;
  
  /**
   * Starts 23 consecutive com_facebook_ values, 2131165544 to 2131165566. They come before the
   * common_ names because the underscore after com (95) sorts below m (109).
   */
  public static final int com_facebook_auth_dialog_background = 2131165544;
  
  public static final int com_facebook_auth_dialog_cancel_background = 2131165545;
  
  public static final int com_facebook_auth_dialog_header_background = 2131165546;
  
  public static final int com_facebook_button_background = 2131165547;
  
  public static final int com_facebook_button_icon = 2131165548;
  
  public static final int com_facebook_button_like_background = 2131165549;
  
  public static final int com_facebook_button_like_icon_selected = 2131165550;
  
  public static final int com_facebook_button_send_background = 2131165551;
  
  public static final int com_facebook_button_send_icon_blue = 2131165552;
  
  public static final int com_facebook_button_send_icon_white = 2131165553;
  
  public static final int com_facebook_close = 2131165554;
  
  public static final int com_facebook_favicon_blue = 2131165555;
  
  public static final int com_facebook_profile_picture_blank_portrait = 2131165556;
  
  public static final int com_facebook_profile_picture_blank_square = 2131165557;
  
  public static final int com_facebook_send_button_icon = 2131165558;
  
  public static final int com_facebook_tooltip_black_background = 2131165559;
  
  public static final int com_facebook_tooltip_black_bottomnub = 2131165560;
  
  public static final int com_facebook_tooltip_black_topnub = 2131165561;
  
  public static final int com_facebook_tooltip_black_xout = 2131165562;
  
  public static final int com_facebook_tooltip_blue_background = 2131165563;
  
  public static final int com_facebook_tooltip_blue_bottomnub = 2131165564;
  
  public static final int com_facebook_tooltip_blue_topnub = 2131165565;
  
  public static final int com_facebook_tooltip_blue_xout = 2131165566;
  
  public static final int common_full_open_on_phone = 2131165567;
  
  /**
   * Starts 18 common_google_signin_btn_ values, 2131165568 to 2131165585. Within them the icon_
   * names come before the text_ names, and dark comes before disabled, which comes before light.
   */
  public static final int common_google_signin_btn_icon_dark = 2131165568;
  
  public static final int common_google_signin_btn_icon_dark_focused = 2131165569;
  
  public static final int common_google_signin_btn_icon_dark_normal = 2131165570;
  
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131165571;
  
  public static final int common_google_signin_btn_icon_disabled = 2131165572;
  
  public static final int common_google_signin_btn_icon_light = 2131165573;
  
  public static final int common_google_signin_btn_icon_light_focused = 2131165574;
  
  public static final int common_google_signin_btn_icon_light_normal = 2131165575;
  
  public static final int common_google_signin_btn_icon_light_normal_background = 2131165576;
  
  public static final int common_google_signin_btn_text_dark = 2131165577;
  
  public static final int common_google_signin_btn_text_dark_focused = 2131165578;
  
  public static final int common_google_signin_btn_text_dark_normal = 2131165579;
  
  public static final int common_google_signin_btn_text_dark_normal_background = 2131165580;
  
  public static final int common_google_signin_btn_text_disabled = 2131165581;
  
  public static final int common_google_signin_btn_text_light = 2131165582;
  
  public static final int common_google_signin_btn_text_light_focused = 2131165583;
  
  public static final int common_google_signin_btn_text_light_normal = 2131165584;
  
  public static final int common_google_signin_btn_text_light_normal_background = 2131165585;
  
  public static final int crop_image_menu_flip = 2131165586;
  
  public static final int crop_image_menu_rotate_left = 2131165587;
  
  public static final int crop_image_menu_rotate_right = 2131165588;
  
  /**
   * Five design_ values, 2131165589 to 2131165593. design_ic_visibility is a prefix of
   * design_ic_visibility_off, so it takes the lower value, 2131165590.
   */
  public static final int design_fab_background = 2131165589;
  
  public static final int design_ic_visibility = 2131165590;
  
  public static final int design_ic_visibility_off = 2131165591;
  
  public static final int design_password_eye = 2131165592;
  
  public static final int design_snackbar_background = 2131165593;
  
  public static final int dialog_background = 2131165594;
  
  /**
   * dot and its extensions dot_dest, dot_start and dot_via take four consecutive values,
   * 2131165595 to 2131165598, with the bare name first.
   */
  public static final int dot = 2131165595;
  
  public static final int dot_dest = 2131165596;
  
  public static final int dot_start = 2131165597;
  
  public static final int dot_via = 2131165598;
  
  public static final int empty = 2131165599;
  
  public static final int end = 2131165600;
  
  public static final int favadd_plus = 2131165601;
  
  public static final int gallery_count = 2131165602;
  
  public static final int googleg_disabled_color_18 = 2131165603;
  
  public static final int googleg_standard_color_18 = 2131165604;
  
  public static final int heading_angle = 2131165605;
  
  /**
   * The history_rcp_state_ family spans 13 values, 2131165606 to 2131165618. Each state name is
   * followed at once by its _stroke extension, except history_rcp_state_default_stroke, which has
   * no bare partner.
   */
  public static final int history_rcp_state_accept = 2131165606;
  
  public static final int history_rcp_state_accept_stroke = 2131165607;
  
  public static final int history_rcp_state_cancel = 2131165608;
  
  public static final int history_rcp_state_cancel_stroke = 2131165609;
  
  public static final int history_rcp_state_complete = 2131165610;
  
  public static final int history_rcp_state_complete_stroke = 2131165611;
  
  public static final int history_rcp_state_default_stroke = 2131165612;
  
  public static final int history_rcp_state_driving = 2131165613;
  
  public static final int history_rcp_state_driving_stroke = 2131165614;
  
  public static final int history_rcp_state_ready = 2131165615;
  
  public static final int history_rcp_state_ready_stroke = 2131165616;
  
  public static final int history_rcp_state_reserve = 2131165617;
  
  public static final int history_rcp_state_reserve_stroke = 2131165618;
  
  public static final int history_top_shadow = 2131165619;
  
  public static final int ic_222222_check_30dp = 2131165620;
  
  /**
   * ic__222222_close_30dp sorts after ic_222222_check_30dp because, after ic_, the second
   * underscore (95) is above the digit 2 (50). It sorts before ic_arrow_222222_black_30dp because
   * the underscore is below a (97).
   */
  public static final int ic__222222_close_30dp = 2131165621;
  
  public static final int ic_arrow_222222_black_30dp = 2131165622;
  
  public static final int ic_baseline_done_black_50 = 2131165623;
  
  public static final int ic_camera_white_40dp = 2131165624;
  
  public static final int ic_camera_white_bg = 2131165625;
  
  public static final int ic_clear_white_20dp = 2131165626;
  
  public static final int ic_clock_black_24dp = 2131165627;
  
  public static final int ic_close_222222_30dp = 2131165628;
  
  public static final int ic_crop_222222_24dp = 2131165629;
  
  /**
   * The ic_crop_222222_ entries order as 24dp, 3_2, 5_4, free and square because their first
   * differing characters 2, 3, 5, f and s rise in code. 3_2 and 5_4 are sorted as text, not as
   * ratios.
   */
  public static final int ic_crop_222222_3_2_18dp = 2131165630;
  
  public static final int ic_crop_222222_5_4_18dp = 2131165631;
  
  public static final int ic_crop_222222_free_18dp = 2131165632;
  
  public static final int ic_crop_222222_square_18dp = 2131165633;
  
  public static final int ic_dot_order_dest = 2131165634;
  
  public static final int ic_dot_order_distance = 2131165635;
  
  public static final int ic_dot_order_start = 2131165636;
  
  public static final int ic_dot_order_via = 2131165637;
  
  public static final int ic_fullscreen_white_25dp = 2131165638;
  
  public static final int ic_gps_driver = 2131165639;
  
  public static final int ic_keyboard_black_24dp = 2131165640;
  
  /**
   * ic_m3_ names come before ic_mtrl_ names because 3 (51) is below t (116). The 29 ic_ fields run
   * from 2131165620 to 2131165648.
   */
  public static final int ic_m3_chip_check = 2131165641;
  
  public static final int ic_m3_chip_checked_circle = 2131165642;
  
  public static final int ic_m3_chip_close = 2131165643;
  
  public static final int ic_mtrl_checked_circle = 2131165644;
  
  public static final int ic_mtrl_chip_checked_black = 2131165645;
  
  public static final int ic_mtrl_chip_checked_circle = 2131165646;
  
  public static final int ic_mtrl_chip_close_circle = 2131165647;
  
  public static final int ic_person_24 = 2131165648;
  
  /**
   * Starts the 103 icon_ fields, 2131165649 to 2131165751. The ic_ names come first because the
   * underscore (95) after ic sorts below o (111).
   */
  public static final int icon_add_receipt = 2131165649;
  
  public static final int icon_add_receipt_nor = 2131165650;
  
  public static final int icon_add_receipt_pre = 2131165651;
  
  public static final int icon_alarm_2 = 2131165652;
  
  public static final int icon_alarm_b = 2131165653;
  
  public static final int icon_app_ctype = 2131165654;
  
  public static final int icon_authority_cellphone = 2131165655;
  
  public static final int icon_authority_gps = 2131165656;
  
  public static final int icon_authority_num = 2131165657;
  
  public static final int icon_authority_phone = 2131165658;
  
  public static final int icon_authority_txt = 2131165659;
  
  public static final int icon_btn_plus_s = 2131165660;
  
  public static final int icon_bubble = 2131165661;
  
  public static final int icon_calendar_input = 2131165662;
  
  public static final int icon_calendar_list_s = 2131165663;
  
  /**
   * icon_calender_b follows icon_calendar_input and icon_calendar_list_s because a (97) sorts
   * below e (101). The two spellings are distinct names with distinct values.
   */
  public static final int icon_calender_b = 2131165664;
  
  public static final int icon_calender_g = 2131165665;
  
  public static final int icon_call = 2131165666;
  
  public static final int icon_call_receipt = 2131165667;
  
  /**
   * icon_call and icon_call_receipt sit before icon_car because l (108) sorts below r (114), so
   * icon_call + 2 is icon_car.
   */
  public static final int icon_car = 2131165668;
  
  public static final int icon_card = 2131165669;
  
  public static final int icon_card_nor = 2131165670;
  
  public static final int icon_card_pre = 2131165671;
  
  public static final int icon_card_purple = 2131165672;
  
  public static final int icon_center = 2131165673;
  
  public static final int icon_check = 2131165674;
  
  public static final int icon_check_g = 2131165675;
  
  public static final int icon_check_w = 2131165676;
  
  public static final int icon_check_wg = 2131165677;
  
  public static final int icon_clock_list = 2131165678;
  
  public static final int icon_company = 2131165679;
  
  public static final int icon_company_nor = 2131165680;
  
  public static final int icon_company_pre = 2131165681;
  
  public static final int icon_completion = 2131165682;
  
  public static final int icon_corporation = 2131165683;
  
  public static final int icon_current_location = 2131165684;
  
  public static final int icon_dest_dot = 2131165685;
  
  public static final int icon_distance_dot = 2131165686;
  
  public static final int icon_down = 2131165687;
  
  public static final int icon_down_nor = 2131165688;
  
  public static final int icon_down_sel = 2131165689;
  
  public static final int icon_driver = 2131165690;
  
  public static final int icon_driver_con = 2131165691;
  
  public static final int icon_event = 2131165692;
  
  public static final int icon_glass = 2131165693;
  
  public static final int icon_gps = 2131165694;
  
  public static final int icon_gps_arrive = 2131165695;
  
  public static final int icon_gps_pop = 2131165696;
  
  public static final int icon_gps_s = 2131165697;
  
  public static final int icon_gps_start = 2131165698;
  
  public static final int icon_gps_waypoint = 2131165699;
  
  public static final int icon_history = 2131165700;
  
  public static final int icon_home = 2131165701;
  
  public static final int icon_home_1 = 2131165702;
  
  public static final int icon_home_start_dot = 2131165703;
  
  public static final int icon_info = 2131165704;
  
  public static final int icon_input = 2131165705;
  
  public static final int icon_input_nor = 2131165706;
  
  public static final int icon_input_pre = 2131165707;
  
  public static final int icon_input_search = 2131165708;
  
  public static final int icon_kakao = 2131165709;
  
  public static final int icon_list_map = 2131165710;
  
  public static final int icon_location = 2131165711;
  
  public static final int icon_location_toggle_sheet = 2131165712;
  
  public static final int icon_main_app = 2131165713;
  
  public static final int icon_main_phone = 2131165714;
  
  public static final int icon_menu = 2131165715;
  
  public static final int icon_message = 2131165716;
  
  public static final int icon_mileage = 2131165717;
  
  public static final int icon_mileage_main = 2131165718;
  
  public static final int icon_nolist = 2131165719;
  
  public static final int icon_notice = 2131165720;
  
  public static final int icon_notification_small = 2131165721;
  
  public static final int icon_number = 2131165722;
  
  public static final int icon_numberbook = 2131165723;
  
  public static final int icon_numberbook_nor = 2131165724;
  
  public static final int icon_numberbook_pre = 2131165725;
  
  public static final int icon_p = 2131165726;
  
  public static final int icon_phone = 2131165727;
  
  public static final int icon_phone_call = 2131165728;
  
  public static final int icon_phone_ctype = 2131165729;
  
  public static final int icon_phone_s = 2131165730;
  
  public static final int icon_phone_top = 2131165731;
  
  public static final int icon_profile = 2131165732;
  
  public static final int icon_receipt = 2131165733;
  
  public static final int icon_reception_by_app = 2131165734;
  
  public static final int icon_reception_by_phone = 2131165735;
  
  public static final int icon_register_address = 2131165736;
  
  public static final int icon_report = 2131165737;
  
  public static final int icon_satr = 2131165738;
  
  public static final int icon_search_input = 2131165739;
  
  public static final int icon_start_dot = 2131165740;
  
  public static final int icon_top_call = 2131165741;
  
  public static final int icon_top_chat = 2131165742;
  
  public static final int icon_top_chat_s = 2131165743;
  
  public static final int icon_transmission = 2131165744;
  
  public static final int icon_up = 2131165745;
  
  public static final int icon_url = 2131165746;
  
  public static final int icon_via_dot = 2131165747;
  
  public static final int icon_withdraw = 2131165748;
  
  public static final int icon_won = 2131165749;
  
  public static final int icon_won_nor = 2131165750;
  
  public static final int icon_won_pre = 2131165751;
  
  /**
   * illust_ names come before image_report_background because l (108) is below m (109). image_
   * comes before img because a (97) is below g (103).
   */
  public static final int illust_app = 2131165752;
  
  public static final int illust_call = 2131165753;
  
  public static final int image_report_background = 2131165754;
  
  public static final int img = 2131165755;
  
  public static final int img_dot = 2131165756;
  
  public static final int img_location_b = 2131165757;
  
  public static final int img_location_s = 2131165758;
  
  public static final int img_new = 2131165759;
  
  public static final int img_poeple = 2131165760;
  
  public static final int img_scroll = 2131165761;
  
  public static final int img_title_arrow = 2131165762;
  
  public static final int info_box = 2131165763;
  
  public static final int info_box_tail_bottom = 2131165764;
  
  public static final int input_box = 2131165765;
  
  public static final int layout_call_order_reservation = 2131165766;
  
  public static final int layout_charge_value = 2131165767;
  
  public static final int listbox = 2131165768;
  
  /**
   * loading and loading_1 to loading_20 make 21 consecutive values, but the suffixes are not
   * padded, so they sort as text. loading_1 is 2131165770, loading_10 is 2131165771, loading_19 is
   * 2131165780 and loading_2 is 2131165781. Adding n - 1 to loading_1 gives loading_10 for n = 2,
   * not loading_2, so frames in numeric order have to be listed by name.
   */
  public static final int loading = 2131165769;
  
  public static final int loading_1 = 2131165770;
  
  public static final int loading_10 = 2131165771;
  
  public static final int loading_11 = 2131165772;
  
  public static final int loading_12 = 2131165773;
  
  public static final int loading_13 = 2131165774;
  
  public static final int loading_14 = 2131165775;
  
  public static final int loading_15 = 2131165776;
  
  public static final int loading_16 = 2131165777;
  
  public static final int loading_17 = 2131165778;
  
  public static final int loading_18 = 2131165779;
  
  public static final int loading_19 = 2131165780;
  
  /**
   * loading_2 comes only after loading_1 and loading_10 to loading_19, and loading_20 sits between
   * loading_2 and loading_3. From loading_3 to loading_9 the values are consecutive in numeric
   * order again, 2131165783 through 2131165789.
   */
  public static final int loading_2 = 2131165781;
  
  public static final int loading_20 = 2131165782;
  
  public static final int loading_3 = 2131165783;
  
  public static final int loading_4 = 2131165784;
  
  public static final int loading_5 = 2131165785;
  
  public static final int loading_6 = 2131165786;
  
  public static final int loading_7 = 2131165787;
  
  public static final int loading_8 = 2131165788;
  
  public static final int loading_9 = 2131165789;
  
  /**
   * location_1 to location_10 repeat the pattern at 2131165790 to 2131165799. location_10 is
   * location_1 + 1, and for n from 2 to 9 the nth entry is location_1 + n. For example, location_2
   * is 2131165792.
   */
  public static final int location_1 = 2131165790;
  
  public static final int location_10 = 2131165791;
  
  public static final int location_2 = 2131165792;
  
  public static final int location_3 = 2131165793;
  
  public static final int location_4 = 2131165794;
  
  public static final int location_5 = 2131165795;
  
  public static final int location_6 = 2131165796;
  
  public static final int location_7 = 2131165797;
  
  public static final int location_8 = 2131165798;
  
  public static final int location_9 = 2131165799;
  
  /**
   * location_marker, at 2131165800, directly follows the location_ run because m (109) sorts after
   * every digit.
   */
  public static final int location_marker = 2131165800;
  
  public static final int logo_splash = 2131165801;
  
  /**
   * m3_ names come before main_ names because 3 (51) sorts below a (97). The eight m3_ values run
   * from 2131165802 to 2131165809.
   */
  public static final int m3_appbar_background = 2131165802;
  
  public static final int m3_popupmenu_background_overlay = 2131165803;
  
  public static final int m3_radiobutton_ripple = 2131165804;
  
  public static final int m3_selection_control_ripple = 2131165805;
  
  public static final int m3_tabs_background = 2131165806;
  
  public static final int m3_tabs_line_indicator = 2131165807;
  
  public static final int m3_tabs_rounded_line_indicator = 2131165808;
  
  public static final int m3_tabs_transparent_background = 2131165809;
  
  public static final int main_lite_location = 2131165810;
  
  public static final int main_lite_location_start = 2131165811;
  
  public static final int main_lite_notice = 2131165812;
  
  public static final int main_lite_toolbar = 2131165813;
  
  public static final int main_premium_location_dest = 2131165814;
  
  public static final int main_premium_location_start = 2131165815;
  
  public static final int main_premium_location_via = 2131165816;
  
  public static final int main_premium_notice = 2131165817;
  
  public static final int main_premium_toolbar = 2131165818;
  
  public static final int map_bottom_shadow = 2131165819;
  
  public static final int map_icon = 2131165820;
  
  public static final int map_top_shadow = 2131165821;
  
  /**
   * Ten material_ values, 2131165822 to 2131165831. The four keyboard_arrow_ entries order as
   * left, next, previous and right, by text.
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
   * Seven mdtp_ values, 2131165832 to 2131165838. mdtp_done_background_color is a prefix of
   * mdtp_done_background_color_dark, so it takes the lower value.
   */
  public static final int mdtp_done_background_color = 2131165832;
  
  public static final int mdtp_done_background_color_dark = 2131165833;
  
  public static final int mdtp_ic_chevron_left_black_24dp = 2131165834;
  
  public static final int mdtp_ic_chevron_right_black_24dp = 2131165835;
  
  public static final int mdtp_material_button_background = 2131165836;
  
  public static final int mdtp_material_button_selected = 2131165837;
  
  public static final int mdtp_month_arrow_background = 2131165838;
  
  /**
   * message, message_date and message_warn_account_info come before the messenger_ names because,
   * after messe, a (97) is below n (110). The nine messenger_ values span 2131165842 to
   * 2131165850.
   */
  public static final int message = 2131165839;
  
  public static final int message_date = 2131165840;
  
  public static final int message_warn_account_info = 2131165841;
  
  public static final int messenger_bubble_large_blue = 2131165842;
  
  public static final int messenger_bubble_large_white = 2131165843;
  
  public static final int messenger_bubble_small_blue = 2131165844;
  
  public static final int messenger_bubble_small_white = 2131165845;
  
  public static final int messenger_button_blue_bg_round = 2131165846;
  
  public static final int messenger_button_blue_bg_selector = 2131165847;
  
  public static final int messenger_button_send_round_shadow = 2131165848;
  
  public static final int messenger_button_white_bg_round = 2131165849;
  
  public static final int messenger_button_white_bg_selector = 2131165850;
  
  /**
   * Ten mtrl_ values, 2131165851 to 2131165860. mtrl_ic_arrow_drop_down comes before
   * mtrl_ic_arrow_drop_up because d sorts below u.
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
   * Eleven notification_ values run from 2131165862 to 2131165872.
   * notify_panel_notification_icon_bg comes after them because i (105) sorts below y (121).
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
  
  public static final int pass = 2131165874;
  
  public static final int places_ic_clear = 2131165875;
  
  public static final int places_ic_search = 2131165876;
  
  public static final int poi = 2131165877;
  
  public static final int point = 2131165878;
  
  public static final int point_dot = 2131165879;
  
  /**
   * pop_access_ico1 to pop_access_ico5 use single digits, so they are consecutive in numeric
   * order, from 2131165880 to 2131165884.
   */
  public static final int pop_access_ico1 = 2131165880;
  
  public static final int pop_access_ico2 = 2131165881;
  
  public static final int pop_access_ico3 = 2131165882;
  
  public static final int pop_access_ico4 = 2131165883;
  
  public static final int pop_access_ico5 = 2131165884;
  
  public static final int popup_rcp_option = 2131165885;
  
  /**
   * powered_by_google_dark and powered_by_google_light come before poweredby because the
   * underscore (95) is below b (98).
   */
  public static final int powered_by_google_dark = 2131165886;
  
  public static final int powered_by_google_light = 2131165887;
  
  public static final int poweredby = 2131165888;
  
  public static final int rcp_state_message = 2131165889;
  
  public static final int recycler_item_call_history = 2131165890;
  
  public static final int recycler_item_search_location = 2131165891;
  
  /**
   * The 16 ripple_ values span 2131165892 to 2131165907.
   */
  public static final int ripple_btn_rider_recommend_left = 2131165892;
  
  public static final int ripple_btn_rider_recommend_right = 2131165893;
  
  public static final int ripple_call_change_reservation_time = 2131165894;
  
  public static final int ripple_circle = 2131165895;
  
  public static final int ripple_mask = 2131165896;
  
  /**
   * The ripple_round_ sizes sort as text, not as numbers: 10dp, 11dp, 12_2dp, 14dp, 18dp, 19dp,
   * 26_7dp, then 3_3dp at 2131165904, 4dp, 66_7dp, and 8dp at 2131165907. So a smaller size can
   * carry a larger value.
   */
  public static final int ripple_round_10dp = 2131165897;
  
  public static final int ripple_round_11dp = 2131165898;
  
  public static final int ripple_round_12_2dp = 2131165899;
  
  public static final int ripple_round_14dp = 2131165900;
  
  public static final int ripple_round_18dp = 2131165901;
  
  public static final int ripple_round_19dp = 2131165902;
  
  public static final int ripple_round_26_7dp = 2131165903;
  
  public static final int ripple_round_3_3dp = 2131165904;
  
  public static final int ripple_round_4dp = 2131165905;
  
  public static final int ripple_round_66_7dp = 2131165906;
  
  public static final int ripple_round_8dp = 2131165907;
  
  public static final int search_map_address = 2131165908;
  
  public static final int selectable_item_background = 2131165909;
  
  public static final int shape_history_warn = 2131165910;
  
  public static final int shape_white_round_14dp = 2131165911;
  
  public static final int shape_white_round_15 = 2131165912;
  
  public static final int spinner_background = 2131165913;
  
  public static final int spinner_popup_background = 2131165914;
  
  public static final int splash = 2131165915;
  
  /**
   * The st_ names (2131165916 to 2131165922) come before start because the underscore (95) after
   * st is below a (97).
   */
  public static final int st_777777_r_4 = 2131165916;
  
  public static final int st_dddddd_r_4 = 2131165917;
  
  /**
   * st_e8e8e8_1_r_12 comes first among the st_e8e8e8_ names because 1 (49) sorts below r (114).
   * The r_ suffixes that follow order as 19, 4 and 66_7, by text.
   */
  public static final int st_e8e8e8_1_r_12 = 2131165918;
  
  public static final int st_e8e8e8_r_19 = 2131165919;
  
  public static final int st_e8e8e8_r_4 = 2131165920;
  
  public static final int st_e8e8e8_r_66_7 = 2131165921;
  
  public static final int st_ffffff_r_66_7 = 2131165922;
  
  public static final int start = 2131165923;
  
  public static final int sum_charge_shadow = 2131165924;
  
  public static final int tab_call_order = 2131165925;
  
  public static final int tab_dot_indicator = 2131165926;
  
  public static final int tab_event_dot_indicator = 2131165927;
  
  /**
   * The test_ names are ordinary entries in the sequence, with values 2131165928 to 2131165930,
   * and they shift like any other entry if names are inserted before them.
   */
  public static final int test_custom_background = 2131165928;
  
  public static final int test_level_drawable = 2131165929;
  
  public static final int test_marker = 2131165930;
  
  public static final int text_event_body = 2131165931;
  
  public static final int text_rider_insurance = 2131165932;
  
  public static final int tooltip_frame_dark = 2131165933;
  
  public static final int tooltip_frame_light = 2131165934;
  
  public static final int tracking_dot = 2131165935;
  
  public static final int transparent = 2131165936;
  
  /**
   * Starts the nine tw__ values, 2131165937 to 2131165945. tw__login_btn comes before its
   * _default, _disabled and _pressed extensions, and default comes before disabled because e (101)
   * sorts below i (105).
   */
  public static final int tw__btn_composer_tweet = 2131165937;
  
  public static final int tw__composer_close = 2131165938;
  
  public static final int tw__composer_logo_blue = 2131165939;
  
  public static final int tw__composer_logo_white = 2131165940;
  
  public static final int tw__ic_logo_default = 2131165941;
  
  public static final int tw__login_btn = 2131165942;
  
  public static final int tw__login_btn_default = 2131165943;
  
  public static final int tw__login_btn_disabled = 2131165944;
  
  public static final int tw__login_btn_pressed = 2131165945;
  
  /**
   * Highest value: 2131165946 = 2131165190 + 756. A new name that sorts after txt_splash would get
   * 2131165947. A name sorting anywhere earlier would push this and every later value up by one.
   * Because these constants are inlined into callers at compile time, any class compiled against
   * the old values keeps them until it is recompiled.
   */
  public static final int txt_splash = 2131165946;
}
