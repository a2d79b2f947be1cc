/*
 * List adapter that draws the SIP profile dialog's sipProfiles, one row per SipProfileInfo, with a
 * name line and a registration status line.
 */
package com.alvavia.unifi.phone.dialog;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavia.sip.SipProfileInfo;
import com.alvavia.uvp.R;

class SipProfileAdapter extends BaseAdapter {

    final SipProfileDialog dialog;

    SipProfileAdapter(SipProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.sipProfiles.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.sipProfiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a null convertView causes inflation.
        if (convertView == null) {
            convertView = dialog.inflater.inflate(R.layout.item_sip_profile, parent, false);
        }
        SipProfileInfo item = (SipProfileInfo) getItem(position);
        ViewGroup layout = (ViewGroup) convertView;
        TextView nameText = (TextView) layout.findViewById(R.id.text_name);
        TextView descText = (TextView) layout.findViewById(R.id.text_desc);
        try {
            // The name line reads realm (server@displayName); for example, realm "a", server "b"
            // and display name "c" give "a (b@c)".
            nameText.setText(item.getRealm() + " (" + item.getServer() + "@" + item.getDisplayName() + ")");
            // The value from getPort is used as the status: exactly 200 shows the success text,
            // and any other number shows the error text with that number filled in.
            int status = item.getPort();
            if (200 == status)
                descText.setText(R.string.sip_registration_success);
            else
                descText.setText(this.dialog.getContext().getString(R.string.sip_registration_error, status));
        } catch (RemoteException e) {
            // If any remote call fails, both lines are blanked rather than keeping stale text from
            // a recycled row.
            nameText.setText("");
            descText.setText("");
        }

        return layout;
    }
}
