/*
 * Turns a connectivity-change broadcast and the NetworkInfo it concerns into display text plus two
 * flags. The constructor reads everything once: the failover and no-data flags from intent extras,
 * a localized state label from the detailed state's name, and a localized or raw reason. The
 * getters only return those stored values, so an instance never changes after construction.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvavo.wnswfree.R;

public class ConnectivityEvent {
	private final boolean failover;
	private final boolean nodata;
	private String state_text = "", reason_text = "";
	
	/**
	 * networkInfo is dereferenced right away, so it must not be null; context is used only to look
	 * up strings.
	 */
	public ConnectivityEvent(Context context, Intent intent, NetworkInfo networkInfo){
		failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		nodata = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		// CONNECTED and any name not listed leave state_text empty, so callers get no state label
		// for a live connection.
		switch (networkInfo.getDetailedState().name()) {
		case "IDLE":
			state_text = context.getString(R.string.idle);
			break;
		case "SCANNING":
			state_text = context.getString(R.string.scanning);
			break;
		case "CONNECTING":
			state_text = context.getString(R.string.connecting);
			break;
		case "AUTHENTICATING":
			state_text = context.getString(R.string.authenticating);
			break;
		case "OBTAINING_IPADDR":
			state_text = context.getString(R.string.obtaining_ip);
			break;
		case "CONNECTED":
			break;
		case "SUSPENDED":
			state_text = context.getString(R.string.suspended);
			break;
		case "DISCONNECTING":
			state_text = context.getString(R.string.disconnecting);
			break;
		case "DISCONNECTED":
			state_text = context.getString(R.string.disconnected);
			break;
		case "FAILED":
			state_text = context.getString(R.string.failed);
			break;
		case "BLOCKED":
			state_text = context.getString(R.string.blocked);
			break;
		case "VERIFYING_POOR_LINK":
			state_text = context.getString(R.string.verifying_poor_link);
			break;
		case "CAPTIVE_PORTAL_CHECK":
			state_text = context.getString(R.string.captive_portal_check);
			break;
		default:		
		}
		
		// With no reason extra, reason_text stays empty. Three known reasons get localized text,
		// and any other value is shown as the raw extra string.
		if(reason != null){
			switch(reason){
			case "connected":
				reason_text = context.getString(R.string.already_connected);
				break;
			case "apnFailed":
				reason_text = context.getString(R.string.apn_failed);
				break;
			case "lostDataConnection":
				reason_text = context.getString(R.string.lost_data_connection);
				break;
			default:
				reason_text = reason;
			}
		}
	}
	
	public boolean getFailover()
	{
		return failover;
	}
	
	public boolean getNodata()
	{
		return nodata;
	}
	
	public String getStateText(){
		return state_text;
	}
	
	public String getReasonText()
	{
		return reason_text;
	}
}
