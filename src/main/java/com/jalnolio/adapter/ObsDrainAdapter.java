/*
 * Single-line list adapter over three parallel arrays: mainItem gives the visible text, while id
 * and tag are joined into one tag on each row's text view. Rows reuse a OneTextFieldDataType
 * holder kept on the recycled view, and every array must be at least as long as mainItem.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.OneTextFieldDataType;

public class ObsDrainAdapter extends BaseAdapter{

	private LayoutInflater myInflater;
	private String[] mainItem = null;
	private String[] id = null;
	private String[] tag = null;
	private Context context = null;

	public ObsDrainAdapter(Context context,String[] mainItem,String[] id,String[] tag)
	{
		myInflater= LayoutInflater.from(context);
		this.mainItem = mainItem;
		this.id = id;
		this.context = context;
		this.tag = tag;
	}
	
	public int getCount() {
		return mainItem.length;
	}

	public Object getItem(int index) {
		return mainItem[index] ;
	}
	
	/**
	 * Not part of the BaseAdapter contract; returns the raw id string for a position.
	 */
	public Object getId(int index) {
		return id[index] ;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		OneTextFieldDataType onetf;

		if(convertView==null)
		{
			convertView=myInflater.inflate(R.layout.one_field_listitem, null);
			onetf = new OneTextFieldDataType((TextView)convertView.findViewById(R.id.MainItemName));
			convertView.setTag(onetf);
		}
		else
		{
			onetf= (OneTextFieldDataType)convertView.getTag();
		}
		onetf.getMainItem().setText(mainItem[index]);
		/*將name tag 和 id tag 合併,用以將兩個值同時帶出*/
		String tag_name = id[index] + "," +tag[index];
		
		onetf.getMainItem().setTag(id[index]); 
		// This second setTag replaces the first, so the view ends up tagged with "id,tag"; for
		// example, id "7" and tag "B" give "7,B".
		onetf.getMainItem().setTag(tag_name);
		return convertView;
	}
	
	class MyBean
	{
		public int id;
		public String myStub;
	}

}
