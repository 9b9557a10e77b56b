/*
 * Fetches a URL with HttpURLConnection and reads the whole body as UTF-8 text. It parses the text
 * as a JSON array, as a JSON object, or as an object from which one named array is taken. Every
 * method catches all exceptions, logs them and returns null, so callers see a network failure, an
 * empty body and bad JSON the same way.
 */
package com.jalnolio.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONModal 
{
	private final static String TAG = JSONModal.class.getSimpleName();
	
	/** 取得jsonarray */
	public static JSONArray getJSONArray (String url)
	{ 
		JSONArray jsonArray = null;
		try 
		{
	        Log.i(TAG, "url=" + url);
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); 
	        // Limits only connecting to 30 seconds; no read timeout is set here.
	        conn.setConnectTimeout(30000);  
	        conn.connect(); 
	        InputStream inStream = conn.getInputStream(); 
	        
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
	             inStream, "UTF-8")); 
	       
	        StringBuffer sBuffer = new StringBuffer(); 
	        
	        String line = ""; 
	        while((line = bfReader.readLine())!=null) 
	        { 
	             // Each line gets a trailing newline, which JSON parsing ignores as whitespace.
	             sBuffer.append(line+ "\n"); 
	        } 
	               
	        String resultStr = sBuffer.toString(); 
	        // Logs the full body at error level on every successful read.
	        Log.e(TAG, "resultStr="+resultStr); 
	        JSONArray jsonobject = new JSONArray(resultStr);
	        jsonArray = jsonobject;
	        
	    } 
	    catch (Exception e) 
	    { 
	        Log.e(TAG, "getJSONArray error >>"+e.toString()); 
	    } 
        return jsonArray;
    }
	
	public static JSONObject getJsonObject (String url)
	{ 
		JSONObject jsonobject = null;
		try 
		{
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); 
	        conn.setConnectTimeout(30000);  
	        conn.connect(); 
	        InputStream inStream = conn.getInputStream(); 
	        
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
	             inStream, "UTF-8")); 
	        StringBuffer sBuffer = new StringBuffer(); 
	        String line = ""; 
	        while((line = bfReader.readLine())!=null) 
	        { 
	             sBuffer.append(line+ "\n"); 
	        } 
	               
	        String resultStr = sBuffer.toString(); 
	        Log.e(TAG, "resultStr="+resultStr); 
	        
	        // An empty body returns null without attempting a parse.
	        if(resultStr.length()>0) 
	        { 
	        	jsonobject = new JSONObject(resultStr); 
	        } 
	    } 
	    catch (Exception e) 
	    { 
	        Log.e(TAG, "getJsonObject error >>"+e.toString()); 
	    } 
        return jsonobject;
    }
	
	// ==============================================================================================================================
	
	/** 從jsonobject取得某個jsonarray value */
	public static JSONArray getJSONArrayByName (String url,String ArrayName)
	{ 
		JSONArray jsonarray = null;
		try 
		{
	        URL url_temp = new URL(url); 
	        HttpURLConnection conn = (HttpURLConnection) url_temp.openConnection(); 
	        // There is no connect call because getInputStream connects implicitly; no timeouts are
	        // set, so the connection defaults apply.
	        conn.setRequestMethod("GET"); 
	        
	        conn.setRequestProperty("Content-type", "application/json"); 
	        InputStream inStream = conn.getInputStream();//得到输入流 
	        
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader( inStream, "UTF-8")); 
	        StringBuffer sBuffer = new StringBuffer(); 
	        String line = ""; 
	        while((line = bfReader.readLine())!=null) 
	        { 
	             // Unlike the two methods above, lines are joined here without any separator.
	             sBuffer.append(line); 
	        } 
	
	        String resultStr = sBuffer.toString(); 
	        Log.d(TAG, resultStr); 
	        
	        if(!resultStr.equals("")) 
	        { 
	        	// Example: the body {"items":[1,2]} with ArrayName "items" gives [1,2]. A missing
	        	// key throws JSONException, and the method returns null.
	        	jsonarray = (new JSONObject(resultStr)).getJSONArray(ArrayName); // 从JSONObject取得JSONArray  
	        } 
	    } 
	    catch (Exception e) 
	    {
	        Log.e(TAG, "getJSONArrayByArrayName error >> "+e.toString()); 
	    } 
	
        return jsonarray;
    }

}
