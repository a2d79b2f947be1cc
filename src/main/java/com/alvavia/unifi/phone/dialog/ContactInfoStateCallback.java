/*
 * Holds a reference to ContactInfoDialog in the ContactRefreshListener role and adds no behaviour
 * of its own.
 */
package com.alvavia.unifi.phone.dialog;

import com.alvavia.unifi.util.ContactRefreshListener;

class ContactInfoStateCallback implements ContactRefreshListener
{
	final ContactInfoDialog owner;

	ContactInfoStateCallback(ContactInfoDialog op) {
		this.owner = op;
	}
}
