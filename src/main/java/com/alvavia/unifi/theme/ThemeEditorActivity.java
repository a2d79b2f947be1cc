/*
 * Hosts the theme editor by creating a PageManager in onCreate and showing its main page, then
 * lets that manager take the Back key first. It passes the main layout's size to the manager
 * whenever the window gains focus, and releases the manager on destroy.
 */
package com.alvavia.unifi.theme;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.alvavia.uvp.R;

public class ThemeEditorActivity extends FragmentActivity {

    PageManager themeEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_theme_editor );
        themeEditor = new PageManager( this );
        themeEditor.showMainPage();
    }


    @Override
    protected void onDestroy() {
        themeEditor.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {

        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                // Let the page manager consume the back key first
                if (themeEditor.handleBack()) {
                    return true;
                }
                // A Back key the page manager does not consume falls through to the superclass's
                // default handling.
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read on focus gain because view dimensions stay zero until layout has run, so
        // onCreate is too early.
        if (hasFocus) {
            View view = findViewById(R.id.layout_main);
            themeEditor.setScreenSize( view.getWidth(), view.getHeight() );
        }
    }
}
