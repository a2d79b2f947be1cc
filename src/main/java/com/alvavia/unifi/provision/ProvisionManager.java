/*
 * Downloads a per-device provisioning XML file over HTTP, HTTPS, FTP or TFTP into the app cache
 * directory, applies it, and queues follow-up provisioning work. downloadProvisionFile builds the
 * file name from the eth0 MAC address and picks a transport from the URL prefix. It then tries
 * ProvisionConfigParser first and CwmpParser second, and posts a failure toast if both reject the
 * file. HTTP and HTTPS go through openAuthenticatedConnection, which answers a 401 with an MD5
 * Digest Authorization header on a fresh connection; a 401 that remains opens a verification
 * dialog in MainActivity. redirectXml, provisionNow and startProvisionTask cancel pending
 * Runnables on a shared Handler before posting a new one, and each Runnable is built with this
 * manager.
 */
package com.alvavia.unifi.provision;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.fragment.MaintenancePrefs;
import com.alvavia.unifi.provision.sip.CwmpParser;
import com.alvavia.unifi.util.NetInterfaceUtil;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.tftp.TFTPClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Owns the download, parse and apply steps for provisioning, plus the Handler, executor and
 * Runnables that drive them.
 */
public class ProvisionManager {

    private static final String LOG_TAG = "LocalProvisioner";

    /**
     * Package-private; used here for the cache directory, the maintenance preferences, starting
     * MainActivity and sending settings broadcasts.
     */
    final Context context;

    /**
     * Fallback parser, used only when profileStore rejects a downloaded file.
     */
    private CwmpParser optionParser;
    /**
     * Primary parser; it also supplies the DeviceProfile that applyProfileSettings turns into
     * broadcasts.
     */
    private ProvisionConfigParser profileStore;

    public ProvisionManager(Context context, CallController callCtrl) {
        this.context = context;

        this.optionParser = new CwmpParser(callCtrl);
        this.profileStore = new ProvisionConfigParser(context, callCtrl);

    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so the output is always
     * twice the input length. The 0xF0 mask drops sign extension, so a negative byte still gives
     * an index from 0 to 15. For example, byte 0xA7 (-89) gives (0xA7 & 0xF0) >> 4 = 10, which is
     * 'a', and 0x07, which is '7', so the result is "a7".
     */
    private static String toHex(byte[] bytes) {
        final String hexChars = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            sb.append(hexChars.charAt((bytes[i] & 0xF0) >> 4));
            sb.append(hexChars.charAt((bytes[i] & 0x0F) >> 0));
        }

        return sb.toString();
    }

