/*
 * Fetches JSON from a URL and returns it as a JSONObject, a JSONArray, or one named array inside
 * an object. Methods that take only a URL use HttpURLConnection with a 30-second connect timeout
 * and read the body line by line as UTF-8. Methods that also take a type get a client from
 * TNSSLSocketFactory.getHttpClient, send a GET with a JSON Content-type header, and read at most
 * 512 KiB of the body. Every method catches all exceptions, logs them and returns null.
 */
package com.jalnolio.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil 
{
	private final static String TAG = JSONUtil.class.getSimpleName();
	
	// 取得jsonobject
	public static JSONObject getJSONObject(String url) 
	{
		JSONObject jsonobject = null;
		try
		{
	        Log.i(TAG, "url=" + url);
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); // 取得HttpURLConnection对象
	        conn.setConnectTimeout(30000);  // 最长等待30秒,若超过此值则自动退出
	        conn.connect(); // 发起连接
	        InputStream inStream = conn.getInputStream();//得到输入流 
	        // 产生输入流读取器
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
	             inStream, "UTF-8")); // 注意统一编码
	        //实例化StringBuffer
	        StringBuffer sBuffer = new StringBuffer(); // StringBuilder虽然快于StringBuffer但是StringBuilder只允许单线程访问
	        
	        String line = ""; //按行读取
	        while((line = bfReader.readLine())!=null) // 循环读取每一行
	        { 
	             sBuffer.append(line+ "\n"); 
	        } 
	               
	        String resultStr = sBuffer.toString(); //得到请求后返回的数据
	        Log.e(TAG, "resultStr="+resultStr); 
	        
	        // There is no empty-body check here: an empty response makes the constructor throw,
	        // and the catch turns that into null.
	        jsonobject = new JSONObject(resultStr);
	    } 
	    catch (Exception e) 
	    { 
	        Log.e(TAG, "getJSONObject error >>"+e.toString()); 
	    }
		return jsonobject;
	}
	
	/**
	 * The HTTP client comes from TNSSLSocketFactory.getHttpClient, called with null and the given
	 * type.
	 */
	public static JSONObject getJSONObject(String httpUrl, String type) 
	{
		JSONObject jsonobject = null;
		try
		{
			DefaultHttpClient httpClient = TNSSLSocketFactory.getHttpClient(null,type);
			HttpGet httpget = new HttpGet(httpUrl);
			httpget.setHeader("Content-type", "application/json"); 
			HttpResponse response = httpClient.execute(httpget); // 向服务器发送GET请求
	        InputStream inputStream = response.getEntity().getContent();  
	        
	        // Uses a fixed buffer of 1024*512 = 524288 bytes, so a longer body is cut off. For
	        // example, a 600000-byte response keeps only its first 524288 bytes. The parse then
	        // fails and null is returned, unless the lost part was only whitespace.
	        byte[] buffer = new byte[1024*512]; 
	        // 读取回应内容,直到结束或缓冲区满
	        int length = 0;
	        int read;
	        // read may return fewer bytes than asked, so the loop keeps filling from the current
	        // length until it gets -1 or the buffer is full.
	        while (length < buffer.length && (read = inputStream.read(buffer, length, buffer.length - length)) != -1)
	        	length += read;
	       
	        // Decodes with the platform default charset, unlike the UTF-8 reader used by the
	        // URL-only methods.
	        final String post_result = new String(buffer,0,length); 
	        Log.d(TAG, post_result); 
	        // An empty body returns null without parsing.
	        if(!post_result.equals("")) 
	        { 
	        	jsonobject = new JSONObject(post_result); 
	        } 
	    }
		catch (Exception e)
	    { 
	        Log.e(TAG, "getJSONObject error >> "+e.toString()); 
	    }
	    return jsonobject;
	}
	
	// 取得jsonarray
	public static JSONArray getJSONArray(String url) 
	{
		JSONArray jsonArray = null;
		try 
		{
	        Log.i(TAG, "url=" + url);
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); // 取得HttpURLConnection对象
	        conn.setConnectTimeout(30000);  // 最长等待30秒,若超过此值则自动退出
	        conn.connect(); // 发起连接
	        InputStream inStream = conn.getInputStream();//得到输入流 
	
	        // 产生输入流读取器
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
	             inStream, "UTF-8")); // 注意统一编码
	              
	        // 实例化StringBuffer
	        StringBuffer sBuffer = new StringBuffer(); // StringBuilder虽然快于StringBuffer但是StringBuilder只允许单线程访问
	        String line = ""; //按行读取
	        while((line = bfReader.readLine())!=null) // 循环读取每一行
	        { 
	             sBuffer.append(line+ "\n"); 
	        } 
	               
	        String resultStr = sBuffer.toString(); //得到请求后返回的数据
	        Log.e(TAG, "resultStr="+resultStr); 
	        
	        // Same flow as the one-argument getJSONObject, but the body must be a top-level array;
	        // an empty body throws here and yields null.
	        jsonArray = new JSONArray(resultStr);
	    } 
	    catch (Exception e) 
	    { 
	        Log.e(TAG, "getJSONArray error >>"+e.toString()); 
	    } 
        return jsonArray;
    }
	
	// 取得jsonarray, 不送Content-type
	public static JSONArray getJSONArrayWOContentType(String url)
	{
		// getJSONArray(url) sends no Content-type header either, so this method only forwards to
		// it.
		return getJSONArray(url);
	}
	
	/**
	 * Same bounded read as the typed getJSONObject, with the body parsed as a top-level array.
	 */
	public static JSONArray getJSONArray(String httpUrl, String type) 
	{
		JSONArray jsonarray = null;
		try
		{
			DefaultHttpClient httpClient = TNSSLSocketFactory.getHttpClient(null,type);
			HttpGet httpget = new HttpGet(httpUrl);
			httpget.setHeader("Content-type", "application/json"); 
			HttpResponse response = httpClient.execute(httpget); // 向服务器发送GET请求
	        InputStream inputStream = response.getEntity().getContent();  
	        
	        byte[] buffer = new byte[1024*512]; 
	        // 读取回应内容,直到结束或缓冲区满
	        int length = 0;
	        int read;
	        while (length < buffer.length && (read = inputStream.read(buffer, length, buffer.length - length)) != -1)
	        	length += read;
	       
	        final String post_result = new String(buffer,0,length); 
	        Log.d(TAG, post_result); 
	        if(!post_result.equals("")) 
	        { 
	        	jsonarray = new JSONArray(post_result); 
	        } 
	    }
		catch (Exception e)
	    { 
	        Log.e(TAG, "getJSONArray error >> "+e.toString()); 
	    }
	    return jsonarray;
	}
	
	// ==============================================================================================================================
	
	/** 從jsonobject取得某個jsonarray value */
	public static JSONArray getJSONArrayByArrayName (String url,String ArrayName)
	{ 
		JSONArray jsonArray = null;
		try 
		{
	        Log.i(TAG, "url=" + url);
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(); // 取得HttpURLConnection对象
	        conn.setConnectTimeout(30000);  // 最长等待30秒,若超过此值则自动退出
	        conn.connect(); // 发起连接
	        InputStream inStream = conn.getInputStream();//得到输入流 
	
	        // 产生输入流读取器
	        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
	             inStream, "UTF-8")); // 注意统一编码
	        StringBuffer sBuffer = new StringBuffer(); // StringBuilder虽然快于StringBuffer但是StringBuilder只允许单线程访问
	        String line = ""; //按行读取
	        while((line = bfReader.readLine())!=null) // 循环读取每一行
	        { 
	             sBuffer.append(line+ "\n"); 
	        } 
	               
	        String resultStr = sBuffer.toString(); //得到请求后返回的数据
	        // resultStr is never null at this point, so only the length test matters; an empty
	        // body returns null.
	        if ( resultStr != null && resultStr.length() > 0 )
	        	jsonArray = new JSONObject(resultStr).getJSONArray(ArrayName); // 从JSONObject取得JSONArray  
	        
	    } 
	    catch (Exception e) 
	    { 
	        Log.e(TAG, "getJSONArrayByArrayName error >> "+e.toString()); 
	    } 
        return jsonArray;
    }
	
	/** 從jsonobject取得某個jsonarray value */
	public static JSONArray getJSONArrayByArrayName (String httpUrl,String ArrayName, String type)
	{ 
		// Typed variant: the same GET and bounded read as the other typed methods, after which the
		// named array is taken from the object. A missing name throws JSONException and yields
		// null.
		JSONArray jsonarray = null;
		try
		{
			DefaultHttpClient httpClient = TNSSLSocketFactory.getHttpClient(null,type);
			HttpGet httpget = new HttpGet(httpUrl);
			httpget.setHeader("Content-type", "application/json"); 
			HttpResponse response = httpClient.execute(httpget); // 向服务器发送GET请求
	        InputStream inputStream = response.getEntity().getContent();  
	        
	        byte[] buffer = new byte[1024*512]; 
	        // 读取回应内容,直到结束或缓冲区满
	        int length = 0;
	        int read;
	        while (length < buffer.length && (read = inputStream.read(buffer, length, buffer.length - length)) != -1)
	        	length += read;
	       
	        final String post_result = new String(buffer,0,length); 
	        Log.d(TAG, post_result); 
	        if(!post_result.equals("")) 
	        { 
	        	jsonarray = (new JSONObject(post_result)).getJSONArray(ArrayName); // 从JSONObject取得JSONArray 
	        } 
	    }
		catch (Exception e)
	    { 
	        Log.e(TAG, "getJSONArrayByArrayName error >> "+e.toString()); 
	    }
	    return jsonarray;
	}

	
}
