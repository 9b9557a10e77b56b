// Stand-in for Firebase's RemoteMessage (Firebase is not served here): the message's data as key-value pairs.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data = new HashMap<>();

	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet()) {
			data.put(key, String.valueOf(bundle.get(key)));
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
