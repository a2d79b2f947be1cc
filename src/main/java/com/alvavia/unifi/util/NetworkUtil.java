/*
 * Finds the device's first non-loopback IP address of a chosen family by walking every network
 * interface. It can also split an IPv4 address into bytes.
 */
package com.alvavia.unifi.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil
{
	public static String getIpAddress( boolean ipv4preferred )
	{
		try
		{
			Iterator<NetworkInterface>  it = Collections.list( NetworkInterface.getNetworkInterfaces() ).iterator();
			while ( it.hasNext() )
			{
				NetworkInterface intf = it.next();
				Iterator<InetAddress> addrIt = Collections.list( intf.getInetAddresses() ).iterator();
				while ( addrIt.hasNext() )
				{
					InetAddress    addr = addrIt.next();
					
					if ( addr.isLoopbackAddress() ) 
					{
						continue;
					}
	
					String  sAddr = addr.getHostAddress();
					boolean isIPv4Addr = InetAddressUtils.isIPv4Address( sAddr );
	
					// There is no fallback: with ipv4preferred false only IPv6 addresses are
					// returned, and if none exists the result is an empty string.
					if ( ipv4preferred  ) 
					{
						if ( isIPv4Addr )
						{
							return sAddr;
						}
					}
					else 
					{
						if ( !isIPv4Addr )
						{
							// For example, fe80::1%wlan0 becomes fe80::1.
							int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
							return delim < 0 ? sAddr : sAddr.substring(0, delim);
						}
					}
				}
			}
		} 
		catch ( Exception ex ) 
		{
			Log.d( "IPAddress", "getString(), exception=" + ex );
		} 
		
		return "";
	}
	
	
	public static byte[] getIpBytes()
	{
		String str = getIpAddress( true );
		
		String[] parts = str.split("\\.");
		byte[]   bytes = new byte[parts.length];
		int      b     = 0;
		
		try
		{
			while ( b < parts.length )
			{
				bytes[b] = Integer.valueOf( parts[b] ).byteValue();
				b++;
			}
		}
		catch ( Exception ex )
		{
			Log.d( "IPAddress", "getBytes(), str=" + str + ", exception=" + ex );
		}
		
		return bytes;
	}
}
