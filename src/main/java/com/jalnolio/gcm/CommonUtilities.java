package com.jalnolio.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class CommonUtilities {

     public static final String SERVER_URL = "http://203.0.113.10/appmobile/LocalWst/ProcessAndroidReg.aspx";

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = CommonUtilities.class.getSimpleName();


   /**
    * Intent used to display a message in the screen.
    */
   public static final String DISPLAY_MESSAGE_ACTION =
           "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

   /**
    * Extra key that displayMessage writes the text under.
    */
   public static final String EXTRA_MESSAGE = "message";
   
   /**
    * Notifies UI to display a message. 告訴 BrocastReceiver
    * 
    * @param context - application's context.
    * @param message - message to be displayed.
    */
   public static void displayMessage(Context context, String message) {
       // Receivers must filter on DISPLAY_MESSAGE_ACTION and read the text under EXTRA_MESSAGE;
       // renaming either string silently disconnects every listener registered with the old value.
       Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
       Log.i(TAG, "displayMessage , " + "  message = " + message ); 
       intent.putExtra(EXTRA_MESSAGE, message);  // 告訴 broadcastReceiver KEY 只為 message ， VALUE 就是 message 本身
       context.sendBroadcast(intent);
   }
}
