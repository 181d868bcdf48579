/*
 * Holds a flat table of named int constants, one per string entry, which other code passes
 * wherever an integer string identifier is expected. Nothing here computes anything or keeps
 * state. Each field is a public static final int with a literal initializer, so it is a
 * compile-time constant that javac copies into every class that reads it. A changed value
 * therefore reaches callers only once those callers are recompiled, not merely when this class is
 * rebuilt.
 */
package com.TelbeVik;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but any instance would carry no fields of its own, since every
 * member is static.
 */
public final class StringResourceIds {
    /**
     * All 284 fields hold distinct positive values between 2131886084 here and 2131887470 on
     * waitMsg, a span of 1386, so most numbers in that span are unused. They are also far below
     * Integer.MAX_VALUE of 2147483647, so plain int comparison and sorting behave without sign
     * surprises. Neighbouring fields are not always one apart: after PANCard at 2131886085 the
     * next value is 2131886104, a gap of 19. Look ids up by name and never derive one by adding an
     * offset to another.
     */
    public static final int NoRecent = 2131886084;
    public static final int PANCard = 2131886085;
    /**
     * The run from here to abc_toolbar_collapse_description covers 27 fields with consecutive
     * values 2131886104 through 2131886130, one step apart in declaration order.
     */
    public static final int abc_action_bar_home_description = 2131886104;
    public static final int abc_action_bar_up_description = 2131886105;
    public static final int abc_action_menu_overflow_description = 2131886106;
    public static final int abc_action_mode_done = 2131886107;
    public static final int abc_activity_chooser_view_see_all = 2131886108;
    public static final int abc_activitychooserview_choose_application = 2131886109;
    public static final int abc_capital_off = 2131886110;
    public static final int abc_capital_on = 2131886111;
    public static final int abc_menu_alt_shortcut_label = 2131886112;
    public static final int abc_menu_ctrl_shortcut_label = 2131886113;
    public static final int abc_menu_delete_shortcut_label = 2131886114;
    public static final int abc_menu_enter_shortcut_label = 2131886115;
    public static final int abc_menu_function_shortcut_label = 2131886116;
    public static final int abc_menu_meta_shortcut_label = 2131886117;
    public static final int abc_menu_shift_shortcut_label = 2131886118;
    public static final int abc_menu_space_shortcut_label = 2131886119;
    public static final int abc_menu_sym_shortcut_label = 2131886120;
    public static final int abc_prepend_shortcut_label = 2131886121;
    public static final int abc_search_hint = 2131886122;
    public static final int abc_searchview_description_clear = 2131886123;
    public static final int abc_searchview_description_query = 2131886124;
    public static final int abc_searchview_description_search = 2131886125;
    public static final int abc_searchview_description_submit = 2131886126;
    public static final int abc_searchview_description_voice = 2131886127;
    public static final int abc_shareactionprovider_share_with = 2131886128;
    public static final int abc_shareactionprovider_share_with_application = 2131886129;
    public static final int abc_toolbar_collapse_description = 2131886130;
    /**
     * The values jump from 2131886130 to 2131886156 here, a gap of 26, which again shows that
     * declaration order does not imply adjacent numbers.
     */
    public static final int aeps = 2131886156;
    public static final int amount = 2131886167;
    public static final int app_name = 2131886173;
    public static final int appbar_scrolling_view_behavior = 2131886175;
    public static final int available = 2131886178;
    public static final int bal = 2131886179;
    public static final int balance = 2131886180;
    public static final int bankdetails = 2131886183;
    public static final int book_report = 2131886191;
    public static final int book_ticket = 2131886192;
    public static final int booked = 2131886193;
    public static final int bookid = 2131886194;
    public static final int bottom_sheet_behavior = 2131886195;
    public static final int btn_logout = 2131886206;
    public static final int btn_roffer = 2131886208;
    public static final int btn_submit = 2131886210;
    public static final int btn_verify = 2131886211;
    public static final int bus_private = 2131886213;
    public static final int bus_seat_detail = 2131886214;
    public static final int bus_st = 2131886215;
    public static final int c_drawer = 2131886221;
    public static final int cancel = 2131886225;
    public static final int cancel_report = 2131886226;
    /**
     * There is a gap of 143 from cancel_report at 2131886226 to this value, 2131886369. A new
     * field placed alphabetically between them would not inherit a predictable number.
     */
    public static final int changepassword = 2131886369;
    public static final int character_counter_content_description = 2131886371;
    /**
     * This field sits at 2131886373 while the one above is 2131886371, so even within one name
     * group the values can skip.
     */
    public static final int character_counter_pattern = 2131886373;
    public static final int checkinternet = 2131886376;
    public static final int cntn_booking = 2131886387;
    public static final int com_crashlytics_android_build_id = 2131886388;
    public static final int comingsoon = 2131886389;
    /**
     * The common_google_play_services group runs through 15 fields with consecutive values
     * 2131886391 to 2131886405. The three fields after it continue the same run up to 2131886408.
     */
    public static final int common_google_play_services_enable_button = 2131886391;
    public static final int common_google_play_services_enable_text = 2131886392;
    public static final int common_google_play_services_enable_title = 2131886393;
    public static final int common_google_play_services_install_button = 2131886394;
    public static final int common_google_play_services_install_text = 2131886395;
    public static final int common_google_play_services_install_title = 2131886396;
    public static final int common_google_play_services_notification_channel_name = 2131886397;
    public static final int common_google_play_services_notification_ticker = 2131886398;
    public static final int common_google_play_services_unknown_issue = 2131886399;
    public static final int common_google_play_services_unsupported_text = 2131886400;
    public static final int common_google_play_services_update_button = 2131886401;
    public static final int common_google_play_services_update_text = 2131886402;
    public static final int common_google_play_services_update_title = 2131886403;
    public static final int common_google_play_services_updating_text = 2131886404;
    public static final int common_google_play_services_wear_update_text = 2131886405;
    public static final int common_open_on_phone = 2131886406;
    public static final int common_signin_button_text = 2131886407;
    public static final int common_signin_button_text_long = 2131886408;
    public static final int connection_error = 2131886409;
    public static final int contactus = 2131886410;
    public static final int ctc_tequest = 2131886417;
    public static final int date = 2131886423;
    public static final int dest = 2131886428;
    /**
     * The deviceLocationUtil group spans 14 fields with consecutive values 2131886429 to
     * 2131886442. The dialog fields below pick up at 2131886443 without a gap.
     */
    public static final int deviceLocationUtil_default_rationale_request_messageBody = 2131886429;
    public static final int deviceLocationUtil_default_rationale_request_title = 2131886430;
    public static final int deviceLocationUtil_geocoder_address_not_found = 2131886431;
    public static final int deviceLocationUtil_geocoder_invalid_element = 2131886432;
    public static final int deviceLocationUtil_geocoder_invalid_latLong = 2131886433;
    public static final int deviceLocationUtil_geocoder_not_available = 2131886434;
    public static final int deviceLocationUtil_location_provided_by_lastLocation = 2131886435;
    public static final int deviceLocationUtil_location_provided_by_locationUpdates = 2131886436;
    public static final int deviceLocationUtil_location_settings_not_satisfied = 2131886437;
    public static final int deviceLocationUtil_location_settings_satisfied = 2131886438;
    public static final int deviceLocationUtil_location_updates_removed = 2131886439;
    public static final int deviceLocationUtil_location_updates_resumed = 2131886440;
    public static final int deviceLocationUtil_request_returned_null = 2131886441;
    public static final int deviceLocationUtil_requests_currently_active = 2131886442;
    /**
     * The three dialog fields are declared no, ok, yes, with values 2131886443, 2131886444 and
     * 2131886445 in that same order. Code that picks a button label must name the field it wants
     * rather than index from one of them.
     */
    public static final int dialog_no_button = 2131886443;
    public static final int dialog_ok_button = 2131886444;
    public static final int dialog_yes_button = 2131886445;
    public static final int disc = 2131886446;
    public static final int dmr_refund = 2131886451;
    public static final int dmr_rpt = 2131886452;
    public static final int done = 2131886458;
    public static final int dth_activation = 2131886462;
    public static final int dthrefresh = 2131886463;
    public static final int dthserviceid = 2131886464;
    public static final int ecommerce = 2131886466;
    public static final int enquiry = 2131886477;
    public static final int error_occured = 2131886487;
    public static final int fab_transformation_scrim_behavior = 2131886489;
    public static final int fab_transformation_sheet_behavior = 2131886490;
    public static final int fasttag = 2131886491;
    public static final int female = 2131886494;
    public static final int flightbooking = 2131886498;
    public static final int footer = 2131886499;
    public static final int genralinfo = 2131886517;
    public static final int goBack = 2131886520;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886530;
    public static final int hint_enter_age = 2131886531;
    public static final int hint_enter_full_name = 2131886532;
    public static final int home_page = 2131886538;
    public static final int hotelbooking = 2131886541;
    public static final int inconvinience = 2131886555;
    public static final int irctc_booking = 2131886560;
    public static final int kyc_upload = 2131886566;
    public static final int label_continue = 2131886568;
    public static final int label_for_price = 2131886569;
    public static final int ladies = 2131886570;
    public static final int lbl_dth = 2131886581;
    public static final int lbl_electricity = 2131886584;
    public static final int lbl_email = 2131886585;
    public static final int lbl_emicollection = 2131886586;
    public static final int lbl_express = 2131886587;
    public static final int lbl_fromdate = 2131886591;
    public static final int lbl_gas = 2131886592;
    public static final int lbl_insurance = 2131886595;
    public static final int lbl_internet = 2131886596;
    public static final int lbl_landline = 2131886597;
    public static final int lbl_mobile = 2131886607;
    public static final int lbl_name = 2131886610;
    public static final int lbl_operator = 2131886614;
    public static final int lbl_otherservice = 2131886617;
    public static final int lbl_otherutility = 2131886618;
    public static final int lbl_postpaid = 2131886620;
    public static final int lbl_prepaid = 2131886622;
    public static final int lbl_todate = 2131886630;
    public static final int lbl_water = 2131886634;
    public static final int male = 2131886676;
    public static final int ministatement = 2131886702;
    public static final int mobilelength = 2131886705;
    public static final int movie_booking = 2131886709;
    /**
     * Declaration order and numeric order part ways in this group. Sorting these fields by value
     * gives msg_seat_for_female at 2131886714, then msg_seat_for_male at 2131886715, then
     * msg_select_gender at 2131886716.
     */
    public static final int msg_enter_full_name = 2131886710;
    public static final int msg_improper_age = 2131886711;
    public static final int msg_improper_name = 2131886712;
    public static final int msg_one_adult_person_required = 2131886713;
    /**
     * This value, 2131886716, is larger than the two declared after it. Any code that assumes the
     * fields ascend as listed would misplace this one.
     */
    public static final int msg_select_gender = 2131886716;
    public static final int msg_seat_for_female = 2131886714;
    public static final int msg_seat_for_male = 2131886715;
    public static final int mtransfer = 2131886720;
    public static final int mtrl_chip_close_icon_content_description = 2131886723;
    public static final int mydetails = 2131886765;
    public static final int networkAuth = 2131886774;
    public static final int networkError = 2131886775;
    public static final int nothing = 2131886785;
    public static final int notification_txt = 2131886786;
    public static final int novUpiCollect = 2131886787;
    public static final int novUpiCollectReport = 2131886788;
    /**
     * The value jumps by 80 here, from novUpiCollectReport at 2131886788 to 2131886868.
     */
    public static final int numberformaterror = 2131886868;
    public static final int o_drawer = 2131886869;
    public static final int offlineservices = 2131886872;
    public static final int os = 2131886885;
    public static final int otherserviceid = 2131886887;
    public static final int password_toggle_content_description = 2131886899;
    /**
     * The four path_password fields carry consecutive values 2131886900 to 2131886903. They
     * directly follow password_toggle_content_description at 2131886899.
     */
    public static final int path_password_eye = 2131886900;
    public static final int path_password_eye_mask_strike_through = 2131886901;
    public static final int path_password_eye_mask_visible = 2131886902;
    public static final int path_password_strike_through = 2131886903;
    public static final int paybill = 2131886917;
    /**
     * The step from paybill at 2131886917 to this field at 2131887150 is 233, the widest gap
     * between neighbouring fields in this class.
     */
    public static final int pick_image_intent_text = 2131887150;
    public static final int pin_pwd = 2131887151;
    public static final int pinentercorrect = 2131887153;
    public static final int plsdigitsmspin = 2131887157;
    public static final int plsenteralldetail = 2131887161;
    public static final int plsenteramnt = 2131887162;
    public static final int plsentercity = 2131887165;
    public static final int plsentercrectamnt = 2131887168;
    public static final int plsenterdate = 2131887172;
    public static final int plsenterdigitmobno = 2131887174;
    public static final int plsenteremail = 2131887177;
    public static final int plsenteremailformat = 2131887179;
    public static final int plsenteridno = 2131887183;
    public static final int plsentermobileno = 2131887186;
    public static final int plsentermobno = 2131887187;
    public static final int plsentername = 2131887188;
    public static final int plsentersmspin = 2131887197;
    public static final int plsseldrop = 2131887204;
    public static final int plsselectbank = 2131887205;
    public static final int plsselectpaymethod = 2131887208;
    public static final int plsseleramnt = 2131887212;
    public static final int plsselid = 2131887213;
    public static final int plsselpickup = 2131887214;
    public static final int pnrno = 2131887221;
    public static final int postpaidserviceid = 2131887222;
    public static final int prepaidserviceid = 2131887224;
    public static final int proceed = 2131887225;
    public static final int product_order = 2131887228;
    public static final int prrof_value = 2131887231;
    /**
     * The range group is the longest consecutive run here: 30 fields from 2131887235 to
     * 2131887264, each one above the previous in declaration order.
     */
    public static final int range_ampm_circle_radius_multiplier = 2131887235;
    public static final int range_cancel = 2131887236;
    public static final int range_circle_radius_multiplier = 2131887237;
    public static final int range_circle_radius_multiplier_24HourMode = 2131887238;
    public static final int range_day_of_week_label_typeface = 2131887239;
    public static final int range_day_picker_description = 2131887240;
    public static final int range_deleted_key = 2131887241;
    public static final int range_done_label = 2131887242;
    public static final int range_from = 2131887243;
    public static final int range_hour_picker_description = 2131887244;
    public static final int range_item_is_selected = 2131887245;
    public static final int range_minute_picker_description = 2131887246;
    public static final int range_numbers_radius_multiplier_inner = 2131887247;
    public static final int range_numbers_radius_multiplier_normal = 2131887248;
    public static final int range_numbers_radius_multiplier_outer = 2131887249;
    public static final int range_ok = 2131887250;
    public static final int range_radial_numbers_typeface = 2131887251;
    public static final int range_sans_serif = 2131887252;
    public static final int range_select_day = 2131887253;
    public static final int range_select_hours = 2131887254;
    public static final int range_select_minutes = 2131887255;
    public static final int range_select_year = 2131887256;
    public static final int range_selection_radius_multiplier = 2131887257;
    public static final int range_text_size_multiplier_inner = 2131887258;
    public static final int range_text_size_multiplier_normal = 2131887259;
    public static final int range_text_size_multiplier_outer = 2131887260;
    public static final int range_time_placeholder = 2131887261;
    public static final int range_time_separator = 2131887262;
    public static final int range_to = 2131887263;
    public static final int range_year_picker_description = 2131887264;
    public static final int rateus = 2131887265;
    public static final int recharge = 2131887267;
    public static final int redeem = 2131887270;
    public static final int refresh = 2131887274;
    public static final int search_menu_title = 2131887295;
    public static final int seats = 2131887297;
    public static final int selectdate = 2131887301;
    public static final int selected = 2131887303;
    public static final int serverError = 2131887308;
    public static final int setting = 2131887310;
    public static final int shareapp = 2131887313;
    public static final int smspin = 2131887319;
    public static final int source = 2131887321;
    public static final int status = 2131887326;
    public static final int status_bar_notification_info_overflow = 2131887327;
    public static final int sync_city = 2131887337;
    public static final int syncuser = 2131887338;
    public static final int tcktcancel = 2131887358;
    public static final int termcondi = 2131887360;
    public static final int termscondition = 2131887361;
    public static final int ticketid = 2131887364;
    public static final int timeout = 2131887365;
    public static final int topuplist = 2131887375;
    public static final int topuprcv = 2131887376;
    public static final int topuprequest = 2131887377;
    public static final int topuprequestlist = 2131887378;
    public static final int trnstatus = 2131887389;
    public static final int tryAgain = 2131887390;
    /**
     * The txt group is not contiguous. txt_Registration is 2131887391 and txt_complaint is
     * 2131887403, and txt_complaints at 2131887406 skips 2131887405.
     */
    public static final int txt_Registration = 2131887391;
    public static final int txt_complaint = 2131887403;
    public static final int txt_complaint_status = 2131887404;
    public static final int txt_complaints = 2131887406;
    public static final int txt_lowbalmemlist = 2131887418;
    public static final int txt_mdebit = 2131887420;
    public static final int txt_reports = 2131887432;
    public static final int txt_topup = 2131887435;
    public static final int txt_voucher = 2131887437;
    public static final int txt_vouchersummary = 2131887438;
    public static final int txt_wallet_transfer = 2131887439;
    public static final int type_your_message = 2131887441;
    /**
     * The five ucrop fields use consecutive values 2131887443 to 2131887447, continuing from
     * type_your_message at 2131887441 after a skip of one.
     */
    public static final int ucrop_error_input_data_is_absent = 2131887443;
    public static final int ucrop_label_edit_photo = 2131887444;
    public static final int ucrop_label_original = 2131887445;
    public static final int ucrop_menu_crop = 2131887446;
    public static final int ucrop_mutate_exception_hint = 2131887447;
    public static final int upi_trn_notes = 2131887453;
    /**
     * At 2131887470 this is the largest value in the class, so any range check over these ids
     * would take it as the upper bound and NoRecent at 2131886084 as the lower.
     */
    public static final int waitMsg = 2131887470;
}
