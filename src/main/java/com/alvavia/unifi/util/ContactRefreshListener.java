package com.alvavia.unifi.util;

/**
 * Marks the holder of a contact screen that is told about contact changes.
 */
public interface ContactRefreshListener {
}
