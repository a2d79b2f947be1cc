/*
 * Tests InformAgent against an AgentHost made as a dynamic proxy. The proxy answers getContext and
 * getToken, records every other call in calls as "name[args]", and returns true for boolean
 * methods and null for the rest. Each test then compares the recorded strings, so the order and
 * arguments of the host callbacks are part of what is checked. The last test checks the error
 * messages PacketHeader.parse gives for truncated packets.
 */
package com.alvavia.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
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
          // args is null for a method without parameters, so such calls are recorded as "name[]".
          calls.add(name + (args == null ? "[]" : java.util.Arrays.toString(args)));
          // Returning null from a method with any other primitive return type would throw, so this
          // proxy only fits hosts whose non-void methods return booleans or objects.
          return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
  }

  void setUrl(String url) {
    // Writes the inform URL into the preference file named after the package plus "_preferences".
    // commit is synchronous, so the value is in place before doInform reads settings.
    context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
        .putString("edit_controller_inform_url_1", url).commit();
  }

  // No controller answers: the round is reported as an error and retried later.
  @Test
  public void unansweredInformReportsErrorAndRetries() throws Exception {
    // Port 0 picks a free port. Closing the socket before the inform leaves nothing listening
    // there, so the connection is refused with a ConnectException.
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

  // Reply parsing: the commands that no controller test sends reach their host callbacks, the log
  // ones with their upload target.
  @Test
  public void replyCommandsReachTheirHostCallbacks() throws Exception {
    InformAgent agent = new InformAgent(host());
    agent.handleReply(new JSONObject().put("cmd", "upgrade").put("type", "app").put("version", "1.0.9")
        .put("url", "u").put("md5", "m").put("interval", 5));
    for (String cmd : new String[] {"log_start", "log_stop", "other"}) {
      agent.handleReply(new JSONObject().put("cmd", cmd).put("reg_host", "h").put("site", "s").put("cookie", "c")
          .put("device_id", "d").put("interval", 5));
    }
    // Each reply carries interval 5, which is recorded as setMode[5000]. Removing those calls
    // leaves only the command-specific callbacks in the compared list.
    calls.removeIf(call -> call.equals("setMode[5000]"));
    assertEquals("[checkCredentials[app, 1.0.9], storeConfig[app, u, m], clearCache[], sendEvent[h, s, c, d]]",
        calls.toString());
  }

  // Malformed packets: shorter than the header, or than the data length it gives.
  @Test
  public void packetsShorterThanTheirHeaderSaysAreRejected() throws Exception {
    // A header with 16 data bytes. Cutting the packet to 39 bytes falls below the 40-byte header.
    // Cutting it to 55 keeps the header but only 15 of the 16 data bytes the header announces.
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
