/*
 * Holds a flat table of public static final int constants that bind each name to a fixed integer,
 * with no methods, no instance state and no logic. Other code reads the fields directly through
 * the class name. Each value is a compile-time constant, so javac copies the number into every
 * class that reads it, and an edited value only reaches a caller once that caller is recompiled.
 * The values rise strictly in declaration order, which keeps all of them distinct. The names are
 * sorted by character code, with '_' sorting before letters.
 */
package com.TelbeVik;

/**
 * The class is final, so no subclass can add or hide fields. It declares no constructor, so Java
 * supplies an implicit public no-argument one, but an instance would carry nothing; callers read
 * fields statically, as in BusModuleDrawables.abc_ab_share_pack_mtrl_alpha.
 */
public final class BusModuleDrawables {
  /**
   * Smallest value in the class. The first 79 constants, through abc_vector_test, take every
   * integer from 2131230761 to 2131230839 with no gap. Within that run a name's value equals
   * 2131230761 plus its position counted from zero; for example abc_btn_borderless_material is at
   * position 2 and holds 2131230763.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;

  public static final int abc_action_bar_item_background_material = 2131230762;

  public static final int abc_btn_borderless_material = 2131230763;

  public static final int abc_btn_check_material = 2131230764;

  /**
   * A name that extends another, such as this _anim form of abc_btn_check_material, is a separate
   * constant with its own value, here 2131230765 against 2131230764. Picking the wrong one of the
   * pair still compiles.
   */
  public static final int abc_btn_check_material_anim = 2131230765;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;

  public static final int abc_btn_colored_material = 2131230768;

  public static final int abc_btn_default_mtrl_shape = 2131230769;

  public static final int abc_btn_radio_material = 2131230770;

  public static final int abc_btn_radio_material_anim = 2131230771;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230774;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230775;

  public static final int abc_cab_background_internal_bg = 2131230776;

  public static final int abc_cab_background_top_material = 2131230777;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230778;

  public static final int abc_control_background_material = 2131230779;

  public static final int abc_dialog_material_background = 2131230780;

  public static final int abc_edit_text_material = 2131230781;

  public static final int abc_ic_ab_back_material = 2131230782;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230783;

  public static final int abc_ic_clear_material = 2131230784;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230785;

  public static final int abc_ic_go_search_api_material = 2131230786;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230787;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230788;

  public static final int abc_ic_menu_overflow_material = 2131230789;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230790;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230791;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230792;

  public static final int abc_ic_search_api_material = 2131230793;

  public static final int abc_ic_voice_search_api_material = 2131230794;

  public static final int abc_item_background_holo_dark = 2131230795;

  /**
   * Holo dark and light counterparts sit next to each other with the dark one lower by exactly
   * one: 2131230795 here against 2131230796 on the next field. The list_pressed and list_selector
   * pairs below follow the same pattern.
   */
  public static final int abc_item_background_holo_light = 2131230796;

  public static final int abc_list_divider_material = 2131230797;

  public static final int abc_list_divider_mtrl_alpha = 2131230798;

  public static final int abc_list_focused_holo = 2131230799;

  public static final int abc_list_longpressed_holo = 2131230800;

  public static final int abc_list_pressed_holo_dark = 2131230801;

  public static final int abc_list_pressed_holo_light = 2131230802;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230803;

  public static final int abc_list_selector_background_transition_holo_light = 2131230804;

  public static final int abc_list_selector_disabled_holo_dark = 2131230805;

  public static final int abc_list_selector_disabled_holo_light = 2131230806;

  public static final int abc_list_selector_holo_dark = 2131230807;

  public static final int abc_list_selector_holo_light = 2131230808;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230809;

  public static final int abc_popup_background_mtrl_mult = 2131230810;

  public static final int abc_ratingbar_indicator_material = 2131230811;

  public static final int abc_ratingbar_material = 2131230812;

  public static final int abc_ratingbar_small_material = 2131230813;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230814;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230815;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230816;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230817;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230818;

  public static final int abc_seekbar_thumb_material = 2131230819;

  public static final int abc_seekbar_tick_mark_material = 2131230820;

  public static final int abc_seekbar_track_material = 2131230821;

  public static final int abc_spinner_mtrl_am_alpha = 2131230822;

  public static final int abc_spinner_textfield_background_material = 2131230823;

  public static final int abc_star_black_48dp = 2131230824;

