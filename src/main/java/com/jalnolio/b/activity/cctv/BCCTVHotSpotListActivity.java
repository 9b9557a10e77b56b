/*
 * Shows the saved hot-spot CCTV entries in a list inside a host ActivityGroup and sends taps to
 * the map, to a per-category image screen, or to a remove-confirmation dialog. The rows come from
 * BCCTVHotSpot.getCCTVList. The adapter is handed this activity, and the public callbacks
 * magBtnClicked, nameOrNextClicked and hotspotClicked each take a row position. Every navigation
 * swaps the host's empty_active_group container for a child started under the shared id
 * SubBActivity. The chosen item goes to the next screen through static fields on the data-type
 * classes, not intent extras. Removing a hot spot also re-syncs the isHotSpot flags cached in the
 * matching category list, and onCreate may redirect to another menu function before any list is
 * built.
 */
package com.jalnolio.b.activity.cctv;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.activity.BMainFrameActivity;
import com.jalnolio.b.activity.cctv.adapter.BCCTVHotSpotAdapter;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;
import com.jalnolio.b.activity.cctv.datatype.BLocalDrainCCTV;
import com.jalnolio.b.activity.cctv.datatype.BMudslideCCTV;
import com.jalnolio.b.activity.cctv.datatype.BUnderpassCCTV;
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BScreen;

import java.util.Hashtable;

public class BCCTVHotSpotListActivity extends BOneMenuTwoSpinnerTemplate
{
    private static final String TAG = BCCTVHotSpotListActivity.class.getSimpleName();
    AlertDialog alertDialog;
    
    private String JsonUrl = "";
    private String activityName = "";
    private String sourceFullClassName = "";
    
    private String targetFullClassName = "";
    
    private BCCTVHotSpotAdapter ivBCCTVHotSpotAdapter = null;

    /**
     * Set once checkFunctionName has redirected to another screen. It stops onCreate from building
     * the list, and it makes the next onResume skip its refresh and clear the flag.
     */
    private boolean isChangingFunction = false;
    
