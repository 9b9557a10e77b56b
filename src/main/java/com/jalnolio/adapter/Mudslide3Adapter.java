/*
 * Shows one row per debris entry number, with the alert time and value from arrays at the same
 * index and a row background chosen by alert type. Rows are inflated from mudslide3_listitem and
 * reused through a Mudslide3DataType holder in the row tag. Each bind rewrites the three texts and
 * the background, so recycling never leaves a previous entry's values.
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
import com.jalnolio.datatype.Mudslide3DataType;

public class Mudslide3Adapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	private String[] vill_ary = null;
	private String[] debrisno_ary = null;
	private String[] art_value_ary = null;
	private String[] art_type_ary = null;
	private String[] art_time_ary = null;
	private String[] stn1_id_ary = null;
	private String[] stn2_id_ary = null;
	private String[] stn1_name_ary = null;
	private String[] stn2_name_ary = null;
		
	/**
	 * Count comes from debrisno_ary, so art_time_ary, art_value_ary and art_type_ary must each be
	 * at least that long. All arrays are stored by reference.
	 */
	public Mudslide3Adapter(Context c, String[] vill_ary, String[] debrisno_ary, String[] art_value_ary, 
							String[] art_type_ary, String[] art_time_ary, String[] stn1_id_ary, 
							String[] stn2_id_ary, String[] stn1_name_ary, String[] stn2_name_ary)
	{	
		myInflater = LayoutInflater.from(c);
		this.vill_ary = vill_ary;		
		this.debrisno_ary = debrisno_ary;
		this.art_value_ary = art_value_ary;
		this.art_type_ary = art_type_ary;
		this.art_time_ary = art_time_ary;
		this.stn1_id_ary = stn1_id_ary;
		this.stn2_id_ary = stn2_id_ary;
		this.stn1_name_ary = stn1_name_ary;
		this.stn2_name_ary = stn2_name_ary;
	}
	
	@Override
	public int getCount() 
	{
		return debrisno_ary.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return debrisno_ary[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Mudslide3DataType holder = null;
		if (convertView == null)
		{
			// Unlike the other row adapters, no background is set at inflation; the type check
			// below sets it on every bind instead.
			convertView = myInflater.inflate(R.layout.mudslide3_listitem, null);			
			holder = new Mudslide3DataType(
					(TextView)convertView.findViewById(R.id.MainItem1),
					(TextView)convertView.findViewById(R.id.MainItem2),
					(TextView)convertView.findViewById(R.id.SubItem));
			convertView.setTag(holder);
        } 
		else 
		{  
        	holder = (Mudslide3DataType)convertView.getTag();  
        }
		
		holder.getDebrisno().setText(debrisno_ary[position]);
		holder.getArt_time().setText(art_time_ary[position]);
		holder.getArt_value().setText(art_value_ary[position]);
		
		// "Y" and "R" each select their own rounded background drawable, and any other type falls
		// back to plain white. Every branch sets a background, so a recycled row does not keep the
		// previous entry's look. A null type throws NullPointerException.
		if(art_type_ary[position].equals("Y"))
		{
			convertView.setBackgroundResource(R.drawable.mudslide_y_content_round);
		}
		else if(art_type_ary[position].equals("R"))
		{
			convertView.setBackgroundResource(R.drawable.mudslide_r_content_round);
		}
		else
		{
			convertView.setBackgroundColor(Color.WHITE);
		}
				
		return convertView;
	}
}
