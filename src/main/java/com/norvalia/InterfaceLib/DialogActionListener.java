package com.norvalia.InterfaceLib;

/**
 * Implemented by the screen that opens a confirm/cancel dialog: the dialog hands the user's choice
 * back to its host activity.
 */
public interface DialogActionListener {
    void onDialogAction(int action);
}
