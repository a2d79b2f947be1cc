package com.alvavia.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.alvavia.controller.ControllerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformAgentTest {
  final List<String> calls = new ArrayList<String>();
  final Context context = RuntimeEnvironment.getApplication();
  final String token = new File(context.getFilesDir(), "mgmt_cfg").getPath();

  AgentHost host() {
    return (AgentHost) Proxy.newProxyInstance(AgentHost.class.getClassLoader(), new Class[] {AgentHost.class},
        (proxy, method, args) -> {
          String name = method.getName();
          if (name.equals("getContext")) return context;
          if (name.equals("getToken")) return token;
          calls.add(name + (args == null ? "[]" : java.util.Arrays.toString(args)));
          return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
  }

  void setUrl(String url) {
    context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
        .putString("edit_controller_inform_url_1", url).commit();
  }

  // One round against a loopback controller: the request decrypts with the default key and carries
  // the device state; the reply's config, version, command and interval reach the host.
  @Test
  public void informRoundReachesControllerAndAppliesReply() throws Exception {
    final JSONObject[] request = new JSONObject[1];
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/inform", exchange -> {
      try {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) buf.write(n);
        byte[] key = ByteUtils.hexToBytes(InformAgent.DEFAULT_AUTHKEY);
        PacketHeader header = new PacketHeader();
        header.parse(buf.toByteArray());
        request[0] = new JSONObject(new String(ByteUtils.decryptAes(header.data, header.dataLength, key, header.iv), "UTF-8"));
        byte[] reply = new JSONObject().put("interval", 60).put("cfgversion", "7").put("system_cfg", "{\"a\":1}")
            .put("cmd", "upgrade").put("type", "app").put("version", "1.0.9").put("url", "u").put("md5", "m")
            .toString().getBytes("UTF-8");
        PacketHeader out = new PacketHeader();
        out.data = ByteUtils.encryptAes(reply, reply.length, key, out.iv);
        out.dataLength = out.data.length;
        byte[] body = out.toBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
      } catch (Exception e) {
        exchange.sendResponseHeaders(500, -1);
      }
      exchange.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/inform";
      setUrl(url);
      InformAgent agent = new InformAgent(host());
      agent.setDeviceInfo("UP5", "1.0.1", "UP5.100", "00:11:22:33:44:55", "ab:cd");
      JsonConfig sip = new JsonConfig(new JSONObject().put("sip_id", 1).put("sip_state", "true"));
      agent.doInform(Collections.singletonList(sip));

      assertEquals("00:11:22:33:44:55", request[0].getString("mac"));
      assertEquals("0", request[0].getString("cfgversion"));
      assertEquals("true", request[0].getJSONArray("sip").getJSONObject(0).getString("sip_state"));
      assertEquals("[reportStatus[1], notifyMessage[" + url + "], setHost[{\"a\":1}], checkCredentials[app, 1.0.9], "
          + "storeConfig[app, u, m], setMode[60000]]", calls.toString());
      assertEquals("7", agent.getCfgVersion());
      assertEquals("7", new FileProperties(token).getProperty("cfgversion"));
    } finally {
      server.stop(0);
    }
  }

  // No controller answers: the round is reported as an error and retried later.
  @Test
  public void unansweredInformReportsErrorAndRetries() throws Exception {
    java.net.ServerSocket closed = new java.net.ServerSocket(0);
    String url = "http://127.0.0.1:" + closed.getLocalPort() + "/inform";
    closed.close();
    setUrl(url);
    InformAgent agent = new InformAgent(host());
    agent.doInform(new ArrayList<JsonConfig>());
    assertEquals("reportStatus[3]", calls.get(0));
    assertTrue(calls.get(1), calls.get(1).startsWith("saveSetting[" + url + ", 1, java.net.ConnectException"));
    assertEquals("setMode[30000]", calls.get(2));
  }

  // Adoption: the controller's key encrypts the later rounds (managed, 2); a phone without it is refused.
  @Test
  public void adoptedKeyEncryptsLaterRoundsAndTheDefaultKeyIsRefused() throws Exception {
    ControllerStandIn controller = new ControllerStandIn();
    try {
      setUrl(controller.informUrl());
      InformAgent agent = new InformAgent(host());
      controller.send(new JSONObject().put("authkey", "0f1e2d3c4b5a69788796a5b4c3d2e1f0"));
      agent.doInform(new ArrayList<JsonConfig>());
      assertEquals(1, agent.state);
      agent.doInform(new ArrayList<JsonConfig>());
      assertEquals(2, agent.state);
      assertEquals(2, controller.informs.size());

      agent.resetToDefaults();
      agent.saveSettings();
      agent.doInform(new ArrayList<JsonConfig>());
      assertEquals(3, agent.state);
      assertTrue(calls.contains("saveSetting[" + controller.informUrl() + ", 1, java.io.IOException: HTTP 400]"));
    } finally {
      controller.stop();
    }
  }

  // Reply parsing: each controller command reaches its host callback, the log ones with their upload target.
  @Test
  public void replyCommandsReachTheirHostCallbacks() throws Exception {
    InformAgent agent = new InformAgent(host());
    for (String cmd : new String[] {"locate", "unlocate", "reboot", "reset", "unregister", "log_start", "log_stop",
        "log_upload", "other"}) {
      agent.handleReply(new JSONObject().put("cmd", cmd).put("reg_host", "h").put("site", "s").put("cookie", "c")
          .put("device_id", "d").put("interval", 5));
    }
    calls.removeIf(call -> call.equals("setMode[5000]"));
    assertEquals("[scheduleInform[], resetSession[], sendInform[], reconnect[], stopAgent[], clearCache[], "
        + "sendEvent[h, s, c, d], postEvent[h, s, c, d]]", calls.toString());
  }

  // Malformed packets: shorter than the header, or than the data length it gives.
  @Test
  public void packetsShorterThanTheirHeaderSaysAreRejected() throws Exception {
    PacketHeader header = new PacketHeader();
    header.data = new byte[16];
    header.dataLength = 16;
    byte[] packet = header.toBytes();
    for (int length : new int[] {39, 55}) {
      try {
        new PacketHeader().parse(Arrays.copyOf(packet, length));
        fail();
      } catch (IllegalArgumentException e) {
        assertEquals(length < 40 ? "Header is too short" : "Bad data length", e.getMessage());
      }
    }
  }
}
