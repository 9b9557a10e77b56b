/*
 * Lists news entries from three arrays of time, content and URI that share an index, inflating the
 * news layout once per row and reusing it through a NewsTextFieldDataType holder. Only the time is
 * written as text; content and URI are attached as tags on their TextViews for later lookup.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.NewsTextFieldDataType;

public class NewsFieldCustomAdapter extends BaseAdapter 
{
	private LayoutInflater myInflater; 
	private String[] time = null;
	private String[] content = null;
	private String[] uri = null;
	/**
	 * str1 sets the count, so str2 and str3 must be at least as long as str1. All three are kept
	 * by reference.
	 */
	public NewsFieldCustomAdapter(Context c, String[] str1, String[] str2, String[] str3) 
	{
		myInflater = LayoutInflater.from(c);
		time = str1;
		content = str2;
		uri = str3;
	}

	@Override
	public int getCount() 
	{
		return time.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return time[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		NewsTextFieldDataType holder = null;
		if (convertView == null)
		{
			convertView = myInflater.inflate(R.layout.news, null);			
			holder = new NewsTextFieldDataType(
					(TextView)convertView.findViewById(R.id.DataTime),
					(TextView)convertView.findViewById(R.id.ItemText),
					(TextView)convertView.findViewById(R.id.URLText));
			convertView.setTag(holder);
        } 
		else 
		{  
        	holder = (NewsTextFieldDataType)convertView.getTag();  
        }
		holder.getTimeItem().setText(time[position]);
		// Content and URI are set as tags, not as text, so a click handler can read them back from
		// these views.
		holder.getContentItem().setTag(content[position]);
		holder.getUriItem().setTag(uri[position]);
		return convertView;
	}
}
