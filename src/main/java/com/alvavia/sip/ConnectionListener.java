/*
 * Callbacks for a connection being made and for it being lost.
 */
package com.alvavia.sip;

public interface ConnectionListener {
   public void onConnected();
   public void onDisconnected();
}
