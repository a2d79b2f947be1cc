package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.alvavia.uvp.R;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.util.ContactBridge;

import java.util.ArrayList;

/**
 * Receives a contact's phone entries and fills the BLF info phone list with them. Each non-header
 * entry goes into the fragment's pendingPhotoRequests, and its formatted number goes into the
 * adapter in the same order. A list position therefore indexes pendingPhotoRequests directly, and
 * the save listener depends on that. If the buddy already has a number, that number is shown and
 * its row is checked.
 */
class BlfInfoPhoneListCallback implements ContactBridge {
    final BlfInfoFragment fragment;

    BlfInfoPhoneListCallback(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onContactsLoaded(final ArrayList<? extends PhoneContact> contacts) {
        // An empty result leaves the list and the number field as they were.
        if (contacts.size() > 0) {
            ArrayList<String> phoneNumberList = new ArrayList<>();
            for (PhoneContact entry : contacts) {
                //Check for headers
                if (!(entry instanceof SectionHeaderRow)) {
                    fragment.pendingPhotoRequests.add(entry);
                    phoneNumberList.add(PhoneNumberUtils.formatNumber(entry.number));
                }
            }

            fragment.phoneList.setAdapter(new ArrayAdapter<>(
                    fragment.getContext(), R.layout.item_blf_phone, phoneNumberList.toArray(new String[0])));
            // A new buddy with no number yet skips the field update and the row check.
            if (fragment.contactInfo != null && fragment.contactInfo.number != null) {
                fragment.numberView.setText(PhoneNumberUtils.formatNumber(fragment.contactInfo.number));

                for (int i = 0; i < fragment.pendingPhotoRequests.size(); i++) {
                    // Matches on the raw stored number, not the formatted text. For example,
                    // entries "5551234" and "5559876" with a buddy number "5559876" check row 1.
                    if (TextUtils.equals(fragment.contactInfo.number, fragment.pendingPhotoRequests.get(i).number)) {
                        fragment.phoneList.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public Handler getHandler() {
        return fragment.handler;
    }
}
