/*
 * Lists local-drain CCTV cameras, loading them once from a JSON feed into the static
 * BLocalDrainCCTV.st_LocalDrainCCTVList and reusing that cache on later visits. On the first
 * visit, onCreate starts an AsyncTask. Its background step, getData, parses the feed and marks
 * each camera that is already a saved hot spot, and its post step builds the adapter on the UI
 * thread. Row callbacks open the map, open the camera's image screen, or toggle its hot-spot
 * state. Each passes the chosen camera on through static fields and swaps the new screen into the
 * host ActivityGroup's container.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.adapter.BCCTVLocalDrainAdapter;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BLocalDrainCCTV;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCCTVLocalDrainListActivity extends BOneMenuTwoSpinnerTemplate
{
    private static final String TAG = BCCTVLocalDrainListActivity.class.getSimpleName();
    
    /**
     * Feed address, filled in by init from the BGetLocalDrainCCTVListJson resource before onCreate
     * hands it to the task.
     */
    private String JsonUrl = "";
    private String activityName = "";
    private String sourceFullClassName = "";
    
    /**
     * Image activity class name set in init. nameOrNextClicked loads it by reflection.
     */
    private String targetFullClassName = "";
    
    private BCCTVLocalDrainAdapter ivBCCTVLocalDrainAdapter = null;
    
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        init();
        
        setAbstractContentView(R.layout.b_listview_board);
        
        getGoBackButton().setVisibility(View.GONE);
        getLeftSpinner().setVisibility(View.GONE);
        getRightSpinner().setVisibility(View.GONE);
        getSelectionLayout().setBackgroundColor(getResources().getColor(
                R.color.normalItemBackground));
        
        this.getUpperRightButton().setBackground(getResources().getDrawable(R.drawable.map_icon));
        this.getUpperRightButton().setText(R.string.b_cctv_map_button);
        this.getUpperRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                mapButtonClick(-1);
            }
        });
        
        setMenu("cctv", getResources().getString(R.string.BCCTVLocalDrainListActivityName));
        
        // The static list outlives this activity, so the fetch runs only while the list is empty.
        // For example, a previous fetch that produced no rows leads to another fetch on the next
        // visit.
        if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() == 0)
        {
            GettingLocalDrainImageInfoAsyncTask task = new GettingLocalDrainImageInfoAsyncTask();
            task.execute(JsonUrl);
        }
        else
        {
            createView();
        }
        
        if (getResources().getString(R.string.recordMode).equals("1"))
        {
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=CCTV&subfunc=WaterCCTV&screen=List");
        }
    }
    
    private void mapButtonClick (int position)
    {
        try

        {
            // Static handoff to the map: the category tag and the selected camera, which is null
            // for -1 from the header map button.
            BCCTVMapActivity.st_CurrentType = "區排";
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent())
                    .getWindow().findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BCCTVMapActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            if (position > -1)
            {
                BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = BLocalDrainCCTV.st_LocalDrainCCTVList.get(position);
            }
            else
            {
                BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = null;
            }
            
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            layout.addView(view);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }
    
    /**
     * init runs first in onCreate, so JsonUrl and targetFullClassName are set before the task or
     * any click reads them.
     */
    public void init ()
    {
        BSharedPreferencesModal.saveSharedPreferences(this,
                "which_now_activity",
                getResources().getString(R.string.BCCTVLocalDrainListActivity));
        
        targetFullClassName = getResources().getString(
                R.string.BCCTVLocalDrainShowImgActivity);
        JsonUrl = getResources().getString(R.string.BGetLocalDrainCCTVListJson);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            activityName = extras.getString("activityName");
        }

        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("activityName",
                getResources()
                        .getString(R.string.BCCTVLocalDrainListActivityName));
    }
    
    @Override
    public void onResume ()
    {
        super.onResume();
        
        // Redraws rows so hot-spot flags changed elsewhere, such as by the hot-spot list's
        // processStaticList, show on return.
        if (ivBCCTVLocalDrainAdapter != null)
        {
            ivBCCTVLocalDrainAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Runs on the task's background thread. It replaces the static list with the feed's
     * localdraincctv array, where each element needs string id, name and key and numeric lon and
     * lat.
     */
    public void getData (String url)
    {
        ArrayList<Object> tempList = new ArrayList<Object>();
        
        try
        {
            Log.i(TAG, "url=" + url);
            JSONArray jsonArray = JSONUtil.getJSONArrayByArrayName(url, "localdraincctv");
            
            // The array is read before the clear, so a failed fetch keeps the earlier list. A
            // failure inside the loop keeps only the entries added so far.
            BLocalDrainCCTV.st_LocalDrainCCTVList.clear();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject newobject = jsonArray.getJSONObject(i);
                String id = newobject.getString("id");
                String name = newobject.getString("name");
                String key = newobject.getString("key");
                double lon = newobject.getDouble("lon");
                double lat = newobject.getDouble("lat");
 
                BLocalDrainCCTV b = new BLocalDrainCCTV(name,id,key,lon,lat);
                // The flag is looked up by name under the local-drain tag, so two cameras with the
                // same name always get the same flag.
                boolean isHot = BCCTVHotSpot.isInHotSpotList(this, "區排", name) ? true : false;
                b.setIsHotSpot(isHot);
                BLocalDrainCCTV.st_LocalDrainCCTVList.add(b);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }
    
    /**
     * An empty list shows the no-data toast and leaves the adapter null.
     */
    private void createView ()
    {
        if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        ivBCCTVLocalDrainAdapter = new BCCTVLocalDrainAdapter(this, BLocalDrainCCTV.st_LocalDrainCCTVList);
        ListView mainListView = (ListView) findViewById(R.id.MainListView);
        mainListView.setAdapter(ivBCCTVLocalDrainAdapter);
    }
    
    public void magBtnClicked (int position)
    {
        mapButtonClick(position);
    }

    /**
     * Starts the image activity for the row. The current camera and source class go into static
     * fields before startActivity, which creates the new screen.
     */
    public void nameOrNextClicked (int position)
    {
        try
        {
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            
            Intent intent = new Intent(this, Class.forName(targetFullClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = BLocalDrainCCTV.st_LocalDrainCCTVList.get(position);
            BLocalDrainCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVLocalDrainListActivity);
            
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            layout.addView(view);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }
    
    /**
     * Toggles the row's saved state based on its own isHotSpot flag. A hot-spot record is built
     * from the camera with an empty cameras id, then added or removed, and the flag is flipped to
     * match.
     */
    public void hotspotClicked (int position)
    {
        BLocalDrainCCTV b = BLocalDrainCCTV.st_LocalDrainCCTVList.get(position);
        BCCTVHotSpot h = new BCCTVHotSpot(b.getName(), "區排", b.getId(), "", b.getKey(), b.getLon(), b.getLat());
        
        if ( b.isHotSpot() )
        {
            BCCTVHotSpot.removeFromCCTVList(this, h);
            b.setIsHotSpot(false);
        }
        else
        {
            BCCTVHotSpot.addIntoCCTVList(this, h);
            b.setIsHotSpot(true);
        }
        
        ivBCCTVLocalDrainAdapter.notifyDataSetChanged();
    }
    
    /**
     * Loads the list off the UI thread behind a progress dialog. doInBackground always returns
     * null and onPostExecute ignores the result.
     */
    class GettingLocalDrainImageInfoAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        ProgressDialog progressDialog = null;
        @Override
        protected Integer doInBackground (String... params)
        {
            getData(params[0]);
            return null;
        }
        @Override
        protected void onPostExecute (Integer result)
        {
            // createView runs on the UI thread after getData has filled the static list.
            createView();
            progressDialog.dismiss();
        }
        @Override
        protected void onPreExecute ()
        {
            // Shown with the host as context. The last two arguments make the dialog indeterminate
            // and cancelable.
            progressDialog = ProgressDialog
                    .show(BCCTVLocalDrainListActivity.this.getParent(), "",
                            getResources().getString(R.string.dialog_loading),
                            true, true);
        }
    }
    
}
