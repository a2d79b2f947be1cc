/*
 * Runs the device side of the controller inform loop. The host supplies device fields through
 * setDeviceInfo and setIp, the URL list comes from shared preferences, and each doInform round
 * sends them and applies the reply. The persisted values authkey and cfgversion live in the
 * FileProperties store, which is reloaded at the start of every round, so values written between
 * rounds are picked up. After a reply and after a failure alike, the next round's delay goes back
 * to the host through setMode in milliseconds. informUrls is only read or rewritten while its own
 * lock is held, and doInform iterates a copy.
 */
package com.alvavia.inform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.unifi.util.NetInterfaceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller inform client. One doInform() round posts the device state as a TNBU packet (AES
 * encrypted with the adoption key, or the default key before adoption) to each inform URL until one
 * answers, and hands the controller's reply to the host.
 *
 * Request payload keys: model, version, sys_version, mac, fingerprint, ip, uptime, cfgversion,
 * locating, upgrading, connect_request_ip, connect_request_port, sip (the account list).
 * Reply keys (all optional): interval (s to the next inform), cfgversion, authkey (adoption: the key
 * of the later rounds), system_cfg (JSON text), stun_url, cmd (upgrade with type/version/url/md5,
 * locate, unlocate, reboot, reset, unregister, log_start, log_stop and log_upload with
 * reg_host/site/cookie/device_id).
 */
public class InformAgent {

  static final String DEFAULT_AUTHKEY = "00112233445566778899aabbccddeeff";
  static final String CFG_VERSION_UNSET = "0";
  static final int DATA_VERSION = 1;
  /**
   * Milliseconds, as handed to setMode; the 30-second default for a reply's interval is this
   * divided by 1000.
   */
  static final int DEFAULT_INTERVAL = 30000;
  /**
   * 15 * 60 * 1000 = 900000 ms, the wait after onUpgradeStarted before upgradeTimeout runs.
   */
  static final int UPGRADE_TIMEOUT = 15 * 60 * 1000;

  /**
   * Static, so it is shared by every InformAgent instance and sent in each payload.
   */
  static boolean upgrading;

  final AgentHost host;
  final FileProperties settings;
  final InformAgent self = this;
  final Handler handler = new Handler(Looper.getMainLooper());
  final Runnable upgradeTimeout = new UpdateTask(this);
  /**
   * loadInformUrls rewrites this list and doInform copies it, both holding its monitor.
   */
  final List<String> informUrls = new ArrayList<String>();
  // 0 before the first round, 1 answered with the default key, 2 managed, 3 no answer
  int state;
  String stunUrl;
  String connectRequestIp;
  int connectRequestPort;
  StunClient stun;
  String model, appVersion, sysVersion, macText, fingerprint, ip;
  /**
   * The six MAC bytes put in each packet header; they stay zero until setDeviceInfo copies bytes
   * in.
   */
  byte[] mac = new byte[6];
  boolean locating;
  String lastUrl = "";

  public InformAgent(AgentHost host) {
    this.host = host;
    this.settings = new FileProperties(host.getToken());
    loadInformUrls();
  }

  public static long getUptimeSeconds() {
    return SystemClock.elapsedRealtime() / 1000;
  }

