package com.nornenix.interface_;

import org.json.JSONObject;

/**
 * Receives the JSON reply of MainActivity.callWebService. The reply goes to handleResponse, which
 * passes it on to onResult and then to onResponse, so a caller overrides the one it needs.
 */
public interface ResponseCallback {
    default void handleResponse(JSONObject response) {
        onResult(response);
    }

    default void onResult(JSONObject result) {
        if (result != null) {
            onResponse(result);
        }
    }

    default void onResponse(JSONObject response) {
    }
}
