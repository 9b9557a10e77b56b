/*
 * Backs an expandable list of districts, each opening to its villages, with red and yellow
 * debris-alert counts on every row. The constructor tallies the alert JSON once into ivHT, keyed
 * both by town and alert type and by town, village and alert type. getGroupView and getChildView
 * then rebuild those same keys from the district name and from the village names that
 * BDebris.getDistrictVillages returns, and show each count, or 0 when the key is absent. A row
 * with any count gets a white background, black name and orange arrow; the rest get the normal
 * background and white text.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BDebris;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnDebrisELVAdapter extends BaseExpandableListAdapter {

    private static final String TAG = BWarnDebrisELVAdapter.class.getSimpleName();

    private Activity ivActivity = null;
    /**
     * Group order of the list; a district string has to equal the Town value of an alert entry for
     * that entry's counts to show on its row.
     */
    private String[] ivDistricts = null;
    private JSONArray ivDebrisJA = null;
    /**
     * Alert counts keyed as Town_AlertType for districts and Town_Vill_AlertType for villages;
     * filled once by initHashTable and only read afterwards.
     */
    private Hashtable<String, Integer> ivHT = new Hashtable<String, Integer>();

    public BWarnDebrisELVAdapter(Activity activity, String[] districts, JSONArray debrisJA) {

        this.ivActivity = activity;
        this.ivDistricts = districts;
        this.ivDebrisJA = debrisJA;

        // Counting happens only here, so the counts reflect the array as it was when the adapter
        // was built.
        initHashTable();

    }

    private void initHashTable() {

        // A missing field or a non-object entry throws, which ends the loop at that entry; counts
        // from earlier entries stay in ivHT and are still shown.
        try {

            for (int i = 0; i < ivDebrisJA.length(); i++) {

                JSONObject jsonObject = ivDebrisJA.getJSONObject(i);

                String alertType = jsonObject.getString("AlertType");
                String town = jsonObject.getString("Town");
                String vill = jsonObject.getString("Vill");

                // Each entry adds one to two keys: entries {Town A, Vill X, AlertType R} and {Town
                // A, Vill Y, AlertType R} give A_R = 2, A_X_R = 1 and A_Y_R = 1.
                String[] key = {town + "_" + alertType, town + "_" + vill + "_" + alertType};

                for (int j = 0; j < 2; j++) {

                    String tmpKey = key[j];

                    if (ivHT.keySet().contains(tmpKey)) {

                        int tmpInt = ivHT.get(tmpKey);

                        ivHT.put(tmpKey, ++tmpInt);

                    } else {

                        ivHT.put(tmpKey, 1);

                    }

                }

            }

            Log.i(TAG, ivHT.toString());

        } catch (JSONException e) {

            Log.e(TAG, e.toString());

        }

    }

    @Override
    public int getGroupCount() {

        return ivDistricts.length;

    }

    @Override
    public int getChildrenCount(int i) {

        // Children come from BDebris's village list, not from the alert data, so villages with no
        // alerts still appear, with zero counts.
        return BDebris.getDistrictVillages(ivDistricts[i]).length;

    }

    @Override
    public Object getGroup(int i) {

        return ivDistricts[i];

    }

    @Override
    public Object getChild(int i, int i1) {

        return BDebris.getDistrictVillages(ivDistricts[i])[i1];

    }

    @Override
    public long getGroupId(int i) {

        return i;

    }

    @Override
    public long getChildId(int i, int i1) {

        // Group 2, child 3 gives 23.
        return (i * 10) + i1;

    }

    @Override
    public boolean hasStableIds() {

        return false;

    }

    @Override
    public View getGroupView(int i, boolean isExpand, View view, ViewGroup viewGroup) {

        boolean isAlert = false;

        // A recycled row is reused as is; every text, colour and icon below is set on each call,
        // so nothing from the district it showed before remains.
        if (view == null) {

            LayoutInflater mInflater = LayoutInflater.from(ivActivity);
            view = mInflater.inflate(R.layout.b_warn_debris_expandlist_groupitem, null);

        }

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        TextView distNameTV = (TextView) view.findViewById(R.id.distNameTV);
        TextView readAlertTV = (TextView) view.findViewById(R.id.readAlertTV);
        TextView yellowAlertTV = (TextView) view.findViewById(R.id.yellowAlertTV);
        ImageView expandIV = (ImageView) view.findViewById(R.id.expandIV);

        String districtName = ivDistricts[i];

        distNameTV.setText(districtName);

        // Only AlertType values R and Y are shown; the key is the district name plus _R or _Y,
        // matching the Town_AlertType key built in initHashTable.
        if (ivHT.keySet().contains(districtName + "_R")) {

            readAlertTV.setText("紅色警戒 " + String.valueOf(ivHT.get(districtName + "_R")));

            isAlert = true;

        } else {

            readAlertTV.setText("紅色警戒 0");

        }

        if (ivHT.keySet().contains(districtName + "_Y")) {

            yellowAlertTV.setText("黃色警戒 " + String.valueOf(ivHT.get(districtName + "_Y")));
            isAlert = true;

        } else {

            yellowAlertTV.setText("黃色警戒 0");

        }

        // A present key for either colour switches the row to the highlighted style; within each
        // style the arrow image follows isExpand.
        if (isAlert) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
            distNameTV.setTextColor(ivActivity.getColor(R.color.black));

            if (!isExpand) {

                expandIV.setBackground(
                        ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down_orange));

            } else {

                expandIV.setBackground(
                        ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up_orange));

            }

        } else {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
            distNameTV.setTextColor(ivActivity.getColor(R.color.white));

            if (!isExpand) {

                expandIV.setBackground(
                        ivActivity.getResources().getDrawable(R.drawable.icon_arrow_down));

            } else {

                expandIV.setBackground(
                        ivActivity.getResources().getDrawable(R.drawable.icon_arrow_up));

            }

        }

        return view;

    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        if (view == null) {

            LayoutInflater mInflater = LayoutInflater.from(ivActivity);
            view = mInflater.inflate(R.layout.b_warn_debris_expandlist_childitem, null);

        }

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        TextView villNameTV = (TextView) view.findViewById(R.id.villNameTV);
        TextView readAlertTV = (TextView) view.findViewById(R.id.readAlertTV);
        TextView yellowAlertTV = (TextView) view.findViewById(R.id.yellowAlertTV);
        ImageView expandIV = (ImageView) view.findViewById(R.id.expandIV);

        String districtName = ivDistricts[i];
        // This is the same village array that getChildrenCount measured, so i1 is within its
        // bounds.
        String villName = BDebris.getDistrictVillages(districtName)[i1];

        Log.i(TAG, districtName + "_" + villName);

        boolean isAlert = false;

        villNameTV.setText(villName);

        // Built exactly as the second key in initHashTable, district_village_R or _Y.
        if (ivHT.keySet().contains(districtName + "_" + villName + "_R")) {

            readAlertTV.setText("紅色警戒 " + String.valueOf(ivHT.get(districtName + "_" + villName + "_R")));
            isAlert = true;

        } else {

            readAlertTV.setText("紅色警戒 0");

        }

        if (ivHT.keySet().contains(districtName + "_" + villName + "_Y")) {

            yellowAlertTV.setText("黃色警戒 " + String.valueOf(ivHT.get(districtName + "_" + villName + "_Y")));
            isAlert = true;

        } else {

            yellowAlertTV.setText("黃色警戒 0");

        }

        if (isAlert) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
            villNameTV.setTextColor(ivActivity.getColor(R.color.black));
            expandIV.setVisibility(View.VISIBLE);
            // Only highlighted rows carry the district and village pair as their tag; setting null
            // on the others keeps a reused view from holding the pair of the row it showed before.
            view.setTag(new String[]{districtName, villName});

        } else {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
            villNameTV.setTextColor(ivActivity.getColor(R.color.white));
            expandIV.setVisibility(View.GONE);
            view.setTag(null);

        }

        return view;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {

        return true;

    }

}
