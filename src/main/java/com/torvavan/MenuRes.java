/*
 * Holds one compile-time int constant, menu_top_trans, used as a menu resource id.
 */
package com.torvavan;

public final class MenuRes {
    public static final int menu_top_trans = 2131623946;
}
