/*
 * Sends a POST with no body to a URL using a new HTTP client each call. Returns the response body
 * as text, or null when an IOException occurs.
 */
package com.jalnolio.data;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpModal 
{
	
	/**
	 * 以POST請求url,取得回應字串
	 * @param url
	 * @return 回應字串,失敗時為null
	 */
    public static String getHttpResponseStr(String url)
    {
    	String httpResponseStr = null;
    	try
    	{
    		HttpPost httpPost = new HttpPost(url);
    		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
    		HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
    		// EntityUtils uses the response's declared charset and falls back to ISO-8859-1 when
    		// none is given.
    		httpResponseStr = EntityUtils.toString(httpResponse.getEntity());
    	}
    	catch(IOException e)
    	{
    		Log.e("iisi", e.toString());
    	}
    	
    	return httpResponseStr;
    }
	
}
