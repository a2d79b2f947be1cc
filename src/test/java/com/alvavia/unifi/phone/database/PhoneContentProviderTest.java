/*
 * Exercises the presence provider only through the application's ContentResolver. The tests insert
 * rows at PRESENCE_URI, query them ordered by pinned, and update and delete single rows through
 * their id URIs. They also combine a row URI with a selection, and check that a row with no number
 * and a non-numeric row path are both rejected. The rows come from buddy, which fills the
 * subscribe URI, number, display name and pinned columns.
 */
package com.alvavia.unifi.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BLF presence store, reached through a ContentResolver as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContentProviderTest {

    /**
     * Fetched again before each test from the Robolectric application.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * The display name is derived from the number, so number 101 gives "Buddy 101".
     */
    private static ContentValues buddy(String uri, String number, int pinned) {
        ContentValues values = new ContentValues();
        values.put("subscribe_sip_uri", uri);
        values.put("number", number);
        values.put("display_name", "Buddy " + number);
        values.put("pinned", pinned);
        return values;
    }

    @Test
    public void insertQueryUpdateDelete() {
        Uri first = resolver.insert(PresenceContract.PRESENCE_URI, buddy("sip:100@pbx", "101", 1));
        Uri second = resolver.insert(PresenceContract.PRESENCE_URI, buddy("sip:100@pbx", "102", 0));
        // Removing the trailing /id from the returned row URI must leave exactly PRESENCE_URI, so
        // an insert answers PRESENCE_URI/<id>.
        assertEquals(PresenceContract.PRESENCE_URI, Uri.parse(first.toString().replaceAll("/\\d+$", "")));

        // Sorted by pinned ascending, the row with pinned 0 (number 102, the second insert) comes
        // first. Column 0 of PROJECTION holds its id and column 2 its number, and column 5 is read
        // as the alias further down.
        try (Cursor c = resolver.query(PresenceContract.PRESENCE_URI, PresenceContract.PROJECTION, null, null, "pinned")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("102", c.getString(2));
            assertEquals(ContentUris.parseId(second), c.getLong(0));
        }

        ContentValues rename = new ContentValues();
        rename.put("alias", "Reception");
        // An update through a row URI touches only that row, so the count is 1 even with no
        // selection.
        assertEquals(1, resolver.update(first, rename, null, null));
        try (Cursor c = resolver.query(first, PresenceContract.PROJECTION, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Reception", c.getString(5));
        }

        assertEquals(1, resolver.delete(first, null, null));
        // After the row delete, a table-wide delete with no selection removes the single row left,
        // the one for 102.
        assertEquals(1, resolver.delete(PresenceContract.PRESENCE_URI, null, null));
        try (Cursor c = resolver.query(PresenceContract.PRESENCE_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void rowSelectionIsAndedWithTheId() {
        Uri row = resolver.insert(PresenceContract.PRESENCE_URI, buddy("sip:100@pbx", "101", 3));
        // The row has pinned 3. With "pinned > 5" the id and the selection together match nothing,
        // and with "pinned > 2" they match the row, which shows the selection is combined with the
        // id rather than replacing it.
        assertEquals(0, resolver.delete(row, "pinned > ?", new String[] {"5"}));
        assertEquals(1, resolver.delete(row, "pinned > ?", new String[] {"2"}));
    }

    @Test
    public void rejectsRowsWithoutNumberAndUnknownUris() {
        ContentValues noNumber = new ContentValues();
        noNumber.put("subscribe_sip_uri", "sip:100@pbx");
        try {
            resolver.insert(PresenceContract.PRESENCE_URI, noNumber);
            fail("a row without a number must not insert");
        } catch (SQLException expected) {
            // The SQLException's message must name the presence table.
            assertTrue(expected.getMessage().contains("presence"));
        }
        Uri unknown = Uri.withAppendedPath(PhoneContentProvider.CONTENT_URI, "presence/abc");
        // A non-numeric segment after presence matches no URI pattern: through the resolver, query
        // answers null while delete throws IllegalArgumentException.
        assertNull(resolver.query(unknown, null, null, null, null));
        try {
            resolver.delete(unknown, null, null);
            fail("an unknown uri must not delete");
        } catch (IllegalArgumentException expected) {
        }
    }
}
