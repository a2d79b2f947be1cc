package com.alvavia.unifi.provision;

import android.content.Context;

/**
 * Supplies an Android context.
 */
public interface ContextProvider
{
    /** Return current Android context */
    Context getContext();
}
