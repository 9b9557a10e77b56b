/*
 * Shows the list of underpass cameras inside a parent ActivityGroup and sends the user to the map
 * or image screen for a chosen row. onCreate configures the template chrome, then fills the static
 * BUnderpassCCTV.st_UnderpassCCTVList from a JSON URL on a background task, or reuses it if it is
 * already filled, and builds the ListView from it. The public callbacks magBtnClicked,
 * nameOrNextClicked and hotspotClicked take a row position into that static list. Navigation does
 * not use startActivity on this activity; it swaps the child screen inside the parent's container
 * and passes the chosen camera and the source class through static fields that the next screen
 * reads.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.adapter.BCCTVUnderpassAdapter;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BUnderpassCCTV;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCCTVUnderpassListActivity  extends BOneMenuTwoSpinnerTemplate{
	private static final String TAG = BCCTVUnderpassListActivity.class.getSimpleName();
	/**
	 * Filled from a resource in init and handed to the download task as its only parameter.
	 */
	private String JsonUrl = "";
	private String activityName = "";
	private String sourceFullClassName = "";
	private String targetFullClassName = "";
	/**
	 * Stays null until createView finds at least one camera; onResume and hotspotClicked refresh
	 * through it.
	 */
	private BCCTVUnderpassAdapter ivBCCTVUnderpassAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before the fetch below because it fills JsonUrl, which is the task's URL.
        init();

        // The layout must be set before createView, which looks up MainListView in it.
        setAbstractContentView(R.layout.b_listview_board);
        getGoBackButton().setVisibility(View.GONE);
        getLeftSpinner().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);
        getSelectionLayout().setBackgroundColor(getResources().getColor(R.color.normalItemBackground));
        getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.map_icon));
        getUpperRightButton().setText(R.string.b_cctv_map_button);
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 means no camera is chosen, so mapButtonClick clears the current
                // camera and the map opens without a selection.
                mapButtonClick(-1);
            }
        });
        setMenu("cctv", getResources().getString(R.string.BCCTVUnderpassListActivityName));

        // 取得下面水利局的網址抓 json 資料。
        if (BUnderpassCCTV.st_UnderpassCCTVList.size() == 0)
        {
            // The list is static, so it outlives this activity; coming back to this screen reuses
            // it, hotspot flags included, instead of fetching again.
            new GettingUnderpassImageInfoAsyncTask()
                    .execute(new String[] { JsonUrl });
        }
        else
        {
            createView();
        }

        // 記錄哪個 funciton 被執行。
        if(getResources().getString(R.string.recordMode).equals("1")){
            // A click is only recorded when the recordMode resource equals "1"; the function and
            // screen go in the query string.
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) +
                    "?func=CCTV&subfunc=UnderpassCCTV&screen=List");
        }
	}

    /**
     *	Map 的按鈕被按下去。
     */
    private void mapButtonClick(int position) {
        try {
            // Set before the map activity starts so that activity can read which camera type it is
            // showing.
            BCCTVMapActivity.st_CurrentType = "地下道";

            // The parent must be an ActivityGroup holding an empty_active_group LinearLayout; a
            // failed cast or lookup is caught below and only logged.
            LinearLayout ll = (LinearLayout) ((ActivityGroup) getParent())
                    .getWindow().findViewById(R.id.empty_active_group);
            ll.removeAllViews();
            // 跳转到地圖 activity
            Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BCCTVMapActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 防止重复活动，退到之前的一个实例
            // A position of 0 or more picks that entry from the static list; an out-of-range index
            // throws and is caught below.
            if(position>-1){
                BUnderpassCCTV.st_CurrentBUnderpassCCTV = BUnderpassCCTV.st_UnderpassCCTVList.get(position);
            }else{
                BUnderpassCCTV.st_CurrentBUnderpassCCTV = null;
            }
            // The map screen is started under the same "SubBActivity" id that nameOrNextClicked
            // uses.
            Window w = ((ActivityGroup) BCCTVUnderpassListActivity.this.getParent())
                    .getLocalActivityManager().startActivity(
                            "SubBActivity", intent);
            View nextView = w.getDecorView();
            ll.addView(nextView);
            // 设置FILL_PARENT属性：
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nextView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
            nextView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // If the failure comes after removeAllViews, the container is left empty.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Records this screen as current in shared preferences, sets the image screen as the target
     * class and the JSON URL, and reads the caller's activityName extra.
     */
    public void init() {
        // 紀錄哪個 Activity 正在執行。
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BCCTVUnderpassListActivity));
        // 設定值。
        targetFullClassName = getResources().getString(R.string.BCCTVUnderpassShowImgActivity);
        JsonUrl = getResources().getString(R.string.BGetUnderpassCCTVListJson);

        // 取得是那個 activity 呼叫。
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // With no extras, activityName keeps its initial value.
            activityName = bundle.getString("activityName");
        }

        // 設定返回  Activity 與參數。
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("activityName", getResources().getString(R.string.BCCTVUnderpassListActivityName));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so a hotspot flag changed on the image screen appears here.
        // That screen changes the same object this list holds.
        if (ivBCCTVUnderpassAdapter != null) {
            ivBCCTVUnderpassAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onPreExecute shows the dialog, doInBackground fills the static list off the UI thread, and
     * onPostExecute builds the view and closes the dialog.
     */
    class GettingUnderpassImageInfoAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        ProgressDialog progressDialog = null;

        @Override
        protected Integer doInBackground(String... params) {
            // 抓出其中的 json 資料，並顯示在螢幕上。
            getData(params[0]);
            // The result is ignored; onPostExecute reads the static list instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after the fill. When the fetch failed and left the list empty,
            // this shows the no-data toast.
            createView();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the parent because this activity is embedded in it; it can be
            // cancelled by the user.
            progressDialog = ProgressDialog.show(BCCTVUnderpassListActivity.this.getParent(), "", BCCTVUnderpassListActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }
    }

    /**
     *	透過水利局所提供的資料，產生出所有的 "underpasscctv:[]" 中的地下道資訊。
     */
    public void getData(String url) {
        new ArrayList<Object>();
        try {
            Log.i(TAG, "url=" + url);
            // The old list is cleared only after the array is fetched, so a fetch that throws
            // keeps the previous entries.
            JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "underpasscctv");
            BUnderpassCCTV.st_UnderpassCCTVList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A missing key or a wrong type throws and stops the loop. The entries already
                // added stay in the list.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.getString("id");
                String name = jsonObj.getString("name");
                String key = jsonObj.getString("key");
                double lon = jsonObj.getDouble("lon");
                double lat = jsonObj.getDouble("lat");
                BUnderpassCCTV cctv = new BUnderpassCCTV(name, id, key, lon, lat);
                // Each camera's hotspot flag comes from the stored hotspot list, matched by type
                // and name.
                cctv.setIsHotSpot(BCCTVHotSpot.isInHotSpotList(this, "地下道", name));
                BUnderpassCCTV.st_UnderpassCCTVList.add(cctv);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     *	取得資料後，將這些資料顯示在 Screen 上。
     */
    private void createView()
    {
        // With no data, the adapter stays null and no list is shown.
        if(BUnderpassCCTV.st_UnderpassCCTVList.size() == 0) {
            Toast.makeText(BCCTVUnderpassListActivity.this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
        } else {
            ListView MainListView = (ListView) this.findViewById(R.id.MainListView);
            // The adapter holds the static list itself, so flag changes on its entries show after
            // notifyDataSetChanged.
            ivBCCTVUnderpassAdapter = new BCCTVUnderpassAdapter(this, BUnderpassCCTV.st_UnderpassCCTVList);
            MainListView.setAdapter(ivBCCTVUnderpassAdapter);
        }
    }

    /**
     * 按下 mag button 後產生。
     * @param position
     */
    public void magBtnClicked(int position) {
        // map button clicked.
        mapButtonClick(position);
    }

    /**
     * 按下 name or next button 後產生。
     * @param position
     */
    public void nameOrNextClicked(int position) {
        // name or next button clicked.
        try {
            // Same container swap as mapButtonClick, but it opens the image screen named by
            // targetFullClassName.
            final LinearLayout ll = (LinearLayout) ((ActivityGroup) this.getParent()).getWindow().findViewById(R.id.empty_active_group);
            ll.removeAllViews();
            final Intent intent = new Intent(this,Class.forName(targetFullClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 防止重复活动，退到之前的一个实例
            // Both static fields must be set before startActivity, because the image screen reads
            // them in its init.
            BUnderpassCCTV.st_CurrentBUnderpassCCTV = BUnderpassCCTV.st_UnderpassCCTVList.get(position);
            // The image screen uses this class name as the destination of its back button.
            BUnderpassCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVUnderpassListActivity);

            final Window w = ((ActivityGroup) this.getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            final View nextView = w.getDecorView();
            ll.addView(nextView);
            // 设置FILL_PARENT属性：
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nextView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
            nextView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Hot Spot 鈕被按下去。
     * @param position
     */
    public void hotspotClicked(int position) {
        // hotspot button clicked.
        BUnderpassCCTV ivBUnderpassCCTV = BUnderpassCCTV.st_UnderpassCCTVList.get(position);
        // The record is built with the same type string and an empty fourth argument as the one
        // the image screen builds, so the add and the remove refer to the same camera.
        BCCTVHotSpot ivBCCTVHotSpot = new BCCTVHotSpot(ivBUnderpassCCTV.getName(), "地下道", ivBUnderpassCCTV.getId(), "", ivBUnderpassCCTV.getKey(), ivBUnderpassCCTV.getLon(), ivBUnderpassCCTV.getLat());
        // The choice depends on the in-memory flag. The stored list is then updated to match, and
        // the flag is flipped.
        if (ivBUnderpassCCTV.isHotSpot()) {
            BCCTVHotSpot.removeFromCCTVList(this, ivBCCTVHotSpot);
            ivBUnderpassCCTV.setIsHotSpot(false);
        } else {
            BCCTVHotSpot.addIntoCCTVList(this, ivBCCTVHotSpot);
            ivBUnderpassCCTV.setIsHotSpot(true);
        }
        // Redraws the rows so the toggled hotspot icon shows.
        ivBCCTVUnderpassAdapter.notifyDataSetChanged();
    }
}
