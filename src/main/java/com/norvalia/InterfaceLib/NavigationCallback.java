package com.norvalia.InterfaceLib;

/**
 * Implemented by the hub: its fragments ask it to go back to the home tab (the AEPS tile starts
 * AEPS through ProgressListener.onFinish).
 */
public interface NavigationCallback {
    void onHomeRequested();
}