  public static final int abc_star_half_black_48dp = 2131230825;

  public static final int abc_switch_thumb_material = 2131230826;

  public static final int abc_switch_track_mtrl_alpha = 2131230827;

  public static final int abc_tab_indicator_material = 2131230828;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230829;

  public static final int abc_text_cursor_material = 2131230830;

  public static final int abc_text_select_handle_left_mtrl = 2131230831;

  public static final int abc_text_select_handle_middle_mtrl = 2131230832;

  public static final int abc_text_select_handle_right_mtrl = 2131230833;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230834;

  public static final int abc_textfield_default_mtrl_alpha = 2131230835;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230836;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230837;

  public static final int abc_textfield_search_material = 2131230838;

  /**
   * Last value of the opening run. The next field, avd_hide_password, holds 2131230841, so
   * 2131230840 belongs to no constant in this class. Adding 1 to abc_vector_test therefore gives a
   * number that matches none of these names.
   */
  public static final int abc_vector_test = 2131230839;

  public static final int avd_hide_password = 2131230841;

  public static final int avd_show_password = 2131230842;

  /**
   * Jumps from 2131230842 to 2131230844. From here on the values rise with irregular gaps, so a
   * new constant inserted by name keeps the class ordered only if its value lies strictly between
   * its neighbours' values and matches none of them.
   */
  public static final int background = 2131230844;

  public static final int bal_round = 2131230846;

  public static final int balloon_incoming_normal = 2131230847;

  public static final int balloon_outgoing_normal = 2131230848;

  public static final int bank = 2131230849;

  public static final int bg_emoji_bs = 2131230856;

  public static final int bg_gray_footer_shadow_box = 2131230857;

  public static final int blank_img = 2131230871;

  public static final int border_round_gray = 2131230874;

  public static final int borderless_background = 2131230875;

  /**
   * Every field is a constant variable, so any of them can serve as a case label in a switch on an
   * int. Because all values differ, any set of these constants can share one switch without a
   * duplicate-label compile error.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230877;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230878;

  public static final int btn_checkbox_unchecked_mtrl = 2131230879;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230880;

  public static final int btn_radio_off_mtrl = 2131230884;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230885;

  public static final int btn_radio_on_mtrl = 2131230886;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230887;

  public static final int btn_rofferback = 2131230888;

  public static final int button_black_config = 2131230890;

  public static final int button_radio_orange_white_config = 2131230891;

  public static final int button_red_config_search = 2131230892;

  /**
   * button_shap (2131230893) and buttonshape (2131230894) differ only by an underscore and a final
   * letter. Both compile as valid references, so a mistyped name silently selects the other value
   * rather than failing.
   */
  public static final int button_shap = 2131230893;

  public static final int buttonshape = 2131230894;

  public static final int buttonshapeinner = 2131230895;

  public static final int calendar = 2131230897;

  public static final int changepwd = 2131230936;

  public static final int check_operator = 2131230939;

  public static final int circle_background = 2131230943;

  public static final int city = 2131230945;

  public static final int common_full_open_on_phone = 2131230948;

  /**
   * The eighteen common_google_signin_btn_ constants form one gap-free run, 2131230949 through
   * 2131230966, in name order. Each dark or light group comes as a base name followed by its
   * _focused, _normal and _normal_background forms.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230949;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230950;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230951;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230952;

  public static final int common_google_signin_btn_icon_disabled = 2131230953;

  public static final int common_google_signin_btn_icon_light = 2131230954;

  public static final int common_google_signin_btn_icon_light_focused = 2131230955;

  public static final int common_google_signin_btn_icon_light_normal = 2131230956;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230957;

  public static final int common_google_signin_btn_text_dark = 2131230958;

  public static final int common_google_signin_btn_text_dark_focused = 2131230959;

  public static final int common_google_signin_btn_text_dark_normal = 2131230960;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230961;

  public static final int common_google_signin_btn_text_disabled = 2131230962;

  public static final int common_google_signin_btn_text_light = 2131230963;

  public static final int common_google_signin_btn_text_light_focused = 2131230964;

  public static final int common_google_signin_btn_text_light_normal = 2131230965;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230966;

  public static final int complaint_registration = 2131230967;

  public static final int complaint_status = 2131230968;

  public static final int confirmation = 2131230969;

  public static final int credit_card_black_24dp = 2131230971;

  /**
   * Declared like every other field: public, static, final and fixed at 2131230973, between
   * confirmation's 2131230969 and date_button's 2131230979.
   */
  public static final int d31 = 2131230973;

