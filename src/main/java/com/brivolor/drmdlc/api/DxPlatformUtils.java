package com.brivolor.drmdlc.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.File;

/**
 * A class to get device information
 */
class DxPlatformUtils {
private static final String TAG = "DxPlatformUtils";	
	
/**
 * Must be set through setContext before most getters are used; several dereference it without a
 * null check.
 */
private static Context gContext = null;

	/**
	 * Returns the Android ID of the device.
	 * @return Android ID of the device, or null if unavailable
	 */
	public static String getAndroidID() {
		String androidID = null;
		try {
			// The Android ID is only read above SDK 5; any exception, including a null context,
			// yields null.
			if(android.os.Build.VERSION.SDK_INT > 5) {
				if(Settings.Secure.ANDROID_ID != null && Settings.Secure.ANDROID_ID.length() > 0) {
					androidID = Settings.Secure.getString(gContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}	
		}
		catch (Exception ex) {
			
		}
		return androidID;
	}
	
	/**
	 * Returns the serial number of device.
	 * Available on OS 2.3 and above, returns null on older OS
	 * @return serial number of the device
	 */
	public static String getBuildSerial() {
		String buildSerial = null;
		try {
			// Build.SERIAL is only read above SDK 8; otherwise null is returned.
			if(android.os.Build.VERSION.SDK_INT > 8) {
				if(Build.SERIAL != null && Build.SERIAL.length() > 0) {
					buildSerial = Build.SERIAL;
				}
			}
		}
		catch(Exception e) {
			
		}
		return buildSerial;
	}
	
	/**
	 * Gets the assigned context object
	 * @return the context object
	 */
	public static Context getContext() {
		return gContext;
	}
	

	/**
	 * Get device DLC
	 * @return device DLC
	 */
	public static String getDeviceDlc() {
		return Build.DEVICE;
	}
    
    /**
     * Get device ID
     * @return device ID
     */
	public static String getDeviceID() {
		return Build.ID;
	}
	
    /**
     * Get device manufacturer
     * @return device manufacturer
     */
	public static String getDeviceManifacturer() {
		// Fixed string, not read from the device; getPlatformID returns the same value.
		return "Android Device Manifacturer";
	}
	
	/**
	 * Get device manufacturer DLC
	 * @return device manufacturer DLC
	 */
	public static String getDeviceManufacturerDlc() {
		return Build.MANUFACTURER;
	}
	
    /**
     * Get device model
     * @return device model
     */
	public static String getDeviceModel() {
		return "Android Device Model";
	}
	
	/**
	 * Get device model DLC
	 * @return device model DLC
	 */
	public static String getDeviceModelDlc() {
		return Build.MODEL;
	}
	
    /**
     * Get device HW revision
     * @return device HW revision
     */
	public static String getDeviceRevision() {
		return "1";
	}
	
    /**
     * Get path to DRM folder
     * @return full folder path
     */
	public static String getDrmPath() {
		// Creates the folder if it is missing, in private mode (0).
		return gContext.getDir("DxDrm", 0).getPath();
	}
	
    /**
     * Get available memory on device
     * @return available memory in KB
     */
	public static long getFreeSpaceInKB() {
		long freeBlocks = 0;
        long blockSize = 0;
        long freeSpaceInBytes = 0;

        File gpsDir = null;

        final String externalMemoryPath = Environment
            .getExternalStorageDirectory().getPath();

        gpsDir = new File(externalMemoryPath);

            if (!gpsDir.isDirectory()) { return 0; }

            StatFs fs = new StatFs(gpsDir.getPath());
            // Four blocks are held back as a margin, as in DxFileNameUtils; the result can be
            // negative when fewer than four are free.
            freeBlocks = fs.getAvailableBlocks() - 4;
            blockSize = fs.getBlockSize();
            freeSpaceInBytes = freeBlocks * blockSize;
  
       // Integer division rounds down, so 1500 bytes gives 1 KB.
       return freeSpaceInBytes / 1024;
		}
        
	
    /**
     * Returns the international mobile equipment identity
     * @return the international mobile equipment identity
     * @throws DrmGeneralFailureException
     */
	public static String getIMEI() throws DrmGeneralFailureException  {
		
		if(gContext == null) {
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
		}
		TelephonyManager telephonyManager = (TelephonyManager) gContext.getSystemService(Context.TELEPHONY_SERVICE);
    	if(telephonyManager == null) {
    		throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
    	}
    	return telephonyManager.getDeviceId();
    }
		
	/**
     * Returns the international mobile subscriber identity
     * @return the international mobile subscriber identity
     * @throws DrmGeneralFailureException
     */
	public static String getIMSI() throws DrmGeneralFailureException  {
		
		if(gContext == null) {
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
		}
    	TelephonyManager telephonyManager = (TelephonyManager) gContext.getSystemService(Context.TELEPHONY_SERVICE);
    	if(telephonyManager == null) {
    		throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
    	}
    	return telephonyManager.getSubscriberId();
    }
	
	
	public static String getPlatformID() {
		return "Android Device Manifacturer";
	}
	
	
	 /**
     * Get device system version
     * @return system version
     */
	public static String getSystemVersion() {
		// Throws NullPointerException when no context is set; only the version lookup itself is
		// guarded.
		TelephonyManager tm = (TelephonyManager) gContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;

	    try {
	    	deviceId = tm.getDeviceSoftwareVersion(); 
	    }
	    catch (Exception e) {
	    	
	    }
	    // A fixed placeholder is returned when no software version is available.
	    return deviceId == null ? "12345" : deviceId;
	}
	
    /**
     * Get device wifiMAC 
     * @return wifi Mac
     */
	public static String getWifiMAC() {
		 WifiManager wifiManager = null;
		 WifiInfo wifiInfo = null;
		 String macAddress = null;
		 
		 try {
			 // Any failure, including a null context or missing Wi-Fi service, returns null.
			 wifiManager = (WifiManager) gContext.getSystemService(Context.WIFI_SERVICE);
			 wifiInfo = wifiManager.getConnectionInfo();
			 macAddress = wifiInfo.getMacAddress();
		 }
		 catch (Exception e) {
			 
		 }
		 return macAddress;
	}
	
	
	
    /**
     * Check if content type is present on the device
     * @param mimeType Content mime type
     * @return true if mime type is present on the device, otherwise false
     */
	public static boolean isContentMimeTypeSupported(String mimeType) {
		if(gContext == null) {
			return false;
		}
		
		 final Intent intent = new Intent(Intent.ACTION_VIEW);
	      // An empty file URI is enough; matching is done on the MIME type alone.
	      Uri uri = Uri.fromParts("file", "", null);
	      intent.setDataAndType(uri, mimeType);
	      PackageManager packageManager = gContext.getPackageManager();
	      if(packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
	    	  return true;
	      }
	      return false;
	}
	
	
	/**
	 * Network roaming detection is not supported.
	 * @return always false
	 * @throws DrmGeneralFailureException
	 */
	public static boolean isNetworkRoaming() throws DrmGeneralFailureException {
		return false;
	}
	

	
	/**
	 * Sets the context object
	 * @param context 
	 */
	public static void setContext(Context context) {
		gContext = context;
	}

	public static EDxDrmStatus setIMSI(String data) {
		EDxDrmStatus res = EDxDrmStatus.DX_DRM_SUCCESS;

		// The IMSI goes in the first slot; the other device details are passed as null.
		res = DxDrmCore.DxDrmCoreClient_SetDeviceDetails(
				data, null, null, null);
		
		return res;
		
	}
}
