package com.norvalia.location;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of BasePage and the screens that read the device location.
 */
public class LocationActivity extends AppCompatActivity {
}
