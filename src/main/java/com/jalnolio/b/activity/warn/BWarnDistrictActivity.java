/*
 * Shows a per-district warning dashboard inside a parent ActivityGroup. The screen has a district
 * spinner, weather, two flipping tickers (disasters, and road closures plus news) and a grid of
 * hazard icons, each with a capped alert badge. Each time the activity resumes,
 * LoadDistrictWarnDataAsyncTask fetches one JSON object for BDistrict.st_currentWarnDistrict into
 * ivInfoJO; on the UI thread showData spreads it over the top-screen and down-screen setters,
 * which also keep the disJA, rcsJA and newsJA arrays for later dialogs. Choosing a spinner item
 * changes the current district and starts the same load again. Icon taps swap a child activity
 * into the parent's container through changeActivity, while the settings dialog registers or
 * unregisters push through RegisterPushAsyncTask, with the push flag, first-use flag and
 * current-activity name kept in shared preferences.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalnolio.R;
import com.jalnolio.TNFirebaseMessagingService;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.warn.adapter.BWarnDisasterAdapter;
import com.jalnolio.b.activity.warn.adapter.BWarnMyFavoriteAdapter;
import com.jalnolio.b.activity.warn.adapter.BWarnMyFavoriteSetupAdapter;
import com.jalnolio.b.activity.warn.adapter.BWarnNewsAdapter;
import com.jalnolio.b.activity.warn.datatype.BMyFavorite;
import com.jalnolio.b.activity.warn.datatype.BWraWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BScreen;
import com.jalnolio.data.sqldata.News;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a child of an ActivityGroup. Every dialog, toast and progress dialog is built on
 * getParent(), and navigation casts getParent() to ActivityGroup to reach its window, so all of
 * these calls assume such a parent exists.
 */
public class BWarnDistrictActivity extends ActivityGroup {
    private static final String TAG = BWarnDistrictActivity.class.getSimpleName();

    /**
     * Whole server response for the current district. LoadDistrictWarnDataAsyncTask writes it on
     * the background thread, and every show/set method reads it on the UI thread. Each fetch that
     * reaches the assignment overwrites it with JSONUtil's result, so a null result drops the
     * previous data and nothing is redrawn.
     */
    JSONObject ivInfoJO=null;
    /**
     * Arrays cut from ivInfoJO by the top-screen setters. They are kept as fields so the dialogs
     * opened by later taps list the same items the tickers were built from.
     */
    JSONArray disJA;
    JSONArray newsJA;
    JSONArray rcsJA;

    //spinner
    private Spinner ivSpinner;

    //vf
    private ViewFlipper ivDisasterVF;
    private ViewFlipper ivNewsVF;

    //advice dialog
    AlertDialog ivShowDataCommentAD;

    //disaster dialog
    private AlertDialog ivDisasterAD;

    //news dialog
    public AlertDialog ivNewsAD;

    //setting dialog
    private AlertDialog ivSettingAD;
    /**
     * Views of the settings dialog. They are reassigned every time showSettingDialog builds a new
     * dialog, and RegisterPushAsyncTask.onPostExecute writes to whichever set was assigned last.
     */
    private TextView ivPushStatusTV;
    private Button ivReceivePushBTN;
    private Button ivRejectPushBTN;

    //favorite
    private ListView ivFavoriteLV;
    private ListView ivFavoriteSetupLV;
    private AlertDialog ivMyFavoriteAD;
    /**
     * Set to true just before a favourite item switches the main frame's tab. It is static so code
     * outside this instance can read it, and nothing in this class sets it back to false.
     */
    public static boolean st_isFromMyFavorite=false;

    /**
     * Static and overwritten by setDroughtIV on every successful render. It stays empty until the
     * first load that carries a droughtWarn object.
     */
    public static String st_droughtImgURL="";

