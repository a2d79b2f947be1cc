/*
 * Client-side constants for the presence table: the collection uri the provider matches as code 0,
 * and a column array whose order fixes the cursor indexes.
 */
package com.alvavia.unifi.phone.database;

import android.net.Uri;

public class PresenceContract {

    public static final Uri PRESENCE_URI = Uri.withAppendedPath(PhoneContentProvider.CONTENT_URI, "presence");

    public static final String[] PROJECTION = new String[] {
        //0                      1                          2           3               4               5          6
        "_id", "subscribe_sip_uri", "number", "contact_id", "display_name", "alias", "pinned"
    };
}
