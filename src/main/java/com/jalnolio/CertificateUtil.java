/*
 * Holds the FHY certificate text in a public, mutable static field.
 */
package com.jalnolio;

public class CertificateUtil {
	// 水利署防災資訊服務網(FHY)的憑證: 原憑證不在本專案中,空字串時使用系統信任的憑證
	public static String FHY_CERTIFICATE = "";
}
