// Stand-in for Firebase's FirebaseApp (Firebase is not served here): the default app for this install.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;

	public static FirebaseApp initializeApp(Context context) {
		if (instance == null) instance = new FirebaseApp();
		return instance;
	}
}
