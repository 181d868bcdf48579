/*
 * Argument-free callback that InfoDialog's buttons run before dismissing.
 */
package com.nornenix.awesomedialoglibrary.interfaces;

public interface OnDialogClickListener {
    void onClick();
}
