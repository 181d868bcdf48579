package com.norvalia.location;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of BasePage and the screens that read the device location.
 */
public class LocationActivity extends AppCompatActivity {
    /**
     * Sets up the screen's action bar when its theme gives it one: the up arrow, whose
     * android.R.id.home click the screens handle in onOptionsItemSelected. Here rather than in
     * BasePage because OSerReport, a LocationActivity, calls it too.
     */
    public void initPage() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
