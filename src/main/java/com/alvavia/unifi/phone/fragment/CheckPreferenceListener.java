/*
 * Passes a boolean preference change to the fragment's setShowBlf and returns true so the
 * preference stores the new value.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class CheckPreferenceListener implements Preference.OnPreferenceChangeListener
{
       final UiPreferenceFragment fnctl;

       CheckPreferenceListener( UiPreferenceFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public boolean onPreferenceChange( Preference preference, Object obj )
       {
               // The new value must be a Boolean; any other type throws ClassCastException.
               fnctl.setShowBlf( ( ( Boolean ) obj ).booleanValue() );
               return true;
       }
}
