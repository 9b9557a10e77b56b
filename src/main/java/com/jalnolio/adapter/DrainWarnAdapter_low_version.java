/*
 * Builds drainage warning rows like DrainWarnAdapter, but from a layout whose map control is an
 * ImageView, and it fixes the info line's height. Rows come from eight parallel arrays by
 * position, with the name array fixing the count. Each shows the station name, the alert level
 * with color and icon, the time, and the drain name with warning info. A marker appears when the
 * change value is at least 1.5. Tapping the map image starts the map activity named in a string
 * resource, passing name, station number, alert level, kind and title.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.WaterLevelDetailTextFieldDataType_low_version;
import com.jalnolio.util.DataUtil;

public class DrainWarnAdapter_low_version extends BaseAdapter {
	private static final String TAG = DrainWarnAdapter_low_version.class.getSimpleName();
	
	private String[] st_no_array = null;
	private String[] st_name_array = null;
	private String[] info_array = null;
	private String[] alert_level_array = null;	
	private String[] warn_info_array = null; 
	private String[] date_array = null; 
	private String[] river_array = null;
	private String[] change_array = null;
	private Context context = null;
	private LayoutInflater myInflater;
	
	public DrainWarnAdapter_low_version(Context context, String[] st_no_array,
			String[] st_name_array, String[] info_array,
			String[] alert_level_array, String[] warn_info_array, 
			String[] date_array, String[] river_array, String[] change_array) {
		myInflater = LayoutInflater.from(context);
		this.st_no_array = st_no_array;
		this.st_name_array = st_name_array;
		this.info_array = info_array ;
		this.alert_level_array = alert_level_array;		
		this.warn_info_array = warn_info_array; 
		this.date_array = date_array; 
		this.river_array = river_array;
		this.context = context;
		this.change_array = change_array;
	}

	@Override
	public int getCount() {
		return st_name_array.length;
	}

	@Override
	public Object getItem(int position) {
		return st_name_array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Captured as final so the listener reads the alert level of the row it was bound for.
		final int pos = position;
		WaterLevelDetailTextFieldDataType_low_version holder;

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.warn_wst_detail_low_version, null);
			holder = new WaterLevelDetailTextFieldDataType_low_version(
					  (TextView) convertView.findViewById(R.id.StaName)
					, (TextView) convertView.findViewById(R.id.WarnStatus)
					, (TextView) convertView.findViewById(R.id.WarnArea)
					, (TextView) convertView.findViewById(R.id.WstInfo)
					, (ImageView) convertView.findViewById(R.id.WarnStatusImg)
					, (ImageView) convertView.findViewById(R.id.mapButtonSelector)
					, (TextView) convertView.findViewById(R.id.WarnCheck)
					);
			convertView.setTag(holder);
		} else {
			holder = (WaterLevelDetailTextFieldDataType_low_version) convertView.getTag();
		}

		holder.getStaNameItem().setText(st_name_array[pos]);
		// The tag holds "name;st_no" and the listener splits on ";" to read both parts back; with
		// "X;123" the map gets name X and station number 123.
		holder.getButton().setTag(st_name_array[pos]+";"+st_no_array[pos]);  
		
		// Each bind replaces the listener, so a recycled image never opens a former item's
		// station.
		holder.getButton().setOnClickListener(new View.OnClickListener(){
	        			 
			    public void onClick(View v) {
			    		
			    	String className = context.getResources().getString(R.string.NewMapV2Activity);
					
					try {
						Intent intent = new Intent();  
						// The map class is loaded by the name in a string resource; a
						// ClassNotFoundException is logged and no screen opens.
						intent.setClass(context, Class.forName(className));   
						intent.putExtra("name", v.getTag().toString().split(";")[0] );
						intent.putExtra("st_no", v.getTag().toString().split(";")[1] );
						intent.putExtra("level", alert_level_array[pos]);
						intent.putExtra("kind", "warn_drain");
						intent.putExtra("title","區域排水警戒");
						context.startActivity(intent);  			  						
					} catch (ClassNotFoundException e) {
						Log.e( TAG , e.toString() );
					}      	      	
			    }       
		});
		  

		if (alert_level_array[pos].equals(context.getResources().getString(
				R.string.WstReach))) {
			DataUtil.setTextViewFontColor(holder.getWarnItem(),
					alert_level_array[pos], context.getResources().getColor(
							R.drawable.warn1));
			holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_reach_small);
		} else {
			DataUtil.setTextViewFontColor(holder.getWarnItem(),
					alert_level_array[pos], context.getResources().getColor(
							R.drawable.normal));
			holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0_small);
		}

		holder.getWarnAreaItem().setText("時間 : " + date_array[pos]);

		holder.getWaterLevelItem().setText("排水名稱:" + river_array[pos]+"\n"+warn_info_array[pos]);
		// setHeight takes pixels, so the info line is 200 pixels tall at every screen density, and
		// longer text is cut off.
		holder.getWaterLevelItem().setHeight(200);

		try {
			// E.g. "1.5" shows the marker and "0.8" hides it; an unparsable or null value throws
			// and is only logged, so the visibility left from the row's last use remains.
			if(Double.parseDouble(change_array[pos])>=1.5)
			{
				holder.getWarnCheckItem().setVisibility(View.VISIBLE);
			}else
			{
				holder.getWarnCheckItem().setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return convertView;
	}
}
