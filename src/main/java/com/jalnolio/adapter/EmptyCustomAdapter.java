/*
 * Backs a ListView with one row per string in the given array, inflating empty_listitem rows and
 * reusing recycled rows through a TwoTextFieldDataType holder kept in each row's tag. The count,
 * the item and the displayed text all come from the same array, and that string is also stored as
 * the tag of the main TextView.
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
import com.jalnolio.datatype.TwoTextFieldDataType;

public class EmptyCustomAdapter extends BaseAdapter 
{
	private LayoutInflater myInflater;
	private String[] mainItem = null;
	private String[] subItemName = null;
	private String[] id = null;
	private Context context = null;
	/**
	 * The array is kept by reference, not copied, so later changes to it show up on the next bind.
	 * A null array makes getCount throw NullPointerException.
	 */
	public EmptyCustomAdapter(Context c,String[] strAry)
	{	
		myInflater = LayoutInflater.from(c);
		mainItem = strAry;
		subItemName = strAry;
		id = strAry;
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
		TwoTextFieldDataType holder = null;
		// Only a freshly inflated row gets the white background and a new holder; a recycled row
		// already carries both, so they are not set again.
		if (convertView == null)
		{
			convertView = myInflater.inflate(R.layout.empty_listitem, null);
			convertView.setBackgroundColor(Color.WHITE);
			holder = new TwoTextFieldDataType(
					(TextView)convertView.findViewById(R.id.MainItemName),
					(TextView)convertView.findViewById(R.id.SubItemName));
			convertView.setTag(holder);
        } 
		else 
		{  
        	holder = (TwoTextFieldDataType)convertView.getTag();  
        }
		holder.getMainItem().setText(mainItem[position]);
		holder.getMainItem().setTag(id[position]);
		return convertView;
	}
}
