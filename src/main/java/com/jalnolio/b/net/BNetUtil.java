/*
 * Fires a GET request at a click-record URL on an AsyncTask worker thread, reads the whole
 * response and only logs it, so callers get no result or error back.
 */
package com.jalnolio.b.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BNetUtil {

    private static String TAG = BNetUtil.class.getSimpleName();

    /**
     * 手機APP點擊紀錄
     * 
     * @param urlStr
     *            點擊紀錄的網址
     */
    public static void addClickRecord(String urlStr) {
        // A new task is made per call, since an AsyncTask instance can be executed only once;
        // execute is expected to be called from the main thread.
        AddClickRecordAsyncTask recordClicks = new AddClickRecordAsyncTask();
        recordClicks.execute(urlStr);
    }
    
    static class AddClickRecordAsyncTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only the first URL argument is used.
                URL _url = new URL(params[0]);
                HttpURLConnection _conn = (HttpURLConnection) _url.openConnection();
                _conn.setRequestMethod("GET");
                _conn.setRequestProperty("Content-type", "application/json");
                InputStream _is = _conn.getInputStream();
                BufferedReader _reader = new BufferedReader(new InputStreamReader(_is, "UTF-8"));
                String _line = null;
                StringBuffer _sbBuffer = new StringBuffer();
                // Lines are joined without separators, so the logged body loses its line breaks.
                while ((_line = _reader.readLine()) != null) {
                    _sbBuffer.append(_line);
                }
                _line = _sbBuffer.toString();

                Log.d(TAG, _line);
            } catch (Exception e) {
                Log.e(TAG, "AddClickRecordAsyncTask error >> " + e.toString());
            }

            // Returns true whether or not the request succeeded; onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }
    
}
