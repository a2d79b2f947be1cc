/*
 * A PhoneContact that carries only a display name; other fields keep defaults.
 */
package com.alvavia.unifi.contacts;

public class SectionHeaderRow extends PhoneContact {
	public SectionHeaderRow(String displayName) {
		this.displayName = displayName;
	}
}
