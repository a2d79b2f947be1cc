/*
 * Builds a dialog that shows a phone number formatted for the device locale's country and offers
 * Call and Add contact buttons. show formats the number, fills the builder and keeps the shown
 * AlertDialog in dialog so the button listeners can close it.
 */
package com.alvavia.unifi.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.alvavia.uvp.R;

import java.util.Locale;

public class PhoneNumberDialog extends AlertDialog.Builder {

    AlertDialog dialog;
    String number;
    PhoneNumberCallback listener;

    public PhoneNumberDialog(Context context, PhoneNumberCallback listener, String number) {
        super(context);
        this.listener = listener;
        this.number = number;
    }

    @Override
    public AlertDialog show() {
        // The default locale's country code is used as the region for numbers written without a
        // leading +.
        String country = Locale.getDefault().getCountry();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        String formattedNumber = number;
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, country);
            // A leading + selects international format, which keeps the country prefix; otherwise
            // national format is used. If parsing or formatting throws, the raw number is shown
            // unchanged.
            formattedNumber = phoneUtil.format(phoneNumber, number.startsWith("+")
                    ? PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                    : PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (Exception e) {
        }

        // A null or empty result shows nothing and returns null.
        if (null == formattedNumber || 0 == formattedNumber.length()) {
            return null;
        }

        setMessage(formattedNumber);
        setPositiveButton(R.string.button_call, new CallClickListener(this));
        setNegativeButton(R.string.button_add_contact, new AddContactClickListener(this));
        dialog = super.show();
        return dialog;
    }
}
