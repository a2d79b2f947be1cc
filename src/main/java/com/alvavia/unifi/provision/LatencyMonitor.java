/*
 * Measures round-trip time to SIP servers by running a one-packet ping and reading its output line
 * by line. updateSipAccount points the inherited command at a server and records that server in a
 * slot per SIP id. onStdoutLine learns the host from ping's PING header, then writes the parsed
 * time as sip_latency into every slot whose server matches that host.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.inform.JsonConfig;
import com.alvavia.inform.JsonWrapper;
import com.alvavia.unifi.util.ExecRunnable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LatencyMonitor extends ExecRunnable
{
	final InformService informService;
	/**
	 * Holds SIP ids 0 to 3; any other id throws ArrayIndexOutOfBoundsException, which
	 * updateSipAccount logs but getSipAccount passes on.
	 */
	JsonConfig sipAccounts[]= new JsonConfig[4];
	String pingHost;
	String latencyMs;

	public LatencyMonitor (InformService informService, String name, String cmd) {
		super(name, cmd);
		this.informService = informService;
		this.pingHost = "";
		this.latencyMs = "";
	}
	
	private String buildPingCommand(String host)
	{
		// Rejects null, a leading hyphen that ping would read as an option, and any character
		// other than letters, digits, dot, underscore, colon and hyphen.
		if (!isValidHost(host)) {
			throw new IllegalArgumentException("invalid sip server host: " + host);
		}
		String cmd = "ping -c 1 -w 1 ";
		return cmd + host;
	}

	private static boolean isValidHost(String host)
	{
		return host != null && !host.startsWith("-")
				&& Pattern.matches("[A-Za-z0-9._:-]+", host);
	}

	public JsonConfig getSipAccount(int sipid)
	{
		return sipAccounts[sipid];
	}

	public void updateSipAccount(int sipid, String sipServer)
	{
		try {
			command = buildPingCommand(sipServer);
			JsonConfig sipAccount = new JsonConfig(new JSONObject(
				 JsonWrapper.create(
						"sip_id", sipid,
						"sip_server", sipServer).toString()));

			// The stored entry is replaced only when the slot is empty or the server has changed,
			// so a latency already recorded for the same server is kept.
			if (sipAccounts[sipid] == null || (sipServer.equals(sipAccounts[sipid].getString("sip_server"))==false)) {
				sipAccounts[sipid] = sipAccount;
			} 
		} catch(Exception ex) {
			Log.e("InformService", "ExecLatencyRunnable exception: " + ex);
		}
	}

	@Override
	protected void onStdoutLine(String line)
	{
		// The unescaped dot matches any character: time=12.3 ms yields 12.3, but a whole-number
		// reading such as time=5 ms does not match.
		Pattern pattern = Pattern.compile("time=(\\d+.\\d+) ms");
		Matcher matcher = pattern.matcher(line);
		//if we find a pattern and matching host name 
		if (matcher.find()) {
			this.latencyMs = matcher.group(1);
			for (int i=0; i<sipAccounts.length; i++) {
				if (sipAccounts[i] != null && pingHost.equals(sipAccounts[i].getString("sip_server"))) {
					sipAccounts[i].putValue("sip_latency", Double.valueOf(Double.parseDouble(latencyMs)));
				}
			}
		}
		
		//PING sip.example (203.0.113.34) 56(84) bytes of data.
		pattern = Pattern.compile("PING (\\w+.[\\x00-\\x7F&&[^\\s]]+) ");
		matcher = pattern.matcher(line);
		if (matcher.find()) {
			this.pingHost = matcher.group(1);
		}

	}
}
