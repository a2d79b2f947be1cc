/*
 * Runs forever on the receiver thread, reading datagrams of up to 200 bytes from the shared socket
 * and parsing each one into a StunMessage. A binding response always updates the agent's
 * connect-request port, but schedules an immediate inform only when the mapped IP differs from the
 * stored one. A connection request always schedules one. Any exception is logged and the loop
 * continues.
 */
package com.alvavia.inform;

import android.util.Log;

import java.net.DatagramPacket;

class StunReceiver implements Runnable {
  
  final StunClient stun;
  final InformAgent agent;
  
  StunReceiver(StunClient client, InformAgent agent) {
    this.stun = client;
    this.agent = agent;
  }
  
  @Override
  public void run() {
    while (true) {
      try {
        DatagramPacket packet = new DatagramPacket(new byte[200], 200);
        stun.socket.receive(packet);

        StunMessage msg = new StunMessage();
        msg.parse(packet.getData());
        // 2: binding response
        if (msg.messageType == 2) {
          agent.connectRequestPort = msg.mappedPort;
          if (agent.connectRequestIp == null
                  || (agent.connectRequestIp != null
                  && !agent.connectRequestIp.equals(msg.mappedAddress))) {
            Log.i("mcagent", "[STUN] new ext IP/port=" + msg.mappedAddress + ":" + msg.mappedPort);

            agent.connectRequestIp = msg.mappedAddress;
            agent.scheduleImmediateInform();  
          }        
        } else if (msg.messageType == 1) { // 1: connection request
          Log.i("mcagent", "[STUN] conn request - trigger inform...");    
          agent.scheduleImmediateInform();
        }
      } catch (Exception e) {
        Log.i("mcagent", "stun exception", e);
      }
    }
  }
}
