package com.norvalia.location;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of BasePage and the screens that read the device location.
 */
public class LocationActivity extends AppCompatActivity {

    /**
     * Called by a screen right after setContentView. This base has nothing of its own to set up.
     */
    protected void initScreen() {
    }
}
