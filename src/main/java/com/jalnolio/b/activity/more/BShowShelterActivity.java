/*
 * Shows a shelter map image for a district and village chosen from two spinners. The district list
 * and the village table live in static caches. When the village table is empty they are fetched
 * from a JSON feed on a background task; otherwise the left spinner is filled at once. Picking a
 * district refills the right spinner with its villages. Picking a village builds an image URL,
 * downloads the bitmap in the background and passes it to the static ImageView_matrix, with a
 * notice when no image arrives. On the first pass both spinners are preselected from saved
 * preferences, and the upper-right button shares the current URL.
 */
package com.jalnolio.b.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolio.R;
import com.jalnolio.b.activity.more.datatype.BVillage;
import com.jalnolio.b.data.BDistrict;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.data.JSONUtil;
import com.jalnolio.b.net.BNetUtil;
import com.jalnolio.b.template.BOneMenuTwoSpinnerTemplate;
import com.jalnolio.data.BitmapModal;
import com.jalnolio.util.ImageView_matrix;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顯示避難地圖.
 */
public class BShowShelterActivity extends BOneMenuTwoSpinnerTemplate {

    private static final String TAG = BShowShelterActivity.class.getSimpleName();
    private String[] distNames;
    private String[] villNames;

    private String ivDistName = null;
    private String ivVillName = null;

    /**
     * Built when a village is picked; it is null until then, and the share button sends whatever
     * it holds.
     */
    private String ivCurrentImgURL;
    /**
     * Written by the background download and read, then cleared, by that task's onPostExecute on
     * the UI thread.
     */
    private List<Bitmap> loadedBmList = null;

    /**
     * Stays true until the first right-spinner fill, so saved preferences preselect the spinners
     * only once and later district changes are not overridden.
     */
    private boolean isFirst = true;

