/*
 * Expandable list of drainage stations. Each group row shows an ObsDrain_list_data_type's basin
 * number, station name, direction name and info value in metres, plus a trend arrow. Each child
 * row shows one text line with a button that opens a map screen for that group's station. groups
 * and children are caller-owned parallel lists indexed by group position, so children.get(g) must
 * exist for every group g. change_childrenData_by_groupPosition rewrites one group's child lines
 * in place.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ObsDrain_list_data_type;
import com.jalnolio.datatype.ObsRstTextFieldDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObsDrainExpandListAdapter extends BaseExpandableListAdapter {

	private ArrayList<ObsDrain_list_data_type> groups;
	private ArrayList<ArrayList<String>> children;
	private LayoutInflater myInflater;
	private Context context;
	
    private static final String TAG = ObsDrainExpandListAdapter.class.getSimpleName();
	
	
	public ObsDrainExpandListAdapter(Context context, ArrayList<ObsDrain_list_data_type> groups, ArrayList<ArrayList<String>> children)
	{  
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.groups = groups;  
		this.children = children;  
	}
	
	/**
	 * Replaces group groupPostion's child lines with one "key  :  value" line per map in
	 * items_list; for example, a map {level=1.2} yields "level  :  1.2". The group must already
	 * hold at least one child, because the getChild call at the start throws otherwise, before
	 * anything is cleared.
	 */
	public void change_childrenData_by_groupPosition(int groupPostion,List items_list)
	{
		getChild(groupPostion, 0).toString();
		
		this.children.get(groupPostion).clear();
		for(int i=0;i<items_list.size();i++)
		{
			@SuppressWarnings("unchecked")
			Map<String,Object> map = (Map<String,Object>)items_list.get(i);
			
			Set<String> keys = map.keySet();
			
			Iterator<String> iterator = keys.iterator();
			
			String key = null;
			
			// Walks every key and keeps the last one, so a one-entry map gives its sole entry and
			// a larger map gives whichever key its iterator returns last.
			while(iterator.hasNext())
			{
				key = iterator.next();
			}
			
			this.children.get(groupPostion).add(key + "  :  " + map.get(key));	
		}
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The holder wraps the four text views, so findViewById runs for them only when a new view is
	 * inflated.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		
		ObsDrain_list_data_type group_row = (ObsDrain_list_data_type)getGroup(groupPosition);
		
		ObsRstTextFieldDataType drain_TF = null;
		
		if(convertView==null)
		{
			convertView=myInflater.inflate(R.layout.listitem_drain_with_arrow, null);
			convertView.setBackgroundColor(Color.WHITE);
			drain_TF= new ObsRstTextFieldDataType((TextView)convertView.findViewById(R.id.IdItem),(TextView)convertView.findViewById(R.id.MainItem1),(TextView)convertView.findViewById(R.id.MainItem2),(TextView)convertView.findViewById(R.id.SubItem));
			convertView.setTag(drain_TF);
		}
		else
		{
			drain_TF= (ObsRstTextFieldDataType)convertView.getTag();
		}
		
		// The basin number goes into both the id text and its tag.
		drain_TF.getIdItem().setText(group_row.getBasin_no());
		drain_TF.getIdItem().setTag(group_row.getBasin_no());
		drain_TF.getMainItem1().setText(group_row.getSt_name());
		drain_TF.getMainItem2().setText(group_row.getDir_name());
		// Info is shown with a metres suffix, in red.
		drain_TF.getSubItem().setText(group_row.getInfo()+"(公尺)");		
		drain_TF.getSubItem().setTextColor(Color.RED);
		
		ImageView image_view = (ImageView)convertView.findViewById(R.id.arrowItem);
	    
		// Only layouts that contain arrowItem show a trend icon.
		if(image_view != null)
		{
			Log.e(TAG, "group_row.getChange() = " + group_row.getChange());
			// The icon is chosen from getChange. An empty value hides it. Any '-' means falling,
			// e.g. "-0.12". Exactly "0.00", "0.0" or "0" means steady. Anything else, e.g. "0.35",
			// means rising.
			if(group_row.getChange().length() > 0)
			{
				//下降
				if(group_row.getChange().indexOf("-")>-1)
				{	
					image_view.setVisibility(View.VISIBLE);
					image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_down));			
				}
				else if(group_row.getChange().equals("0.00") || 
						group_row.getChange().equals("0.0")  ||
						group_row.getChange().equals("0")) 
				{
					//平穩
					image_view.setVisibility(View.VISIBLE);
					image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_normal));
				}
				else
				{
					//上升
					image_view.setVisibility(View.VISIBLE);
					image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_up));
				}
				
			}
			else
			{
				//無變化量
				image_view.setVisibility(View.GONE);
			}	
		}
				
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// The child text comes from the group's child list, but the button always targets the
		// group row, not the child.
		final String text = (String)getChild(groupPosition, childPosition);

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_layout_with_map_button, null);
		}

		TextView tvChild = (TextView)convertView.findViewById(R.id.tvChild);
		tvChild.setText(text);
		
		final ObsDrain_list_data_type group_row = (ObsDrain_list_data_type)getGroup(groupPosition);
		Button drain_button = (Button)convertView.findViewById(R.id.mapButtonSelector);
		
		// A fresh listener is set on every bind, so a recycled child view captures the current
		// group's row rather than the one it was first built for.
		drain_button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Resources res = context.getResources();
	    			// The activity class name comes from a string resource and is resolved by
	    			// reflection. If it cannot be loaded, the ClassNotFoundException is logged and
	    			// no screen opens.
	    			String newMapActivityName = res.getString(R.string.NewMapV2Activity);	    		
	    			try {
						Intent intent = new Intent();
						intent.setClass(context,Class.forName(newMapActivityName));
						// Extras passed to the map screen: station name and number, an empty
						// level, kind "warn_drain" and a fixed title.
						intent.putExtra("name",group_row.getSt_name());
						intent.putExtra("st_no",group_row.getSt_no());
						intent.putExtra("level","");
						intent.putExtra("kind","warn_drain");    			
						intent.putExtra("title","區排水位資訊");
						context.startActivity(intent);
					} catch (ClassNotFoundException e) {
						Log.e(TAG, e.toString());
					}
					
				}
			});	
		
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
