/*
 * Names the contact sync executor's worker thread SyncContacts, so it can be told apart in thread
 * dumps and logs.
 */
package com.alvavia.unifi.datasync;

import java.util.concurrent.ThreadFactory;

class SyncThreadFactory implements ThreadFactory {
  @Override
  public Thread newThread(Runnable r) {
    Thread thread = new Thread(r);
    thread.setName("SyncContacts");
    return thread;
  }
}
