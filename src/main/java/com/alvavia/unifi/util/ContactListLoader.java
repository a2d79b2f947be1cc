/*
 * Loads all contacts, or those matching a selection filter, from the contacts provider. It sorts
 * them by display name and inserts header entries between groups. run() does the query and
 * grouping, then posts a ContactListCompletion to the host's Handler, which passes sortedContacts
 * to onContactsLoaded on that Handler's thread.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class ContactListLoader
implements Runnable
{
    /**
     * Raw selection clause passed to the query; null selects every contact.
     */
    String filter = null;
    ContactHost host;
    ArrayList sortedContacts = new ArrayList();
    Runnable completion = new ContactListCompletion(this);
    /**
     * Sorts case-insensitively by displayName.
     */
    Comparator nameComparator = new ContactNameComparator(this);

    public ContactListLoader(ContactHost host)
    {
        this.host = host;
    }

    public ContactListLoader(String filter, ContactHost host)
    {
        this(host);
        this.filter = filter;
    }

    void queryContacts(ArrayList list)
    {
        Cursor cursor = host.getContext().getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, ContactEntry.projection, filter, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                ContactEntry locEntry = ContactEntry.fromCursor(cursor);
                locEntry.displayName = AppDataCleaner.cleanDisplayName(host.getContext(), locEntry.displayName);
                list.add(locEntry);
            }
            cursor.close();
        }
    }

    // Sorts by name and inserts a header entry before each new initial.
    ArrayList groupByInitial(ArrayList plainContacts)
    {
        // Sorting happens in place on the caller's list. Header values A, A, B give [header A, e1,
        // e2, header B, e3]. The first entry always gets a header because previousInitial starts
        // null, and an empty list returns an empty list.
        Collections.sort(plainContacts, nameComparator);
        ArrayList grouped = new ArrayList();
        String previousInitial = null;
        int i = 0;
        while (i < plainContacts.size())
        {
            ContactEntry newcontact = (ContactEntry) plainContacts.get(i);
            String initial = AppDataCleaner.entryHeader(newcontact);
            if (!initial.equals(previousInitial)) {
                grouped.add(new ContactHeader(initial));
            }
            grouped.add(newcontact);
            i++;
            previousInitial = initial;
        }
        return grouped;
    }

    public void run()
    {
        ArrayList contacts = new ArrayList();
        queryContacts(contacts);
        sortedContacts = groupByInitial(contacts);
        host.getHandler().post(completion);
    }
}
