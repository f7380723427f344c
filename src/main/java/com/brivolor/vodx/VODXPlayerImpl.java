/*
 * Wraps the common player with DRM setup and teardown. Init loads a native library, then a DRM
 * library; open registers the player with the broadcast receiver; stop, close and destroy undo
 * this. The player takes its own base events and forwards each one to the listeners added through
 * setOnEventListener. OPL events start a shutdown on a separate thread, then report a DRM failure
 * to those listeners.
 */
package com.brivolor.vodx;

import android.os.Build;

import com.brivolor.drmdlc.api.DxBroadcastReceiver;
import com.brivolor.drmdlc.api.IDxOplEventListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Implementation of the interface {@link VODXPlayer}.</p>
 * 
 *
 */
public class VODXPlayerImpl extends VOCommonPlayerImpl implements VODXPlayer, VOCommonPlayerListener, IDxOplEventListener{
	
	public static final int Build_VERSION_CODES_ICE_CREAM_SANDWICH = 14;
	/** Native initialization with the given library path; returns 0 on success. */
	private static native int init(String path);
	private static native void onPlaybackStop();
	/**
	 * Keyed by insertion count, so the first listener gets key 0 and the second key 1.
	 */
	private Hashtable<Integer, Object> mOnEventListenerHash = null;
	
	public VODXPlayerImpl() {
		super();
		mOnEventListenerHash = new Hashtable<Integer, Object>(10);
		// Calls the base setter, so base events reach this object's onVOEvent and skip the
		// listener table.
		super.setOnEventListener(this);
	}
        @Override
	public void OPLEevntReceived(int oplAction, int oplEventCode){
                        
		// The shutdown runs off the caller's thread; the caller then sleeps one second before
		// firing the DRM-fail event to the listeners.
		OPLEventDispatcherThread thread = new OPLEventDispatcherThread(this, oplAction, oplEventCode );
		Thread t = new Thread(thread);
		t.start();
        
        try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

 		onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, 0, 0, null);
                 
	}
        
	public void OPLEevntReceivedImpl(int oplAction, int oplEventCode){
    
		// Actions 1 and 2 shut the player down
		switch(oplAction) {
			case 1:
			case 2:
				// Order matters: stop and close do nothing once destroy has cleared mIsPlaying, so
				// destroy must come last. Other action values are ignored.
				this.stop();
				this.close();
				this.destroy();
				break;			
		}
	}
	
	private class OPLEventDispatcherThread implements Runnable {
		private VODXPlayerImpl mPlayer = null;		
		private int mOplAction = -1;
		private int mOplEventCode = -1;
		public OPLEventDispatcherThread(VODXPlayerImpl player, int oplAction, int oplEventCode) {
			mPlayer = player;
			mOplAction = oplAction;
			mOplEventCode = oplEventCode;
		}
		@Override
		public void run() {
			mPlayer.OPLEevntReceivedImpl(mOplAction, mOplEventCode);
		}
	}
	
	/**
	 * Set by open and cleared only by destroy; while it is false, stop, close and destroy return
	 * success without doing anything.
	 */
	boolean mIsPlaying = false;
	
	@Override
	public VO_OSMP_RETURN_CODE close() {
		if (!mIsPlaying)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		DxBroadcastReceiver.getDxBroadcastReceiver().UnRegisterPlayer(this);
		DxBroadcastReceiver.getDxBroadcastReceiver().shutDownReceiver();	
		return super.close();
	}
	
	@Override
	public VO_OSMP_RETURN_CODE destroy() {
		if (!mIsPlaying)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

		mIsPlaying = false;
		
		return super.destroy();
	}

	@Override
	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE playEngine,
			VOOSMPInitParam initParam) {
		if (initParam != null) {
			// A nonzero result from the native init is reported as a JNI error, and the base
			// player is not initialized.
			if (VODXPlayerImpl.init(initParam.getLibraryPath()) != 0)
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
			else {				
				// On SDK levels below 14 the engine is forced to VOME2, whatever was requested.
				VO_OSMP_PLAYER_ENGINE niceEngine = (Build.VERSION.SDK_INT < Build_VERSION_CODES_ICE_CREAM_SANDWICH) ? VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER
                    			: playEngine;
				VO_OSMP_RETURN_CODE int_ret = super.init(niceEngine, initParam); 
				if (int_ret == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
					// The DRM library is attached only when the base init succeeded.
					int_ret = setDRMLibrary("voDRM_Brivolor_PlayReady", "voGetDXDRMAPI");
				}
				return int_ret;
			}
		}
		
		// A null initParam yields an unknown error.
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
	}

	@Override
	public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1,
			int nParam2, Object obj) {
		if(mOnEventListenerHash.isEmpty() == false)
		{
			for (Enumeration<Integer> e = mOnEventListenerHash.keys(); e.hasMoreElements();) {
				Integer i =  e.nextElement();
				if(mOnEventListenerHash.get(i) != null)
				    ((VOCommonPlayerListener) mOnEventListenerHash.get(i)).onVOEvent(nID, nParam1, nParam2, obj);
			}
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID,
			int nParam1, int nParam2, Object obj) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG nFlag,
			VO_OSMP_SRC_FORMAT nFormat, VOOSMPOpenParam openParam) {
		VO_OSMP_RETURN_CODE ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
				
		// The receiver is reset before the player registers, so the player is registered before
		// the base open runs.
		DxBroadcastReceiver.reset();
		DxBroadcastReceiver.getDxBroadcastReceiver().RegisterPlayer(this);
		
		ret = super.open(url, nFlag, nFormat, openParam);
		
		if (ret != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {			
			DxBroadcastReceiver.getDxBroadcastReceiver().UnRegisterPlayer(this);			
		}
		
		mIsPlaying = true;
		
		return ret;
	}
	
	@Override
	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
		// A listener that is already present is not added again.
		if( ! mOnEventListenerHash.containsValue(listener))
		{
			mOnEventListenerHash.put(mOnEventListenerHash.size(), listener);
		}
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/* (non-Javadoc)
	 * @see com.visualon.OSMPPlayer.VOCommonPlayer#stop()
	 */
	@Override
	public VO_OSMP_RETURN_CODE stop() {
		if (!mIsPlaying)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		
		// The native side is told of the stop before the base player stops.
		VODXPlayerImpl.onPlaybackStop();
		
		return super.stop();
	}
}
