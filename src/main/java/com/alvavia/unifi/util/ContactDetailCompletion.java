/*
 * Posted to the host's Handler, this delivers the loader's contacts list as it stands when run.
 */
package com.alvavia.unifi.util;

class ContactDetailCompletion
implements Runnable
{
    final ContactDetailLoader loader;

    ContactDetailCompletion(ContactDetailLoader loader)
    {
        this.loader = loader;
    }

    public void run()
    {
        loader.host.onContactsLoaded(loader.contacts);
    }
}
