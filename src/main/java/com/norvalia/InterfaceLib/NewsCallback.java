package com.norvalia.InterfaceLib;

/**
 * Hears the news lines joined into one ticker text (empty when the server has none).
 */
public interface NewsCallback {
    void onResponse(String newsText);
}
