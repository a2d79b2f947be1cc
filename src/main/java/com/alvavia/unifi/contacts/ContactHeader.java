/*
 * A ContactEntry that carries only a display name; other fields keep defaults.
 */
package com.alvavia.unifi.contacts;

public class ContactHeader extends ContactEntry {
	public ContactHeader(String displayName) {
		this.displayName = displayName;
	}
}
