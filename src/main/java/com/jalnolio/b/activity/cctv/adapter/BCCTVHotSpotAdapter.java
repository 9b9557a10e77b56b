/*
 * Supplies a list view with one row per BCCTVHotSpot, filling the shared b_cctv_listitem layout in
 * getView. Each row shows a bracketed type letter and the name. Its name text and three buttons
 * each call back into the owning BCCTVHotSpotListActivity with the row position, so the activity
 * decides what a tap does. The list is held by reference, so the count and the items follow the
 * activity's list at every call.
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
import com.jalnolio.b.activity.cctv.BCCTVHotSpotListActivity;
import com.jalnolio.b.activity.cctv.datatype.BCCTVHotSpot;

import java.util.ArrayList;

public class BCCTVHotSpotAdapter extends BaseAdapter
{
    private static final String TAG = "BCCTVHotSpotAdapter";

    // ----------------------------- member definitions-----------------------------------
    private LayoutInflater myInflater;
    /**
     * The activity's own list, not a copy; every position passed to the activity's callbacks
     * indexes into it.
     */
    private ArrayList<BCCTVHotSpot> ivBCCTVHotSpotList;
    private BCCTVHotSpotListActivity ivActivity = null;

    // ----------------------------- initialization --------------------------------------
    public BCCTVHotSpotAdapter(BCCTVHotSpotListActivity theActivity, ArrayList<BCCTVHotSpot> theList)
    {
        myInflater = LayoutInflater.from(theActivity);
        ivBCCTVHotSpotList = theList;
        ivActivity = theActivity;
    }

    // ----------------------------- implementation of BaseAdapter -----------------------
    public int getCount()
    {
        return ivBCCTVHotSpotList.size();
    }

    public Object getItem(int position)
    {
        return ivBCCTVHotSpotList.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are plain positions, so an id points at a different hot spot once the list is
        // reordered or shortened.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A row is inflated only when no recycled one is offered; a reused row keeps its old text
        // and listeners until the code below overwrites them.
        if (convertView == null)
        {
            convertView = myInflater.inflate(R.layout.b_cctv_listitem, null);
        }


        BCCTVHotSpot theItem = ivBCCTVHotSpotList.get(position);

        TextView theCCTVNameTV = (TextView) convertView.findViewById(R.id.cctvNameTV);
        // First character of type in brackets, then the name: type "abc" and name "X" give "[a]
        // X". Type needs at least one character for substring(0, 1).
        theCCTVNameTV.setText("["+theItem.type.substring(0,1)+"] "+theItem.name);
        // Listeners are replaced on each bind because the view may be reused for another row; each
        // one captures this call's position, so a tap reports the row now shown.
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

        // every entry in this list is a hot spot
        Button theHotspotBTN = (Button)convertView.findViewById(R.id.hotspotBTN);
        theHotspotBTN.setBackground(ivActivity.getResources().getDrawable(R.drawable.hotspot_selected_icon));
        theHotspotBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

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
