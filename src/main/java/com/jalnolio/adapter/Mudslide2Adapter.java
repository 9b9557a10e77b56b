/*
 * Binds the same main-name, two-sub-value and id arrays as the first mudslide list to
 * mudslide_listitem rows. Each row also carries an ImageView whose visibility depends on the two
 * sub-values. Rows are reused through a Mudslide2DataType holder in the row tag, and each bind
 * rewrites the text, the id tag, both colored sub-values and the image visibility.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.Mudslide2DataType;
import com.jalnolio.util.DataUtil;

public class Mudslide2Adapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private String[] mainItem = null;
	private String[] subItemName = null;
	private String[] subItem2Name = null;
	private String[] id = null;
	private Context context = null;	
	
	/**
	 * Arrays are kept by reference; the sub-value arrays must hold integer strings for every
	 * position, because getView parses them.
	 */
	public Mudslide2Adapter (Context c, String[] strAry_mainitem, String[] strAry_subitem, String[] strAry_subitem2, String[] strAry_id)
	{	
		myInflater = LayoutInflater.from(c);
		mainItem = strAry_mainitem;		
		subItemName = strAry_subitem;
		subItem2Name = strAry_subitem2;
		id = strAry_id;	
		context = c;
	}
	
	@Override
	public int getCount() 
	{
		return mainItem.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return mainItem[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Mudslide2DataType holder = null;
		if (convertView == null)
		{
			convertView = myInflater.inflate(R.layout.mudslide_listitem, null);
			convertView.setBackgroundColor(Color.WHITE);
			holder = new Mudslide2DataType(
					(TextView)convertView.findViewById(R.id.MainItemName),
					(TextView)convertView.findViewById(R.id.SubItemName),
					(TextView)convertView.findViewById(R.id.SubItem2Name),
					(ImageView)convertView.findViewById(R.id.image_item));			
			convertView.setTag(holder);
        } 
		else 
		{  
        	holder = (Mudslide2DataType)convertView.getTag();  
        }
		holder.getMainItem().setText(mainItem[position]);		
		holder.getMainItem().setTag(id[position]);				
		DataUtil.setTextViewFontColor(holder.getSubItem(), subItemName[position], context.getResources().getColor(R.drawable.white));
		DataUtil.setTextViewFontColor(holder.getSubItem2(), subItem2Name[position], context.getResources().getColor(R.drawable.black));
		// Both sub-values must parse as base-10 integers, or NumberFormatException propagates out
		// of getView. The image is hidden, keeping its space, when their sum is zero or less: "0"
		// and "0" hide it, while "2" and "0" show it. Both branches set visibility, so a recycled
		// row never keeps the previous entry's state.
		if(Integer.parseInt(subItemName[position]) + Integer.parseInt(subItem2Name[position]) <= 0)			
		{
			holder.getImageItem().setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.getImageItem().setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
