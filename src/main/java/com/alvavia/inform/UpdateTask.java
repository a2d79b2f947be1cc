/*
 * When run, resets the agent's self member, but only while InformAgent.upgrading is set.
 */
package com.alvavia.inform;

class UpdateTask implements Runnable {
  
  final InformAgent agent;
  
  UpdateTask(InformAgent agent) {
    this.agent = agent;
  }
  
  @Override
  public void run() {
    if (InformAgent.upgrading) {
      agent.self.reset();
    }
  }
}