    /**
     * tftpString is a bare host name, not a URL. The result is false only when receiveFile throws
     * UnknownHostException or IOException; otherwise it stays true.
     */
    private boolean downloadTftp(String tftpString, File localFile, String remoteFileName) {
        boolean result = true;

        TFTPClient TFTPclient = new TFTPClient();
        // Each TFTP wait gives up after 60000 ms, which is 60 seconds.
        TFTPclient.setDefaultTimeout(60000);

        try {
            TFTPclient.open();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(localFile);
        } catch (IOException e) {
            TFTPclient.close();
            e.printStackTrace();
        }

        try {
            // Binary mode copies the bytes unchanged into localFile, with no line-ending
            // conversion.
            TFTPclient.receiveFile(remoteFileName, TFTPClient.BINARY_MODE, output, tftpString);
        }
        catch (UnknownHostException e) {
            Log.d(LOG_TAG, "TFTP Error: could not resolve hostname.");
            Log.d(LOG_TAG, e.getMessage());
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            Log.d(LOG_TAG, "TFTP Error: I/O exception occurred while receiving file.");
            Log.e(LOG_TAG, "TFTP hostname: " + tftpString);
            Log.e(LOG_TAG, "remoteFileName: " + remoteFileName);
            Log.d(LOG_TAG, e.getMessage());
            e.printStackTrace();
            result = false;
        }  finally {
            TFTPclient.close();

            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.d(LOG_TAG, "Error: error closing file.");
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * The result stays false unless login succeeds and retrieveFile reports a completed transfer;
     * a rejected login returns false without an exception.
     */
    private boolean downloadFtp(String ftpURLString, File localFile, String username, String password) {
        boolean result = false;

        FTPClient ftpClient = new FTPClient();
        FileOutputStream output = null;
        try {
            URL ftpURL = new URL(ftpURLString);
            ftpClient.connect(ftpURL.getHost(), ftpURL.getPort() == -1 ? ftpURL.getDefaultPort() : ftpURL.getPort());
            // Without a user name the server is asked as anonymous, as http asks without credentials.
            if (ftpClient.login(username.isEmpty() ? "anonymous" : username, password)) {
                // Passive mode makes the client open the data connection, not the server.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                output = new FileOutputStream(localFile);
                result = ftpClient.retrieveFile(ftpURL.getPath(), output);
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "download(ftp) IOException url: " + ftpURLString + " fail: " + e);
            e.printStackTrace();
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * @return true if the file was downloaded
     */
    final boolean downloadHttps(String httpsURLString, File localFile, String username, String password) {
        // If opening, authenticating or reading the status throws, the response code stays 0,
        // neither branch below runs, and false is returned.
        InputStream input = null;
        OutputStream output = null;

        int httpsConnResponseCode = 0;
        boolean downloaded = false;

        HttpsURLConnection httpsConn = null;
        try {
            URL httpsURL = new URL(httpsURLString);
            httpsConn = (HttpsURLConnection) httpsURL.openConnection();
            // May return a new connection built by tryDigestAuthentication; the cast holds because
            // it reopens the same https URL.
            httpsConn = (HttpsURLConnection) openAuthenticatedConnection(httpsConn, username, password);

            // For a connection replaced after a 401, this call sends the request that carries the
            // Digest header.
            httpsConnResponseCode = httpsConn.getResponseCode();
            Log.d(LOG_TAG, "httpsConnsResponseCode " + httpsConnResponseCode + " " + httpsConn.getResponseMessage());
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "download(https) " + httpsURLString + " fail: " + e);
            e.printStackTrace();
        }

        // Only 200 counts as success; a redirect or a 404, for example, returns false without
        // writing localFile.
        if (HttpsURLConnection.HTTP_OK == httpsConnResponseCode) {
            try {
                byte data[] = new byte[1024];
                int count;
                input = new BufferedInputStream(httpsConn.getInputStream());
                output = new FileOutputStream(localFile);
                while((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                Log.d(LOG_TAG, "download(https) read done");
                downloaded = true;
            }
            catch (Exception e) {
                Log.d(LOG_TAG, "download(https) " + httpsURLString + " fail: " + e);
                e.printStackTrace();
                // The finally block below still closes both streams before this false is returned.
                return false;
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (HttpsURLConnection.HTTP_UNAUTHORIZED == httpsConnResponseCode) {
            // A 401 at this point means the credentials were rejected even after the Digest retry,
            // so the user is asked to check them.
            showConfigFileVerification();
        }

        return downloaded;
    }

    /**
     * Expects a connection that has already received a challenge. Computes HA1 =
     * MD5(username:realm:password), HA2 = MD5(method:path), and the response =
     * MD5(HA1:nonce:nc:cnonce:auth:HA2) when the server offers qop "auth", or MD5(HA1:nonce:HA2)
     * otherwise. Returns a new, not yet sent connection to the same URL with the Authorization
     * header set, or null when no Digest challenge is present or a step fails.
     */
    public static HttpURLConnection tryDigestAuthentication(HttpURLConnection connection, String username, String password) {
        Log.i(LOG_TAG, "tryDigestAuthentication");
        String auth = connection.getHeaderField("WWW-Authenticate");
        if (auth != null) {
            Log.d(LOG_TAG, "auth: " + auth);
        }

        // The prefix check is case-sensitive, so a "Basic realm=..." challenge returns null, which
        // openAuthenticatedConnection turns into an AuthenticationException.
        if (auth == null || !auth.startsWith("Digest ")) {
            Log.e(LOG_TAG, "return null");
            return null;
        }

        // 7 is the length of "Digest ", so only the comma-separated parameters are parsed.
        HashMap<String, String> params = parseDigestHeader(auth.substring(7));


        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Log.e(LOG_TAG, "NoSuchAlgorithmException");
            ex.printStackTrace();
            return null;
        }
        Joiner joiner = Joiner.on(':');

        final byte[] dHa1;
        try {
            // The same MessageDigest is reused for all three hashes, so each one starts with
            // reset.
            digest.reset();
            digest.update(joiner.join(
                    username,
                    params.get("realm"),
                    password
            ).getBytes("ISO-8859-1"));

            dHa1 = digest.digest();
        } catch (UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "UnsupportedEncodingException");
            ex.printStackTrace();
            return null;
        }

        final byte[] dHa2;
        try {
            digest.reset();
            // getURL().getPath() has no query string. For example, a GET of /prov/f.xml hashes
            // "GET:/prov/f.xml".
            digest.update(joiner.join(
                    connection.getRequestMethod(),
                    connection.getURL().getPath()
            ).getBytes("ISO-8859-1"));
            dHa2 = digest.digest();
        } catch (UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "UnsupportedEncodingException");
            ex.printStackTrace();
            return null;
        }

        // qop may list several options. For example, "auth,auth-int" splits into trimmed parts
        // that include "auth", so this is true, while "auth-int" alone gives false and the older
        // response form is used.
        final boolean useQop = params.get("qop") != null
                && Iterables.contains(Splitter.on(',').trimResults().split(params.get("qop")), "auth");
        // The nonce count is always 1, since each call sends one request for the nonce it parsed.
        final String nc = "00000001";
        // Eight random bytes become a 16-character hex client nonce, fresh on every call.
        final byte[] cnonceBytes = new byte[8];
        new SecureRandom().nextBytes(cnonceBytes);
        final String cnonce = toHex(cnonceBytes);

        final byte[] dResponse;
        try {
            digest.reset();
            // The hex strings of HA1 and HA2 are hashed, not their raw bytes.
            digest.update((useQop
                    ? joiner.join(toHex(dHa1), params.get("nonce"), nc, cnonce, "auth", toHex(dHa2))
                    : joiner.join(
                    toHex(dHa1),
                    params.get("nonce"),
                    toHex(dHa2)
            )).getBytes("ISO-8859-1"));
            dResponse = digest.digest();
        } catch (UnsupportedEncodingException ex) {
            Log.e(LOG_TAG, "UnsupportedEncodingException");
            ex.printStackTrace();
            return null;
        }

        // The uri field must match the path hashed into HA2, or the server computes a different
        // response.
        final StringBuilder sb = new StringBuilder(128);
        sb.append("Digest ");
        sb.append("username")
                .append("=\"")
                .append(username)
                .append("\",");
        sb.append("realm")
                .append("=\"")
                .append(params.get("realm"))
                .append("\",");
        sb.append("nonce")
                .append("=\"")
                .append(params.get("nonce"))
                .append("\",");
        sb.append("uri")
                .append("=\"")
                .append(connection.getURL().getPath())
                .append("\",");
        sb.append("response")
                .append("=\"")
                .append(toHex(dResponse))
                .append("\"");

        // qop, nc and cnonce are sent only when they were part of the hash, so the server
        // recomputes the same form.
        if (useQop) {
            sb.append(",qop=auth,nc=").append(nc)
                    .append(",cnonce=\"").append(cnonce).append("\"");
        }
        // The opaque value is echoed back unchanged when the challenge carried one.
        if (params.get("opaque") != null) {
            sb.append(",opaque=\"").append(params.get("opaque")).append("\"");
        }

        Log.e(LOG_TAG, "String: " + sb.toString());

        final HttpURLConnection conn2;
        try {
            // A new connection is needed because the original has already received its response.
            // The header is set before anything is sent, so the next getResponseCode carries it.
            conn2 = (HttpURLConnection) connection.getURL().openConnection();
            conn2.addRequestProperty("Authorization", sb.toString());
        } catch (IOException ex) {
            Log.e(LOG_TAG, "IOException");
            ex.printStackTrace();
            return null;
        }

        return conn2;
    }

    /**
     * Downloads the provision file for this device from the given server and applies it.
     *
     * @param provisionServerURL
     *            http, https, ftp or tftp server address.
     */
    final void downloadProvisionFile(String provisionServerURL) {

        // With no server URL nothing is downloaded; provisionNow still queues contactTask and
        // reapplies the stored profile.
        if (provisionServerURL == null) {
            Log.w(LOG_TAG, "downloadProcess provisionServerURL is null");

            provisionNow();
        }
        else if (provisionServerURL.equals("")) {
            Log.w(LOG_TAG, "downloadProcess provisionServerURL is empty string");

            provisionNow();
        }
        else {

            // For example, a MAC of "00:11:22:aa:bb:cc" gives the file name "uvp001122AABBCC.xml".
            // Locale.US keeps the uppercasing independent of the device language.
            final String mac = NetInterfaceUtil.getInterfaceAddress("eth0");
            final String fileName = "uvp" + mac.replaceAll(":", "").toUpperCase(Locale.US) + ".xml";
            // The path is the same on every run, so each download overwrites the previous file.
            final String localFilePath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            File localFile = new File(localFilePath);

            boolean download_result = false;
            Log.d(LOG_TAG, "downloadProcess localFilePath: " + localFilePath + "    provisionServerURL: " + provisionServerURL);

            MaintenancePrefs maintenaceOptions = new MaintenancePrefs(context);

            final String username = maintenaceOptions.getProvisionServerUsername();
            final String password = maintenaceOptions.getProvisionServerPassword();


            if (provisionServerURL.startsWith("http://")) {
                download_result = downloadHttp(provisionServerURL + "/" + fileName, localFile, username, password);
            } else if (provisionServerURL.startsWith("ftp://")) {
                download_result = downloadFtp(provisionServerURL + "/" + fileName, localFile, username, password);
            } else if (provisionServerURL.startsWith("https://")) {
                download_result = downloadHttps(provisionServerURL + "/" + fileName, localFile, username, password);
            } else {
                String tftpString = provisionServerURL.replaceAll("tftp://", "");
                tftpString = tftpString.replaceAll("/", "");
                tftpString = tftpString.trim();
                Log.d(LOG_TAG, "downloadTFTP:host name:" + tftpString);

                download_result = downloadTftp(tftpString, localFile, fileName);
            }


            Log.d(LOG_TAG, "download result = " + download_result);

            // if download successfully apply the parameters
            if (download_result) {
                // The file is offered first to ProvisionConfigParser and, only if that rejects it,
                // to CwmpParser.
                boolean parseResult = profileStore.parseProvisionFile(localFile);
                if (!parseResult) {
                    parseResult = optionParser.importSipConfig(context, localFile);
                    if (!parseResult) {
                        Log.d(LOG_TAG, "option 66 parse file failed");
                        final String strProvisionServerURL = provisionServerURL;
                        // The toast is posted through handler so that it runs on the Handler's own
                        // thread.
                        handler.post(new ProvisionFailToast(this, 0, strProvisionServerURL));
                    }
                }
            }

        }
    }

    /**
     * @param httpURLString
     *            URL String.
     * @param localFile
     *            Local File.
     *
     * @return true if success, false otherwise.
     */
    final boolean downloadHttp(String httpURLString, File localFile, String username, String password) {

        // Matches downloadHttps: a thrown exception before the status is read leaves the code at
        // 0, and the method returns false.
        InputStream input = null;
        OutputStream output = null;

        int httpConnResponseCode = 0;
        boolean downloaded = false;

        HttpURLConnection httpConn = null;
        try {

            URL httpURL = new URL(httpURLString);
            httpConn = (HttpURLConnection) httpURL.openConnection();
            // A 401 here is replaced by a Digest-authenticated connection; a failed challenge
            // throws and is caught below.
            httpConn = openAuthenticatedConnection(httpConn, username, password);

            httpConnResponseCode = httpConn.getResponseCode();
            Log.d(LOG_TAG, "httpConnResponseCode " + httpConnResponseCode + " " + httpConn.getResponseMessage());
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "download(http) Exception url: " + httpURLString + " fail: " + e);
            e.printStackTrace();
        }

        // Only 200 writes localFile; data is copied in 1024-byte chunks until read returns -1.
        if (HttpURLConnection.HTTP_OK == httpConnResponseCode) {
            try {
                byte data[] = new byte[1024];
                int count;
                input = new BufferedInputStream(httpConn.getInputStream());
                output = new FileOutputStream(localFile);
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                Log.d(LOG_TAG, "download(http) read done");
                downloaded = true;
            }
            catch (IOException e) {
                Log.d(LOG_TAG, "download(http) IOException url: " + httpURLString + " fail: " + e);
                e.printStackTrace();
                return false;
            }
            catch (Exception e) {
                Log.d(LOG_TAG, "download(http) Exception url: " + httpURLString + " fail: " + e);
                e.printStackTrace();
                return false;
            }
            finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpConnResponseCode) {
            // The credentials failed even after the Digest retry, so the verification dialog is
            // shown.
            showConfigFileVerification();
        }

        return downloaded;
    }

    /**
     * Splits on commas outside quotes: the lookahead accepts a comma only when an even number of
     * quotes follows it. Each part is split at its first '=' and trimmed of quotes, tabs and
     * spaces. For example, realm="a,b", nonce="ab==" gives realm → a,b and nonce → ab==. A
     * repeated key keeps its last value.
     */
    private static HashMap<String, String> parseDigestHeader(String response) {
        HashMap<String, String> params = Maps.newHashMap();

        CharMatcher trimer = CharMatcher.anyOf("\"\t ");
        Splitter splitter = Splitter.onPattern(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)").trimResults().omitEmptyStrings();
        Splitter kvsplitter = Splitter.on('=').trimResults(trimer).limit(2);

        for (String i : splitter.split(response)) {
            String[] kv = Iterables.toArray(kvsplitter.split(i), String.class);
            params.put(kv[0], kv[1]);
        }

        return params;
    }

    private void showConfigFileVerification() {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("ubnt.intent.action.SHOW_CONFIG_FILE_VERIFICATION");
        dialogIntent.setClass(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, which is the case
        // when the manager holds an application or service context.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

    /**
     * getResponseCode sends the request. On any other status the same, already answered connection
     * is returned; on a 401 it is swapped for a Digest connection that has not been sent yet, so
     * the caller's next getResponseCode sends it.
     */
    public HttpURLConnection openAuthenticatedConnection(HttpURLConnection conn, String username, String password) throws IOException {
        if (conn.getResponseCode() == 401) {
            conn = tryDigestAuthentication(conn, username, password);
            if (conn == null) {
                throw new AuthenticationException();
            }
        }

        return conn;
    }

    /**
     * Applies the ethernet, timezone and language settings of the provisioned device profile.
     */
    public void applyProfileSettings() {

        // Nothing is broadcast when there is no parsed profile.
        final DeviceProfile json;

        if (profileStore != null) {
            json = profileStore.getDeviceProfile();

            if (json != null) {
                // Mode 1 sends the address, prefix length, two DNS servers and gateway; mode 0
                // sends only the connection type; any other value sends no ethernet broadcast.
                if (json.u0EthMode == 1) {

                    Intent intent = new Intent("ubnt.intent.action.SETTING_ETHERNET");
                    intent.putExtra("key_connection_type", json.u0EthMode);
                    intent.putExtra("key_manual_ip", json.u0EthStaticIP);
                    intent.putExtra("key_manual_prefix_len", json.u0EthPrefixLen);
                    intent.putExtra("key_manual_dns1", json.u0EthDns);
                    intent.putExtra("key_manual_dns2", json.u0EthDns2);
                    intent.putExtra("key_manual_gateway", json.u0EthGateway);

                    context.sendBroadcast(intent);
                } else if (json.u0EthMode == 0) {

                    Intent intent = new Intent("ubnt.intent.action.SETTING_ETHERNET");
                    intent.putExtra("key_connection_type", json.u0EthMode);
                    context.sendBroadcast(intent);

                }

                // A null or empty timezone leaves the current setting untouched.
                if (json.u0Timezone != null && !json.u0Timezone.isEmpty()) {
                    Intent settingTimezoneIntent = new Intent(
                            "ubnt.intent.action.provision.SETTING_TIMEZONE");
                    settingTimezoneIntent.putExtra("timezone",
                            json.u0Timezone);
                    Log.d(LOG_TAG, "configuring timezone " + json.u0Timezone);
                    context.sendBroadcast(settingTimezoneIntent);
                }

                if (json.u0Language != null && !json.u0Language.isEmpty()) {
                    Log.d(LOG_TAG, "configuring language " + json.u0Language);
                    // String.split drops trailing empty parts. So "en_US" gives language en and
                    // country US, "en_" gives just en, and "_US" or "zh_Hant_TW" send nothing.
                    String[] lang_country = json.u0Language.split("_");
                    Intent settingLanguageIntent = new Intent(
                            "ubnt.intent.action.provision.SETTING_LANGUAGE");
                    if (lang_country.length == 1) {
                        Log.d(LOG_TAG, "language: " + lang_country[0]);
                        if (!lang_country[0].isEmpty()) {
                            settingLanguageIntent.putExtra("language",
                                    (String) lang_country[0]);
                            context.sendBroadcast(settingLanguageIntent);
                            Log.d(LOG_TAG, "send broadcast to change language: "
                                    + json.u0Language);
                        }
                    } else if (lang_country.length == 2) {
                        Log.d(LOG_TAG, "language: " + lang_country[0]);
                        Log.d(LOG_TAG, "country: " + lang_country[1]);
                        if (!lang_country[0].isEmpty()
                                && !lang_country[1].isEmpty()) {
                            settingLanguageIntent.putExtra("language",
                                    (String) lang_country[0]);
                            settingLanguageIntent.putExtra("country",
                                    (String) lang_country[1]);
                            context.sendBroadcast(settingLanguageIntent);
                            Log.d(LOG_TAG, "send broadcast to change language: "
                                    + json.u0Language);
                        }
                    }
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * that thread needs a Looper, and all posted tasks run on it.
     */
    final Handler handler = new Handler();
    /**
     * A single worker thread, so submitted jobs run one at a time in submission order.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each Runnable holds this manager, and the same instances are posted and removed by identity
     * below.
     */
    final Runnable provisionTask = new ProvisionTask(this);
    final Runnable contactTask = new ContactScheduleTask(this);
    final Runnable configTask = new ConfigScheduleTask(this);

    /**
     * Set by redirectXml before configTask is posted; package-private so that code in this package
     * can read it.
     */
    String redirectUrl;

    final Runnable contactDownloadTask = new ContactDownloadTask(this);
    final Runnable provisionDownloadTask = new SettingsProvisionRunnable(this);
    final Runnable configDownloadTask = new RedirectProvisionRunnable(this);


    public void redirectXml(String redirectXmlUrl) {
        Log.d(LOG_TAG, "redirectXMLstart "+redirectXmlUrl  );
        // The URL is stored before the post, so configTask sees the new value when it runs.
        redirectUrl = redirectXmlUrl;
        // removeCallbacks drops every pending post of that Runnable, so only the fresh configTask
        // stays queued.
        handler.removeCallbacks(provisionTask);
        handler.removeCallbacks(configTask);
        handler.post(configTask);

    }


    public void provisionNow () {
        // Removing first keeps repeated calls from queuing contactTask more than once.
        handler.removeCallbacks(contactTask);
        handler.post(contactTask);

        if (profileStore != null) {
            // Applies the stored profile right away, without waiting for contactTask.
            applyProfileSettings();
        }
    }

    public void startProvisionTask() {
        // We want to cancel all tasks, which is waiting to be ready to run.
        // We wanna just focus on provision task.
        handler.removeCallbacks(configTask);
        // Removing provisionTask too means repeated calls leave a single pending instance.
        handler.removeCallbacks(provisionTask);
        handler.post(provisionTask);
    }
}
