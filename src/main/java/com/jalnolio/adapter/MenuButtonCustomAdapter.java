/*
 * Builds the rows of a pop-up menu from four parallel arrays indexed by position (id, activity,
 * type and display name), plus the name of the entry currently shown. Each row keeps id, activity
 * and type as TextView tags and shows the name. It marks the current entry with blue text and a
 * check icon, and picks an entry icon by exact name match. Callers can read back the name or
 * activity of a clicked position through the two lookup methods without touching the views.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.MenuButtonDataType;

public class MenuButtonCustomAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private String[] menu_id = null;
	private String[] menu_activity = null;
	private String[] menu_type = null;
	private String[] menu_name = null;
	private Context context = null;
	private String now_name = null;
	private static final String TAG = MenuButtonCustomAdapter.class.getSimpleName();
	/**
	 * s is compared with each name using equals, so it must match a menu name exactly to highlight
	 * that entry; a null s highlights nothing. The arrays are kept by reference, and all four must
	 * be at least as long as strAry_id, which sets the count.
	 */
	public MenuButtonCustomAdapter(Context c, String[] strAry_id, String[] strAry_ac, String[] strAry_type,
								   String[] strAry_name, String s)
	{	
		myInflater = LayoutInflater.from(c);
		menu_id = strAry_id;
		menu_activity = strAry_ac;
		menu_type = strAry_type;
		menu_name = strAry_name;
		context = c;
		now_name = s;
	}
	
	/**
	 * Reads straight from the name array, so pos must lie in 0..getCount()-1 or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public String get_name_by_position(int pos)
	{
		return menu_name[pos];
	}
	
	/**
	 * Same contract as get_name_by_position, reading the activity array instead.
	 */
	public String get_activity_by_position(int pos)
	{
		return menu_activity[pos];
	}
	
	@Override
	public int getCount() {
		return menu_id.length;
	}
 
	@Override
	public Object getItem(int position) {
		return menu_id[position];
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
  
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
	 	MenuButtonDataType holder = null;
	 	// Any exception during inflation or binding, such as an index past the end of a shorter
	 	// array, is logged and not rethrown. In that case convertView is returned as it stands at
	 	// that point.
	 	try {
	
		    if (convertView == null) {
		        convertView = myInflater.inflate(R.layout.pop_menu_button_list_item, null);  
		        holder = new MenuButtonDataType((ImageView)convertView.findViewById(R.id.checkIcon), (ImageView)convertView.findViewById(R.id.selfIcon),
		        							    (TextView)convertView.findViewById(R.id.menu_id), (TextView)convertView.findViewById(R.id.menu_activity),
		        							    (TextView)convertView.findViewById(R.id.menu_type), (TextView)convertView.findViewById(R.id.menu_name));
		                
		        convertView.setTag(holder);  
		    } else {  
		    	holder = (MenuButtonDataType)convertView.getTag();  
		    }  
	
		    // Id, activity and type are stored only as tags, not as text, so they travel with the
		    // row for click handling.
		    holder.getMenuId_textView().setTag(menu_id[position]);
		    holder.getMenuActivity_textView().setTag(menu_activity[position]);
		    holder.getMenuType_textView().setTag(menu_type[position]);
		    holder.getMenuName_textView().setText(menu_name[position]);
		    
		    // Both branches set the text color and the check icon, so a recycled row that was
		    // highlighted is reset when it now shows another entry. For example, with now_name
		    // "水庫資訊" only that row turns blue with check_ok_style1, and every other row is gray
		    // with check_not_ok_style1.
		    if(menu_name[position].equals(now_name))
		    {
		    	holder.getMenuName_textView().setTextColor(ColorStateList.valueOf(Color.BLUE));		   
		    	holder.getCheck_imgView().setBackgroundResource(R.drawable.check_ok_style1);
		    }
		    else
		    {
		    	holder.getMenuName_textView().setTextColor(ColorStateList.valueOf(Color.GRAY));
		    	holder.getCheck_imgView().setBackgroundResource(R.drawable.check_not_ok_style1);
		    }
		    
			/**
			 * 淹水警戒
			 */
		    if(menu_name[position].equals("淹水警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_rstcity);
		    }
		    if(menu_name[position].equals("河川水位警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_wstbasin);
		    }
		    if(menu_name[position].equals("水庫洩洪警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_res);
		    }
		    if(menu_name[position].equals("區域排水警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_drain);
		    }
		    if(menu_name[position].equals("路面淹水警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_rstload);
		    }
		    if(menu_name[position].equals("流域警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_valley);
		    }
		    if(menu_name[position].equals("行政區警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_region);
		    }
		    if(menu_name[position].equals("土石流警戒")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_landslide);
		    }
			
			/**
			 * 淹水資訊
			 */	   
		    if(menu_name[position].equals("雨量站資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_rst);
		    }
		    if(menu_name[position].equals("河川水位資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_wst);
		    }
		    if(menu_name[position].equals("水庫資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_res);
		    }
		    if(menu_name[position].equals("區排水位資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_drain);
		    }
		    if(menu_name[position].equals("路面淹水資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.warn_rstload);
		    }
		    if(menu_name[position].equals("抽水站水位資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_pumb);
		    }
		    if(menu_name[position].equals("潮汐資訊")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.obs_tidal);
		    }
		    /**
			 * 氣象資訊
			 */
		    if(menu_name[position].equals("累積雨量圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_rainfall);
		    }
		    if(menu_name[position].equals("雨量預報圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbimg_rainpredict);
		    }
		    if(menu_name[position].equals("衛星雲圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_satellite);
		    }
		    if(menu_name[position].equals("雷達回波圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_radar);
		    }
		    if(menu_name[position].equals("各國颱風路線圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_typhoon);
		    }
		    if(menu_name[position].equals("枯旱預警圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_dry);
		    }
		    if(menu_name[position].equals("潮汐歷線圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_tidal);
		    }
		    if(menu_name[position].equals("淹水趨勢圖")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cwbing_pim);
		    }
		    /**
		     * 即時影像 --> 台南CCTV icon
		     */
		    if(menu_name[position].equals("我的最愛")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_hotspot);
		    }
		    if(menu_name[position].equals("水利署影像")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_wrb);
		    }
		    if(menu_name[position].equals("抽水站影像")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_pumpstation);
		    }
		    if(menu_name[position].equals("區排影像")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_localdrain);
		    }
		    if(menu_name[position].equals("防災地圖查詢")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_shelter);
		    }
		    if(menu_name[position].equals("車行地下道影像")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_subway);
		    }
		    if(menu_name[position].equals("土石流潛勢區影像")) 
		    {
		    	holder.getSelf_imgView().setBackgroundResource(R.drawable.cctv_landslide);
		    }
	 	} 
	 	catch (Exception e) {
           // Only the exception's toString is logged, without a stack trace.
           Log.e(TAG, e.toString());
       }
		
		return convertView;  
	}

}
