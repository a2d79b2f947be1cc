/*
 * Client-side wrapper that starts and binds a SIP service in another package and exposes its
 * remote interface as plain methods for profiles, calls, codecs and settings. The constructor
 * calls connect() at once, and the package-visible service field starts null; this class never
 * sets it to a non-null value itself, and disconnect() clears it again. Methods that use service
 * call one method on it inside a try block that catches any Exception, logs it under the tag
 * SipManager, and then either does nothing or returns a fallback value. Callers must therefore
 * tell a real result from the fallback themselves, for example -1 for an index or null for an
 * object.
 */
package com.alvavia.sip;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SipManager {

	/**
	 * Passed to both bindService and unbindService; Android matches an unbind to its bind by this
	 * same ServiceConnection instance.
	 */
	private final ServiceConnection connection = new ServiceConnectionHandler(
			this);
	/**
	 * Null while unbound; any wrapper called then throws a NullPointerException inside its try
	 * block and returns its fallback.
	 */
	ISipService service;
	Context context;
	ConnectionListener callback;

	private void log(String message) {
		Log.d("SipManager", message);
	}

	/**
	 * Binding starts right away, but until service is assigned every wrapper returns its fallback
	 * value.
	 */
	public SipManager(Context context, ConnectionListener listener) {
		this.context = context;
		callback = listener;
		connect();
	}

	public void connect() {
		// Binding is requested only while service is null; once it is set, repeated calls do
		// nothing.
		if (service == null) {
			Intent in = new Intent();
			// An explicit component name makes the intent target exactly that package and class.
			in.setClassName("com.alvavia.sipservice",
					"com.alvavia.sipservice.SipService");
			// Starting the service before binding keeps it running after this client unbinds,
			// until it is stopped; bindService alone would tie its lifetime to the binding.
			context.startService(in);
			// flag 1 = Context.BIND_AUTO_CREATE
			context.bindService(in, connection, 1);
		}
	}

	public void disconnect() {
		// While service is null nothing happens; otherwise the binding is released and both fields
		// are cleared, so later wrapper calls fall back and isBound() returns false.
		if (service != null) {
			context.unbindService(connection);
			callback = null;
			service = null;
		}
	}

	public boolean isBound() {
		return service != null;
	}

	public void unbind() {
		log("unbind() " + service);
		try {
			// Only shutdown() is called; the binding and the service field stay as they are, so
			// isBound() still returns true afterwards.
			service.shutdown();
		} catch (Exception e) {
			log("unbind(): fail " + e.toString());
		}
	}

	public int getProfileCount() {
		int count;
		try {
			count = service.getTotal();
		} catch (Exception e) {
			log("getProfileCount(): " + e.toString() + " " + service);
			// Returning 0 makes an unbound manager look like one with no profiles.
			count = 0;
		}
		return count;
	}

	public int getProfileInfoAccountIndex(int profile_index) {
		int account_index;
		try {
			account_index = service.getCount(profile_index);
		} catch (Exception e) {
			log("getProfileInfoAccountIndex(): " + e.toString());
			// -1 on failure.
			account_index = -1;
		}
		return account_index;
	}

	public SipProfileInfo getProfileInfoAt(int position) {
		SipProfileInfo profileInfo;
		try {
			profileInfo = service.getProfileInfo(position);
		} catch (Exception e) {
			log("getProfileInfoAt(): " + e.toString());
			// Null on failure, so callers must check before use.
			profileInfo = null;
		}
		return profileInfo;
	}

	/**
	 * The Bundle goes to service.setExtras for profileIndex; failures are only logged, so the
	 * caller gets no sign that nothing changed.
	 */
	public void modifyProfile(int profileIndex, Bundle profile) {
		try {
			service.setExtras(profileIndex, profile);
		} catch (Exception e) {
			log("modifyProfile(): " + e.toString());
		}
	}

	public void reloadProfiles() {
		try {
			service.stopAll();
		} catch (Exception e) {
			log("reloadProfiles(): " + e.toString());
		}
	}

	public int getDefaultProfileIndex() {
		int default_index;
		try {
			default_index = service.getIndex();
		} catch (Exception e) {
			log("getDefaultProfileIndex(): " + e.toString());
			// -1 on failure; getDefaultProfile() passes this value on unchanged.
			default_index = -1;
		}
		return default_index;
	}

	/**
	 * Forwards newIndex to service.removeAt and returns nothing, so a failure shows up only in the
	 * log.
	 */
	public void setDefaultProfileIndex(int newIndex) {
		try {
			service.removeAt(newIndex);
		} catch (Exception e) {
			log("setDefaultProfileIndex(" + newIndex + "): " + e.toString());
		}
	}

	public SipProfileInfo getDefaultProfile() {
		// If the index lookup fails, -1 is passed to getProfileInfoAt, which may then fail too
		// and return null.
		return getProfileInfoAt(getDefaultProfileIndex());
	}

	/**
	 * The profile index, number and options go to service.setNamedLabel; makeDefaultAudioCall
	 * instead passes only number and options, to service.registerCallback.
	 */
	public void makeAudioCall(int profileIndex, String number,
			AudioCallOptions options) {
		try {
			service.setNamedLabel(profileIndex, number, options);
		} catch (Exception e) {
			log("makeAudioCall(" + number + ", " + options + "): "
					+ e.toString());
		}
	}

	public void makeDefaultAudioCall(String number, AudioCallOptions options) {
		try {
			service.registerCallback(number, options);
		} catch (Exception e) {
			log("makeDefaultAudioCall(" + number + ", " + options + "): "
					+ e.toString());
		}
	}

	/**
	 * Like the call-control methods below, this forwards call_index to one service method and
	 * leaves only a log line on failure.
	 */
	public void answerCall(int call_index) {
		try {
			service.selectMode(call_index);
		} catch (Exception e) {
			log("answerCall(): " + e.toString());
		}
	}

	public void hangupCall(int call_index) {
		try {
			service.openAt(call_index);
		} catch (Exception e) {
			log("hangupCall(): " + e.toString());
		}
	}

	/**
	 * Takes no index; which call is affected is decided by service.flush().
	 */
	public void hangupFirstActiveCall() {
		try {
			service.flush();
		} catch (Exception e) {
			log("hangupFirstActiveCall(): " + e.toString());
		}
	}

	public void hangupCallWithStatusCode(int call_index,
			int respond_status_code) {
		try {
			// respond_status_code is passed unchanged as the second argument.
			service.setRange(call_index, respond_status_code);
		} catch (Exception e) {
			log("hangupCallWithStatusCode(): " + e.toString());
		}
	}

	public void holdCall(int call_index) {
		try {
			service.cancelAt(call_index);
		} catch (Exception e) {
			log("holdCall(): " + e.toString());
		}
	}

	public void unholdCall(int call_index) {
		try {
			service.removeSession(call_index);
		} catch (Exception e) {
			log("unholdCall(): " + e.toString());
		}
	}

	public void split(int call_index) {
		try {
			service.unbindAt(call_index);
		} catch (Exception e) {
			log("split(): " + e.toString());
		}
	}

	public void splitAndHangupCall(int call_index) {
		try {
			service.bindAt(call_index);
		} catch (Exception e) {
			log("splitAndHangupCall(): " + e.toString());
		}
	}

	/**
	 * Argument order matters: the held call index goes first and the active one second, as in
	 * unholdCallAndAttendedMerge.
	 */
	public void attendedTransfer(int call_index_hold, int call_index_active) {
		try {
			service.swap(call_index_hold, call_index_active);
		} catch (Exception e) {
			log("attendedTransfer(): " + e.toString());
		}
	}

	public void unholdCallAndAttendedMerge(int call_index_hold,
			int call_index_active) {
		try {
			service.setIndexValue(call_index_hold, call_index_active);
		} catch (Exception e) {
			log("unholdCallAndAttendedMerge(): " + e.toString());
		}
	}

	public void blindTransfer(int call_index, String number) {
		try {
			service.setIndexLabel(call_index, number);
		} catch (Exception e) {
			log("blindTransfer(): " + e.toString());
		}
	}

	public void attendedMerge(int call_index_active1, int call_index_active2) {
		try {
			service.setIndexRange(call_index_active1, call_index_active2);
		} catch (Exception e) {
			log("attendedMerge(): " + e.toString());
		}
	}

	public void forward(int index, String to_number) {
		try {
			service.setIndexName(index, to_number);
		} catch (Exception e) {
			log("forward(): " + e.toString());
		}
	}

	/**
	 * A failure returns false, the same value as a successful not-muted result, so false alone
	 * does not prove the call is unmuted.
	 */
	public boolean isMute(int call_index) {
		boolean mute;
		try {
			mute = service.isSupported(call_index);
		} catch (Exception e) {
			log("isMute(): " + e.toString());
			mute = false;
		}
		return mute;
	}

	public void setMute(int call_index, boolean mute_flag) {
		try {
			service.setFlag(call_index, mute_flag);
		} catch (Exception e) {
			log("setMute(): " + e.toString());
		}
	}

	public void sendDTMF(int call_index, int call_index_digit, int digit) {
		try {
			// The three ints arrive in the order call_index, call_index_digit, digit.
			service.setColor(call_index, call_index_digit, digit);
		} catch (Exception e) {
			log("sendDTMF(): " + e.toString());
		}
	}

	public int getCallCount() {
		int count;
		try {
			count = service.getMode();
		} catch (Exception e) {
			log("getCallCount(): " + e.toString());
			// With 0, a loop from 0 to getCallCount() runs no times while unbound.
			count = 0;
		}
		return count;
	}

	/**
	 * Looks up by position through getSession, while getCallInfoById uses getSessionAt with a call
	 * id; both return null on failure.
	 */
	public ISipCallInfo getCallInfo(int index) {
		ISipCallInfo callInfo;
		try {
			callInfo = service.getSession(index);
		} catch (Exception e) {
			log("getCallInfo(" + index + "): " + e.toString());
			callInfo = null;
		}
		return callInfo;
	}

	public ISipCallInfo getCallInfoById(int call_id) {
		ISipCallInfo callInfo;
		try {
			callInfo = service.getSessionAt(call_id);
		} catch (Exception e) {
			log("getCallInfo(" + call_id + "): " + e.toString());
			callInfo = null;
		}
		return callInfo;
	}

	public String getCallCodec(int call_id) {
		String codec;
		try {
			codec = service.getNameAt(call_id);
		} catch (Exception e) {
			log("getCallCodec(" + call_id + "): " + e.toString());
			codec = null;
		}
		return codec;
	}

	public void startRecordingCall(int call_index, String path_to_file) {
		try {
			// path_to_file is passed exactly as given.
			service.setSessionKey(call_index, path_to_file);
		} catch (Exception e) {
			log("startRecordingCall(): " + e.toString());
		}
	}

	public void setSipCodec(String codec) {
		try {
			// Logging happens before the call, so the request line appears even when the call then
			// fails; the STUN, SWEC, VAD and DNS SRV setters work the same way.
			log("setSipCodec() " + codec);
			service.removeByName(codec);
		} catch (Exception e) {
			log("setSipCodec(): Exception " + e.toString());
		}
	}

	public List reloadAudioCodecs() {
		List list;
		try {
			list = service.getProfileList();
		} catch (Exception e) {
			log("reloadAudioCodecs(): " + e.toString());
			// A new empty ArrayList replaces null on failure, so callers can iterate the result of
			// this path without a null check.
			list = new ArrayList();
		}
		return list;
	}

	public void setSipSettingsStunEnable(boolean val) {
		try {
			log("setSipSettingsStunEnable() " + val);
			service.setHold(val);
		} catch (Exception e) {
			log("setSipSettingsStunEnable(): Exception " + e.toString());
		}
	}

	public boolean getSipSettingsStunEnable() {
		boolean val;
		try {
			log("getSipSettingsStunEnable() ");
			val = service.isReady();
		} catch (Exception e) {
			log("getSipSettingsStunEnable(): Exception " + e.toString());
			// false on failure, the same value a disabled setting would give.
			val = false;
		}
		return val;
	}

	public void setSipSettingsStunServers(String val) {
		try {
			log("setSipSettingsStunServers() " + val);
			service.deleteByName(val);
		} catch (Exception e) {
			log("setSipSettingsStunServers(): Exception " + e.toString());
		}
	}

	public String getSipSettingsStunServers() {
		String val;
		try {
			log("getSipSettingsStunServers() ");
			val = service.getLabel();
		} catch (Exception e) {
			log("getSipSettingsStunServers(): Exception " + e.toString());
			// Null on failure, unlike the empty list reloadAudioCodecs returns.
			val = null;
		}
		return val;
	}

	public void setSWEC(boolean val) {
		try {
			log("setSWEC() " + val);
			service.setMuted(val);
		} catch (Exception e) {
			log("setSWEC(): Exception " + e.toString());
		}
	}

	public void setVADEnabled(boolean val) {
		try {
			log("setVADEnabled() " + val);
			service.setDebug(val);
		} catch (Exception e) {
			log("setVADEnabled(): Exception " + e.toString());
		}
	}

	public void setDnsSrvEnable(boolean val) {
		try {
			log("setDnsSrvEnable() " + val);
			service.setAutoMode(val);
		} catch (Exception e) {
			log("setDnsSrvEnable(): Exception " + e.toString());
		}
	}

	public void registerListener(SipServiceListener listener) {
		try {
			// If this fails while unbound, the listener never reaches the service and has to be
			// registered again once service is assigned.
			service.addListener(listener);
		} catch (Exception e) {
			log("registerListener(): " + e.toString());
		}
	}

	public void unregisterListener(SipServiceListener listener) {
		try {
			service.removeListener(listener);
		} catch (Exception e) {
			log("unregisterListener(): " + e.toString());
		}
	}

	public void adjustTxLevel(float level) {
		try {
			// level is passed unchanged; no range check happens here.
			service.setVolume(level);
		} catch (Exception e) {
			log("adjustTxLevel(): Exception" + e.toString());
		}
	}

	public void setLogLevel(int level) {
		try {
			service.setMode(level);
		} catch (Exception e) {
			log("setLogLevel(): " + e.toString());
		}
	}

	public String getCfgVersion() {
		String version;
		try {
			version = service.getDefault();
		} catch (Exception e) {
			log("getCfgVersion() fail: " + e.toString());
			version = null;
		}
		return version;
	}

	public void enableItspFeature(boolean enable) {
		try {
			service.setEnabled(enable);
		} catch (Exception e) {
			log("enableItspFeature(): Exception" + e.toString());
		}
	}

	public boolean isItspFeatureEnabled() {
		boolean enabled;
		try {
			enabled = service.isActive();
		} catch (Exception e) {
			log("isItspFeatureEnabled(): Exception " + e.toString());
			enabled = false;
		}
		return enabled;
	}

	public SipStatus getCallJbufStateInfo(int call_index) {
		SipStatus jbuf_info;
		try {
			// Null on failure, as in getCallRtcpStateInfo below; both take a call index.
			jbuf_info = service.getStream(call_index);
		} catch (Exception e) {
			log("getCallJbufStateInfo(" + call_index + "): " + e.toString());
			jbuf_info = null;
		}
		return jbuf_info;
	}

	public CallRtcpState getCallRtcpStateInfo(int call_index) {
		CallRtcpState rtcp_state;
		try {
			rtcp_state = service.getChannel(call_index);
		} catch (Exception e) {
			log("getCallRtcpStateInfo(" + call_index + "): " + e.toString());
			rtcp_state = null;
		}
		return rtcp_state;
	}
}