  public static final int date_button = 2131230979;

  public static final int dblist = 2131230980;

  public static final int design_fab_background = 2131230981;

  public static final int design_ic_visibility = 2131230982;

  public static final int design_ic_visibility_off = 2131230983;

  public static final int design_password_eye = 2131230984;

  public static final int design_snackbar_background = 2131230985;

  public static final int dialog_btn_rounded = 2131230986;

  public static final int dialog_circle = 2131230987;

  public static final int dialog_round = 2131230988;

  public static final int direction = 2131230989;

  public static final int downarrow = 2131230993;

  public static final int dth_refersh = 2131230994;

  public static final int edit_focus = 2131230995;

  public static final int edit_unfocus = 2131230996;

  public static final int error = 2131231003;

  public static final int googleg_disabled_color_18 = 2131231010;

  public static final int googleg_standard_color_18 = 2131231011;

  /**
   * Since the value is inlined at each use site, code that compares against this constant compares
   * against the literal 2131231017 captured at its own compile time, not against a value read from
   * this class at run time.
   */
  public static final int homepagelogo = 2131231017;

  /**
   * Opens the ic_ names, which run up to ic_wifi at 2131231292. The ic_ prefix sorts before ico_
   * and icon because '_' (code 95) precedes 'o' (code 111).
   */
  public static final int ic_abtus_sms = 2131231021;

  public static final int ic_action_done = 2131231022;

  public static final int ic_action_female = 2131231023;

  public static final int ic_action_female_light = 2131231024;

  public static final int ic_action_male = 2131231025;

  public static final int ic_action_male_light = 2131231026;

  public static final int ic_add = 2131231027;

  public static final int ic_arrow = 2131231035;

  public static final int ic_arrow_back_white_24dp = 2131231036;

  public static final int ic_bookreport = 2131231054;

  public static final int ic_broadband = 2131231056;

  public static final int ic_busticket = 2131231058;

  public static final int ic_calander = 2131231061;

  public static final int ic_cancel_ticket = 2131231063;

  public static final int ic_cancelreport = 2131231064;

  public static final int ic_chat = 2131231068;

  public static final int ic_chat_send = 2131231069;

  public static final int ic_chat_send_active = 2131231070;

  public static final int ic_complaint = 2131231083;

  public static final int ic_complaints_entry = 2131231085;

  public static final int ic_credit_card_red_24dp = 2131231087;

  public static final int ic_debitmoney = 2131231089;

  public static final int ic_dialog_error = 2131231092;

  public static final int ic_dialog_info = 2131231093;

  public static final int ic_dialog_warning = 2131231094;

  public static final int ic_double_tick = 2131231099;

  public static final int ic_download = 2131231100;

  public static final int ic_dth = 2131231101;

  /**
   * ic_dth (2131231101), ic_dth_old (2131231102) and ic_dthactivation (2131231103) are
   * consecutive. In character-code order '_' precedes 'a', which is why the _old form comes before
   * the longer unbroken name.
   */
  public static final int ic_dth_old = 2131231102;

  public static final int ic_dthactivation = 2131231103;

  public static final int ic_ecommerce = 2131231107;

  public static final int ic_electricity = 2131231111;

  public static final int ic_emi = 2131231112;

  public static final int ic_fastag = 2131231116;

  public static final int ic_favorite = 2131231117;

  public static final int ic_format_list_bulleted_black_24dp = 2131231123;

  public static final int ic_gas = 2131231125;

  public static final int ic_google = 2131231127;

  public static final int ic_hotel = 2131231130;

  public static final int ic_insurance = 2131231133;

  public static final int ic_kycupload = 2131231136;

  public static final int ic_landline = 2131231137;

  public static final int ic_lastrecharge = 2131231138;

  public static final int ic_list_outstanding = 2131231144;

  public static final int ic_logout = 2131231151;

  public static final int ic_member_debit = 2131231157;

  public static final int ic_menu_about_us = 2131231158;

  public static final int ic_menu_cancel_ticket = 2131231159;

  public static final int ic_menu_helpline = 2131231160;

  public static final int ic_menu_my_booking = 2131231161;

  public static final int ic_menu_privilege_card = 2131231162;

