/*
 * Captures logcat output from a spawned "logcat" process and, when a thread dies from an uncaught
 * exception, writes that output plus the stack trace to a timestamped text file under external
 * storage. One lazily created instance is shared with NexLogService. startLogging installs it as
 * the default uncaught-exception handler and binds to the service, registering a Messenger so the
 * service sees a live client; stopLogging unregisters and unbinds. startLogRecorder must run
 * before any read method, because they all read from the reader it creates. recordWholeLog and
 * recordWholeLogFilteredBy drain that reader into the shared mLog buffer.
 */
package com.pelvelia.nexlogger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides an utility to record log messages of given application.
 */
public class NexLogRecorder implements Thread.UncaughtExceptionHandler {
	private final String LOG_TAG = NexLogRecorder.class.getSimpleName();
	private final String LOG_PATH = Environment.getExternalStorageDirectory() + "/Android/data/NexPlayer/";
	private final String LOGCAT_CMD = "logcat";
	private final String SPACE = " ";
	private final String NEW_LINE = "\n";
	/**
	 * Size in characters of the logcat reader's buffer; NexLogService also passes it to its file
	 * writer.
	 */
	public final int BUFFER_SIZE = 80000;
	private static NexLogRecorder obj = null;
	private BufferedReader mBufferedReader;
	/**
	 * Shared buffer that the record methods and uncaughtException clear and refill; getLog hands
	 * out this same object.
	 */
	private StringBuilder mLog;
	/**
	 * Handler that was the default before startLogging; uncaughtException forwards to it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultUEH;
	private Context mContext;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected.
	 */
	private Messenger mService=null;
	/**
	 * Set by doBindService and cleared by stopLogging, so unbinding happens at most once per
	 * binding.
	 */
	private boolean mIsBound;
	private final int DUMMY_VALUE=1;
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	/**
	 * Enum class that defines log level.
	 */
	public static enum LOG_LEVEL {
		V,//Verbose
		D,//Debug
		I,//Info
		W,//Warning
		E//Error
	}
	
	
	
	/**
	 * The public constructor makes a container holding a list of entries, while the private one
	 * makes a single level/tag entry with no list. A log line matches an entry when it contains
	 * "LEVEL/TAG", so registerFilter(E, "Player") matches lines containing "E/Player".
	 */
	public static class LogFilter{
		private Vector<LogFilter> mFilterVector;
		private LOG_LEVEL mLogLevel;
		private String mLogTag;
		
		public LogFilter(){
			mFilterVector = new Vector<LogFilter>();
		}
		
		private LogFilter(LOG_LEVEL l, String t){
			mLogLevel = l;
			mLogTag = t;
		}
		
		public void registerFilter(LOG_LEVEL l, String t){
			mFilterVector.add(new LogFilter(l,t));
		}
		
		private Vector<LogFilter> getRegisteredFilter(){
			return mFilterVector;
		}
		
		private LOG_LEVEL getLogLevel(){
			return mLogLevel;
		}
		
