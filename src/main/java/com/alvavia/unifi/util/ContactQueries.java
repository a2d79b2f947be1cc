package com.alvavia.unifi.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.SearchSnippets;
import android.text.TextUtils;

import com.alvavia.unifi.contacts.ContactEntry;

/**
 * The provider's contact search: contacts whose name, number or SIP address holds the query.
 */
class ContactQueries {
   static final String[] PROJECTION = {
      Contacts._ID,
      Contacts.DISPLAY_NAME,
      Contacts.STARRED,
      SearchSnippets.SNIPPET,
   };

   static Uri filterUri(String query) {
      // Uri.encode escapes the query, so spaces and slashes stay in one path segment.
      return Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(query));
   }

   /** address takes the matched number or SIP address, null when the name matched. */
   static ContactEntry fromCursor(Cursor c) {
      ContactEntry entry = ContactEntry.fromCursor(c);
      // getColumnIndex returns -1 when SNIPPET is not projected, and the read then fails, so
      // PROJECTION must keep it.
      entry.address = c.getString(c.getColumnIndex(SearchSnippets.SNIPPET));
      return entry;
   }

   /** A contact without a name is shown under its matched address. */
   static String resolveDisplayName(Cursor c, Context context, String displayName, String address) {
      // The name wins over the address; when both are empty, the "no name" text is shown.
      return AppDataCleaner.cleanDisplayName(context, TextUtils.isEmpty(displayName) ? address : displayName);
   }
}
