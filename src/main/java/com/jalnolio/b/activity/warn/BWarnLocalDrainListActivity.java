/*
 * Lists local drainage water-level stations in an expandable list, filtered by district, inside a
 * screen hosted by a parent ActivityGroup. onCreate sets up the template's views and records this
 * screen in shared preferences. It then starts an AsyncTask that fetches a JSON array off the UI
 * thread and fills the full station list and the set of district names. When the task finishes, it
 * builds the district spinner; each selection updates the static BDistrict.st_currentWarnDistrict
 * and reruns showData, which filters, sorts and rebinds the list. The back and map buttons replace
 * the parent group's content with another embedded activity.
 */
package com.jalnolio.b.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.adapter.BWarnLocalDrainELVAdapter;
import com.jalnolio.b.activity.warn.datatype.BLocalDrainWaterLevel;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnLocalDrainListActivity extends BOneMenuTwoSpinnerTemplate {

    private static final String TAG = BWarnLocalDrainListActivity.class.getSimpleName();
    private ExpandableListView ivELV;
    /**
     * Every station from the last fetch; the background task clears and refills it before the UI
     * reads it.
     */
    ArrayList<BLocalDrainWaterLevel> ivAllWaterLevelList;
    /**
     * Filtered, sorted subset of ivAllWaterLevelList; mapButtonClick positions index into it, so
     * it is meaningful only after showData has run.
     */
    ArrayList<BLocalDrainWaterLevel> ivShowList;
    /**
     * District names seen in the data; the set collapses duplicates and later decides which
     * spinner entries appear.
     */
    HashSet<String> ivDistrictSet = new HashSet();
    BWarnLocalDrainELVAdapter ivAdapter = null;
    private String sourceFullClassName;


    public BWarnLocalDrainListActivity() {
        ivAllWaterLevelList = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbstractContentView(R.layout.b_expandable_listview_board_with_title);

        TextView titleTV = findViewById(R.id.titleTV);
        titleTV.setText("區域排水警戒");
        ivELV = findViewById(R.id.ExpandableListView);
        ivELV.setGroupIndicator(null);//not showing group icon
        ivELV.setChildIndicator(null);//no child icon

        // Only the left spinner of the template is used, so the ground layout and right spinner
        // are hidden.
        this.getGroundLayout().setVisibility(View.GONE);
        this.getRightSpinner().setVisibility(View.GONE);
        this.getUpperRightButton().setBackground(getDrawable(R.drawable.map_icon));
        this.getUpperRightButton().setText(R.string.b_obs_map_button);
        this.getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks a click on the map button itself rather than on a list row.
                mapButtonClick(-1);
            }
        });

        // remember which activity is currently shown
        sourceFullClassName = this.getResources().getString(R.string.BWarnLocalDrainListActivity);
        // onResume writes the same key again, so the value reflects this screen whenever it comes
        // back to the front.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", sourceFullClassName);

        getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });

        // Loading is asynchronous: the lists stay empty and the spinner unset until onPostExecute
        // runs.
        getData();

        // Click recording happens only when the recordMode resource is exactly "1".
        if (this.getResources().getString(R.string.recordMode).equals("1")) {
            BNetUtil.addClickRecord(this.getResources().getString(R.string.BAndroidClick) +
                    "?func=Alert&subfunc=WaterStn&screen=List");
        }
    }

    private void goBackToMainActivity() {
        try {
            // get the embedded parent Group activity
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            // Clearing the container first keeps only the newly started window's view inside it.
            linearLayout.removeAllViews();

            String fullClassName = getResources().getString(R.string.BWarnDistrictActivity);
            // The target class name comes from a string resource and is loaded by reflection; any
            // failure here or below is caught and only logged.
            Class pluggableClass = Class.forName(fullClassName);
            Intent i = new Intent(this, pluggableClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The Hashtable is turned into a Bundle so the next activity receives its own name
            // under "activityName".
            Hashtable hash = new Hashtable();
            hash.put("activityName", getResources().getString(R.string.BWarnDistrictActivity));
            i.putExtras(BBundleModel.CreateBundle(hash));
            // The same id "SubBActivity" is used by mapButtonClick, so every embedded screen is
            // started under one LocalActivityManager id.
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", i);
            View localView = window.getDecorView();
            linearLayout.addView(localView);
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) localView.getLayoutParams();
            // Forces the embedded view to fill the container in both directions.
            localLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            localView.setLayoutParams(localLayoutParams);

            // The network check runs after navigation, so the error prompt is shown over the
            // district screen.
            if (!checkInternetConnection()) {
                BPromptMsg.showErrorMsg(this.getParent(), this.getResources().getString(R.string.toast_network_error),
                        true, true, false);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }//end goBackToMainActivity()


    public void mapButtonClick(int position) {
        try {
            if (position == -1) {//代表點的是「地圖」Button
                BLocalDrainWaterLevel.st_currentLDWaterLevel = null;
            } else {//position代表哪一列
                // An out-of-range position throws IndexOutOfBoundsException, which the catch below
                // logs.
                BLocalDrainWaterLevel.st_currentLDWaterLevel = ivShowList.get(position);
            }

            // get the embedded parent Group activity
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            linearLayout.removeAllViews();

            String fullClassName = this.getResources().getString(R.string.BWarnLocalDrainMapActivity);
            Class pluggableClass = Class.forName(fullClassName);
            Intent i = new Intent(this, pluggableClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", i);
            View localView = window.getDecorView();
            linearLayout.addView(localView);
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) localView.getLayoutParams();
            localLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            localView.setLayoutParams(localLayoutParams);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }//end mapButtonClick()


    private void initLeftSpinner() {
        String[] items;
        // One extra slot holds the whole-city entry. The array is trimmed afterwards because
        // district names missing from BDistrict.st_NAMES are skipped. Example: set {A, B, X} with
        // X not in st_NAMES gives length 4, count 3, and the final array has 3 entries.
        items = new String[ivDistrictSet.size() + 1];
        items[0] = "臺南市全區";
        int count = 1;
        // Walking st_NAMES rather than the HashSet gives the spinner a fixed order instead of hash
        // order.
        for (int i = 0; i < BDistrict.st_NAMES.length; i++) {
            if (ivDistrictSet.contains(BDistrict.st_NAMES[i])) {
                items[count] = BDistrict.st_NAMES[i];
                count++;
            }
        }
        items = Arrays.copyOf(items, count);

        //找出預設的位置
        int selected = 0;
        // If the current district is not among the items, selected stays 0, the whole-city entry.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(BDistrict.st_currentWarnDistrict.getName())) {
                selected = i;
                break;
            }
        }
        setLeftSpinnerData(items);
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 135 dp to pixels with rounding. At density 2.0 this gives 135*2.0+0.5 = 270.5,
        // truncated to 270.
        int pixels = (int) (135 * scale + 0.5f);
        getLeftSpinner().setMinimumWidth(pixels);
        getLeftSpinner().setSelection(selected);

        // The list is filled directly here; showData also attaches the spinner listener.
        showData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Every key is reported as unhandled, so this activity never acts on key presses itself.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // remember which activity is currently shown
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", this.getResources().getString(R.string.BWarnLocalDrainListActivity));
    }


    public void showData() {
        android.util.Log.i(TAG, "showData()");
        // A fresh list and adapter are built on each call instead of updating the old ones.
        ivShowList = new ArrayList();
        for (BLocalDrainWaterLevel theWLine : ivAllWaterLevelList) {
            // A station is kept when its district matches the current one, or when the current
            // district is the whole-city name, which keeps every station.
            if (theWLine.getDistName().equals(BDistrict.st_currentWarnDistrict.getName()) ||
                    BDistrict.st_currentWarnDistrict.getName().equals("臺南市全區")) {
                ivShowList.add(theWLine);
            }
        }
        //先排列資料
        Collections.sort(ivShowList);

        // The adapter receives the sorted list, so group positions follow the order from
        // Collections.sort.
        ivAdapter = new BWarnLocalDrainELVAdapter(this, ivShowList);
        ivELV.setAdapter(ivAdapter);
        // Selects the first group so the list starts at the top after each rebind.
        ivELV.setSelectedGroup(0);

        ivELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false leaves child clicks unconsumed, so the list's default handling
                // applies.
                return false;
            }
        });

        ivELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the ExpandableListView expand and collapse groups as usual.
                return false;
            }
        });


        // The listener is set again on every showData call. It changes the static district from
        // the selected label and then refilters the list.
        getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //去找位置所在的地域, 是否有資料
                BDistrict.st_currentWarnDistrict = BDistrict.getDistrictByIDOrName(getLeftSpinner().getSelectedItem().toString());
                showData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void getData() {
        // A new task is created per call because an AsyncTask instance can be executed only once.
        LoadingLocalDrainWaterLevelAsyncTask task = new LoadingLocalDrainWaterLevelAsyncTask();
        task.execute();
    }


    protected class LoadingLocalDrainWaterLevelAsyncTask extends AsyncTask<String, Integer, Integer> {

        ProgressDialog sd = null;

        @Override
        protected void onPreExecute() {
            // The dialog is attached to the parent activity because this one is embedded; it is
            // indeterminate and can be cancelled.
            sd = ProgressDialog.show(BWarnLocalDrainListActivity.this.getParent(),
                    "", BWarnLocalDrainListActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }//end onPreExecute()

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String theURL =
                        BWarnLocalDrainListActivity.this.getResources().getString(R.string.BGetLocalDrainWstInfoJson);
                // The {basin_no} placeholder is filled with -1, and the testMode resource is
                // appended as a query parameter.
                theURL = theURL.replace("{basin_no}", "-1");
                theURL += "&testMode=" + BWarnLocalDrainListActivity.this.getResources().getString(R.string.testMode);
                android.util.Log.i(TAG, "theURL=" + theURL);
                JSONArray theArr = JSONUtil.getJSONArrayByArrayName(theURL, "local_wst_warn_info");
                android.util.Log.i(TAG, theArr.toString());

                // Both collections are cleared first so a repeated fetch does not duplicate
                // stations or districts.
                ivAllWaterLevelList.clear();
                ivDistrictSet.clear();
                for (int i = 0; i < theArr.length(); i++) {
                    JSONObject obj = theArr.getJSONObject(i);
                    // getString and getDouble throw JSONException when a key is missing. This ends
                    // the loop, and the stations read so far are kept.
                    BLocalDrainWaterLevel aWaterLevel = new BLocalDrainWaterLevel(obj.getString("basin_no"),
                            obj.getString("st_no"), obj.getString("st_name"), obj.getString("river"),
                            obj.getString("district"), obj.getString("info"), obj.getString("alert_level"),
                            obj.getString("warn_info"), obj.getString("date"), obj.getString("change"),
                            obj.getDouble("lon"), obj.getDouble("lat"));

                    ivAllWaterLevelList.add(aWaterLevel);
                    ivDistrictSet.add(obj.getString("district"));
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }
            // The result is always null; onPostExecute ignores it.
            return null;
        }//end doInBackground()

        @Override
        protected void onPostExecute(Integer size) {
            sd.dismiss();
            // This runs even after a failed fetch. With empty data the spinner holds only the
            // whole-city entry and the list is empty.
            initLeftSpinner();

        }//end onPostExecute()
    }//end of class LoadingLocalDrainWaterLevelAsyncTask

}
