package com.alvavia.unifi.phone.widget;

/**
 * Which button a NavigationBar shows: none, the main menu or close.
 */
public enum MenuButtonType {
    /**
     * ordinal() gives NONE 0, MAIN_MENU 1 and CLOSE 2.
     */
    NONE, MAIN_MENU, CLOSE
}
