/*
 * Each helper returns a string even when the platform yields nothing. A missing value becomes ""
 * or the text "null" rather than a null reference, so the result can be sent as a request
 * parameter as is.
 */
package com.pelrorex.app.caststreams;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device identifiers that sign-in and sign-up send to the server.
 */
public class Util {

    public static String getMacAddress(Context context) {
        // The application context is used for the Wi-Fi service, whatever kind of context the
        // caller passes in.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // No connection info gives "", while info with a null address gives the text "null".
        return info == null ? "" : String.valueOf(info.getMacAddress());
    }

    public static String getAndroidId(Context context) {
        // String.valueOf turns an absent setting into the text "null".
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The first IPv4 address that is not a loopback address, or "" when there is none.
     */
    public static String getIPAddress() {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, and the
            // first match in that order wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.w("Util", e);
        }
        return "";
    }
}
