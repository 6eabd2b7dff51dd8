/*
 * Holds one Wi‑Fi network as seen in a scan, plus coordinates, and passes it between components as
 * a Parcelable. updateFromScanResult copies the scan fields and derives the channel from the
 * frequency table. Latitude, longitude, strength and the configured flag are set separately by
 * callers. writeToParcel and CREATOR.createFromParcel must keep the same field order, since a
 * Parcel is read back by position.
 */
package com.ralvavo.wnswfree.model;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Snapshot of one scan result plus a location.
 */
public class AccessPoint implements Parcelable {
    // 2.4 GHz centre frequencies; the index of a frequency is its channel number
    private static final ArrayList<Integer> channelFrequencies = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427,
            2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
    /**
     * Never taken from a scan; it is set only through setConfigured or a parcel, which carries it
     * as the int 1 or 0.
     */
    private boolean configured = false;
    /**
     * These "none" and 0 defaults stay until updateFromScanResult or a parcel overwrites them.
     */
    public String bssid = "none";
    public String ssid = "none";
    public String capabilities = "none";
    private int frequency = 0, level = 0;
    private int strength = 0;
    public int channel = 0;
    public double longitude = 0, latitude = 0;


    /**
     * Reads the values in exactly the order writeToParcel wrote them: three strings, four ints,
     * latitude, longitude, then the flag as an int.
     */
    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
                @Override
                public AccessPoint createFromParcel(Parcel in) {
                    AccessPoint ap= new AccessPoint();
                    ap.bssid = in.readString();
                    ap.ssid = in.readString();
                    ap.capabilities = in.readString();
                    ap.frequency = in.readInt();
                    ap.level = in.readInt();
                    ap.strength = in.readInt();
                    ap.channel = in.readInt();
                    ap.latitude = in.readDouble();
                    ap.longitude = in.readDouble();
                    // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel
                    // writes.
                    ap.configured = in.readInt() != 0;
                    return ap;
                }
                @Override
                public AccessPoint[] newArray(int size) {
                    return new AccessPoint[size];
                }
            };

    @Override
     public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(bssid);
        out.writeString(ssid);
        out.writeString(capabilities);
        out.writeInt(frequency);
        out.writeInt(level);
        out.writeInt(strength);
        out.writeInt(channel);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(configured ? 1 : 0);
    }

    public final int getStrength() {
        return strength;
    }

    public final void setStrength(int strength) {
        this.strength = strength;
    }

    public final boolean isSecure() {
        // Finds WPA, PSK or WEP anywhere in capabilities, so "[WPA2-PSK-CCMP][ESS]" counts as
        // secure while "[ESS]" or the default "none" does not; the pattern is compiled again on
        // each call.
        Pattern pattern = Pattern.compile("WPA|PSK|WEP");
        return pattern.matcher(capabilities).find();
    }

    public final boolean isConfigured() {
        return configured;
    }

    public final void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public final void updateFromScanResult(ScanResult result) {
        bssid = result.BSSID != null ? result.BSSID : "none";
        // A null or empty SSID becomes "[hidden]"; otherwise every double quote is removed, so a
        // quoted Home becomes Home.
        ssid = result.SSID != null && !result.SSID.equals("") ? result.SSID.replace("\"", "") : "[hidden]";
        capabilities = result.capabilities != null ? result.capabilities : "none";
        frequency = result.frequency;
        // indexOf maps the frequency to its channel, so 2437 at index 6 gives channel 6; any
        // frequency not in the table, such as a 5 GHz one, gives -1.
        channel = channelFrequencies.indexOf(result.frequency);
        level = result.level;
    }



    @Override
    public String toString() {
        // Lists every field plus the computed isSecure result, for logging.
        return "[" + ssid + "] [" + bssid + "] freq(" + frequency + ") level(" + level + ") strength(" + strength + ") capabilities(" + capabilities +
                ") isConfigured(" + configured + ") isSecure(" + isSecure() + ") channel(" + channel + ") lat(" + latitude + ") long(" + longitude + ")";
    }
}
