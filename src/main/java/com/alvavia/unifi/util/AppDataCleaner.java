/*
 * Each static entry point wraps its arguments in one job object and queues it on the shared
 * executor, then returns at once; results come later through the callback that was passed in.
 * Because the queue is shared, a long job such as a full contact load delays every request queued
 * behind it. A job that throws ends only itself, since a single-thread executor replaces its
 * failed worker. The name and header helpers at the end run on the caller's thread and touch no
 * shared state.
 */
package com.alvavia.unifi.util;

import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the contact, presence and photo jobs on one background thread, so they execute in
 * submission order; each reports back on its listener's handler.
 */
public class AppDataCleaner {
    public static final String TAG = "AppDataCleaner";
    /**
     * Created when the class loads and never shut down here, so queued jobs keep running whatever
     * screen queued them.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * These three overloads are chosen by the callback's static type, each picking a different
     * loader class.
     */
    public static void loadContacts(ContactHost host) {
        executor.execute(new ContactListLoader(host));
    }

    public static void loadContacts(ContactBridge callback) {
        executor.execute(new ContactListLoader2(callback));
    }

    public static void loadContacts(ContactsLoadCallback callback) {
        executor.execute(new FilteredContactLoader(null, callback));
    }

    /** Loads the starred contacts only. */
    public static void register(ContactHost host) {
        // Same loader and host type as loadContacts(ContactHost); only the STARRED=1 selection
        // passed first differs.
        executor.execute(new ContactListLoader(ContactsContract.Contacts.STARRED + "=1", host));
    }

    public static void loadPhoneNumbers(long contactId, ContactBridge callback) {
        executor.execute(new ContactDetailLoader(contactId, callback));
    }

    public static void loadPhoto(long contactId, int maxWidth, int maxHeight, Object tag, PhotoLoadListener callback) {
        // Same loader as loadContactPhoto with false in place of true; maxWidth, maxHeight and tag
        // pass through unchanged.
        executor.execute(new ContactPhotoLoader(contactId, false, maxWidth, maxHeight, tag, callback));
    }

    /** Prefers the contact's full-size photo over its thumbnail. */
    public static void loadContactPhoto(long contactId, int maxWidth, int maxHeight, Object tag, PhotoLoadListener callback) {
        executor.execute(new ContactPhotoLoader(contactId, true, maxWidth, maxHeight, tag, callback));
    }

    public static void lookupContact(String number, Object tag, ContactLookupListener callback) {
        executor.execute(new ContactLookupTask(number, tag, callback));
    }

    /**
     * The overload is chosen by the callback type: ContactQueryCallback goes to
     * ContactSearchFilter, ContactsFilterListener to ContactFilter.
     */
    public static void filterContacts(String query, ArrayList contacts, ContactQueryCallback callback) {
        executor.execute(new ContactSearchFilter(query, contacts, callback));
    }

    public static void filterContacts(String query, ArrayList contacts, ContactsFilterListener callback) {
        executor.execute(new ContactFilter(query, contacts, callback));
    }

    public static void filterSearchResults(String query, ArrayList contacts, ContactsFilterListener callback) {
        // The one difference from filterContacts with a ContactsFilterListener is the trailing
        // true passed to ContactFilter.
        executor.execute(new ContactFilter(query, contacts, callback, true));
    }

    public static void saveBuddy(BlfBuddy buddy, ContactSaveListener callback) {
        executor.execute(new ContactSaver(buddy, callback));
    }

    public static void setStarred(long contactId, boolean starred, StarredUpdateListener callback) {
        executor.execute(new ContactStarUpdater(contactId, starred, callback));
    }

    /**
     * Queues a PresenceMigrator for the given subscribe URI; the outcome reaches the caller only
     * through the listener.
     */
    public static void clean(String subscribeUri, PresenceMigrationListener listener) {
        executor.execute(new PresenceMigrator(subscribeUri, listener));
    }

    public static void processExtras(Map sipAddressPairs, ContactSaveListener callback) {
        // The whole map goes to one batch job, which reports through the same ContactSaveListener
        // type as saveBuddy.
        executor.execute(new SipAddressBatchUpdater(sipAddressPairs, callback));
    }

    /** Deletes one presence row, then reports how many rows went. */
    public static void fetchPhoto(final long id, final PhotoLoadCallback callback) {
        executor.execute(new Runnable() {
            public void run() {
                // Runs on the worker thread; rows is the provider's delete count, 0 when no row
                // had this id. It is final so the inner Runnable can capture it.
                final int rows = callback.getContext().getContentResolver()
                        .delete(ContentUris.withAppendedId(PresenceContract.PRESENCE_URI, id), null, null);
                // Posting to the callback's handler makes onDeleteComplete run on that handler's
                // thread, not on the worker.
                callback.getHandler().post(new Runnable() {
                    public void run() {
                        callback.onDeleteComplete(id, rows);
                    }
                });
            }
        });
    }

    /** Deletes every presence row. */
    public static void clearAppData(final Context context) {
        executor.execute(new Runnable() {
            public void run() {
                // Null selection and arguments match every row; with no callback, callers cannot
                // tell when the delete has finished.
                context.getContentResolver().delete(PresenceContract.PRESENCE_URI, null, null);
            }
        });
    }

    /** An empty name becomes the "no name" text. */
    public static String cleanDisplayName(Context context, String name) {
        // TextUtils.isEmpty covers both null and the empty string, so either gives the placeholder
        // text.
        return TextUtils.isEmpty(name) ? context.getString(R.string.text_contact_name_empty) : name;
    }

    public static String contactHeader(PhoneContact contact) {
        // Both header helpers go through initial, so contacts and entries are grouped under the
        // same letters.
        return initial(contact.displayName);
    }

    public static String entryHeader(ContactEntry entry) {
        return initial(entry.displayName);
    }

    /** The upper-case first letter, e.g. "anna" gives "A"; an empty name gives "". */
    static String initial(String name) {
        // Upper-cases with the device's default locale, so the letter can differ by locale: under
        // Turkish rules "i" becomes "İ".
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }
}
