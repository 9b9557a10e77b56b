/*
 * Hosts one child screen at a time inside a LinearLayout, using the activity group's local
 * activity manager, and rebuilds that child when the back key is pressed. On creation it reads a
 * target class name and an activity name from its own launch extras, starts that class as a child
 * and puts the child window's decor view into the container so it fills it. On back it reads the
 * name saved in shared preferences under which_now_activity, maps it to a parent screen class and
 * swaps the container content for that class the same way. If no mapping matches, it shows an exit
 * dialog instead.
 */
package com.jalnolio.b.base;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.BCCTVMapActivity;
import com.jalnolio.b.activity.cctv.datatype.BLocalDrainCCTV;
import com.jalnolio.b.activity.cctv.datatype.BMudslideCCTV;
import com.jalnolio.b.activity.cctv.datatype.BUnderpassCCTV;
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;
import com.jalnolio.b.activity.more.BNewsContentActivity;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.util.BitmapUtil_cctv;
import com.jalnolio.util.ImageView_matrix;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BScreen;

import java.util.Hashtable;

/**
 * Container activity: the visible content is always the decor view of whichever child was last
 * started through getLocalActivityManager.
 */
public class BEmptyActiveGroup extends ActivityGroup
{

    /**
     * Log tag taken from the simple class name, used by every Log call here.
     */
    private static final String TAG = BEmptyActiveGroup.class.getSimpleName();

    /**
     * Both are filled by GetIntent from the launch extras; activityName is forwarded to every
     * child so each screen knows which entry it belongs to.
     */
    private String fullclassName;
    private String activityName;

    /**
     * Holds exactly one child decor view at a time; it is cleared before each new child is added.
     */
    private LinearLayout container;

