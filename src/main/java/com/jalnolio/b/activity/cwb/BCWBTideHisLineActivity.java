/*
 * Shows one of two tide history pages in a WebView, chosen by the left spinner, inside a parent
 * ActivityGroup. initLeftSpinner fills ivIds and the spinner labels in the same order, and
 * showSelectData joins the base URL with the tag at the selected position, loads it and keeps it
 * in ivURL for the share button. Going back swaps the parent's content container over to the main
 * weather activity.
 */
package com.jalnolio.b.activity.cwb;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;

import java.util.Hashtable;

public class BCWBTideHisLineActivity extends BOneMenuTwoSpinnerTemplate {
	public static String TAG = "BCWBTideHisLineActivity";
	private String sourceFullClassName = "";
	/**
	 * Tags appended to the base URL, indexed in step with the spinner labels; null until
	 * initLeftSpinner runs.
	 */
	String[] ivIds = null;
	
	/**
	 * Last URL handed to the WebView; it stays empty until showSelectData succeeds, so an early
	 * share sends empty text.
	 */
	private String ivURL = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.b_cwb_web);
		
		getGroundLayout().setVisibility(View.GONE);
		getRightSpinner().setVisibility(View.GONE);

		init();
		
		//紀錄
        if(this.getResources().getString(R.string.recordMode).equals("1")) {
    		// Reached only when the recordMode resource is exactly "1"; the query marks this
    		// screen as Meteo/Tide.
    		BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick)+"?func=Meteo&subfunc=Tide"); 	
        }
	}

	@SuppressWarnings("deprecation")
	private void init() {
		sourceFullClassName = this.getResources().getString(R.string.BCWBTideHisLineActivity);
        // Stores this screen's class-name resource under the which_now_activity preference key.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);
		
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        titleTV.setText(this.getResources().getString(R.string.BCWBTideHisLineActivityName)); 
        
        //Go Back
        getGoBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToCWBMainActivity();
			}
        });
        
        initLeftSpinner();
        
	    float scale = this.getResources().getDisplayMetrics().density;
	    // Converts 80 dp to pixels, rounding to nearest: at density 1.5, 80 × 1.5 + 0.5 = 120.5,
	    // cast down to 120.
	    getLeftSpinner().setMinimumWidth((int)(80 * scale + 0.5f));
        
	    //Share
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_SEND);    
				intent.putExtra(Intent.EXTRA_TEXT, ivURL); 
				intent.setType("text/plain");               
				Intent it = Intent.createChooser(intent, null);   
				startActivity(it); 
			}
        });
	}
	
	/**
	 * Needs getParent() to be an ActivityGroup whose window holds empty_active_group. The old
	 * views are removed before the main activity's decor view is added, and that view is then
	 * stretched to fill. Any exception, such as a class name that does not resolve, is only
	 * logged, and steps already done stay done.
	 */
	private void goBackToCWBMainActivity(){
		Intent intent;
		try {
			ImageView_matrix.bitmap_recycle();
			//清除畫面
			LinearLayout empty_active_group = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
			empty_active_group.removeAllViews();
			//呼叫新的畫面
			intent = new Intent(this, Class.forName(
					this.getResources().getString(R.string.BCWBMainActivity)));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Hashtable<String, String> h = new Hashtable<String, String>();
            h.put("activityName", 
            		this.getResources().getString(R.string.BCWBMainActivity));
            intent.putExtras(BBundleModel.CreateBundle(h));	
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
                    "SubBActivity", intent);
			View view = window.getDecorView();
        	empty_active_group.addView(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.FILL_PARENT;
            params.height = LinearLayout.LayoutParams.FILL_PARENT;
            view.setLayoutParams(params);
			// The offline warning is raised on the parent after the switch, so it appears over the
			// main screen.
			if (!checkInternetConnection()){
				BPromptMsg.showErrorMsg(getParent(),
						this.getResources().getString(R.string.toast_network_error), true, true, false);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void initLeftSpinner(){

		// Position i here must match label i given to setLeftSpinnerData, since showSelectData
		// maps the spinner position straight into this array.
		ivIds = new String[]{this.getResources().getString(R.string.TideHisLine01Tag),
                		     this.getResources().getString(R.string.TideHisLine02Tag)};
		setLeftSpinnerData(new String[]{this.getResources().getString(R.string.TideHisLine01Name),
					                    this.getResources().getString(R.string.TideHisLine02Name)});
		getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showSelectData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so returning to this screen loads the page again.
		showSelectData();
	}
	
	private void showSelectData(){
		try {
			WebView wv = (WebView) findViewById(R.id.webview);
			// Overview mode with a wide viewport fits the page to the screen width, and zoom lets
			// the user enlarge it.
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);          //網頁放大縮小
			// With position 1 selected the URL is TideHisLineURL followed by TideHisLine02Tag.
			// With nothing selected the position is -1, the array access throws, and the catch
			// below only logs it.
			ivURL = this.getResources().getString(R.string.TideHisLineURL) + 
					ivIds[getLeftSpinner().getSelectedItemPosition()];	 	
			Log.i(TAG, "url="+ivURL);
			wv.loadUrl(ivURL);
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
	}

}