		private String getLogTag(){
			return mLogTag;
		}
	}
	/**
	 * Handles replies from NexLogService: MSG_SET_VALUE is accepted and ignored, and any other
	 * code goes to Handler.
	 */
	class IncomingHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case NexLogService.MSG_SET_VALUE:
			
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private NexLogRecorder() {

		mService=null;

		// On connect, wraps the binder and registers mMessenger as the reply target, then sends
		// DUMMY_VALUE, which the service echoes back to every registered client.
		mConnection = new ServiceConnection() {		
			@Override
			public void onServiceConnected(ComponentName arg0, IBinder service) {
				mService = new Messenger(service);
				
				try{
					Message msg = Message.obtain(null,NexLogService.MSG_REGISTER_CLIENT);
					msg.replyTo=mMessenger;
					mService.send(msg);
					msg = Message.obtain(null, NexLogService.MSG_SET_VALUE, DUMMY_VALUE,0);
					mService.send(msg);
				}catch(RemoteException e){
					Log.e(LOG_TAG, e.getMessage());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				mService=null;
				
			}
		};
		

		
		mLog = new StringBuilder();
	}
	
	public void setContext(Context con){
		mContext= con;
	}

	public static NexLogRecorder getInstance() {
		return (obj == null) ? (obj = new NexLogRecorder()) : obj;
	}

	/**
	 * Calendar months are zero-based, so 1 is added. No field is zero-padded, so minute 7 becomes
	 * "7m" and names from different times can differ in length.
	 */
	public String getLogFileName() {
		String logFileName;
		Calendar val = Calendar.getInstance();

		logFileName = new String().concat("NexLog_");

		logFileName = logFileName.concat(String.valueOf(val.get(Calendar.YEAR)))
				.concat("-");
		logFileName = logFileName.concat(
				String.valueOf(val.get(Calendar.MONTH) + 1)).concat("-");
		logFileName = logFileName.concat(
				String.valueOf(val.get(Calendar.DAY_OF_MONTH))).concat("-");
		logFileName = logFileName.concat(
				String.valueOf(val.get(Calendar.HOUR_OF_DAY))).concat("h");
		logFileName = logFileName
				.concat(String.valueOf(val.get(Calendar.MINUTE))).concat("m");

		logFileName = logFileName.concat(
				String.valueOf(val.get(Calendar.SECOND))).concat("s");

		logFileName = logFileName.concat(".txt");

		return logFileName;
	}

	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) {
		StringWriter writer;
		PrintWriter printWriter;
		BufferedWriter bfWriter = null;

		writer = new StringWriter();
		printWriter = new PrintWriter(writer);
		
		
		// Unregistering first makes the service clear its problem flag, so its onDestroy does not
		// write a second log file for the same crash.
		stopLogging();

	

		try {
			File dir = new File(LOG_PATH);
		    dir.mkdirs();
			// If opening fails, bfWriter stays null and writeRecordedLogToStream later catches the
			// resulting exception and returns false.
			bfWriter = new BufferedWriter(new FileWriter(LOG_PATH+getLogFileName()));
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());
		}

		
		// "-d" makes logcat dump the existing buffer and exit, so recordWholeLog reaches end of
		// stream instead of blocking.
		startLogRecorder("-d");
		recordWholeLog();
		mLog.append("**************************** Exception **************************\n");
		arg1.printStackTrace(printWriter);
		mLog.append(writer.toString());
		writeRecordedLogToStream(mLog, bfWriter);

