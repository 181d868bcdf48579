package com.norvalia.InterfaceLib;

/**
 * Implemented by the hub: its fragments and tiles ask it to go back to the home tab or to start
 * AEPS.
 */
public interface NavigationCallback {
    void onHomeRequested();

    void launchAeps();
}
