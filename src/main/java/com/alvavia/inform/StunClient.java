/*
 * Creates an unstarted daemon receiver thread and starts a daemon sender thread; the sender later
 * opens the shared socket and starts the receiver.
 */
package com.alvavia.inform;

import android.util.Log;

import java.net.DatagramSocket;

public class StunClient {

  InformAgent agent;
  Thread thread;
  DatagramSocket socket;

  public StunClient(InformAgent agent) {
    this.agent = agent;
    try {
      this.thread = new Thread(new StunReceiver(this, agent));
      this.thread.setDaemon(true);

      Thread tsend = new Thread(new StunSender(this, agent));
      tsend.setDaemon(true);
      tsend.start();
    } catch (Exception e) {
      Log.e("mcagent", "Unable to initialize STUN", e);
    }
  }
}
