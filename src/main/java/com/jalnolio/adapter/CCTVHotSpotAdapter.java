/*
 * Shows each CCTV hot spot as a white two-line row, reusing recycled rows through a holder kept in
 * the view tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.activity.cctv.CCTVHotSpot;
import com.jalnolio.datatype.TwoTextFieldDataType;

import java.util.ArrayList;

public class CCTVHotSpotAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater myInflater;
    private ArrayList<CCTVHotSpot> ivCCTVList;
    
    public CCTVHotSpotAdapter(Context c, ArrayList<CCTVHotSpot> cctvArrayList)
    {
       myInflater = LayoutInflater.from(c);
	   ivCCTVList = cctvArrayList;
	   context = c;
    }
    
   @Override
    public int getCount()
    {
        return ivCCTVList.size();
    }
   
   @Override
    public Object getItem(int position)
    {
        return ivCCTVList.get(position);
    }
   
   @Override
    public long getItemId(int position)
    {
        return position;
    }
   
   @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
       CCTVHotSpot item = ivCCTVList.get(position);
       TwoTextFieldDataType holder;
       
       // Only a new row is inflated and given a holder; a recycled row already carries its holder
       // in the tag.
       if (convertView == null) {    
    	 convertView = myInflater.inflate(R.layout.cctvlistitem, null);
         convertView.setBackgroundColor(Color.WHITE);
         holder = new TwoTextFieldDataType(
		                (TextView) convertView.findViewById(R.id.MainItemName)
						,(TextView) convertView.findViewById(R.id.SubItemName)
				 );
	     convertView.setTag(holder);   
       }	
       else {
    	 holder = (TwoTextFieldDataType)convertView.getTag();
       }

       // Type and name are joined by an underscore, e.g. type "A" and name "B" give "A_B".
       holder.getMainItem().setText(item.type + "_" + item.name);
	   // Both text views carry the item as their tag, so code holding either view can reach the
	   // hot spot.
	   holder.getMainItem().setTag(item);
	   // Cleared on every bind so a recycled row keeps no text from another item.
	   holder.getSubItem().setText("");
	   holder.getSubItem().setTag(item);
       
       return convertView;
    }


}
