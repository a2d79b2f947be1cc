/*
 * Orders ContactEntry objects by displayName, ignoring case, for ContactListLoader's sort; for
 * example "adam" sorts before "Bob".
 */
package com.alvavia.unifi.util;

import com.alvavia.unifi.contacts.ContactEntry;

import java.util.Comparator;

class ContactNameComparator
implements Comparator
{
    final ContactListLoader loader;

    ContactNameComparator(ContactListLoader loader)
    {
        this.loader = loader;
    }

    public int compareByName(ContactEntry ce1, ContactEntry ce2)
    {
        return ce1.displayName.compareToIgnoreCase(ce2.displayName);
    }

    /**
     * Both arguments are cast, so the sorted list must hold only ContactEntry objects.
     */
    public int compare(Object a, Object b) {
        return compareByName((ContactEntry)a, (ContactEntry)b);
    }
}
