/*
 * Shows one news item, read from the local SQLite store by the id in the launching Intent, as its
 * time, text and a clickable link. Each onStart and each refresh tap runs LoadingDataAsyncTask. It
 * queries the cursor off the UI thread in getData, then fills the views on the UI thread through
 * the show Runnable. That Runnable closes the cursor and the News helper afterwards. The back
 * button returns to the news list activity named in resources.
 */
package com.jalnolio.activity.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.News;
import com.jalnolio.template.OneBackButtonTemplate;

import java.util.Hashtable;

public class NewsTainanContentActivity extends OneBackButtonTemplate {
	private static final String TAG = "NewsTainanContentActivity";
	/**
	 * With no extras in the Intent, activityName and id keep these empty strings; a key missing
	 * from present extras yields null instead.
	 */
	private String activityName = "", sourceFullClassName = "";
	private String id = "";

	private News news;
	private Cursor cursor;

	private TextView dataTime, itemText, urlText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.news);
		// 顯示在header底下,footer上面的區域
		initRefreshButton();
		init();
		
	}

	public void init() {
		
		// Records this screen under which_now_activity in shared preferences.
		SharedPreferencesModal.saveSharedPreferences(this,
				"which_now_activity",
				getResources().getString(R.string.NewsTainanContentActivity));
		
		sourceFullClassName = getResources().getString(R.string.NewsTainanListActivity);
		dataTime = (TextView) findViewById(R.id.DataTime);
		itemText = (TextView) findViewById(R.id.ItemText);
		urlText = (TextView) findViewById(R.id.URLText);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("activityName");
			id = bundle.getString("id");
		}

		setTitle(activityName);
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("activityName", getResources().getString(R.string.NewsTainanListActivityName));
		// Both the back button listener and setBackActivity receive the list activity and a bundle
		// whose activityName is the list screen's title.
		setListener(getBackBtn(),sourceFullClassName, BundleModal.CreateBundle(ht));
		setListener(urlText);
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(ht),
				false);

	}

	public void setListener(TextView tv) {
		tv.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					TextView tv = (TextView) v;
					// The link text is trimmed and opened with ACTION_VIEW; any exception, such as
					// no activity able to handle the Uri, is only logged.
					String urlname = tv.getText().toString();
					urlname = urlname.trim();
					
					Uri uri = Uri.parse(urlname);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		showSelectData();
	}

	private void showSelectData() {
		new LoadingDataAsyncTask().execute();
	}

	private void initRefreshButton() {

		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectData();
			}
		});
	}

	/**
	 * news and cursor are kept in fields so the show Runnable can read and then close them; if
	 * this throws, the Runnable's own catch logs the resulting failure.
	 */
	public void getData(String id) {
		try {
			news = new News(this,false);
			cursor = news.getNewsList(id);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// AsyncTask
	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
		ProgressDialog sd = null;

		@Override
		protected void onPreExecute() {
			// The dialog attaches to getParent(), the hosting group activity, and is indeterminate
			// and cancelable.
			sd = ProgressDialog.show(NewsTainanContentActivity.this.getParent(), "",
					getResources().getString(R.string.dialog_loading), true,
					true);

		}

		@Override
		protected Integer doInBackground(String... params) {

			getData(id);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showData();
			sd.dismiss();

		}

	}

	public void showData() {
		
		// Only schedules show on dataTime's message queue, so the views are filled 1 ms later on
		// the UI thread.
		dataTime.postDelayed(show,1);
	}
	

	private Runnable show = new Runnable()  { 

        @Override 
        public void run() { 
        	 try {
     			// 根據id , 取到title and content and url
    			 cursor.moveToFirst();
    			// Only the first row is used: column 1 becomes the time with each "T" replaced by
    			// a space, column 3 the item text and column 4 the link.
    			if (cursor.getCount() > 0) {
    				dataTime.setText(cursor.getString(1).replace("T", " "));
    				itemText.setText(cursor.getString(3));
    				// An empty URL column shows the nourl string instead of an underlined link.
    				if(cursor.getString(4).equals("")){
    					urlText.setText(getResources().getString(R.string.nourl));
    				}else{
    					urlText.setText(Html.fromHtml("<U>"+cursor.getString(4)+"</U>"));
    					urlText.setTextColor(R.drawable.blue);
    				}
    			}
    			cursor.moveToNext();

    			cursor.close();
    			news.close();
    		} catch (Exception e) {
    			Log.e("newsapp", e.toString());
    		}
        }
    };


}
