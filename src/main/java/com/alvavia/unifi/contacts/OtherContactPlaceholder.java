/*
 * A ContactEntry with id -1 and only the given display name.
 */
package com.alvavia.unifi.contacts;

public class OtherContactPlaceholder extends ContactEntry {
	public OtherContactPlaceholder(String displayName) {
		this.id = -1;
		this.displayName = displayName;
	}
}
