/*
 * Downloads images over HTTP into Bitmaps, returning null or skipping entries when a fetch or
 * decode fails. The three single-image variants differ in how they read the body. One decodes
 * straight from a buffered stream; the others read all bytes first, through getBytes or through
 * copy. The list methods call the synchronized single-image fetch once per URL in order and keep
 * only the images that decoded. The second list method also reports progress through two static
 * counters shared by every call.
 */
package com.jalnolio.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class BitmapModal {
	private final static String TAG = BitmapModal.class.getSimpleName();
	/**
	 * Number of URLs and the 1-based index of the current one, used for the progress message; both
	 * are reset at the start of each progress call.
	 */
	static int total = 0;
	static int num = 0;
	
	/**
	 * Synchronized on the class, so concurrent downloads through this method run one at a time.
	 * Returns null on IOException and also when BitmapFactory cannot decode the body.
	 */
	public static synchronized Bitmap getSingleBitmapImage(String bitmapURL) 
	{
		Log.i(TAG, "getSingleBitmapImage url=" + bitmapURL);
		Bitmap tmpBitmap = null;
		try 
		{
			URL url = new URL(bitmapURL);
			URLConnection connection = url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream in = connection.getInputStream();
			
			BufferedInputStream stream = new BufferedInputStream(in);
			tmpBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "讀取Bitmap錯誤, getSingleBitmapImage error:" + e.toString());
		}
		return tmpBitmap;
	}
	
	// ByteArrayOutputStream
	public static Bitmap getSingleBitmapImage_other_method1(String _url)
	{
		// Reads the whole body into memory before decoding; returns null on IOException or
		// undecodable data.
		Log.i(TAG, "url=" + _url);
		Bitmap bitmap = null;
		try {
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();//获取数据流
			byte[] data = getBytes(is); //获取byte数组
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length); //从byte数组中加载图片
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return bitmap;
	}
	
	/**
	    *  获得输入流的byte数组
	    */
	    private static byte[] getBytes(InputStream is) throws IOException {
	        // Copies 1024-byte chunks until read returns -1. An empty stream yields an empty
	        // array, which decodeByteArray turns into null.
	        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
	        int len =0;
	        byte[] buffer = new byte[1024];
	        while((len = is.read(buffer)) !=-1){
	            outstream.write(buffer, 0, len);
	            outstream.flush();
	        }
	        return outstream.toByteArray();
	    }
	    
	    
	    private static final int IO_BUFFER_SIZE = 1024;
	   
	    /**
	     * Returns null and logs the URL when opening, reading or copying fails; both streams are
	     * closed in finally either way.
	     */
	    public static Bitmap getSingleBitmapImage_other_method2( String url ) 
	    {
	        BufferedInputStream bufferedInputStream = null;
	        BufferedOutputStream bufferedOutputStream = null;
	        Bitmap bitmap = null;

	        try
	        {
	            bufferedInputStream = new BufferedInputStream( new URL( url ).openStream() , IO_BUFFER_SIZE );
	            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	            bufferedOutputStream = new BufferedOutputStream( byteArrayOutputStream , IO_BUFFER_SIZE );
	            copy( bufferedInputStream , bufferedOutputStream );
	            // Needed before toByteArray, because the buffered stream may still hold up to
	            // IO_BUFFER_SIZE bytes not yet passed to the byte array stream.
	            bufferedOutputStream.flush();
	            final byte[] dataBytes = byteArrayOutputStream.toByteArray();
	            bitmap = BitmapFactory.decodeByteArray( dataBytes , 0 , dataBytes.length );
	        }
	        catch ( final IOException e )
	        {
	        	Log.e( TAG, "Could not load Bitmap from: " + url );
	        }
	        finally
	        {
	            closeStream( bufferedInputStream );
	            closeStream( bufferedOutputStream );
	        }

	        return bitmap;
	    }
	    
	    /**
	     * Loops until end of stream without flushing, so the caller flushes output itself.
	     */
	    private static void copy( final InputStream input , final OutputStream output ) throws IOException
	    {
	        final byte[] buffer = new byte[IO_BUFFER_SIZE];

	        int bytesRead = 0;
	        while ( ( bytesRead = input.read( buffer ) ) != -1 )
	        {
	            output.write( buffer , 0 , bytesRead );
	        }
	    }
	    
	    /**
	     * Accepts null so finally can call it for streams that were never opened; close errors are
	     * logged, not thrown.
	     */
	    private static void closeStream( final Closeable stream )
	    {
	        if ( stream != null )
	        {
	            try
	            {
	                stream.close();
	            }
	            catch ( final IOException e )
	            {
	            	Log.e( TAG, "Could not close stream" , e );
	            }
	        }
	    }
	
	
	
	
	
	
	
	
	

	/**
	 * 讀取數張圖片，並回傳bitmap的list回去
	 * 
	 * @param bitmapURL_Array
	 * @return 讀取成功的圖片，置入list bitmap, 回傳
	 */
	public static List<Bitmap> getMultiBitmapImage( List<String> bitmapURL_Array ) 
	{
		// Failed URLs are dropped, so the result can be shorter than the input and positions need
		// not line up. A null list is caught and yields an empty list.
		List<Bitmap> bitmapArray = new ArrayList<Bitmap>();
		try 
		{
			if (bitmapURL_Array.size() > 0) 
			{
				Bitmap tempBitmap = null;
				for (int i = 0; i < bitmapURL_Array.size(); i++) 
				{
					tempBitmap = getSingleBitmapImage(bitmapURL_Array.get(i));
					if(tempBitmap != null) 
					{
						bitmapArray.add(tempBitmap);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
		return bitmapArray;
	}
	
	public static List<Bitmap> getMultiBitmapImage(List<String> bitmapURL_Array, final ProgressDialog progressDlg, Activity activity)
	{
		// Resets the shared counters. For three URLs, num becomes 1, 2 and 3 just before each
		// download starts.
		total = bitmapURL_Array.size();
		num=0;
		List<Bitmap> bitmapArray = new ArrayList<Bitmap>();
		try 
		{
			if (bitmapURL_Array.size() > 0) 
			{
				Bitmap tempBitmap = null;
 				for (int i = 0; i < bitmapURL_Array.size(); i++) 
				{
 					num++;
 					// The runnable reads num and total when it runs on the UI thread, not when it
 					// is posted.
 					Runnable r = new Runnable(){
 						@Override
 						public void run() {
 	 					progressDlg.setMessage( "資料讀取中("+num+"/"+total+")..." );
 						}
 					};
 					try
 					{
 						// Only this UI update is guarded; if it fails, the failure is logged and
 						// the download still proceeds.
 						activity.runOnUiThread(r);
 					}
 					catch(Exception e)
 					{
 						Log.e(TAG, "runOnUiThread()" + e.toString());
 					}
					
					tempBitmap = getSingleBitmapImage(bitmapURL_Array.get(i));
					if (tempBitmap != null) {
						bitmapArray.add(tempBitmap);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
		return bitmapArray;
	}
	
	

}
