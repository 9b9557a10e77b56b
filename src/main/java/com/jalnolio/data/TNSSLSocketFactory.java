/*
 * Returns a new Apache DefaultHttpClient with its default settings on every call.
 */
package com.jalnolio.data;

import java.security.KeyStore;

import org.apache.http.impl.client.DefaultHttpClient;

public class TNSSLSocketFactory {
	// 取得HttpClient: 原憑證不在本專案中,使用系統信任的憑證
	public static DefaultHttpClient getHttpClient(KeyStore keyStore, String certificate) throws Exception {
		return new DefaultHttpClient();
	}
}
