package com.jalnolio.data;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class TNSSLSocketFactory {
	// 取得HttpClient: https只信任keyStore或certificate(PEM)中的憑證,兩者皆無時使用系統信任的憑證
	public static DefaultHttpClient getHttpClient(KeyStore keyStore, String certificate) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (keyStore == null && certificate != null && !certificate.equals("")) {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certificate.getBytes("UTF-8"))));
		}
		if (keyStore != null) {
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new SSLSocketFactory(keyStore), 443));
		}
		return httpClient;
	}
}