  public static final int ic_menu_rate_app = 2131231163;

  public static final int ic_menu_refund_status = 2131231164;

  public static final int ic_menu_retrieve_ticket = 2131231165;

  public static final int ic_menu_share = 2131231166;

  public static final int ic_money_transfer = 2131231167;

  public static final int ic_more = 2131231168;

  public static final int ic_movie = 2131231170;

  public static final int ic_msg_panel_smiles = 2131231171;

  public static final int ic_mtrl_chip_checked_black = 2131231173;

  public static final int ic_mtrl_chip_checked_circle = 2131231174;

  public static final int ic_mtrl_chip_close_circle = 2131231175;

  public static final int ic_notice = 2131231179;

  /**
   * ic_notification_count and ic_notifications are distinct constants one apart, 2131231180 and
   * 2131231181. Referring to either compiles, so a wrong choice surfaces only in what the caller
   * does with the number.
   */
  public static final int ic_notification_count = 2131231180;

  public static final int ic_notifications = 2131231181;

  public static final int ic_otherutils = 2131231186;

  public static final int ic_person_registration_24dp = 2131231191;

  public static final int ic_prepaid = 2131231200;

  public static final int ic_profile = 2131231203;

  public static final int ic_question = 2131231206;

  public static final int ic_rechargereport = 2131231214;

  public static final int ic_reedam = 2131231215;

  public static final int ic_refresh = 2131231216;

  public static final int ic_refund = 2131231217;

  /**
   * ic_regestration (2131231218) and ic_registration (2131231219) are separate names one letter
   * apart with adjacent values. Both must stay unless every reader of each is changed, because
   * removing one breaks compilation of its users.
   */
  public static final int ic_regestration = 2131231218;

  public static final int ic_registration = 2131231219;

  public static final int ic_report = 2131231220;

  public static final int ic_reports = 2131231221;

  public static final int ic_search = 2131231229;

  public static final int ic_settings = 2131231233;

  public static final int ic_single_tick = 2131231235;

  public static final int ic_smartphone = 2131231237;

  public static final int ic_smiles_backspace_active = 2131231238;

  public static final int ic_smiles_bell = 2131231239;

  public static final int ic_smiles_bell_active = 2131231240;

  public static final int ic_smiles_car = 2131231241;

  public static final int ic_smiles_car_active = 2131231242;

  public static final int ic_smiles_flower = 2131231243;

  public static final int ic_smiles_flower_active = 2131231244;

  public static final int ic_smiles_grid = 2131231245;

  public static final int ic_smiles_grid_active = 2131231246;

  public static final int ic_smiles_recent = 2131231247;

  public static final int ic_smiles_recent_active = 2131231248;

  public static final int ic_smiles_smile = 2131231249;

  public static final int ic_smiles_smile_active = 2131231250;

  public static final int ic_status = 2131231252;

  public static final int ic_statuscheck = 2131231253;

  public static final int ic_steering_wheel = 2131231255;

  public static final int ic_success = 2131231257;

  public static final int ic_summary = 2131231258;

  public static final int ic_sync = 2131231261;

  public static final int ic_topupreq = 2131231265;

  public static final int ic_topuptransfer = 2131231267;

  public static final int ic_transctionstatus = 2131231273;

  public static final int ic_up = 2131231276;

  public static final int ic_upi_atm = 2131231278;

  public static final int ic_upi_atm_sp = 2131231279;

  public static final int ic_user_req = 2131231282;

  public static final int ic_voucher = 2131231284;

  public static final int ic_voucher_summary = 2131231285;

  public static final int ic_wallet = 2131231286;

  public static final int ic_wallet_history = 2131231287;

  public static final int ic_water = 2131231290;

  public static final int ic_wifi = 2131231292;

  public static final int ico_home_white = 2131231307;

  public static final int ico_no_result = 2131231308;

  /**
   * The eighteen ico_seater_ and ico_sleeper_ constants fill 2131231309 through 2131231326 without
   * a gap. Each sleeper _h name is exactly one below its _v partner; for example
   * ico_sleeper_available_h is 2131231315 and ico_sleeper_available_v is 2131231316.
   */
  public static final int ico_seater_available = 2131231309;

  public static final int ico_seater_booked = 2131231310;

  public static final int ico_seater_booked_female = 2131231311;

  public static final int ico_seater_female = 2131231312;

  public static final int ico_seater_male = 2131231313;

