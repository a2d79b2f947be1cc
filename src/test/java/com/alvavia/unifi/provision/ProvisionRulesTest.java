/*
 * Checks what the provisioning parsers accept and reject, which intents they send, how digest
 * login answers a challenge, and what a failed download shows. The `phone` proxy records every
 * intent a parser sends in `sent`. JUnit makes a new instance for each test, so `sent` starts
 * empty every time. Inside one test, `sent` keeps growing across calls. Input files are written to
 * the rule's temporary folder through file(), and the last test serves that same folder over HTTP.
 */
package com.alvavia.unifi.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.alvavia.stubs.FileServerStandIn;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.provision.sip.CwmpParser;
import com.alvavia.unifi.theme.ThemeUtils;
import com.alvavia.unifi.util.NetInterfaceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The provisioning file formats' rules, and what a download that fails or a file in neither format gives. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionRulesTest {

    /**
     * This gives a fresh folder for each test, which is removed afterwards. Both file() and the
     * file server in the last test work in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The intents the parsers hand the phone's side: SIP commands and the device settings. */
    final List<Intent> sent = new ArrayList<>();
    /**
     * Every method of CallController, whatever its name, lands here. The handler takes its first
     * argument as an Intent, records it and returns null, so the assertions see the intents in the
     * order they were sent.
     */
    final CallController phone = (CallController) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CallController.class}, (proxy, method, args) -> {
                sent.add((Intent) args[0]);
                return null;
            });

    /**
     * Each call makes a new, uniquely named file holding the text as UTF-8. Several files can
     * therefore live side by side within one test.
     */
    File file(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void provisionFormat() throws Exception {
        ProvisionConfigParser parser = new ProvisionConfigParser(RuntimeEnvironment.getApplication(), phone);
        // The root must be <provision> with a version; an unknown account parameter rejects the file.
        assertFalse(parser.parseProvisionFile(file("<provision><U10005>201</U10005></provision>")));
        assertFalse(parser.parseProvisionFile(file("<provision version=\"1\"><U10003>x</U10003></provision>")));
        // Neither rejected file produced an intent, so a file is turned down before anything
        // reaches the phone.
        assertTrue(sent.isEmpty());

        assertTrue(parser.parseProvisionFile(file("<provision version=\"1\"><U00027>Europe/Berlin</U00027>"
                + "<U20005>202</U20005><U20016>1</U20016></provision>")));
        // The three intents come in order: the device settings (no command extra), then the
        // account clear, then the account itself.
        assertEquals(3, sent.size());
        assertNull(sent.get(0).getStringExtra("command")); // the device settings
        assertEquals("clear_sip_account", sent.get(1).getStringExtra("command"));
        Intent account = sent.get(2);
        assertEquals("202", account.getStringExtra("username"));
        assertEquals(1, account.getIntExtra("sip_account_index", -1));
        assertEquals("1", account.getStringExtra("sip_transport_type"));
        // The file holds no timeout or RTP port, so 3600 and 4000 can only come from the parser's
        // own defaults.
        assertEquals(3600, account.getIntExtra("timeout", 0));
        assertEquals(4000, account.getIntExtra("media_rtp_start_port", 0));
        assertTrue(account.getBooleanExtra("enableAccount", false));
        assertEquals("Europe/Berlin", parser.getDeviceProfile().u0Timezone);

        // A device key this phone doesn't know is passed over; the device settings after it still apply.
        assertTrue(parser.parseProvisionFile(file("<provision version=\"1\"><U00999>x</U00999><U00027>Europe/Paris</U00027></provision>")));
        // The same parser is reused, so the profile now holds the second file's timezone in place
        // of the first file's.
        assertEquals("Europe/Paris", parser.getDeviceProfile().u0Timezone);
    }

    @Test
    public void cwmpFormat() throws Exception {
        // The instance is thrown away. The constructor is called only for its effect, so that the
        // static importSipConfig calls below send their intents to the recording phone.
        new CwmpParser(phone);
        // Each parameter is written as this prefix plus a suffix, so every name lives under voice
        // profile 2.
        String name = "<ParameterValueStruct><Name>InternetGatewayDevice.Services.VoiceService.1.VoiceProfile.2.";
        String head = "<e xmlns:cwmp=\"urn:c\"><cwmp:SetParameterValues>";
        // A profile without a line gives no account.
        assertFalse(CwmpParser.importSipConfig(null, file(head + name + "SIP.RegistrarServer</Name><Value>itsp.example</Value>"
                + "</ParameterValueStruct></cwmp:SetParameterValues></e>")));

        // Only this file has a Line.1 entry, which is what turns the profile's registrar settings
        // into an account.
        assertTrue(CwmpParser.importSipConfig(null, file(head
                + name + "SIP.RegistrarServer</Name><Value>itsp.example</Value></ParameterValueStruct>"
                + name + "SIP.RegistrarServerPort</Name><Value>5062</Value></ParameterValueStruct>"
                + name + "SIP.RegistrationPeriod</Name><Value>soon</Value></ParameterValueStruct>"
                + name + "Line.1.SIP.AuthUserName</Name><Value>auth501</Value></ParameterValueStruct>"
                + name + "Line.1.SIP.URI</Name><Value>sip:501@itsp.example</Value></ParameterValueStruct>"
                + "</cwmp:SetParameterValues></e>")));
        Intent account = sent.get(sent.size() - 1);
        // The registrar and its separate port value are joined as host:port.
        assertEquals("itsp.example:5062", account.getStringExtra("server"));
        assertEquals("501", account.getStringExtra("username")); // the URI's user over the auth name
        assertEquals("auth501", account.getStringExtra("authname"));
        // The period "soon" is no number, so the 3600 default is used instead.
        assertEquals(3600, account.getIntExtra("timeout", 0)); // a period that is no number
    }

    @Test
    public void digestAnswersAServerThatAsksForQopAndOpaque() throws Exception {
        // Binding to port 0 lets the system pick a free loopback port, which is read back below
        // through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cfg", exchange -> {
            // The challenge header goes on every response. A request without Authorization keeps
            // the 401 code.
            int code = 401;
            exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"phones\", qop=\"auth,auth-int\", nonce=\"n1\", opaque=\"o1\"");
            String answer = exchange.getRequestHeaders().getFirst("Authorization");
            if (answer != null) {
                Map<String, String> p = new HashMap<>();
                // This pulls key=value pairs, quoted or not, out of the answer. For example,
                // nc=00000001 maps "nc" to "00000001". A value is cut at its first quote or comma.
                Matcher m = Pattern.compile("(\\w+)=\"?([^\",]*)").matcher(answer);
                while (m.find()) {
                    p.put(m.group(1), m.group(2));
                }
                try {
                    // This is the digest response for qop "auth":
                    // MD5(HA1:nonce:nc:cnonce:auth:HA2), where HA1 is MD5(user:realm:password) and
                    // HA2 is MD5(method:uri), built from the client's own nc and cnonce.
                    String expected = ThemeUtils.md5(ThemeUtils.md5("admin:phones:pw") + ":n1:" + p.get("nc") + ":" + p.get("cnonce") + ":auth:"
                            + ThemeUtils.md5("GET:/cfg"));
                    // A 200 needs all three to hold: the client picked "auth" from the offered
                    // "auth,auth-int", sent back the opaque value, and computed the right
                    // response. Anything else gets 403.
                    code = "auth".equals(p.get("qop")) && "o1".equals(p.get("opaque")) && expected.equals(p.get("response")) ? 200 : 403;
                } catch (Exception e) {
                    // A hashing failure is reported as 500, so it cannot pass for a good or a bad
                    // answer.
                    code = 500;
                }
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/cfg").openConnection();
            // Reading the code sends the first, unauthenticated request. That connection then
            // carries the 401 challenge that tryDigestAuthentication has to answer.
            assertEquals(401, conn.getResponseCode());
            // The returned connection must reach 200, which the handler gives only for a correct
            // digest answer.
            assertEquals(200, ProvisionManager.tryDigestAuthentication(conn, "admin", "pw").getResponseCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aMissingFileGivesNothingAndAFileInNeitherFormatTheFailToast() throws Exception {
        FileServerStandIn server = new FileServerStandIn(folder.getRoot());
        try {
            ProvisionManager manager = new ProvisionManager(RuntimeEnvironment.getApplication(), phone);
            // The served folder has no provisioning file yet, so the download finds nothing and
            // must not show a toast.
            manager.downloadProvisionFile(server.url());
            // The toast is posted to the main looper, so it has to be run before the check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());

            // The file name comes from the eth0 MAC with colons stripped and letters upper-cased.
            // For example, aa:bb:cc:00:11:22 gives uvpAABBCC001122.xml.
            String mac = NetInterfaceUtil.getInterfaceAddress("eth0").replace(":", "").toUpperCase(Locale.US);
            // The content "<html/>" is neither a provision file nor CWMP, so parsing fails after a
            // successful download.
            Files.write(new File(folder.getRoot(), "uvp" + mac + ".xml").toPath(), "<html/>".getBytes(StandardCharsets.UTF_8));
            manager.downloadProvisionFile(server.url());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Provisioning from " + server.url() + " failed", ShadowToast.getTextOfLatestToast());
            // The failed parse sent the phone no intents at all.
            assertTrue(sent.isEmpty());
        } finally {
            server.stop();
        }
    }
}
