/*
 * Supplies a list view with one row per BWraCCTV, inflating or reusing the shared b_cctv_listitem
 * layout in getView. It fills in the item's name and a hot spot icon picked by isHotSpot. The name
 * text and the magnifier, hot spot and next buttons each pass the row position to the owning
 * BCCTVWraListActivity, which handles the tap. Because the activity's list is held by reference,
 * getCount and getItem always read its current state.
 */
package com.jalnolio.b.activity.cctv.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.cctv.BCCTVWraListActivity;
import com.jalnolio.b.activity.cctv.datatype.BWraCCTV;

import java.util.ArrayList;

public class BCCTVWraAdapter extends BaseAdapter
{
    private static final String TAG = "BCCTVWraAdapter";

    // ----------------------------- member definitions-----------------------------------
    private LayoutInflater myInflater;
    /**
     * The same list the activity owns; positions sent to its callbacks index into it.
     */
    private ArrayList<BWraCCTV> ivBWraCCTVList;
    private BCCTVWraListActivity ivActivity = null;

    // ----------------------------- initialization --------------------------------------
    public BCCTVWraAdapter(BCCTVWraListActivity theActivity, ArrayList<BWraCCTV> theList)
    {
        myInflater = LayoutInflater.from(theActivity);
        ivBWraCCTVList = theList;
        ivActivity = theActivity;
    }

    // ----------------------------- implementation of BaseAdapter -----------------------
    public int getCount()
    {
        return ivBWraCCTVList.size();
    }

    public Object getItem(int position)
    {
        return ivBWraCCTVList.get(position);
    }

    public long getItemId(int position)
    {
        // Positions double as ids, so an id refers to a different camera after the list is
        // reordered or shortened.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Only a missing convertView causes inflation; a recycled view arrives with the previous
        // row's content, which is overwritten below.
        if (convertView == null)
        {
            convertView = myInflater.inflate(R.layout.b_cctv_listitem, null);
        }


        BWraCCTV theItem = ivBWraCCTVList.get(position);

        TextView theCCTVNameTV = (TextView) convertView.findViewById(R.id.cctvNameTV);
        theCCTVNameTV.setText(theItem.getName());
        // A new listener per bind captures this call's position, so a reused view never reports
        // the row it showed before.
        theCCTVNameTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG,"theCCTVNameTV onClick position="+position);
                ivActivity.nameOrNextClicked(position);

            }
        });


        Button theMagBTN = (Button)convertView.findViewById(R.id.magBTN);
        theMagBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                ivActivity.magBtnClicked(position);

            }
        });

        Button theHotspotBTN = (Button)convertView.findViewById(R.id.hotspotBTN);
        // Both icons are set explicitly so a recycled row cannot keep the selected state of a
        // different item.
        if(theItem.isHotSpot()){
            theHotspotBTN.setBackground(ivActivity.getResources().getDrawable(R.drawable.hotspot_selected_icon));
        }
        else{
            theHotspotBTN.setBackground(ivActivity.getResources().getDrawable(R.drawable.hotspot_unselected_icon));
        }
        theHotspotBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The click only passes the position; the icon reflects a changed hot spot state
                // once getView rebinds this row.
                ivActivity.hotspotClicked(position);
            }
        });


        Button theNextBTN = (Button)convertView.findViewById(R.id.nextBTN);
        theNextBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ivActivity.nameOrNextClicked(position);

            }
        });


        return convertView;
    }
}