    /**
     * Set on the background thread by getImgData and read afterwards in onPostExecute to decide
     * whether to show the no-map notice.
     */
    boolean isPic = false;
    
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbstractContentView(R.layout.b_image);
        // 設定黑色背景
        getContentLayout().setBackgroundColor(getResources().getColor(R.color.black));
        init();
        // 避難地圖不需要回上一頁按鈕
        getGoBackButton().setVisibility(View.GONE);
        // 重設強制設定spinner長度
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 105 dp to pixels, with the added 0.5 rounding to the nearest pixel: at density
        // 2.0, 105 × 2 + 0.5 = 210.5, truncated to 210.
        int minLength = (int) (105 * scale + 0.5f);
        getLeftSpinner().setMinimumWidth(minLength);
        getRightSpinner().setMinimumWidth(minLength);
        setMenu("more", getResources().getString(R.string.BShowShelterActivityName));
        // An empty village table means the shared cache has not been loaded yet, so the spinners
        // are filled only after the download finishes.
        if (BVillage.st_villageHT.keySet().size() == 0) {
            // 取得資料
            new LoadingDistrictVillageAsyncTask().execute();
        } else {
            //已初始化!
            initLeftSpinner();
        }
        // Click logging is sent only when the recordMode string resource equals "1".
        if (getResources().getString(R.string.recordMode).equals("1")) {
            BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=More&subfunc=DisasterMap");
        }

    }

    public void init() {
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BShowShelterActivity));

        Hashtable<String, String> bundleData = new Hashtable<String, String>();
        bundleData.put("activityName", getResources().getString(R.string.BShowShelterActivityName));
        // The image view is stored in a static field so the later display calls on
        // ImageView_matrix draw into this screen's view.
        ImageView_matrix.iv = (ImageView) findViewById(R.id.imgview);
        // 分享功能
        getUpperRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getString(R.string.recordMode).equals("1")) {
                    BNetUtil.addClickRecord(getResources().getString(R.string.BAndroidClick) + "?func=More&subfunc=DisasterMap&screen=Share");
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, ivCurrentImgURL);
                intent.setType("text/plain");
                Intent resultIntent = Intent.createChooser(intent, null);
                startActivity(resultIntent);
            }
        });

    }

    private void initLeftSpinner() {
        try {
            // Names are stored in the same order as the district list, so a spinner position
            // indexes both, which initRightSpinner relies on to find the district id.
            distNames = new String[BDistrict.GetDistrictList().size()];
            for (int i = 0; i < BDistrict.GetDistrictList().size(); i++) {
                distNames[i] = ((BDistrict) BDistrict.GetDistrictList().get(i)).getName();
            }
            setLeftSpinnerData(distNames);
            getLeftSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    // Also runs for the spinner's initial selection, so the village spinner is
                    // filled as soon as districts are shown.
                    ivDistName = distNames[position];
                    initRightSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });
            if (isFirst) {
                String distNamePrefence = BSharedPreferencesModal.getSharedPreferences(this, "district");
                // There is no break, so if a name appears twice the last match is selected.
                for (int i = 0; i < distNames.length; i++) {
                    if (distNames[i].equals(distNamePrefence)) {
                        getLeftSpinner().setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
        }
    }

    private void initRightSpinner(int position) {
        // The district is looked up again by the same position, giving the id that keys its
        // village list in the static table.
        String districtId = ((BDistrict) BDistrict.GetDistrictList().get(position)).getId();
        ArrayList<BVillage> villages = BVillage.st_villageHT.get(districtId);
        villNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villNames[i] = villages.get(i).getName();
        }
        setRightSpinnerData(villNames);
        getRightSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                ivVillName = villNames[position];
                Log.i(TAG, "選到" + ivDistName + "_" + ivVillName);
                // Both names are URL-encoded (space becomes '+'), so district "A B" with village
                // "C" gives the base URL followed by "A+B/C.jpg".
                ivCurrentImgURL = getResources().getString(R.string.UnderprivilegedPicsURL) + URLEncoder.encode(ivDistName) + "/" + URLEncoder.encode(ivVillName) + ".jpg";

                // 先清空原圖片
                new LoadingImageAsyncTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        // This runs inside the first district selection, so the saved village is applied once, to
        // the saved or first district, before the flag is cleared.
        if (isFirst) {
            // 偏好設定中的"塩"改成"鹽"才對得到里名
            String villNamePrefence = BSharedPreferencesModal.getSharedPreferences(this, "village").replace("塩", "鹽");
            for (int i = 0; i < villNames.length; i++) {
                if (villNames[i].equals(villNamePrefence)) {
                    getRightSpinner().setSelection(i);
                }
            }
            isFirst = false;
        }
    }

    class LoadingImageAsyncTask extends AsyncTask<String, Integer, Integer> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            // The dialog again uses the parent activity as its context and can be cancelled by the
            // user.
            progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            getImgData();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The list is empty when the download failed, so the previous picture is replaced by
            // nothing; clearing the field stops a later run from reusing it.
            if (loadedBmList != null) {
                ImageView_matrix.replaceBitmaps(loadedBmList);
                loadedBmList = null;
            }
            // The window manager is set on the shared state before showImgData draws the image.
            ImageView_matrix.wm = getWindowManager();
            ImageView_matrix.showImgData();
            progressDialog.dismiss();
            
            // With no bitmap loaded, a notice is shown whose single OK button just dismisses it.
            if(!isPic){
                alertDialog = new AlertDialog.Builder(getParent()).create();
                alertDialog.setMessage("您所選的區域沒有避難地圖，請洽服務人員!");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {         
                  }
                });
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                     // The dialog's button exists only once it is shown, so its layout is changed
                     // here; weight 1 and MATCH_PARENT stretch the one button across the dialog.
                     Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                     LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                     layoutParams.weight = 1.0f;
                     layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                     button.setLayoutParams(layoutParams);
                  }
                });   
                alertDialog.show();
            }
        }
    }

    private void getImgData() {
        try {
            // Shared ImageView_matrix settings and the picture flag are reset before every
            // download, so a failed load cannot leave isPic true from an earlier village.
            ImageView_matrix.isRun = false;
            ImageView_matrix.type = "Single";
            isPic = false;
            List<Bitmap> bmList = new ArrayList<Bitmap>();
            try {
                // The inner try keeps a failed download from skipping the assignment below, so
                // loadedBmList is always replaced, empty on failure.
                Bitmap bm = BitmapModal.getSingleBitmapImage(ivCurrentImgURL);
                if (bm != null) {
                    bmList.add(bm);
                    isPic = true;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            loadedBmList = bmList;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 讀取行政區域行政里資正
     */
    protected class LoadingDistrictVillageAsyncTask extends AsyncTask<String, Integer, Integer> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Expects an array of districts, each with dname, did and a villiages array of
                // objects holding vname, vid and isSheleter; the keys must match these spellings
                // exactly.
                JSONArray jsonArray = JSONUtil.getJSONArray(getResources().getString(R.string.BGetVillageJson));
                Log.i(TAG, jsonArray.toString());
                ArrayList<BDistrict> districts = BDistrict.GetDistrictList();
                // Both static caches are emptied before refilling, so a parse error part way
                // leaves only the entries added before it.
                districts.clear();
                BVillage.st_villageHT.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject distJson = jsonArray.getJSONObject(i);
                    BDistrict district = new BDistrict(distJson.getString("dname"), distJson.getString("did"));
                    JSONArray villJsonArray = distJson.getJSONArray("villiages");
                    // Each district's empty list is stored before its villages are parsed, so the
                    // inner loop's get always finds it.
                    BVillage.st_villageHT.put(district.getId(), new ArrayList<BVillage>());
                    districts.add(district);
                    for (int j = 0; j < villJsonArray.length(); j++) {
                        JSONObject villJson = villJsonArray.getJSONObject(j);
                        BVillage village = new BVillage(district, villJson.getString("vname"), villJson.getString("vid"), villJson.getBoolean("isSheleter"));
                        BVillage.st_villageHT.get(district.getId()).add(village);
                    }
                }

            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // Runs even when loading failed; initLeftSpinner catches its own errors, and an empty
            // district list gives an empty spinner.
            initLeftSpinner();
        }
    }

}
