package com.norvalia.InterfaceLib;

/**
 * Implemented by the hub: told when a service request it started has its reply in StatusHandler.
 */
public interface ResponseCallback {
    void onServiceResponse();
}
