/*
 * Defines view ids as compile-time int fields, which code passes to findViewById to reach views in
 * its inflated layouts. Top10TransactionsActivity reads ten of them: four in its own screen layout
 * and six inside the complaint dialog view it inflates. Each value has to equal the id the build
 * gives the matching view, or findViewById returns null and the next call on the result throws.
 * Fields are listed by name, and their values rise in that same order, with gaps between them.
 */
package com.torvavan;

/**
 * Each field is a static final int set from a literal, so it is a constant expression that javac
 * copies into every class that reads it. A changed value therefore only reaches those classes once
 * they are recompiled. The class is final and has only static members, so it is neither subclassed
 * nor instantiated in the shown code.
 */
public final class IdRes {
    /**
     * Names are ordered by plain character order rather than numeric order, which is why
     * tvAmount10 to tvAmount12 come between tvAmount1 and tvAmount2.
     */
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
    public static final int action_text = 2131361896;
    public static final int action_top_trans = 2131361897;
    public static final int actions = 2131361898;
    public static final int activity_chooser_view_content = 2131361899;
    public static final int add = 2131361903;
    public static final int alertTitle = 2131361911;
    public static final int async = 2131361933;
    public static final int auto = 2131361934;
    public static final int blocking = 2131361977;
    public static final int bottom = 2131361985;
    public static final int buttonPanel = 2131362130;
    public static final int center = 2131362190;
    public static final int checkbox = 2131362205;
    public static final int chronometer = 2131362222;
    public static final int container = 2131362255;
    public static final int content = 2131362260;
    public static final int contentPanel = 2131362261;
    public static final int coordinator = 2131362265;
    public static final int custom = 2131362304;
    public static final int customPanel = 2131362305;
    public static final int decor_content_parent = 2131362318;
    public static final int default_activity_button = 2131362319;
    public static final int design_bottom_sheet = 2131362325;
    public static final int design_menu_item_action_area = 2131362326;
    public static final int design_menu_item_action_area_stub = 2131362327;
    public static final int design_menu_item_text = 2131362328;
    public static final int design_navigation_view = 2131362329;
    public static final int edit_query = 2131362395;
    public static final int end = 2131362419;
    public static final int etAmount = 2131362430;
    public static final int etCircle = 2131362431;
    /**
     * Found on the inflated complaint dialog view, not on the activity, and cast to EditText.
     * showComplainDialog watches its length and sends its trimmed text with raiseComplaint.
     */
    public static final int etComments = 2131362433;
    public static final int etDTHNo = 2131362435;
    public static final int etDataCardNo = 2131362436;
    public static final int etMobileNo = 2131362447;
    public static final int etOperator = 2131362455;
    /**
     * Looked up through the activity's own findViewById. Its trimmed text becomes the number in
     * the list request when ActivityUtils.isValidNumber accepts it.
     */
    public static final int etSearch = 2131362463;
    public static final int expand_activities_button = 2131362485;
    public static final int expanded_menu = 2131362486;
    public static final int fill = 2131362494;
    public static final int filled = 2131362497;
    public static final int fixed = 2131362507;
    public static final int forever = 2131362516;
    public static final int ghost_view = 2131362537;
    public static final int give_us_a_review_landmine_button = 2131362540;
    public static final int give_us_a_review_landmine_main_layout = 2131362541;
    public static final int give_us_a_review_landmine_text_1 = 2131362542;
    public static final int give_us_a_review_landmine_text_2 = 2131362543;
    public static final int group_divider = 2131362552;
    public static final int home = 2131362567;
    public static final int icon = 2131362584;
    public static final int icon_group = 2131362585;
    public static final int image = 2131362597;
    public static final int info = 2131362628;
    public static final int italic = 2131362635;
    public static final int item_touch_helper_previous_elevation = 2131362639;
    /**
     * Activity-level ImageView whose click runs searchClickListener. It is also clicked from code
     * by the IME search action and by the positive button of the complaint success message.
     */
    public static final int ivSearch = 2131362660;
    public static final int labeled = 2131362684;
    public static final int left = 2131362711;
    public static final int line1 = 2131362718;
    public static final int line3 = 2131362719;
    public static final int listMode = 2131362729;
    public static final int list_item = 2131362737;
    public static final int llAmount1Container = 2131362746;
    public static final int llAmount2Container = 2131362747;
    public static final int llAmount3Container = 2131362748;
    public static final int llAmount4Container = 2131362749;
    public static final int llComplainStatusContainer = 2131362753;
    public static final int lvBrowsePlan = 2131362820;
    /**
     * Cast to ListView in setupViews, which attaches the TransactionAdapter to it before the first
     * list request is sent.
     */
    public static final int lvTop10Trans = 2131362822;
    public static final int masked = 2131362832;
    public static final int message = 2131362865;
    public static final int mini = 2131362868;
    public static final int mtrl_child_content_container = 2131362905;
    public static final int mtrl_internal_children_alpha_tag = 2131362906;
    public static final int multiply = 2131362918;
    public static final int navigation_header_container = 2131362937;
    public static final int none = 2131362950;
    public static final int normal = 2131362951;
    public static final int notification_background = 2131362955;
    public static final int notification_main_column = 2131362957;
    public static final int notification_main_column_container = 2131362958;
    public static final int outline = 2131363055;
    public static final int parallax = 2131363071;
    public static final int parentPanel = 2131363074;
    public static final int parent_matrix = 2131363076;
    public static final int pin = 2131363099;
    public static final int progress_circular = 2131363145;
    public static final int progress_horizontal = 2131363146;
    public static final int radio = 2131363212;
    public static final int radioGroup = 2131363216;
    public static final int rbtnPostpaid = 2131363278;
    public static final int rbtnPrepaid = 2131363279;
    public static final int right = 2131363349;
    public static final int right_icon = 2131363352;
    public static final int right_side = 2131363353;
    public static final int rootView = 2131363427;
    public static final int save_non_transition_alpha = 2131363460;
    public static final int screen = 2131363465;
    public static final int scrollIndicatorDown = 2131363467;
    public static final int scrollIndicatorUp = 2131363468;
    public static final int scrollView = 2131363470;
    public static final int scrollable = 2131363477;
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
    public static final int select_dialog_listview = 2131363509;
    public static final int selected = 2131363511;
    public static final int sepAmount = 2131363534;
    public static final int sepCircle = 2131363535;
    public static final int sepDTHNo = 2131363536;
    public static final int sepDataCardNo = 2131363537;
    public static final int sepMobileNo = 2131363538;
    public static final int sepOperator = 2131363539;
    public static final int shortcut = 2131363559;
    public static final int snackbar_action = 2131363572;
    public static final int snackbar_text = 2131363573;
    public static final int spacer = 2131363591;
    public static final int split_action_bar = 2131363601;
    public static final int src_atop = 2131363606;
    public static final int src_in = 2131363607;
    public static final int src_over = 2131363608;
    public static final int start = 2131363612;
    public static final int stretch = 2131363628;
    public static final int submenuarrow = 2131363630;
    public static final int submit_area = 2131363632;
    public static final int tabMode = 2131363655;
    public static final int tabs = 2131363659;
    public static final int tag_transition_group = 2131363673;
    public static final int tag_unhandled_key_event_manager = 2131363675;
    public static final int tag_unhandled_key_listeners = 2131363676;
    public static final int text = 2131363688;
    public static final int text2 = 2131363689;
    public static final int textSpacerNoButtons = 2131363691;
    public static final int textSpacerNoTitle = 2131363692;
    public static final int textinput_counter = 2131363711;
    public static final int textinput_error = 2131363712;
    public static final int textinput_helper_text = 2131363713;
    public static final int time = 2131363721;
    public static final int title = 2131363724;
    public static final int titleDividerNoCustom = 2131363725;
    public static final int title_template = 2131363726;
    /**
     * setupToolbar casts this view to the AppCompat Toolbar, so a view of another type with this
     * id would throw a ClassCastException there. onCreate catches that exception and reports it
     * through DialogHelper.
     */
    public static final int toolbar = 2131363731;
    public static final int top = 2131363734;
    public static final int topPanel = 2131363735;
    public static final int touch_outside = 2131363754;
    public static final int transition_current_scene = 2131363763;
    public static final int transition_layout_save = 2131363764;
    public static final int transition_position = 2131363765;
    public static final int transition_scene_layoutid_cache = 2131363766;
    public static final int transition_transform = 2131363767;
    public static final int tvAmount = 2131363819;
    public static final int tvAmount1 = 2131363820;
    public static final int tvAmount10 = 2131363821;
    public static final int tvAmount11 = 2131363822;
    public static final int tvAmount12 = 2131363823;
    public static final int tvAmount2 = 2131363824;
    public static final int tvAmount3 = 2131363825;
    public static final int tvAmount4 = 2131363826;
    public static final int tvAmount5 = 2131363827;
    public static final int tvAmount6 = 2131363828;
    public static final int tvAmount7 = 2131363829;
    public static final int tvAmount8 = 2131363830;
    public static final int tvAmount9 = 2131363831;
    public static final int tvBrowsePlans = 2131363837;
    /**
     * Dialog-view id cast to TextView, which acts as the form's cancel control; its click only
     * dismisses the dialog.
     */
    public static final int tvCancel = 2131363838;
    public static final int tvCircle = 2131363843;
    public static final int tvComplainComment = 2131363846;
    public static final int tvComplainResolvedComment = 2131363847;
    public static final int tvComplainStatus = 2131363848;
    public static final int tvDateTime = 2131363853;
    public static final int tvDesc = 2131363854;
    public static final int tvErrAmount = 2131363859;
    public static final int tvErrCircle = 2131363860;
    /**
     * Dialog-view label that is made visible when the comment length drops to zero and when submit
     * finds the trimmed comment blank.
     */
    public static final int tvErrComments = 2131363861;
    public static final int tvErrDTHNo = 2131363862;
    public static final int tvErrDataCardNo = 2131363863;
    public static final int tvErrMobileNo = 2131363864;
    public static final int tvErrOperator = 2131363865;
    public static final int tvHeaderTxt = 2131363877;
    public static final int tvLogin = 2131363882;
    /**
     * Dialog-view TextView that is filled with "Mobile No: " plus the selected RechargeDetail's
     * number.
     */
    public static final int tvMobileNo = 2131363887;
    public static final int tvNumber = 2131363894;
    public static final int tvOperator = 2131363905;
    /**
     * Dialog-view TextView that is filled with "Order Id: " plus the selected RechargeDetail's
     * orderId.
     */
    public static final int tvOrderId = 2131363906;
    public static final int tvPlanName = 2131363917;
    public static final int tvRaiseComplain = 2131363922;
    public static final int tvRecharge = 2131363923;
    public static final int tvRechargeDesc = 2131363924;
    public static final int tvRespMsg = 2131363930;
    /**
     * Dialog-view submit control; the complaint is sent and the dialog closed only when the
     * trimmed comment passes ActivityUtils.isBlank as non-blank.
     */
    public static final int tvSubmit = 2131363942;
    public static final int tvTalkTime = 2131363945;
    public static final int tvTitle = 2131363946;
    public static final int tvTransId = 2131363952;
    public static final int tvValidity = 2131363955;
    public static final int uniform = 2131364185;
    public static final int unlabeled = 2131364186;
    public static final int up = 2131364187;
    public static final int view_offset_helper = 2131364223;
    public static final int viewpager = 2131364231;
    public static final int visible = 2131364234;
    public static final int wrap_content = 2131364250;
}