    //流域示警數量對應表 (key=basinNo,value=該流域示警總數)
    public static Hashtable<String,Integer> st_basinAlertNumberHT=new Hashtable<String, Integer>();
    /**
     * Same shape as the basin table, but for river water-level stations: basinNo maps to
     * warn1+warn2+warn3, rebuilt by setWraWaterLevelIV. Both tables are static, so they outlive
     * this activity instance, and Hashtable synchronizes each put and get.
     */
    public static Hashtable<String,Integer> st_basinWraAlertNumberHT=new Hashtable<String, Integer>();

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        //記錄本Activity為現在的MainForm中的哪個Activity
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BWarnDistrictActivity));

        // The layout is inflated through the parent's LayoutInflater. Every setup call below uses
        // findViewById, so they must run after this line.
        setContentView(LayoutInflater.from( getParent() ).inflate(R.layout.b_warn_main, null));

        //取得我的最愛
        BMyFavorite.getMyFavoriteSet(this);

        //說明文字
        setShowDataInfoComponent();
        //設定Spinner
        setupSpinner();
        //設定SetupBTN
        setupSettingBTN();
        //設定我的最愛BTN
        setupSettingMyFavorite();

        // A missing or empty isFirstUse marks first use. showSettingDialog saves isFirstUse=0 as
        // its first step, so this branch runs only once unless the preference is cleared.
        String isFirstUse= BSharedPreferencesModal.getSharedPreferences(this, "isFirstUse");
        if(isFirstUse==null||isFirstUse.equals("")) {
            Log.i(TAG, "是第一次使用,isFirstUse=" + isFirstUse);
            //推播狀態先記為關閉
            BSharedPreferencesModal.saveSharedPreferences(this, "isFCMPush", "0");
            // Opens the local news store with the flag set to true and closes it at once. This
            // first-use path is the only place in this class that passes true.
            new News(this,true).close();
            //首次開啟請秀推播設定窗,來決定是否要接收推播
            showSettingDialog();
            //取得裝其序號
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
                    String deviceToken = instanceIdResult.getToken();
                    Log.i(TAG, "deviceToken=" + deviceToken);
                    // Sends the token with mode "1" even though isFCMPush was just saved as 0.
                    // showSettingDialog has already run above, which matters because onPostExecute
                    // writes to the status text and buttons that showSettingDialog assigns.
                    new RegisterPushAsyncTask().execute(deviceToken,"1");
                }
            });
        }

        // Click tracking happens only when the recordMode string resource is "1". The same check
        // guards every addClickRecord call in this class, each with its own func/subfunc query.
        if(this.getResources().getString(R.string.recordMode).equals("1")) {
            BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) + "?func=Alert");
        }
    }

    /**
     * The record call runs before showSetupMyFavoriteAD, so the click is logged even when that
     * method returns early because the favourite set is empty.
     */
    private void setupSettingMyFavorite() {
        Button favoriteBTN=findViewById(R.id.favoriteBTN);
        favoriteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getResources().getString(R.string.recordMode).equals("1")) {
                    BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=MyFavourite");
                }
                showSetupMyFavoriteAD();
            }
        });
    }

    /**
     * With an empty BMyFavorite.st_favoriteSet, it shows an info prompt on the parent and returns
     * before any dialog or list is created. Otherwise it opens a list dialog whose height follows
     * the row count.
     */
    private void showSetupMyFavoriteAD() {
        if(BMyFavorite.st_favoriteSet.size()==0){
            BPromptMsg.showInfoMsg(getParent(),"訊息","您尚未設定任何功能成為我的最愛!",300,185);
            return;
        }
        View dialogView= LayoutInflater.from(BWarnDistrictActivity.this).inflate(R.layout.b_warn_myfavorite,null);
        ImageView closeIV=dialogView.findViewById(R.id.closeIV);
        ivFavoriteLV=dialogView.findViewById(R.id.ivFavoriteLV);
        ivFavoriteLV.setAdapter(new BWarnMyFavoriteAdapter(BWarnDistrictActivity.this));
        // getCount is read after setAdapter, so the height below counts the adapter's rows.
        // setLayout is applied after show(), because a layout set before showing can be overridden
        // when the dialog is shown.
        ivMyFavoriteAD=new AlertDialog.Builder(getParent(),R.style.AlertDialogCustom).setView(dialogView).show();
        int dialogHeight=0;
        //依清單項目數動態調整dialog高度
        int unit=54;//每個項目的高度單位
        int dialogMargin=60;//dialog頂端與底端的margin
        // Height in dp is 54 per row plus 60 for margins, capped at 600. Three favourites give
        // 54*3+60 = 222dp; eleven give 654, which the next line cuts to 600, and the list scrolls
        // inside that height.
        dialogHeight=(unit*ivFavoriteLV.getCount())+dialogMargin;
        int maxDialogHeight=600;
        dialogHeight=dialogHeight>maxDialogHeight?maxDialogHeight:dialogHeight;
        // Width 300dp and the computed height are both converted to pixels, since Window.setLayout
        // takes pixel sizes.
        ivMyFavoriteAD.getWindow().setLayout((int)BScreen.convertDpToPixel(300,BWarnDistrictActivity.this),(int)BScreen.convertDpToPixel(dialogHeight,BWarnDistrictActivity.this));

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMyFavoriteAD.dismiss();
            }
        });

        ivFavoriteLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //設定來自我的最愛
                st_isFromMyFavorite=true;
                //設定function名稱
                BMainFrameActivity.st_functionName= view.getTag().toString();
                BMainFrameActivity.st_currentMainFrameActivity.setTab(BMyFavorite.getTab(BMainFrameActivity.st_functionName));

                //關閉dialog
                ivMyFavoriteAD.dismiss();
            }
        });

    }

    /**
     * The settings dialog is built from scratch on every tap, so its view fields always point at
     * the newest dialog.
     */
    private void setupSettingBTN() {
        Button settingBTN=findViewById(R.id.settingBTN);
        settingBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
    }

    private void showSettingDialog() {
        //紀錄首次已開啓過此頁
        BSharedPreferencesModal.saveSharedPreferences(BWarnDistrictActivity.this, "isFirstUse", "0");

        View dialogView= LayoutInflater.from(BWarnDistrictActivity.this).inflate(R.layout.b_warn_setup,null);
        ImageView closeIV=dialogView.findViewById(R.id.closeIV);
        ivPushStatusTV=dialogView.findViewById(R.id.pushStatusTV);
        ivReceivePushBTN=dialogView.findViewById(R.id.ivReceivePushBTN);
        ivRejectPushBTN=dialogView.findViewById(R.id.ivRejectPushBTN);
        ivFavoriteSetupLV=dialogView.findViewById(R.id.ivFavoriteLV);
        // isFCMPush "0" means push is off: the status reads "current status: push off" and the
        // reject button gets the orange highlight. Any other stored value is shown as push on,
        // with the receive button highlighted.
        if( BSharedPreferencesModal.getSharedPreferences(BWarnDistrictActivity.this,"isFCMPush").equals("0")){
            ivPushStatusTV.setText("目前狀態：關閉推播");
            ivReceivePushBTN.setBackground(getDrawable(R.drawable.gray_round_rect));//灰底白字
            ivRejectPushBTN.setBackground(getDrawable(R.drawable.orange_round_rect));//橘底白字
        }else{
            ivPushStatusTV.setText("目前狀態：接收推播");
            ivReceivePushBTN.setBackground(getDrawable(R.drawable.orange_round_rect));//橘底白字
            ivRejectPushBTN.setBackground(getDrawable(R.drawable.gray_round_rect));//灰底白字
            //取得裝其序號
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
                    String deviceToken = instanceIdResult.getToken();
                    Log.i(TAG, "deviceToken=" + deviceToken);
                    // While push is on, each opening of the dialog requests the token and sends it
                    // again with mode "1".
                    new RegisterPushAsyncTask().execute(deviceToken,"1");
                }
            });
        }
        ivSettingAD=new AlertDialog.Builder( getParent(),R.style.AlertDialogCustom).setView(dialogView).show();
        // Fixed 300x600dp window, converted to pixels and applied after show().
        ivSettingAD.getWindow().setLayout((int)BScreen.convertDpToPixel(300,BWarnDistrictActivity.this),(int)BScreen.convertDpToPixel(600,BWarnDistrictActivity.this));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSettingAD.dismiss();
            }
        });
        ivReceivePushBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when push is already on ("1"), so repeated taps do not start
                // duplicate registrations. Otherwise Firebase is initialised for this context
                // before the token is requested.
                if( BSharedPreferencesModal.getSharedPreferences(BWarnDistrictActivity.this,"isFCMPush").equals("1")){
                    return;
                }
                FirebaseApp.initializeApp(BWarnDistrictActivity.this);
                //取得裝其序號
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
                        String deviceToken = instanceIdResult.getToken();
                        Log.i(TAG, "deviceToken=" + deviceToken);
                        new RegisterPushAsyncTask().execute(deviceToken,"1");
                    }
                });                     }
        });
        ivRejectPushBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拒絕推播
                // Mirror of the receive button: it does nothing when push is already off ("0").
                // Otherwise it sends the token with mode "0", which the task routes to
                // unregisterPush.
                if( BSharedPreferencesModal.getSharedPreferences(BWarnDistrictActivity.this,"isFCMPush").equals("0")){
                    return;
                }
                //取得裝其序號
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.i(TAG,"onSuccess(InstanceIdResult instanceIdResult)");
                        String deviceToken = instanceIdResult.getToken();
                        Log.i(TAG, "deviceToken=" + deviceToken);
                        new RegisterPushAsyncTask().execute(deviceToken,"0");
                    }
                });
            }
        });

        //我的最愛設定清單
        ivFavoriteSetupLV.setAdapter(new BWarnMyFavoriteSetupAdapter(BWarnDistrictActivity.this));
    }

    /**
     * Runs the push registration call off the UI thread. params[0] is the device token and
     * params[1] the mode. An indeterminate progress dialog on the parent covers the call, and
     * onPostExecute redraws the settings dialog from the stored isFCMPush value.
     */
    class RegisterPushAsyncTask extends AsyncTask<String, Integer,Boolean> {
        ProgressDialog progressDialog=null;
        @Override
        protected void onPreExecute() {
            // The progress dialog is cancelable, so Back can close the spinner, but cancelling the
            // dialog does not stop the background call.
            progressDialog = ProgressDialog.show(BWarnDistrictActivity.this.getParent(), "", BWarnDistrictActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Boolean doInBackground(String ... param) {
            // Only the exact string "1" picks registerPush; "0" or any other value falls through
            // to unregisterPush.
            if(param[1].equals("1")){
                return TNFirebaseMessagingService.registerPush(BWarnDistrictActivity.this,param[0]);
            }else{
                return TNFirebaseMessagingService.unregisterPush(BWarnDistrictActivity.this,param[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            //依BSharedPreferencesModal的isFCMPush更新推播狀態顯示
            if( BSharedPreferencesModal.getSharedPreferences(BWarnDistrictActivity.this,"isFCMPush").equals("0")){
                ivPushStatusTV.setText("目前狀態：關閉推播");
                ivReceivePushBTN.setBackground(getDrawable(R.drawable.gray_round_rect));//灰底白字
                ivRejectPushBTN.setBackground(getDrawable(R.drawable.orange_round_rect));//橘底白字
            }else{
                ivPushStatusTV.setText("目前狀態：接收推播");
                ivReceivePushBTN.setBackground(getDrawable(R.drawable.orange_round_rect));//橘底白字
                ivRejectPushBTN.setBackground(getDrawable(R.drawable.gray_round_rect));//灰底白字
            }
        }
    }

    /**
     * Index 0 is the whole-city entry and BDistrict.st_NAMES follows, shifted by one. Spinner
     * position p therefore maps to st_NAMES[p-1] and st_IDS[p-1], and position 0 maps to district
     * ID "0".
     */
    private void setupSpinner() {
        ivSpinner=findViewById(R.id.ivSpinner);
        // One slot longer than the name list, to make room for the whole-city entry at index 0.
        final String[] items = new String[BDistrict.st_NAMES.length + 1];
        items[0] ="臺南市全區";
        for (int i = 0; i < BDistrict.st_NAMES.length; i++) {
            items[i + 1] = BDistrict.st_NAMES[i];
        }
// 建立 ArrayAdapter 並附加到 spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>( this,R.layout.b_selected_spinner_item,items);

// 設定下拉清單的樣式
        adapter.setDropDownViewResource(R.layout.b_dropdown_spinner_item);
        ivSpinner.setAdapter(adapter);

        // 135dp轉為pixels
        float scale = getResources().getDisplayMetrics().density;
        // 135dp to pixels, rounded to the nearest pixel: density 2.0 gives 135*2+0.5 = 270.5, cast
        // to 270px; density 1.5 gives 202.5+0.5 = 203px.
        int widthInPixels = (int) (135 * scale + 0.5f);
        ivSpinner.setMinimumWidth(widthInPixels);

        // Restores the last district by matching the saved "district" text against the item
        // labels, then takes the ID from the same position: 0 gives "0", and i gives st_IDS[i-1].
        // If no label matches, including a null preference since equals(null) is false, the
        // selection stays at 0.
        String lastingDistrictSelectedItem=BSharedPreferencesModal.getSharedPreferences(this,"district");
        for(int i=0;i<items.length;i++){
            if(items[i].equals(lastingDistrictSelectedItem)){
                ivSpinner.setSelection(i);
                BDistrict.st_currentWarnDistrict=BDistrict.getDistrictByIDOrName(i==0?"0":BDistrict.st_IDS[i-1]);
                break;
            }
        }

        // Position 0 is covered here whether it was restored or left as the default. After this,
        // st_currentWarnDistrict has been set in every case, which the URL built in
        // LoadDistrictWarnDataAsyncTask relies on.
        if(ivSpinner.getSelectedItemPosition()==0){//臺南市全區:
            BDistrict.st_currentWarnDistrict= BDistrict.getDistrictByIDOrName("0");
        }
    }

    private void setShowDataInfoComponent() {
        ImageView infoImg=findViewById(R.id.infoImg);
        TextView infoTV=findViewById(R.id.infoTV);
        // The info icon and the info label both open the same explanation dialog.
        infoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataInfo();
            }
        });
        infoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataInfo();
            }
        });
    }

    private void showDataInfo() {
        View dialogView=LayoutInflater.from(this).inflate(R.layout.b_warn_data_comment,null);
        ImageView closeIV=dialogView.findViewById(R.id.closeIV);
        WebView ivWebView=dialogView.findViewById(R.id.ivWebView);
        // The explanation text is a bundled HTML asset, shown in a WebView inside a fixed
        // 300x600dp dialog.
        ivWebView.loadUrl("file:///android_asset/warn_readme.html");
        ivShowDataCommentAD=new AlertDialog.Builder( getParent(),R.style.AlertDialogCustom).setView(dialogView).show();
        ivShowDataCommentAD.getWindow().setLayout((int)BScreen.convertDpToPixel(300,this),(int)BScreen.convertDpToPixel(600,this));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivShowDataCommentAD.dismiss();
            }
        });
    }
