/*
 * Shows a list of entries fetched over HTTP, each drawn as a title row with an arrow that opens
 * the entry's VideoUrl in a browser. onCreateView builds a scrollable list container and a
 * separate web container, and registers both in GlobalVariable and in the fragment's Dictionary.
 * Each onResume installs a back-key handler that hides the web container and shows the list, then
 * starts GetDataAsyncTask. That task downloads the response on a background thread and parses it
 * into ivJA. onPostExecute then calls setupUI, which rebuilds the rows from ivJA or shows a
 * no-data message.
 */
package com.jalnolio.activity.live.tab;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnolio.R;
import com.jalnolio.activity.live.GlobalVariable;
import com.jalnolio.activity.live.dictionary.Dictionary;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterControl extends Fragment {
  /**
   * Argument key under which newInstance stores the tab position.
   */
  private static final String ARG_POSITION = "position";
  public static String TAG = "WaterControl";
  
  /**
   * Written by doInBackground on a worker thread and read by setupUI after onPostExecute; if a
   * fetch or parse fails it keeps its previous value, null at first.
   */
  JSONArray ivJA;
  /**
   * Holds the list container under "buttonView" and the web container under "WebFrame"; it is
   * filled in onCreateView, so setupUI needs the view to have been built first.
   */
  Dictionary NewListMap;
  
  public static WaterControl newInstance(int position) {
	  
	  WaterControl fragment = new WaterControl();
	  Log.i(TAG, "newInstance()");
		  
	  Bundle args = new Bundle();
	  args.putInt(ARG_POSITION, position);
	  // Arguments set through a Bundle survive the fragment being re-created, unlike constructor
	  // parameters.
	  fragment.setArguments(args);
	  
	  return fragment;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  
	  View v = inflater.inflate(R.layout.fragment_watercontrol, container, false);
	  
	  FrameLayout frameLayout = (FrameLayout)v.findViewById(R.id.WNframelayout);

	  // 個別設定內容
	  // News List scrollView
	    ScrollView scView = new ScrollView(getActivity());
	    // Both containers fill the FrameLayout with a 1 px top margin and are stacked; the web
	    // container is added last, so it lies on top.
	    FrameLayout.LayoutParams scViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    scViewParams.setMargins(0, 1, 0, 0);
	    scView.setLayoutParams(scViewParams);
	    
	    // News List
	    RelativeLayout scRelativeLayout = new RelativeLayout(getActivity());
	    FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    relativeLayoutParams.setMargins(0, 0, 0, 0);
	    scRelativeLayout.setLayoutParams(relativeLayoutParams);
	    // The RelativeLayout is the ScrollView's single child, so the whole list scrolls as one
	    // piece.
	    scView.addView(scRelativeLayout); 
	    frameLayout.addView(scView);
		    
	    // Web 
	    RelativeLayout webFrame = new RelativeLayout(getActivity());
	    FrameLayout.LayoutParams webFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    webFrameParams.setMargins(0, 1, 0, 0);
	    webFrame.setLayoutParams(webFrameParams);
	    frameLayout.addView(webFrame);
	    
	    
	    // Registered by name so the back-key handler in onResume can look the containers up.
	    GlobalVariable.getInstance().addRelativeLayout("NewsListFrame", scRelativeLayout);
	    GlobalVariable.getInstance().addRelativeLayout("WebFrame", webFrame);
	    
		// NewList 字典
		NewListMap = new Dictionary();
		NewListMap.saveObj("buttonView", scRelativeLayout);
		NewListMap.saveObj("WebFrame", webFrame);
	    
	    return v;
	    
  }
  
  @Override
	public void onResume() {
		super.onResume();
		// The view must be focusable and hold focus to receive key events through its
		// OnKeyListener.
		getView().setFocusableInTouchMode(true);
	    getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener(){
		      @Override
		      public boolean onKey(View v, int keyCode, KeyEvent event) {
		            // Back is consumed only while the web container is visible; in every other
		            // case false is returned so the activity handles the key.
		            if( keyCode == KeyEvent.KEYCODE_BACK ){
		            	// 當webview顯示時, 則回復到newslistFrame
		            	RelativeLayout rlNewsList = GlobalVariable.getInstance().getRelativeLayout("NewsListFrame");
		            	RelativeLayout rlWeb = GlobalVariable.getInstance().getRelativeLayout("WebFrame");
		            	
		            	if(rlWeb.getVisibility() == View.VISIBLE){
		            		rlWeb.setVisibility(View.INVISIBLE);
		            		rlNewsList.setVisibility(View.VISIBLE);
		            		return true;
		            	}
		            }
		            return false;
		      }});
		
		Log.i(TAG, "run GetDataAsyncTask()");
		// A new task is built on every resume because an AsyncTask instance can run only once;
		// each return to the fragment refetches and redraws the list.
		GetDataAsyncTask pAsyncTask = new GetDataAsyncTask();
		pAsyncTask.execute();
	}
  
  // 建立ButtonView
	private void setupUI(){
			  
	  // Buttonview 取得
	  RelativeLayout rlButtonView = (RelativeLayout)NewListMap.getObj("buttonView");
	  ((RelativeLayout)NewListMap.getObj("WebFrame")).setVisibility(View.INVISIBLE);
	  // Clearing the old rows first stops repeated runs from stacking duplicate rows.
	  rlButtonView.setVisibility(View.VISIBLE);
	  rlButtonView.removeAllViews();
	  
	  // A null or empty array falls through to the no-data message.
	  if(ivJA != null && ivJA.length()>0){
		  try{
		          for(int i=0; i<ivJA.length(); i++){
		        		// 取得目前的JSON資訊
		        		JSONObject jsonObj = ivJA.getJSONObject(i);
		        		
		        		// getDimension returns device pixels, truncated here to int.
		        		int arrowIcon_width = (int) getActivity().getResources().getDimension(R.dimen.NewsButton_arrowIcon_Width);
		        		int arrowIcon_height = (int) getActivity().getResources().getDimension(R.dimen.NewsButton_arrowIcon_Height);
		        		
		    			// 建立HorizontalScrollview
		    			HorizontalScrollView Button = new HorizontalScrollView(getActivity());
		    			int newsButton_height = (int) getActivity().getResources().getDimension(R.dimen.NewsButton_height);
		    			int news_margin_height = (int) getActivity().getResources().getDimension(R.dimen.News_Margin_height);
		    			int news_arrowButton_margin_height = (int) getActivity().getResources().getDimension(R.dimen.News_Button_Margin_height);
		    			
		    			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, newsButton_height);
		    			// Rows are placed by top margin, not by RelativeLayout rules: row i starts
		    			// at i * news_margin_height, so with a 60 px step row 2 sits at 120 px.
		    			// The right margin leaves room for the arrow.
		    			buttonParams.setMargins(0, i*news_margin_height, arrowIcon_width, 0);
		    			Button.setLayoutParams(buttonParams);
		    			
		    			// 建立LinearLayout
		    			LinearLayout linearLayout = new LinearLayout(getActivity());
		    			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		    			LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    			
		    			// 建立Title
		    			TextView txtTitle = new TextView(getActivity());
		    			txtTitle.setLayoutParams(lnParams);
		    			txtTitle.setText(jsonObj.getString("Title"));
		    			txtTitle.setGravity(Gravity.CENTER);
		    			txtTitle.setTextSize(20);
		    			linearLayout.addView(txtTitle);
		    			Button.addView(linearLayout);
		    			rlButtonView.addView(Button);
		    			
		    			// Arrow Logo
		    			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowIcon_width, arrowIcon_height);
		    			// The arrow takes the same row offset plus an extra inset and is pinned to
		    			// the right edge, in the space the row's right margin leaves free.
		    			arrowParams.setMargins(0, (i*news_margin_height+news_arrowButton_margin_height),0,0);
		    			arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    			ImageView articleArrow = new ImageView(getActivity());
		    			articleArrow.setLayoutParams(arrowParams);
		    			articleArrow.setImageResource(R.drawable.go_arrow);
		    			
		    			// 將目前JSON物件存入articleArrow的Tag
		    			articleArrow.setTag(jsonObj);
		    			
		    			articleArrow.setOnClickListener(new View.OnClickListener() {
		    				
		    				@Override
		    				public void onClick(View v) {
		    					
		    					//取得儲存在Tag的物件
		    					JSONObject articleArrowJSON = (JSONObject) v.getTag();	
		    					
		    					try {
		    						Uri webpage = Uri.parse(articleArrowJSON.getString("VideoUrl"));
		    						String scheme = webpage.getScheme();
		    						// Only http and https links go to an ACTION_VIEW intent; other
		    						// schemes, and a null scheme from a relative string, are
		    						// logged and ignored.
		    						if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
		    							Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
		    							webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		    							startActivity(webIntent);
		    						} else {
		    							Log.w(TAG, "Unsupported VideoUrl scheme: " + scheme);
		    						}
		    						
								} catch (JSONException e) {
									// A missing VideoUrl key throws JSONException, which is only
									// printed.
									e.printStackTrace();
								}
		    					
		    				}
		    			});
		    			
		    			rlButtonView.addView(articleArrow);
		    			
		    			// 建立Border
		    			RelativeLayout rlBorder = new RelativeLayout(getActivity());
		    			int borderSize = (int)getActivity().getResources().getDimension(R.dimen.NewsButton_BorderSize);
		    			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, borderSize);
		    			// The divider sits at (i + 1) * news_margin_height, the bottom of row i
		    			// and the top of the next.
		    			relativeParams.setMargins(0,news_margin_height*(i+1), 0, 0);
		    			rlBorder.setLayoutParams(relativeParams);
		    			rlBorder.setBackgroundColor(Color.BLACK);
		    			rlButtonView.addView(rlBorder);
		          }
		  }catch(JSONException ex){
			  // A JSONException, such as an entry without Title, ends the loop and leaves the rows
			  // already drawn in place.
			  ex.printStackTrace();
		  }
	  }else{
			//無資料
			TextView txtTitle = new TextView(getActivity());
			txtTitle.setText("目前尚無資料");
			txtTitle.setTextSize(20);
			txtTitle.setTextColor(Color.BLUE);
			rlButtonView.addView(txtTitle);
	  }
	}
  
	protected class GetDataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			Log.i(TAG, "Entering doInBackground()");
			
			try{
				try{
					// 建立HttpURLConnection
					URL url = new URL(getResources().getString(R.string.AppVideoPublishRecordsURL) + "1");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					InputStream ivStream = connection.getInputStream();
					BufferedReader ivReader = new BufferedReader(new InputStreamReader(ivStream,"UTF-8"));
					StringBuffer ivStr = new StringBuffer();
					String tmp;
					// 讀取回傳字串
					while((tmp = ivReader.readLine())!=null){ivStr.append(tmp);}
					String valueJASONString = ivStr.toString();
					// Keeps only the text from the first "[" to the last "]", dropping any wrapper
					// around the array. A body without brackets makes substring throw, and ivJA
					// keeps its old value.
					valueJASONString = valueJASONString.substring(valueJASONString.indexOf("["), valueJASONString.lastIndexOf("]")+1);
					Log.i(TAG, valueJASONString);
					ivJA = new JSONArray(valueJASONString);
					
				}catch(Exception e){
					Log.e(TAG, e.toString());
				}
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			// The result is unused; onPostExecute only checks whether the fragment is attached.
			return null;
		}

		@Override
		protected void onPostExecute(Integer reval) {
			
			// onPostExecute runs on the UI thread; skipping it while the fragment is detached
			// keeps setupUI from running when getActivity() returns null.
			if (getActivity() != null)
				setupUI();
		}
	}
}
