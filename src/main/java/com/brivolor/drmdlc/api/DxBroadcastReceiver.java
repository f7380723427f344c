/*
 * Keeps one process-wide BroadcastReceiver that listens for cable, headset, HDMI, USB, TV-out and
 * power intents. It forwards each action, with the intent's extras flattened into a string, to the
 * native OPL controller. The same singleton holds the table of registered players that OPL events
 * fan out to. It also holds lazily created Bluetooth A2DP state for the static Bluetooth helpers.
 * Callers set a context with setContext and then call reRegister to attach the filters;
 * shutDownReceiver detaches them, and reset builds a fresh instance and attaches it again.
 */
package com.brivolor.drmdlc.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

@SuppressLint("NewApi")
public class DxBroadcastReceiver extends BroadcastReceiver
{
	private  static final String DX_ACTION_POWER_CHANGE="dx.action.POWER_CHANGE";
	private static final String TAG = "BroadcastReceiver";
	/**
	 * Context used for settings, test broadcasts and registration; it is set by setContext and is
	 * null until then.
	 */
	private static Context m_Context = null;
	/**
	 * Context the receiver was last registered on, set by reRegister and cleared by
	 * shutDownReceiver; non-null means the filters are attached.
	 */
	private static Context m_Registered_Context = null;
	/**
	 * Players keyed by their toString value, so two listeners with the same string count as one.
	 */
	private static Hashtable <String,IDxOplEventListener> sPlayerHash = null;
	private static DxBroadcastReceiver s_DxBroadcastReceiver = null;
	
	public static final  int DX_OPL_ALLOWED = 		0;
	public static final  int DX_OPL_STOP_PLAY = 	1;
	public static final  int DX_OPL_SCALE_DOWN = 	2;
	public static final  int DX_OPL_SCALE_UP = 		3;
	public static final  int DX_OPL_MOTOROLA_HDMI = 4;
	public static final  int DX_OPL_USB_SYS =		5;
	public static final  int DX_OPL_NA =			6;
	public static final  int DX_OPL_HDMI_AUDIO =	7;
	/**
	 * These aliases reuse the codes above, so USB_CABLE and SCALE_DOWN both equal 2 and cannot be
	 * told apart by value.
	 */
	public static final  int DX_OPL_USB_CABLE =		DX_OPL_SCALE_DOWN;
	public static final  int DX_OPL_UMS_CABLE =		DX_OPL_SCALE_UP;
	public static final  int DX_OPL_UNKNOWN =		DX_OPL_MOTOROLA_HDMI;
	public static final  int DX_OPL_HDMI =			DX_OPL_ALLOWED;
	public static final  int DX_OPL_TV_OUT =		DX_OPL_STOP_PLAY;

	/**
	 * Counter for filter keys; pre-increment in the constructor stores its single filter under key
	 * 1.
	 */
	private int m_NumberOfFilters = 0;
	
	private DxBluetoothListener m_BTListener = null;
	private BluetoothAdapter m_BTAdapter = null;
	
	/**
	 * Set once bluetoothRegister succeeds; while it is false, every Bluetooth helper retries
	 * registration.
	 */
	private boolean m_isBTRegistered =false;
	/**
	 * getProfileProxy and the A2DP profile exist only from API level 11; older devices fall back
	 * to the adapter's enabled state.
	 */
	private static final boolean SUPPORT_BT_A2DP = Build.VERSION.SDK_INT >= 11;
	
	private Hashtable <Integer,IntentFilter> m_FilterHash = new Hashtable <Integer,IntentFilter> ();
	
	/**
	 * Builds the singleton and the player table when the class loads; reset later replaces the
	 * receiver but keeps this table.
	 */
	static 
	{
		if (s_DxBroadcastReceiver == null)
		{
			s_DxBroadcastReceiver = new DxBroadcastReceiver();
			sPlayerHash = new Hashtable<String,IDxOplEventListener>(20);
		}
	}
	
	private DxBroadcastReceiver()
	{
		 IntentFilter  imtentFilter  = new IntentFilter();
		 imtentFilter.addAction("android.intent.action.UMS_CONNECTED");
		 imtentFilter.addAction("android.intent.action.UMS_DISCONNECTED");
		 imtentFilter.addAction("android.intent.action.HEADSET_PLUG");
		 imtentFilter.addAction("android.intent.action.HDMI_AUDIO_PLUG");
		 imtentFilter.addAction("android.intent.action.HDMI_PLUGGED");
		 imtentFilter.addAction("android.intent.action.ACTION_UMS_CONNECTED");
		 imtentFilter.addAction("android.intent.action.ACTION_HEADSET_PLUG");
		 imtentFilter.addAction("andorid.intent.action.BATTERY_LOW");
		 imtentFilter.addAction("android.intent.action.TVOUT_PLUG");
		 imtentFilter.addAction("android.intent.action.ACTION_USB_DEVICE_DETACHED");
		 imtentFilter.addAction("android.intent.action.ACTION_USB_ACCESSORY_ATTACHED");
		 imtentFilter.addAction("com.motorola.intent.action.externaldisplaystate");
		 imtentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
		 imtentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
		 m_FilterHash.put(++m_NumberOfFilters, imtentFilter );
	}
	
