/*
 * Holds three int constants whose values rise in declaration order, so each is distinct.
 */
package com.TelbeVik;

public final class BusModuleMenus {
  public static final int menu_rt = 2131623944;

  public static final int menu_signout = 2131623945;

  public static final int ucrop_menu_activity = 2131623950;
}
