/*
 * A bound service that keeps the reply Messengers of registered clients and echoes MSG_SET_VALUE
 * back to them. If it is destroyed before any client has sent an unregister message, it dumps
 * logcat to a file through the shared NexLogRecorder.
 */
package com.pelvelia.nexlogger;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class NexLogService extends Service { 
   
    private final String LOG_TAG = NexLogService.class.getSimpleName();
    private NotificationManager mNM;
    
    
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;
    
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    private int mValue = 0;
    /**
     * Starts at 1 and drops to 0 on the first unregister, never returning to 1; onDestroy writes a
     * log only while it is 1.
     */
    private int mHasProblem=1;
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    class IncomingHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case MSG_REGISTER_CLIENT:
    			mClients.add(msg.replyTo);
    			break;
    		case MSG_UNREGISTER_CLIENT:
    			mClients.remove(msg.replyTo);
    			mHasProblem=0;
    			break;
    		case MSG_SET_VALUE:
    			mValue=msg.arg1;
    			// Iterates backwards so removing a dead client at index i does not shift clients
    			// not yet visited.
    			for(int i = mClients.size()-1;i>=0;i--){
    				try{
    					mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
    				}catch(RemoteException e){
    					mClients.remove(i);
    				}
    			}
    			break;
    		default:
    			super.handleMessage(msg);	
    		}
    	}
    }

    @Override
    public void onCreate() {
    	Log.d(LOG_TAG, "onCreate() is called");
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
    	Log.d(LOG_TAG, new String().concat(NexLogService.class.getSimpleName() +" is destroyed"));
    	BufferedWriter bfWriter = null;
    	String logPath;
		
		// A normal stopLogging has already cleared the flag, so a file is written only when the
		// binding ended without one.
		if(mHasProblem==1){
    	try {
    		logPath = NexLogRecorder.getInstance().getLogPath();
			File dir = new File(logPath);
		    dir.mkdirs();
			bfWriter = new BufferedWriter(new FileWriter(NexLogRecorder.getInstance().getLogPath()+NexLogRecorder.getInstance().getLogFileName()),NexLogRecorder.getInstance().BUFFER_SIZE);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		
		// Same dump-and-exit sequence as the crash handler, reusing the recorder's shared reader
		// and buffer.
		NexLogRecorder.getInstance().startLogRecorder("-d");
		NexLogRecorder.getInstance().recordWholeLog();
		// If the file failed to open, bfWriter is null and this returns false without writing.
		NexLogRecorder.getInstance().writeRecordedLogToStream(NexLogRecorder.getInstance().getLog(), bfWriter);
		
		
		
		android.widget.Toast.makeText(
				this,
				"Because of sudden crash, NexPlayerEngine has recorded logs for debugging...",
				Toast.LENGTH_LONG).show();
    }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only by sending Messages through this binder.
        return mMessenger.getBinder();
    }

  
}
