/*
 * Keeps the A2DP proxy that the Bluetooth service hands over, setting it on connect and clearing
 * it on disconnect, and ignores every other profile.
 */
package com.brivolor.drmdlc.api;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.Iterator;

/**
 *
 *  Keeps the A2DP profile proxy to tell whether audio is streamed over Bluetooth.<br>
 */

public class DxBluetoothListener implements BluetoothProfile.ServiceListener{

    private BluetoothA2dp m_BTA2dp=null;

    public BluetoothA2dp getBluetoothA2dp()
    {
        return m_BTA2dp;
    }

    /**
     * Returns false while no proxy is held; otherwise returns true as soon as one connected device
     * reports A2DP playback.
     */
    public boolean isBluetoothStreaming(){
        if (m_BTA2dp!=null){
            Iterator it = m_BTA2dp.getConnectedDevices().iterator();
            while (it.hasNext()){
                if (m_BTA2dp.isA2dpPlaying((BluetoothDevice)it.next())) return true;
            }
        }
        return false;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
         if (profile == BluetoothProfile.A2DP) {
             m_BTA2dp=(BluetoothA2dp) proxy;
         }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.A2DP) {
            m_BTA2dp=null;
        }
    }


}