    /**
     * Set by hotspotClicked before the dialog opens. The dialog's yes handler and
     * processStaticList read it later, so it must still hold the tapped entry when yes is pressed.
     */
    private BCCTVHotSpot ivCurrentHotSpot = null;
    
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // init stores this screen in shared preferences and reads the optional activityName extra
        // before any view is built.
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
                // -1 means no row, so mapButtonClick sets BCCTVHotSpot.st_CurrentHotSpot to null
                // before opening the map.
                mapButtonClick(-1);
            }
        });
        
        setMenu("cctv", getResources().getString(R.string.BCCTVHotSpotListActivityName));
        // Runs before createView. If it redirects, this instance never builds its list.
        checkFunctionName();
        if (!isChangingFunction)
        {
            createView();
        }
        
        // Click logging happens only when the recordMode resource is "1". It appends the function,
        // subfunction and screen as query parameters to the BAndroidClick address.
        if (getResources().getString(R.string.recordMode).equals("1"))
        {
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick)+"?func=CCTV&subfunc=MyFavouriteCCTV&screen=List");
        }
    }
    
    /**
     * Consumes a pending function name left in BMainFrameActivity.st_functionName. Unless that
     * name is null, empty or names this screen, it opens the matching menu entry in place of the
     * list.
     */
    private void checkFunctionName ()
    {
        if (BMainFrameActivity.st_functionName == null
                || BMainFrameActivity.st_functionName
                        .equals("")
                || BMainFrameActivity.st_functionName.equals(getString(R.string.BCCTVHotSpotListActivityName)))
        {
            return;
        }
        
        String funcName = BMainFrameActivity.st_functionName;
        // The static name is cleared before anything can fail, so the request is handled once even
        // if starting the target throws below.
        BMainFrameActivity.st_functionName = "";
        
        // position starts at 0, so a name that matches no menu item redirects to the first entry
        // in ivMenuAL.
        int position = 0;
        for (int i = 0; i < ivMenuAL.size(); i++)
        {
            if (ivMenuAL.get(i).getItemName().equals(funcName))
            {
                position = i;
                break;
            }
        }
        
        // A match at index 4 returns without redirecting, which leaves isChangingFunction false so
        // onCreate builds the list.
        if (position == 4)
        {
            return;
        }
        
        Toast.makeText(getParent(),
                "導向" + ivMenuAL.get(position).getItemName() + ",請稍後...",
                Toast.LENGTH_SHORT).show();
        
        String className = ivMenuAL.get(position).getClassName();
        Log.i(TAG,
                "funcName=" + funcName + ",position=" + position
                        + ",className=" + className);
        
        try
        {
            // The parent must be an ActivityGroup whose window holds the empty_active_group
            // LinearLayout. A failed cast or lookup lands in the catch and is only logged.
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent())
                    .getWindow().findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            
            Intent intent = new Intent(this, Class.forName(className));
            // Reusing the id SubBActivity with FLAG_ACTIVITY_CLEAR_TOP makes the
            // LocalActivityManager replace the child already running under that id.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Window window = ((ActivityGroup) getParent())
                    .getLocalActivityManager().startActivity("SubBActivity",
                            intent);
            View newActicity = window.getDecorView();
            layout.addView(newActicity);
            
            // The offline warning comes after the switch, so the redirected screen still opens
            // without a connection.
            if (!checkInternetConnection())
            {
                BPromptMsg.showErrorMsg(getParent(),
                        getString(R.string.toast_network_error), true, true,
                        false);
            }
            // Set last, so a failure anywhere above leaves the flag false and onCreate falls back
            // to building the list.
            isChangingFunction = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }
    
    /**
     * Opens the map in the host container. position indexes the hot-spot list, and -1 means no
     * particular hot spot.
     */
    private void mapButtonClick (int position)
    {
        try

        {
            
            // Static handoff with no intent extras: the map's category tag and the selected hot
            // spot are set before the map activity starts.
            BCCTVMapActivity.st_CurrentType = "熱點影像";
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent())
                    .getWindow().findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            Intent intent = new Intent(this, Class.forName(getResources().getString(R.string.BCCTVMapActivity)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            if (position > -1)
            {
                // The list is fetched again at click time, so position must be a valid index into
                // it at that moment.
                BCCTVHotSpot.st_CurrentHotSpot = (BCCTVHotSpot) BCCTVHotSpot.getCCTVList(this).get(position);
                
            }
            else
            {
                BCCTVHotSpot.st_CurrentHotSpot = null;
            }
            
            Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
            View view = window.getDecorView();
            layout.addView(view);
            // Read only after addView, then widened so the embedded screen fills the container in
            // both directions.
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
    
    public void init ()
    {
        BSharedPreferencesModal.saveSharedPreferences(this,
                "which_now_activity",
                getResources().getString(R.string.BCCTVHotSpotListActivity));
        
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            activityName = extras.getString("activityName");
        }

        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("activityName",
                getResources().getString(R.string.BCCTVHotSpotListActivityName));
    }
    
    @Override
    public void onResume ()
    {
        super.onResume();

        // Skips the refresh in the first onResume after a redirect and clears the flag. When no
        // adapter exists yet, the else branch also runs and just clears it.
        if ( ivBCCTVHotSpotAdapter != null && !isChangingFunction )
        {
            ivBCCTVHotSpotAdapter.notifyDataSetChanged();
        }
        else
        {
            isChangingFunction = false;
        }
    }

    /**
     * With an empty hot-spot list it only shows the no-data toast and leaves ivBCCTVHotSpotAdapter
     * null, which onResume and the dialog's yes handler rely on.
     */
    private void createView ()
    {
        if (BCCTVHotSpot.getCCTVList(this).size() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.toast_nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        ivBCCTVHotSpotAdapter = new BCCTVHotSpotAdapter(this, BCCTVHotSpot.getCCTVList(this));
        ListView mainListView = (ListView) findViewById(R.id.MainListView);
        mainListView.setAdapter(ivBCCTVHotSpotAdapter);
    }
    
    public void magBtnClicked (int position)
    {
        mapButtonClick(position);
    }

    /**
     * Opens the image screen for the tapped hot spot. Its type string picks one of four camera
     * categories, and that category's static fields get the current item and this list as source
     * class. targetFullClassName is then set to the matching show-image activity.
     */
    public void nameOrNextClicked (int position)
    {
        try
        {
            LinearLayout layout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
            layout.removeAllViews();
            
            BCCTVHotSpot b = (BCCTVHotSpot)BCCTVHotSpot.getCCTVList(this).get(position);
            if ( b.type.equals("水利署"))
            {
                // When the category list is already loaded, the entry is looked up there by name.
                // Otherwise a new one is built from the hot spot's own fields.
                if (BWraCCTV.st_WraCCTVList.size() > 0)
                {
                    BWraCCTV.st_CurrentBWraCCTV = BWraCCTV.getBWraCCTVByName(b.name);
                }
                else
                {
                    // cameras_id must parse as an int. Otherwise the NumberFormatException goes to
                    // the catch below and no screen starts.
                    BWraCCTV.st_CurrentBWraCCTV = new BWraCCTV("",b.name,b.id,Integer.parseInt(b.cameras_id),b.lon,b.lat);
                }
                BWraCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVHotSpotListActivity);
                targetFullClassName = getResources().getString(R.string.BCCTVWraShowImgActivity);
            }
            else if ( b.type.equals("區排"))
            {
                if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() > 0)
                {
                     BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = BLocalDrainCCTV.getBLocalDrainCCTVByName(b.name);
                }
                else
                {
                    BLocalDrainCCTV.st_CurrentBLocalDrainCCTV = new BLocalDrainCCTV(b.name,b.id,b.key,b.lon,b.lat);
                }
                BLocalDrainCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVHotSpotListActivity);
                targetFullClassName = getResources().getString(R.string.BCCTVLocalDrainShowImgActivity);
            }
            else if ( b.type.equals("地下道"))
            {
                if (BUnderpassCCTV.st_UnderpassCCTVList.size() > 0)
                {
                     BUnderpassCCTV.st_CurrentBUnderpassCCTV = BUnderpassCCTV.getBUnderpassCCTVByName(b.name);
                }
                else
                {
                    BUnderpassCCTV.st_CurrentBUnderpassCCTV = new BUnderpassCCTV(b.name,b.id,b.key,b.lon,b.lat);
                }
                BUnderpassCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVHotSpotListActivity);
                targetFullClassName = getResources().getString(R.string.BCCTVUnderpassShowImgActivity);
            }
            else if ( b.type.equals("土石流") )
            {
                if (BMudslideCCTV.st_MudslideCCTVList.size() > 0)
                {
                     BMudslideCCTV.st_CurrentBMudslideCCTV = BMudslideCCTV.getBMudslideCCTVByName(b.name);
                }
                else
                {
                    BMudslideCCTV.st_CurrentBMudslideCCTV = new BMudslideCCTV(b.name,b.id,b.key,b.lon,b.lat);
                }
                BMudslideCCTV.st_sourceClassName = getResources().getString(R.string.BCCTVHotSpotListActivity);
                targetFullClassName = getResources().getString(R.string.BCCTVMudslideShowImgActivity);
            }
            
            // If b.type matched none of the four strings, targetFullClassName keeps whatever value
            // it held before.
            Intent intent = new Intent(this, Class.forName(targetFullClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Returning false for every key reports no key as handled, and super.onKeyDown is not
        // called.
        return false;
    }

    /**
     * Opens a custom yes/no dialog about the tapped hot spot. Only the yes button changes data;
     * close and no just dismiss.
     */
    public void hotspotClicked (int position)
    {
        try
        {
            ivCurrentHotSpot = (BCCTVHotSpot) BCCTVHotSpot.getCCTVList(this).get(position);
            
            // The parent is used as context for inflating and showing, because this activity runs
            // embedded in the host ActivityGroup.
            LayoutInflater inflater = LayoutInflater.from(getParent());
            View alertDialogView = inflater.inflate(
                    R.layout.b_system_dialog_yes_no, null);
            ImageView closeIcon = (ImageView) alertDialogView
                    .findViewById(R.id.closeIV);
            
            Button yesButton = (Button) alertDialogView.findViewById(R.id.yesBTN);
            Button noButton = (Button) alertDialogView.findViewById(R.id.noBTN);
            TextView titleTV = (TextView) alertDialogView
                    .findViewById(R.id.titleTV);
            titleTV.setText("取消熱點");
            TextView msgTV = (TextView) alertDialogView
                    .findViewById(R.id.msgTV);
            msgTV.setText("是否要將\""+ivCurrentHotSpot.name+"\"自\"我的最愛\"中移除？");
            
            final AlertDialog alertDialog = new AlertDialog.Builder(getParent(),
                    R.style.AlertDialogCustom).setView(alertDialogView).show();
            
            // The size is fixed at 300 by 180 dp, converted to pixels for the parent's density,
            // and applied after show().
            alertDialog.getWindow()
                    .setLayout(
                            (int) BScreen.convertDpToPixel(
                                    300.0F, getParent()),
                            (int) BScreen.convertDpToPixel(
                                    180.0F, getParent()));
            
            closeIcon.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick (View v)
                {
                    alertDialog.dismiss();
                }
            });
            
            yesButton.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick (View v)
                {
                    // Removes the stored hot spot, redraws the list, then re-syncs the category
                    // cache. processStaticList reads ivCurrentHotSpot, so that field must not
                    // change before it runs.
                    BCCTVHotSpot.removeFromCCTVList(BCCTVHotSpotListActivity.this, ivCurrentHotSpot);
                    ivBCCTVHotSpotAdapter.notifyDataSetChanged();
                    
                    processStaticList();
                    alertDialog.dismiss();
                }
            });
            
            noButton.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick (View v)
                {
                    alertDialog.dismiss();
                }
            });
        }
        catch (Exception ex)
        {
            Log.e(TAG, "onKeyDown error >> " + ex.toString());
        }
    }

    /**
     * Recomputes isHotSpot for each entry in the cached list of the removed hot spot's category,
     * asking BCCTVHotSpot.isInHotSpotList by type tag and name. Other categories and empty lists
     * are left untouched. For example, after a local-drain hot spot is removed, each
     * BLocalDrainCCTV whose name is no longer listed gets false, and the local-drain list shows
     * this on its next onResume.
     */
    private void processStaticList ()
    {
        if ( ivCurrentHotSpot.type.equals( "水利署" ))
        {
            if (BWraCCTV.st_WraCCTVList.size() != 0)
            {
                for ( BWraCCTV bwra : BWraCCTV.st_WraCCTVList)
                {
                    boolean isHot = BCCTVHotSpot.isInHotSpotList(this, "水利署", bwra.getName()) ? true : false;
                    bwra.setIsHotSpot(isHot);
                }
            }
        }
        else if ( ivCurrentHotSpot.type.equals("區排") )
        {
            if (BLocalDrainCCTV.st_LocalDrainCCTVList.size() != 0)
            {
                for ( BLocalDrainCCTV blocaldrain : BLocalDrainCCTV.st_LocalDrainCCTVList)
                {
                    boolean isHot = BCCTVHotSpot.isInHotSpotList(this, "區排", blocaldrain.getName()) ? true : false;
                    blocaldrain.setIsHotSpot(isHot);
                }
            }
        }
        else if ( ivCurrentHotSpot.type.equals("地下道"))
        {
            if (BUnderpassCCTV.st_UnderpassCCTVList.size() != 0)
            {
                for ( BUnderpassCCTV bunderpass : BUnderpassCCTV.st_UnderpassCCTVList)
                {
                    boolean isHot = BCCTVHotSpot.isInHotSpotList(this, "地下道", bunderpass.getName()) ? true : false;
                    bunderpass.setIsHotSpot(isHot);
                }
            }
        }
        else if ( ivCurrentHotSpot.type.equals( "土石流") )
        {
            if (BMudslideCCTV.st_MudslideCCTVList.size() != 0)
            {
                for ( BMudslideCCTV bmudslide : BMudslideCCTV.st_MudslideCCTVList)
                {
                    boolean isHot = BCCTVHotSpot.isInHotSpotList(this, "土石流", bmudslide.getName()) ? true : false;
                    bmudslide.setIsHotSpot(isHot);
                }
            }
        }
    }
    
}
