/*
 * Shows the details of one contact: photo, name, a star toggle and a list of phone numbers.
 * createContactDialog inflates and wires the views, then asks AppDataCleaner for the photo and the
 * phone numbers, passing callback objects that write back into this dialog's fields.
 * ContactPhotoCallback fills photoView, ContactPhoneListCallback replaces phones and refreshes
 * phoneAdapter, and the star and phone click listeners call back into toggleStar and phoneManager.
 * The fields are package-private so these helper classes can read and set them.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactBridge;
import com.alvavia.unifi.util.ContactRefreshListener;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.unifi.util.StarredUpdateListener;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class ContactInfoDialog extends BaseDialog
{
	/**
	 * Pixel sizes read once from dimension resources in the constructor; photoSize is used as both
	 * the width and the height requested for the photo.
	 */
	int photoSize, padding;

	ImageView photoView;
	TextView nameView;
	TextView companyView;

	ViewGroup starButton;
	ImageView starView;

	View separator;

	ListView phoneList;

	ContactEntry contact;

	/**
	 * Holds the loaded numbers; ContactPhoneListCallback replaces the whole list, so it stays
	 * empty until numbers are delivered.
	 */
	ArrayList phones = new ArrayList();
	BaseAdapter phoneAdapter;

	/**
	 * Each callback is created with this dialog and kept for its lifetime, so repeated loads reuse
	 * the same objects.
	 */
	ContactRefreshListener refreshCallback =
			new ContactInfoStateCallback(this);
	ContactBridge phonesCallback =
			new ContactPhoneListCallback(this);

	PhotoLoadListener photoCallback =
			new ContactPhotoCallback(this);
	StarredUpdateListener starCallback =
			new ContactStarCallback(this);

	public ContactInfoDialog(Context context, CallController phoneManager) {
		super(context, phoneManager);

		Resources res = getContext().getResources();
		photoSize = res.getDimensionPixelSize(R.dimen.contact_info_photo_size);
		padding = res.getDimensionPixelSize(R.dimen.contact_info_padding);
	}

	/**
	 * Flips the star view at once and then passes the new value to AppDataCleaner.setStarred. The
	 * new value comes from the view's state, not from contact.starred; for example, a selected
	 * star becomes unselected and false is sent.
	 */
	final void toggleStar()
	{
		// Does nothing until createContactDialog has set a contact and the star view.
		if (contact == null || starView == null)
			return;

		boolean selected = starView.isSelected();
		starView.setSelected(!selected);
		AppDataCleaner.setStarred(contact.id, !selected, starCallback);
	}

	@SuppressLint("InflateParams")
	public AlertDialog createContactDialog(ContactEntry currentContact)
	{
		contact = currentContact;
		// A null contact yields null and no dialog.
		if (contact == null)
			return null;

		LinearLayout panel =
				(LinearLayout) inflater.inflate(R.layout.dialog_contact_info, null);

		photoView = (ImageView) panel.findViewById(R.id.image_contact_info_photo);

		nameView = (TextView) panel.findViewById(R.id.text_contact_info_name);
		companyView = (TextView) panel.findViewById(R.id.text_contact_info_company);

		starButton = (ViewGroup) panel.findViewById(R.id.button_contact_info_star);
		starButton.setOnClickListener(new StarClickListener(this));
		starView = (ImageView) panel.findViewById(R.id.image_contact_info_star);

		separator = panel.findViewById(R.id.separator_contact_info);

		phoneList = (ListView) panel.findViewById(R.id.list_phones);

		phoneAdapter = new ContactPhoneAdapter(this);
		phoneList.setAdapter(phoneAdapter);

		phoneList.setOnItemClickListener(new ContactPhoneClickListener(this));

		// Must run before the phone list loads, because the adapter calls
		// PhoneContact.typeLabel.
		PhoneContact.loadTypeLabels(getContext());

		setView(panel);

		nameView.setText(contact.displayName);
		starView.setSelected(contact.starred);

		// Clears any earlier image so that no stale photo remains before the new one is set.
		photoView.setImageBitmap(null);
		AppDataCleaner.loadContactPhoto(contact.id,
				photoSize, photoSize,
				Integer.valueOf(0),
				photoCallback);

		// Phone numbers arrive through phonesCallback, which fills phones and shows the separator
		// only when there is at least one number.
		AppDataCleaner.loadPhoneNumbers(contact.id, phonesCallback);

		return showViewPadded(panel, padding, true);
	}
}
