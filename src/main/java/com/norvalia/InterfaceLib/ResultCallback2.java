package com.norvalia.InterfaceLib;

/**
 * Hears the status code of a finished request.
 */
public interface ResultCallback2 {
    void onResult(String result);
}
