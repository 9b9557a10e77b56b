/*
 * Shows the warning level of each town in one fixed county as a list, loaded from a JSON feed, and
 * opens a town's detail screen inside the parent activity group when a row is tapped. onCreate
 * runs init first, which builds JsonUrl and the back target, and only then sets up the menu, the
 * refresh button and the content layout. onStart and the refresh button each start a
 * LoadingDataAsyncTask. Its getData fills three index-aligned arrays off the UI thread, and
 * createView then reads them on the UI thread to build the list. Those arrays are the only state
 * the two steps share.
 */
package com.jalnolio.activity.warn;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.CertificateUtil;
import com.jalnolio.R;
import com.jalnolio.adapter.MenuButtonCustomAdapter;
import com.jalnolio.adapter.TwoFieldCustomAdapter;
import com.jalnolio.data.BundleModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.data.SharedPreferencesModal;
import com.jalnolio.data.sqldata.MenuButton;
import com.jalnolio.template.OneMenuTemplate;
import com.jalnolio.util.DataUtil;
import com.jalnolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RstCityTainanActivity extends OneMenuTemplate {

    /**TAG is used for logging, its value is the name of the class*/
    private static final String TAG = RstCityTainanActivity.class.getSimpleName();

    /**JsonUrl is the url of the warning JSON data*/
    private String JsonUrl = "";
    /**activityName get activity name */
    private String activityName = "";
    /**sourceFullClassName is the full class name of the activity to go back to*/
    private String sourceFullClassName = "";
    /**targetFullClassName is the full class name of the next activity*/
    private String targetFullClassName = "";

    /**
     * Index-aligned with the two arrays below: row i has its id, name and warninfo at position i.
     * All three stay null until getData has run once.
     */
    private String[] rstCity_town_id = null;
    private String[] rstCity_town_name = null;
    private String[] rstCity_warninfo = null;
    /**
     * Put into JsonUrl in place of the "cid" placeholder, and passed on as coun_id to the detail
     * screen.
     */
    private String rstCity_coun_id = "17";

    /**
     * Opened only to read the menu rows, and closed again at the end of initMenuButton.
     */
    private MenuButton menubutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenuTitle(getResources().getString(R.string.RstCityTainanActivityName));
        // Must run before anything loads, because showSelectData uses the JsonUrl built here.
        init();

        initMenuButton();

        initRefreshButton();

        // createView looks up R.id.MainListView in this layout. The first load starts from
        // onStart, which comes after onCreate, so the list view exists by then.
        setAbstractContentView(R.layout.listview_board);
    }

    /**
     * Copies columns 0 to 3 of every "warn" menu row into four parallel arrays and gives them to
     * the template as a popup menu adapter.
     */
    private void initMenuButton() {
        menubutton = new MenuButton(this, false);
        Cursor menubutton_cr = menubutton.getMenuButtonList_by_type("warn");

        // The arrays are sized from the cursor count. An empty cursor gives empty arrays and the
        // loop below never runs.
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
        // Closed only after every value has been copied, because the adapter gets the arrays, not
        // the cursor.
        menubutton_cr.close();
        menubutton.close();

        // Uses the title text set in onCreate, so setMenuTitle has to run before this method.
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

    private void initRefreshButton() {
        getRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the same JsonUrl, since the county never changes on this screen.
                showSelectData();
            }
        });
    }

    /**
     * Records this screen as the current one, sets the back and next class names from string
     * resources, and builds the feed URL.
     */
    public void init() {
        //save the now activity name to local preferences
        SharedPreferencesModal.saveSharedPreferences(
            this,
            "which_now_activity",
            getResources().getString(R.string.RstCityTainanActivity));
        sourceFullClassName = getResources().getString(R.string.StartActivity);
        targetFullClassName = getResources().getString(R.string.RstAreaTainanActivity);

        /*init JSON url*/
        JsonUrl = getResources().getString(R.string.WarnCityJson);
        JsonUrl = DataUtil.ConvertString(JsonUrl, "&amp;", "&");
        // Example: a template holding "...&amp;x=cid" first becomes "...&x=cid" and then
        // "...&x=17".
        JsonUrl = DataUtil.ConvertString(JsonUrl, "cid", rstCity_coun_id);

        /**init bundle*/
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("activityName", "Start~");

        // Going back opens the start screen, with activityName "Start~" in its bundle.
        this.setBackActivity(sourceFullClassName,BundleModal.CreateBundle(ht));
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, so the data is fetched anew on every
        // return.
        super.onStart();
        /**getData_and_creatView*/
        showSelectData();
    }

    private void showSelectData() {
        LoadingDataAsyncTask loadingDataAsyncTask = new LoadingDataAsyncTask();
        // A new task is made per load because an AsyncTask instance can be executed only once.
        loadingDataAsyncTask.execute(JsonUrl);
    }

    /**
     * Loads the town warnings from the JSON url and fills the town arrays.
     */
    public void getData(String jsonUrl) {
        // Each town becomes one "town_id,town_name,warninfo" string. The strings are sorted, then
        // split back into the three arrays. This runs on the background thread, and an exception
        // is only logged, so the arrays keep whatever they held when it occurred.
        try {
            List<String> list = new ArrayList<String>();
            // A null result leaves the list empty, which gives zero-length arrays and makes
            // createView show the no-data toast.
            JSONArray JSONArray = JSONUtil.getJSONArrayByArrayName(jsonUrl, "warns", CertificateUtil.FHY_CERTIFICATE);

            if (JSONArray != null) {
                for (int i = 0; i < JSONArray.length(); i++) {
                    JSONObject jsonArrayitem = JSONArray.getJSONObject(i);
                    // The fields are joined with commas and split again below, so each field is
                    // expected to hold no comma.
                    list.add(
                            jsonArrayitem.getString("town_id") + "," +
                            jsonArrayitem.getString("town_name") + "," +
                            jsonArrayitem.getString("warninfo"));

                    /**
                     * the middle district entry is also listed as the east and south districts
                     */
                    if(jsonArrayitem.getString("town_name").equals("中區")){
                        // The added rows reuse the same town_id and warninfo. One such feed entry
                        // therefore yields three rows that share one id.
                        list.add(
                                jsonArrayitem.getString("town_id") + "," +
                                        "東區" + "," +
                                        jsonArrayitem.getString("warninfo"));
                        list.add(
                                jsonArrayitem.getString("town_id") + "," +
                                        "南區" + "," +
                                        jsonArrayitem.getString("warninfo"));
                    }
                }
                /**sort the list*/
                ListUtil.sort_list_by_warn_level(list,2,",");
            }

            // A list of length 0 gives empty, non-null arrays.
            int length = list.size();
            rstCity_town_id = new String[length];
            rstCity_town_name = new String[length];
            rstCity_warninfo = new String[length];
            for (int i = 0; i < length; i++) {
                // Each row is split three times. Index 0 goes to the id array, 1 to the name array
                // and 2 to the warninfo array.
                rstCity_town_id[i] = list.get(i).split(",")[0].toString();
                rstCity_town_name[i] = list.get(i).split(",")[1].toString();
                rstCity_warninfo[i] = list.get(i).split(",")[2].toString();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds the town list, or shows a toast when there is no data.
     */
    private void createView() {
        // null means getData failed before its first assignment; length 0 means the feed had no
        // towns.
        if (rstCity_town_name == null || rstCity_town_name.length == 0) {
            Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
        } else {
            // Drops any activities held by this screen's local activity manager before the list is
            // rebuilt.
            getLocalActivityManager().removeAllActivities();
            ListView listview = (ListView) findViewById(R.id.MainListView);
            ListAdapter adapter = new TwoFieldCustomAdapter(this, rstCity_town_name, rstCity_warninfo, rstCity_town_id);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The detail screen is placed in the parent group's empty_active_group
                            // container. If the parent is not an ActivityGroup, the cast fails and
                            // the catch below only logs it.
                            LinearLayout linear_content = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);

                            // Clears the container's current content so the detail view replaces
                            // it rather than being added below it.
                            linear_content.removeAllViews();
                            /**
                             * the tag of the clicked item's name view holds the town id
                             * */
                            TextView tv = (TextView) view.findViewById(R.id.MainItemName);
                            String getTag = tv.getTag().toString();

                            // The detail class comes from targetFullClassName, which init set.
                            Intent intent = new Intent(parent.getContext(), Class.forName(targetFullClassName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("coun_id", rstCity_coun_id);
                            bundle.putString("townid", getTag);
                            bundle.putString("coun_name", activityName);
                            // Every "area" in the title resource is replaced with the tapped
                            // town's name.
                            bundle.putString("activityName", getResources().getString(R.string.RstAreaTainanActivityName).replaceAll("area", tv.getText().toString()));
                            bundle.putString("sourceFullClassName", getResources().getString(R.string.RstCityTainanActivity));
                            // Passes on the warning text shown in the tapped row, not a value
                            // re-read from the arrays.
                            bundle.putString("warn_level",((TextView) view.findViewById(R.id.SubItemName)).getText().toString());
                            intent.putExtras(bundle);
                            // Reusing the id "SubBActivity" with CLEAR_TOP makes each tap replace
                            // the earlier detail activity rather than keep another one.
                            Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity",intent);

                            View view2 = subActivity.getDecorView();
                            linear_content.addView(view2);

                            // The cast works only after addView, which gives the view LinearLayout
                            // params. Those params are then widened to fill the container.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view2.getLayoutParams();
                            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
                            layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
                            view2.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            );
        }
    }

    /**
     * The Integer result is unused; doInBackground always returns null.
     */
    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            //progressbar
            progressDialog = ProgressDialog.show(
                    getParent(),
                    "",
                    getResources().getString(R.string.dialog_loading),
                    true,
                    true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only fields are written here; the views are touched later, on the UI thread.
            getData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The list is built before the dialog closes, so the dialog stays up until the view is
            // ready.
            createView();
            progressDialog.dismiss();
        }

    }
}
