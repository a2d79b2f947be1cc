/*
 * Exercises the contact, call log, BLF, presence, photo and user-sync jobs through the static
 * AppDataCleaner, CallLogManager and ContactsSyncAdapter calls. Everything runs against
 * Robolectric's content providers, with three contacts made in setUp. Most jobs report to a Cb,
 * whose await() runs the main looper until the result arrives. The call log deletes are checked
 * right after the call returns, without waiting. The sync is polled through RawContact lookups
 * instead.
 */
package com.alvavia.unifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactPhoneLink;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.RawContact;
import com.alvavia.unifi.datasync.ContactsSyncAdapter;
import com.alvavia.unifi.phone.PhoneHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The contact, call log, presence and photo jobs, through the facades the screens call. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    Context context;
    ContentResolver cr;
    /**
     * These are the raw contact ids of the three contacts made in setUp.
     */
    long anna, bob, alice;

    /** One listener for every job; it keeps what the job delivered on the main thread. */
    static class Cb implements ContactHost, ContactBridge, ContactsLoadCallback, ContactQueryCallback,
            ContactsFilterListener, ContactLookupListener, PhotoLoadListener, StarredUpdateListener,
            ContactSaveListener, PhotoLoadCallback, PresenceMigrationListener, CallLogQueryListener,
            CallLogListener, CallLogCallback, CountCallback {
        /**
         * Jobs post their results to this handler. Those results are delivered only while await()
         * idles the main looper.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        Object result;
        boolean done;

        /**
         * `done` is never reset, so each Cb serves one job. A later callback would overwrite
         * `result`.
         */
        void set(Object r) { result = r; done = true; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Handler getHandler() { return handler; }
        public void onContactsLoaded(ArrayList list) { set(list); }
        public void onQueryResults(ArrayList list) { set(list); }
        public void onContactsFiltered(ArrayList list) { set(list); }
        /**
         * A lookup that finds nothing delivers null, and `done` still marks the job as finished.
         */
        public void onLookupResult(String number, AlertInfo info, Object tag) { set(info); }
        public void onPhotoLoaded(long id, Bitmap photo, Object tag) { set(photo); }
        public void onStarredUpdated(int r) { set(r); }
        public void onContactSaved(BlfBuddy buddy, int r) { set(r); }
        public void onDeleteComplete(long id, int rows) { set(rows); }
        public void onPresenceCount(int count) { set(count); }
        public void onLoaded(ArrayList list) { set(list); }
        public void onResult(int type, ArrayList list) { set(list); }
        public void onFinished() { set(true); }
        public void onCount(int count) { set(count); }

        @SuppressWarnings("unchecked")
        <T> T await() {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!done) sleep(10);
            }
            assertTrue("the job reported back", done);
            return (T) result;
        }
    }

    static void sleep(long ms) {
        // The checked exception is wrapped so the helper can be used inside lambdas and loops
        // without throws clauses.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This must run before the resolver is used, so the contact provider exists.
        PhoneHost.installContacts();
        cr = context.getContentResolver();
        // Anna and bob each get a phone number, while alice gets only a SIP address. This covers
        // both branches of the contact lookup below.
        anna = contact("anna", "Anna Smith", "2002", null);
        bob = contact("bob", "bob", "1001", null);
        alice = contact("alice", "alice", null, "alice@pbx");
    }

    long contact(String source, String name, String phone, String sip) {
        // The two nulls are the photo URL and bitmap, which the photo test passes for its own
        // contact.
        long id = RawContact.create2(cr, source, name, null, null).id;
        if (phone != null) ContactPhoneLink.insertPhone(cr, id, phone);
        if (sip != null) {
            // A SIP address goes straight into the Data table as a row of the SipAddress MIME
            // type.
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, id);
            v.put(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);
            v.put(SipAddress.SIP_ADDRESS, sip);
            cr.insert(Data.CONTENT_URI, v);
        }
        return id;
    }

    static List<String> names(ArrayList list) {
        List<String> names = new ArrayList<>();
        // Lists mix section headers with contacts, and both are read through displayName. Any
        // other element type throws.
        for (Object o : list) names.add(o instanceof ContactEntry ? ((ContactEntry) o).displayName : ((PhoneContact) o).displayName);
        return names;
    }

    @Test
    public void contactListLoadsSortedUnderInitials() {
        Cb cb = new Cb();
        AppDataCleaner.loadContacts((ContactHost) cb);
        // The order ignores case, so alice sorts before Anna Smith, and each group follows its
        // initial's header.
        assertEquals(asList("A", "alice", "Anna Smith", "B", "bob"), names(cb.<ArrayList>await()));
    }

    @Test
    public void searchMatchesNameOrNumberAndKeepsTheListNames() {
        Cb load = new Cb();
        AppDataCleaner.loadContacts((ContactHost) load);
        ArrayList all = load.await();

        Cb byName = new Cb();
        // "AN" matches Anna Smith but not alice, so case is ignored. Only the header of a matching
        // group is kept.
        AppDataCleaner.filterContacts("AN", all, (ContactQueryCallback) byName);
        assertEquals(asList("A", "Anna Smith"), names(byName.<ArrayList>await()));
        Cb byNumber = new Cb();
        // The number 1001 contains "100", so bob matches by number.
        AppDataCleaner.filterContacts("100", all, (ContactQueryCallback) byNumber);
        assertEquals(asList("B", "bob"), names(byNumber.<ArrayList>await()));
        // the loaded list still shows every name when the search is cleared
        assertEquals(asList("A", "alice", "Anna Smith", "B", "bob"), names(all));
    }

    @Test
    public void phoneListFiltersPlainAndFuzzy() {
        Cb load = new Cb();
        AppDataCleaner.loadContacts((ContactBridge) load);
        ArrayList all = load.await();
        assertEquals(asList("A", "alice", "Anna Smith", "B", "bob"), names(all));

        Cb plain = new Cb();
        AppDataCleaner.filterContacts("ANNA", all, (ContactsFilterListener) plain);
        assertEquals(asList("A", "Anna Smith"), names(plain.<ArrayList>await()));
        Cb fuzzy = new Cb();
        // "as" is no substring of "Anna Smith", so this match shows the fuzzy search goes beyond
        // the plain filter.
        AppDataCleaner.filterSearchResults("as", all, fuzzy);
        assertEquals(asList("A", "Anna Smith"), names(fuzzy.<ArrayList>await()));
    }

    @Test
    public void starredContactsAreTheFavourites() {
        Cb star = new Cb();
        AppDataCleaner.setStarred(bob, true, star);
        star.await();
        Cb favourites = new Cb();
        // Registering delivers the starred contacts. Starring bob in the step before makes him the
        // only one.
        AppDataCleaner.register(favourites);
        ArrayList list = favourites.await();
        assertEquals(asList("B", "bob"), names(list));
        // Index 1 is bob, because index 0 is his "B" header.
        assertTrue(((ContactEntry) list.get(1)).starred);
    }

    @Test
    public void numberLooksUpItsContactThenSipAddress() {
        Cb byPhone = new Cb();
        // A number found among the phone rows gives the contact's name and id. The null is the tag
        // handed back to the listener.
        AppDataCleaner.lookupContact("2002", null, byPhone);
        AlertInfo info = byPhone.await();
        assertEquals("Anna Smith", info.displayName);
        assertEquals(anna, info.id);

        Cb bySip = new Cb();
        // No phone row holds "alice@pbx", so the match comes from the SIP address row.
        AppDataCleaner.lookupContact("alice@pbx", null, bySip);
        assertEquals(alice, bySip.<AlertInfo>await().id);

        Cb unknown = new Cb();
        AppDataCleaner.lookupContact("999", null, unknown);
        assertNull(unknown.await());
    }

    /**
     * NEW=1 makes each call unread. The returned id is the last segment of the inserted row's URI.
     */
    long call(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.NEW, 1);
        return Long.parseLong(cr.insert(Calls.CONTENT_URI, v).getLastPathSegment());
    }

    static List<String> numbers(ArrayList list) {
        List<String> numbers = new ArrayList<>();
        for (Object o : list) numbers.add(((CallLogEntry) o).number);
        return numbers;
    }

    ArrayList queryCalls(int type) {
        Cb cb = new Cb();
        // Type 0 returns calls of every type, as the first query below shows.
        CallLogManager.queryCallLogs(type, cb);
        return cb.await();
    }

    int unreadMissed() {
        Cb cb = new Cb();
        CallLogManager.countCallLogs(cb);
        return cb.<Integer>await();
    }

    @Test
    public void callLogQueriesFiltersMarksAndDeletes() {
        long first = call("1001", Calls.INCOMING_TYPE, 1000);
        call("2002", Calls.MISSED_TYPE, 2000);
        call("3003", Calls.OUTGOING_TYPE, 3000);
        call("4004", Calls.MISSED_TYPE, 4000);

        ArrayList all = queryCalls(0);
        // All four calls come back newest first, ordered by date.
        assertEquals(asList("4004", "3003", "2002", "1001"), numbers(all));
        assertEquals(asList("4004", "2002"), numbers(queryCalls(Calls.MISSED_TYPE)));
        Cb filter = new Cb();
        // This filters the already loaded list in memory, so no new query is made.
        CallLogManager.filterCallLogs(Calls.OUTGOING_TYPE, all, filter);
        assertEquals(Collections.singletonList("3003"), numbers(filter.<ArrayList>await()));

        // Only the two missed calls are counted, even though all four are new.
        assertEquals(2, unreadMissed());
        Cb read = new Cb();
        CallLogManager.markCallLogsRead(read);
        read.await();
        assertEquals(0, unreadMissed());

        // The query runs right after, so this delete has finished by the time it returns.
        CallLogManager.deleteCallLog(context, first);
        assertEquals(asList("4004", "3003", "2002"), numbers(queryCalls(0)));
        CallLogManager.deleteCallLogsByType(context, Calls.MISSED_TYPE);
        assertEquals(Collections.singletonList("3003"), numbers(queryCalls(0)));
    }

    ArrayList buddies() {
        Cb cb = new Cb();
        // This overload delivers the BLF buddies, which are later read as BlfBuddy.
        AppDataCleaner.loadContacts((ContactsLoadCallback) cb);
        return cb.await();
    }

    void save(BlfBuddy buddy) {
        Cb cb = new Cb();
        AppDataCleaner.saveBuddy(buddy, cb);
        cb.await();
    }

    /** The BLF list drops a buddy saved twice (same subscriber and number). */
    @Test
    public void aBlfBuddySavedTwiceIsListedOnce() {
        BlfBuddy carol = new BlfBuddy();
        carol.subscribeUri = "sip:100@pbx";
        carol.number = "3003";
        carol.displayName = "Carol";
        save(carol);
        // Saving the same subscriber and number again must not add a second buddy.
        save(carol);
        assertEquals(1, buddies().size());
    }

    @Test
    public void markedContactsMigrateToPresenceAndMoveAccount() {
        ContentValues mark = new ContentValues();
        mark.put(Data.SYNC1, 1);
        mark.put(Data.SYNC2, "A1");
        // The mark goes on every Data row whose DATA1 is "2002", which is anna's phone row: SYNC1
        // flags it, and SYNC2 carries the alias.
        cr.update(Data.CONTENT_URI, mark, Data.DATA1 + "=?", new String[] {"2002"});
        Cb migrate = new Cb();
        // One marked row is migrated into the presence list under the given subscribe URI, so the
        // count is 1.
        AppDataCleaner.clean("sip:100@pbx", migrate);
        assertEquals(1, (int) migrate.<Integer>await());

        HashMap<String, String> moves = new HashMap<>();
        moves.put("sip:100@pbx", "sip:200@pbx");
        Cb move = new Cb();
        // The map moves buddies from the old subscribe URI to the new one. The count is the number
        // of buddies moved.
        AppDataCleaner.processExtras(moves, move);
        assertEquals(1, (int) move.<Integer>await());
        BlfBuddy buddy = (BlfBuddy) buddies().get(0);
        assertEquals("sip:200@pbx", buddy.subscribeUri);
        assertEquals("2002", buddy.number);
        assertEquals("A1", buddy.alias);
        // The moved buddy keeps the number, alias and contact id from the migrated row.
        assertEquals(anna, buddy.contactId);

        // the marks are cleared, so a second run finds none
        Cb again = new Cb();
        AppDataCleaner.clean("sip:100@pbx", again);
        assertEquals(0, (int) again.<Integer>await());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactPhotoLoadsDownsampled() {
        // A 200×200 solid picture, large enough that both requested sizes are downsamples.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2196F3);
        long pat = RawContact.create2(cr, "pat", "Pat", "http://photos/pat.jpg", photo).id;

        Cb thumb = new Cb();
        // A 50×50 request gives a 50-pixel-wide picture, and the 100×100 request below gives 100.
        AppDataCleaner.loadPhoto(pat, 50, 50, null, thumb);
        assertEquals(50, thumb.<Bitmap>await().getWidth());
        Cb full = new Cb();
        AppDataCleaner.loadContactPhoto(pat, 100, 100, null, full);
        assertEquals(100, full.<Bitmap>await().getWidth());
        Cb none = new Cb();
        // Bob has no photo, so the job delivers null instead of a picture.
        AppDataCleaner.loadPhoto(bob, 50, 50, null, none);
        assertNull(none.await());
    }

    @Test
    public void userSyncMergesRenamesAndRemovesContacts() throws Exception {
        // The first entry uses username and displayname, the second extension and name, and the
        // third only a name.
        ContactsSyncAdapter.startSync(context, new JSONArray(
                "[{\"username\":\"101\",\"displayname\":\"Dan\"},{\"extension\":\"102\",\"name\":\"Eve\"},{\"name\":\"nobody\"}]"));
        // The sync runs off the main looper, so this polls up to about 5 seconds for the second
        // contact instead of idling.
        for (int i = 0; i < 500 && RawContact.findBySourceId(cr, "102") == null; i++) sleep(10);
        RawContact dan = RawContact.findBySourceId(cr, "101");
        assertEquals("Dan", dan.displayName);
        // The username is also stored as Dan's phone number.
        assertNotNull(ContactPhoneLink.findPhone(cr, dan.id, "101"));

        ContactsSyncAdapter.startSync(context, new JSONArray("[{\"username\":\"101\",\"displayname\":\"Daniel\"}]"));
        // The new list has only 101, so 102 disappearing shows the sync has applied it.
        for (int i = 0; i < 500 && RawContact.findBySourceId(cr, "102") != null; i++) sleep(10);
        assertNull(RawContact.findBySourceId(cr, "102"));
        assertEquals("Daniel", RawContact.findBySourceId(cr, "101").displayName);
        // the three contacts made in setUp are not in the user list, so they went too
        try (Cursor c = cr.query(Contacts.CONTENT_URI, null, null, null, null)) {
            // Only Daniel is left once the second sync is done.
            assertEquals(1, c.getCount());
        }
    }
}
