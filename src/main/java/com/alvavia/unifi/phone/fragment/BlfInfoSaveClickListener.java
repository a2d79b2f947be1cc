package com.alvavia.unifi.phone.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alvavia.unifi.util.AppDataCleaner;

/**
 * Click handler that saves the BLF buddy being edited and then closes the info screen. It takes
 * the number from the free-text field for an unsaved contact, or from the checked phone-list row
 * for a saved one. It aborts with a log line when either the number or the active buddy address is
 * empty.
 */
class BlfInfoSaveClickListener implements View.OnClickListener {
    final BlfInfoFragment fragment;

    BlfInfoSaveClickListener(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    String getSelectedNumber() {
        String phoneNumber;
        // A checked position of -1, or one beyond pendingPhotoRequests, yields "" so that onClick
        // aborts.
        if (!fragment.isSavedContact()) {
            phoneNumber = fragment.numberEdit.getText().toString();
        } else {
            final int selectedIndex = fragment.phoneList.getCheckedItemPosition();
            phoneNumber = (selectedIndex >= 0 && selectedIndex < fragment.pendingPhotoRequests.size())
                    ? fragment.pendingPhotoRequests.get(selectedIndex).number
                    : "";
        }
        return phoneNumber;
    }

    @Override
    public void onClick(View v) {
        // The active account's "sip:user@domain", the form applyBlfBuddyList and findBuddyIndex match.
        final String subscribeSipUri = fragment.callController.getActiveBuddyAddress();
        final String phoneNumber = getSelectedNumber();

        if (!TextUtils.isEmpty(subscribeSipUri)
                && !TextUtils.isEmpty(phoneNumber)) {
            // An id of zero or below marks a buddy that has not been stored yet, and only such a
            // buddy takes the subscribe address and a new display name.
            if (fragment.contactInfo.id <= 0) {
                fragment.contactInfo.subscribeUri = subscribeSipUri;
                //Update name
                fragment.contactInfo.displayName = fragment.nameView.getText().toString();
            } else {
                // A saved buddy's name field shows its alias, or its name when it has none (setContact),
                // and an update writes the alias: the name itself leaves it none.
                final String alias = fragment.nameView.getText().toString();
                // For example, with displayName "Ann", a field of "Ann" stores alias null and a
                // field of "Annie" stores alias "Annie".
                fragment.contactInfo.alias = alias.equals(fragment.contactInfo.displayName) ? null : alias;
            }

            fragment.contactInfo.number = phoneNumber;

            AppDataCleaner.saveBuddy(fragment.contactInfo, fragment.contactChangeListener);
            // Closes right after handing off the save, without waiting for it to complete.
            fragment.hideKeyboardAndClose();
        } else {
            Log.d("BlfInfoFragment", "Empty subscribeSipUri or phone number, abort saving BlfInfo");
        }
    }
}
