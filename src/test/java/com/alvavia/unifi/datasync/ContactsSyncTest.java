/*
 * Checks the manifest wiring that contacts sync relies on. declared resolves this package's
 * service for an intent action, loads that service's meta-data XML stored under the same action
 * name, and returns one attribute of the XML's root element. The test compares those attributes
 * with the account type MainActivity.createAccount produces and checks that both services hand out
 * a binder.
 */
package com.alvavia.unifi.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;

import com.alvavia.unifi.phone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework's way into contacts sync: the sync adapter and authenticator services. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The attribute of the service's meta-data XML that the framework reads. */
    String declared(String action, String attribute) throws Exception {
        ServiceInfo info = app.getPackageManager()
                .resolveService(new Intent(action).setPackage(app.getPackageName()), PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), action);
        // Skips START_DOCUMENT and any other events before the root element, because attributes
        // can only be read while the parser is on a start tag.
        while (xml.getEventType() != XmlResourceParser.START_TAG) {
            xml.next();
        }
        // The Android namespace URI makes this read an attribute written as android:accountType or
        // android:contentAuthority.
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", attribute);
    }

    @Test
    public void syncAdapterAndAuthenticatorServeTheAppsAccountType() throws Exception {
        String type = MainActivity.createAccount(app).type;
        assertEquals(type, declared("android.content.SyncAdapter", "accountType"));
        // The sync adapter must name the contacts provider's authority for the framework to run it
        // for contact sync.
        assertEquals("com.android.contacts", declared("android.content.SyncAdapter", "contentAuthority"));
        assertEquals(type, declared("android.accounts.AccountAuthenticator", "accountType"));
        // A null binder from onBind would leave the framework nothing to call, so each service
        // must return one after onCreate.
        assertNotNull(Robolectric.buildService(UnifiSyncService.class).create().get().onBind(new Intent()));
        assertNotNull(Robolectric.buildService(UnifiAuthenticatorService.class).create().get().onBind(new Intent()));
    }
}
