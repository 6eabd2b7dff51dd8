package com.ralvavo.wnswfree.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvavo.wnswfree.model.AccessPoint;

import java.util.Date;

/**
 * One row per stored AP. The helper finds rows by the BSSID column, which is indexed for that
 * lookup.
 */
@DatabaseTable(tableName = FreeAPTempStorageDBHelper.TABLE_NAME)
public class FreeAPTempStorageObject {

	/**
	 * No-argument constructor OrmLite needs to build objects from table rows.
	 */
	FreeAPTempStorageObject() { }

	//internal ID
	@DatabaseField(generatedId = true)
	private int ID;

	//SSID
	@DatabaseField
	private String SSID;

	//BSSID
	@DatabaseField (index = true)
	private String BSSID;

	//capabilities
	@DatabaseField
	String CAPABILITIES;

	//lat of the user's last known location when the app found this AP
	@DatabaseField
	private double LAT;

	//long of the user's last known location when the app found this AP
	@DatabaseField
	private double LONG;

	//date the AP was last seen
	@DatabaseField
	Date DATE;

	//time the AP was last seen, in milliseconds
	@DatabaseField
	private long TIME;

	//signal strength
	@DatabaseField
	int STRENGTH;

	//whether this AP has been synced with the AWS db
	@DatabaseField
	private boolean IS_SYNCED_WITH_AWS;

	public boolean getIS_SYNCED_WITH_AWS() { return IS_SYNCED_WITH_AWS; }
	public void setIS_SYNCED_WITH_AWS(boolean send) { this.IS_SYNCED_WITH_AWS = send; }

	public void setCAPABILITIES(String cap) { this.CAPABILITIES = cap; }
	public void setSSID(String ssid) { this.SSID = ssid; }
	public void setTIME(long time) { this.TIME = time; }
	public long getTIME() { return TIME; }
	public void setLAT(double lat) { this.LAT = lat; }
	public void setLONG(double lng) { this.LONG = lng; }
	public void setSTRENGTH(int strength) { this.STRENGTH = strength; }

	public String getBSSID() { return BSSID; }
	public String getSSID() { return SSID; }
	public String getCAPABILITIES() { return CAPABILITIES; }
	public double getLAT() { return LAT; }
	public double getLONG() { return LONG; }
	public int getSTRENGTH() { return STRENGTH; }

	/**
	 * IS_SYNCED_WITH_AWS keeps its default false. DATE and TIME come from two separate clock
	 * reads, so they can differ slightly.
	 */
	public FreeAPTempStorageObject(AccessPoint ap){
		//leave the ID auto-generated
		this.SSID = ap.ssid;
		this.BSSID = ap.bssid;
		this.CAPABILITIES = ap.capabilities;
		this.LAT = ap.latitude;
		this.LONG = ap.longitude;
		this.DATE = new Date();
		this.TIME = new Date().getTime();
		this.STRENGTH = ap.getStrength();
	}

	/**
	 * Used for display and logging only; no field besides SSID and BSSID appears.
	 */
	public String toString() {
		return SSID + " - " + BSSID;
	}
}
