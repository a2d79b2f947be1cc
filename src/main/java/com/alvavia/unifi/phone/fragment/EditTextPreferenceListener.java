/*
 * Applies a changed theme preference by passing its new value, which must be a String, to the
 * fragment's setTheme, and returns true so the value is saved.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class EditTextPreferenceListener implements Preference.OnPreferenceChangeListener
{
       final UiPreferenceFragment fnctl;

       EditTextPreferenceListener( UiPreferenceFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public boolean onPreferenceChange( Preference preference, Object obj )
       {
               fnctl.setTheme( ( String ) obj );
               return true;
       }
}
