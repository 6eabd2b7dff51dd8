/*
 * Holds the new signal level from an RSSI-change broadcast, or -1 when the extra is missing.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.content.Intent;
import android.net.wifi.WifiManager;

class RSSIChangedEvent
{
	private final int newRSSI;
	
	public RSSIChangedEvent(Intent intent)
	{	
		newRSSI = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
	}
	
	public int getNewRSSI()
	{
		return newRSSI;
	}
}
