/*
 * Shows a tide chart web page for one of two stations picked in a spinner, loading url plus
 * "?MID=" and the station's tag. onCreate sets up the WebView in init before initSpinner, because
 * the spinner listener loads pages into theWV. A pop-up menu is built from database menu rows. The
 * refresh button reloads the page, and the share button sends the same URL as text, so the shared
 * link follows the current station.
 */
package com.jalnolio.activity.cwbimg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;

import java.util.Hashtable;

public class TideActivity extends OneMenuOneSpinnerTemplate {
	private static final String TAG = "TideActivity";
	
	private WebView theWV;

	private String activityName = "",sourceFullClassName = "";

	private MenuButton menubutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuTitle("潮汐歷線圖");
		setAbstractContentView(R.layout.web);
		init();
		initMenuButton();
		initRefreshButton();
		initSpinner();
	}
	
	private void initSpinner() {
		try {
			// name and tags are parallel arrays; the adapter pairs each station name with the tag
			// at the same index.
			String name[] = new String[] {
					"將軍","四草"
			};
			
			final String tags[] = new String[] {
					"C4N01","11781"
			};
			
			getOneSpinner().setAdapter(new OneFieldCustomAdapter(this,name,tags));
			
			getOneSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// Reads the tag from the MainItemName view inside the spinner; if none is
					// found, tag keeps its last value, which starts as "C4N01".
					TextView tv = (TextView) parent.findViewById(R.id.MainItemName);
					                                             
					if (tv != null && tv.getTag() != null) {
						tag = tv.getTag().toString();
					}

					// This listener is the only place the page is loaded, so nothing shows until
					// the spinner reports a selection.
					theWV.loadUrl(url + "?MID="+tag);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		} catch (Exception e) {
			Log.v(TAG,e.toString());
		}
	}

	private void initMenuButton(){
		menubutton = new MenuButton(this,false);

		// Each row supplies name, activity name, image and context in columns 0 to 3; an empty
		// cursor gives empty arrays and an empty menu.
		Cursor mb = menubutton.getMenuButtonList_by_type("cwb");
		
		String[] name = new String[mb.getCount()];
		String[] activityName = new String[mb.getCount()];
		String[] image = new String[mb.getCount()];
		String[] context = new String[mb.getCount()];
		
		mb.moveToFirst();
		for (int i = 0; i < mb.getCount(); i++) {
			name[i] = mb.getString(0);
			activityName[i] = mb.getString(1);
			image[i] = mb.getString(2);
			context[i] = mb.getString(3);
			mb.moveToNext();
		}
		// The cursor and helper are closed once the values are copied, so the adapter holds only
		// the arrays.
		mb.close();
		menubutton.close();
		
		// The pop-up is placed by the pop_x and pop_y_cwb dimension resources.
		setMenuButton(new MenuButtonCustomAdapter(this, name, activityName, image,context,
				getMenuTitle().getText().toString()),
				(int) getResources().getDimension(R.dimen.pop_x), (int) getResources().getDimension(R.dimen.pop_y_cwb));
	}
	
	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				theWV.reload();
			}
			
		});
		
        getShareButton().setVisibility(View.VISIBLE);
        getShareButton().setOnClickListener(new View.OnClickListener(){
        	            
			@Override
			public void onClick(View v) {
				openShareDialog(); 
			}
			
		});
	}
	
	private String url = "https://www.cwb.gov.tw/V8/C/M/OBS_Marine_plot.html";
	/**
	 * Shared by the spinner listener and openShareDialog, so a share always names the station last
	 * loaded.
	 */
	String tag = "C4N01";
	
	public void init(){
		// Stores the NoRainAlertActivity resource string under "which_now_activity" in shared
		// preferences.
		SharedPreferencesModal.saveSharedPreferences(TideActivity.this
				, "which_now_activity"
				, getResources().getString(R.string.NoRainAlertActivity));
		
		theWV = (WebView) findViewById(R.id.webview);
		theWV.getSettings().setLoadWithOverviewMode(true);
		theWV.getSettings().setUseWideViewPort(true);
		
		WebSettings webSettings = theWV.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		
		sourceFullClassName = getResources().getString(R.string.StartActivity);
    	//取得Activity傳過來的值
		Bundle bunde = getIntent().getExtras();
		if (bunde != null) {
        	activityName = bunde.getString("activityName");
		}
		
		Hashtable<String, String> bundleCenterHt = new Hashtable<String, String>();
		// Back navigation goes to the activity named in the StartActivity string, with "Start~" as
		// activityName.
		bundleCenterHt.put("activityName", "Start~");
		setBackActivity(sourceFullClassName, BundleModal.CreateBundle(bundleCenterHt));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 開啟分享對話方塊
	 */
	public void openShareDialog() {
		Intent intent = new Intent( Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享網址");
		intent.putExtra(Intent.EXTRA_TEXT, url + "?MID="+tag);  
		startActivity(Intent.createChooser(intent, "分享網址")); 
	}
}
