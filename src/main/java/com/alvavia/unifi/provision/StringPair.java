/*
 * Holds a mutable name and value string pair in public fields.
 */
package com.alvavia.unifi.provision;

class StringPair {
	public String name, value;
	public StringPair(String name, String value) { this.name=name; this.value=value; }
}