    /**
     * Kept as a field so the close and cancel listeners created in onKeyDown can dismiss the
     * dialog that was shown.
     */
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any failure while building the first child, including a missing class or missing extras,
        // is caught below and only logged, leaving the container empty.
        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.b_empty_active_group);

            container = (LinearLayout) findViewById(R.id.empty_active_group);
            // Clears anything the layout may hold so the child view added below is the only one in
            // the container.
            container.removeAllViews();

            // Only warns; loading continues whether or not a network is available.
            if (!checkInternetConnection())
                BPromptMsg.showErrorMsg(BEmptyActiveGroup.this, getResources().getString(R.string.toast_network_error), true, true, false);

            // Must run before the Intent is built, since it sets fullclassName; with no extras the
            // field stays null and Class.forName throws, which the catch below logs.
            GetIntent();

            Intent intent;

            // fullclassName must be a fully qualified class name, because Class.forName resolves
            // it directly.
            intent = new Intent(BEmptyActiveGroup.this, Class.forName(fullclassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only activityName is passed on; BBundleModel.CreateBundle turns the table into the
            // child's extras.
            Hashtable<String, String> mapBundle = new Hashtable<String, String>();
            mapBundle.put("activityName", activityName);
            intent.putExtras(BBundleModel.CreateBundle(mapBundle));

            // Starts or reuses the child under this id within the group and returns its Window,
            // whose decor view is the child's whole UI.
            Window newSubActivity = getLocalActivityManager().startActivity("SubAActivity", intent);
            View mainView = newSubActivity.getDecorView();
            container.addView(mainView);
            // The cast relies on addView having given the decor view LinearLayout parameters; both
            // sizes are then forced to MATCH_PARENT so the child fills the container.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mainView.setLayoutParams(lp);
        }
        catch (Exception ex)
        {
            // Swallows the exception; the activity stays open with whatever was built before the
            // failure.
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Reads the launching Intent's extras, not the Intent of any child, so every call gives the
     * same two values.
     */
    private void GetIntent()
    {
        Bundle extras = getIntent().getExtras();
        // Without extras both fields keep their previous values, which are null on first use.
        if (extras != null)
        {
            fullclassName = extras.getString("fullclassName");
            activityName = extras.getString("activityName");
        }

        // Frees bitmaps held by the two image helpers each time a new child is about to be loaded.
        BitmapUtil_cctv.bitmap_recycle();
        ImageView_matrix.bitmap_recycle();
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network,
     * for example in airplane mode, gives false.
     */
    public boolean checkInternetConnection()
    {
        boolean hasConnect = false;
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();

        // The null check comes first because getActiveNetworkInfo returns null when no network is
        // active.
        if (mobNetInfo != null && mobNetInfo.isConnected())
        {
            hasConnect = mobNetInfo.isConnected();
        }

        return hasConnect;
    }

    /**
     * Back-key handler that acts as navigation: it replaces the current child with a parent screen
     * instead of finishing, and passes every other key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Read on every key press, not just back; it names the screen currently shown, and each
        // branch below compares it with resource strings.
        String sSavedString = BSharedPreferencesModal.getSharedPreferences(BEmptyActiveGroup.this, "which_now_activity");
        Intent intent;

        // Shadows the field of the same name; it starts empty so an unmatched case yields an empty
        // name, which Class.forName rejects.
        String fullclassName = "";
        Bundle bundle = null;

        // Each branch below sets the target class and a bundle carrying activityName; the shared
        // rebuild code after the chain then starts it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Log.i(TAG, "onKeyDown 按了返回鍵, keyCode=KeyEvent.KEYCODE_BACK");
            Log.i(TAG, "which_now_activity=" + sSavedString);

            // Pick the screen to go back to from the currently shown one
            if (sSavedString.equals(getResources().getString(R.string.BNewsContentActivity)))
            {
                // Detail screens return to the class each one recorded as its source in a static
                // field, so the target depends on how the user arrived.
                fullclassName = BNewsContentActivity.sourceFullClassName;
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCCTVWraShowImgActivity)))
            {
                fullclassName = BWraCCTV.st_sourceClassName;
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCCTVLocalDrainShowImgActivity)))
            {
                fullclassName = BLocalDrainCCTV.st_sourceClassName;
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCCTVUnderpassShowImgActivity)))
            {
                fullclassName = BUnderpassCCTV.st_sourceClassName;
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCCTVMudslideShowImgActivity)))
            {
                fullclassName = BMudslideCCTV.st_sourceClassName;
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCCTVMapActivity)))
            {
                // From the map screen the target list depends on the current type label in the map
                // activity's static field; a label matching none of these five leaves
                // fullclassName empty and the later Class.forName fails.
                if (BCCTVMapActivity.st_CurrentType.equals("水利署"))
                    fullclassName = getResources().getString(R.string.BCCTVWraListActivity);
                else if (BCCTVMapActivity.st_CurrentType.equals("區排"))
                    fullclassName = getResources().getString(R.string.BCCTVLocalDrainListActivity);
                else if (BCCTVMapActivity.st_CurrentType.equals("地下道"))
                    fullclassName = getResources().getString(R.string.BCCTVUnderpassListActivity);
                else if (BCCTVMapActivity.st_CurrentType.equals("土石流"))
                    fullclassName = getResources().getString(R.string.BCCTVMudslideListActivity);
                else if (BCCTVMapActivity.st_CurrentType.equals("熱點影像"))
                    fullclassName = getResources().getString(R.string.BCCTVHotSpotListActivity);

                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BCWBRainfallAccActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBRainfallPreActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBSatelliteActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBRadarEchoActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBRainfallRadarActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBTyphoonTraceActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBTideHisLineActivity))
                    || sSavedString.equals(getResources().getString(R.string.BCWBTidePreActivity)))
            {
                // All eight weather and tide screens go back to one main screen; for example,
                // saving BCWBTidePreActivity leads to the class named by the BCWBMainActivity
                // string.
                fullclassName = getResources().getString(R.string.BCWBMainActivity);

                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BObsRainfallMapActivity)))
            {
                // Each observation map goes back to its matching list, such as the rainfall map to
                // the rainfall list.
                fullclassName = getResources().getString(R.string.BObsRainfallListActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BObsWraWaterLevelMapActivity)))
            {
                fullclassName = getResources().getString(R.string.BObsWraWaterLevelListActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BObsReservoirMapActivity)))
            {
                fullclassName = getResources().getString(R.string.BObsReservoirListActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BObsLocalDrainWaterLevelMapActivity)))
            {
                fullclassName = getResources().getString(R.string.BObsLocalDrainWaterLevelListActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BObsRoadFloodDetectMapActivity)))
            {
                fullclassName = getResources().getString(R.string.BObsRoadFloodDetectListActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BWarnDroughtActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnDebrisActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnReservoirListActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnReservoirMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnRoadFloodDetectListActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnRoadFloodDetectMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnLocalDrainListActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnLocalDrainMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnWraWaterLevelListActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnWraWaterLevelMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnFloodActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnBasinListActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnBasinWraMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnBasinLocalDrainMapActivity)) ||
                    sSavedString.equals(getResources().getString(R.string.BWarnBasinReservoirMapActivity)))
            {
                // Each of these fifteen warning screens, list or map, goes back to the district
                // screen.
                fullclassName = getResources().getString(R.string.BWarnDistrictActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else if (sSavedString.equals(getResources().getString(R.string.BWarnDebrisDetailActivity)))
            {
                // The debris detail screen goes back one level to the debris warning screen, which
                // itself goes back to the district screen.
                fullclassName = getResources().getString(R.string.BWarnDebrisActivity);
                Hashtable<String, String> mapBundle = new Hashtable<String, String>();
                mapBundle.put("activityName", activityName);
                bundle = BBundleModel.CreateBundle(mapBundle);
            }
            else
            {
                // Top-level screen: ask whether to leave the app
                try
                {
                    // The dialog layout is inflated without a parent because
                    // AlertDialog.Builder.setView attaches it.
                    LayoutInflater inflater = LayoutInflater.from(BEmptyActiveGroup.this);
                    View linearLayout = inflater.inflate(R.layout.b_system_dialog, null);

                    ImageView img_close = (ImageView) linearLayout.findViewById(R.id.closeIV);
                    Button btn_ok = (Button) linearLayout.findViewById(R.id.okBTN);
                    Button btn_cancel = (Button) linearLayout.findViewById(R.id.cancelBTN);

                    // Shown first so that getWindow returns a window whose size can then be set.
                    alertDialog = new AlertDialog.Builder(BEmptyActiveGroup.this, R.style.AlertDialogCustom).setView(linearLayout).show();
                    // Fixes the dialog at 300 by 210 dp, converted to pixels for this screen by
                    // BScreen.
                    alertDialog.getWindow().setLayout((int) BScreen.convertDpToPixel(300, BEmptyActiveGroup.this),
                            (int) BScreen.convertDpToPixel(210, BEmptyActiveGroup.this));

                    img_close.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Closing only dismisses the dialog; the current child stays on
                            // screen.
                            alertDialog.dismiss();
                        }
                    });

                    btn_ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Broadcasts the finish action with msg set to exit so that other
                            // registered components can close, then finishes the parent activity
                            // that hosts this group.
                            Intent intent = new Intent();
                            intent.setAction("com.kaohsiungwatergroup.activity.finish");
                            intent.putExtra("msg", "exit");
                            sendBroadcast(intent);

                            getParent().finish();
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Cancel behaves exactly like the close icon.
                            alertDialog.dismiss();
                        }
                    });
                    // Consumes the back key, so the rebuild code below does not run while the
                    // dialog is shown.
                    return true;
                }
                catch (Exception e)
                {
                    // If the dialog cannot be built, control falls through with an empty class
                    // name; Class.forName then throws ClassNotFoundException, which is printed,
                    // and the key is still consumed.
                    Log.e(TAG, "onKeyDown error >> " + e.toString());
                }
            }

            // Looks the container up again and clears it so the old child's view is gone before
            // the parent screen's view is added.
            container = (LinearLayout) findViewById(R.id.empty_active_group);
            container.removeAllViews();

            if (!checkInternetConnection())
                BPromptMsg.showErrorMsg(BEmptyActiveGroup.this, getResources().getString(R.string.toast_network_error), true, true, false);

            // Recycles the helper bitmaps and rereads the launch extras before the new child is
            // started; activityName keeps its launch value.
            GetIntent();

            try
            {
                // Every resource string and static source name used above must hold a fully
                // qualified class name for this lookup to succeed.
                intent = new Intent(BEmptyActiveGroup.this, Class.forName(fullclassName));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The bundle is set in every mapped branch, so it always carries activityName when
                // this line is reached.
                intent.putExtras(bundle);

                // Uses a different id from onCreate, so the parent screen is started as a separate
                // child record in the local activity manager.
                Window newSubActivity = getLocalActivityManager().startActivity("SubActivity", intent);
                View mainView = newSubActivity.getDecorView();
                container.addView(mainView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                mainView.setLayoutParams(lp);
            }
            catch (Resources.NotFoundException e)
            {
                // Only printed; the container stays empty and the key is still reported as
                // handled.
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }

            // Back is always consumed here, so the system never finishes this group on back.
            return true;
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow()
    {
        Window window = getWindow();
        // Requests a full-screen window, hiding the status bar, before the superclass finishes
        // attaching it.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onAttachedToWindow();
    }
}
