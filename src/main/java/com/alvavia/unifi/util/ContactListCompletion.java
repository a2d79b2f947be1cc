/*
 * Posted to the host's Handler, this delivers the loader's grouped contact list to the host.
 */
package com.alvavia.unifi.util;

class ContactListCompletion
implements Runnable
{
    final ContactListLoader loader;

    ContactListCompletion(ContactListLoader loader)
    {
        this.loader = loader;
    }

    public void run()
    {
        loader.host.onContactsLoaded(loader.sortedContacts);
    }
}
