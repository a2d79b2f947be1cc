/*
 * Loads the phone numbers and SIP addresses of one contact from the contacts provider and hands
 * them back through a ContactBridge. run() fills a fresh list with phone rows first and SIP
 * address rows after. It then posts a ContactDetailCompletion to the host's Handler, so
 * onContactsLoaded runs on that Handler's thread with the combined list.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SipAddressRow;

import java.util.ArrayList;

class ContactDetailLoader
implements Runnable
{
    /**
     * Replaced at the start of each run, so the completion reads the list from the latest run.
     */
    ArrayList contacts = new ArrayList();
    long contactId;
    Runnable completion = new ContactDetailCompletion(this);
    ContactBridge host;

    public ContactDetailLoader(long contactId, ContactBridge host)
    {
        this.contactId = contactId;
        this.host = host;
    }

    void loadPhoneNumbers(ArrayList list)
    {
        // The contact id and the mime type fill the two ? placeholders in the selection.
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactId);
        selectionArgs[1] = "vnd.android.cursor.item/phone_v2";
        Cursor cursor = host.getContext().getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, PhoneContact.projection, "contact_id=? AND mimetype=?", selectionArgs, null);
        // A null cursor leaves the list unchanged, so a failed query yields no rows rather than an
        // error.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                PhoneContact locPhoneContact = PhoneContact.fromCursor(cursor);
                locPhoneContact.number = AppDataCleaner.cleanDisplayName(host.getContext(), locPhoneContact.number);
                list.add(locPhoneContact);
            }
            cursor.close();
        }
    }

    void loadSipAddresses(ArrayList list)
    {
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(contactId);
        selectionArgs[1] = "vnd.android.cursor.item/sip_address";
        Cursor cursor = host.getContext().getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, SipAddressRow.projection2, "contact_id=? AND mimetype=?", selectionArgs, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                SipAddressRow sipAddressRow = SipAddressRow.fromCursor2(cursor);
                sipAddressRow.number = AppDataCleaner.cleanDisplayName(host.getContext(), sipAddressRow.number);
                list.add(sipAddressRow);
            }
            cursor.close();
        }
    }

    public void run()
    {
        contacts = new ArrayList();
        loadPhoneNumbers(contacts);
        loadSipAddresses(contacts);
        host.getHandler().post(completion);
    }
}
