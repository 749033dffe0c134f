/*
 * Reports whether a Wi-Fi, mobile or WiMAX connection is both available and connected, using
 * ConnectivityManager's per-type network info, and isNetworkAvailable is true if any one of the
 * three is. Each check catches every exception and answers false, so an unsupported network type
 * or a failed system call reads as no connection.
 */
package net.zalvovan.m.platform.uilib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtility {
	
	public static boolean isWifiAvailable(Context ctx) {
		boolean bConnect = false;
		
		try{
			ConnectivityManager m_NetConnectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (m_NetConnectMgr != null) {
				// getNetworkInfo returns null for a type the device does not support; the
				// exception that follows on the next line is caught and reported as false.
				NetworkInfo networkInfo = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo.isAvailable() && networkInfo.isConnected()) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
		} catch ( Exception e ) { 
			bConnect = false;
		}
		
		return bConnect;
	}
	
	public static boolean is3GAvailable(Context ctx) {
		boolean bConnect = false;
		
		try{
			ConnectivityManager m_NetConnectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (m_NetConnectMgr != null) {
				NetworkInfo networkInfo = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				if (networkInfo.isAvailable() && networkInfo.isConnected()) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
		} catch ( Exception e ) { 
			bConnect = false;
		}
		
		return bConnect;
	}
	
	public static boolean isWibroAvailable(Context ctx) {
		boolean bConnect = false;
		
		try{
			ConnectivityManager m_NetConnectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (m_NetConnectMgr != null) {
				NetworkInfo networkInfo = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				
				if (networkInfo.isAvailable() && networkInfo.isConnected()) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
		} catch ( Exception e ) { 
			bConnect = false;
		}
		
		return bConnect;
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
		// Checks run mobile, then Wi-Fi, then WiMAX, and stop at the first true result.
		return ( is3GAvailable(ctx) || isWifiAvailable(ctx) || isWibroAvailable(ctx) ); 
	}
	
}
