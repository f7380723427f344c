package com.brivolor.drmdlc.api;

/**
 * Entry point for a native method; the backing library must be loaded before GetDeviceUniqueID is
 * called.
 */
public class DxNativeSpUtils {

    /** GetDeviceUniqueID
     * Function to get HW device unique id.
     *
     * @return  string with HW dependent data or null if no HW dependent data is available.
     */
    public static native String GetDeviceUniqueID();

}
