/*
 * Shows a weather dashboard inside a parent ActivityGroup with eight panels. Seven are ImageViews,
 * each filled by its own AsyncTask, and one is a WebView loaded from a URL. onCreate inflates the
 * layout and calls init to bind the views and give one click listener to all eight zoom buttons.
 * checkFunctionName may then jump straight to a sub-screen when BMainFrameActivity left a pending
 * function name in a static field. A zoom replaces the content of the parent's container with a
 * child activity started through the parent's LocalActivityManager, and onResume reloads the
 * panels only when no such jump happened.
 */
package com.jalnolio.b.activity.cwb;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cwb.data.BCWBImage;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.b.util.BPromptMsg;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * CWB氣象局
 */
public class BCWBMainActivity extends ActivityGroup
{
	/**
	 * Log tag used by this class and by every inner task when logging exceptions.
	 */
	private static final String TAG = BCWBMainActivity.class.getSimpleName();

	AlertDialog alertDialog;
	
    // 欲跳轉的下目標Activity路徑
    private String sourceFullClassName = "";
    /**
     * Set by toZoomInActivity from a string resource and passed to Class.forName, so the resource
     * must hold a fully qualified class name.
     */
    private String targetFullClassName = "";
    /**
     * Display name of the chosen sub-screen, used only in the "please wait" toast.
     */
    private String targetName          = "";
    
    // 是否為點選列表列或選單列
    private boolean isFunctionName = false;
	