  public void setDeviceInfo(String model, String appVersion, String sysVersion, String mac, String fingerprint) {
    this.model = model;
    this.appVersion = appVersion;
    this.sysVersion = sysVersion;
    this.macText = mac;
    this.fingerprint = fingerprint;
    byte[] b = NetInterfaceUtil.toIpBytes(mac);
    // Copies at most six bytes; a shorter parsed value leaves the remaining bytes as they were, so
    // a 4-byte result leaves bytes 4 and 5 untouched.
    System.arraycopy(b, 0, this.mac, 0, Math.min(b.length, this.mac.length));
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getCfgVersion() {
    return settings.getProperty("cfgversion", CFG_VERSION_UNSET);
  }

  public boolean isCfgVersionUnset() {
    return CFG_VERSION_UNSET.equals(getCfgVersion());
  }

  public void resetCfgVersion() {
    settings.setProperty("cfgversion", CFG_VERSION_UNSET);
  }

  public void resetToDefaults() {
    settings.clear();
  }

  public void saveSettings() {
    settings.save();
  }

  public void loadInformUrls() {
    SharedPreferences prefs = ControllerPreferenceFragment.getControllerPreferences(host.getContext());
    String discovery = prefs.getString("edit_controller_discovery_urls", "");
    // The controller preferences win; the other store's discovery list is read only when this one
    // is empty.
    if (discovery.isEmpty()) {
      discovery = ControllerPreferenceFragment.getAcePreferences(host.getContext()).getString("edit_controller_discovery_urls", "");
    }
    synchronized (informUrls) {
      informUrls.clear();
      // The single inform URL comes first, then the discovery list, and the comma join lets one
      // split handle both. With an empty inform URL and discovery "a, b", the parts are "", "a"
      // and " b", and the list becomes [a, b] after trimming and dropping blanks.
      for (String url : (prefs.getString("edit_controller_inform_url_1", "") + "," + discovery).split(",")) {
        if (!url.trim().isEmpty()) {
          informUrls.add(url.trim());
        }
      }
    }
  }

  public void saveDiscoveryUrls(String urls) {
    Context context = host.getContext();
    // commit writes synchronously, so loadInformUrls below reads the new value; both stores get it
    // so the fallback in loadInformUrls stays in step.
    ControllerPreferenceFragment.getControllerPreferences(context).edit().putString("edit_controller_discovery_urls", urls).commit();
    ControllerPreferenceFragment.getAcePreferences(context).edit().putString("edit_controller_discovery_urls", urls).commit();
    loadInformUrls();
  }

  public void setDiscoveryUrls(String url) {
    saveDiscoveryUrls(url);
    scheduleImmediateInform();
  }

  public void setAuthKeyAndDiscovery(String url, String hexKey) {
    // The key is saved before the URLs are set and the immediate inform is scheduled, so the round
    // that reloads settings finds it.
    settings.setProperty("authkey", hexKey);
    saveSettings();
    setDiscoveryUrls(url);
  }

  public void setLocate() {
    locating = true;
    host.scheduleInform();
  }

  public void unsetLocate() {
    locating = false;
    host.resetSession();
  }

  public void reboot() {
    host.sendInform();
  }

  public void resetSettings() {
    host.reconnect();
  }

  public void onUpgradeStarted() {
    upgrading = true;
    // Removing first makes a repeated start restart the 15-minute window instead of queuing a
    // second timeout.
    handler.removeCallbacks(upgradeTimeout);
    handler.postDelayed(upgradeTimeout, UPGRADE_TIMEOUT);
  }

  public void onUpgradeFinished() {
    upgrading = false;
    handler.removeCallbacks(upgradeTimeout);
  }

  /** Ends a locate or an upgrade that timed out, and informs again. */
  public void reset() {
    if (locating) {
      unsetLocate();
    }
    upgrading = false;
    scheduleImmediateInform();
  }

  public void scheduleImmediateInform() {
    host.startAgent();
    // A 100 ms delay, in the same unit handleReply passes as the reply interval times 1000.
    host.setMode(100);
  }

  public void reportError(String text) {
    state = 3;
    host.reportStatus(state);
    // lastUrl is the last URL tried, or the one left from an earlier round when the list is empty.
    host.saveSetting(lastUrl, 1, text);
    host.setMode(DEFAULT_INTERVAL);
  }

  public void doInform(List<JsonConfig> accounts) {
    // Reloaded every round so a key stored elsewhere, for example by setAuthKeyAndDiscovery, is
    // used.
    settings.reload();
    String authkey = settings.getProperty("authkey", "");
    // An empty stored key means not yet adopted, and then the default key encrypts the request and
    // decrypts the reply.
    byte[] key = ByteUtils.hexToBytes(authkey.isEmpty() ? DEFAULT_AUTHKEY : authkey);
    List<String> urls;
    synchronized (informUrls) {
      // Iterating a copy keeps a concurrent loadInformUrls from changing the list in mid-loop.
      urls = new ArrayList<String>(informUrls);
    }
    // Reported only when the list is empty; otherwise each failure's text replaces it and the last
    // one is reported.
    String error = "no inform url";
    for (String url : urls) {
      lastUrl = url;
      try {
        // The payload is rebuilt for each URL, so uptime is current at every attempt. Any failure,
        // including a non-200 status or a reply that cannot be decrypted or parsed, moves on to
        // the next URL.
        JSONObject reply = post(url, buildPayload(accounts), key);
        // Chosen from the key this round used, so a reply that hands out an authkey still leaves
        // state 1 until the next round uses that key.
        state = authkey.isEmpty() ? 1 : 2;
        host.reportStatus(state);
        host.notifyMessage(url);
        // state is set first because handleReply starts the STUN client only in state 2.
        handleReply(reply);
        return;
      } catch (Exception e) {
        Log.w("mcagent", "inform to " + url + " failed: " + e);
        error = e.toString();
      }
    }
    reportError(error);
  }

  JSONObject buildPayload(List<JsonConfig> accounts) throws Exception {
    JSONArray sip = new JSONArray();
    for (JsonConfig account : accounts) {
      sip.put(account.json);
    }
    // Android's JSONObject.put with a null value removes the key, so fields not yet set, such as
    // ip before setIp, are left out rather than sent as null.
    return new JSONObject().put("model", model).put("version", appVersion).put("sys_version", sysVersion)
            .put("mac", macText).put("fingerprint", fingerprint).put("ip", ip).put("uptime", getUptimeSeconds())
            .put("cfgversion", getCfgVersion()).put("locating", locating).put("upgrading", upgrading)
            .put("connect_request_ip", connectRequestIp).put("connect_request_port", connectRequestPort)
            .put("sip", sip);
  }

  JSONObject post(String url, JSONObject payload, byte[] key) throws Exception {
    PacketHeader header = new PacketHeader();
    header.mac = mac;
    header.flags = 1;
    // A fresh random IV for each request, built from 32 hex digits; the reply brings its own IV.
    header.iv = ByteUtils.hexToBytes(ByteUtils.randomString("0123456789abcdef", 32));
    header.dataVersion = DATA_VERSION;
    byte[] json = payload.toString().getBytes("UTF-8");
    header.data = ByteUtils.encryptAes(json, json.length, key, header.iv);
    // The header length is that of the ciphertext, not of the plain JSON.
    header.dataLength = header.data.length;

    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(30000);
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-binary");
      OutputStream out = conn.getOutputStream();
      out.write(header.toBytes());
      out.close();
      // Any status other than 200 throws, which makes doInform try the next URL.
      if (conn.getResponseCode() != 200) {
        throw new IOException("HTTP " + conn.getResponseCode());
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] chunk = new byte[4096];
      // Reads until read returns -1 at the end of the stream.
      for (int n; (n = in.read(chunk)) > 0; ) {
        buf.write(chunk, 0, n);
      }
      PacketHeader reply = new PacketHeader();
      reply.parse(buf.toByteArray());
      // The reply is decrypted with the same key that encrypted the request, using the IV from the
      // reply header.
      return new JSONObject(new String(ByteUtils.decryptAes(reply.data, reply.dataLength, key, reply.iv), "UTF-8"));
    } finally {
      conn.disconnect();
    }
  }