//---------------------------------------------------------------------------------------//
    protected class LoadDistrictWarnDataAsyncTask extends AsyncTask<String, Integer,Integer> {
        ProgressDialog progressDialog=null;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(BWarnDistrictActivity.this.getParent(), "", BWarnDistrictActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try{
                // The URL is the BGetDistrictWarnInfoJson resource with the current district's
                // name and the testMode resource added as query values. st_currentWarnDistrict
                // must already be set, which setupSpinner does in onCreate.
                String theURL=BWarnDistrictActivity.this.getResources().getString(R.string.BGetDistrictWarnInfoJson)+"?district="+ BDistrict.st_currentWarnDistrict.getName();
                theURL+="&testMode="+BWarnDistrictActivity.this.getResources().getString(R.string.testMode);
                Log.i(TAG, "theURL=" + theURL);
                //總資料Obj
                ivInfoJO= JSONUtil.getJSONObject(theURL);
                if(ivInfoJO!=null) {
                    Log.i(TAG, ivInfoJO.toString());
                }
            }catch(Resources.NotFoundException e){
                Log.e(TAG,e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // A null result redraws nothing and shows no message; the previous screen stays as it
            // was.
            if(ivInfoJO!=null){
                showData();
            }
        }
    }

    /**
     * The top screen comes first, and it also installs the spinner listener; the hazard grid
     * follows. A null ivInfoJO shows an error prompt ("data error, please try again later")
     * instead.
     */
    private void showData() {
        if(ivInfoJO!=null) {
            showTopScreen();
            showDownScreen();
        }else{
            BPromptMsg.showErrorMsg(this, "資料有誤，請稍後再試！", false, true, true);
        }
    }

    /**
     * Each setter catches its own JSONException, so a malformed section leaves only its own icon
     * unchanged and the others still render.
     */
    private void showDownScreen() {
        setBasinIV();
        setFloodIV();
        setWraWaterLevelIV();
        setLocalDrainIV();
        setRoadFloodIV();
        setReservoirIV();
        setDebrisIV();
        setDroughtIV();
    }

    /**
     * basinWarns is an array of per-basin counts. An empty array gives a grey icon and label, no
     * click handler and no badge. Otherwise the icon turns white and clickable, and each basin's
     * sum is stored under its basinNo and added to the badge total.
     */
    private void setBasinIV() {
        try {
            ImageView basinIV=findViewById(R.id.basinIV);
            TextView basinTV=findViewById(R.id.basinTV);
            TextView basinAlertTV = findViewById(R.id.basinAlertTV);

            JSONArray basinWarns=ivInfoJO.getJSONArray("basinWarns");
            if(basinWarns.length()==0){
                basinIV.setImageResource(R.drawable.icon_warn_basin_gray);//icon_warn_basin
                basinTV.setTextColor(getResources().getColor(R.color.nodata));
                basinIV.setOnClickListener(null);
                basinAlertTV.setVisibility(View.GONE);
            }else{
                basinIV.setImageResource(R.drawable.icon_warn_basin);
                basinTV.setTextColor(getResources().getColor(R.color.white));
                basinIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets BBasin.st_currentBasinNo to null before the basin list opens, so
                        // the list starts with no basin number set.
                        BBasin.st_currentBasinNo =null;
                        String toClass= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnBasinListActivity);
                        String className= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnBasinListActivityName);
                        changeActivity(toClass,className);
                    }
                });
                // Cleared before refilling, so a basin that is missing from the new response has
                // no entry.
                st_basinAlertNumberHT.clear();
                int basinAlertNumber = 0;
                for(int i=0;i<basinWarns.length();i++){
                    JSONObject basinWarn=basinWarns.getJSONObject(i);
                    // Example: flood 2, wraWater 1, localDrain 0 and reservoir 3 give 6 for that
                    // basin. Two such basins make a total of 12, which the badge shows as "9+".
                    int warnNumber = basinWarn.getInt("flood") + basinWarn.getInt("wraWater") + basinWarn.getInt("localDrain") + basinWarn.getInt("reservoir");
                    st_basinAlertNumberHT.put(basinWarn.getString("basinNo"), warnNumber);
                    basinAlertNumber += warnNumber;
                }
                // Badge rule shared by every hazard icon: a total of 0 hides the badge, 1 to 9
                // shows the digit, and 10 or more shows "9+".
                if(basinAlertNumber==0){
                    basinAlertTV.setVisibility(View.GONE);
                }else{
                    basinAlertTV.setVisibility(View.VISIBLE);
                    if(basinAlertNumber<10){
                        basinAlertTV.setText(""+basinAlertNumber);
                    }else{
                        basinAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * The flood icon is never greyed and is always clickable. Its badge is warn1+warn2, which
     * arrive as strings and are parsed; for example "3" and "8" give 11, shown as "9+".
     */
    private void setFloodIV() {
        try {
            ImageView floodIV=findViewById(R.id.floodIV);
            TextView floodAlertTV = findViewById(R.id.floodAlertTV);

            JSONObject floodWarn=ivInfoJO.getJSONObject("floodWarn");
            floodIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toClass= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnFloodActivity);
                    String className= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnFloodActivityName);
                    changeActivity(toClass,className);
                }
            });
            int warn1 = Integer.parseInt(floodWarn.getString("warn1"));
            int warn2 = Integer.parseInt(floodWarn.getString("warn2"));
            int warn3 = warn1 + warn2;
            if(warn3==0){
                floodAlertTV.setVisibility(View.GONE);
            }else{
                floodAlertTV.setVisibility(View.VISIBLE);
                if(warn3<10){
                    floodAlertTV.setText(""+warn3);
                }else{
                    floodAlertTV.setText("9+");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Same pattern as setBasinIV, applied to river water-level stations. Each entry's warn1, warn2
     * and warn3 strings are parsed and summed, stored per basinNo in st_basinWraAlertNumberHT, and
     * added to the badge total.
     */
    private void setWraWaterLevelIV() {
        try {
            ImageView riverIV=findViewById(R.id.riverIV);
            TextView riverTV=findViewById(R.id.riverTV);
            TextView riverAlertTV = findViewById(R.id.riverAlertTV);

            JSONArray stationWarns=ivInfoJO.getJSONArray("wraWaterStationWarns");
            if(stationWarns.length()==0){
                riverIV.setImageResource(R.drawable.icon_warn_river_gray);//icon_warn_river
                riverTV.setTextColor(getResources().getColor(R.color.nodata));
                riverIV.setOnClickListener(null);
                riverAlertTV.setVisibility(View.GONE);
            }else{
                riverIV.setImageResource(R.drawable.icon_warn_river);
                riverTV.setTextColor(getResources().getColor(R.color.white));
                riverIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared to null before the river list opens, as the basin icon does for
                        // BBasin.
                        BWraWaterLevel.st_currentBasinNo =null;
                        String toClass= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnWraWaterLevelListActivity);
                        String className= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnWraWaterLevelListActivityName);
                        changeActivity(toClass,className);
                    }
                });
                st_basinWraAlertNumberHT.clear();
                int wraAlertNumber = 0;
                for(int i=0;i<stationWarns.length();i++){
                    JSONObject basinWarn = stationWarns.getJSONObject(i);
                    // warn1 "1", warn2 "0" and warn3 "2" give 3. put replaces by basinNo, so two
                    // stations with the same basinNo leave only the later count in the table,
                    // while both still add to the badge total.
                    int warnNumber = Integer.parseInt(basinWarn.getString("warn1")) + Integer.parseInt(basinWarn.getString("warn2")) + Integer.parseInt(basinWarn.getString("warn3"));
                    st_basinWraAlertNumberHT.put(basinWarn.getString("basinNo"), warnNumber);
                    wraAlertNumber += warnNumber;
                }

                if(wraAlertNumber==0){
                    riverAlertTV.setVisibility(View.GONE);
                }else{
                    riverAlertTV.setVisibility(View.VISIBLE);
                    if(wraAlertNumber<10){
                        riverAlertTV.setText(""+wraAlertNumber);
                    }else{
                        riverAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    private void setLocalDrainIV() {
        try {
            ImageView localDrainIV=findViewById(R.id.localDrainIV);
            TextView localDrainTV=findViewById(R.id.localDrainTV);
            int warn=0;
            JSONObject ldWarn=null;
            // isNull is true for a missing key and for a JSON null alike, so getJSONObject runs
            // only when a value is present. In either empty case ldWarn stays null and the icon is
            // greyed.
            if(!ivInfoJO.isNull("ldWaterStationWarn")){
                ldWarn=ivInfoJO.getJSONObject("ldWaterStationWarn");
            }
            TextView localDrainAlertTV = findViewById(R.id.localDrainAlertTV);
            if(ldWarn==null){
                localDrainIV.setImageResource(R.drawable.icon_warn_local_drain_gray);//icon_warn_local_drain
                localDrainTV.setTextColor(getResources().getColor(R.color.nodata));
                localDrainIV.setOnClickListener(null);
                localDrainAlertTV.setVisibility(View.GONE);
            }else{
                localDrainIV.setImageResource(R.drawable.icon_warn_local_drain);
                localDrainTV.setTextColor(getResources().getColor(R.color.white));
                localDrainIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String toClass= getResources().getString(R.string.BWarnLocalDrainListActivity);
                        String className= getResources().getString(R.string.BWarnLocalDrainListActivityName);
                        changeActivity(toClass,className);
                    }
                });
                // The local drain badge uses the single int "warn" field, for example 4 shows "4"
                // and 12 shows "9+".
                warn= ldWarn.getInt("warn");
                if(warn==0){
                    localDrainAlertTV.setVisibility(View.GONE);
                }else{
                    localDrainAlertTV.setVisibility(View.VISIBLE);
                    if(warn<10) {
                        localDrainAlertTV.setText("" + warn);
                    }else{
                        localDrainAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    private void setRoadFloodIV() {
        try {
            //道路積水
            ImageView roodFloodIV=findViewById(R.id.roodFloodIV);
            TextView roodFloodTV=findViewById(R.id.roodFloodTV);
            int warn=0;
            JSONObject roadFloodWarn=null;
            // The same missing-or-null check as the local drain icon; a null roadFloodWarn greys
            // the icon and removes its click handler.
            if(!ivInfoJO.isNull("roadFloodWarn")){
                roadFloodWarn=ivInfoJO.getJSONObject("roadFloodWarn");
            }

            TextView roadFloodAlertTV = findViewById(R.id.roadFloodAlertTV);
            if(roadFloodWarn==null){
                roodFloodIV.setImageResource(R.drawable.icon_warn_road_flood_gray);//icon_warn_road_flood
                roodFloodTV.setTextColor(getResources().getColor(R.color.nodata));
                roodFloodIV.setOnClickListener(null);
                roadFloodAlertTV.setVisibility(View.GONE);
            }else{
                roodFloodIV.setImageResource(R.drawable.icon_warn_road_flood);
                roodFloodTV.setTextColor(getResources().getColor(R.color.white));
                roodFloodIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String toClass= getResources().getString(R.string.BWarnRoadFloodDetectListActivity);
                        String className= getResources().getString(R.string.BWarnRoadFloodDetectListActivityName);
                        changeActivity(toClass,className);
                    }
                });

                // The road flood badge comes from roadFloodWarn.warn under the shared 0 / 1-9 /
                // "9+" rule.
                warn=roadFloodWarn.getInt("warn");
                if(warn==0){
                    roadFloodAlertTV.setVisibility(View.GONE);
                }else{
                    roadFloodAlertTV.setVisibility(View.VISIBLE);
                    if(warn<10){
                        roadFloodAlertTV.setText(""+warn);
                    }else{
                        roadFloodAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    private void setReservoirIV() {
        try {
            ImageView reservoirIV=findViewById(R.id.reservoirIV);
            TextView reservoirTV=findViewById(R.id.reservoirTV);
            int discharging=0;
            JSONObject reservoirWarn=null;
            // A missing or null reservoirWarn greys the icon; otherwise the icon is clickable
            // whatever the count.
            if(!ivInfoJO.isNull("reservoirWarn")){
                reservoirWarn=ivInfoJO.getJSONObject("reservoirWarn");
            }
            TextView reservoirAlertTV = findViewById(R.id.reservoirAlertTV);
            if(reservoirWarn==null){
                reservoirIV.setImageResource(R.drawable.icon_warn_reservoir_gray);//icon_warn_reservoir
                reservoirTV.setTextColor(getResources().getColor(R.color.nodata));
                reservoirIV.setOnClickListener(null);
                reservoirAlertTV.setVisibility(View.GONE);
            }else{
                reservoirIV.setImageResource(R.drawable.icon_warn_reservoir);
                reservoirTV.setTextColor(getResources().getColor(R.color.white));
                reservoirIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String toClass= getResources().getString(R.string.BWarnReservoirListActivity);
                        String className= getResources().getString(R.string.BWarnReservoirListActivityName);
                        changeActivity(toClass,className);
                    }
                });
                // The reservoir badge counts reservoirWarn.discharging; 2 shows "2" and 0 hides
                // the badge.
                discharging=reservoirWarn.getInt("discharging");
                if(discharging==0){
                    reservoirAlertTV.setVisibility(View.GONE);
                }else{
                    reservoirAlertTV.setVisibility(View.VISIBLE);
                    if(discharging<10){
                        reservoirAlertTV.setText(""+discharging);
                    }else{
                        reservoirAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    private void setDebrisIV() {
        try {
            ImageView debrisIV=findViewById(R.id.debrisIV);
            TextView debrisTV=findViewById(R.id.debrisTV);
            JSONObject debrisWarn=null;
            // A missing or null debrisWarn greys the icon and hides its badge.
            if(!ivInfoJO.isNull("debrisWarn")){
                debrisWarn=ivInfoJO.getJSONObject("debrisWarn");
            }
            TextView debrisAlertTV = findViewById(R.id.debrisAlertTV);
            if(debrisWarn==null){
                debrisIV.setImageResource(R.drawable.icon_warn_debris_gray);//icon_warn_debris
                debrisTV.setTextColor(getResources().getColor(R.color.nodata));
                debrisIV.setOnClickListener(null);
                debrisAlertTV.setVisibility(View.GONE);
            }else{
                debrisIV.setImageResource(R.drawable.icon_warn_debris);
                debrisTV.setTextColor(getResources().getColor(R.color.white));
                debrisIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String toClass= getResources().getString(R.string.BWarnDebrisActivity);
                        String className= getResources().getString(R.string.BWarnDebrisActivityName);
                        changeActivity(toClass,className);
                    }
                });

                //土石流紅黃色警戒數
                int debrisNumber=debrisWarn.getInt("red")+debrisWarn.getInt("yellow");
                if(debrisNumber==0){
                    debrisAlertTV.setVisibility(View.GONE);
                }else{
                    debrisAlertTV.setVisibility(View.VISIBLE);
                    if(debrisNumber<10){
                        debrisAlertTV.setText(""+debrisNumber);
                    }else{
                        debrisAlertTV.setText("9+");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * There is no badge and the click is always set. If droughtWarn is missing, the exception
     * comes before anything changes, and the icon and st_droughtImgURL keep their previous values.
     */
    private void setDroughtIV() {
        try {
            ImageView droughtIV=findViewById(R.id.droughtIV);
            TextView droughtTV=findViewById(R.id.droughtTV);
            JSONObject droughtWarn=ivInfoJO.getJSONObject("droughtWarn");
            st_droughtImgURL=droughtWarn.getString("droughtImgURL");
            // isDrought true gives the orange icon on an orange rounded label; false gives the
            // white icon on a transparent one.
            if(droughtWarn.getBoolean("isDrought")){
                droughtIV.setImageResource(R.drawable.icon_warn_drought_orange);
                droughtTV.setBackground(getResources().getDrawable(R.drawable.small_orange_round_rect));
            }else{
                droughtIV.setImageResource(R.drawable.icon_warn_drought_white);
                droughtTV.setBackground(getResources().getDrawable(R.drawable.small_transparent_round_rect));
            }
            droughtIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toClass= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnDroughtActivity);
                    String className= BWarnDistrictActivity.this.getResources().getString(R.string.BWarnDroughtActivityName);
                    changeActivity(toClass,className);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Navigation stays inside the parent ActivityGroup rather than launching a new task. The toast
     * ("redirecting to className, please wait") appears first.
     */
    private void changeActivity(String toClass,String className) {
        Toast.makeText(BWarnDistrictActivity.this.getParent(), "導向" + className + ",請稍後...", Toast.LENGTH_SHORT).show();
        try {
            // The parent's empty_active_group layout is emptied before the class is loaded. If
            // Class.forName or startActivity fails, the error is only logged and the container
            // stays empty.
            LinearLayout ll = (LinearLayout) ((ActivityGroup)this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            ll.removeAllViews();
            Intent intent = new Intent(this, Class.forName(toClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every target is started under the single id "SubBActivity" through the parent's
            // LocalActivityManager, with FLAG_ACTIVITY_CLEAR_TOP set. The decor view of the
            // returned window is what gets placed in the container.
            Window window = ((ActivityGroup)this.getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View subSingleDetailView = window.getDecorView();
            ll.addView(subSingleDetailView);
        }catch (Exception e){
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs on every successful load, so the spinner listener is installed only after the first
     * data arrives and is installed again on each later load.
     */
    private void showTopScreen() {
        setTempAndWeather();
        setDisasterVF();
        setRoadCloseAndNewsVF();

        // setOnItemSelectedListener replaces any earlier listener, so reloads do not stack them.
        // Position 0 maps to ID "0" and position p to st_IDS[p-1], matching setupSpinner's layout,
        // and each selection starts a new load.
        ivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name="0";
                if(position!= 0){
                    name= BDistrict.st_IDS[position-1];
                }
                BDistrict.st_currentWarnDistrict= BDistrict.getDistrictByIDOrName(name);

                new LoadDistrictWarnDataAsyncTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The temperature shows as the weather.temp string followed by °C. The icon is chosen by
     * characters in weather.weather, checked in this order: rain (雨) wins, and thunder (雷) with it
     * picks the storm icon. Next, overcast (陰), or cloud (雲) without sunny (晴), gives clouds. Next
     * comes sunny, split by cloud and by hour. Text that matches none of these leaves the previous
     * icon.
     */
    private void setTempAndWeather() {
        try {
            TextView ivTempTV=findViewById(R.id.ivTempTV);
            ivTempTV.setText(ivInfoJO.getJSONObject("weather").getString("temp")+"°C");

            ImageView weatherIV=findViewById(R.id.weatherIV);
            String weatherTemp=ivInfoJO.getJSONObject("weather").getString("weather");
            if(weatherTemp.contains("雨")){
                if(weatherTemp.contains("雷")) {
                    weatherIV.setImageResource(R.drawable.weather_thunder_icon);
                }else{
                    weatherIV.setImageResource(R.drawable.weather_rain_icon);
                }
            }else if(weatherTemp.contains("陰")||(weatherTemp.contains("雲")&&!weatherTemp.contains("晴"))){
                weatherIV.setImageResource(R.drawable.weather_cloud_icon);
            }else if(weatherTemp.contains("晴")){
                Date date = new Date();
                if(weatherTemp.contains("雲")){
                    // Day means local hours 6 to 17. At 17:59 a sunny-with-cloud text shows the
                    // sun with cloud, at 18:00 the moon with cloud, and at 05:59 the moon as well.
                    if(6<=date.getHours()&&date.getHours()<18) {
                        weatherIV.setImageResource(R.drawable.weather_sun_with_cloud_icon);
                    }else {
                        weatherIV.setImageResource(R.drawable.weather_moon_with_cloud_icon);
                    }
                }else{
                    if(6<=date.getHours()&&date.getHours()<18) {
                        weatherIV.setImageResource(R.drawable.weather_sun_icon);
                    }else{
                        weatherIV.setImageResource(R.drawable.weather_moon_icon);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    private void setDisasterVF() {
        try {
            ivDisasterVF=findViewById(R.id.ivDisasterVF);
            // Old pages are removed first, so a reload replaces the ticker instead of appending to
            // it.
            ivDisasterVF.removeAllViews();
            //災情通報
            disJA=ivInfoJO.getJSONArray("disasters");
            // One page per disaster subject, and flipping starts when there is at least one.
            // Otherwise a single "no data now" page is shown and flipping stops.
            if(disJA.length()>0){
                for(int i=0;i<disJA.length();i++){
                    JSONObject disasterJO= disJA.getJSONObject(i);
                    View disasterView=LayoutInflater.from(this).inflate(R.layout.b_warn_disaster_title_4_vf,null);
                    TextView disasterTitleTV=disasterView.findViewById(R.id.disasterTitleTV);
                    //限制文字
                    String disasterTitle=disasterJO.getString("subject");

                    // A subject that starts with a newline has every newline removed, not only the
                    // first.
                    if(disasterTitle.startsWith("\n")){
                        disasterTitle=disasterTitle.replace("\n","");
                    }
                    // Titles of 18 or more characters are cut to 15 plus "...". A 20-character
                    // subject shows 15 characters and an ellipsis, while a 17-character one shows
                    // in full.
                    if(disasterTitle.length()>=18){
                        disasterTitle=disasterTitle.substring(0,15)+"...";
                    }

                    disasterTitleTV.setText(disasterTitle);
                    ivDisasterVF.addView(disasterView);
                }
                ivDisasterVF.startFlipping();
            }else{
                View disasterView=LayoutInflater.from(this).inflate(R.layout.b_warn_disaster_title_4_vf,null);
                TextView disasterTitleTV=disasterView.findViewById(R.id.disasterTitleTV);
                disasterTitleTV.setText("目前無資料!");
                ivDisasterVF.addView(disasterView);
                ivDisasterVF.stopFlipping();
            }
            ivDisasterVF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BWarnDistrictActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                        BNetUtil.addClickRecord(BWarnDistrictActivity.this.getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=DisasterInfo");
                    }
                    // Checked again at tap time, so the "no data" page does not open an empty
                    // disaster list.
                    if(disJA!=null&&disJA.length()>0){
                        showDisaterDialog();
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Lists the same disJA array the ticker was built from, in a fixed 300x400dp dialog.
     */
    private void showDisaterDialog() {
        View dialogView= LayoutInflater.from(BWarnDistrictActivity.this).inflate(R.layout.b_warn_disaster_list,null);
        ImageView closeIV=dialogView.findViewById(R.id.closeIV);
        ListView ivDisasterLV=dialogView.findViewById(R.id.ivDisasterLV);
        ivDisasterLV.setAdapter(new BWarnDisasterAdapter(BWarnDistrictActivity.this,disJA));
        ivDisasterAD=new AlertDialog.Builder(getParent(),R.style.AlertDialogCustom).setView(dialogView).show();
        ivDisasterAD.getWindow().setLayout((int)BScreen.convertDpToPixel(300,BWarnDistrictActivity.this),(int)BScreen.convertDpToPixel(400,BWarnDistrictActivity.this));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDisasterAD.dismiss();
            }
        });
    }

    /**
     * The news ticker holds road closures first, then news titles, as pages in that order. Road
     * closures read the lower-case "title" key and news the upper-case "TITLE" key. Both get the
     * same newline and length trimming, except that news titles containing the Tainan
     * weather-forecast phrase are never shortened.
     */
    private void setRoadCloseAndNewsVF() {
        try {
            ivNewsVF=findViewById(R.id.ivNewsVF);
            ivNewsVF.removeAllViews();
            //道路封閉清單
            rcsJA = ivInfoJO.getJSONArray("roadCloses");
            for(int i = 0; i< rcsJA.length(); i++){
                JSONObject rcJO= rcsJA.getJSONObject(i);
                View newsView=LayoutInflater.from(this).inflate(R.layout.b_warn_news_title_4_vf,null);
                TextView newsTitleTV=newsView.findViewById(R.id.newsTitleTV);
                //限制文字
                String newsTitle=rcJO.getString("title");

                if(newsTitle.startsWith("\n")){
                    newsTitle=newsTitle.replace("\n","");
                }
                if(newsTitle.length()>=18){
                    newsTitle=newsTitle.substring(0,15)+"...";
                }

                newsTitleTV.setText(newsTitle);
                ivNewsVF.addView(newsView);
            }
            //新聞
            newsJA = ivInfoJO.getJSONArray("newsTitles");
            // News entries go to the local database before their ticker pages are built. A failure
            // there is caught and logged inside saveNewsToDB, so the pages are still built.
            saveNewsToDB();

            for(int i = 0; i< newsJA.length(); i++){
                JSONObject newsJO= newsJA.getJSONObject(i);
                View newsView=LayoutInflater.from(this).inflate(R.layout.b_warn_news_title_4_vf,null);
                TextView newsTitleTV=newsView.findViewById(R.id.newsTitleTV);
                //限制文字
                String newsTitle=newsJO.getString("TITLE");

                if(newsTitle.startsWith("\n")){
                    newsTitle=newsTitle.replace("\n","");
                }
                // Forecast titles stay whole at any length: a 30-character forecast title shows
                // all 30 characters, while another 30-character title shows 15 plus "...".
                if(newsTitle.length()>=18&&!newsTitle.contains("台南市天氣預報")){
                    newsTitle=newsTitle.substring(0,15)+"...";
                }

                newsTitleTV.setText(newsTitle);
                ivNewsVF.addView(newsView);
            }
            //道路封閉與新聞都為0
            if(rcsJA.length()==0&&newsJA.length()==0){
                View newsView=LayoutInflater.from(this).inflate(R.layout.b_warn_news_title_4_vf,null);
                TextView newsTitleTV=newsView.findViewById(R.id.newsTitleTV);
                newsTitleTV.setText("目前無資料!");
                ivNewsVF.addView(newsView);
                ivNewsVF.stopFlipping();
            }else{
                ivNewsVF.startFlipping();
            }
            // Unlike the disaster ticker, a tap here opens the dialog even when both lists are
            // empty.
            ivNewsVF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BWarnDistrictActivity.this.getResources().getString(R.string.recordMode).equals("1")) {
                        BNetUtil.addClickRecord(BWarnDistrictActivity.this.getResources().getString(R.string.BAndroidClick) + "?func=Alert&subfunc=InfoPush");
                    }
                    showNewsDialog();
                }
            });
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Passes every news entry's KEY, DATE, TITLE, Content, URL, a false flag, TYPE and StickyDate
     * to News.insertNews. Any exception, such as a key missing from one entry, stops the loop at
     * that entry and is only logged; entries before it have already been passed to insertNews.
     */
    private void saveNewsToDB(){
        try{
            News news=new News(BWarnDistrictActivity.this,false);
            //收集新聞KEY
            ArrayList<String> oldData = new ArrayList<>();

            for(int i  = 0; i < newsJA.length(); i++){
                JSONObject newsJO = newsJA.getJSONObject(i);
                oldData.add(newsJO.getString("KEY"));

                news.insertNews(
                        newsJO.getString("KEY"),
                        newsJO.getString("DATE"),
                        newsJO.getString("TITLE"),
                        newsJO.getString("Content"),
                        newsJO.getString("URL"),
                        false,
                        newsJO.getString("TYPE"),
                        newsJO.getString("StickyDate"));
            }
            news.close();
        }catch (Exception e){
            Log.e(TAG,"insertNewsToSQLite error >> "+e.toString());
        }
    }

    private void showNewsDialog() {
        View dialogView= LayoutInflater.from(BWarnDistrictActivity.this).inflate(R.layout.b_warn_news_list,null);
        ImageView closeIV=dialogView.findViewById(R.id.closeIV);
        ListView ivNewsLV=dialogView.findViewById(R.id.ivNewsLV);
        // The adapter receives both rcsJA and newsJA from the last render, so the dialog lists the
        // same road closures and news as the ticker.
        ivNewsLV.setAdapter(new BWarnNewsAdapter(BWarnDistrictActivity.this,rcsJA,newsJA));
        ivNewsAD=new AlertDialog.Builder(getParent(),R.style.AlertDialogCustom).setView(dialogView).show();
        ivNewsAD.getWindow().setLayout((int)BScreen.convertDpToPixel(300,BWarnDistrictActivity.this),(int)BScreen.convertDpToPixel(400,BWarnDistrictActivity.this));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivNewsAD.dismiss();
            }
        });
    }

    /**
     * Runs after onCreate and on every return to this activity. It records this activity as
     * current again and reloads data for st_currentWarnDistrict, so the first fetch of a launch
     * starts here, not in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BWarnDistrictActivity));
        new LoadDistrictWarnDataAsyncTask().execute();
    }

}
