/*
 * Applies a changed full-screen switch by passing its Boolean value to the fragment's
 * setFullscreen, and returns true so the preference keeps the value. A non-Boolean value would
 * throw ClassCastException.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class SwitchPreferenceListener implements Preference.OnPreferenceChangeListener
{
       final UiPreferenceFragment fnctl;

       SwitchPreferenceListener( UiPreferenceFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public boolean onPreferenceChange( Preference preference, Object obj )
       {
               fnctl.setFullscreen( ( ( Boolean ) obj ).booleanValue() );
               return true;
       }
}
