package com.alvavia.inform;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;

class StunSender implements Runnable {
  
  final StunClient stun;
  final InformAgent agent;
  
  StunSender(StunClient client, InformAgent agent) {
    this.stun = client;
    this.agent = agent;
  }
  
  @Override
  public void run() {
    while (true) {
      try {
        // Sends only while the agent is in state 2; otherwise the loop just sleeps.
        if (agent.state == 2) {
          if (stun.socket == null) {
            // Created lazily on an ephemeral port so the receiver reads replies on the same
            // socket.
            stun.socket = new DatagramSocket(
                    0, InetAddress.getByName("0.0.0.0"));
          }
          if (!stun.thread.isAlive()) {
            stun.thread.start(); // start receiver
          }
          // Swaps the scheme so URL can parse host and port; with no port in the URL getPort() is
          // -1 and the standard STUN port 3478 is used.
          URL url = new URL(agent.stunUrl.replace("stun:", "http:"));

          byte[] stunData = StunMessage.buildBindingRequest();
          DatagramPacket pkt = new DatagramPacket(stunData, stunData.length, 
                  InetAddress.getByName(url.getHost()), 
                  url.getPort() == -1 ? 3478 : url.getPort());
          stun.socket.send(pkt);
        }        
      } catch (Exception e) {
        Log.w("mcagent", "unable to send stun messages");
        e.printStackTrace();
      }
      try {
        // One binding request every 10 seconds, on success or failure.
        Thread.sleep(10000);
      } catch (Exception e) {}
    }
  }
}
