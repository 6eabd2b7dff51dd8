/*
 * Converts a supplicant-state broadcast into localized status text, optional error text, and a
 * final flag. The constructor reads the new state and error code once and maps the state through
 * an if-else chain. On Ice Cream Sandwich and later it then checks two newer states. COMPLETED,
 * DISCONNECTED, DORMANT, INACTIVE, INVALID, UNINITIALIZED and INTERFACE_DISABLED set the final
 * flag; every other state leaves it false.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

public class SupplicantStateChangedEvent {

	private final SupplicantState supplicantState;
	private final int supplicantError;
	/**
	 * Public and mutable. It stays empty when the state is null or is matched by no branch below.
	 */
	public String text = "";
	public String errortext = "";
	private boolean isFinal = false;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public SupplicantStateChangedEvent(Context context, Intent intent)
	{
        supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        // -1 is the fallback when no error extra is sent, and it matches neither error branch, so
        // errortext stays empty.
        supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);                

        //check pre ICS methods
	    if (supplicantState == SupplicantState.ASSOCIATED){
	    	text = context.getString(R.string.associated);
	    } else if (getSupplicantState() == SupplicantState.ASSOCIATING){
	    	text = context.getString(R.string.associating);
	    } else if (getSupplicantState() == SupplicantState.COMPLETED){
	    	text = context.getString(R.string.completed);
	    	isFinal = true;
	    } else if (getSupplicantState() == SupplicantState.DISCONNECTED){
	    	text = context.getString(R.string.disconnected);
	    	isFinal = true;
	    } else if (getSupplicantState() == SupplicantState.DORMANT){
	    	text = context.getString(R.string.dormant);
	    	isFinal = true;
	    } else if (getSupplicantState() == SupplicantState.FOUR_WAY_HANDSHAKE){
	    	text = context.getString(R.string.fourwayhandshake);
	    } else if (getSupplicantState() == SupplicantState.GROUP_HANDSHAKE){
	    	text = context.getString(R.string.grouphandshake);
	    } else if (getSupplicantState() == SupplicantState.INACTIVE){
	    	text = context.getString(R.string.inactive);
	    	isFinal = true;
	    } else if (getSupplicantState() == SupplicantState.INVALID){
	    	text = context.getString(R.string.invalid);
	    	isFinal = true;
	    } else if (getSupplicantState() == SupplicantState.SCANNING){
	    	text = context.getString(R.string.scanning);
	    } else if (getSupplicantState() == SupplicantState.UNINITIALIZED){
	    	text = context.getString(R.string.uninitialized);
	    	isFinal = true;
	    }

	    // AUTHENTICATING and INTERFACE_DISABLED are referenced only under this flag, and
	    // the constructor's @TargetApi covers them. A match here overrides the text set above.
	    if (WNSW.HAS_ICE_CREAM_SANDWICH)
	    {
		    //check ICS methods
		    if (getSupplicantState() == SupplicantState.AUTHENTICATING)
		    {
		    	text = context.getString(R.string.authenticating);
		    }
		    else if (getSupplicantState() == SupplicantState.INTERFACE_DISABLED)
		    {
		    	text = context.getString(R.string.interface_disabled);
		    	isFinal = true;
		    }
	    }
   
	    if (getSupplicantError() == WifiManager.ERROR_AUTHENTICATING)
	    {
	    	errortext = context.getString(R.string.error_authenticating);
	    }
	    else if (getSupplicantError() == WifiManager.ERROR_AUTHENTICATING + 2)
	    {
	    	// A code two above ERROR_AUTHENTICATING selects a separate error text. Any other code
	    	// leaves errortext empty.
	    	errortext = context.getString(R.string.wps_overlap);
	    }
	}

	private SupplicantState getSupplicantState()
	{
		return supplicantState;
	}
	
	private int getSupplicantError()
	{
		return supplicantError;
	}
	
	/**
	 * True only when one of the branches above set the flag; false for null or unmatched states.
	 */
	public boolean isFinal()
	{
		return isFinal;
	}
}