  public static final int ico_seater_selected = 2131231314;

  public static final int ico_sleeper_available_h = 2131231315;

  public static final int ico_sleeper_available_v = 2131231316;

  public static final int ico_sleeper_booked_female_h = 2131231317;

  public static final int ico_sleeper_booked_female_v = 2131231318;

  public static final int ico_sleeper_booked_h = 2131231319;

  public static final int ico_sleeper_booked_v = 2131231320;

  public static final int ico_sleeper_female_h = 2131231321;

  public static final int ico_sleeper_female_v = 2131231322;

  public static final int ico_sleeper_male_h = 2131231323;

  public static final int ico_sleeper_male_v = 2131231324;

  public static final int ico_sleeper_selected_h = 2131231325;

  public static final int ico_sleeper_selected_v = 2131231326;

  public static final int icon = 2131231327;

  public static final int icon_backgroud = 2131231328;

  /**
   * Last value before the largest jump in the class. The next field, indicator_circle_selected,
   * holds 2131231750, which is 420 higher, so the 419 integers between them match no constant
   * here.
   */
  public static final int imagenotavailable = 2131231330;

  /**
   * In each of the four indicator shapes, the _selected form is one below _unselected: 2131231750
   * and 2131231751 here, down to indicator_square at 2131231756 and 2131231757.
   */
  public static final int indicator_circle_selected = 2131231750;

  public static final int indicator_circle_unselected = 2131231751;

  public static final int indicator_dash_selected = 2131231752;

  public static final int indicator_dash_unselected = 2131231753;

  public static final int indicator_round_square_selected = 2131231754;

  public static final int indicator_round_square_unselected = 2131231755;

  public static final int indicator_square_selected = 2131231756;

  public static final int indicator_square_unselected = 2131231757;

  public static final int information = 2131231759;

  public static final int insurance_selected = 2131231761;

  public static final int internal_circle_background = 2131231762;

  public static final int internet_selected = 2131231763;

  public static final int kyc = 2131231767;

  public static final int lasttentransaction = 2131231772;

  public static final int leftarrow = 2131231773;

  public static final int linear_backgroud = 2131231774;

  public static final int loginback = 2131231778;

  public static final int lower_arrow = 2131231783;

  public static final int mcv_action_next = 2131231803;

  public static final int mcv_action_previous = 2131231804;

  public static final int more = 2131231807;

  public static final int mtrl_tabs_default_indicator = 2131231817;

  public static final int navigation_empty_icon = 2131231823;

  public static final int next_icon = 2131231824;

  public static final int normal = 2131231825;

  public static final int normal_star = 2131231828;

  /**
   * The eleven notification_ and notify_ constants take 2131231829 and then 2131231831 through
   * 2131231841. 2131231830 is skipped after notification_action_background.
   */
  public static final int notification_action_background = 2131231829;

  public static final int notification_bg = 2131231831;

  public static final int notification_bg_low = 2131231832;

  public static final int notification_bg_low_normal = 2131231833;

  public static final int notification_bg_low_pressed = 2131231834;

  public static final int notification_bg_normal = 2131231835;

  public static final int notification_bg_normal_pressed = 2131231836;

  public static final int notification_icon_background = 2131231837;

  public static final int notification_template_icon_bg = 2131231838;

  public static final int notification_template_icon_low_bg = 2131231839;

  public static final int notification_tile_bg = 2131231840;

  public static final int notify_panel_notification_icon_bg = 2131231841;

  /**
   * offer_bg (2131231865) is followed by plus at 2131232076, a jump of 211, the second-largest gap
   * in the class.
   */
  public static final int offer_bg = 2131231865;

  public static final int plus = 2131232076;

  public static final int pr1 = 2131232086;

  public static final int pressed = 2131232103;

  public static final int previous_icon = 2131232104;

  public static final int range_done_background_color = 2131232110;

  public static final int range_done_background_color_dark = 2131232111;

  public static final int range_material_button_background = 2131232112;

  public static final int range_material_button_selected = 2131232113;

  public static final int rateus = 2131232114;

  /**
   * The six ratingtheme_ constants are consecutive, 2131232115 to 2131232120. The three _off_
   * forms come first because 'f' sorts before 'n', then the three _on_ forms, each ordered
   * focused, normal, pressed.
   */
  public static final int ratingtheme_btn_rating_star_off_focused_holo_light = 2131232115;

