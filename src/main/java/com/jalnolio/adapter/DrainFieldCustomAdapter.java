/*
 * Turns four parallel station arrays into warning rows. Each row shows the station name, a warning
 * status with a matching color and level icon, the warning area or a no-area text, and an info
 * line. The level is chosen only by comparing the status string with localized resource strings.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ResDetailTextFieldDataType;
import com.jalnolio.util.DataUtil;

public class DrainFieldCustomAdapter extends BaseAdapter{
	/**
	 * Indexed by list position; staName fixes the row count, so the other three arrays must be at
	 * least as long.
	 */
	private String[] staName = null;
	private String[] warnStatus = null;
	private String[] warnArea = null;
	private String[] resInfo = null;
	private Context context = null;
	private LayoutInflater myInflater;
	
	public DrainFieldCustomAdapter(Context context, String[] staName, String[] warnStatus,
                              String[] warnArea, String[] resInfo){
		myInflater = LayoutInflater.from(context);
	    this.staName = staName;	    
	    this.warnStatus = warnStatus;
	    this.warnArea = warnArea;
	    this.resInfo = resInfo;
	    this.context = context;       
	}
	
	@Override
	public int getCount() {
		return staName.length;
	}

	@Override
	public Object getItem(int position) {
		return staName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		ResDetailTextFieldDataType holder;
		
	    // The five child views are looked up only for a new row; recycled rows reuse the holder
	    // from their tag.
	    if (convertView == null) {    
	    	 convertView = myInflater.inflate(R.layout.warn_res_detail, null);
	    	 holder = new ResDetailTextFieldDataType(
			                (TextView) convertView.findViewById(R.id.StaName)
							,(TextView) convertView.findViewById(R.id.WarnStatus)
					        ,(TextView) convertView.findViewById(R.id.WarnArea)
							,(TextView) convertView.findViewById(R.id.ResInfo)
							,(ImageView) convertView.findViewById(R.id.WarnStatusImg) 
					 );
		     convertView.setTag(holder);
	       }	
	      else {
	    	  holder = (ResDetailTextFieldDataType)convertView.getTag();
	      }
	       
	      holder.getStaNameItem().setText( staName[position] );  
	      
	      
	      // Any of the five level-1 strings maps to the warn1 color and level-1 icon, ResWarn2 to
	      // level 2, and every other value, unknown ones included, to the normal color and level-0
	      // icon. Each branch sets both color and icon, so a recycled row never keeps the previous
	      // item's level.
	      if(warnStatus[position].equals(context.getResources().getString(R.string.ResWarn1_1)) ||
	    		  warnStatus[position].equals(context.getResources().getString(R.string.ResWarn1_2)) || 
	    		  warnStatus[position].equals(context.getResources().getString(R.string.ResWarn1_3)) ||
	    		  warnStatus[position].equals(context.getResources().getString(R.string.ResWarn1_4)) || 
	    		  warnStatus[position].equals(context.getResources().getString(R.string.ResWarn1_5))
	              ) {	    	  			    	
		      DataUtil.setTextViewFontColor(holder.getWarnItem() , warnStatus[position] , context.getResources().getColor(R.drawable.warn1));
		      holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_1);
	      }else if(warnStatus[position].equals(context.getResources().getString(R.string.ResWarn2))  ){

		      DataUtil.setTextViewFontColor(holder.getWarnItem() , warnStatus[position] , context.getResources().getColor(R.drawable.warn2));
		      holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_2);
	      }else {	    	  	    	
		      DataUtil.setTextViewFontColor(holder.getWarnItem() , warnStatus[position] , context.getResources().getColor(R.drawable.normal));
		      holder.getImgItem().setBackgroundResource(R.drawable.warring_icon_level_0);	    	      	  
	      }	      
	      
	      // An empty area shows the no-warn-area text; the area must not be null, since equals is
	      // called on it.
	      if(warnArea[position].equals("")){	    	  
	    	  holder.getWarnAreaItem().setText( context.getResources().getString(R.string.no_warn_area) );
	      }else{	    	  
	    	  holder.getWarnAreaItem().setText( warnArea[position] );
	      }
		  holder.getResInfoItem().setText(resInfo[position]);		      

	      return convertView;
	}

}
