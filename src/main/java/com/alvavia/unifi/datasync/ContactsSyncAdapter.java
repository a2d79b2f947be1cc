/*
 * Keeps the device's raw contacts in step with a server user list, by two routes. The sync
 * framework calls onPerformSync, which fetches a JSON array over HTTP using the url, device id and
 * token from the sync extras. startSync instead queues a SyncUsersTask, with an array the caller
 * already holds, onto one background thread. Both routes match each user to a raw contact by an
 * identity string used as source id, insert or rename it, add a missing phone row, and delete
 * local contacts absent from the list. A counter kept in shared preferences is read and written
 * through the static helpers.
 */
package com.alvavia.unifi.datasync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.alvavia.unifi.contacts.RawContact;
import com.alvavia.unifi.contacts.ContactPhoneLink;
import com.alvavia.unifi.util.HttpClientFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
  /**
   * A single worker thread runs all startSync work, so queued SyncUsersTask runs execute one at a
   * time in submission order and never overlap one another.
   */
  static final ExecutorService executor = Executors.newSingleThreadExecutor(new SyncThreadFactory());

  public ContactsSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
  }

  /**
   * Reads the counter from the private file named "inform." plus the package name plus
   * "_preferences", and returns 0 if it was never set. SyncUsersTask lowers it by one after each
   * run.
   */
  public static int getContactsCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName()
        + "_preferences", Context.MODE_PRIVATE);
    return prefs.getInt("sync_contacts_count", 0);
  }

  /**
   * commit writes synchronously, so the value is stored when this returns. The file name must
   * match the one in getContactsCount.
   */
  public static void setContactsCount(Context context, int count) {
    SharedPreferences prefs = context.getSharedPreferences("inform." + context.getApplicationContext().getPackageName()
        + "_preferences", Context.MODE_PRIVATE);
    prefs.edit().putInt("sync_contacts_count", count).commit();
  }

  public static void startSync(Context context, JSONArray users) {
    // A null list is ignored rather than treated as empty, so no local contacts get deleted for
    // it.
    if(users == null) return;
    executor.execute(new SyncUsersTask(context, users));
  }

  @Override
  public void onPerformSync(Account account, Bundle extras,
                            String authority, ContentProviderClient provider, SyncResult syncResult)
  {
    // Only contact syncs are handled. Any other authority, missing extras or a missing url ends
    // the sync quietly, leaving contacts and syncResult untouched.
    if(!"com.android.contacts".equals(authority)) return;
    if(extras == null) return;
    String url = extras.getString("url");
    String endpointId = extras.getString("device_id");
    String apiToken = extras.getString("api_token");
    Log.d("UnifiSyncAdapter", "Users API url: " + url);
    if(url == null) return;
    HttpClient httpClient = HttpClientFactory.create();
    HttpGet httpGet = new HttpGet(url);
    httpGet.setHeader("Content-Type", "application/json");
    httpGet.setHeader("x-ubnt-device-id", endpointId);
    httpGet.setHeader("x-unitel-api-token", apiToken);
    ContentResolver contentResolver = getContext().getContentResolver();
    try {
      HttpResponse httpResp = httpClient.execute(httpGet);
      HttpEntity respEntity = httpResp.getEntity();
      if(respEntity != null) {
        String respentityStr = EntityUtils.toString(respEntity);
        Log.d("UnifiSyncAdapter", "Users API resopnse: " + respentityStr);
        JSONArray users = new JSONArray(respentityStr);
        // Local contacts; those still left here after the loop are deleted
        LongSparseArray<RawContact> missingContacts = RawContact.queryAll(contentResolver);
        // Example: a server list with extensions 101 and 102 against local contacts 101 and 105
        // updates 101, inserts 102, and leaves only 105 in missingContacts, so 105 is deleted.
        for(int i = 0; i < users.length(); i++) {
          JSONObject user = users.getJSONObject(i);
          String displayName = user.getString("name");
          String identity = user.getString("extension");
          // getString throws JSONException when name or extension is missing. That jumps to the
          // catch below, so the deletion pass is skipped for the whole run while users before it
          // stay applied.
          RawContact contact = RawContact.findBySourceId(contentResolver, identity);
          if(contact == null) {
            // Insert contact
            contact = RawContact.create2(contentResolver, identity, displayName, null, null);
          }
          else {
            missingContacts.remove(contact.id);
            // Update contact
            RawContact.setDisplayName(contentResolver, contact.id, displayName);
          }

          // Sync contact address
          ContactPhoneLink contactAddr = ContactPhoneLink.findPhone(contentResolver, contact.id, identity);
          // A phone row is only added when none matches the identity. Other phone rows of an
          // existing contact are left in place here, unlike in SyncUsersTask.
          if(contactAddr == null) {
            ContactPhoneLink.insertPhone(contentResolver, contact.id, identity);
          }
        }

        // Remove local contacts that are no longer in the response
        for (int i = 0; i < missingContacts.size(); i++) {
          RawContact contact = missingContacts.valueAt(i);
          RawContact.delete(contentResolver, contact.id);
        }
      }
    }
    catch (Exception ex) {
      // Network, parse and provider failures are all only logged. syncResult gets no error counts,
      // and contacts changed before the failure stay changed.
      Log.d("UnifiSyncAdapter", "onPerformSync(): " + ex);
    }
  }

  /**
   * Returns null when the url cannot be opened or the data does not decode as an image, because
   * every exception is swallowed. SyncUsersTask calls this even with an empty url and relies on
   * that null.
   */
  static Bitmap downloadBitmap(String url) {
    Bitmap bmp = null;
    try {
      InputStream is = new URL(url).openStream();
      bmp = BitmapFactory.decodeStream(is);
      is.close();
    }
    catch (Exception ex) {
      // Do nothing
    }
    return bmp;
  }
}
