package com.norvalia.location;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of BasePage and the screens that read the device location.
 */
public class LocationActivity extends AppCompatActivity {

    /**
     * Called by a screen right after setContentView: sets up the screen's action bar when its theme
     * gives it one, the up arrow, whose android.R.id.home click the screens handle in
     * onOptionsItemSelected.
     */
    public void initPage() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
