/*
 * Process-wide singleton that hands a result string to at most one listener. setListener replaces
 * any earlier listener, and dispatch silently drops results while none is set, so results sent
 * before registration or after clearListener are lost.
 */
package com.beldetor.upiCollectDialog;

public class ResultDispatcher {

    private static final ResultDispatcher INSTANCE = new ResultDispatcher();
    private ResultListener listener;

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface ResultListener {
        void onResult(String result);
    }
}
