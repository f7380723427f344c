package com.brivolor.drmdlc.api;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DxWebServerService extends Service{
	
	DxWebServer server;
	private boolean mRunning = false;
	private final IBinder mBinder = new LocalBinder();
	
    public DxWebServerService()
    {
    	server = null;
    }
    
    /**
     * Returned from onBind. Same-process clients cast to it to reach the service directly.
     */
    public class LocalBinder extends Binder {
    	DxWebServerService getService() {
            // Return this service instance so clients can call its methods
            return DxWebServerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
		
		// Only the first bind creates and starts a server; later binds reuse it.
		if (!mRunning){
			//Construct server on first bind
			server = new DxWebServer();
			
			// Start server
			server.startServer();
			mRunning = true;
		}
        return mBinder;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       
        // Asks the system to recreate the service after it is killed. The server still starts only
        // on bind.
        return START_STICKY;
    }
    
    @Override
    public void onCreate()
    {
    	super.onCreate();
    }

    @Override
    public void onDestroy() 
    {
		// The server started on the first bind is stopped with the service.
		if (server != null)
			server.stopServer();
		super.onDestroy();
  }
}
