/*
 * Lists local drainage water-level stations for the basin chosen in the left spinner, inside a
 * parent ActivityGroup. getData stores the spinner position in the static
 * BLocalDrainWaterLevel.st_currentBasinIndex and starts an AsyncTask. The task builds a URL from
 * that index, reads a JSON array and puts warned stations first. onPostExecute copies the result
 * into ivWaterLevelList and calls showData. showData binds a new adapter and sets the spinner
 * listener that runs getData again. The map button swaps the parent's content for the map
 * activity.
 */
package com.jalnolio.b.activity.obs;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.activity.obs.adapter.BObsLocalDrainWaterLevelELVAdapter;
import com.jalnolio.b.activity.obs.datatype.BLocalDrainWaterLevel;
import com.jalnolio.b.data.BBasin;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顯示水位測站一覽表資訊的 Activity
 */

public class BObsLocalDrainWaterLevelListActivity extends BOneMenuTwoSpinnerTemplate {

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = BObsLocalDrainWaterLevelListActivity.class.getSimpleName();

    BObsLocalDrainWaterLevelELVAdapter ivAdapter = null;
    private ExpandableListView ivELV;
    /**
     * This list is handed to every new adapter. Its contents are replaced in place on the UI
     * thread in onPostExecute, and the field itself is never reassigned here.
     */
    private ArrayList<BLocalDrainWaterLevel> ivWaterLevelList = new ArrayList<BLocalDrainWaterLevel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 本activity所顯示的內容(UI) */
        setAbstractContentView(R.layout.b_expandable_listview_board);

        /** 抓取本activity中的所有物件 */
        ivELV = (ExpandableListView) this.findViewById(R.id.ExpandableListView);
        // Passing null removes the default group and child indicator icons.
        ivELV.setGroupIndicator(null);
        ivELV.setChildIndicator(null);

        /** 設定menu */
        getGoBackButton().setVisibility(View.GONE);// 先關閉回上一個Activity的功能

        /** menu右邊的地圖button */
        getUpperRightButton().setBackground(
                this.getResources().getDrawable(R.drawable.map_icon));
        getUpperRightButton().setText(R.string.b_obs_map_button);
        setMenu("obs", this.getResources().getString(R.string.BObsLocalDrainWaterLevelListActivityName));
        getRightSpinner().setVisibility(View.GONE);// 代表右邊的spinner沒有內容

