/*
 * Builds a phone screen header with a title, a main-menu or close button, and optional left and
 * right text buttons. Every child view is looked up in onFinishInflate, so showMode,
 * setLeftButton, setRightButton and setTitle must only run after inflation, or they hit null
 * fields. The menu and close buttons get their click listeners once, at inflation, from helper
 * classes that hold this bar. setFunctionProvider only stores a navigator for other code to read.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvavia.uvp.R;
import com.alvavia.unifi.phone.PhoneNavigator;

public class NavigationBar extends FrameLayout {

    PhoneNavigator functionProvider;

    View menuButton;
    View closeButton;
    TextView titleText;
    Button rightButton;
    Button leftButton;

    OnClickListener menuClickListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMode(MenuButtonType menuType, OnClickListener listener) {
        menuClickListener = listener;
        // At most one of the two buttons is visible, and a type other than MAIN_MENU or CLOSE
        // hides both; INVISIBLE keeps their space, so the title does not move when the mode
        // changes.
        menuButton.setVisibility(MenuButtonType.MAIN_MENU == menuType ? View.VISIBLE : View.INVISIBLE);
        closeButton.setVisibility(MenuButtonType.CLOSE == menuType ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButton(String text, OnClickListener listener) {

        // A null text hides the button with GONE, which frees its layout space, and drops the old
        // listener so a hidden button cannot fire a stale action; the listener argument is ignored
        // in that case.
        if (text == null) {
            rightButton.setVisibility( View.GONE );
            rightButton.setOnClickListener( null );
        } else {
            rightButton.setVisibility( View.VISIBLE );
            rightButton.setText( text );
            rightButton.setOnClickListener( listener );
        }
    }

    public void setLeftButton(String text, OnClickListener listener) {

        // Same rule as setRightButton: a null text removes the left button and its listener.
        if (text == null) {
            leftButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(null);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
            leftButton.setOnClickListener(listener);
        }
    }

    public void setFunctionProvider(PhoneNavigator functionProvider) {
        this.functionProvider = functionProvider;
    }

    @Override
    protected void onFinishInflate() {
        // The casts assume the layout gives these ids a TextView and Buttons; a missing id leaves
        // a null field that the calls below would fail on.
        menuButton = findViewById(R.id.button_navbar_mainmenu);
        closeButton = findViewById(R.id.button_navbar_close);
        titleText = (TextView) findViewById(R.id.text_navbar_title);
        rightButton = (Button) findViewById(R.id.button_navbar_right);
        leftButton = (Button) findViewById(R.id.button_navbar_left);

        menuButton.setOnClickListener( new MainMenuClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