	static void OPLEventReceived(int _drm_connection,int _audio_connection ,int _video_connection)
	{
		// Forwards the DRM and audio connection values to every registered player. The lookup can
		// return null if an entry is removed after the key enumeration starts.
		if (sPlayerHash.isEmpty() == false)
		{
			Enumeration<String> _players = sPlayerHash.keys();
			while (_players.hasMoreElements())
			{
				String _player = _players.nextElement();
				if (sPlayerHash.get(_player) != null)
					sPlayerHash.get(_player).OPLEevntReceived(_drm_connection, _audio_connection);
			}
		}
	}
	
	static void SendTestEvent(int _Event_num) 
	{
		if (m_Context != null)
		{
			 // Uses the same action string that the constructor's filter listens for, so the
			 // broadcast comes back through onReceive and reaches the native controller with DxNum
			 // in its extras.
			 Intent intent = new Intent("andorid.intent.action.BATTERY_LOW");
			 intent.putExtra("DxNum", _Event_num);
			 m_Context.sendBroadcast(intent);
		}
	}
	
	public void RegisterPlayer(IDxOplEventListener _Player)
	{
		// Duplicates by toString are ignored. Only the first player added to an empty table
		// triggers native registration, under that player's name.
		if (!sPlayerHash.containsKey(_Player.toString()))
		{
			sPlayerHash.put(_Player.toString(), _Player);
			if (sPlayerHash.size()== 1)
			{
				DxDrmCoreJNI.DxOplController_RegisterPlayer(_Player.toString());
			}
		}		
	}
	
   public void UnRegisterPlayer(IDxOplEventListener _Player)
	{
		// Native unregistration happens once the table becomes empty, passing the name of the
		// player just removed.
		sPlayerHash.remove(_Player.toString());
		if ( sPlayerHash.isEmpty() )
		{
			DxDrmCoreJNI.DxOplController_UnregisterPlayer(_Player.toString());
		}
	}

	@SuppressWarnings("deprecation")
	private boolean bluetoothRegister()
	{
		boolean result = false;
		// Registration is tried only on a thread with a Looper. Otherwise false leaves
		// m_isBTRegistered unset, so a later call tries again.
		if (Looper.myLooper() != null)
		{
			m_BTAdapter =  BluetoothAdapter.getDefaultAdapter();
			if (m_BTAdapter != null)
			{
				if (SUPPORT_BT_A2DP)
				{
					m_BTListener = new DxBluetoothListener();
					// Uses the context recorded by reRegister; the A2DP proxy arrives later
					// through the listener's service callback.
					if(!m_BTAdapter.getProfileProxy(m_Registered_Context, m_BTListener, BluetoothProfile.A2DP))  
					{                  
						Log.e(TAG, "can't get Bluetooth profile"); 
					}
					
				}
				// Succeeds whenever an adapter exists, even if getProfileProxy returned false.
				result = true;
			}
		}
		return result;
	}
	
	public static DxBroadcastReceiver getDxBroadcastReceiver()
	{
		if (s_DxBroadcastReceiver == null)
		{
			s_DxBroadcastReceiver = new DxBroadcastReceiver();
		}	
		return s_DxBroadcastReceiver;
	}

    public static String getSettingString(String key)
    {
        String res = null;
        try
        {
            // A null m_Context throws here and is caught, so null is returned both in that case
            // and for a missing key.
            res = android.provider.Settings.System.getString(m_Context.getContentResolver(), key);
        }
        catch (Exception e)
        {
            
        }
        return res;
    }
    
