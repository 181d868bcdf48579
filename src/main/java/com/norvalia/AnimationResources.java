/*
 * Holds int ids for animation resources as public static final fields, one per animation, with no
 * methods. Most are set inline as compile-time constants, while four are blank finals that the
 * static initializer assigns, so those four behave as ordinary static fields rather than
 * constants.
 */
package com.norvalia;

/**
 * Animation resource ids.
 */
public final class AnimationResources {

	/**
	 * A field set to a constant expression is inlined into any class that reads it, so changing a
	 * value here takes effect only after each class that uses it is recompiled.
	 */
	public static final int abc_fade_in=2130771968;
	public static final int abc_fade_out=2130771969;
	public static final int abc_grow_fade_in_from_bottom=2130771970;
	public static final int abc_popup_enter=2130771971;
	public static final int abc_popup_exit=2130771972;
	public static final int abc_shrink_fade_out_from_bottom=2130771973;
	public static final int abc_slide_in_bottom=2130771974;
	public static final int abc_slide_in_top=2130771975;
	public static final int abc_slide_out_bottom=2130771976;
	public static final int abc_slide_out_top=2130771977;
	public static final int abc_tooltip_enter=2130771978;
	public static final int abc_tooltip_exit=2130771979;
	public static final int alpha=2130771980;
	public static final int blink=2130771983;
	public static final int btn_checkbox_to_checked_box_inner_merged_animation=2130771986;
	public static final int btn_checkbox_to_checked_box_outer_merged_animation=2130771987;
	public static final int btn_checkbox_to_checked_icon_null_animation=2130771988;
	public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=2130771989;
	public static final int btn_checkbox_to_unchecked_check_path_merged_animation=2130771990;
	public static final int btn_checkbox_to_unchecked_icon_null_animation=2130771991;
	public static final int btn_radio_to_off_mtrl_dot_group_animation=2130771992;
	public static final int btn_radio_to_off_mtrl_ring_outer_animation=2130771993;
	public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=2130771994;
	public static final int btn_radio_to_on_mtrl_dot_group_animation=2130771995;
	public static final int btn_radio_to_on_mtrl_ring_outer_animation=2130771996;
	public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=2130771997;
	public static final int design_bottom_sheet_slide_in=2130772000;
	public static final int design_bottom_sheet_slide_out=2130772001;
	public static final int design_snackbar_in=2130772002;
	public static final int design_snackbar_out=2130772003;
	public static final int fragment_fast_out_extra_slow_in=2130772004;
	public static final int grow_from_bottom=2130772005;
	public static final int grow_from_top=2130772006;
	public static final int logonzoom=2130772007;
	public static final int pop_win_content_fade_in=2130772014;
	public static final int pop_win_content_fade_out=2130772015;
	/**
	 * These four have no initializer, so they are not constant expressions: they cannot label a
	 * switch case, and readers fetch them at run time instead of inlining them.
	 */
	public static final int pull_in_left;
	public static final int pull_in_right;
	public static final int push_out_left;
	public static final int push_out_right;
	public static final int rubber_band=2130772020;
	public static final int slide_out_down=2130772024;
	public static final int slide_up_dialog=2130772025;
	public static final int textanimation=2130772028;
	public static final int translate=2130772029;
	public static final int ucrop_loader_circle_path=2130772030;
	public static final int ucrop_loader_circle_scale=2130772031;

	static {
		// Java requires each blank static final to be assigned exactly once before class
		// initialization completes, so removing or repeating any of these four assignments fails
		// to compile.
		pull_in_left=2130772016;
		pull_in_right=2130772017;
		push_out_left=2130772018;
		push_out_right=2130772019;
	}
}
