/*
 * Holds int resource identifiers as public static final fields. BrowsePlanAdapter, for example,
 * passes ResourceIds.Rs_Symbol to Activity.getString. Two kinds of field sit side by side. Fields
 * with an initializer in the declaration are compile-time constants, which javac copies into every
 * class that reads them. Blank finals get their value in the static block and are read from this
 * class at run time, which first runs that block. The class has no methods, and nothing here ties
 * these literal numbers to the generated R class, so a change in resource numbering would not
 * reach them.
 */
package com.torvavan;

public final class ResourceIds {

    /**
     * Blank final, assigned in the static block below; the compiler rejects the class if that
     * block assigns it zero times or more than once.
     */
    public static final int Rs_Symbol;
    /**
     * Declared with a constant initializer, so this field and each one like it is a constant
     * expression: it can be used as a switch case label, and a caller compiled against an older
     * value keeps that old value until the caller is recompiled.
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
    public static final int app_name = 2131886173;
    public static final int appbar_scrolling_view_behavior = 2131886175;
    public static final int bottom_sheet_behavior = 2131886195;
    public static final int character_counter_content_description = 2131886371;
    public static final int character_counter_pattern = 2131886373;
    /**
     * Like Rs_Symbol, this field and every other one here without an initializer is set in the
     * static block, so none of them are constant expressions and none can serve as a switch case
     * label.
     */
    public static final int err_kcode_block;
    public static final int fab_transformation_scrim_behavior = 2131886489;
    public static final int fab_transformation_sheet_behavior = 2131886490;
    public static final int frgmt_alert_circle;
    public static final int frgmt_alert_operator;
    public static final int frgmt_error_mobileno1;
    public static final int frgmt_error_mobileno2;
    public static final int frgmt_hint_mobileno_postpaid;
    public static final int frgmt_hint_mobileno_prepaid;
    public static final int frgmt_mo_recharge_title_postpaid;
    public static final int frgmt_mo_recharge_title_prepaid;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886530;
    public static final int mtrl_chip_close_icon_content_description = 2131886723;
    public static final int password_toggle_content_description = 2131886899;
    public static final int path_password_eye = 2131886900;
    public static final int path_password_eye_mask_strike_through = 2131886901;
    public static final int path_password_eye_mask_visible = 2131886902;
    public static final int path_password_strike_through = 2131886903;
    public static final int recharge_tbar_recharge;
    public static final int sdk_salt_key;
    public static final int search_menu_title = 2131887295;
    public static final int status_bar_notification_info_overflow = 2131887327;
    public static final int tabbar_2g;
    public static final int tabbar_3g4g;
    public static final int tabbar_combo;
    public static final int tabbar_datacard;
    public static final int tabbar_dth;
    public static final int tabbar_dth_plan;
    public static final int tabbar_frc;
    public static final int tabbar_full_talk_time;
    /**
     * tabbar_local_std and tabbar_other carry inline values while their tabbar_ neighbours are set
     * in the static block, so of this group only these two are copied into callers at compile
     * time.
     */
    public static final int tabbar_local_std = 2131887347;
    public static final int tabbar_mobile;
    public static final int tabbar_national_roaming;
    public static final int tabbar_other = 2131887350;
    public static final int tabbar_sms;
    public static final int tabbar_special_recharge;
    public static final int tabbar_topup_recharge;
    public static final int top10_tbar_trans;
    public static final int txt_available_bal = 2131887394;
    public static final int txt_error;
    public static final int upi_pay_saltkey;

    static {
        // Runs once, when the class is first initialized, for example by the first read of a blank
        // final such as Rs_Symbol; each statement fills exactly one blank final, and since none
        // reads another their order does not change any value.
        Rs_Symbol = 2131886088;
        err_kcode_block = 2131886485;
        frgmt_alert_circle = 2131886501;
        frgmt_alert_operator = 2131886502;
        frgmt_error_mobileno1 = 2131886503;
        frgmt_error_mobileno2 = 2131886504;
        frgmt_hint_mobileno_postpaid = 2131886505;
        frgmt_hint_mobileno_prepaid = 2131886506;
        frgmt_mo_recharge_title_postpaid = 2131886507;
        frgmt_mo_recharge_title_prepaid = 2131886508;
        recharge_tbar_recharge = 2131887268;
        sdk_salt_key = 2131887294;
        tabbar_2g = 2131887339;
        tabbar_3g4g = 2131887340;
        tabbar_combo = 2131887341;
        tabbar_datacard = 2131887342;
        tabbar_dth = 2131887343;
        tabbar_dth_plan = 2131887344;
        tabbar_frc = 2131887345;
        tabbar_full_talk_time = 2131887346;
        tabbar_mobile = 2131887348;
        tabbar_national_roaming = 2131887349;
        tabbar_sms = 2131887351;
        tabbar_special_recharge = 2131887352;
        tabbar_topup_recharge = 2131887353;
        top10_tbar_trans = 2131887372;
        txt_error = 2131887413;
        upi_pay_saltkey = 2131887452;
    }
}