        /** 設定地圖按鈕對應的事件 */
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // -1 tells mapButtonClick that no list row was chosen.
                mapButtonClick(-1);
            }
        });

        /** 設定左邊Spinner(流域選單)的參照微調 */
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 140 dp to pixels, rounded to nearest: at density 1.5, 140 * 1.5 + 0.5 = 210.5,
        // cast to 210 px.
        int spinnerMinWidth = (int) (140 * scale + 0.5f);// 左邊spinner(流域選單)之最小寬度，使單位為dp
        getLeftSpinner().setMinimumWidth(spinnerMinWidth);
        // This runs before the spinner has items; the same call is repeated after
        // setLeftSpinnerData so the stored basin index also applies to the filled spinner.
        getLeftSpinner().setSelection(BLocalDrainWaterLevel.st_currentBasinIndex);// 設定所顯示初始資訊
        // The names must line up by index with BBasin.ST_LOCAL_DRAIN_BASIN_NOS, because the loader
        // uses one index into both arrays.
        setLeftSpinnerData(BBasin.ST_LOCAL_DRAIN_BASIN_NAMES);

        // 存下目前的Activity ID(目前為BObsLocalDrainWaterLevelListActivity)到共享資源裡面
        BSharedPreferencesModal
                .saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsLocalDrainWaterLevelListActivity));

        // 設定Spinner
        getLeftSpinner().setSelection(BLocalDrainWaterLevel.st_currentBasinIndex);// 設定初始設定為上次選取狀態

        // 取得相關資料
        getData();

        // 如果需要記錄點選流量，則記錄
        if (getResources().getString(R.string.recordMode).equals("1"))
            BNetUtil.addClickRecord(getResources().getString(
                    R.string.BAndroidClick)
                    + "?func=Water&subfunc=WaterStnNews&screen=List");
    }

    /** 右上角的地圖按鈕作用 */
    public void mapButtonClick(int pos) {
        // The chosen station, or null for -1, goes into the static
        // BLocalDrainWaterLevel.st_currentLDWaterLevel before the map activity starts. Any other
        // pos must be a valid index into ivWaterLevelList, or get throws and the catch below only
        // logs it.
        try {
            if (pos == -1)// 代表點了在map的按鈕，而不是listView中的某一列
                BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
            else
                BLocalDrainWaterLevel.st_currentLDWaterLevel = ivWaterLevelList
                        .get(pos);

            // //////////////////////////////////////////////////////////////////////////////////////////
            /** 取出上層ActivityGroup裡面的版面 */
            LinearLayout myParent = (LinearLayout) ((ActivityGroup) this
                    .getParent()).getWindow().findViewById(
                    R.id.empty_active_group);
            // Empties the parent's container so the map view replaces this screen instead of
            // stacking beside it.
            myParent.removeAllViews();

            /** 建立一個新的Activity，以準備要併上的 */
            Class<?> nextActivity = Class
                    .forName(this
                            .getResources()
                            .getString(
                                    R.string.BObsLocalDrainWaterLevelMapActivity));
            // The target class name comes from a string resource; if it does not resolve,
            // Class.forName throws and the catch logs it.
            Intent myIntent = new Intent(this, nextActivity);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 將該Activity的View併入上層ActivityGroup中
            Window window = ((ActivityGroup) this.getParent())
                    .getLocalActivityManager().startActivity("SubBActivity",
                            myIntent);

            /* 設定新Activity的layout相關得參數 */
            View activityView = window.getDecorView();
            // The decor view is added first so it carries LinearLayout params from the container;
            // those are then set to fill the container both ways.
            myParent.addView(activityView);
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) activityView
                    .getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            activityView.setLayoutParams(lp);
            // //////////////////////////////////////////////////////////////////////////////////////////
        } catch (Exception e) {
            // Any failure is only logged, for example a bad row index, an unresolved class or a
            // parent that is not an ActivityGroup.
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        // Writes this screen's id again on every resume, so the stored value names this screen
        // whenever it returns to the foreground.
        super.onResume();

        // 存下目前的Activity ID到共享資源裡面
        BSharedPreferencesModal
                .saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsLocalDrainWaterLevelListActivity));
    }

    /**
     * Called after each load finishes. It records the basin, binds a fresh adapter over
     * ivWaterLevelList and reinstalls the listeners. The spinner listener is therefore absent
     * until the first load completes.
     */
    public void showData() {
        Log.i(TAG, "showData()");

        BLocalDrainWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();// 記錄目前選取的流域

        ivAdapter = new BObsLocalDrainWaterLevelELVAdapter(this, ivWaterLevelList);
        ivELV.setAdapter(ivAdapter);
        ivELV.setSelectedGroup(0);

        // Both click listeners return false, so clicks are not consumed and the list keeps its
        // default expand and collapse handling.
        ivELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        ivELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                return false;
            }
        });

        // 左邊的spinner點選時會更新
        getLeftSpinner().setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Choosing a basin starts a new load; that load ends in showData, which
                        // sets this listener again.
                        BLocalDrainWaterLevel.st_currentBasinIndex = getLeftSpinner()
                                .getSelectedItemPosition();
                        getData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }

    private void getData() {
        // The background task reads this static index instead of taking a parameter, so it has to
        // be set before execute.
        BLocalDrainWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
        Log.i(TAG, "get data:"
                + BBasin.ST_LOCAL_DRAIN_BASIN_NAMES[BLocalDrainWaterLevel.st_currentBasinIndex]);
        new LoadingLocalDrainWaterLevelAsyncTask().execute();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Loading local drain water level data and set data
     */
    protected class LoadingLocalDrainWaterLevelAsyncTask extends
            AsyncTask<String, Integer, Integer> {
        /**
         * Created in onPreExecute with the parent activity as context and dismissed in
         * onPostExecute; the last true lets the user cancel the dialog.
         */
        ProgressDialog myDialog = null;
        /**
         * Filled only on the worker thread, then copied into ivWaterLevelList on the UI thread, so
         * the adapter's list never changes off the UI thread.
         */
        private final ArrayList<BLocalDrainWaterLevel> loadedList = new ArrayList<BLocalDrainWaterLevel>();

        @Override
        protected void onPreExecute() {
            myDialog = ProgressDialog.show(BObsLocalDrainWaterLevelListActivity.this.getParent(), "",
                    getResources().getString(R.string.dialog_loading), true,
                    true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                /** 開始取出資料 */
                String theURL = getResources()
                        .getString(R.string.BGetLocalDrainWstInfoJson);
                // Fills the {basin_no} placeholder with the basin number at the selected index.
                theURL = theURL
                        .replace(
                                "{basin_no}",
                                BBasin.ST_LOCAL_DRAIN_BASIN_NOS[BLocalDrainWaterLevel.st_currentBasinIndex]);
                // The test flag is appended after an ampersand, so the URL resource must already
                // contain a query string.
                theURL = theURL
                        + "&testMode="
                        + BObsLocalDrainWaterLevelListActivity.this.getResources().getString(
                        R.string.testMode);
                Log.i(TAG, "theURL=" + theURL);
                JSONArray myjArray = JSONUtil.getJSONArrayByArrayName(theURL,
                        "local_wst_warn_info");

                /** 開始將資料配置到建立 BLocalDrainWaterLevel 的物件 */
                Log.i(TAG, myjArray.toString());
                JSONObject aLocalWaterLevelObject = null;
                BLocalDrainWaterLevel aLocalWaterLevel = null;
                // Stations go first into two separate lists and reach loadedList only after the
                // whole array parses. A missing key or bad number throws JSONException before
                // anything is added, which leaves loadedList empty.
                loadedList.clear();
                ArrayList<BLocalDrainWaterLevel> warnedLocalWaterLevelList = new ArrayList<BLocalDrainWaterLevel>();
                ArrayList<BLocalDrainWaterLevel> notWarnedLocalWaterLevelList = new ArrayList<BLocalDrainWaterLevel>();
                for (int j = 0; j < myjArray.length(); j++) {
                    aLocalWaterLevelObject = myjArray.getJSONObject(j);
                    aLocalWaterLevel = new BLocalDrainWaterLevel(aLocalWaterLevelObject
                            .getString("basin_no"), aLocalWaterLevelObject
                            .getString("st_no"), aLocalWaterLevelObject
                            .getString("st_name"), aLocalWaterLevelObject
                            .getString("river"), aLocalWaterLevelObject
                            .getString("district"), aLocalWaterLevelObject
                            .getString("info"), aLocalWaterLevelObject
                            .getString("alert_level"), aLocalWaterLevelObject
                            .getString("warn_info"), aLocalWaterLevelObject
                            .getString("date"), aLocalWaterLevelObject
                            .getString("change"), aLocalWaterLevelObject
                            .getDouble("lon"), aLocalWaterLevelObject
                            .getDouble("lat"));
                    // 把未達警戒的資料排到已達警戒的資料後面
                    if (aLocalWaterLevel.getAlertLevel().equals("已達警戒"))
                        warnedLocalWaterLevelList.add(aLocalWaterLevel);
                    else
                        notWarnedLocalWaterLevelList.add(aLocalWaterLevel);
                }
                // Warned stations come first and each group keeps server order: A normal, B
                // warned, C normal gives B, A, C. Only an exact match of the warned text counts as
                // warned.
                for (int j = 0; j < warnedLocalWaterLevelList.size(); j++) {
                    loadedList.add(warnedLocalWaterLevelList.get(j));
                }
                for (int j = 0; j < notWarnedLocalWaterLevelList.size(); j++) {
                    loadedList.add(notWarnedLocalWaterLevelList.get(j));
                }
            } catch (Resources.NotFoundException e) {
                // After either failure loadedList stays empty, and onPostExecute still runs and
                // clears the shown list.
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }

            // The result is unused; onPostExecute reads loadedList instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after every load, whether or not it succeeded. It closes the
            // dialog, swaps in the loaded stations and rebinds through showData.
            myDialog.dismiss();
            ivWaterLevelList.clear();
            ivWaterLevelList.addAll(loadedList);
            showData();
        }
    }
}
