/*
 * Turns the latest Wi-Fi scan into the lists the app displays. The constructor sorts scan results
 * strongest first, drops weaker entries that repeat an SSID and marks each result as configured or
 * not. It then builds the widget order: configured networks first, then the rest, each group still
 * strongest first. Along the way it picks the first auto-switch candidate and collects open
 * networks, then replaces WNSW's shared access point list with the widget order.
 */
package com.ralvavo.wnswfree.events.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NewScanResultsEvent {
	private final List<AccessPoint> openAccessPoints = new ArrayList<>();
	private final List<AccessPoint> apsInWidgetOrder = new ArrayList<>();//the aps in the order in which they are displayed in the widget
	private final HashMap<String, Integer> indicies = new HashMap<>();//BSSID to index in apsInWidgetOrder
	private AccessPoint topASAP = null;
	
	/**
	 * Orders scan results by descending signal percent as computed by WNSW. Equal percents compare
	 * as 0, and Collections.sort is stable, so ties keep the order getScanResults returned.
	 */
	static class ScanResultComparator implements Serializable, Comparator<ScanResult> {		
		static final long serialVersionUID = 12312L;
		private final Context context;
		
		ScanResultComparator(Context context)
		{
			this.context = context;
		}

		@Override
		public int compare(ScanResult lhs, ScanResult rhs) {
			int l = WNSW.getInstance(context).calculateSignalPercent(lhs.level);
			int r = WNSW.getInstance(context).calculateSignalPercent(rhs.level);
	        if (l < r)
	               return 1;
	        else if (l > r)
	               return -1;
	        else
	               return 0;
		}
	}
	
	public NewScanResultsEvent(Context context, WNSW wnsw, WifiManager wifiManager){
		// The event registers itself with WNSW before any list is filled, so WNSW holds it even
		// when getScanResults returns null and every list stays empty.
		wnsw.setLastScanResults(this);
		
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if(scanResults != null){
			sortScanResults(context, scanResults);
			
			removeDuplicateSSIDs(scanResults);
			
			List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
			List<String> configuredSSIDs = new ArrayList<>();
			if(configuredNetworks != null)
			{
				for(WifiConfiguration wc : configuredNetworks)
				{
					// A configured network with a null SSID throws from replace and is skipped.
					try
					{
						configuredSSIDs.add(wc.SSID.replace("\"", ""));
					}
					catch (NullPointerException e)
					{
						//ignored
					}
				}
			}
			
			List<AccessPoint> notConfiguredAPs = new ArrayList<>();
			List<AccessPoint> configuredAPs = new ArrayList<>();
						
			for(ScanResult sr : scanResults){
				AccessPoint ap = new AccessPoint();
				ap.updateFromScanResult(sr);
				ap.setStrength(wnsw.calculateSignalPercent(sr.level));
				// Configuration is matched by SSID alone, with quotes already stripped from both
				// sides.
				boolean isConfigured = configuredSSIDs.contains(ap.ssid);
				ap.setConfigured(isConfigured);
				if(isConfigured)
				{
					configuredAPs.add(ap);
				}
				else
				{
					notConfiguredAPs.add(ap);
				}
				
				//the first auto switch candidate becomes the top access point
				if(topASAP == null && wnsw.isAutoSwitchAccessPoint(ap))
				{
					// Candidates are checked in sorted scan order, so the strongest qualifying
					// network wins, not the first in widget order.
					topASAP = ap;
				}
				if(!ap.isSecure())
				{
					openAccessPoints.add(ap);
				}
			}		
			apsInWidgetOrder.addAll(configuredAPs);
			apsInWidgetOrder.addAll(notConfiguredAPs);
			
			// Each BSSID maps to its position. For example, configured [A, B] and unconfigured [C]
			// give A→0, B→1, C→2, and a repeated BSSID keeps its last index.
			for (int i = 0; i < apsInWidgetOrder.size(); i++) {
				indicies.put(apsInWidgetOrder.get(i).bssid, i);
			}
			
			wnsw.getAccessPoints().clear();
			wnsw.getAccessPoints().addAll(apsInWidgetOrder);
		}
	}
	
	private void sortScanResults(Context context, @NonNull List<ScanResult> results)
	{
		Collections.sort(results, new ScanResultComparator(context));
	}
		
	private void removeDuplicateSSIDs(List<ScanResult> results)
	{
		//removing duplicate SSIDs
		List<ScanResult> removeResults = new ArrayList<>();
		// Sorting first makes the earlier entry of any SSID pair the stronger one. An empty or
		// single-element list skips the loop. Matches are collected and removed afterwards so
		// indexes do not shift during the nested scan.
		for(int i = 0; i < results.size() -1; ++i)
		{
			for(int j = i+1; j < results.size(); ++j)
			{
				String s1 = results.get(i).SSID.replace("\"", "");
				String s2 = results.get(j).SSID.replace("\"", "");
				if(s1.equals(s2)){
					//the ap further down the list is weaker, so remove that one.
					removeResults.add(results.get(j));
				}
			}
		}
		for(ScanResult sr : removeResults)
		{
			results.remove(sr);
		}
	}
	
	public List<AccessPoint> getOpenAcccessPoints(){
		return openAccessPoints;
	}
	
	public List<AccessPoint> getAPsInWidgetOrder(){
		return apsInWidgetOrder;
	}
		
	@Nullable
	public AccessPoint getTopASAP()
	{
		return topASAP;
	}
	
	public HashMap<String, Integer> getIndicies(){
		return indicies;
	}
}
