/*
 * Delivers the two strings given to the constructor to a listener one second later, through a
 * Handler on the constructing thread's Looper; a listener set within that second receives
 * onDataLoaded, otherwise the call is skipped.
 */
package com.jalnolio.activity.cwbimg;

import android.os.Handler;

public class MyCustomObject {
	//set interface
	public interface MyCustomObjectListener {
        public void onObjectReady(String title);
        public void onDataLoaded(String data1,String data2);
    }

    // observer
    private MyCustomObjectListener listener = null;

    public MyCustomObject(String data1,String data2) {
    	// start loading
    	loadDataAsync(data1,data2);
    }

    /**
     * Each call schedules another delivery; the listener is checked only when the delay ends.
     */
    public void loadDataAsync(final String data1, final String data2) {
    	// after one second, notify the observer.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataLoaded(data1,data2);
                }
            }
        }, 1000);
    }

    //set listener
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }
}
