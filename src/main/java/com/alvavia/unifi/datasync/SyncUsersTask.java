/*
 * Applies a given user list to the device's raw contacts on the sync executor thread. Each user
 * yields an identity, a display name and a photo url, each with a fallback key. Users without an
 * identity or a name are skipped; the rest are inserted or updated, and each keeps only the phone
 * row for its identity. Local contacts matched by no user are deleted afterwards, and the shared
 * counter is lowered by one.
 */
package com.alvavia.unifi.datasync;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LongSparseArray;

import com.alvavia.unifi.contacts.RawContact;
import com.alvavia.unifi.contacts.ContactPhoneLink;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncUsersTask implements Runnable {
  JSONArray users;
  Context context;

  public SyncUsersTask(Context context, JSONArray users) {
    this.users = users;
    this.context = context;
  }

  @Override
  public void run() {
    ContentResolver contentResolver = context.getContentResolver();
    // Every local contact starts as a deletion candidate, and each matched user removes its
    // contact from this map.
    LongSparseArray<RawContact> missingContacts = RawContact.queryAll(contentResolver);
    for (int i = 0; i < this.users.length(); i++) {
      JSONObject user = this.users.optJSONObject(i);
      if (user == null) continue;

      // optString returns an empty string for a missing key, so the length checks are what trigger
      // each fallback. For example, {"extension":"204"} gives identity 204.
      String identity = user.optString("username");
      if (identity == null || identity.length() == 0) {
        identity = user.optString("extension");
      }

      String displayName = user.optString("displayname");
      if (displayName == null || displayName.length() == 0) {
        displayName = user.optString("name");
      }

      String avatar = user.optString("photo");
      if (avatar == null || avatar.length() == 0) {
        avatar = user.optString("avatar");
      }
      // The download runs for every user, including ones skipped just below. Each path recycles
      // the bitmap once nothing needs it.
      Bitmap avatarBit = ContactsSyncAdapter.downloadBitmap(avatar);

      if (identity == null || identity.length() == 0 ||
          displayName == null || displayName.length() == 0) {
        if (avatarBit != null) avatarBit.recycle();
        continue;
      }

      RawContact contact = RawContact.findBySourceId(contentResolver, identity);
      if(contact == null) {
        // Insert contact
        contact = RawContact.create2(contentResolver, identity, displayName, avatar, avatarBit);
      }
      else {
        missingContacts.remove(contact.id);

        // Update contact display name
        if (contact.displayName == null || !contact.displayName.equals(displayName)) {
          RawContact.setDisplayName(contentResolver, contact.id, displayName);
        }

        // Update contact avatar
        if (avatar != null && avatarBit != null) {
          RawContact.setPhotoUrl2(contentResolver, contact.id, avatar);
          RawContact.setPhoto(contentResolver, contact.id, avatarBit);
        }
      }
      // Recycled only after create2 or setPhoto has used it.
      if (avatarBit != null) avatarBit.recycle();

      // Sync contact address
      LongSparseArray<ContactPhoneLink> missingContactAddrs = ContactPhoneLink.queryPhonesByRawContact(contentResolver, contact.id);
      ContactPhoneLink contactAddr = ContactPhoneLink.findPhone(contentResolver, contact.id, identity);
      if (contactAddr == null) {
        ContactPhoneLink.insertPhone(contentResolver, contact.id, identity);
      }
      else {
        missingContactAddrs.remove(contactAddr.id);
      }

      // Remove contact addresses that are no longer in the user list
      for (int j = 0; j < missingContactAddrs.size(); j++) {
        contactAddr = missingContactAddrs.valueAt(j);
        ContactPhoneLink.deletePhone(contentResolver, contactAddr.id);
      }
    }

    // Remove local contacts that are no longer in the user list
    for (int i = 0; i < missingContacts.size(); i++) {
      RawContact contact = missingContacts.valueAt(i);
      RawContact.delete(contentResolver, contact.id);
    }

    Context appContext = this.context.getApplicationContext();
    int contactCount = ContactsSyncAdapter.getContactsCount(appContext);
    // The counter never drops below zero; each finished run lowers a positive value by one, after
    // all contact changes are done.
    if (contactCount > 0) {
      contactCount--;
      ContactsSyncAdapter.setContactsCount(appContext, contactCount);
    }
  }
}
