package com.alvavia.unifi.presence;

import com.alvavia.unifi.model.AlertInfo;

public class CachedPresence
{
    public AlertInfo presence;

    public CachedPresence(AlertInfo presence)
    {
        this.presence = presence;
    }
}
