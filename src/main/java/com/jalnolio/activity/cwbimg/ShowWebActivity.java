/*
 * Shows the page named by the "uri" extra in a zoomable WebView with JavaScript, titled by the
 * "imgName" extra. init runs first because the WebView setup reads uri. The page is blanked on
 * pause and destroy, and onResume reloads uri only after onPause has blanked it.
 */
package com.jalnolio.activity.cwbimg;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnolio.R;
import com.jalnolio.data.BundleModal;
import com.jalnolio.templat.OneTitleContainOneBtn;

import java.util.Hashtable;

public class ShowWebActivity extends OneTitleContainOneBtn{
	private WebView wv;
	private boolean pageCleared = false;
	private String	sourceFullClassName = "",
					imgName = "",
					uri = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbstractContentView(R.layout.web);
		init();
		try {
			wv = (WebView) findViewById(R.id.webview);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.setInitialScale(120);
			// Takes the last four characters; a null uri or one shorter than four throws here, the
			// catch logs it and loadUrl below is skipped.
			String ftp = uri.substring(uri.length()-4, uri.length());
			// Pages ending in "aspx" get a WebView as tall as the screen.
			if(ftp.equals("aspx")){
				DisplayMetrics metrics = new DisplayMetrics();
	            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				wv.getLayoutParams().height = metrics.heightPixels;
			}
			wv.setWebViewClient(new WebViewClient(){
				// One dialog serves the whole client, shown at each page start and dismissed when
				// that page finishes.
				ProgressDialog progressDialog = new ProgressDialog(ShowWebActivity.this.getParent());
				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					
					progressDialog.setTitle("地圖資料");
					progressDialog.setMessage("載入中...");
					progressDialog.show();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
					super.onPageFinished(view, url);
				}
				
			});
			
			wv.loadUrl(uri);
		} catch (Exception e) {
			Log.e("iisi", e.toString());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			WebView wv = (WebView) findViewById(R.id.webview);
			// Loading empty HTML stops the current page, and the flag tells onResume to load uri
			// again.
			wv.loadData("", "text/html", "utf-8");
			pageCleared = true;
		} catch (Exception e) {
			Log.v("iisi", e.toString());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			if (pageCleared) {
				pageCleared = false;
				wv.loadUrl(uri);
			}
		} catch (Exception e) {
			Log.v("iisi", e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadData("", "text/html", "utf-8");
	}
	
	private void init() { 
		try {
			sourceFullClassName = 
				getResources().getString(R.string.CwbMainActivity);
	        
	        /**
	         * 取得由別的Activity來的字串
	         */
			Bundle bunde = getIntent().getExtras();
	        
	        if (bunde != null) {
	        	
	        	uri = bunde.getString("uri");
	        	imgName = bunde.getString("imgName");
	        	
	        }
	        setTitle(imgName);

			Hashtable<String, String> bundleCenterHt = new Hashtable<String, String>();
			bundleCenterHt.put("activityName",getResources().getString(R.string.CwbMainActivityName));
			
			// Back navigation and the back button both target the activity named in the
			// CwbMainActivity string, with the same bundle.
			setBackActivity(sourceFullClassName,BundleModal.CreateBundle(bundleCenterHt));
			
			/**
			 * 返回功能按鈕綁定click帶值
			 */
			setListener(getBackBtn(), sourceFullClassName,BundleModal.CreateBundle(bundleCenterHt));
		} catch (Exception e) {
			Log.e("iisi",e.toString());
		}
	}
}
