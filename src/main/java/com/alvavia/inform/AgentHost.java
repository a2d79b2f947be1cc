/*
 * Declares what a host object must supply: an Android Context, status and message reporting,
 * saving settings and config values, sending and posting events, credential and token access, and
 * start, stop, reconnect, inform, session, cache and shutdown control.
 */
package com.alvavia.inform;

import android.content.Context;

public interface AgentHost {
  Context getContext();
  void reportStatus(int status);
  void notifyMessage(String text);
  void saveSetting(String name, int value, String valueStr);  
  void storeConfig(String name, String key, String value);
  void sendEvent(String id, String status, String phase, String text);
  boolean checkCredentials(String email, String passwd);
  String getToken();
  void setMode(final int mode);
  void setHost(String host);
  void postEvent(String id, String eventLogId, String state, String phase);
  void startAgent();
  void stopAgent();
  void reconnect();
  void sendInform();
  void scheduleInform();
  void resetSession();
  void clearCache();
  boolean isOnline();
  void shutdown();
}
