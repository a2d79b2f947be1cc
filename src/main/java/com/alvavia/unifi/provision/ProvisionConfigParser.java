/*
 * Reads an XML provisioning file whose root is <provision> and turns its U-prefixed elements into
 * device settings and SIP account profiles, then hands them to the call controller as intents. A
 * regex splits each element name into an account or device digit and a parameter code. The code is
 * looked up in a static table to get a public field name, and the element text is written into
 * that field by reflection. Device settings go into one static DeviceProfile that is shared by all
 * instances and kept between parses; accounts are collected per parse in a map keyed by account
 * digit. After the scan the parser sends one device intent, then a clear-accounts intent, then one
 * add-account intent per profile.
 */
package com.alvavia.unifi.provision;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvavia.sip.Constants;
import com.alvavia.unifi.phone.CallController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProvisionConfigParser
{
    /**
     * Static and replaced by each constructor call, so every instance sends to the controller
     * passed most recently; when it is null, the intents are not delivered and an error is logged
     * instead.
     */
    private static CallController provider;
    private final Context context;
    /**
     * Maps a four-digit parameter code to an AccountProfile field name. It is filled by the first
     * constructor call and shared afterwards, so an instance must have been built before the
     * static apply methods run, because the lookup happens outside their try blocks.
     */
    private static Map accountFieldNames = null;
    /**
     * Same kind of table for device parameters; codes missing from it, such as 0001, have no
     * field.
     */
    private static Map deviceFieldNames = null;
    /**
     * Group 1 is a single account digit from 1 to 8 and group 2 is the remaining digits; with
     * find(), "U10005" yields account "1" and code "0005", which maps to sipUsername.
     */
    private static final Pattern accountIdPattern = Pattern.compile("U([1-8])([0-9999]+)");
    /**
     * Device keys carry 0 in the account position, so "U00019" yields code "0019", which maps to
     * u0ProvServer.
     */
    private static final Pattern devicePattern = Pattern.compile("U([0])([0-9999]+)");
    /**
     * Shared device profile that every parse updates field by field; a value that a later file
     * does not mention keeps its earlier setting.
     */
    private static DeviceProfile deviceProfile = new DeviceProfile();
    
    /**
     * Stores the context and replaces the static controller, then builds the two code tables on
     * the first call only; later calls reuse them.
     */
    public ProvisionConfigParser(Context context, CallController provider) {
        this.context = context;
        this.provider = provider;
        if (accountFieldNames == null)
        {
            accountFieldNames = (Map) new HashMap();
            accountFieldNames.put("0000", "active");
            accountFieldNames.put("0001", "lockAccount");
            accountFieldNames.put("0002", "sipServer");
            accountFieldNames.put("0004", "sipAuthType");
            accountFieldNames.put("0005", "sipUsername");
            accountFieldNames.put("0006", "sipPassword");
            accountFieldNames.put("0007", "sipAuthName");
            accountFieldNames.put("0008", "sipDisplayName");
            accountFieldNames.put("0009", "sipDisplayExtension");
            accountFieldNames.put("0010", "sipVoicemail");
            accountFieldNames.put("0011", "sipProxy");
            accountFieldNames.put("0014", "sipExpiry");
            accountFieldNames.put("0015", "rtpDscp");
            accountFieldNames.put("0016", "sipOverTcp");
            accountFieldNames.put("0017", "rtpStartPort");
            accountFieldNames.put("0018", "rtpPortRange");
            accountFieldNames.put("0021", "natEnableStun");
            accountFieldNames.put("0022", "natEnableIce");
            accountFieldNames.put("0023", "natEnableTurn");
            accountFieldNames.put("0024", "natTurnConnType");
            accountFieldNames.put("0025", "natTurnServer");
            accountFieldNames.put("0026", "natTurnUsername");
            accountFieldNames.put("0027", "natTurnPassword");
            accountFieldNames.put("0028", "allowViaRewrite");
            accountFieldNames.put("0029", "allowContactRewrite");
            accountFieldNames.put("0030", "allowSdpNatRewrite");
            accountFieldNames.put("0034", "mwi");
            accountFieldNames.put("0035", "callPickupPrefix");
            accountFieldNames.put("0036", "dtmf");
        }
        
        if (deviceFieldNames == null)
        {
            deviceFieldNames = (Map) new HashMap();
            deviceFieldNames.put("0003", "u0EthMode");
            deviceFieldNames.put("0004", "u0EthStaticIP");
            deviceFieldNames.put("0005", "u0EthPrefixLen");
            deviceFieldNames.put("0006", "u0EthDns");
            deviceFieldNames.put("0007", "u0EthDns2");
            deviceFieldNames.put("0008", "u0EthGateway");
            deviceFieldNames.put("0009", "u0CodecList");
            deviceFieldNames.put("0010", "u0LogLevel");
            deviceFieldNames.put("0011", "u0EnableSWEC");
            deviceFieldNames.put("0012", "u0EnableDnsSrv");
            deviceFieldNames.put("0013", "u0StunServers");
            deviceFieldNames.put("0014", "u0ShowDialpad");
            deviceFieldNames.put("0015", "u0AppToLaunch");
            deviceFieldNames.put("0016", "u0ChooseLineToDial");
            deviceFieldNames.put("0017", "u0DtmfType");
            deviceFieldNames.put("0018", "u0Immersive");
            deviceFieldNames.put("0019", "u0ProvServer");
            deviceFieldNames.put("0020", "u0ProvUser");
            deviceFieldNames.put("0021", "u0ProvPass");
            deviceFieldNames.put("0022", "u0AllowOpt66Override");
            deviceFieldNames.put("0023", "u0ContactUrl");
            deviceFieldNames.put("0024", "u0ContactUser");
            deviceFieldNames.put("0025", "u0ContactPass");
            deviceFieldNames.put("0026", "u0Language");
            deviceFieldNames.put("0027", "u0Timezone");
            deviceFieldNames.put("0028", "u0ShowPbxIPOnCall");
            deviceFieldNames.put("0030", "u0EnableSidetone");
            deviceFieldNames.put("0029", "u0EnableVad");
            deviceFieldNames.put("0031", "u0ShowBLF");
            deviceFieldNames.put("0033", "u0SpeakerAlwaysRingtone");
            deviceFieldNames.put("0034", "u0MicVolume");
        }
    }
    
    /**
     * Writes one account setting into the profile for the key's account. The profile is created
     * the first time an account appears, with index equal to the account number minus one, so
     * account "3" gets index 2. Returns that profile, or null when the key does not fit the
     * pattern, the code has no table entry (getField(null) throws), the field does not exist, or
     * an int value does not parse. The caller treats null as fatal for the whole file.
     */
    static AccountProfile applyAccountSetting(final HashMap map, final String key, final String value) {
        final Matcher matcher = ProvisionConfigParser.accountIdPattern.matcher(key);
        AccountProfile result;
        // groupCount() reports the pattern's two groups, so this test passes whenever find()
        // succeeds.
        if (matcher.find() && 2 == matcher.groupCount()) {
            final String accountNumber = matcher.group(1);
            final String parameterId = matcher.group(2);
            final String fieldName = (String) ProvisionConfigParser.accountFieldNames.get(parameterId);
            AccountProfile profile = (AccountProfile) map.get(accountNumber);
            if (profile == null) {
                // parseInt cannot fail here because group 1 is always a single digit from 1 to 8.
                final int number = Integer.parseInt(accountNumber);
                profile = new AccountProfile(number - 1);
                map.put(accountNumber, profile);
            }
            try {
                final Field field = AccountProfile.class.getField(fieldName);
                // Field types are told apart by Class.toString(): String fields print as "class
                // java.lang.String" and int fields print as "int". A field of any other type is
                // logged and left unset, but the profile is still returned as a success.
                final String typeName = field.getType().toString();
                if (typeName.equals("class java.lang.String")) {
                    field.set(profile, value);
                    result = profile;
                    return result;
                }
                if (typeName.equals("int")) {
                    field.setInt(profile, Integer.parseInt(value));
                    result = profile;
                    return result;
                }
                Log.e("XmlConfParser", "Unknown type");
                result = profile;
                return result;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }
        }
        else {
            result = null;
        }
        return result;
    }
    
    /**
     * Performs the same reflective write as the account version, but into the given shared profile
     * and without an account number. Returns the profile, or null on an unmatched key, an unknown
     * code, a missing field or an unparsable int, after logging the parameter. Unlike an account
     * failure, the caller simply skips such a setting.
     */
    static DeviceProfile applyDeviceSetting(final DeviceProfile profile, final String key, final String value) {
        final Matcher matcher = ProvisionConfigParser.devicePattern.matcher(key);
        DeviceProfile result;
        if (matcher.find() && 2 == matcher.groupCount()) {
            final String parameterId = matcher.group(2);
            final String fieldName = (String) ProvisionConfigParser.deviceFieldNames.get(parameterId);
            try {
                final Field field = DeviceProfile.class.getField(fieldName);
                final String typeName = field.getType().toString();
                if (typeName.equals("class java.lang.String")) {
                    field.set(profile, value);
                    result = profile;
                    return result;
                }
                if (typeName.equals("int")) {
                    field.setInt(profile, Integer.parseInt(value));
                    result = profile;
                    return result;
                }
                Log.e("XmlConfParser", "Unknown type");
                result = profile;
                return result;
            }
            catch (Exception ex) {
                Log.e("XmlConfParser", "Exception: parameter: " + parameterId + " value: " + value);
                ex.printStackTrace();
                result = null;
            }
        }
        else {
            result = null;
        }
        return result;
    }
    
    /**
     * Turns one account profile into an add_sip_account intent addressed to the SIP service class
     * and hands it to the controller. String settings are added only when non-empty, so the
     * receiver sees empty ones as absent. Numeric and boolean settings are always added, and
     * defaults are substituted for 0 or -1 as noted below.
     */
    private void addSipAccount3(final AccountProfile accountProfile) {
        if (accountProfile == null) {
            Log.d("XmlConfParser", "addSipAccount(): AccountProfile is empty");
        }
        else {
            final Intent intent = new Intent();
            intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
            intent.putExtra("source_type", 4);
            intent.putExtra("command", "add_sip_account");
            intent.putExtra("type", 4);
            if (accountProfile.sipServer != null && accountProfile.sipServer.length() != 0) {
                intent.putExtra("server", accountProfile.sipServer);
            }
            if (accountProfile.sipProxy != null && accountProfile.sipProxy.length() != 0) {
                intent.putExtra("proxy", accountProfile.sipProxy);
            }
            if (accountProfile.sipUsername != null && accountProfile.sipUsername.length() != 0) {
                intent.putExtra("username", accountProfile.sipUsername);
            }
            if (accountProfile.sipPassword != null && accountProfile.sipPassword.length() != 0) {
                intent.putExtra("password", accountProfile.sipPassword);
            }
            if (accountProfile.sipAuthName != null && accountProfile.sipAuthName.length() != 0) {
                intent.putExtra("authname", accountProfile.sipAuthName);
            }
            if (accountProfile.sipDisplayName != null && accountProfile.sipDisplayName.length() != 0) {
                intent.putExtra("display_name", accountProfile.sipDisplayName);
            }
            if (accountProfile.sipDisplayExtension != null && accountProfile.sipDisplayExtension.length() != 0) {
                intent.putExtra("display_extension", accountProfile.sipDisplayExtension);
            }
            if (accountProfile.sipVoicemail != null && accountProfile.sipVoicemail.length() != 0) {
                intent.putExtra("voicemail", accountProfile.sipVoicemail);
            }
            // Zero counts as unset for these two values: a sipExpiry of 0 becomes 3600 and an
            // rtpDscp of 0 becomes 46, while a sipExpiry of 1800 stays 1800.
            intent.putExtra("timeout", (accountProfile.sipExpiry == 0) ? 3600 : accountProfile.sipExpiry);
            intent.putExtra("dscp_rtp", (accountProfile.rtpDscp == 0) ? 46 : accountProfile.rtpDscp);
            // The transport is sent as a string: -1 becomes "0" and any other value is sent in
            // decimal form, so 1 becomes "1".
            intent.putExtra("sip_transport_type", (-1 != accountProfile.sipOverTcp) ? ("" + accountProfile.sipOverTcp) : "0");
            // An rtpStartPort of 0 becomes 4000; the port range passes through unchanged, since 0
            // maps to 0.
            intent.putExtra("media_rtp_start_port", (accountProfile.rtpStartPort == 0) ? 4000 : accountProfile.rtpStartPort);
            intent.putExtra("media_rtp_port_range", (accountProfile.rtpPortRange == 0) ? 0 : accountProfile.rtpPortRange);
            // -1 means unset and falls back to false; any other value gives true unless it is 0.
            intent.putExtra("nat_stun_enable", (-1 != accountProfile.natEnableStun) ? (accountProfile.natEnableStun != 0) : false);
            intent.putExtra("nat_ice_enable", (-1 != accountProfile.natEnableIce) ? (accountProfile.natEnableIce != 0) : false);
            intent.putExtra("nat_turn_enable", (-1 != accountProfile.natEnableTurn) ? (accountProfile.natEnableTurn != 0) : false);
            final String s = "UDP";

            String s2;
            // -1 (TurnConnType.NULL) and any value outside 0 to 2 fall back to "UDP"; 0, 1 and 2
            // map to "UDP", "TCP" and "TLS".
            if (TurnConnType.NULL.getValue() == accountProfile.natTurnConnType) {
                s2 = s;
            } else if (accountProfile.natTurnConnType == TurnConnType.UDP.getValue()) {
                s2 = "UDP";
            } else if (accountProfile.natTurnConnType == TurnConnType.TCP.getValue()) {
                s2 = "TCP";
            } else if (accountProfile.natTurnConnType == TurnConnType.TLS.getValue()) {
                s2 = "TLS";
            } else{
                s2 = s;
            }
            intent.putExtra("nat_turn_conn_type", s2);
            if (accountProfile.natTurnServer != null && accountProfile.natTurnServer.length() != 0) {
                intent.putExtra("nat_turn_server", accountProfile.natTurnServer);
            }
            if (accountProfile.natTurnUsername != null && accountProfile.natTurnUsername.length() != 0) {
                intent.putExtra("nat_turn_username", accountProfile.natTurnUsername);
            }
            if (accountProfile.natTurnPassword != null && accountProfile.natTurnPassword.length() != 0) {
                intent.putExtra("nat_turn_password", accountProfile.natTurnPassword);
            }
            // Via and Contact rewriting default to true when unset (-1); SDP NAT rewriting
            // defaults to false.
            intent.putExtra("sip_via_rw", (-1 != accountProfile.allowViaRewrite) ? (accountProfile.allowViaRewrite != 0) : true);
            intent.putExtra("sip_contact_rw", (-1 != accountProfile.allowContactRewrite) ? (accountProfile.allowContactRewrite != 0) : true);
            intent.putExtra("sip_sdp_nat_rw", (-1 != accountProfile.allowSdpNatRewrite) ? (accountProfile.allowSdpNatRewrite != 0) : false);
            // Collapsed to 0 or 1: unset (-1) and 0 give 0, and any other value gives 1.
            intent.putExtra("auth_type", (-1 != accountProfile.sipAuthType) ? ((accountProfile.sipAuthType == 0) ? 0 : 1) : 0);
            intent.putExtra("sip_account_index", accountProfile.getIndex());
            intent.putExtra("lockAccount", (-1 != accountProfile.lockAccount) ? (accountProfile.lockAccount != 0) : false);
            // An unset lock flag leaves the account unlocked, while an unset active flag enables
            // it.
            intent.putExtra("enableAccount", (-1 != accountProfile.active) ? (accountProfile.active != 0) : true);
            intent.putExtra("mwi_registration", (-1 != accountProfile.mwi) ? (accountProfile.mwi != 0) : false);
            if (accountProfile.callPickupPrefix != null && accountProfile.callPickupPrefix.length() != 0) {
                intent.putExtra("call_pickup_prefix_code", accountProfile.callPickupPrefix);
            }
            final String version = Constants.version;
            // The DTMF type is sent as a string, and only when it is not -1 and is at most 3;
            // larger values leave the extra off.
            if (-1 != accountProfile.dtmf && accountProfile.dtmf <= 3) {
                intent.putExtra("dtmf_type", String.valueOf(accountProfile.dtmf));
            }
            // The intent goes to the controller instead of being started here; with no controller
            // set, this account is not delivered and an error is logged.
            if (ProvisionConfigParser.provider != null) {
                ProvisionConfigParser.provider.handleProvisionIntentLater(intent);
            }
            else {
                Log.e("XmlConfParser", "addSipAccount(): mProvider is null");
            }
        }
    }
    
    /**
     * Builds the clear_sip_account intent for the SIP service. parseProvisionFile hands it over
     * before any add intent, so the controller receives the clear first.
     */
    private void clearSipAccount3() {
        final Intent intent = new Intent();
        intent.setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");
        intent.putExtra("source_type", 4);
        intent.putExtra("command", "clear_sip_account");
        intent.putExtra("type", 4);
        if (ProvisionConfigParser.provider != null) {
            ProvisionConfigParser.provider.handleProvisionIntentLater(intent);
        }
        else {
            Log.e("XmlConfParser", "clearSipAccount(): mProvider is null");
        }
    }
    
    /**
     * Returns the shared static profile, so every instance gets the same object, including values
     * from earlier parses.
     */
    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }
    
    /**
     * Returns false without sending anything in any of these cases: the file is null or missing,
     * it cannot be parsed, its root is not <provision>, its version attribute is empty, or one of
     * its account settings fails. Otherwise it sends the device and account intents and returns
     * true. Device settings applied before a failing account element stay in the shared profile.
     */
    public boolean parseProvisionFile(final File src) {
        if (src == null || !src.exists()) {
            return false;
        }
        boolean retvalue = true;
        // Accounts for this parse, keyed by the account digit string "1" to "8".
        final HashMap map = new HashMap();
        NodeList elementsByTagName;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references in the downloaded file are not expanded
            factory.setExpandEntityReferences(false);
            final Element documentElement = factory.newDocumentBuilder().parse(src).getDocumentElement();
            // getAttribute returns an empty string when the attribute is absent, and the check
            // below rejects that.
            final String attribute = documentElement.getAttribute("version");
            // Holds all descendant elements in document order, nested ones included; the root
            // itself is not part of the list.
            elementsByTagName = documentElement.getElementsByTagName("*");
            if (!documentElement.getTagName().equals("provision") || attribute == null || attribute.equals("")) {
                return false;
            }
        }
        catch (Exception ex) {
            Log.d("XmlConfParser", "parse " + src.getAbsolutePath() + ": get elements fail: " + ex);
            ex.printStackTrace();
            return false;
        }
        // Elements are applied in turn, so a later element with the same name overwrites the
        // earlier value.
        for (int i = 0; null != elementsByTagName && i < elementsByTagName.getLength(); ++i) {
            final Element element = (Element)elementsByTagName.item(i);
            final String nodeName = element.getNodeName();
            // getTextContent includes the text of all child elements, so a wrapping element
            // carries its children's combined text.
            final String textContent = element.getTextContent();
            if (nodeName == null || nodeName.length() == 0) {
                continue;
            }
            // Whitespace-only text passes this check and is applied as an empty string after
            // trimming; for an int field that parse fails.
            if (textContent != null && textContent.length() != 0) {
                // This is a full-string match, while the apply methods use find(); an element
                // named "U00019x" fails both tests here and is ignored.
                if (nodeName.matches("U([0])([0-9999]+)")) {
                    final DeviceProfile updated = applyDeviceSetting(ProvisionConfigParser.deviceProfile, nodeName, textContent.trim());
                    if (updated != null) {
                        // A failed device setting returns null and is skipped, so the profile
                        // stays unchanged. An account failure, by contrast, returns before any
                        // intent is sent.
                        ProvisionConfigParser.deviceProfile = updated;
                    }
                }
                else if (nodeName.matches("U([1-8])([0-9999]+)") && applyAccountSetting(map, nodeName, textContent.trim()) == null) {
                    return false;
                }
            }

        }
        Log.i("XmlConfParser", "Provisioning Device properties");
        if (ProvisionConfigParser.deviceProfile != null) {
            // The device intent has no class name. Some int fields are sent as booleans (non-zero
            // means true) and the rest as stored.
            final Intent intent = new Intent();
            intent.putExtra("u0CodecList", ProvisionConfigParser.deviceProfile.u0CodecList);
            intent.putExtra("u0LogLevel", ProvisionConfigParser.deviceProfile.u0LogLevel);
            intent.putExtra("u0EnableSWEC", ProvisionConfigParser.deviceProfile.u0EnableSWEC != 0);
            intent.putExtra("u0Immersive", ProvisionConfigParser.deviceProfile.u0Immersive != 0);
            intent.putExtra("u0StunServers", ProvisionConfigParser.deviceProfile.u0StunServers);
            intent.putExtra("u0EnableDnsSrv", ProvisionConfigParser.deviceProfile.u0EnableDnsSrv != 0);
            intent.putExtra("u0ShowDialpad", ProvisionConfigParser.deviceProfile.u0ShowDialpad != 0);
            intent.putExtra("u0AppToLaunch", ProvisionConfigParser.deviceProfile.u0AppToLaunch);
            intent.putExtra("u0ChooseLineToDial", ProvisionConfigParser.deviceProfile.u0ChooseLineToDial != 0);
            intent.putExtra("u0DtmfType", ProvisionConfigParser.deviceProfile.u0DtmfType);
            intent.putExtra("u0ShowPbxIPOnCall", ProvisionConfigParser.deviceProfile.u0ShowPbxIPOnCall != 0);
            intent.putExtra("u0EnableSidetone", ProvisionConfigParser.deviceProfile.u0EnableSidetone);
            intent.putExtra("u0ProvServer", ProvisionConfigParser.deviceProfile.u0ProvServer);
            intent.putExtra("u0ProvUser", ProvisionConfigParser.deviceProfile.u0ProvUser);
            intent.putExtra("u0ProvPass", ProvisionConfigParser.deviceProfile.u0ProvPass);
            intent.putExtra("u0AllowOpt66Override", ProvisionConfigParser.deviceProfile.u0AllowOpt66Override);
            intent.putExtra("u0ContactUrl", ProvisionConfigParser.deviceProfile.u0ContactUrl);
            intent.putExtra("u0ContactUser", ProvisionConfigParser.deviceProfile.u0ContactUser);
            intent.putExtra("u0ContactPass", ProvisionConfigParser.deviceProfile.u0ContactPass);
            intent.putExtra("u0EnableVad", ProvisionConfigParser.deviceProfile.u0EnableVad);
            intent.putExtra("u0ShowBLF", ProvisionConfigParser.deviceProfile.u0ShowBLF);
            intent.putExtra("u0SpeakerAlwaysRingtone", ProvisionConfigParser.deviceProfile.u0SpeakerAlwaysRingtone);
            intent.putExtra("u0MicVolume", ProvisionConfigParser.deviceProfile.u0MicVolume);

            if (ProvisionConfigParser.provider != null) {
                ProvisionConfigParser.provider.handlePhoneProvision(intent);
            }
            else {
                Log.e("XmlConfParser", "mProvider is null");
            }
        }
        else {
            Log.d("XmlConfParser", "mDeviceProfile is null");
        }
        Log.i("XmlConfParser", "Provisioning Accounts");
        // The clear intent is handed over before any add intent, even when the file defines no
        // accounts.
        clearSipAccount3();
        // HashMap iteration order is unspecified, so accounts may be added in any order; each one
        // carries its own index.
        final Collection values = map.values();
        for (final Object next : values) {
            addSipAccount3((AccountProfile)next);
        }
        retvalue = true;
        return retvalue;
    }
}
