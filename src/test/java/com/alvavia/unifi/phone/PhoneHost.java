package com.alvavia.unifi.phone;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.RemoteException;
import android.provider.Settings;

import com.alvavia.sipservice.SipServiceStandIn;
import com.alvavia.stubs.SystemContactsProvider;
import com.alvavia.tr069service.Tr069ServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the phone's part for the app under Robolectric: the SIP and TR-069 apps' services, the
 * system Contacts and CallLog providers, and a provisioned device.
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    /** Wires the stand-ins in; with an account, the SIP stand-in's first account registers. */
    public static SipServiceStandIn install(Application app, boolean withAccount) throws RemoteException {
        SipServiceStandIn sip = new SipServiceStandIn(app);
        if (withAccount) {
            sip.handleCommand(new Intent().putExtra("command", "add_sip_account")
                    .putExtra("server", "pbx.example").putExtra("username", "101")
                    .putExtra("display_name", "Reception").putExtra("display_extension", "101"));
        }
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // Per intent: the one-binder default would hand both of the app's bindings the last binder set.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(SipServiceStandIn.COMPONENT), SipServiceStandIn.COMPONENT, sip);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(Tr069ServiceStandIn.COMPONENT),
                Tr069ServiceStandIn.COMPONENT, new Tr069ServiceStandIn());
        PackageInfo tr069 = new PackageInfo();
        tr069.packageName = Tr069ServiceStandIn.PACKAGE;
        Shadows.shadowOf(app.getPackageManager()).installPackage(tr069);

        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = "com.android.contacts;call_log";
        Robolectric.buildContentProvider(SystemContactsProvider.class).create(contacts);

        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        return sip;
    }
}
