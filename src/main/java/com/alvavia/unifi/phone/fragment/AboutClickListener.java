/*
 * Opens a QR code dialog when the bound preference is clicked. The dialog is kept in the
 * fragment's settings field, so the fragment holds a reference to it.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.phone.dialog.QrCodeDialog;

class AboutClickListener
   implements android.preference.Preference.OnPreferenceClickListener
{
       final AboutPreferenceFragment fnctl;

       AboutClickListener( AboutPreferenceFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public boolean onPreferenceClick( Preference preference )
       {
               fnctl.settings = new QrCodeDialog( fnctl.getActivity() );
               fnctl.settings.show();
               // Returning true marks the click as handled.
               return true;
       }
}
