/*
 * Provides a fixed table of named int constants and nothing else: a final class whose public
 * static final fields other code reads by name. No state changes at run time and no call order
 * applies, because each field is a compile-time constant set from a literal. Along the listed
 * order the values strictly ascend, except for one swapped pair near the chk names, so every value
 * is distinct. Several families occupy unbroken runs of values that can be offset within, and
 * others have gaps that cannot.
 */
package com.TelbeVik;

/**
 * Final blocks subclassing, but no constructor is declared, so Java supplies a public no-argument
 * one and instances can still be made, carrying no state since every field is static. Each field
 * is a constant variable, so its value is copied into every class that reads it. Changing a number
 * here therefore needs those classes rebuilt too. The fields are also legal as switch case labels,
 * and their distinct values keep such switches free of duplicate-label errors.
 */
public final class ViewIds {
    /**
     * Lower (2131361801) and lower (2131362817, further down) are separate fields with separate
     * values. Java names are case-sensitive, so using the wrong one still compiles. Lower is also
     * the smallest value in the class, because names starting with a capital come first in this
     * ascending listing.
     */
    public static final int Lower = 2131361801;
    public static final int NameLabelTextView = 2131361804;
    public static final int Opername = 2131361805;
    /**
     * Scroll (2131361812) is a separate field from scrollView (2131363470) and scrollable
     * (2131363477). Neighbours in this listing are not always one apart: 2131361805 jumps to
     * 2131361812 here. So one constant can be derived from another only inside a run known to be
     * unbroken.
     */
    public static final int Scroll = 2131361812;
    public static final int accessibility_action_clickable_span = 2131361831;
    /**
     * The 32 accessibility_custom_action constants (0 to 31) are ordered by name as text, not by
     * number, so the value for index n is not the _0 value plus n. For example, 2131361832 + 2 =
     * 2131361834 is _10, while _2 is 2131361844. Mapping an index to one of these needs an
     * explicit table, not arithmetic.
     */
    public static final int accessibility_custom_action_0 = 2131361832;
    public static final int accessibility_custom_action_1 = 2131361833;
    public static final int accessibility_custom_action_10 = 2131361834;
    public static final int accessibility_custom_action_11 = 2131361835;
    public static final int accessibility_custom_action_12 = 2131361836;
    public static final int accessibility_custom_action_13 = 2131361837;
    public static final int accessibility_custom_action_14 = 2131361838;
    public static final int accessibility_custom_action_15 = 2131361839;
    public static final int accessibility_custom_action_16 = 2131361840;
    public static final int accessibility_custom_action_17 = 2131361841;
    public static final int accessibility_custom_action_18 = 2131361842;
    public static final int accessibility_custom_action_19 = 2131361843;
    public static final int accessibility_custom_action_2 = 2131361844;
    public static final int accessibility_custom_action_20 = 2131361845;
    public static final int accessibility_custom_action_21 = 2131361846;
    public static final int accessibility_custom_action_22 = 2131361847;
    public static final int accessibility_custom_action_23 = 2131361848;
    public static final int accessibility_custom_action_24 = 2131361849;
    public static final int accessibility_custom_action_25 = 2131361850;
    public static final int accessibility_custom_action_26 = 2131361851;
    public static final int accessibility_custom_action_27 = 2131361852;
    public static final int accessibility_custom_action_28 = 2131361853;
    public static final int accessibility_custom_action_29 = 2131361854;
    /**
     * _3 comes right after _29 in value (2131361854 to 2131361855), again because the order
     * follows the text of the names.
     */
    public static final int accessibility_custom_action_3 = 2131361855;
    public static final int accessibility_custom_action_30 = 2131361856;
    public static final int accessibility_custom_action_31 = 2131361857;
    public static final int accessibility_custom_action_4 = 2131361858;
    public static final int accessibility_custom_action_5 = 2131361859;
    public static final int accessibility_custom_action_6 = 2131361860;
    public static final int accessibility_custom_action_7 = 2131361861;
    public static final int accessibility_custom_action_8 = 2131361862;
    public static final int accessibility_custom_action_9 = 2131361863;
    public static final int action0 = 2131361868;
    public static final int action_bar = 2131361873;
    public static final int action_bar_activity_content = 2131361874;
    public static final int action_bar_container = 2131361875;
    public static final int action_bar_root = 2131361876;
    public static final int action_bar_spinner = 2131361877;
    public static final int action_bar_subtitle = 2131361878;
    public static final int action_bar_title = 2131361879;
    public static final int action_container = 2131361882;
    public static final int action_context_bar = 2131361883;
    public static final int action_divider = 2131361884;
    public static final int action_image = 2131361886;
    public static final int action_menu_divider = 2131361887;
    public static final int action_menu_presenter = 2131361888;
    public static final int action_mode_bar = 2131361889;
    public static final int action_mode_bar_stub = 2131361890;
    public static final int action_mode_close_button = 2131361891;
    public static final int action_recharge_status = 2131361892;
    public static final int action_signout = 2131361894;
    public static final int action_text = 2131361896;
    public static final int actions = 2131361898;
    public static final int activity_chooser_view_content = 2131361899;
    public static final int activity_container = 2131361900;
    public static final int activity_content = 2131361901;
    public static final int add = 2131361903;
    public static final int adjust_height = 2131361907;
    public static final int adjust_width = 2131361908;
    public static final int alertTitle = 2131361911;
    public static final int appBarLayout = 2131361927;
    public static final int async = 2131361933;
    public static final int auto = 2131361934;
    public static final int auto_no = 2131361941;
    public static final int availableImage = 2131361942;
    public static final int availableImageLayout = 2131361943;
    public static final int availableText = 2131361944;
    public static final int awesome_dialog_progress_bar = 2131361946;
    public static final int back = 2131361949;
    public static final int backButton = 2131361950;
    public static final int back_img = 2131361951;
    public static final int bal = 2131361952;
    public static final int blocking = 2131361977;
    /**
     * book_id (2131361978) and bookid (2131361983) differ only by an underscore and hold different
     * values, and bookidInputLayout sits between them at 2131361984. Pick by exact name.
     */
    public static final int book_id = 2131361978;
    public static final int bookdate = 2131361979;
    public static final int bookedImage = 2131361980;
    public static final int bookedImageLayout = 2131361981;
    public static final int bookedText = 2131361982;
    public static final int bookid = 2131361983;
    public static final int bookidInputLayout = 2131361984;
    public static final int bottom = 2131361985;
    public static final int bottomBarSeatSelection = 2131361986;
    /**
     * The seven breport_ constants run without gaps from 2131362004 to 2131362010, ordered by the
     * text after the prefix.
     */
    public static final int breport_bookid = 2131362004;
    public static final int breport_fare = 2131362005;
    public static final int breport_fromcity = 2131362006;
    public static final int breport_jdate = 2131362007;
    public static final int breport_status = 2131362008;
    public static final int breport_tckt_no = 2131362009;
    public static final int breport_tocity = 2131362010;
    /**
     * The four btDialog constants form an unbroken run, 2131362012 to 2131362015, in Done, No, Ok,
     * Yes order.
     */
    public static final int btDialogDone = 2131362012;
    public static final int btDialogNo = 2131362013;
    public static final int btDialogOk = 2131362014;
    public static final int btDialogYes = 2131362015;
    public static final int btnAccept = 2131362017;
    public static final int btnCancel = 2131362019;
    public static final int btnConfirm = 2131362023;
    public static final int btnLayout = 2131362028;
    public static final int btnReferesh = 2131362035;
    public static final int btnReject = 2131362037;
    public static final int btnSubmit = 2131362043;
    /**
     * btnTomorrow (2131362048) and btntomorrow (2131362097) differ only in the case of one letter
     * and are distinct values. btntoday sits at 2131362096 next to the lowercase one.
     */
    public static final int btnTomorrow = 2131362048;
    public static final int btnVerify = 2131362049;
    public static final int btn_booking1 = 2131362055;
    public static final int btn_ledgerSubmit = 2131362068;
    public static final int btncancelTicket = 2131362090;
    public static final int btnsearchBus = 2131362095;
    public static final int btntoday = 2131362096;
    public static final int btntomorrow = 2131362097;
    public static final int busType = 2131362100;
    /**
     * bus_age1 to bus_age6 run 2131362101 to 2131362106, so bus_age1 + (n - 1) gives bus_ageN for
     * n from 1 to 6. For example, 2131362101 + 4 = 2131362105 is bus_age5. One step past the
     * series, 2131362107, is bus_date, so an offset loop that runs past 6 reads another field
     * without any error.
     */
    public static final int bus_age1 = 2131362101;
    public static final int bus_age2 = 2131362102;
    public static final int bus_age3 = 2131362103;
    public static final int bus_age4 = 2131362104;
    public static final int bus_age5 = 2131362105;
    public static final int bus_age6 = 2131362106;
    public static final int bus_date = 2131362107;
    public static final int bus_emailid = 2131362108;
    /**
     * No field holds 2131362109, so the run from bus_age1 breaks between bus_emailid (2131362108)
     * and bus_idno (2131362110).
     */
    public static final int bus_idno = 2131362110;
    public static final int bus_list = 2131362111;
    public static final int bus_mobno = 2131362112;
    /**
     * bus_name1 to bus_name6 (2131362113 to 2131362118) are followed directly by
     * bus_passenger_detail_1 to bus_passenger_detail_6 (2131362119 to 2131362124). So bus_name6 +
     * 1 equals bus_passenger_detail_1, and bus_nameN + 6 equals bus_passenger_detail_N.
     */
    public static final int bus_name1 = 2131362113;
    public static final int bus_name2 = 2131362114;
    public static final int bus_name3 = 2131362115;
    public static final int bus_name4 = 2131362116;
    public static final int bus_name5 = 2131362117;
    public static final int bus_name6 = 2131362118;
    public static final int bus_passenger_detail_1 = 2131362119;
    public static final int bus_passenger_detail_2 = 2131362120;
    public static final int bus_passenger_detail_3 = 2131362121;
    public static final int bus_passenger_detail_4 = 2131362122;
    public static final int bus_passenger_detail_5 = 2131362123;
    public static final int bus_passenger_detail_6 = 2131362124;
    public static final int bustypeButton = 2131362125;
    public static final int buttonPanel = 2131362130;
    public static final int buttons = 2131362139;
    /**
     * The six calendar_ constants run without gaps from 2131362143 to 2131362148.
     */
    public static final int calendar_date_display = 2131362143;
    public static final int calendar_grid = 2131362144;
    public static final int calendar_header = 2131362145;
    public static final int calendar_next_button = 2131362146;
    public static final int calendar_prev_button = 2131362147;
    public static final int calendar_view = 2131362148;
    public static final int cancel_action = 2131362149;
    /**
     * The cancel_ family is not contiguous: no field holds 2131362152 or 2131362159. So stepping
     * through it by +1 would land on values no field here defines. cancel_bkid, cancel_book_id,
     * cancel_id, cancel_ticket_id and cancel_tkid are all separate values.
     */
    public static final int cancel_bkid = 2131362150;
    public static final int cancel_book_id = 2131362151;
    public static final int cancel_date = 2131362153;
    public static final int cancel_dest = 2131362154;
    public static final int cancel_fee = 2131362155;
    public static final int cancel_id = 2131362156;
    public static final int cancel_percent = 2131362157;
    public static final int cancel_pnrno = 2131362158;
    public static final int cancel_refund = 2131362160;
    public static final int cancel_seat = 2131362161;
    public static final int cancel_seat_no = 2131362162;
    public static final int cancel_source = 2131362163;
    public static final int cancel_ticket_id = 2131362164;
    public static final int cancel_tkid = 2131362165;
    public static final int cardTable2 = 2131362168;
    public static final int card_view = 2131362172;
    public static final int cardreceivelist = 2131362181;
    public static final int cardtopuplist = 2131362182;
    public static final int center = 2131362190;
    /**
     * chkCancel (2131362216) and chkRem (2131362218) are listed before checkbox (2131362205) and
     * checked (2131362206) even though their values are higher. This is the one place where
     * listing order and value order disagree, so code that assumes the fields ascend in listed
     * order breaks here.
     */
    public static final int chkCancel = 2131362216;
    public static final int chkRem = 2131362218;
    /**
     * checkbox and checked are the two values that fall below the chk pair above. Sorted by value,
     * they come right after center (2131362190).
     */
    public static final int checkbox = 2131362205;
    public static final int checked = 2131362206;
    public static final int chronometer = 2131362222;
    public static final int cityLayout = 2131362227;
    public static final int cityName = 2131362228;
    public static final int city_image = 2131362229;
    public static final int cmplnt_image = 2131362237;
    public static final int colored_circle = 2131362241;
    public static final int complain_img = 2131362245;
    public static final int container = 2131362255;
    public static final int container1 = 2131362256;
    public static final int containerList = 2131362257;
    public static final int content = 2131362260;
    public static final int contentPanel = 2131362261;
    public static final int continueButton = 2131362263;
    public static final int coordinator = 2131362265;
    public static final int coordinatorLayout = 2131362266;
    public static final int country_name = 2131362269;
    public static final int country_photo = 2131362270;
    /**
     * The ten creport_ constants run without gaps from 2131362272 to 2131362281, ordered by the
     * text after the prefix.
     */
    public static final int creport_bookid = 2131362272;
    public static final int creport_cancelid = 2131362273;
    public static final int creport_cdate = 2131362274;
    public static final int creport_ctype = 2131362275;
    public static final int creport_fee = 2131362276;
    public static final int creport_fromcity = 2131362277;
    public static final int creport_refund = 2131362278;
    public static final int creport_status = 2131362279;
    public static final int creport_tckt_no = 2131362280;
    public static final int creport_tocity = 2131362281;
    public static final int custom = 2131362304;
    public static final int customPanel = 2131362305;
    public static final int customdialog = 2131362306;
    public static final int dark = 2131362311;
    public static final int dateLayout = 2131362312;
    public static final int decor_content_parent = 2131362318;
    public static final int default_activity_button = 2131362319;
    public static final int desc = 2131362323;
    public static final int design_bottom_sheet = 2131362325;
    public static final int design_menu_item_action_area = 2131362326;
    public static final int design_menu_item_action_area_stub = 2131362327;
    public static final int design_menu_item_text = 2131362328;
    public static final int design_navigation_view = 2131362329;
    public static final int detail_container = 2131362330;
    public static final int dialog_body = 2131362331;
    public static final int dialog_button = 2131362332;
    public static final int dialog_icon = 2131362336;
    public static final int dialog_message = 2131362337;
    public static final int dialog_message2 = 2131362338;
    public static final int dialog_title = 2131362341;
    public static final int disc_P = 2131362349;
    public static final int disc_R = 2131362350;
    public static final int disc_layout = 2131362351;
    public static final int distance = 2131362355;
    public static final int divider = 2131362356;
    public static final int doneButton = 2131362360;
    public static final int downloadrecip = 2131362364;
    public static final int drawer_list = 2131362374;
    public static final int driver = 2131362375;
    public static final int dtime = 2131362379;
    public static final int edit_dropSpinner = 2131362389;
    public static final int edit_pickupSpinner = 2131362392;
    public static final int edit_query = 2131362395;
    public static final int end = 2131362419;
    public static final int end_padder = 2131362421;
    public static final int errorImageView = 2131362426;
    public static final int etAge = 2131362429;
    public static final int etName = 2131362449;
    public static final int etType = 2131362465;
    public static final int expand_activities_button = 2131362485;
    public static final int expanded_menu = 2131362486;
    public static final int fare = 2131362489;
    public static final int fareButton = 2131362490;
    public static final int fareLabelTextView = 2131362491;
    public static final int female = 2131362493;
    public static final int fill = 2131362494;
    public static final int filled = 2131362497;
    public static final int fixed = 2131362507;
    public static final int footer = 2131362514;
    public static final int forever = 2131362516;
    public static final int fragment_container_view_tag = 2131362522;
    public static final int frame = 2131362523;
    public static final int frame1 = 2131362524;
    public static final int fromCity = 2131362527;
    public static final int fromLayout = 2131362529;
    public static final int fromcityLayout = 2131362530;
    public static final int ghost_view = 2131362537;
    /**
     * The four give_us_a_review_landmine constants form an unbroken run from 2131362540 to
     * 2131362543.
     */
    public static final int give_us_a_review_landmine_button = 2131362540;
    public static final int give_us_a_review_landmine_main_layout = 2131362541;
    public static final int give_us_a_review_landmine_text_1 = 2131362542;
    public static final int give_us_a_review_landmine_text_2 = 2131362543;
    public static final int gridView1 = 2131362548;
    public static final int group_divider = 2131362552;
    public static final int head1 = 2131362556;
    /**
     * The four header_user constants (2131362559 to 2131362562) are separate from userBal,
     * userDisc and userOutstanding (2131364200 to 2131364202). Using one set in place of the other
     * compiles but refers to different values.
     */
    public static final int header_userBal = 2131362559;
    public static final int header_userDisc = 2131362560;
    public static final int header_userName = 2131362561;
    public static final int header_userOutstanding = 2131362562;
    public static final int heading = 2131362563;
    public static final int home = 2131362567;
    /**
     * homebal (2131362570), bal (2131361952) and topup_bal (2131363737) are three distinct values.
     */
    public static final int homebal = 2131362570;
    public static final int hometool = 2131362571;
    public static final int horizontal_divider1 = 2131362573;
    public static final int horizontal_divider2 = 2131362574;
    public static final int hotlist_hot = 2131362576;
    public static final int icon = 2131362584;
    public static final int icon_group = 2131362585;
    public static final int icon_only = 2131362586;
    public static final int image = 2131362597;
    public static final int imageIcon1 = 2131362598;
    public static final int imageIcon2 = 2131362599;
    public static final int image_view_crop = 2131362602;
    public static final int image_view_logo = 2131362603;
    public static final int image_view_state_aspect_ratio = 2131362604;
    public static final int image_view_state_rotate = 2131362605;
    public static final int image_view_state_scale = 2131362606;
    public static final int imageview = 2131362607;
    public static final int img = 2131362608;
    public static final int img_logo = 2131362616;
    public static final int img_wallet = 2131362621;
    public static final int info = 2131362628;
    public static final int italic = 2131362635;
    public static final int item_touch_helper_previous_elevation = 2131362639;
    public static final int iv_share = 2131362675;
    public static final int labeled = 2131362684;
    public static final int ladiesImage = 2131362685;
    public static final int ladiesText = 2131362686;
    public static final int layoutDados = 2131362692;
    public static final int layout_aspect_ratio = 2131362696;
    public static final int layout_rotate_wheel = 2131362699;
    public static final int layout_scale_wheel = 2131362700;
    public static final int ld_color_area = 2131362705;
    public static final int ld_icon = 2131362706;
    public static final int ld_message = 2131362707;
    public static final int ld_title = 2131362708;
    public static final int ld_top_title = 2131362709;
    public static final int left = 2131362711;
    public static final int levels = 2131362715;
    public static final int levelsRadioGroup = 2131362716;
    public static final int light = 2131362717;
    /**
     * line1 and line3 are consecutive values (2131362718, 2131362719), and no line2 field exists.
     * So line1 + 1 is line3, not a missing middle entry.
     */
    public static final int line1 = 2131362718;
    public static final int line3 = 2131362719;
    public static final int listLastRecharge = 2131362726;
    public static final int listMode = 2131362729;
    public static final int list_item = 2131362737;
    public static final int list_report = 2131362739;
    public static final int loadingAlert = 2131362813;
    public static final int logout_img = 2131362816;
    public static final int lower = 2131362817;
    /**
     * The lowerDeck pair (2131362818, 2131362819) follows lower directly, and the upperDeck pair
     * (2131364196, 2131364197) follows upper the same way.
     */
    public static final int lowerDeckLinearLayout = 2131362818;
    public static final int lowerDeckRelativeLayout = 2131362819;
    public static final int male = 2131362830;
    public static final int masked = 2131362832;
    public static final int media_actions = 2131362857;
    public static final int menu_crop = 2131362863;
    public static final int menu_loader = 2131362864;
    public static final int message = 2131362865;
    public static final int mini = 2131362868;
    public static final int mobNo = 2131362869;
    public static final int mobileno = 2131362872;
    public static final int mtrl_child_content_container = 2131362905;
    public static final int mtrl_internal_children_alpha_tag = 2131362906;
    public static final int multiply = 2131362918;
    public static final int myImageView = 2131362919;
    public static final int myImageViewText = 2131362920;
    public static final int navigation_header_container = 2131362937;
    public static final int none = 2131362950;
    public static final int normal = 2131362951;
    public static final int note = 2131362953;
    public static final int notification = 2131362954;
    public static final int notification_background = 2131362955;
    public static final int notification_img = 2131362956;
    public static final int notification_main_column = 2131362957;
    public static final int notification_main_column_container = 2131362958;
    public static final int number_spinner = 2131363018;
    public static final int off = 2131363025;
    public static final int on = 2131363034;
    public static final int opr_image = 2131363044;
    public static final int oprid = 2131363045;
    public static final int outline = 2131363055;
    /**
     * p_age, p_gender and p_name form a run (2131363065 to 2131363067) that is separate from the
     * ps-numbered families below.
     */
    public static final int p_age = 2131363065;
    public static final int p_gender = 2131363066;
    public static final int p_name = 2131363067;
    public static final int pager = 2131363069;
    public static final int parallax = 2131363071;
    public static final int parentLayout = 2131363073;
    public static final int parentPanel = 2131363074;
    public static final int parent_matrix = 2131363076;
    public static final int passengerCardList = 2131363078;
    public static final int patternList = 2131363083;
    public static final int pattern_text = 2131363084;
    public static final int paymentOptionLayout = 2131363088;
    public static final int pb_loading = 2131363094;
    public static final int pin = 2131363099;
    public static final int point_name = 2131363108;
    public static final int point_time = 2131363109;
    public static final int private_bus_contact = 2131363112;
    public static final int private_dropSpinner = 2131363113;
    public static final int private_pick_drop = 2131363114;
    public static final int private_pickupSpinner = 2131363115;
    public static final int profile_pic = 2131363141;
    public static final int progressBar = 2131363142;
    public static final int progress_circular = 2131363145;
    public static final int progress_horizontal = 2131363146;
    public static final int proofSpinner = 2131363150;
    /**
     * The six ps groups each hold seven constants at offsets 0 to 6, in this order: base, _age,
     * _auto_no, _cancel_seat_no, _chkCancel, _gender, _name. The groups follow one another with a
     * stride of 7. So ps2 = ps1 + 7 = 2131363175, ps6 = ps1 + 35 = 2131363203, and ps3_gender =
     * ps3 + 5 = 2131363187.
     */
    public static final int ps1 = 2131363168;
    public static final int ps1_age = 2131363169;
    public static final int ps1_auto_no = 2131363170;
    public static final int ps1_cancel_seat_no = 2131363171;
    public static final int ps1_chkCancel = 2131363172;
    public static final int ps1_gender = 2131363173;
    public static final int ps1_name = 2131363174;
    /**
     * ps2 starts right where ps1_name (2131363174) ends, keeping the stride of 7 between groups.
     */
    public static final int ps2 = 2131363175;
    public static final int ps2_age = 2131363176;
    public static final int ps2_auto_no = 2131363177;
    public static final int ps2_cancel_seat_no = 2131363178;
    public static final int ps2_chkCancel = 2131363179;
    public static final int ps2_gender = 2131363180;
    public static final int ps2_name = 2131363181;
    public static final int ps3 = 2131363182;
    public static final int ps3_age = 2131363183;
    public static final int ps3_auto_no = 2131363184;
    public static final int ps3_cancel_seat_no = 2131363185;
    public static final int ps3_chkCancel = 2131363186;
    public static final int ps3_gender = 2131363187;
    public static final int ps3_name = 2131363188;
    public static final int ps4 = 2131363189;
    public static final int ps4_age = 2131363190;
    public static final int ps4_auto_no = 2131363191;
    public static final int ps4_cancel_seat_no = 2131363192;
    public static final int ps4_chkCancel = 2131363193;
    public static final int ps4_gender = 2131363194;
    public static final int ps4_name = 2131363195;
    public static final int ps5 = 2131363196;
    public static final int ps5_age = 2131363197;
    public static final int ps5_auto_no = 2131363198;
    public static final int ps5_cancel_seat_no = 2131363199;
    public static final int ps5_chkCancel = 2131363200;
    public static final int ps5_gender = 2131363201;
    public static final int ps5_name = 2131363202;
    /**
     * ps6_name (2131363209) closes the last group. No field holds 2131363210 or 2131363211, so
     * stepping past it leaves the table until radio at 2131363212.
     */
    public static final int ps6 = 2131363203;
    public static final int ps6_age = 2131363204;
    public static final int ps6_auto_no = 2131363205;
    public static final int ps6_cancel_seat_no = 2131363206;
    public static final int ps6_chkCancel = 2131363207;
    public static final int ps6_gender = 2131363208;
    public static final int ps6_name = 2131363209;
    public static final int radio = 2131363212;
    /**
     * radioGroup1 to radioGroup6 run 2131363217 to 2131363222, so radioGroupN = radioGroup1 + (N -
     * 1). No field holds 2131363213 to 2131363216, between radio and this run.
     */
    public static final int radioGroup1 = 2131363217;
    public static final int radioGroup2 = 2131363218;
    public static final int radioGroup3 = 2131363219;
    public static final int radioGroup4 = 2131363220;
    public static final int radioGroup5 = 2131363221;
    public static final int radioGroup6 = 2131363222;
    /**
     * radio_onlie_payment through range_time_picker_header_end form one unbroken run of 46 values,
     * 2131363225 to 2131363270. An offset that runs past radio_wallet therefore lands inside the
     * range_ family with no error.
     */
    public static final int radio_onlie_payment = 2131363225;
    public static final int radio_wallet = 2131363226;
    /**
     * Many range_ names have an _end partner one value higher: range_ampm_hitspace is 2131363227
     * and its _end is 2131363228. Not all do: range_date_picker_month is 2131363239 while
     * range_date_picker_month_end is 2131363242. So an _end value cannot be derived as base + 1.
     */
    public static final int range_ampm_hitspace = 2131363227;
    public static final int range_ampm_hitspace_end = 2131363228;
    public static final int range_ampm_label = 2131363229;
    public static final int range_ampm_label_end = 2131363230;
    public static final int range_animator = 2131363231;
    public static final int range_animator_end = 2131363232;
    public static final int range_cancel = 2131363233;
    public static final int range_center_view = 2131363234;
    public static final int range_center_view_end = 2131363235;
    public static final int range_date_picker_day = 2131363236;
    public static final int range_date_picker_day_end = 2131363237;
    public static final int range_date_picker_header = 2131363238;
    public static final int range_date_picker_month = 2131363239;
    public static final int range_date_picker_month_and_day = 2131363240;
    public static final int range_date_picker_month_and_day_end = 2131363241;
    public static final int range_date_picker_month_end = 2131363242;
    public static final int range_date_picker_year = 2131363243;
    public static final int range_date_picker_year_end = 2131363244;
    public static final int range_day_picker_selected_date_layout = 2131363245;
    public static final int range_day_picker_selected_date_layout_end = 2131363246;
    public static final int range_done_background = 2131363247;
    public static final int range_end_date_group = 2131363248;
    public static final int range_hour_space = 2131363249;
    public static final int range_hour_space_end = 2131363250;
    public static final int range_hours = 2131363251;
    public static final int range_hours_end = 2131363252;
    public static final int range_minutes = 2131363253;
    public static final int range_minutes_end = 2131363254;
    public static final int range_minutes_space = 2131363255;
    public static final int range_minutes_space_end = 2131363256;
    public static final int range_month_text_view = 2131363257;
    public static final int range_ok = 2131363258;
    public static final int range_separator = 2131363259;
    public static final int range_separator_end = 2131363260;
    public static final int range_tabHost = 2131363261;
    public static final int range_time_display = 2131363262;
    public static final int range_time_display_background = 2131363263;
    public static final int range_time_display_background_end = 2131363264;
    public static final int range_time_display_end = 2131363265;
    public static final int range_time_picker = 2131363266;
    public static final int range_time_picker_dialog = 2131363267;
    public static final int range_time_picker_end = 2131363268;
    public static final int range_time_picker_header = 2131363269;
    public static final int range_time_picker_header_end = 2131363270;
    /**
     * rdfemale1 to rdfemale6 (2131363288 to 2131363293) are followed directly by rdmale1 to
     * rdmale6 (2131363294 to 2131363299). So rdmaleN = rdfemaleN + 6; for example, 2131363290 + 6
     * = 2131363296 is rdmale3.
     */
    public static final int rdfemale1 = 2131363288;
    public static final int rdfemale2 = 2131363289;
    public static final int rdfemale3 = 2131363290;
    public static final int rdfemale4 = 2131363291;
    public static final int rdfemale5 = 2131363292;
    public static final int rdfemale6 = 2131363293;
    public static final int rdmale1 = 2131363294;
    public static final int rdmale2 = 2131363295;
    public static final int rdmale3 = 2131363296;
    public static final int rdmale4 = 2131363297;
    public static final int rdmale5 = 2131363298;
    public static final int rdmale6 = 2131363299;
    public static final int relativelayout = 2131363330;
    public static final int relvMain = 2131363331;
    public static final int report_layout = 2131363336;
    public static final int rgGender = 2131363345;
    public static final int right = 2131363349;
    public static final int right_icon = 2131363352;
    public static final int right_side = 2131363353;
    public static final int rotate_scroll_wheel = 2131363428;
    public static final int routeName = 2131363430;
    public static final int save_non_transition_alpha = 2131363460;
    public static final int scale_scroll_wheel = 2131363464;
    public static final int screen = 2131363465;
    public static final int scrollIndicatorDown = 2131363467;
    public static final int scrollIndicatorUp = 2131363468;
    public static final int scrollLinearLayout = 2131363469;
    public static final int scrollView = 2131363470;
    public static final int scrollable = 2131363477;
    public static final int scrollableLayout = 2131363478;
    public static final int searchCity = 2131363479;
    public static final int searchCitylist = 2131363480;
    public static final int searchLayout = 2131363481;
    /**
     * search_badge through seatsAvailableTextView form one unbroken run of 23 values, 2131363483
     * to 2131363505. It crosses from the search_ names into the seat names.
     */
    public static final int search_badge = 2131363483;
    public static final int search_bar = 2131363484;
    public static final int search_button = 2131363485;
    public static final int search_close_btn = 2131363486;
    public static final int search_edit_frame = 2131363487;
    public static final int search_go_btn = 2131363488;
    public static final int search_mag_icon = 2131363489;
    public static final int search_plate = 2131363490;
    public static final int search_src_text = 2131363491;
    public static final int search_voice_btn = 2131363492;
    public static final int seatAvaibility = 2131363493;
    public static final int seatLayoutLowerMain = 2131363494;
    public static final int seatLayoutScroll = 2131363495;
    public static final int seatLayoutUpper = 2131363496;
    public static final int seatLegendLayout = 2131363497;
    public static final int seatNoLabelTextView = 2131363498;
    /**
     * seatno1 to seatno6 run 2131363499 to 2131363504, so seatnoN = seatno1 + (N - 1). seatno6 + 1
     * is seatsAvailableTextView, not a seventh seat constant.
     */
    public static final int seatno1 = 2131363499;
    public static final int seatno2 = 2131363500;
    public static final int seatno3 = 2131363501;
    public static final int seatno4 = 2131363502;
    public static final int seatno5 = 2131363503;
    public static final int seatno6 = 2131363504;
    public static final int seatsAvailableTextView = 2131363505;
    public static final int select_dialog_listview = 2131363509;
    public static final int selected = 2131363511;
    public static final int selectedImage = 2131363512;
    public static final int selectedImageLayout = 2131363513;
    public static final int selectedSeat = 2131363514;
    public static final int selectedSeatsTextView = 2131363515;
    public static final int selectedText = 2131363516;
    public static final int selectedfare = 2131363517;
    public static final int service_not_found = 2131363541;
    /**
     * setLedgerFromdate and setLedgerTodate are adjacent values, 2131363543 and 2131363544.
     */
    public static final int setLedgerFromdate = 2131363543;
    public static final int setLedgerTodate = 2131363544;
    public static final int settinglist = 2131363551;
    public static final int shortcut = 2131363559;
    public static final int snackbar_action = 2131363572;
    public static final int snackbar_text = 2131363573;
    public static final int spacer = 2131363591;
    public static final int special_effects_controller_view_tag = 2131363592;
    public static final int spinnerimageIcon = 2131363599;
    public static final int split_action_bar = 2131363601;
    public static final int src_atop = 2131363606;
    public static final int src_in = 2131363607;
    public static final int src_over = 2131363608;
    public static final int st_bus_contact = 2131363609;
    public static final int st_pick_drop = 2131363610;
    public static final int standard = 2131363611;
    public static final int start = 2131363612;
    public static final int start_date_group = 2131363616;
    public static final int state_aspect_ratio = 2131363618;
    public static final int state_rotate = 2131363619;
    public static final int state_scale = 2131363620;
    public static final int statusTextView = 2131363624;
    public static final int status_bar_latest_event_content = 2131363625;
    public static final int statusmsg = 2131363626;
    public static final int stretch = 2131363628;
    public static final int subHeader = 2131363629;
    public static final int submenuarrow = 2131363630;
    public static final int submit_area = 2131363632;
    public static final int tabMode = 2131363655;
    public static final int tableRow1 = 2131363656;
    public static final int tableRow2 = 2131363657;
    public static final int tabs = 2131363659;
    /**
     * The tag_ constants span 2131363661 to 2131363677 but skip 2131363665, 2131363666, 2131363670
     * and 2131363674. Any loop over the span by +1 would hit values no field here defines.
     */
    public static final int tag_accessibility_actions = 2131363661;
    public static final int tag_accessibility_clickable_spans = 2131363662;
    public static final int tag_accessibility_heading = 2131363663;
    public static final int tag_accessibility_pane_title = 2131363664;
    public static final int tag_on_apply_window_listener = 2131363667;
    public static final int tag_on_receive_content_listener = 2131363668;
    public static final int tag_on_receive_content_mime_types = 2131363669;
    public static final int tag_screen_reader_focusable = 2131363671;
    public static final int tag_state_description = 2131363672;
    public static final int tag_transition_group = 2131363673;
    public static final int tag_unhandled_key_event_manager = 2131363675;
    public static final int tag_unhandled_key_listeners = 2131363676;
    public static final int tag_window_insets_animation_callback = 2131363677;
    public static final int tdiscount = 2131363682;
    public static final int termcondition = 2131363683;
    public static final int text = 2131363688;
    public static final int text2 = 2131363689;
    public static final int textSpacerNoButtons = 2131363691;
    public static final int textSpacerNoTitle = 2131363692;
    public static final int textView1 = 2131363696;
    public static final int text_view_rotate = 2131363705;
    public static final int text_view_scale = 2131363706;
    public static final int textinput_counter = 2131363711;
    public static final int textinput_error = 2131363712;
    public static final int textinput_helper_text = 2131363713;
    public static final int tfare = 2131363718;
    public static final int ticket_id = 2131363720;
    public static final int time = 2131363721;
    public static final int timeButton = 2131363722;
    public static final int title = 2131363724;
    public static final int titleDividerNoCustom = 2131363725;
    public static final int title_template = 2131363726;
    public static final int toCity = 2131363728;
    public static final int toLayout = 2131363729;
    public static final int toolbar = 2131363731;
    public static final int toolbar_title = 2131363732;
    public static final int toolbarhome = 2131363733;
    public static final int top = 2131363734;
    public static final int topPanel = 2131363735;
    public static final int topup_bal = 2131363737;
    public static final int totalFareRupeesTextView = 2131363748;
    public static final int totalFareTextView = 2131363749;
    public static final int totalLabelTextView = 2131363750;
    public static final int touch_outside = 2131363754;
    public static final int transition_current_scene = 2131363763;
    public static final int transition_layout_save = 2131363764;
    public static final int transition_position = 2131363765;
    public static final int transition_scene_layoutid_cache = 2131363766;
    public static final int transition_transform = 2131363767;
    /**
     * trnNo (2131363784), trnno (2131363799) and txttrnNo (2131364178) are three distinct values
     * that differ only by case or prefix. Choose by exact name.
     */
    public static final int trnNo = 2131363784;
    public static final int trnamount = 2131363797;
    public static final int trndate = 2131363798;
    public static final int trnno = 2131363799;
    public static final int trnstatus = 2131363801;
    /**
     * tvFare (2131363870) is distinct from fare, tfare and selectedfare, which sit elsewhere in
     * the table with their own values.
     */
    public static final int tvFare = 2131363870;
    public static final int tvSeatNum = 2131363937;
    public static final int txtPopularCity = 2131364052;
    public static final int txtTicket = 2131364056;
    public static final int txtnote = 2131364174;
    /**
     * txtticket_id (2131364177) and ticket_id (2131363720) are distinct values.
     */
    public static final int txtticket_id = 2131364177;
    public static final int txttrnNo = 2131364178;
    /**
     * ucrop through up form an unbroken run of seven values, 2131364181 to 2131364187, across
     * names that do not share a prefix.
     */
    public static final int ucrop = 2131364181;
    public static final int ucrop_frame = 2131364182;
    public static final int ucrop_photobox = 2131364183;
    public static final int unchecked = 2131364184;
    public static final int uniform = 2131364185;
    public static final int unlabeled = 2131364186;
    public static final int up = 2131364187;
    /**
     * upper (2131364195) sits directly before upperDeckLinearLayout and upperDeckRelativeLayout
     * (2131364196, 2131364197). It is distinct from Lower and lower above.
     */
    public static final int upper = 2131364195;
    public static final int upperDeckLinearLayout = 2131364196;
    public static final int upperDeckRelativeLayout = 2131364197;
    public static final int userBal = 2131364200;
    public static final int userDisc = 2131364201;
    public static final int userOutstanding = 2131364202;
    public static final int user_name = 2131364203;
    public static final int utilityservice_list = 2131364205;
    public static final int vertical_divider = 2131364214;
    public static final int view_offset_helper = 2131364223;
    public static final int view_overlay = 2131364224;
    public static final int view_tree_lifecycle_owner = 2131364227;
    public static final int view_tree_saved_state_registry_owner = 2131364229;
    public static final int view_tree_view_model_store_owner = 2131364230;
    public static final int visible = 2131364234;
    public static final int visible_removing_fragment_view_tag = 2131364235;
    public static final int wide = 2131364246;
    public static final int wrap_content = 2131364250;
    /**
     * The four wrapper_ constants run without gaps from 2131364253 to 2131364256.
     */
    public static final int wrapper_controls = 2131364253;
    public static final int wrapper_reset_rotate = 2131364254;
    public static final int wrapper_rotate_by_angle = 2131364255;
    /**
     * wrapper_states holds the largest value, 2131364256, so every value lies between 2131361801
     * and 2131364256, a span of 2455. A value minus Lower therefore fits an index from 0 to 2455.
     * Headroom to Integer.MAX_VALUE is only 16119391, and adding two of these overflows: Lower +
     * Lower = 4262723602, which wraps to -32243694 in int.
     */
    public static final int wrapper_states = 2131364256;
}
