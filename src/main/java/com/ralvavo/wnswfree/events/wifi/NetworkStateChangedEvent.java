/*
 * Builds a snapshot of a Wi-Fi network-state broadcast: the detailed state, a localized label for
 * it, and, only when the state is CONNECTED, the BSSID and quote-free SSID of the joined network.
 * On older platforms the SSID comes from matching the BSSID against WNSW's access point list,
 * which NewScanResultsEvent refills after each scan. On Ice Cream Sandwich and later it comes from
 * the WifiInfo extra. The values are fixed once the constructor returns.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.util.List;

public class NetworkStateChangedEvent {
	private DetailedState detailedState;
	private String BSSID = "";
	private String SSID = "";
	private String detailedStateText;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public NetworkStateChangedEvent(Context context, Intent intent, WNSW wnsw)
	{
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		
		// Without a NetworkInfo extra, or with a null detailed state, the state and its text stay
		// null while BSSID and SSID stay empty strings.
		if(info != null){
			detailedState = info.getDetailedState();
			if(detailedState != null){
				if (detailedState == DetailedState.CONNECTED)
		        {
		        	BSSID = intent.getStringExtra(WifiManager.EXTRA_BSSID);
		        	// A missing BSSID extra is replaced by a fixed string, so the value taken from
		        	// the intent is never null.
		        	if(BSSID == null){
		        		BSSID = "0:0:0:0:0";
		        	}
		        	if (!WNSW.HAS_ICE_CREAM_SANDWICH)
		        	{
		        		List<AccessPoint> accessPoints = wnsw.getAccessPoints();
		        		// The first access point whose BSSID matches supplies the SSID, and with
		        		// no match SSID stays empty. Surrounding quotes are stripped, so "Home" in
		        		// quotes becomes Home.
		        		for (AccessPoint ap : accessPoints)
		        		{
		        			if (ap.bssid.equals(BSSID))
		        			{
		        				SSID = ap.ssid.replace("\"", "");
		        				break;
		        			}
		        		}
		        	}
		        	else
		        	{
		        		// When the WifiInfo extra is present, its SSID and BSSID replace the
		        		// values above. When it is absent, SSID stays empty and the intent's BSSID
		        		// is kept.
		        		WifiInfo winfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
		        		if(winfo != null){
			            	SSID = winfo.getSSID().replace("\"", "");
			            	BSSID = winfo.getBSSID();
		        		}
		        	}
		        }
				// The enum name is set first, so a state missing from the switch is shown by its
				// raw name rather than null.
				detailedStateText = detailedState.name();
				switch (detailedState.name()) {
				case "IDLE":
					detailedStateText = context.getString(R.string.idle);
					break;
				case "SCANNING":
					detailedStateText = context.getString(R.string.scanning);
					break;
				case "CONNECTING":
					detailedStateText = context.getString(R.string.connecting);
					break;
				case "AUTHENTICATING":
					detailedStateText = context.getString(R.string.authenticating);
					break;
				case "OBTAINING_IPADDR":
					detailedStateText = context.getString(R.string.obtaining_ip);
					break;
				case "CONNECTED":
					detailedStateText = context.getString(R.string.connected);
					break;
				case "SUSPENDED":
					detailedStateText = context.getString(R.string.suspended);
					break;
				case "DISCONNECTING":
					detailedStateText = context.getString(R.string.disconnecting);
					break;
				case "DISCONNECTED":
					detailedStateText = context.getString(R.string.disconnected);
					break;
				case "FAILED":
					detailedStateText = context.getString(R.string.failed);
					break;
				case "BLOCKED":
					detailedStateText = context.getString(R.string.blocked);
					break;
				case "VERIFYING_POOR_LINK":
					detailedStateText = context.getString(R.string.verifying_poor_link);
					break;
				case "CAPTIVE_PORTAL_CHECK":
					detailedStateText = context.getString(R.string.captive_portal_check);
					break;
				default:		
				}
			}
		}
	}
	
	public DetailedState getDetailedState()
	{
		return detailedState;
	}
	
	public String getBSSID()
	{
		return BSSID;
	}
	
	public String getSSID()
	{
		return SSID;
	}
	
	public String getDetailedStateText()
	{
		return detailedStateText;
	}
}
