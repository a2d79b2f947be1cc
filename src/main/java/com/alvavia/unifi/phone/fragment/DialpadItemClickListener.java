/*
 * Acts on a tap in the dialpad's contact results according to the call controller's current mode.
 * Default and add-call modes place a new call, and blind transfer sends the current call straight
 * to the tapped number. Attended transfer and conference add place a call that carries the id of
 * the call being transferred. Any other mode only logs. Section header rows are ignored.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.phone.CallTransferMode;

class DialpadItemClickListener implements AdapterView.OnItemClickListener
{
       final SmartDialpadFragment fnctl;

       DialpadItemClickListener( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       /**
        * Builds AudioCallOptions from the given type and the transfer call's id, then places the
        * call. Type 1 is used for attended transfer and 2 for conference add.
        */
       void showNumberForCall( String number, int type )
       {
               int audioId;
               try
               {
                       audioId = fnctl.callController.getTransferCall().getCallId();
               }
               catch( Exception e )
               {
                       return;
               }
               fnctl.callController.placeCall( number, new AudioCallOptions( type, audioId ), 4 );
       }

       @Override
       public void onItemClick( AdapterView parent, View view, int position, long id )
       {
               PhoneContact contact = ( PhoneContact ) fnctl.contactAdapter.getItem( position );
               if ( !( contact instanceof SectionHeaderRow ) )
               {
                       CallTransferMode state = fnctl.callController.getCallMode();
                       // DEFAULT and ADD_CALL go to the plain placeCall in the else branch; every
                       // other mode is sorted out by the nested checks.
                       if ( CallTransferMode.DEFAULT != state && CallTransferMode.ADD_CALL != state )
                       {
                               if ( CallTransferMode.BLIND_TRANSFER == state )
                               {
                                       fnctl.callController.blindTransfer( contact.number );
                               } else
                               {
                                       if ( CallTransferMode.ATTENDED_TRANSFER == state )
                                       {
                                           showNumberForCall( contact.number, 1 );
                                       } else
                                       {
                                           if ( CallTransferMode.CONFERENCE_ADD_CALL == state )
                                           {
                                               showNumberForCall( contact.number, 2 );
                                           } else
                                           {
                                               // Modes with no handling leave the calls untouched
                                               // and only log the mode and number.
                                               Log.d("SmartDialpadFragment", "mPhoneListView onItemClick() failed: selection-mode=" + state + ", phone.number=" + contact.number);
                                           }
                                       }
                               }
                       } else
                       {
                               fnctl.callController.placeCall( contact.number, null, 4 );
                       }
               }
       }
}
