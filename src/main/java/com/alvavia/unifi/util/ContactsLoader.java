package com.alvavia.unifi.util;

/**
 * Loads the presence contacts, as AppDataCleaner.loadContacts does for this callback type.
 */
public class ContactsLoader {
    /**
     * Only forwards; all loading, threading and callback behaviour lies in
     * AppDataCleaner.loadContacts.
     */
    public static void load(ContactsLoadCallback callback) {
        AppDataCleaner.loadContacts(callback);
    }
}
