/*
 * Holds one AlertInfo, which may be null, as a presence cache value.
 */
package com.alvavia.unifi.presence;

import com.alvavia.unifi.contacts.AlertInfo;

public class CachedPresence
{
    public AlertInfo presence;

    public CachedPresence(AlertInfo presence)
    {
        this.presence = presence;
    }
}
