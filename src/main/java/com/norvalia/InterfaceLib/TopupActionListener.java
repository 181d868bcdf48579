package com.norvalia.InterfaceLib;

/**
 * Implemented by the top-up request list: told when a request was accepted or rejected.
 */
public interface TopupActionListener {
    void onTopupAction();
}
