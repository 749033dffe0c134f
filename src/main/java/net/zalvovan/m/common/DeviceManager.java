/*
 * Gathers device details into a DeviceInfo. getMacAddress reads the Wi-Fi MAC address,
 * generateDeviceKey hashes it into a hex key, and getDeviceInfo combines both with telephony and
 * build values. A key exists only when an address was found.
 */
package net.zalvovan.m.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceManager {

	public static String getMacAddress(Context context) {
		WifiManager wfManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String wfMacAddress = wfManager.getConnectionInfo().getMacAddress();
		long now = System.currentTimeMillis();
		if(wfMacAddress == null || wfMacAddress.equals("")) {
			
			// temporarily enable wifi and poll for the address for up to 10 seconds
			boolean turnedWifiOn = false;
			if(!wfManager.isWifiEnabled()) {
				wfManager.setWifiEnabled(true);
				turnedWifiOn = true;
			}
			
			while(true) {
				if(wfMacAddress == null || wfMacAddress.equals("")) {
					wfMacAddress = wfManager.getConnectionInfo().getMacAddress();
				
					long diff = System.currentTimeMillis() - now;
					if(diff > 10 * 1000) {
						break;
					}
					
					// Each 100 ms sleep blocks the calling thread, for up to about 10 s in all,
					// counted from the first read.
					SystemClock.sleep(100);
				}
				else {
					break;
				}
			}
		
			// Turns Wi-Fi off again only when this call turned it on.
			if(turnedWifiOn) {
				wfManager.setWifiEnabled(false);
			}
		}
		
		// Empty is folded into null, so callers need to test only for null.
		if(wfMacAddress != null && wfMacAddress.equals("")) {
			wfMacAddress = null;
		}
		
		return wfMacAddress;
	}
	
	public static String generateDeviceKey(Context context, String macAddress) 
	throws InvalidParameterException, NullPointerException {
		
		// Null and empty addresses raise different exceptions. If SHA-256 or UTF-8 is unavailable,
		// the method prints the trace and returns null instead.
		if(macAddress == null) {
			throw new NullPointerException("'macAddress' is null. checking your parameter.");
		}
		
		if(macAddress.equals("")) {
			throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
		}
		
		String deviceKey = null;
		// Appended to the address before hashing; changing it changes every key generated.
		String ceremonyText = "ZalvovanMobileHashKeyGenerate";
		
		String text = macAddress + ceremonyText;
		
		byte[] hash;
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			hash = sha256.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return deviceKey;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return deviceKey;
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i =0 ; i < hash.length ; ++i) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
			// leading zeros survive. For example, byte 0x0a gives 266, then "10a", then "0a". The
			// 32-byte digest becomes 64 characters.
			sb.append(Integer.toString((hash[i]&0xff)+0x100, 16).substring(1));
		}
		
		deviceKey = sb.toString();
		
		return deviceKey;
	}
	
	public static DeviceInfo getDeviceInfo(Context context) {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String macAddress = getMacAddress(context);
		String deviceKey = null;
		// Skipping the key when no address was found avoids the NullPointerException that
		// generateDeviceKey throws.
		if(macAddress != null) {
			deviceKey = generateDeviceKey(context, macAddress);
		}
		String firmwareVersion = telManager.getDeviceSoftwareVersion();
		String modelName = android.os.Build.MODEL;
		String osVersion = android.os.Build.VERSION.RELEASE;
		String simOperatorName = telManager.getSimOperatorName();
		
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceKey(deviceKey);
		deviceInfo.setFirmwareVersion(firmwareVersion);
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setModelName(modelName);
		deviceInfo.setOsVersion(osVersion);
		deviceInfo.setSimOperatorName(simOperatorName);
		
		return deviceInfo;
	}
}
