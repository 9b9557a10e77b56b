/*
 * Feeds a news list from three parallel string arrays (title, date-time, key) and colours each
 * row's date-time by whether that key is marked read. The constructor loads a key-to-read-flag
 * table once from the News database cursor, so the read state shown is what the database held when
 * the adapter was built. getView then looks up each row's key through isReaded. Row views are
 * recycled through a TwoTextFieldDataType holder stored as the view tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.data.sqldata.News;
import com.jalnolio.datatype.TwoTextFieldDataType;
import com.jalnolio.util.DataUtil;

import java.util.Hashtable;

public class NewsListTwoFieldCustomAdapter extends BaseAdapter {
	private LayoutInflater myInflater;

	private static final String TAG = NewsListTwoFieldCustomAdapter.class
	.getSimpleName();
	
	private String[] dateTimeItem = null;
	private String[] titleItem = null;
	private String[] key = null;
	private Context context = null;
	
	/**
	 * Maps a news key (cursor column 0) to its read flag (cursor column 5); filled by getNewsList
	 * and only read afterwards.
	 */
	private Hashtable<String,String> newsHt    = new Hashtable<String,String>();
	
	public NewsListTwoFieldCustomAdapter(Context context , String[] dateTimeItem, String[] titleItem,String[] key)
	{
		myInflater= LayoutInflater.from(context);
		this.dateTimeItem = dateTimeItem;
		this.titleItem    = titleItem;
		this.key = key;
		this.context = context;
		
		getNewsList();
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

	/**
	 * Clears and rebuilds newsHt from the News cursor. Any exception is logged and swallowed,
	 * leaving the table empty or partly filled, and rows whose key is missing render as unread.
	 */
	private void getNewsList(){
		try{
			newsHt.clear();
			
			News news_obj = new News(context ,false);
			Cursor cu     = news_obj.getNewsList();
		    cu.moveToFirst();
		    for (int i = 0; i < cu.getCount(); i++) {
				String key    = cu.getString(0);
				String isRead = cu.getString(5);
				
				newsHt.put(key,isRead);	
				cu.moveToNext();														
			 }
			cu.close();
			news_obj.close();
			
		}catch(Exception ex){
			Log.e(TAG,ex.toString());	
		}
	}
	
	/**
	 * True only when the stored flag is exactly "1"; "0", a missing key or any other value gives
	 * false.
	 */
	private boolean isReaded(String key){
		if("0".equals(newsHt.get(key))) return false;
		
		boolean value=false;
		if("1".equals(newsHt.get(key))) value = true;
		return value;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TwoTextFieldDataType twodt ;
		if(convertView==null)
		{
			// The layout root must be a RelativeLayout with at least two children, since the next
			// steps cast it and recolour child index 1 white.
			convertView=myInflater.inflate(R.layout.newslistitem, null);
			convertView.setBackgroundColor(Color.WHITE);
			
			((RelativeLayout)convertView).getChildAt(1).setBackgroundColor(Color.WHITE);
			
			twodt = new TwoTextFieldDataType((TextView)convertView.findViewById(R.id.TitleItem),
					                         (TextView)convertView.findViewById(R.id.DateTimeItem));
			convertView.setTag(twodt);
		}
		else
		{
			twodt= (TwoTextFieldDataType)convertView.getTag();
		}
		// position indexes all three arrays, so each must be at least as long as titleItem, whose
		// length alone sets getCount.
		twodt.getMainItem().setText(titleItem[position]);
		// The row's key rides on the title view's tag, so code holding that view can read back
		// which news item it shows.
		twodt.getMainItem().setTag(key[position]);
		
		/*Read and normal display*/
		if(isReaded(key[position])){
			
			// Read rows use the normal colour. Any 'T' in the date-time becomes a newline, so a
			// value with date and time joined by 'T' shows on two lines.
			DataUtil.setTextViewFontColor(twodt.getSubItem(), dateTimeItem[position].replace("T", "\n"), 
					this.context.getResources().getColor(R.drawable.normal));
			
		}else {
			// Unread rows, including keys absent from newsHt, use the warn1 colour.
			DataUtil.setTextViewFontColor(twodt.getSubItem(), dateTimeItem[position].replace("T", "\n"), 
					this.context.getResources().getColor(R.drawable.warn1));
		}
		
		return convertView;
	}
	
	
}