    public static boolean isBluetoothStreaming()
    {
        boolean result = false;
        // Registers Bluetooth lazily; if registration fails, the answer is false.
        if (s_DxBroadcastReceiver.m_isBTRegistered == false)
        {
            s_DxBroadcastReceiver.m_isBTRegistered = s_DxBroadcastReceiver.bluetoothRegister();
            if (s_DxBroadcastReceiver.m_isBTRegistered == false)
            {
                return result;    
            }
        }
        
        try
        {
            if (SUPPORT_BT_A2DP)
            {
            	if (s_DxBroadcastReceiver.m_BTListener != null)
            		result = s_DxBroadcastReceiver.m_BTListener.isBluetoothStreaming();
            }
            else
            {
                if  (s_DxBroadcastReceiver.m_BTAdapter != null)
                {
                    // Before API 11 there is no A2DP proxy, so an enabled adapter counts as
                    // streaming.
                    result = s_DxBroadcastReceiver.m_BTAdapter.isEnabled() ;
                }
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException is reported as streaming rather than as not streaming.
            result = true;
        }
        return result;
    }

	public void onReceive(Context arg0, Intent arg1) 
	{
		
		if (arg1 != null)
		{
			Bundle b = arg1.getExtras(); 
			String sExtras = "";
			if (b != null) 
			{
				Iterator<String> iter = b.keySet().iterator(); 
				String k = null; 
				if (iter.hasNext()) k = iter.next();
				while (k != null) 
				{ 
					// Extras are flattened as ;key=value pairs in key-set order, e.g. state=1 and
					// name=h give ";state=1;name=h"; with no extras the string stays empty.
					sExtras +=";" + k + "=" + b.get(k); 
					k = null;
					if (iter.hasNext()) k = iter.next(); 
				}
			}
			if (arg1.getAction().equals(Intent.ACTION_POWER_CONNECTED)
					|| arg1.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
			{
				// Report the power change to the native controller after a short delay
				new Thread(new Runnable()
				{
					public void run()
					{
						// The wait runs on a separate thread, so onReceive returns at once. The
						// power key is sent with empty extras, so the intent's own extras are
						// dropped.
						try{Thread.sleep(1*1000);}catch (InterruptedException e){}
						DxDrmCoreJNI.DxOplController_SetEventKey(DX_ACTION_POWER_CHANGE, "");
					}
				}).start();
			}
			else
			{
				// All other actions go to the native controller synchronously, with the raw action
				// name and the flattened extras.
				DxDrmCoreJNI.DxOplController_SetEventKey(arg1.getAction(), sExtras);
			}
		}
	}
	
	public static String setSettingString(String key, String value)
	{
	    // Returns the string "success" or "fail" rather than a boolean. A null m_Context or a
	    // rejected write gives "fail".
	    String result = "fail";
	    try
	    {
	        android.provider.Settings.System.putString(m_Context.getContentResolver() , key, value);
	        result = "success" ;
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	}
	
	public static boolean startBluetooth()
	{
	    boolean result = false;
        if (s_DxBroadcastReceiver.m_isBTRegistered == false)
        {
            s_DxBroadcastReceiver.m_isBTRegistered = s_DxBroadcastReceiver.bluetoothRegister();
            if (s_DxBroadcastReceiver.m_isBTRegistered == false)
            {
                return result;    
            }
        }

	    if (s_DxBroadcastReceiver.m_BTAdapter != null)
        {
	        try
	        {
	            // Gives false on SecurityException or when there is no adapter; a failed
	            // registration has already returned false above.
	            result = s_DxBroadcastReceiver.m_BTAdapter.enable();
	        }
	        catch (SecurityException e)
	        {}
        }
	    return result;
	}
	
	
	
    public static boolean stopBluetooth()
    {
        boolean result = false;
        if (s_DxBroadcastReceiver.m_isBTRegistered == false)
        {
            s_DxBroadcastReceiver.m_isBTRegistered = s_DxBroadcastReceiver.bluetoothRegister();
            if (s_DxBroadcastReceiver.m_isBTRegistered == false)
            {
                return result;    
            }
        }
     
        if (s_DxBroadcastReceiver.m_BTAdapter != null)
        {
            try
            {
                // Same flow as startBluetooth, but it turns the adapter off.
                result = s_DxBroadcastReceiver.m_BTAdapter.disable();
            }
            catch (SecurityException e)
            {}
        }
       
        return result;        
    }

    public void reRegister()
	{
		if (m_Context != null)
		{
            try
            {
                // Unregistering first keeps the receiver from being attached twice; the exception
                // only means it was not attached.
                m_Context.unregisterReceiver(this);
            }
            catch (java.lang.IllegalArgumentException e)
            {
                Log.w(TAG, "unregisterReceiver was not needed"); 
            }		    
		            
			Enumeration<Integer> _filters = m_FilterHash.keys();
			while (_filters.hasMoreElements())
			{
				Integer _filter = _filters.nextElement();
				// Each filter is registered on the current context, which is then recorded for
				// shutDownReceiver and for Bluetooth proxy setup.
				m_Context.registerReceiver(this, m_FilterHash.get(_filter));
				m_Registered_Context = m_Context;
			}
		}
        
        // Runs even when m_Context is null; it is skipped once registration has succeeded.
        if (m_isBTRegistered == false)
        {
            m_isBTRegistered = bluetoothRegister();
        }
	}	
	
	public void setContext(Context ctx)
	{
		m_Context = ctx;
	}

    public static void reset()
    {
        // Detaches the old instance before dropping it; the new instance then registers on the
        // same static m_Context.
        if (s_DxBroadcastReceiver != null)
            s_DxBroadcastReceiver.shutDownReceiver();
        s_DxBroadcastReceiver = null;

        getDxBroadcastReceiver().reRegister();
    }
	
	public void shutDownReceiver()
	{
		if (m_Registered_Context != null)
		{
            // Closes the A2DP proxy only if the listener has received one.
            if (SUPPORT_BT_A2DP && m_BTListener != null)
            {
               BluetoothA2dp proxy = m_BTListener.getBluetoothA2dp();
                if(proxy!=null)
                {   
                    m_BTAdapter.closeProfileProxy(BluetoothProfile.A2DP,proxy);  
                }  
            }	        
            
		    try
		    {
		        m_Registered_Context.unregisterReceiver(this);
		    }
	        catch (java.lang.IllegalArgumentException e)
	        {
	            Log.w(TAG, "unregisterReceiver was not needed 2"); 
	        }
			// Clearing the context marks the receiver as detached, so a second call does nothing.
			m_Registered_Context = null;			
		}
	}	
}
