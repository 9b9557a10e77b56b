/*
 * Shows a fixed drought-alert image from a remote URL inside a WebView and lets the user share
 * that image's URL as text. onCreate hides the spinner row and sets up the menu, the refresh and
 * share buttons and the WebView, and onStart loads the HTML into the WebView each time the
 * activity starts. Refresh reloads the WebView, and sharing takes the URL out of the same HTML
 * string that is displayed.
 */
package com.jalnolio.activity.cwbimg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;

import java.util.Hashtable;

public class NoRainAlertActivity extends OneMenuOneSpinnerTemplate{
	private final static String TAG = NoRainAlertActivity.class.getSimpleName();
	
	private WebView theWV;
	private String activityName="";
	private String sourceFullClassName="";
	/**
	 * The image URL inside this HTML is both what is displayed and the text that openShareDialog
	 * shares.
	 */
	private String webData = "<HTML><BODY> <img src=\"https://fhy.wra.gov.tw/mobile/v1/api/image/Drought\"/><br/></BODY></HTML>";

	private MenuButton menubutton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		getSpinnerRow().setVisibility(View.GONE);
		setMenuTitle(getResources().getString(R.string.NoRainAlertActivityName));
		setAbstractContentView(R.layout.web);
		
		init();
		
		initMenuButton();
		initRefreshButton();
	}
	
	
	/**
	 * Reads the "cwb" menu entries into four parallel arrays: column 0 is the name, 1 the icon, 2
	 * the id and 3 the activity class, and the cursor is closed once the values are copied.
	 */
	private void initMenuButton() {
		menubutton = new MenuButton(this,false);  
		Cursor cursor_menubutton = menubutton.getMenuButtonList_by_type("cwb");
		String temp_menubutton_name [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_icon [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_id [] = new String [cursor_menubutton.getCount()];
		String temp_menubutton_activity_class [] = new String [cursor_menubutton.getCount()];
		cursor_menubutton.moveToFirst();
		for (int i_menubutton=0;i_menubutton < cursor_menubutton.getCount() ;i_menubutton++){
			temp_menubutton_id[i_menubutton] = cursor_menubutton.getString(2);
			temp_menubutton_name [i_menubutton] = cursor_menubutton.getString(0);
			temp_menubutton_icon [i_menubutton] = cursor_menubutton.getString(1);
			temp_menubutton_activity_class[i_menubutton] = cursor_menubutton.getString(3);
	      	cursor_menubutton.moveToNext();
		}
		cursor_menubutton.close();
		menubutton.close();
			
		setMenuButton(new MenuButtonCustomAdapter(this, 
												  temp_menubutton_name, 
												  temp_menubutton_icon ,
												  temp_menubutton_id,
												  temp_menubutton_activity_class,
												  getMenuTitle().getText().toString()),(int)getResources().getDimension(R.dimen.pop_x),(int)getResources().getDimension(R.dimen.pop_y_cwb));
																
	}
	
	/**
	 * Refresh reloads the WebView's current content; the share button is made visible because this
	 * screen supports sharing.
	 */
	private void initRefreshButton() {
		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				theWV.reload();
			}
		});
		
		getShareButton().setVisibility(View.VISIBLE);
		getShareButton().setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				openShareDialog();
			}
		});
	}	
	
    @SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	public void init(){ 
        SharedPreferencesModal.saveSharedPreferences(this, "which_now_activity",this.getResources().getString(R.string.NoRainAlertActivity));
        theWV = (WebView)findViewById(R.id.webview);
        
        // With overview mode and a wide viewport, the image is scaled to the screen width, and the
        // zoom settings let the user enlarge it.
        theWV.getSettings().setLoadWithOverviewMode(true); // Scale all pages sent through the WebView to try and fit the width of the screen.
        theWV.getSettings().setUseWideViewPort(true);
        WebSettings s = theWV.getSettings();
        s.setJavaScriptEnabled(true);
	    s.setSupportZoom(true);
	    s.setBuiltInZoomControls(true);
        
        sourceFullClassName = this.getResources().getString(R.string.StartActivity);
        Bundle b = this.getIntent().getExtras();
        if(b != null){
        	activityName=b.getString("activityName");
        }
        
        // The back button returns to the start activity with activityName set to "Start~".
        Hashtable<String,String> param = new Hashtable<String,String>() ;
		param.put("activityName","Start~");
        Bundle backbundle = BundleModal.CreateBundle(param);
		this.setBackActivity(sourceFullClassName,backbundle);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The page is reloaded from webData each time the activity starts.
		theWV.loadData(webData, "text/html", "UTF-8");
	}
	
    public void openShareDialog(){ 
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享網址");   
        // Adding the 5 characters of src=" to the index where it starts gives the first character
        // of the URL, and the next quote marks its end, so only the image URL is shared.
        intent.putExtra(Intent.EXTRA_TEXT, webData.substring(webData.indexOf("src=\"") + 5, webData.indexOf("\"", webData.indexOf("src=\"") + 5)));
        theWV.loadData(webData, "text/html", "UTF-8");
        startActivity(Intent.createChooser(intent, "分享網址"));
	}
}