		try {
			// Showing a toast from the crashing thread can throw; catching it lets the previous
			// handler below still run.
			Toast.makeText(
					mContext,
					"Because of sudden crash, NexPlayerEngine has recorded logs for debugging...",
					Toast.LENGTH_LONG).show();
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "Could not show crash notice", e);
		}
		if (mDefaultUEH != null)
			mDefaultUEH.uncaughtException(arg0, arg1);
		arg0.getThreadGroup().destroy();
	}

	/**
	 * Starts a new log recorder that will record logcat messages. It
	 * returns true when it success. Otherwise it returns false.
	 */
	public boolean startLogRecorder(String option) {
		boolean ret;
		Process process;

		// runLogcatCmd returns null on IOException; getInputStream then throws
		// NullPointerException, which is caught below and reported as false.
		process = runLogcatCmd(option);

		try {
			mBufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), BUFFER_SIZE);
		} catch (Exception e) {
			ret = false;
			Log.e(LOG_TAG, e.getMessage());
			return false;
		}

		ret = true;
		Log.e(LOG_TAG, "startLogRecorder() success!");
		return ret;
	}

	public String getLogPath() {
		return LOG_PATH;
	}

    public void startLogging(Context con){
    	// keep the previously installed handler so crashes are still passed on
    	Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    	// Not storing itself keeps a second startLogging call from making uncaughtException
    	// forward to itself endlessly.
    	if(previous != this) mDefaultUEH = previous;
    	Thread.setDefaultUncaughtExceptionHandler(this);
    	setContext(con);
    	// doBindService below marks this binding so stopLogging knows to unbind it later.
    	con.bindService(new Intent(con, NexLogService.class), getInstance().mConnection, Context.BIND_AUTO_CREATE);
		Log.d(LOG_TAG,
				"binding to NexLogService");
		doBindService();
    }
	
	/**
	 * Keeps reading until a line matches any registered entry and returns null at end of stream or
	 * on a read error. With no entries registered, it discards every line and returns null.
	 */
	public String getFilteredOneLineOfLog(LogFilter filter){
		while(true){
			String log = getOneLineOfLog();
			if(log == null)
				return null;
			
			Iterator<LogFilter> it = filter.getRegisteredFilter().iterator();
			while(it.hasNext()){
				LogFilter f = it.next();
				if(log.contains(String.valueOf(f.getLogLevel()) + "/" + f.getLogTag()))
					return log;
			}
		}
		
	}
	
	/**
	 * Stops early when the filtered stream ends, so the result can hold fewer than num lines; num
	 * of zero or less gives an empty vector.
	 */
	public Vector<String> getGivenNumberOfFilteredLogLine(LogFilter filter,int num){
		Vector<String>result = new<String> Vector();
		
		for(int i =0; i< num;i++){
			String temp = getFilteredOneLineOfLog(filter);
			
			if(temp == null) break;
			result.add(temp);
		}
		return result;
		
	}

	public String getOneLineOfLog() {
		String lineStr = null;

		try {
			// Any exception, including a null reader before startLogRecorder, is swallowed and
			// yields null, which callers treat as end of log.
			lineStr = mBufferedReader.readLine();
		} catch (Exception e) {

		}

		return lineStr;
	}

	public Vector<String> getGivenNumberOfLogLine(int num) {
		Vector<String> result = new Vector<String>();
		String temp;

		for (int i = 0; i < num; i++) {
			temp = getOneLineOfLog();
			if (temp == null)
				break;
			else
				result.add(temp);
		}

		return result;
	}

	/**
	 * @brief Writes recorded logs in a strBuilder to stream specified bWriter.
	 * @param strBuilder
	 *            A recorded logs that will be written in stream.
	 * @param bWriter
	 *            A stream that recorded logs will write in.
	 * @return true if succeeded, otherwise false returns
	 */
	public boolean writeRecordedLogToStream(StringBuilder strBuilder,
			BufferedWriter bWriter) {
		boolean ret = false;

		try {
			// A null bWriter throws here, the exception is caught, and the method returns false.
			bWriter.write(strBuilder.toString());
			bWriter.flush();
			ret = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}

		return ret;
	}

	public void recordWholeLog() {
		String strTemp;

		// Clearing first means mLog holds only this pass.
		if (mLog != null)
			mLog.delete(0, mLog.length());

		try {
			// Ends only when logcat closes its output; a recorder started without "-d" keeps
			// streaming and this loop blocks.
			while ((strTemp = mBufferedReader.readLine()) != null) {
				mLog.append(strTemp + NEW_LINE);
			}
			
			Log.d(LOG_TAG, "Logging whole logcat log finished");
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
public void recordWholeLogFilteredBy(LogFilter filter){
	String log;
		
		if(mLog!=null) mLog.delete(0, mLog.length());
		
		try{
			while((log = getFilteredOneLineOfLog(filter))!= null){
				// Lines are appended with no separator, unlike in recordWholeLog.
				mLog.append(log);
			}
		}catch(Exception e){
			Log.e(LOG_TAG, e.getMessage());
		}
	
	}

	
	public StringBuilder getLog(){
		return mLog;
	}

	public boolean cleanLog() {
		boolean ret;

		mLog.delete(0, mLog.length());
		// True means only that the clear process started; its exit status is not checked.
		ret = (runLogcatCmd("-c") != null) ? true : false;

		return ret;
	}

	private Process runLogcatCmd(String options) {
		Process process = null;

		try {

			// With null options, plain logcat runs and keeps streaming.
			if (options != null)
				process = Runtime.getRuntime().exec(
						LOGCAT_CMD + SPACE + options);
			else
				process = Runtime.getRuntime().exec(LOGCAT_CMD);

		} catch (IOException e) {
			process = null;
			Log.e(LOG_TAG, e.getMessage());
		}

		return process;
	}
	
	public ServiceConnection mConnection;
	
	public void doBindService(){
		mIsBound=true;
	}
	
	public void stopLogging(){
		// The unregister message is sent only while connected. unbindService uses mContext, so
		// setContext or startLogging must have run first.
		if(mIsBound){
			if(mService!=null){
				try{
					Message msg = Message.obtain(null, NexLogService.MSG_UNREGISTER_CLIENT);
					msg.replyTo=mMessenger;
					mService.send(msg);
				}catch(RemoteException e){
					Log.d(LOG_TAG, "Service has already been disconnected");
				}
			}

			mContext.unbindService(mConnection);
			mIsBound=false;
		}
	}
}
