/*
 * Sorts BlfBuddy entries by ascending pinnedIndex, falling back to a case-insensitive comparison
 * of display names; e.g. indexes 0 and 2 order by index, while two entries with index 1 put "bob"
 * before "Carol".
 */
package com.alvavia.unifi.dashboard.sip;

import com.alvavia.unifi.contacts.BlfBuddy;

import java.util.Comparator;

/**
 * Orders buddies by pinnedIndex, then by display name ignoring case.
 */
final class ContactComparator implements Comparator {


    public int compareContacts(final BlfBuddy lhs, final BlfBuddy rhs) {
        final int state = Integer.compare(lhs.pinnedIndex, rhs.pinnedIndex);
        if (state == 0) {
            // displayName must be non-null; ContactRepository.loadContacts replaces null or empty
            // names before sorting.
            return lhs.displayName.compareToIgnoreCase(rhs.displayName);
        }

        return state;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        return compareContacts((BlfBuddy) lhs, (BlfBuddy) rhs);
    }

}
