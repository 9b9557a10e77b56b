/*
 * Backs a list of titles, each paired by index with a key. A row shows titleItem[position] and
 * keeps key[position] as the tag of its title TextView, so a click handler can read the key back
 * from the view. Rows are inflated from liveslistitem once and then reused through the
 * TwoTextFieldDataType holder stored in the row tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.TwoTextFieldDataType;

import java.util.Hashtable;

public class LivesListTwoFieldCustomAdapter extends BaseAdapter 
{
	private LayoutInflater myInflater;
	private String[] titleItem = null;
	private String[] key = null;
	private Context context = null;
	private Hashtable<String, String> newsHt = new Hashtable<String, String>();
	private static final String TAG = "LivesListTwoFieldCustomAdapter";
	/**
	 * Both arrays are kept by reference. desAry must have at least as many entries as strAry,
	 * because getCount uses only the title length while getView indexes both arrays.
	 */
	public LivesListTwoFieldCustomAdapter(Context c,String[] strAry, String[] desAry) 
	{
		myInflater = LayoutInflater.from(c);
		titleItem = strAry;
		key = desAry;
		context = c;
	}

	@Override
	public int getCount() 
	{
		return titleItem.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return titleItem[position];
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
		if (convertView == null)
		{
			convertView = myInflater.inflate(R.layout.liveslistitem, null);
			convertView.setBackgroundColor(Color.WHITE);
			((RelativeLayout)convertView).getChildAt(1).setBackgroundColor(Color.WHITE);
			holder = new TwoTextFieldDataType((TextView)convertView.findViewById(R.id.TitleItem),
											  (TextView)convertView.findViewById(R.id.DateTimeItem));
			convertView.setTag(holder);
        } 
		else 
		{  
        	holder = (TwoTextFieldDataType)convertView.getTag();  
        }
		holder.getMainItem().setText(titleItem[position]);
		holder.getMainItem().setTag(key[position]);
		return convertView;
	}
}
