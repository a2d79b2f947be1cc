/*
 * Holds the five child views of one dialpad contact row, so DialpadContactAdapter can reuse them
 * through the row's tag instead of looking them up on every bind.
 */
package com.alvavia.unifi.phone.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactViewHolder2
{
       TextView headerText;
       LinearLayout itemLayout;
       ImageView photoView;
       TextView displayNameText;
       TextView numberText;
       final DialpadContactAdapter fnctl;

       ContactViewHolder2( DialpadContactAdapter _fnmctl )
       {
               fnctl = _fnmctl;
       }
}