    /**
     * Each ImageView below is paired with the Button that follows it. A task hides both while
     * loading and shows both again when it finishes, and toZoomInActivity identifies the button by
     * reference.
     */
    private ImageView ivRainfallAccIV;
	private Button    ivRanfallAccZoomInBTN;
	private ImageView ivRainfallPreIV;
	private Button    ivRanfallPreZoomInBTN;
	private ImageView ivSatelliteIV;
	private Button    ivSatelliteZoomInBTN;
	private ImageView ivRadarEchoIV;
	private Button    ivRadarEchoZoomInBTN;
	private ImageView ivRainfallRadarIV;
	private Button    ivRainfallRadarZoomInBTN;
	private ImageView ivTyphoonTraceIV;
	private Button    ivTyphoonTraceZoomInBTN;
	/**
	 * The only panel rendered as a web page rather than a downloaded bitmap; getAllImages sets it
	 * up and loads it.
	 */
	private WebView   ivTideHisLineWV;
	private Button    ivTideHisLineZoomInBTN;
	private ImageView ivTidePreIV;
	private Button    ivTidePreZoomInBTN;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout is inflated with the parent's context because this activity is embedded in
        // the group. Views must exist before init looks them up, and init must run before
        // checkFunctionName, which compares against the bound buttons.
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.b_cwb_main, null));
        
        // 初始化
        init();
        
        // 檢查是否有點選Menu或下拉列表
        checkFunctionName();
        
        // A click record is sent only when the recordMode resource equals "1"; the query string
        // tags the record with this screen.
        if (getResources().getString(R.string.recordMode).equals("1"))
        {
        	BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+
        			"?func=Meteo");
        }
    }
    
    /**
     * Reads the static st_functionName shared with BMainFrameActivity. Null or empty means no
     * jump, so isFunctionName stays false and onResume loads every panel. Otherwise the name is
     * matched against the sub-screen names and the matching button goes through the same dispatch
     * as a tap.
     */
    private void checkFunctionName()
	{
        if (BMainFrameActivity.st_functionName == null || BMainFrameActivity.st_functionName.equals(""))
		{
			isFunctionName = false;
		}
		else
		{
			isFunctionName = true;
			
			String functionName = BMainFrameActivity.st_functionName;
			// The pending name is cleared as soon as it is read, so it is consumed once and a
			// later visit to this screen loads its panels normally.
			BMainFrameActivity.st_functionName = ""; // 用完就清空
			
			// Stays null when the name matches none of the branches below.
			Button btn = null;
			// 依照上一個頁面資訊，進入指定的子頁面
			if (functionName.equals(getString(R.string.BCWBRainfallAccActivityName)))
			{
				btn = ivRanfallAccZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBRainfallPreActivityName)))
			{
				btn = ivRanfallPreZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBSatelliteActivityName)))
			{
				btn = ivSatelliteZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBRadarEchoActivityName)))
			{
				btn = ivRadarEchoZoomInBTN;
			}
			else if (functionName.equals("降雨雷達圖"))
			{
				btn = ivRainfallRadarZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBTyphoonTraceActivityName)))
			{
				btn = ivTyphoonTraceZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBTideHisLineActivityName)))
			{
				btn = ivTideHisLineZoomInBTN;
			}
			else if (functionName.equals(getString(R.string.BCWBTidePreActivityName)))
			{
				btn = ivTidePreZoomInBTN;
			}
			
			// An unmatched name opens nothing.
			if (btn == null) return;
			
			// Passing the button reuses the same dispatch path as a user tap on it.
			toZoomInActivity(btn);
		}
	}
	
    private void init()
    {
        // The assignment inside the argument also stores the resource value in
        // sourceFullClassName. The "which_now_activity" preference records this screen as current.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", 
                sourceFullClassName = getResources().getString(R.string.BCWBMainActivity));

        // These casts rely on layout b_cwb_main declaring each id with the matching widget type. A
        // wrong type throws ClassCastException, and a missing id leaves the field null, which
        // fails later at setOnClickListener.
        ivRainfallAccIV          = (ImageView)findViewById(R.id.rainfallAccIV);
        ivRanfallAccZoomInBTN    = (Button)   findViewById(R.id.rainfallAccZoomInBTN);
        ivRainfallPreIV          = (ImageView)findViewById(R.id.rainfallPreIV);
        ivRanfallPreZoomInBTN    = (Button)   findViewById(R.id.rainfallPreZoomInBTN);
        ivSatelliteIV            = (ImageView)findViewById(R.id.satelliteIV);
        ivSatelliteZoomInBTN     = (Button)   findViewById(R.id.satelliteZoomInBTN);
        ivRadarEchoIV            = (ImageView)findViewById(R.id.radarEchoIV);
        ivRadarEchoZoomInBTN     = (Button)   findViewById(R.id.radarEchoZoomInBTN);
        ivRainfallRadarIV        = (ImageView)findViewById(R.id.rainfallRadarIV);
        ivRainfallRadarZoomInBTN = (Button)   findViewById(R.id.rainfallRadarZoomInBTN);
        ivTyphoonTraceIV         = (ImageView)findViewById(R.id.typhoonTraceIV);
        ivTyphoonTraceZoomInBTN  = (Button)   findViewById(R.id.typhoonTraceZoomInBTN);
        ivTideHisLineWV          = (WebView)  findViewById(R.id.tideHisLineWV);
        ivTideHisLineZoomInBTN   = (Button)   findViewById(R.id.tideHisLineZoomInBTN);
        ivTidePreIV              = (ImageView)findViewById(R.id.tidePreIV);
        ivTidePreZoomInBTN       = (Button)   findViewById(R.id.tidePreZoomInBTN);
        
        // A single listener serves all eight zoom buttons; toZoomInActivity tells them apart by
        // comparing references.
        View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				toZoomInActivity(view);
			}
		};
		// Lists every zoom button, including the one for the WebView panel, so that each receives
		// the shared listener.
		Button[] btns = new Button[]{ivRanfallAccZoomInBTN, ivRanfallPreZoomInBTN, ivSatelliteZoomInBTN,
									 ivRadarEchoZoomInBTN, ivRainfallRadarZoomInBTN, ivTyphoonTraceZoomInBTN,
									 ivTideHisLineZoomInBTN, ivTidePreZoomInBTN};
		for (int i=0; i<btns.length; i++)
		{
			btns[i].setOnClickListener(onClickListener);
		}
    }

    /**
     * 按鈕事件
     */
    public void toZoomInActivity(View view)
    {
    	// The branches compare references against the bound buttons. A view matching none of them
    	// leaves targetFullClassName and targetName as they were: empty on first use, so
    	// Class.forName throws and the exception is logged, or the previous target on later calls.
    	if (view == ivRanfallAccZoomInBTN)     // 降雨累積圖
		{
    		targetFullClassName = getResources().getString(R.string.BCWBRainfallAccActivity);
    		targetName = getResources().getString(R.string.BCWBRainfallAccActivityName);
		}
    	else if (view == ivRanfallPreZoomInBTN) // 降雨活動預測
		{
    		targetFullClassName = getResources().getString(R.string.BCWBRainfallPreActivity);
    		targetName = getResources().getString(R.string.BCWBRainfallPreActivityName);
		}
    	else if (view == ivSatelliteZoomInBTN)  // 衛星雲圖
		{
    		targetFullClassName = getResources().getString(R.string.BCWBSatelliteActivity);
    		targetName = getResources().getString(R.string.BCWBSatelliteActivityName);
		}
    	else if (view == ivRadarEchoZoomInBTN) // 雷達回波圖
		{
    		targetFullClassName = getResources().getString(R.string.BCWBRadarEchoActivity);
    		targetName = getResources().getString(R.string.BCWBRadarEchoActivityName);
		}
    	else if (view == ivRainfallRadarZoomInBTN) // 降雨雷達圖
		{
    		targetFullClassName = getResources().getString(R.string.BCWBRainfallRadarActivity);
    		targetName = getResources().getString(R.string.BCWBRainfallRadarActivityName);
		}
    	else if (view == ivTyphoonTraceZoomInBTN) // 颱風路徑位置
		{
    		targetFullClassName = getResources().getString(R.string.BCWBTyphoonTraceActivity);
    		targetName = getResources().getString(R.string.BCWBTyphoonTraceActivityName);
		}
    	else if (view == ivTideHisLineZoomInBTN) // 潮位歷線圖
		{
    		targetFullClassName = getResources().getString(R.string.BCWBTideHisLineActivity);
    		targetName = getResources().getString(R.string.BCWBTideHisLineActivityName);
		}
    	else if (view == ivTidePreZoomInBTN)    // 潮位預測
		{
    		targetFullClassName = getResources().getString(R.string.BCWBTidePreActivity);
    		targetName = getResources().getString(R.string.BCWBTidePreActivityName);
		}
		
    	Log.i(TAG, "targetFullClassName="+targetFullClassName);
    	
		// The toast uses the parent's context because this activity's own window is hosted inside
		// the group.
		Toast.makeText(getParent(), "導向"+targetName+",請稍後...", Toast.LENGTH_SHORT).show();
		
    	try
		{
    		// Finds the container empty_active_group in the parent's window. The parent must be an
    		// ActivityGroup whose layout has that LinearLayout; otherwise the cast or the null
    		// access throws into the catch below.
    		LinearLayout mainFrameLinearLayout = (LinearLayout)((ActivityGroup)getParent())
																	.getWindow()
																	.findViewById(R.id.empty_active_group);
    		// The old content is removed first so that only the new child screen shows in the
    		// container.
    		mainFrameLinearLayout.removeAllViews();
    		
			Intent intent = new Intent(view.getContext(), Class.forName(targetFullClassName));
			// Every zoom starts under the same id, "SubBActivity". With FLAG_ACTIVITY_CLEAR_TOP
			// the LocalActivityManager replaces whatever activity held that id rather than keeping
			// one per sub-screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			View newView = ((ActivityGroup)getParent())
							     .getLocalActivityManager()
							     .startActivity("SubBActivity", intent)
							     .getDecorView();
			// The child's decor view is added as the container's only child.
			mainFrameLinearLayout.addView(newView);
			
			// Connectivity is checked only after the child screen is in place, so with no network
			// the error prompt appears over the newly shown child.
			if (!checkInternetConnection())
			{
            	BPromptMsg.showErrorMsg(getParent(), 
            							getResources().getString(R.string.toast_network_error), 
            							true, 
            							true, 
            							false);
            	return;
			}
		}
		catch (Exception e)
		{
			// Any failure here, such as an unknown class name or a missing container, is only
			// logged. If it happens after removeAllViews, the container is left empty.
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
    }

    /**
     * 檢查網路是否通暢
     */
    public boolean checkInternetConnection()
    {
        // getActiveNetworkInfo returns null when no network is active. The result is true only
        // when an active network exists and reports connected.
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo anInfo = conMgr.getActiveNetworkInfo();
        if (anInfo != null && anInfo.isConnected())
        {
            return anInfo.isConnected();
        }
        else
        {
            return false;
        }
    }
	
	/**
	 * 繼承實作，不處理任何按鍵
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so this activity consumes no key and skips
		// Activity's default onKeyDown handling, including Back.
		return false;
	}

	/**
	 * 繼承實作
	 */
    @Override
	protected void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate. It is skipped when
		// checkFunctionName has already sent the user to a sub-screen.
		if (!isFunctionName) getAllImages();
	}
    
    /**
     * 取得所有氣象資訊
     */
    private void getAllImages()
    {
    	// 降雨累積圖
    	getRainfallAccImage();
    	
    	// 降雨預測圖
    	getRainfallPreImage();
    	
    	// 衛星雲圖
    	getSatelliteImage();
    	
    	// 雷達回波圖
    	getRadarEchoImage();
    	
    	// 降雨雷達圖
    	getRainfallRadarImage();
    	
    	// 取得潮位預測/實測圖
    	getTidePreImage();
    	
    	// 取得颱風路徑圖
    	getTyphoonTraceImage();
    	
    	// 歷史潮位歷線圖
    	String CKLBurl = this.getResources().getString(R.string.TideHisLineURL)+"C4N01";
    	// The URL is the TideHisLineURL resource with a fixed suffix appended. Wide viewport
    	// together with overview mode zooms the page out to fit the panel's width, and JavaScript
    	// is enabled before loadUrl.
    	ivTideHisLineWV.getSettings().setLoadWithOverviewMode(true);
    	ivTideHisLineWV.getSettings().setUseWideViewPort(true);
    	ivTideHisLineWV.getSettings().setJavaScriptEnabled(true);
    	ivTideHisLineWV.loadUrl(CKLBurl);
    }
    
    /**
     * 取得降雨累積圖
     */
    private void getRainfallAccImage()
    {
    	// Both views are hidden until the task's onPostExecute shows them again, which it does
    	// whether or not a bitmap arrived.
    	ivRainfallAccIV.setVisibility(View.GONE);
    	ivRanfallAccZoomInBTN.setVisibility(View.GONE);
    	
    	// 啟動背景執行緒 AsyncTask
    	GetRainfallAccAsyncTask getRainfallAccAsyncTask = new GetRainfallAccAsyncTask();
    	// A new task is created on every call because an AsyncTask instance can be executed only
    	// once.
    	getRainfallAccAsyncTask.execute();
    }
    
    /**
     * 取得降雨預測圖
     */
    private void getRainfallPreImage()
    {
    	// Same hide, start task, show pattern as getRainfallAccImage, here using a two-hour search
    	// window.
    	ivRainfallPreIV.setVisibility(View.GONE);
    	ivRanfallPreZoomInBTN.setVisibility(View.GONE);
    	
    	// 啟動背景執行緒 AsyncTask
    	GetRainfallPreAsyncTask getRainfallPreAsyncTask = new GetRainfallPreAsyncTask();
       	getRainfallPreAsyncTask.execute();	
    }
    
    /**
     * 取得衛星雲圖
     */
    private void getSatelliteImage()
    {
    	// Same pattern, using the infrared cloud tag and a ninety-minute window.
    	ivSatelliteIV.setVisibility(View.GONE);
    	ivSatelliteZoomInBTN.setVisibility(View.GONE);
    	
    	// 啟動背景執行緒 AsyncTask
    	GetSatelliteAsyncTask getSatelliteAsyncTask = new GetSatelliteAsyncTask();
       	getSatelliteAsyncTask.execute();	
    }
    
    /**
     * 取得雷達回波圖 圖片
     */
    private void getRadarEchoImage()
	{
    	// Same pattern, using the radar echo tag and a forty-minute window.
    	ivRadarEchoIV.setVisibility(View.GONE);
    	ivRadarEchoZoomInBTN.setVisibility(View.GONE);
    	
    	// 啟動背景執行緒 AsyncTask
    	GetRadarEchoAsyncTask getRadarEchoAsyncTask = new GetRadarEchoAsyncTask();
       	getRadarEchoAsyncTask.execute();	
	}

	/**
	 * 取得降雨雷達圖  圖片
	 */
	private void getRainfallRadarImage()
	{
		// Same hide-then-load pattern, but its task reads a JSON list of image URLs instead of
		// image info.
		ivRainfallRadarIV.setVisibility(View.GONE);
		ivRainfallRadarZoomInBTN.setVisibility(View.GONE);
		
    	GetRainfallRadarAsyncTask getRainfallRadarAsyncTask = new GetRainfallRadarAsyncTask();
       	getRainfallRadarAsyncTask.execute();
	}

	/**
	 * 取得颱風路徑位置圖
	 */
	private void getTyphoonTraceImage()
	{
		// Same pattern, using the typhoon trace tag and a two-hour window.
		ivTyphoonTraceIV.setVisibility(View.GONE);
		ivTyphoonTraceZoomInBTN.setVisibility(View.GONE);
		
	    GetTyphoonTraceAsyncTask getTyphoonTraceAsyncTask = new GetTyphoonTraceAsyncTask();
	    getTyphoonTraceAsyncTask.execute();
	}
	
	/**
	 * 取得潮位預測/實測圖
	 */
	private void getTidePreImage()
	{
    	// Same pattern, using the tide tag and a two-hour window.
    	ivTidePreIV.setVisibility(View.GONE);
    	ivTidePreZoomInBTN.setVisibility(View.GONE);
    	
		GetTidePreAsyncTask getTidePreAsyncTask = new GetTidePreAsyncTask();
		getTidePreAsyncTask.execute();
	}

	/**
	 * 以AsyncTask實作Thread
	 */
    class GetRainfallAccAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	/**
    	 * sd is created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
    	 * ivBitMap is written in doInBackground and read in onPostExecute, which AsyncTask always
    	 * runs after doInBackground completes.
    	 */
    	ProgressDialog sd   = null;
    	Bitmap  ivBitMap    = null;
    	
    	protected Integer doInBackground(String... arg0)
    	{
    		// Looks up this panel's settings by the RainDay1Tag resource. If "frequency" is
    		// missing or not numeric, parseInt throws on the background thread.
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.RainDay1Tag));
    		String url         = imageInfo.get("url");              // 取得圖片網址
    		String upperString = imageInfo.get("strFormat");        // 圖片連結大寫或小寫
    		String replaceTag  = imageInfo.get("replaceTag");       // 圖片連結取代字
    		int frequency      = Integer.parseInt(
    								imageInfo.get("frequency"));    // 每幾分鐘更新一次
    		String imgName     = imageInfo.get("imgName");          // 圖檔名稱
    			
    		// The search window runs from thirty minutes before now to one minute after. For
    		// example, at 10:00 the lower limit is 09:30 and the upper is 10:01. Both limits and
    		// the frequency go to getLastBitmap, along with the URL pattern.
    		Calendar current = Calendar.getInstance();
    		Calendar upperLimit = (Calendar)current.clone();                    // 拷貝一份
    		upperLimit.add(Calendar.MINUTE, 1);                                 // 拷貝的往前推1分鐘
    		Calendar tmpLowerLimit = (Calendar)current.clone();                 // 再拷貝一份
    		tmpLowerLimit.add(Calendar.MINUTE, -30);                            // 拷貝的往後推30分鐘
    		
    		// 取得最新的有效圖片
    		ivBitMap = BCWBImage.getLastBitmap(
    				url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
    		
    		return null;
    	}

    	/**
    	 * With a null bitmap the ImageView keeps whatever it showed before, but the panel and its
    	 * button become visible again either way. Every task scrolls ScrollView01 back to the top
    	 * when it finishes.
    	 */
    	protected void onPostExecute(Integer result)
    	{
    		sd.dismiss();
    		
    		ivRainfallAccIV.setVisibility(View.VISIBLE);
    		ivRanfallAccZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitMap != null)
    		{
    			ivRainfallAccIV.setImageBitmap(ivBitMap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
    	}

    	protected void onPreExecute()
    	{
    		// The dialog is attached to the parent because this activity is embedded. The
    		// arguments give an empty title, an indeterminate spinner and a cancelable dialog.
    		// Cancelling only closes the dialog and does not stop the task, and each panel's task
    		// opens its own dialog, so several can be stacked at once.
    		sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
    	}
	}
    
    /**
     * 以AsyncTask實作Thread
     */
    class GetRainfallPreAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	/**
    	 * Same field roles as in GetRainfallAccAsyncTask: sd spans onPreExecute to onPostExecute
    	 * and ivBitmap carries the result.
    	 */
    	ProgressDialog sd   = null;
    	Bitmap ivBitmap     = null;
    	
    	protected Integer doInBackground(String... arg0)
    	{
    		// Settings come from the RainHr12_1Tag resource; the same parseInt rule applies to
    		// "frequency".
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.RainHr12_1Tag));
    		String url         = imageInfo.get("url");              // 取得圖片網址
    		String upperString = imageInfo.get("strFormat");        // 圖片連結大寫或小寫
    		String replaceTag  = imageInfo.get("replaceTag");       // 圖片連結取代字
    		int frequency      = Integer.parseInt(
    								imageInfo.get("frequency"));    // 每幾分鐘更新一次
    		String imgName     = imageInfo.get("imgName");          // 圖檔名稱
			
    		// The window spans two hours back to one minute ahead. For example, at 10:00 it runs
    		// from 08:00 to 10:01.
    		Calendar today = Calendar.getInstance();
    		Calendar upperLimit = (Calendar)today.clone();                    // 拷貝一份
    		upperLimit.add(Calendar.MINUTE, 1);                               // 拷貝的往前推1分鐘
    		Calendar tmpLowerLimit = (Calendar)today.clone();                 // 再拷貝一份
    		tmpLowerLimit.add(Calendar.HOUR_OF_DAY, -2);                      // 拷貝的往後推2小時
    		
    		// 取得最新的有效圖片
    		ivBitmap = BCWBImage.getLastBitmap(
    				url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
    		
    		return null;	
    	}

    	protected void onPostExecute(Integer result)
    	{
    		// Same completion steps: dismiss, show both views, set the bitmap only if one arrived,
    		// and scroll to the top.
    		sd.dismiss();
    		
    		ivRainfallPreIV.setVisibility(View.VISIBLE);
    		ivRanfallPreZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitmap != null)
    		{
    			ivRainfallPreIV.setImageBitmap(ivBitmap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
    	}

    	protected void onPreExecute()
    	{
    		sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
    	}
	}
    
    /**
     * 以AsyncTask實作Thread
     */
    class GetSatelliteAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	ProgressDialog sd = null;
    	Bitmap ivBitmap   = null;
    	
    	protected Integer doInBackground(String... arg0)
    	{
    		// Settings come from the TaiwanInfraredCloudTag resource.
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.TaiwanInfraredCloudTag));
    		String url          = imageInfo.get("url");             // 取得圖片網址
			String upperString  = imageInfo.get("strFormat");       // 圖片連結大寫或小寫
			String replaceTag   = imageInfo.get("replaceTag");      // 圖片連結取代字
			int frequency       = Integer.parseInt(
									imageInfo.get("frequency"));    // 每幾分鐘更新一次
			
			// A ninety-minute window: at 10:00 it runs from 08:30 to 10:01.
			Calendar current = Calendar.getInstance();
			Calendar upperLimit = (Calendar)current.clone();                   // 拷貝一份
			upperLimit.add(Calendar.MINUTE, 1);                                // 拷貝的往前推1分鐘
			Calendar tmpLowerLimit = (Calendar)current.clone();                // 再拷貝一份
			tmpLowerLimit.add(Calendar.MINUTE, -90);                           // 拷貝的往後推90分鐘
			
			// 取得最新的有效圖片
			ivBitmap = BCWBImage.getLastBitmap(
					url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
    		
    		return null;  	
    	}

    	protected void onPostExecute(Integer result)
    	{
    		sd.dismiss();
    		
    		ivSatelliteIV.setVisibility(View.VISIBLE);
    		ivSatelliteZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitmap != null)
    		{
    			ivSatelliteIV.setImageBitmap(ivBitmap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
    	}

    	protected void onPreExecute()
    	{
    		sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
    	}
	}
    
    /**
     * 以AsyncTask實作Thread
     */
    class GetRadarEchoAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	ProgressDialog sd = null;
    	Bitmap  ivBitmap  = null;
    	
    	protected Integer doInBackground(String... arg0)
    	{
    		// Settings come from the TaiwanRadarEchoesTag resource.
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.TaiwanRadarEchoesTag));
    		String url          = imageInfo.get("url");              // 取得圖片網址
			String upperString  = imageInfo.get("strFormat");        // 圖片連結大寫或小寫
			String replaceTag   = imageInfo.get("replaceTag");       // 圖片連結取代字
			int frequency       = Integer.parseInt(
									imageInfo.get("frequency"));     // 每幾分鐘更新一次
			
			// A forty-minute window: at 10:00 it runs from 09:20 to 10:01.
			Calendar current = Calendar.getInstance();
			Calendar upperLimit = (Calendar)current.clone();                   // 拷貝一份
			upperLimit.add(Calendar.MINUTE, 1);                                // 拷貝的往前推1分鐘
			Calendar tmpLowerLimit = (Calendar)current.clone();                // 再拷貝一份
			tmpLowerLimit.add(Calendar.MINUTE, -40);                           // 拷貝的往後推40分鐘
			
			// 取得最新的有效圖片
			ivBitmap = BCWBImage.getLastBitmap(
					url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
    		
    		return null;  	
    	}

    	protected void onPostExecute(Integer result)
    	{
    		sd.dismiss();
    		
    		ivRadarEchoIV.setVisibility(View.VISIBLE);
    		ivRadarEchoZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitmap != null)
    		{
    			ivRadarEchoIV.setImageBitmap(ivBitmap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
    	}

    	protected void onPreExecute()
    	{
    		sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
    	}
	}
    
    /**
     * 以AsyncTask實作Thread
     */
    class GetRainfallRadarAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	ProgressDialog sd = null;
    	Bitmap  ivBitmap  = null;
    	
    	protected Integer doInBackground(String... arg0)
    	{
    		// This task does not use image info or a time window. It fetches a JSON array from the
    		// BGetRainRadarURLJson resource URL.
    		JSONArray rainRadarImagesJSArr = JSONUtil.getJSONArray(
					BCWBMainActivity.this.getResources().getString(R.string.BGetRainRadarURLJson));
    		
    		try
			{
    			// Takes the last element of the array as the image URL. An empty array gives index
    			// -1, so getString throws JSONException and the bitmap stays null.
    			ivBitmap = BitmapModal.getSingleBitmapImage(
    				rainRadarImagesJSArr.getString(rainRadarImagesJSArr.length()-1));
			}
			catch (JSONException e)
			{
				Log.e(TAG, e.toString());
			}
    		catch (Exception e)
			{
				// Also catches runtime failures, such as a NullPointerException if the array came
				// back null. Both catches only log, so onPostExecute shows the panel without a new
				// image.
				Log.e(TAG, e.toString());
			}
    		
			return null;	
    	}

    	protected void onPostExecute(Integer result)
    	{
    		sd.dismiss();
    		
    		ivRainfallRadarIV.setVisibility(View.VISIBLE);
    		ivRainfallRadarZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitmap != null)
    		{
    			ivRainfallRadarIV.setImageBitmap(ivBitmap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
    	}

    	protected void onPreExecute()
    	{
    		sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
    	}
	}
    
    /**
	 * 以AsyncTask實作Thread
	 */
    class GetTyphoonTraceAsyncTask extends AsyncTask<String, Integer, Integer>
	{
	    ProgressDialog sd = null;
		private Bitmap ivBitmap = null;
		
		protected Integer doInBackground(String... arg0)
		{
    		// Settings come from the TyphoonTrace resource, which is passed as the tag.
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.TyphoonTrace));
    		String url          = imageInfo.get("url");              // 取得圖片網址
			String upperString  = imageInfo.get("strFormat");        // 圖片連結大寫或小寫
			String replaceTag   = imageInfo.get("replaceTag");       // 圖片連結取代字
			int frequency       = Integer.parseInt(
									imageInfo.get("frequency"));     // 每幾分鐘更新一次
			String imgName      = imageInfo.get("imgName");          // 圖檔名稱
			
			// A two-hour window: at 10:00 it runs from 08:00 to 10:01.
			Calendar current = Calendar.getInstance();
			Calendar upperLimit = (Calendar)current.clone();                  // 拷貝一份
			upperLimit.add(Calendar.MINUTE, 1);                               // 拷貝的往前推1分鐘
			Calendar tmpLowerLimit = (Calendar)current.clone();               // 再拷貝一份
			tmpLowerLimit.add(Calendar.HOUR_OF_DAY, -2);                      // 拷貝的往後推2小時
			
			// 取得最新的有效圖片
			ivBitmap = BCWBImage.getLastBitmap(
					url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
			return null;
		}
	
		protected void onPostExecute(Integer result)
		{
			// The same completion steps as the other tasks, applied to the typhoon panel.
			sd.dismiss();
			
			ivTyphoonTraceIV.setVisibility(View.VISIBLE);
			ivTyphoonTraceZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitmap != null)
    		{
    			ivTyphoonTraceIV.setImageBitmap(ivBitmap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
		}
	
		protected void onPreExecute()
		{
			sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
		}
	}
    
    /**
	 * 以AsyncTask實作Thread
	 */
    class GetTidePreAsyncTask extends AsyncTask<String, Integer, Integer>
	{
    	ProgressDialog sd = null;
		Bitmap ivBitMap   = null;
		
		protected Integer doInBackground(String... arg0)
		{
    		// Settings come from the TideTodayFullTag resource.
    		Hashtable<String, String> imageInfo = BCWBImage.getImgeInfo(
    				BCWBMainActivity.this, 
    				BCWBMainActivity.this.getResources().getString(R.string.TideTodayFullTag));
    		String url         = imageInfo.get("url");              // 取得圖片網址
			String upperString = imageInfo.get("strFormat");        // 圖片連結大寫或小寫
			String replaceTag  = imageInfo.get("replaceTag");       // 圖片連結取代字
			int frequency      = Integer.parseInt(
									imageInfo.get("frequency"));    // 每幾分鐘更新一次
			String imgName     = imageInfo.get("imgName");          // 圖檔名稱
			
			// A two-hour window: at 10:00 it runs from 08:00 to 10:01.
			Calendar current = Calendar.getInstance();
			Calendar upperLimit = (Calendar)current.clone();                    // 拷貝一份
			upperLimit.add(Calendar.MINUTE, 1);                                 // 拷貝的往前推1分鐘
			Calendar tmpLowerLimit = (Calendar)current.clone();                 // 再拷貝一份
			tmpLowerLimit.add(Calendar.HOUR_OF_DAY, -2);                        // 拷貝的往後推2小時
			
			// 取得最新的有效圖片
			ivBitMap = BCWBImage.getLastBitmap(
					url, upperString, replaceTag, tmpLowerLimit, upperLimit, frequency);
			return null;
		}
	
		protected void onPostExecute(Integer result)
		{
			// The same completion steps as the other tasks, applied to the tide panel.
			sd.dismiss();
			
			ivTidePreIV.setVisibility(View.VISIBLE);
			ivTidePreZoomInBTN.setVisibility(View.VISIBLE);
    		
    		if (ivBitMap != null)
    		{
    			ivTidePreIV.setImageBitmap(ivBitMap);
    		}
    		
    		((ScrollView)BCWBMainActivity.this.findViewById(R.id.ScrollView01)).scrollTo(0,0);
		}
	
		protected void onPreExecute()
		{
			sd = ProgressDialog.show(
					BCWBMainActivity.this.getParent(), 
					"", 
					BCWBMainActivity.this.getResources().getString(R.string.dialog_loading), 
					true, 
					true);
		}
	}
}
