package com.alvavia.stubs;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.IOException;
import java.nio.file.Paths;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

/**
 * Stands in for the Contacts app's vCard importer (com.android.contacts/.common.vcard.ImportVCardActivity),
 * to which provisioning hands the downloaded contacts file as a file:// VIEW intent. It reads the
 * file's vCards with ez-vcard and writes each as a contact of the phone's own (no account) into the
 * system Contacts provider: its name (FN) and its phone numbers.
 * Nothing declares it: the tests hand it the app's started intent (PhoneHost).
 */
public final class VCardImporterStandIn {
    public static final ComponentName COMPONENT = new ComponentName("com.android.contacts",
            "com.android.contacts.common.vcard.ImportVCardActivity");

    private VCardImporterStandIn() {
    }

    public static void importVCards(Context context, Intent intent) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // Only FN and TEL reach the provider; the Contacts app's own importer also keeps other
        // vCard properties, such as emails and addresses.
        for (VCard card : Ezvcard.parse(Paths.get(intent.getData().getPath())).all()) {
            ContentValues raw = new ContentValues();
            raw.putNull(RawContacts.ACCOUNT_TYPE);
            long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
            insert(resolver, id, StructuredName.CONTENT_ITEM_TYPE,
                    card.getFormattedName() == null ? null : card.getFormattedName().getValue());
            for (Telephone phone : card.getTelephoneNumbers()) {
                insert(resolver, id, Phone.CONTENT_ITEM_TYPE, phone.getText());
            }
        }
    }

    static void insert(ContentResolver resolver, long rawContactId, String mimeType, String value) {
        ContentValues row = new ContentValues();
        row.put(Data.RAW_CONTACT_ID, rawContactId);
        row.put(Data.MIMETYPE, mimeType);
        row.put(Data.DATA1, value);
        resolver.insert(Data.CONTENT_URI, row);
    }
}
