package com.jalnolio.b.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BCommonUtilities {
	
    static final String TAG = BCommonUtilities.class.getSimpleName();

	/**
     * Base URL of the registration server.
     */
    public static final String SERVER_URL = "https://water.tainan.gov.tw/tainanwatermobile/TainanLocalWst/ProcessAndroidReg.aspx";
    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        Log.i(TAG, "displayMessage ,   message = " + message);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
