/*
 * Builds a screen with a scrollable list container and a second full-size container layered over
 * it. On every resume it downloads a JSON array from a URL held in string resources and rebuilds
 * the list from it. onCreateView registers both containers under fixed keys in GlobalVariable,
 * which the back-key listener reads, and in NewListMap, which setupUI reads. GetDataAsyncTask
 * parses the response into ivJA on a background thread, then calls setupUI on the UI thread. Each
 * array element becomes a row with its Title text, an arrow that opens its VideoUrl, and a black
 * divider.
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

public class Weather extends Fragment{

    public static String TAG = "Weather";
    private static final String ARG_POSITION = "position";
    /**
     * Holds the two containers from onCreateView under the keys "buttonView" and "WebFrame", so
     * setupUI can fetch them after the download finishes.
     */
    Dictionary NewListMap = new Dictionary();

    public static Weather newInstance(int position) {
        Weather f = new Weather();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain a FrameLayout with id WNframelayout; both containers
        // below are added to it in code, not in XML.
        View WNView = inflater.inflate(R.layout.fragment_weather, container, false);
        FrameLayout WNFrameLayout = (FrameLayout)WNView.findViewById(R.id.WNframelayout);
        FrameLayout.LayoutParams rellayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //ScrollView new view
        ScrollView ScrllView = new ScrollView(getActivity());
        FrameLayout.LayoutParams ScrllViewlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ScrllViewlayoutParams.setMargins(0,1,0,0);
        ScrllView.setLayoutParams(ScrllViewlayoutParams);
        //new News list frame view
        RelativeLayout NewsListFrame = new RelativeLayout(getActivity());
        FrameLayout.LayoutParams NewsListFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        NewsListFrameParams.setMargins(0,0,0,0);
        NewsListFrame.setLayoutParams(NewsListFrameParams);
        // The list container sits inside the scroll view, so rows placed with growing top margins
        // can scroll past the screen height.
        ScrllView.addView(NewsListFrame);
        WNFrameLayout.addView(ScrllView);
        //new web frame view
        RelativeLayout WebFrame = new RelativeLayout(getActivity());
        FrameLayout.LayoutParams WebFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WebFrameParams.setMargins(0,1,0,0);
        WebFrame.setLayoutParams(WebFrameParams);
        // Added after the scroll view, so FrameLayout draws this container on top of the list
        // whenever it is visible.
        WNFrameLayout.addView(WebFrame);
        //save relative layout
        GlobalVariable.getInstance().addRelativeLayout("NewsListFrame",NewsListFrame);
        GlobalVariable.getInstance().addRelativeLayout("WebFrame",WebFrame);
        NewListMap.saveObj("buttonView",NewsListFrame);
        NewListMap.saveObj("WebFrame",WebFrame);
        return WNView;
    }
    
    protected class GetDataAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
        	try
        	{
        	// Any exception in connecting, reading or parsing is logged by the inner catch and
        	// leaves ivJA as it was. setupUI then shows the previous list, or the no-data message
        	// if nothing was ever loaded.
        	try
        	{
        		//1.建立網路連線
	            URL url = new URL(getResources().getString(R.string.AppVideoPublishRecordsURL) + "2");
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.connect();
	            //2.取得資料        
	            InputStream inStream = connection.getInputStream();
	            BufferedReader objReader = new BufferedReader(new InputStreamReader(inStream, "UTF-8")); 
		        String temp = ""; 
		        StringBuffer strbuff = new StringBuffer(); 
		        while((temp = objReader.readLine())!=null) 
		        {  
		            strbuff.append(temp); 
		        }
		        //3.解析JSON格式
		        String result = strbuff.toString();
		        // Keeps only the text from the first '[' to the last ']', so an array wrapped in
		        // an object still parses: {"d":[{"Title":"a"}]} becomes [{"Title":"a"}]. With no
		        // '[', first is -1 and substring throws, which the catch logs.
		        int first = strbuff.indexOf("[");
		        int last = strbuff.lastIndexOf("]");
		        result = result.substring(first,last+1);
	            ivJA = new JSONArray(result);
        	}catch(Exception e)
        	{
        		Log.e(TAG, e.toString());
        	}
        	}
        	catch(Exception ex)
        	{
        		Log.e(TAG, ex.toString());
        	}
            // The result is always null; onPostExecute ignores it and decides from ivJA instead.
            return null;
        }
        
        /**
         * Runs on the UI thread. The getActivity check skips setupUI when the fragment was
         * detached during the download, because setupUI needs the activity to build views.
         */
        @Override    
        protected void onPostExecute(Integer result) {    
            //UI Thread    
        	if (getActivity() != null)
        		setupUI();
        } 
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus to receive key events, so it is made focusable and focused
        // on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                // Back only closes the overlay. When WebFrame is visible, it is hidden, the list
                // is shown and the key is consumed; otherwise false lets the activity handle back
                // as usual.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                	RelativeLayout NewsListFrame = GlobalVariable.getInstance().getRelativeLayout("NewsListFrame");
                	RelativeLayout WebFrame = GlobalVariable.getInstance().getRelativeLayout("WebFrame");
                	
                	// If it's still showing, close the detail view
                    if (WebFrame.getVisibility() == View.VISIBLE)
                    {
                    	WebFrame.setVisibility(View.INVISIBLE);
                    	NewsListFrame.setVisibility(View.VISIBLE);
                    	return true;
                    } 

                }

                return false;
            }
        } );
        
        // A new download starts on every resume; setupUI clears the old rows before adding new
        // ones, so rows are not duplicated.
        new GetDataAsyncTask().execute();
    }
    JSONArray ivJA;
    private void setupUI()
    {
    	RelativeLayout buttonView = (RelativeLayout)NewListMap.getObj("buttonView");
    	RelativeLayout WebFrameView = (RelativeLayout)NewListMap.getObj("WebFrame");
    	// Each rebuild resets the view to the list, hiding the web container even if it was open.
    	WebFrameView.setVisibility(View.INVISIBLE);
    	buttonView.setVisibility(View.VISIBLE);
    	int LLLayoutParams = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
    	int LLLayoutParamsWrap = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
    	//清除前次的內容
    	buttonView.removeAllViews();
    	// A null or empty array falls to the else branch, which shows a single blue message
    	// instead of rows.
    	if(ivJA != null && ivJA.length()>0)
        {
            try {
            	// Rows are positioned inside the RelativeLayout by top margins scaled by the
            	// index. With News_Margin_height 100 px and News_Button_Margin_height 30 px, row
            	// 2's title strip starts at 200, its arrow at 230 and its divider at 300, where
            	// row 3 begins.
            	for(int iicount = 0 ; iicount < ivJA.length() ; iicount++)
            	{
                	JSONObject jsonData = ivJA.getJSONObject(iicount);
                //取得資料
            	//建立button
                	int arrowWidth = (int)getActivity().getResources().getDimension(R.dimen.NewsButton_arrowIcon_Width);
                	int arrowHeight = (int)getActivity().getResources().getDimension(R.dimen.NewsButton_arrowIcon_Height);
                	int NewsButton_Height = (int)getActivity().getResources().getDimension(R.dimen.NewsButton_height);
                	int News_Margin_height = (int)getActivity().getResources().getDimension(R.dimen.News_Margin_height);
                	int News_Button_Margin_height = (int)getActivity().getResources().getDimension(R.dimen.News_Button_Margin_height);
                	HorizontalScrollView layout = new HorizontalScrollView(getActivity());
                	android.widget.RelativeLayout.LayoutParams relayoutParam = new android.widget.RelativeLayout.LayoutParams(LLLayoutParams, NewsButton_Height);
                	// The right margin of arrowWidth keeps the horizontally scrollable title strip
                	// from covering the arrow, which is aligned to the right edge.
                	relayoutParam.setMargins(0, iicount * News_Margin_height, arrowWidth, 0);
                    layout.setLayoutParams(relayoutParam);
                    android.widget.LinearLayout LinLayout_news = new android.widget.LinearLayout(getActivity());
                    LinLayout_news.setGravity(Gravity.CENTER_VERTICAL);
                    
                    TextView tv = new TextView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LLLayoutParamsWrap, LLLayoutParamsWrap);
                    tv.setLayoutParams(layoutParams);
                    tv.setText(jsonData.getString("Title"));

                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(20);
                    LinLayout_news.addView(tv);
                    layout.addView(LinLayout_news);
                    buttonView.addView(layout);
                    //箭頭
                    RelativeLayout.LayoutParams arlayoutParam = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
                    arlayoutParam.setMargins(0, iicount * News_Margin_height +  News_Button_Margin_height, 0, 0);
                    arlayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ImageView imageView = new ImageView(getActivity()); //建立圖片
                    imageView.setLayoutParams(arlayoutParam);
                    imageView.setImageResource(R.drawable.go_arrow);
                    // The row's JSON object is stored as the arrow's tag, and the click listener
                    // reads it back from the tapped view rather than from loop variables.
                    imageView.setTag(jsonData);
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        	JSONObject jsData = (JSONObject)v.getTag();
                        	try
                        	{
                        		// Opens the row's VideoUrl with an ACTION_VIEW intent. A missing
                        		// VideoUrl key throws JSONException, which is only printed, so the
                        		// tap then does nothing.
                        		Uri uri = Uri.parse(jsData.getString("VideoUrl"));
                        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        		startActivity(it);
                        	} 
                        	catch (JSONException e)
                        	{
								e.printStackTrace();
							}
                        }
                    });
                    
                    buttonView.addView(imageView);
                    
                    android.widget.RelativeLayout BorderButtonView = new android.widget.RelativeLayout(getActivity());
                    android.widget.RelativeLayout.LayoutParams BorderButtonViewParams = new android.widget.RelativeLayout.LayoutParams(LLLayoutParams,(int)getActivity().getResources().getDimension(R.dimen.NewsButton_BorderSize));
                   	BorderButtonViewParams.setMargins(0,News_Margin_height * (iicount+1),0,0);
                   	BorderButtonView.setLayoutParams(BorderButtonViewParams);
                   	BorderButtonView.setBackgroundColor(Color.BLACK);
                   	buttonView.addView(BorderButtonView);
            	}
            	
            }catch (JSONException e) {
                // A JSONException, for example from a row without a Title, ends the loop; rows
                // already added stay and later rows are not shown.
                e.printStackTrace();
            }
        }
        else
        {
        	TextView tv = new TextView(getActivity());
        	tv.setText("目前尚無資料");
            tv.setTextSize(20);
            tv.setTextColor(Color.BLUE);
        	buttonView.addView(tv);
        }
    }//end setupUI
}
