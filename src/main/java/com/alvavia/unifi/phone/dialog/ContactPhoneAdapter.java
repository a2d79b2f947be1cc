/*
 * Feeds ContactInfoDialog's phones list to the phone ListView. Each row shows a PhoneContact's
 * number, formatted by PhoneNumberUtils, and a type label from PhoneContact.typeLabel. The list is
 * read from the dialog on every call, so replacing phones and calling notifyDataSetChanged is
 * enough to redraw.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.uvp.R;

class ContactPhoneAdapter extends BaseAdapter
{
	final ContactInfoDialog owner;

	ContactPhoneAdapter(ContactInfoDialog op) {
		this.owner = op;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return owner.phones == null ? 0 : owner.phones.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list return null.
		return (owner.phones == null || position < 0 || position >= owner.phones.size())
				? null : owner.phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise a new row is inflated with no parent.
		ViewGroup item = (ViewGroup) (convertView != null
				? convertView : owner.inflater.inflate(R.layout.item_contact_phone, null));

		PhoneContact phone = (PhoneContact) getItem(position);

		TextView numberView = (TextView) item.findViewById(R.id.text_phone_number);
		TextView typeView = (TextView) item.findViewById(R.id.text_phone_type);

		numberView.setText(PhoneNumberUtils.formatNumber(phone.number));
		// typeLabel relies on the labels loaded by PhoneContact.loadTypeLabels in
		// createContactDialog.
		typeView.setText(PhoneContact.typeLabel(phone.type, phone.label));

		return item;
	}

}
