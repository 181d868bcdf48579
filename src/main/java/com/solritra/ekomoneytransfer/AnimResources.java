/*
 * Groups named int constants, one per animation entry, so other code can refer to an animation by
 * field name instead of by a raw number. Every field is public static final and is initialized
 * with a literal, so each one is a compile-time constant that Java copies into the calling
 * classes. A changed value therefore only reaches a caller once that caller is recompiled.
 */
package com.solritra.ekomoneytransfer;

/**
 * The class is final, so it cannot be subclassed. It holds no instance state and serves only as a
 * namespace for the constants below.
 */
public final class AnimResources {
  /**
   * Each constant is an int literal written in hexadecimal, and the values rise in the order the
   * fields are declared.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  public static final int alpha = 0x7f01000c;

  public static final int anim_about_card_show = 0x7f01000d;

  public static final int anim_recycler_item_show = 0x7f01000e;

  public static final int blink = 0x7f01000f;

  /**
   * The numbering jumps here, from blink at 0x7f01000f to 0x7f010012. The values are ordered but
   * not contiguous, so no constant can be computed from its neighbour.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010013;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010016;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010019;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001c;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001d;

  /**
   * A gap of two appears again before this group, as it does before pop_win_content_fade_in and
   * before textanimation. Callers should depend on the field name rather than on any arithmetic
   * between values.
   */
  public static final int design_bottom_sheet_slide_in = 0x7f010020;

  public static final int design_bottom_sheet_slide_out = 0x7f010021;

  public static final int design_snackbar_in = 0x7f010022;

  public static final int design_snackbar_out = 0x7f010023;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010024;

  public static final int grow_from_bottom = 0x7f010025;

  public static final int grow_from_top = 0x7f010026;

  public static final int logonzoom = 0x7f010027;

  public static final int pop_win_content_fade_in = 0x7f01002e;

  public static final int pop_win_content_fade_out = 0x7f01002f;

  public static final int pull_in_left = 0x7f010030;

  public static final int pull_in_right = 0x7f010031;

  public static final int push_out_left = 0x7f010032;

  public static final int push_out_right = 0x7f010033;

  public static final int rubber_band = 0x7f010034;

  public static final int sheet_hide = 0x7f010036;

  public static final int sheet_show = 0x7f010037;

  public static final int slide_out_down = 0x7f010038;

  public static final int slide_up_dialog = 0x7f010039;

  public static final int textanimation = 0x7f01003c;

  public static final int translate = 0x7f01003d;

  /**
   * The list ends at 0x7f01003f. As with every other constant, the field name is the stable handle
   * for callers, not the number.
   */
  public static final int ucrop_loader_circle_path = 0x7f01003e;

  public static final int ucrop_loader_circle_scale = 0x7f01003f;
}
