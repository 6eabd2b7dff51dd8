/*
 * Reads the wifi state from a broadcast and stores the matching localized text and whether the
 * state is an end point. The state checks the constructor uses are public, so callers test the
 * same values.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralvavo.wnswfree.R;

/**
 * Maps a wifi-state broadcast to display text and a final flag.
 */
public class WifiStateChangedEvent
{	
	private final int state;
	private String stateText = "";
	private boolean isFinal = false;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public WifiStateChangedEvent(Context context, Intent intent)
	{
    	// A missing extra defaults to WIFI_STATE_UNKNOWN, which falls to the last branch: unknown
    	// text, not final.
    	state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
    	
        // Each wifi state has its own text. Only the ends of a change, enabled and disabled, are
        // final.
        if (isEnabling()){
        	stateText = context.getString(R.string.enabling);
        } else if (isEnabled()){
        	stateText = context.getString(R.string.enabled);
        	isFinal = true;
        } else if (state == WifiManager.WIFI_STATE_DISABLING){
        	stateText = context.getString(R.string.disabling);
        } else if (isDisabled()){
        	stateText = context.getString(R.string.disabled);
        	isFinal = true;
        } else {
        	stateText = context.getString(R.string.unknown);
        }
	}
	
	public int getState()
	{
		return state;
	}
	
	public String getStateText()
	{
		return stateText;
	}
	
	public boolean isFinal()
	{
		return isFinal;
	}
	
	/**
	 * Each of these compares the stored state once. All three are false for the disabling and
	 * unknown states.
	 */
	public boolean isEnabling()
	{
		return state == WifiManager.WIFI_STATE_ENABLING;
	}
	
	public boolean isEnabled()
	{
		return state == WifiManager.WIFI_STATE_ENABLED;
	}
	
	public boolean isDisabled()
	{
		return state == WifiManager.WIFI_STATE_DISABLED;
	}
}
