/*
 * Receives Google Cloud Messaging callbacks and acts on them. Registration and unregistration ids
 * go to CommUtils. Incoming messages, and the count of messages the server dropped, become a
 * system notification that opens Claimer. Errors are only logged, and for recoverable errors the
 * base class decides whether to retry.
 */
package com.talriza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.talriza.util.CommUtils;

public class GCMIntentService extends GCMBaseIntentService {
  
	private final String TAG = GCMIntentService.class.getSimpleName();
  /**
   * The base service receives the sender id it registers against.
   */
  public GCMIntentService(){
      super("YOUR_GCM_SENDER_ID");
  }
   
  @Override
  protected void onRegistered(Context context, String registrationId) {
    Log.d(TAG, "GCM onRegistered(): " + registrationId);
    
    // CommUtils receives the new registration id along with the context.
    CommUtils.register(context, registrationId);
  }
   
  @Override
  protected void onUnregistered(Context context, String registrationId) {
    Log.d(TAG, "GCM onUnregistered()");
    
    // CommUtils.unregister runs only when GCMRegistrar records that this device is registered on
    // the server; otherwise the callback just logs that it is ignored.
    if (GCMRegistrar.isRegisteredOnServer(context)) {
      CommUtils.unregister(context, registrationId);
    } else {
      Log.d(TAG, "GCM Ignoring unregister callback");
    }
  }
 
  /**
   * Method called on receiving a new message
   * */
  @Override
  protected void onMessage(Context context, Intent intent) {
    Log.d(TAG, "GCM onMessage() - " + context.getClass().getSimpleName());

    // The notification body is the "message" extra; when that extra is absent, getStringExtra
    // returns null and null goes on as the text.
    final String msg = intent.getStringExtra("message");
    generateNotification(context, msg);
  }
 
  @Override
  protected void onDeletedMessages(Context context, int total) {
    Log.d(TAG, "GCM onDeletedMessages()");
    
    // The resource string is formatted with the number of dropped messages, so a total of 5 is
    // placed into msg_gcm_00.
    final String msg = getString(R.string.msg_gcm_00, total);
    generateNotification(context, msg);
  }
 
  @Override
  public void onError(Context context, String errorId) {
    Log.d(TAG, "GCM onError(): " + errorId);
  }
 
  @Override
  protected boolean onRecoverableError(Context context, String errorId) {
    Log.d(TAG, "GCM onRecoverable(): " + errorId);
    
    // The return value is the base class's answer on whether the error is retried.
    return super.onRecoverableError(context, errorId);
  }
 
  /**
   * Create a notification to inform the user that server has sent a message.
   */
  private void generateNotification(Context context, String message) {
    Intent notificationIntent = new Intent(context, Claimer.class);
    notificationIntent.putExtra("notification_msg", message);
    
    // Math.random() lies in [0, 1), so this gives 0 to 999999. The same value is used as the
    // PendingIntent request code and the notification id, so each message normally gets its own
    // notification and its own intent extra instead of replacing the last one.
    int requestID = (int) (Math.random() * 1000000);
    PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, notificationIntent, 0);

    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(message)
        .setSmallIcon(R.drawable.icon)
        .setContentIntent(contentIntent)
        .setAutoCancel(true);
    
    // BigTextStyle shows the whole message when expanded, and setAutoCancel removes the
    // notification once tapped.
    Notification notification = new NotificationCompat.BigTextStyle(mBuilder)
                                        .bigText(message)
                                        .build();

    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.notify(requestID, notification);
  }
}
