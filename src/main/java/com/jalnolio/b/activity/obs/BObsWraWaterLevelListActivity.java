/*
 * Loads the water-level warning stations of one basin and shows them in an expandable list, inside
 * a screen hosted by a parent ActivityGroup. onCreate sets up the template's header, spinner and
 * map button, restores the last basin from the static BWraWaterLevel.st_currentBasinIndex, then
 * calls getData. getData starts LoadingWraWaterLevelAsyncTask, which builds a URL from the basin
 * number, reads the "warns" JSON array, and orders stations by warning level. Its onPostExecute
 * swaps in the new list and calls showData, which binds the adapter and makes basin changes
 * reload. The map button, or mapButtonClick with a list position, stores the chosen station in a
 * static field and replaces the parent container's content with the map activity.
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
import com.jalnolio.b.activity.obs.adapter.BObsWraWaterLevelELVAdapter;
import com.jalnolio.b.activity.obs.datatype.BWraWaterLevel;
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
 * Implement the view of BWraWaterlevel
 */
public class BObsWraWaterLevelListActivity extends BOneMenuTwoSpinnerTemplate {
    private static final String TAG = BObsWraWaterLevelListActivity.class.getSimpleName();
    private ExpandableListView ivELV;
    /**
     * Recreated on every showData call, so it always wraps the list from the latest load.
     */
    BObsWraWaterLevelELVAdapter ivAdapter = null;
    /**
     * Starts empty and is replaced whole by onPostExecute, never edited in place; mapButtonClick
     * reads stations from it by position.
     */
    private ArrayList<BWraWaterLevel> ivWaterLevelList = new ArrayList<BWraWaterLevel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbstractContentView(R.layout.b_expandable_listview_board);

        ivELV = (ExpandableListView) findViewById(R.id.ExpandableListView);
        // Clearing both indicators removes the default expand arrows from groups and children.
        ivELV.setGroupIndicator(null);
        ivELV.setChildIndicator(null);
        getGoBackButton().setVisibility(View.GONE);

        getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.map_icon));
        getUpperRightButton().setText(R.string.b_obs_map_button);
        setMenu("obs", this.getResources().getString(R.string.BObsWraWaterLevelListActivityName));
        getRightSpinner().setVisibility(View.GONE);

        // set global handler - When mapButton is clicked, the callback will be triggered
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapButtonClick(-1); // call with -1 for showing whole map
            }
        });

        // translate dp to pixel
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 140 dp to pixels, rounding to nearest, e.g. density 2.0 gives 140 * 2.0 + 0.5 =
        // 280.5, truncated to 280 px.
        int pixels = (int) (140 * scale + 0.5f);
        getLeftSpinner().setMinimumWidth(pixels);

        //---保留原本選的basin是哪一個---
        getLeftSpinner().setSelection(BWraWaterLevel.st_currentBasinIndex);
        setLeftSpinnerData(BBasin.ST_WRA_BASIN_NAMES);
        // Records this screen under the "which_now_activity" key; onResume writes it again so the
        // value is current after returning here.
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsWraWaterLevelListActivity));
        // Applied again after the basin names are set, so the restored index lands on the
        // populated spinner.
        getLeftSpinner().setSelection(BWraWaterLevel.st_currentBasinIndex);
        //-----------------------------------------------------------------

        getData();


        // Logs a usage click only when the recordMode resource is exactly "1"; the query names the
        // function, sub-function and the list screen.
        if(getResources().getString(R.string.recordMode).equals("1")){
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=" + "Water" + "&subfunc=" + "RiverStnNews" + "&screen=" + "List");
        }
    }

    /**
     * Position -1 means the whole map with no station chosen; any other value indexes
     * ivWaterLevelList, and an out-of-range index throws and is only logged.
     */
    public void mapButtonClick(int position) {
        try {
            if (position == -1) { // -1 represents "Whole map" is pressed
                // A null station is how the whole-map case is passed on.
                BWraWaterLevel.st_currentWraWaterLevel = null;
            } else {
                BWraWaterLevel.st_currentWraWaterLevel = ivWaterLevelList.get(position);
            }

            // Assumes the parent is an ActivityGroup; the container is emptied so only the new
            // screen's view remains in it.
            LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            linearLayout.removeAllViews();

            // The map activity's class is looked up by the name held in a string resource; a name
            // that does not resolve ends in the catch below.
            Intent intent = new Intent(this, Class.forName(this.getResources().getString(R.string.BObsWraWaterLevelMapActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The started activity's decor view is embedded into the container instead of opening
            // a separate window.
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            linearLayout.addView(view);

            // Stretches the embedded view to fill the container in both directions.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BObsWraWaterLevelListActivity));
    }


    public void showData() {
        Log.i(TAG, "showData()");
        // Saves the current basin again, since showData runs after every load.
        BWraWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
        ivAdapter = new BObsWraWaterLevelELVAdapter(this, ivWaterLevelList);
        ivELV.setAdapter(ivAdapter);
        // Moves the selection to the first group after each rebind.
        ivELV.setSelectedGroup(0);

        ivELV.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Returning false leaves the click unhandled so the list keeps its default
                        // behaviour.
                        return false;
                    }
                });

        ivELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });

        getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each basin selection saves the index and starts a new load for that basin.
                BWraWaterLevel.st_currentBasinIndex = BObsWraWaterLevelListActivity.this.getLeftSpinner().getSelectedItemPosition();
                getData();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void getData() {
        // The spinner position is the index into both ST_WRA_BASIN_NAMES and ST_WRA_BASIN_NOS, so
        // the log name and the basin number sent in the URL agree.
        BWraWaterLevel.st_currentBasinIndex = getLeftSpinner().getSelectedItemPosition();
        Log.i(TAG, "get data:" + BBasin.ST_WRA_BASIN_NAMES[BWraWaterLevel.st_currentBasinIndex]);
        (new LoadingWraWaterLevelAsyncTask()).execute();
    }


    protected class LoadingWraWaterLevelAsyncTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Both fields belong to a single run of the task; loadedList stays null unless the request
         * returns and parsing starts.
         */
        ProgressDialog progressDialog = null;
        ArrayList<BWraWaterLevel> loadedList = null;

        protected void onPreExecute() {
            // Shown on the parent because this activity is embedded; the dialog is indeterminate
            // and can be cancelled by the user.
            progressDialog = ProgressDialog.show(BObsWraWaterLevelListActivity.this.getParent(), "", BObsWraWaterLevelListActivity.this.getResources().getString(R.string.dialog_loading), true, true);
        }

        protected Integer doInBackground(String... params) {
            try {
                String theURL = BObsWraWaterLevelListActivity.this.getResources().getString(R.string.BGetWraWstInfoJson);
                // The {basin_no} placeholder in the URL template is filled with the number of the
                // selected basin.
                theURL = theURL.replace("{basin_no}", BBasin.ST_WRA_BASIN_NOS[BWraWaterLevel.st_currentBasinIndex]);
                // The testMode resource value is always appended as an extra query parameter.
                theURL += "&testMode=" + BObsWraWaterLevelListActivity.this.getResources().getString(R.string.testMode);

                Log.i(TAG, "theURL=" + theURL);
                JSONArray waterArray = JSONUtil.getJSONArrayByArrayName(theURL, "warns");
                Log.i(TAG, waterArray.toString());
                // Created only after the array is read, so a JSONException while parsing leaves
                // this list empty and the screen then shows no stations.
                loadedList = new ArrayList<BWraWaterLevel>();
                BWraWaterLevel wraWaterLevel;
                ArrayList<BWraWaterLevel> warningLevel1List = new ArrayList<BWraWaterLevel>();
                ArrayList<BWraWaterLevel> warningLevel2List = new ArrayList<BWraWaterLevel>();
                ArrayList<BWraWaterLevel> warningLevel3List = new ArrayList<BWraWaterLevel>();
                ArrayList<BWraWaterLevel> warningLevelOtherList = new ArrayList<BWraWaterLevel>();

                for (int i = 0; i < waterArray.length(); i++) {
                    JSONObject jsonObject = waterArray.getJSONObject(i);
                    // Every key is read with getString or getDouble, so one record missing a field
                    // throws and stops the whole load.
                    wraWaterLevel = new BWraWaterLevel(
                            jsonObject.getString("st_no"),
                            jsonObject.getString("name_c"),
                            jsonObject.getString("warninfo"),
                            jsonObject.getString("warn_level1"),
                            jsonObject.getString("warn_level2"),
                            jsonObject.getString("warn_level3"),
                            jsonObject.getString("top_line"),
                            jsonObject.getString("warncontent"),
                            jsonObject.getString("water_name"),
                            jsonObject.getString("info"),
                            jsonObject.getString("date").substring(0, jsonObject.getString("date").length() - 3),
                            jsonObject.getString("change"),
                            jsonObject.getString("basin_name"),
                            jsonObject.getString("basin_no"),
                            jsonObject.getDouble("lon"),
                            jsonObject.getDouble("lat"),
                            jsonObject.getString("dist_name"));
                    // Sorts each station into one of three buckets by exact match of its warning
                    // text against the three level labels; any other text goes to the last bucket.
                    if (wraWaterLevel.getWarnInfo().equals("一級警戒")) {
                        warningLevel1List.add(wraWaterLevel);
                    } else if (wraWaterLevel.getWarnInfo().equals("二級警戒")) {
                        warningLevel2List.add(wraWaterLevel);
                    } else if (wraWaterLevel.getWarnInfo().equals("三級警戒")) {
                        warningLevel3List.add(wraWaterLevel);
                    } else {
                        warningLevelOtherList.add(wraWaterLevel);
                    }
                }
                // Concatenates level 1, 2, 3, then other, keeping the input order within a bucket;
                // e.g. labels [other, level 2, level 1, level 2] come out as [level 1, level 2,
                // level 2, other].
                for (int i = 0; i < warningLevel1List.size(); i++) {
                    loadedList.add(warningLevel1List.get(i));
                }
                for (int i = 0; i < warningLevel2List.size(); i++) {
                    loadedList.add(warningLevel2List.get(i));
                }
                for (int i = 0; i < warningLevel3List.size(); i++) {
                    loadedList.add(warningLevel3List.get(i));
                }
                for (int i = 0; i < warningLevelOtherList.size(); i++) {
                    loadedList.add(warningLevelOtherList.get(i));
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // The result value is not used; onPostExecute reads loadedList instead.
            return null;
        }

        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // A null list, from a failed resource lookup, keeps the previous data on screen, while
            // showData still rebinds it.
            if (loadedList != null) {
                BObsWraWaterLevelListActivity.this.ivWaterLevelList = loadedList;
            }
            showData();
        }
    }
}
