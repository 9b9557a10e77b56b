/*
 * Shows water warning stations for the river basin picked in a spinner, filtered against station
 * names stored locally for that basin's river. The spinner is filled from the local River table.
 * Choosing an item sets now_basinNo from the selected row's tag and river_key from that basin's
 * River rows, then starts a load. The load puts the basin number into the feed URL and runs a
 * LoadingDataAsyncTask. Its getData keeps only warnings whose station names match RiverInfo rows
 * for river_key and splits them into five index-aligned arrays, which createView shows. river_key
 * must be set before getData runs; onItemSelected sets it just before it calls showSelectData.
 */
package com.jalnolio.activity.warn;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.OneFieldCustomAdapter;
import com.jalnolio.adapter.WstFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONModal;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.data.sqldata.River;
import com.jalnolio.data.sqldata.RiverInfo;
import com.jalnolio.template.OneMenuOneSpinnerTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WstBasinTainanActivity extends OneMenuOneSpinnerTemplate {

    /**TAG is used for logging, its value is the name of the class*/
    private static final String TAG = WstBasinTainanActivity.class.getSimpleName();

    /**
     * Opened only inside initMenuButton and closed there.
     */
    private MenuButton menubutton;

    /**JsonUrl is the url of the warning JSON data*/
    private String JsonUrl = "";
    /**activityName get activity name */
    private String activityName = "";
    /**sourceFullClassName is the full class name of the activity to go back to*/
    private String sourceFullClassName = "";
    /**targetFullClassName is the full class name of the next activity*/
    private String targetFullClassName = "";

    /**
     * Index-aligned with the four arrays below it, one position per matched warning. All five stay
     * null until the first load.
     */
    private String[] st_no = null;
    private String[] name_c = null;
    private String[] warninfo = null;
    private String[] warnarea = null;
    private String[] warncontent = null;

    /**
     * basin number of the selected spinner item
     * */
    private String now_basinNo = "1580";
    /**
     * Key used to look up local RiverInfo rows. It stays "" until a selection finds River rows for
     * its basin.
     */
    private String river_key = "";
    /**
     * Used only in initSpinner; the selection listener opens its own local River instead.
     */
    private River river;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenuTitle(getResources().getString(R.string.WstBasinTainanActivityName));

        //activity init
        init();

        initMenuButton();

        initRefreshButton();

        // Loading starts when the spinner reports its selection, not from here or from an onStart
        // hook.
        initSpinner();

        setAbstractContentView(R.layout.listview_board);
    }

    /**
     * Copies columns 0 to 3 of every "warn" menu row into parallel arrays for the template's popup
     * menu. An empty cursor gives empty arrays.
     */
    private void initMenuButton() {
        menubutton = new MenuButton(this, false);
        Cursor menubutton_cr = menubutton.getMenuButtonList_by_type("warn");

        String[] key = new String[menubutton_cr.getCount()];
        String[] title = new String[menubutton_cr.getCount()];
        String[] icon = new String[menubutton_cr.getCount()];
        String[] class_name = new String[menubutton_cr.getCount()];

        //set rows position to the first location of cursor
        menubutton_cr.moveToFirst();
        for(int i = 0 ; i < menubutton_cr.getCount() ; i++){
            key[i] = (menubutton_cr.getString(0));
            title[i] = (menubutton_cr.getString(1));
            icon[i] = (menubutton_cr.getString(2));
            class_name[i] = (menubutton_cr.getString(3));
            menubutton_cr.moveToNext();
        }
        // Both are closed after all values are copied; the adapter keeps only the arrays.
        menubutton_cr.close();
        menubutton.close();

        super.setMenuButton(
            new MenuButtonCustomAdapter(
                this,
                key,
                title,
                icon,
                class_name,
                getMenuTitle().getText().toString()),
            (int)getResources().getDimension(R.dimen.pop_x),
            (int)getResources().getDimension(R.dimen.pop_y));
    }

    private void initRefreshButton(){
        getRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads for whatever basin is selected now.
                showSelectData();
            }
        });
    }

    /**
     * Reads columns 1 to 3 of each River row into parallel arrays and picks the starting position.
     * On the first run, with no stored position, it stores the index of the row whose basin name
     * matches; otherwise it uses the stored value. Any exception is only logged, which can leave
     * the spinner without an adapter or a listener.
     */
    private void initSpinner(){
        try {
            river = new River(this, false);
            Cursor river_cr = river.getRiver_notAll_notG();
            String[] river_keys = new String[river_cr.getCount()];
            String[] river_basin_name = new String[river_cr.getCount()];
            String[] river_name = new String[river_cr.getCount()];

            river_cr.moveToFirst();
            /**init spinner position when spinner position empty or null*/
            /**else use the regist getSharedPreferences of position */
            if(
                SharedPreferencesModal.getSharedPreferences(this,"wst_basin_spinner_position")==null ||
                SharedPreferencesModal.getSharedPreferences(this,"wst_basin_spinner_position").length()<=0){
                // Stored first, so position 0 is used when no row matches the basin name below.
                SharedPreferencesModal.saveSharedPreferences(this, "wst_basin_spinner_position", "0");
                /**init spinner position for basin 八掌溪流域*/
                for (int j = 0; j < river_cr.getCount(); j++) {
                    river_keys[j] = river_cr.getString(1);
                    river_basin_name[j] = river_cr.getString(2);
                    river_name[j] = river_cr.getString(3);

                    river_cr.moveToNext();
                    // Example: if that basin is at row 4, "4" is saved. If several rows match, the
                    // last one wins because each match overwrites the value.
                    if (river_basin_name[j].equals("八掌溪流域")) {
                        SharedPreferencesModal.saveSharedPreferences(this, "wst_basin_spinner_position", "" + j);
                    }
                }
            }else{
                // When a position is already stored, the rows are only copied.
                for (int j = 0; j < river_cr.getCount(); j++) {
                    river_keys[j] = river_cr.getString(1);
                    river_basin_name[j] = river_cr.getString(2);
                    river_name[j] = river_cr.getString(3);

                    river_cr.moveToNext();
                }
            }
            river_cr.close();
            river.close();

            // The basin number is later read back from the tag of the selected item's MainItemName
            // view.
            OneFieldCustomAdapter adapter = new OneFieldCustomAdapter(this, river_basin_name, river_name);

            getOneSpinner().setAdapter(adapter);
            getOneSpinner().setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                            // Searches the spinner's own children, which show the selected row. If
                            // the view or its tag is missing, now_basinNo keeps its previous
                            // value, which is "1580" at first.
                            TextView tView = (TextView)arg0.findViewById(R.id.MainItemName);
                            if(tView!=null && tView.getTag()!=null){
                                now_basinNo = tView.getTag().toString();
                            }
                            Log.i(TAG,"now_basinNo="+now_basinNo+",now_riverName="+(tView!=null ? tView.getText().toString() : null));

                            /*now_river_key by now_basinNo select river_key for wst_list*/
                            River river = new River(WstBasinTainanActivity.this, false);
                            Cursor river_cr_from_basin = river.getRiver_by_basin_no(now_basinNo);
                            river_cr_from_basin.moveToFirst();
                            // Leaves river_key set to column 1 of the last row for this basin.
                            // With no rows, it keeps its previous value.
                            for (int j = 0 ; j < river_cr_from_basin.getCount() ; j++) {
                                river_key = river_cr_from_basin.getString(1);
                                river_cr_from_basin.moveToNext();
                            }
                            river_cr_from_basin.close();
                            river.close();

                            showSelectData();
                        }
                        @Override
                        public void onNothingSelected(AdapterView arg0) {}
                    }
            );
            // The stored string is parsed as an int. A value that is not a number throws, and the
            // catch below takes it.
            getOneSpinner().setSelection(Integer.valueOf(SharedPreferencesModal.getSharedPreferences(this, "wst_basin_spinner_position")));
        }catch (Exception e) {
            Log.v(TAG, e.toString());
        }
    }

    /**
     * Rebuilds the URL from the resource each time, because replacing "oid" in an already-built
     * URL would find no placeholder to replace.
     */
    private void showSelectData() {
        try {
            /*init JSON url*/
            JsonUrl = getResources().getString(R.string.WraWstInfoJson);
            JsonUrl = DataUtil.ConvertString(JsonUrl, "oid", now_basinNo);

            LoadingDataAsyncTask loadingDataAsyncTask = new LoadingDataAsyncTask();
            loadingDataAsyncTask.execute(JsonUrl);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * No target class is set here, because the station list has no tap handling.
     */
    public void init() {
        //save the now activity name to local preferences
        SharedPreferencesModal.saveSharedPreferences(
            this,
            "which_now_activity",
            getResources().getString(R.string.WstBasinTainanActivity));
        sourceFullClassName = getResources().getString(R.string.StartActivity);

        /**init bundle*/
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("activityName", "Start~");

        this.setBackActivity(sourceFullClassName,BundleModal.CreateBundle(ht));
    }

    /**
     * Loads the warnings from the JSON url, keeps those matching the local river info
     * of the selected river and fills the station arrays.
     */
    public void getData(String jsonUrl) {
        // For every RiverInfo row of river_key, it scans all feed items and keeps those whose
        // filtered station names match. So a warning that matches n local rows is added n times.
        // Runs on the background thread, and exceptions are only logged.
        Log.i(TAG,"url="+jsonUrl);
        try {
            List<String> list = new ArrayList<String>();
            List<String> list_water_name = new ArrayList<String>();
            String warn_level_array_by_sort[] = { "一級警戒",
                                                  "二級警戒",
                                                  "三級警戒",
                                                  "未達警戒"};

            // A null result skips the filtering and leaves the list empty, so the arrays get
            // length 0 and createView shows the no-data toast.
            JSONArray JSONArray = JSONModal.getJSONArrayByName(jsonUrl, "warns");
            if (JSONArray != null) {

                /*select data from local database*/
                RiverInfo rstCity_riverInfo = new RiverInfo(this, false);
                // Relies on river_key having been set by the spinner. An empty key gives whatever
                // rows the query returns for "".
                Cursor rstCity_riverInfo_cr = rstCity_riverInfo.getRiverInfoBy_fk_river_key_sort("rl", river_key);
                rstCity_riverInfo_cr.moveToFirst();

                for (int j = 0 ; j < rstCity_riverInfo_cr.getCount() ; j++) {
                    for (int i = 0; i < JSONArray.length(); i++) {
                        JSONObject jsonArrayitem = JSONArray.getJSONObject(i);

                        //compare the filtered station names of both sides
                        if (ListUtil.compare_both_side(
                                //station name of the warning
                                ListUtil.filter_string_remove_bridge(jsonArrayitem.getString("name_c")),
                                //station name of the local river info
                                ListUtil.filter_string_remove_bridge(rstCity_riverInfo_cr.getString(2)))) {

                            // Five comma-separated fields: warncontent, name_c, warninfo, then a
                            // fixed label with water_name, a newline and warnarea, then st_no. Any
                            // comma inside a field would shift the split below.
                            list.add(
                                jsonArrayitem.getString("warncontent") + "," +
                                jsonArrayitem.getString("name_c") + "," +
                                jsonArrayitem.getString("warninfo") + "," +
                                "所在河川:" +
                                jsonArrayitem.getString("water_name") + "\n" +
                                jsonArrayitem.getString("warnarea") + "," +
                                jsonArrayitem.getString("st_no"));
                        }
                    }
                    rstCity_riverInfo_cr.moveToNext();
                }
                rstCity_riverInfo_cr.close();
                rstCity_riverInfo.close();

                /**sort the list*/
                ListUtil.sort_list_by_warn_level(list,2,",");
            }

            int length = list.size();
            st_no = new String[length];
            name_c = new String[length];
            warninfo = new String[length];
            warnarea = new String[length];
            warncontent = new String[length];

            // Example: "c,n,w,label\narea,7" splits into warncontent c, name_c n, warninfo w,
            // warnarea "label\narea" and st_no 7.
            for (int i = 0; i < length; i++) {
                warncontent[i] = list.get(i).split(",")[0].toString();
                name_c[i] = list.get(i).split(",")[1].toString();
                warninfo[i] = list.get(i).split(",")[2].toString();
                warnarea[i] = list.get(i).split(",")[3].toString();
                st_no[i] = list.get(i).split(",")[4].toString();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds the station list, or shows a toast when there is no data.
     */
    private void createView() {
        // st_no stands for all five arrays, because getData sizes them together.
        if (st_no == null || st_no.length == 0) {
            Toast.makeText(this, getResources().getString(
                    R.string.toast_nodata), Toast.LENGTH_SHORT).show();
        } else {
            // Drops any activities held by this screen's local activity manager before the list is
            // rebuilt.
            getLocalActivityManager().removeAllActivities();
            ListView listview = (ListView) findViewById(R.id.MainListView);

            // Argument order: names, then content, warning info, area text and station number, all
            // index-aligned.
            WstFieldCustomAdapter wstFieldCustomAdapter = new WstFieldCustomAdapter(this, name_c, warncontent, warninfo, warnarea, st_no);
            listview.setAdapter(wstFieldCustomAdapter);
        }
    }

    /**
     * Loads the data in the background; the view is built on the UI thread in onPostExecute
     */
    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            // shown on the parent activity
            progressDialog = ProgressDialog.show(
                getParent(),
                "",
                getResources().getString(R.string.dialog_loading),
                true,
                true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only fields are written here; the views are touched later, in onPostExecute.
            getData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The list is built before the dialog is dismissed.
            createView();
            progressDialog.dismiss();  //關閉載入
        }
    }
}
