/*
 * Backs an expandable list of flood warnings: each group is a BFloodSummary from the list passed
 * in, and its children are the rain stations stored under that summary's district number in the
 * static table BFlood.st_distFloodHT. That table is shared state read on every count, lookup and
 * bind, so it has to hold a list for each summary's district number before the list is shown.
 * Group rows show the district's warning text and use it to choose colours and the arrow icon.
 * Child rows show a station's current rainfall beside its level-one and level-two thresholds for
 * three time windows, coloured by the station's own warning text.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.datatype.BFlood;
import com.jalnolio.b.activity.warn.datatype.BFloodSummary;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BWarnFloodELVAdapter extends BaseExpandableListAdapter {

    private final static String TAG = BWarnFloodELVAdapter.class.getSimpleName();

    private Activity ivActivity = null;
    /**
     * Group order; every group index i in the callbacks indexes this list.
     */
    private ArrayList<BFloodSummary> ivBFSAL = null;


    public BWarnFloodELVAdapter(Activity activity, ArrayList<BFloodSummary> bfsal) {

        this.ivActivity = activity;
        this.ivBFSAL = bfsal;

    }

    @Override
    public int getGroupCount() {

        return ivBFSAL.size();

    }

    @Override
    public int getChildrenCount(int i) {

        BFloodSummary bfs = ivBFSAL.get(i);

        // The table must hold a list for every summary's district number, since the lookup result
        // is used directly.
        return BFlood.st_distFloodHT.get(bfs.getDistrictNo()).size();

    }

    @Override
    public Object getGroup(int i) {

        return ivBFSAL.get(i);

    }

    @Override
    public Object getChild(int i, int i1) {

        BFloodSummary bfs = ivBFSAL.get(i);

        // Child order is the order of that district's list in the table.
        return BFlood.st_distFloodHT.get(bfs.getDistrictNo()).get(i1);

    }

    @Override
    public long getGroupId(int i) {

        return i;

    }

    @Override
    public long getChildId(int i, int i1) {

        // Group 1, child 4 gives 14.
        return i * 10 + i1;

    }

    @Override
    public boolean hasStableIds() {

        return false;

    }

    @Override
    public View getGroupView(int i, boolean isExpand, View view, ViewGroup viewGroup) {

        boolean isAlert = false;

        // A recycled row is reused; background, name colour and arrow are set again below on every
        // call.
        if (view == null) {

            LayoutInflater mInflater = LayoutInflater.from(ivActivity);
            view = mInflater.inflate(R.layout.b_warn_flood_expandlist_groupitem, null);

        }

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        TextView distNameTV = (TextView) view.findViewById(R.id.distNameTV);
        TextView alertTV = (TextView) view.findViewById(R.id.alertTV);
        ImageView expandIV = (ImageView) view.findViewById(R.id.expandIV);

        BFloodSummary bfs = ivBFSAL.get(i);
        String distName = bfs.getDistrictName();
        // warnInfo drives both the shown text and the style, and equals is called on it, so it
        // must not be null.
        String warnInfo = bfs.getWarnInfo();

        distNameTV.setText(distName);

        alertTV.setText(warnInfo);

        // Three warning texts are recognised: the level-one and level-two texts mark the group as
        // alerting and colour alertTV with that level's colour, while the not-reached text colours
        // it white. Any other text leaves alertTV's colour as the reused view had it, and the
        // group is styled as not alerting below.
        if (warnInfo.equals("一級警戒")) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
            distNameTV.setTextColor(ivActivity.getColor(R.color.black));
            alertTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));

            isAlert = true;

        } else if (warnInfo.equals("二級警戒")) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
            distNameTV.setTextColor(ivActivity.getColor(R.color.black));
            alertTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));

            isAlert = true;

        } else if (warnInfo.equals("未達警戒")) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
            distNameTV.setTextColor(ivActivity.getColor(R.color.white));
            alertTV.setTextColor(ivActivity.getColor(R.color.white));

        }

        // Whichever branch ran above, this block sets background, name colour and arrow on every
        // call: orange arrows for alerting groups, plain ones otherwise, each pointing up or down
        // by isExpand.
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
    public View getChildView(int i, int i1, boolean isLast, View view, ViewGroup viewGroup) {

        // A recycled child is reused; each text is reset below, while the colours set depend on
        // the station's warning text.
        if (view == null) {

            LayoutInflater mInflater = LayoutInflater.from(ivActivity);
            view = mInflater.inflate(R.layout.b_warn_flood_expandlist_childitem, null);

        }

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        TextView stNameTV = (TextView) view.findViewById(R.id.stNameTV);
        TextView warnTV = (TextView) view.findViewById(R.id.warnTV);
        // GifImageView comes from the android-gif-drawable library and takes resource ids through
        // setImageResource just as ImageView does.
        GifImageView warnIV = (GifImageView) view.findViewById(R.id.warnIV);
        TextView areaTV = (TextView) view.findViewById(R.id.areaTV);
        TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
        TextView oneHTV = (TextView) view.findViewById(R.id.oneHTV);
        TextView threeHTV = (TextView) view.findViewById(R.id.threeHTV);
        TextView sixHTV = (TextView) view.findViewById(R.id.sixHTV);
        TextView currentTitleTV = (TextView) view.findViewById(R.id.currentTitleTV);
        TextView current1HTV = (TextView) view.findViewById(R.id.current1HTV);
        TextView current3HTV = (TextView) view.findViewById(R.id.current3HTV);
        TextView current6HTV = (TextView) view.findViewById(R.id.current6HTV);
        TextView level1TitleTV = (TextView) view.findViewById(R.id.level1TitleTV);
        TextView level11HTV = (TextView) view.findViewById(R.id.level11HTV);
        TextView level13HTV = (TextView) view.findViewById(R.id.level13HTV);
        TextView level16HTV = (TextView) view.findViewById(R.id.level16HTV);
        TextView level2TitleTV = (TextView) view.findViewById(R.id.level2TitleTV);
        TextView level21HTV = (TextView) view.findViewById(R.id.level21HTV);
        TextView level23HTV = (TextView) view.findViewById(R.id.level23HTV);
        TextView level26HTV = (TextView) view.findViewById(R.id.level26HTV);

        BFloodSummary bfs = ivBFSAL.get(i);

        // Same lookup as getChild, so the row shows the station that getChild returns for this
        // position.
        BFlood bf = BFlood.st_distFloodHT.get(bfs.getDistrictNo()).get(i1);

        // A fixed suffix is appended to the station name.
        stNameTV.setText(bf.getStnName() + "雨量站");
        warnTV.setText(bf.getWarnInfo());
        areaTV.setText(bf.getWarnArea());
        // Index 0, 1 and 2 of each rain array fill the 1H, 3H and 6H views, so getNowRains,
        // getLevel1Rains and getLevel2Rains must each return at least three entries.
        current1HTV.setText(bf.getNowRains()[0]);
        current3HTV.setText(bf.getNowRains()[1]);
        current6HTV.setText(bf.getNowRains()[2]);
        level11HTV.setText(bf.getLevel1Rains()[0]);
        level13HTV.setText(bf.getLevel1Rains()[1]);
        level16HTV.setText(bf.getLevel1Rains()[2]);
        level21HTV.setText(bf.getLevel2Rains()[0]);
        level23HTV.setText(bf.getLevel2Rains()[1]);
        level26HTV.setText(bf.getLevel2Rains()[2]);

        // A station below warning gets the normal background, white text on every view listed and
        // the normal flood icon.
        if (bf.getWarnInfo().equals("未達警戒")) {

            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.normalItemBackground));
            stNameTV.setTextColor(ivActivity.getColor(R.color.white));
            warnTV.setTextColor(ivActivity.getColor(R.color.white));
            warnIV.setImageResource(R.drawable.icon_flood_normal);
            areaTV.setTextColor(ivActivity.getColor(R.color.white));
            timeTV.setTextColor(ivActivity.getColor(R.color.white));
            oneHTV.setTextColor(ivActivity.getColor(R.color.white));
            threeHTV.setTextColor(ivActivity.getColor(R.color.white));
            sixHTV.setTextColor(ivActivity.getColor(R.color.white));
            currentTitleTV.setTextColor(ivActivity.getColor(R.color.white));
            current1HTV.setTextColor(ivActivity.getColor(R.color.white));
            current3HTV.setTextColor(ivActivity.getColor(R.color.white));
            current6HTV.setTextColor(ivActivity.getColor(R.color.white));
            level1TitleTV.setTextColor(ivActivity.getColor(R.color.white));
            level11HTV.setTextColor(ivActivity.getColor(R.color.white));
            level13HTV.setTextColor(ivActivity.getColor(R.color.white));
            level16HTV.setTextColor(ivActivity.getColor(R.color.white));
            level2TitleTV.setTextColor(ivActivity.getColor(R.color.white));
            level21HTV.setTextColor(ivActivity.getColor(R.color.white));
            level23HTV.setTextColor(ivActivity.getColor(R.color.white));
            level26HTV.setTextColor(ivActivity.getColor(R.color.white));

        } else {

            // An alerting station gets a white background; headings and threshold values turn
            // black here, and the views tied to the station's level are coloured in the branch
            // below.
            rootLayout.setBackgroundColor(ivActivity.getColor(R.color.white));
            timeTV.setTextColor(ivActivity.getColor(R.color.black));
            oneHTV.setTextColor(ivActivity.getColor(R.color.black));
            threeHTV.setTextColor(ivActivity.getColor(R.color.black));
            sixHTV.setTextColor(ivActivity.getColor(R.color.black));
            currentTitleTV.setTextColor(ivActivity.getColor(R.color.black));
            level1TitleTV.setTextColor(ivActivity.getColor(R.color.black));
            level11HTV.setTextColor(ivActivity.getColor(R.color.black));
            level13HTV.setTextColor(ivActivity.getColor(R.color.black));
            level16HTV.setTextColor(ivActivity.getColor(R.color.black));
            level2TitleTV.setTextColor(ivActivity.getColor(R.color.black));
            level21HTV.setTextColor(ivActivity.getColor(R.color.black));
            level23HTV.setTextColor(ivActivity.getColor(R.color.black));
            level26HTV.setTextColor(ivActivity.getColor(R.color.black));

            // Level one and level two differ only in colour and icon. A warning text matching
            // neither leaves the station name, warning, area, current rain colours and the icon as
            // the reused view had them.
            if (bf.getWarnInfo().equals("一級警戒")) {

                stNameTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                warnTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                warnIV.setImageResource(R.drawable.icon_flood_level1);
                areaTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                current1HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                current3HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));
                current6HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level1));

            } else if (bf.getWarnInfo().equals("二級警戒")) {

                stNameTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                warnTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                warnIV.setImageResource(R.drawable.icon_flood_level2);
                areaTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                current1HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                current3HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));
                current6HTV.setTextColor(ivActivity.getColor(R.color.wra_warn_level2));

            }

        }

        return view;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {

        // Returning true lets taps on station rows reach the list's child click handling.
        return true;

    }

}
