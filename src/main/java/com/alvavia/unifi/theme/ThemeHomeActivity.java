/*
 * Shows the theme home screen by setting its layout and does nothing else.
 */
package com.alvavia.unifi.theme;

import android.app.Activity;
import android.os.Bundle;

import com.alvavia.uvp.R;

public class ThemeHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_home);
    }
}