  void handleReply(JSONObject reply) {
    if (reply.has("authkey")) {
      settings.setProperty("authkey", reply.optString("authkey"));
      saveSettings();
    }
    if (reply.has("cfgversion")) {
      settings.setProperty("cfgversion", reply.optString("cfgversion"));
      saveSettings();
    }
    if (reply.has("system_cfg")) {
      host.setHost(reply.optString("system_cfg"));
    }
    // A reply without stun_url keeps the previous value.
    stunUrl = reply.optString("stun_url", stunUrl);
    // The STUN client is created at most once and only when managed, so a stun_url received in the
    // adopting round takes effect in the following round.
    if (state == 2 && stunUrl != null && stun == null) {
      stun = new StunClient(this);
    }
    // A missing cmd gives an empty string, which matches no branch, and an unknown command is
    // ignored the same way.
    String cmd = reply.optString("cmd");
    if ("upgrade".equals(cmd)) {
      // The upgrade is stored only when host.checkCredentials accepts the type and version.
      if (host.checkCredentials(reply.optString("type"), reply.optString("version"))) {
        host.storeConfig(reply.optString("type"), reply.optString("url"), reply.optString("md5"));
      }
    } else if ("locate".equals(cmd)) {
      setLocate();
    } else if ("unlocate".equals(cmd)) {
      unsetLocate();
    } else if ("reboot".equals(cmd)) {
      reboot();
    } else if ("reset".equals(cmd)) {
      resetSettings();
    } else if ("unregister".equals(cmd)) {
      host.stopAgent();
    } else if ("log_start".equals(cmd)) {
      host.clearCache();
    } else if ("log_stop".equals(cmd) || "log_upload".equals(cmd)) {
      // log_stop and log_upload read the same four fields and differ only in which host method
      // gets them.
      String regHost = reply.optString("reg_host"), site = reply.optString("site");
      String cookie = reply.optString("cookie"), deviceId = reply.optString("device_id");
      if ("log_stop".equals(cmd)) {
        host.sendEvent(regHost, site, cookie, deviceId);
      } else {
        host.postEvent(regHost, site, cookie, deviceId);
      }
    }
    // Runs after every command. The interval is in seconds and defaults to 30, so interval 60
    // becomes setMode(60000).
    host.setMode(reply.optInt("interval", DEFAULT_INTERVAL / 1000) * 1000);
  }
}