  public static final int ratingtheme_btn_rating_star_off_normal_holo_light = 2131232116;

  public static final int ratingtheme_btn_rating_star_off_pressed_holo_light = 2131232117;

  public static final int ratingtheme_btn_rating_star_on_focused_holo_light = 2131232118;

  public static final int ratingtheme_btn_rating_star_on_normal_holo_light = 2131232119;

  public static final int ratingtheme_btn_rating_star_on_pressed_holo_light = 2131232120;

  public static final int refund = 2131232124;

  public static final int reminder = 2131232126;

  public static final int right_arrow = 2131232128;

  public static final int round = 2131232130;

  public static final int rounded_editbox = 2131232133;

  public static final int rounded_editbox_buslib = 2131232134;

  public static final int rupee_black = 2131232135;

  /**
   * The fifteen seat_layout_ constants run without a gap from 2131232145 to 2131232159. The
   * screen_long group comes before screen_nor, which comes before tab_nor.
   */
  public static final int seat_layout_screen = 2131232145;

  public static final int seat_layout_screen_long_avl = 2131232146;

  public static final int seat_layout_screen_long_bkd = 2131232147;

  public static final int seat_layout_screen_long_lad_avl = 2131232148;

  public static final int seat_layout_screen_long_lad_sel = 2131232149;

  public static final int seat_layout_screen_long_std = 2131232150;

  public static final int seat_layout_screen_nor_avl = 2131232151;

  public static final int seat_layout_screen_nor_bkd = 2131232152;

  public static final int seat_layout_screen_nor_lad_avl = 2131232153;

  public static final int seat_layout_screen_nor_lad_sel = 2131232154;

  public static final int seat_layout_screen_nor_std = 2131232155;

  public static final int seat_layout_tab_nor_avl = 2131232156;

  public static final int seat_layout_tab_nor_bkd = 2131232157;

  public static final int seat_layout_tab_nor_lad_avl = 2131232158;

  public static final int seat_layout_tab_nor_std = 2131232159;

  public static final int selected_star = 2131232171;

  public static final int settings = 2131232177;

  public static final int shape_btn_rounded = 2131232186;

  public static final int share = 2131232191;

  public static final int signout = 2131232192;

  public static final int sleeper_blank = 2131232197;

  public static final int steering_icon = 2131232211;

  public static final int success = 2131232213;

  public static final int theme1_redeem = 2131232223;

  public static final int theme2_redeem = 2131232224;

  public static final int theme2_report_rtlr = 2131232225;

  public static final int theme3_redeem = 2131232226;

  public static final int ticket_cancel = 2131232229;

  public static final int toggle_button_female = 2131232230;

  public static final int toggle_button_male = 2131232231;

  public static final int tooltip_frame_dark = 2131232232;

  public static final int tooltip_frame_light = 2131232233;

  public static final int topup = 2131232234;

  public static final int topup_bal = 2131232235;

  public static final int travel_person = 2131232242;

  public static final int trnstatus = 2131232244;

  /**
   * The twelve ucrop_ constants occupy 2131232247 through 2131232258 contiguously, in name order.
   */
  public static final int ucrop_ic_angle = 2131232247;

  public static final int ucrop_ic_crop = 2131232248;

  public static final int ucrop_ic_cross = 2131232249;

  public static final int ucrop_ic_done = 2131232250;

  public static final int ucrop_ic_next = 2131232251;

  public static final int ucrop_ic_reset = 2131232252;

  public static final int ucrop_ic_rotate = 2131232253;

  public static final int ucrop_ic_scale = 2131232254;

  public static final int ucrop_shadow_upside = 2131232255;

  public static final int ucrop_vector_ic_crop = 2131232256;

  public static final int ucrop_vector_loader = 2131232257;

  public static final int ucrop_vector_loader_animated = 2131232258;

  public static final int upper_arrow = 2131232260;

  public static final int water_selected = 2131232267;

  public static final int water_unselected = 2131232268;

  public static final int white_background_border = 2131232270;

  /**
   * Largest value in the class. It is 1510 above the first, so the closed range spans 1511
   * integers, of which these 405 fields use 405 and 1106 stay unused. The value lies below
   * Integer.MAX_VALUE (2147483647), so it fits in an int; an int literal above that limit would
   * not compile.
   */
  public static final int white_border_gray = 2131232271;
}
