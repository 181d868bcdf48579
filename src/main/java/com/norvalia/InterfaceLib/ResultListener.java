package com.norvalia.InterfaceLib;

/**
 * Hears the button a dialog was closed with; the dialog's host screen implements it.
 */
public interface ResultListener {
    void onDialogResult(int result);
}
