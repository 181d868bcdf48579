/*
 * Callback with an int-carrying onProgress and an argument-free onFinish.
 */
package com.beldetor.Interfaces;

public interface ProgressListener {
    public void onProgress(int progress);
    public void onFinish();
}
