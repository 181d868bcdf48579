package com.beldetor;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Sets up the hub's bottom navigation: every tab keeps its label, none shifts.
 */
public class BottomNavigationHelper {
    public static void configure(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
