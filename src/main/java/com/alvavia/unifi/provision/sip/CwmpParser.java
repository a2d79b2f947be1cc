/*
 * Turns a CWMP SetParameterValues XML file into SIP account commands. importSipConfig walks each
 * ParameterValueStruct and handles the voice-profile and line parameters it recognises. For each
 * one it fills a SipProfile or SipLine object; getSipProfile and getSipLine create these on first
 * use and share them by an index key. When any line was found, it sends one clear command and then
 * one add command per line. Each command is an Intent handed to the CallController that the
 * constructor stores statically, so a CwmpParser must exist before importing or the commands are
 * only logged.
 */
package com.alvavia.unifi.provision.sip;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvavia.unifi.phone.CallController;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CwmpParser
{
    /**
     * Used with find(), so it also matches the profile prefix inside line parameter names; a line
     * and its profile's own settings then share one SipProfile.
     */
    private static final Pattern VOICE_PROFILE_PATTERN = Pattern
            .compile("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.");

    /**
     * Captures the service, profile and line indexes from the prefix of a line parameter name.
     */
    private static final Pattern LINE_PATTERN = Pattern
            .compile("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.");

    /**
     * Static, so it is shared by all instances and the last constructed CwmpParser wins; both
     * static send methods read it.
     */
    private static CallController mProvider;

    // Profiles are keyed by "<service>-<profile>".
    static SipProfile getSipProfile(HashMap profileMap, String name)
    {
        // Example: a name beginning
        // "InternetGatewayDevice.Services.VoiceService.1.VoiceProfile.2." gives key "1-2", and
        // every later parameter under that prefix, profile or line, gets the same object back.
        // Returns null when the name lacks the prefix.
        Matcher m = VOICE_PROFILE_PATTERN.matcher(name);
        if (!m.find() || m.groupCount() != 2) return null;
        String key = m.group(1) + "-" + m.group(2);
        SipProfile p = (SipProfile) profileMap.get(key);
        if (p == null)
        {
            p = new SipProfile();
            profileMap.put(key, p);
        }
        return p;
    }

    /**
     * Builds the command that removes SIP accounts ahead of the adds; source_type and type are
     * both 4 on this provisioning path. Without a provider the command is dropped with a log line.
     */
    static void clearSipAccount2(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 4);
        intent.putExtra("command", "clear_sip_account");
        intent.putExtra("type", 4);
        if (mProvider != null) {
            mProvider.handleProvisionIntentLater(intent);
        } else {
            Log.d("CwmpParser", "clearSipAccount(): mProvider is null");
        }
    }

    /**
     * Maps one line and its profile to an add_sip_account command; each extra is added only when
     * its value is non-empty, so absent parameters are left out of the Intent.
     */
    static void addSipAccount2(Context context, SipLine sipLine) {
        if (sipLine != null && sipLine.profile != null) {
            Intent intent = new Intent();
            intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
            intent.putExtra("source_type", 4);
            intent.putExtra("command", "add_sip_account");
            intent.putExtra("type", 4);
            // The port is appended only when a server is present: server "host" with port "5060"
            // gives "host:5060"; a port alone sends nothing.
            if (sipLine.profile.registrarServer != null && sipLine.profile.registrarServer.length() != 0) {
                String server = sipLine.profile.registrarServer;
                if (sipLine.profile.registrarPort != null && sipLine.profile.registrarPort.length() != 0) {
                    server = server + ":" + sipLine.profile.registrarPort;
                }
                intent.putExtra("server", server);
            }
            if (sipLine.profile.outboundProxy != null && sipLine.profile.outboundProxy.length() != 0) {
                String proxy = sipLine.profile.outboundProxy;
                if (sipLine.profile.outboundProxyPort != null && sipLine.profile.outboundProxyPort.length() != 0) {
                    proxy = proxy + ":" + sipLine.profile.outboundProxyPort;
                }
                intent.putExtra("proxy", proxy);
            }
            // Falls back to 3600 when the period does not parse, e.g. "abc"; the parser never
            // stores empty values, so this field is either null (extra omitted) or non-empty.
            if (sipLine.profile.registrationPeriod != null) {
                int i = 3600;
                try {
                    i = Integer.parseInt(sipLine.profile.registrationPeriod);
                } catch (Exception e) {
                }
                intent.putExtra("timeout", i);
            }
            // authName also serves as the username unless the URI step below replaces it.
            if (sipLine.authName != null && sipLine.authName.length() != 0) {
                intent.putExtra("authname", sipLine.authName);
                intent.putExtra("username", sipLine.authName);
            }
            if (sipLine.password != null && sipLine.password.length() != 0) {
                intent.putExtra("password", sipLine.password);
            }
            // The user part of a sip: URI wins over authName for username: "sip:1001@host" gives
            // "1001", and "sip:1001" with no '@' also gives "1001". URIs without the sip: prefix
            // leave username as set above.
            if (sipLine.uri != null && sipLine.uri.length() != 0 && sipLine.uri.startsWith("sip:")) {
                int atPos = sipLine.uri.indexOf("@");
                String uname = atPos > 0 ? sipLine.uri.substring(4, atPos) : sipLine.uri.substring(4);
                intent.putExtra("username", uname);
            }
            if (sipLine.displayName != null && sipLine.displayName.length() != 0) {
                intent.putExtra("display_name", sipLine.displayName);
            }
            if (sipLine.voicemail != null && sipLine.voicemail.length() != 0) {
                intent.putExtra("voicemail", sipLine.voicemail);
            }
            if (mProvider != null) {
                mProvider.handleProvisionIntentLater(intent);
            } else {
                Log.d("CwmpParser", "addSipAccount(): mProvider is null");
            }
        } else {
            Log.d("CwmpParser", "addSipAccount(): Line or VoiceProfile is empty");
        }
    }

    /**
     * Returns true when at least one line parameter was collected, whether or not the commands
     * reach a provider; a null or nonexistent file returns false.
     */
    public static boolean importSipConfig(Context context, File file)
    {
        boolean imported = false;
        if (file != null && file.exists()) {
            HashMap profileMap = new HashMap();
            HashMap lineMap = new HashMap();
            Element pElement = null;
            NodeList pNodeList = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Turns off external general and parameter entity resolution before the file
                    // is parsed.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                Document doc = factory.newDocumentBuilder().parse(file);
                // If the document has no cwmp:SetParameterValues element, item(0) is null and the
                // next line throws. The catch logs it and pNodeList stays null, so the loop below
                // runs zero times and nothing is imported.
                pElement = (Element)doc.getElementsByTagName("cwmp:SetParameterValues").item(0);
                pNodeList = pElement.getElementsByTagName("ParameterValueStruct");
            } catch (Exception e) {
                Log.d("CwmpParser", "parse " + file.getAbsolutePath()
                        + ": get ParameterValueStruct fail: " + e);
            }
            for (int i = 0; (pNodeList != null) && (i < pNodeList.getLength()); i++) {
                // Each struct has its own try, so a struct missing Name or Value is logged and
                // skipped while the rest are still read.
                try {
                    Element element = (Element)pNodeList.item(i);
                    String name = element.getElementsByTagName("Name").item(0).getTextContent();
                    String value = element.getElementsByTagName("Value").item(0).getTextContent();
                    // Empty names or values are dropped, so a blank value never overwrites an
                    // earlier one; a repeated name with a non-empty value overwrites it, and the
                    // last one wins.
                    if ((name != null) && (name.length() != 0) && (value != null) && (value.length() != 0))
                    {
                        SipProfile profile;
                        SipLine sipLine;
                        // matches() needs the whole name to match, so a name ending in
                        // RegistrarServerPort does not fall into this RegistrarServer branch.
                        // Names matching none of the branches are ignored.
                        if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.SIP\\.RegistrarServer"))
                        {
                            profile = getSipProfile(profileMap, name);
                            profile.registrarServer = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.SIP\\.RegistrarServerPort"))
                        {
                            profile = getSipProfile(profileMap, name);
                            profile.registrarPort = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.SIP\\.OutboundProxy"))
                        {
                            profile = getSipProfile(profileMap, name);
                            profile.outboundProxy = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.SIP\\.OutboundProxyPort"))
                        {
                            profile = getSipProfile(profileMap, name);
                            profile.outboundProxyPort = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.SIP\\.RegistrationPeriod"))
                        {
                            profile = getSipProfile(profileMap, name);
                            profile.registrationPeriod = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.SIP\\.AuthUserName"))
                        {
                            // Line parameters also fetch the profile by the same name, so the line
                            // is linked to its VoiceProfile even when no profile parameter
                            // appears. A profile with no lines is never sent.
                            profile = getSipProfile(profileMap, name);
                            sipLine = getSipLine(lineMap, name);
                            sipLine.profile = profile;
                            sipLine.authName = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.SIP\\.AuthPassword"))
                        {
                            profile = getSipProfile(profileMap, name);
                            sipLine = getSipLine(lineMap, name);
                            sipLine.profile = profile;
                            sipLine.password = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.SIP\\.URI"))
                        {
                            profile = getSipProfile(profileMap, name);
                            sipLine = getSipLine(lineMap, name);
                            sipLine.profile = profile;
                            sipLine.uri = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.SIP\\.DisplayName"))
                        {
                            profile = getSipProfile(profileMap, name);
                            sipLine = getSipLine(lineMap, name);
                            sipLine.profile = profile;
                            sipLine.displayName = value;
                        }
                        else if (name.matches("InternetGatewayDevice\\.Services\\.VoiceService\\.([0-9]+)\\.VoiceProfile\\.([0-9]+)\\.Line\\.([0-9]+)\\.SIP\\.Voicemail"))
                        {
                            profile = getSipProfile(profileMap, name);
                            sipLine = getSipLine(lineMap, name);
                            sipLine.profile = profile;
                            sipLine.voicemail = value;
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("CwmpParser", "parse " + file.getAbsolutePath() + ": parse ParameterValueStruct(" + i + ") fail: " + e);
                }
            }
            // The clear command is sent before any add, so every add follows it in the provider's
            // sequence. Lines are sent in HashMap order, not document order.
            if (!lineMap.values().isEmpty())
            {
                imported = true;
                clearSipAccount2(context);
                for (SipLine line : (Collection<SipLine>) lineMap.values()) {
                    addSipAccount2(context, line);
                }
            }
        }
        return imported;
    }

    // Lines are keyed by "<service>-<profile>-<line>".
    static SipLine getSipLine(HashMap lineMap, String name) {
        // Example: a name of the form "...VoiceService.1.VoiceProfile.2.Line.3.SIP.URI" gives key
        // "1-2-3", and all parameters of that line fill the same SipLine. Profile-only names
        // return null.
        Matcher m = LINE_PATTERN.matcher(name);
        if (!m.find() || m.groupCount() != 3) return null;
        String key = m.group(1) + "-" + m.group(2) + "-" + m.group(3);
        SipLine p = (SipLine) lineMap.get(key);
        if (p == null) {
            p = new SipLine();
            lineMap.put(key, p);
        }
        return p;
    }

    /**
     * Stores the provider in the static field, so the static importSipConfig can deliver commands
     * only after an instance exists.
     */
    public CwmpParser(CallController phoneProvider)
    {
        mProvider = phoneProvider;
    }
}
