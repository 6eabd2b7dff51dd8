package com.ralvavo.wnswfree.events.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

/**
 * Maps a wifi-state broadcast to display text and a final flag. isEnabling, isEnabled and
 * isDisabled test the raw state, not the mapped one.
 */
public class WifiStateChangedEvent
{	
	private final int state;
	private String stateText = "";
	private boolean isFinal = false;
	
	@TargetApi(14)
	public WifiStateChangedEvent(Context context, Intent intent)
	{
    	// A missing extra gives WIFI_STATE_UNKNOWN.
    	state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
    	
    	//take the DetailedState whose ordinal equals the wifi state
        DetailedState ds = DetailedState.IDLE;
    	// Ordinals are unique, so at most one constant matches. With none, ds stays IDLE.
    	for(DetailedState test : DetailedState.values()){
    		if (test.ordinal() == getState())
    			ds = test;
    	}
    	// States without a branch below, IDLE included, show their enum name.
    	stateText = ds.name();
        
        // isFinal is set only for BLOCKED, CONNECTED, DISCONNECTED, FAILED and SUSPENDED. BLOCKED
        // is checked only under the flag; otherwise it keeps its enum name.
        if (ds == DetailedState.SCANNING){
        	stateText = context.getString(R.string.scanning);
        } else if (WNSW.HAS_ICE_CREAM_SANDWICH && ds == DetailedState.BLOCKED) {
        	stateText = context.getString(R.string.blocked);
        	isFinal = true;
        } else if (ds == DetailedState.AUTHENTICATING){
        	stateText = context.getString(R.string.authenticating);
        } else if (ds == DetailedState.OBTAINING_IPADDR){
        	stateText = context.getString(R.string.obtaining_ip);
        } else if (ds == DetailedState.CONNECTING){
        	stateText = context.getString(R.string.connecting);
        } else if (ds == DetailedState.CONNECTED){
            	stateText = context.getString(R.string.connected);
            	isFinal = true;
        } else if (ds == DetailedState.DISCONNECTING){
        	stateText = context.getString(R.string.disconnecting);
        } else if (ds == DetailedState.DISCONNECTED) {
        	stateText = context.getString(R.string.disconnected);
        	isFinal = true;
        } else if (ds == DetailedState.FAILED){
        	stateText = context.getString(R.string.failed);
        	isFinal = true;
        } else if (ds == DetailedState.SUSPENDED){
        	stateText = context.getString(R.string.suspended);
        	isFinal = true;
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
