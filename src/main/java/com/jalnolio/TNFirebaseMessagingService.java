/*
 * Handles Firebase Cloud Messaging pushes and registers or unregisters this device with the app's
 * own push server. When a data message arrives, onMessageReceived turns its "message" value into a
 * notification that opens BMainFrameActivity when tapped. registerPush and unregisterPush send a
 * blocking HTTP GET carrying the registration ID to the server URL. After a 200 reply they show a
 * toast and save the "isFCMPush" preference as "1" or "0".
 */
package com.jalnolio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.gcm.BCommonUtilities;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TNFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "FCMService";

	@Override
	public void onNewToken(String s) {
		// The new token is only logged here; nothing in this class passes it to registerPush.
		super.onNewToken(s);
		Log.i(TAG, s);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.i(TAG, "Entered onMessageReceived(RemoteMessage var1)");
		if (null == remoteMessage.getData()) return;

		// When the data has no "message" key, msg is null and is still used as the notification
		// text.
		String msg = remoteMessage.getData().get("message");
		Log.i(TAG, "Received msg:" + msg);
		System.currentTimeMillis();

		NotificationManager notificationMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


		String contentTitle = getApplicationContext().getString(R.string.app_name);
		String contentText = msg;

		Intent intent = new Intent(getApplicationContext(), BMainFrameActivity.class);
		// This static flag is set as soon as a message arrives, whether or not the user ever taps
		// the notification.
		BMainFrameActivity.isBrocastReceived = true;
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);    //已經開啟的activity帶到頂部,不重新建立
		// Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse and refresh the same
		// PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
		PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		// Android 8.0 (API 26) and later require a channel, and creating a channel that already
		// exists with the same ID does nothing, so repeating this call for each message is
		// harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel1 = new NotificationChannel("tainan_normal", "台南水情即時通", NotificationManager.IMPORTANCE_HIGH);
			notificationMgr.createNotificationChannel(channel1);
			Log.i(TAG, "Build.VERSION.SDK_INT >= 26");
			Notification notification = new Notification.Builder(getApplicationContext(), channel1.getId())
					.setSmallIcon(R.drawable.push_icon)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(pintent)
					.build();
			// Flags, sound and vibration are set on the built Notification object. Auto-cancel
			// removes the notification when it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.sound = Uri.parse("android.resource://com.jalnolio/raw/alert");
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			stopForeground(true);
			// The fixed ID 0 makes each new message replace the one already shown, so
			// notifications never stack.
			notificationMgr.notify(0, notification);
		} else {
			// Before API 26 there are no channels, so the compat builder is created without a
			// channel ID.
			Notification notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.push_icon)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(pintent)
					.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.sound = Uri.parse("android.resource://com.jalnolio/raw/alert");
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			stopForeground(true);
			notificationMgr.notify(0, notification);
		}
	}


	/**
	 * 提交註冊到Server
	 */
	public static boolean registerPush(final Context context, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// The ID is added to the base URL as a query string, e.g. base X gives
		// X?RegistrationID=abc.
		String serverUrl = context.getString(R.string.PushServerURL) + "?RegistrationID=" + regId;
		Log.i(TAG, "serverUrl = " + serverUrl);
		HttpGet httpget = new HttpGet(serverUrl);
		try {
			// The request runs on the caller's thread and blocks until the server answers.
			HttpResponse response = new DefaultHttpClient().execute(httpget);
			String content = "";
			// Only status 200 counts as success. Any other status returns false with no toast and
			// no change to the preference.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				content = EntityUtils.toString(resEntity);
			} else {
				return false;
			}
			Log.d(TAG, "Server Result:" + content);
			BCommonUtilities.displayMessage(context, context.getString(R.string.toast_registMsg_success));
			BSharedPreferencesModal.saveSharedPreferences(context, "isFCMPush", "1");    // 成功註冊後,設定旗標為1(有註冊)
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提交解除註冊到Server
	 */
	public static boolean unregisterPush(final Context context, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// Same endpoint as registerPush, with Del=true added before the registration ID.
		String serverUrl = context.getString(R.string.PushServerURL) + "?Del=true&RegistrationID=" + regId;
		Log.i(TAG, "serverUrl = " + serverUrl);
		HttpGet httpget = new HttpGet(serverUrl);
		try {
			HttpResponse response = new DefaultHttpClient().execute(httpget);
			String content = "";
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				content = EntityUtils.toString(resEntity);
			} else {
				return false;
			}
			Log.d(TAG, "Server Result:" + content);
			BCommonUtilities.displayMessage(context, context.getString(R.string.toast_unregistMsg_success));
			BSharedPreferencesModal.saveSharedPreferences(context, "isFCMPush", "0");    // 成功解除註冊後,設定旗標為0(無註冊)
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
