/*
 * Expandable list of pump stations. Each group row shows an ObsPumb_list_data_type's station
 * number, name, date and water level in metres, and each child is one plain text line. groups and
 * children are parallel lists indexed by group position, so every group needs a matching child
 * list. change_childrenData_by_groupPosition rewrites one group's children in place from a list of
 * maps, and getGroupView and getChildView read both lists on every bind.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ObsPumb_list_data_type;
import com.jalnolio.datatype.ObsRstTextFieldDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObsPumpExpandListAdapter extends BaseExpandableListAdapter {
	
	private ArrayList<ObsPumb_list_data_type> groups;
	private ArrayList<ArrayList<String>> children;
	private LayoutInflater myInflater;
	private Context context;
	
	
	public ObsPumpExpandListAdapter(Context context, ArrayList<ObsPumb_list_data_type> groups, ArrayList<ArrayList<String>> children)
	{  
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.groups = groups;  
		this.children = children;  
	}
	
	/**
	 * Clears and refills one group's child lines with one "key  :  value" string per map. The
	 * first getChild call throws if that group has no child, so it must hold at least one on
	 * entry.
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
			
			// Only the last key the iterator returns survives, so a single-entry map contributes
			// that entry and any extra entries are dropped.
			while(iterator.hasNext())
			{
				key = iterator.next();
			}
			
			this.children.get(groupPostion).add(key + "  :  " + map.get(key));	
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Group rows reuse an ObsRstTextFieldDataType holder stored in the view tag; listitem_pump is
	 * inflated only when no view is recycled.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ObsPumb_list_data_type group_row = (ObsPumb_list_data_type)getGroup(groupPosition);
		
		ObsRstTextFieldDataType group_TF = null;
		
		if(convertView==null)
		{
			convertView=myInflater.inflate(R.layout.listitem_pump, null);
			convertView.setBackgroundColor(Color.WHITE);
			group_TF= new ObsRstTextFieldDataType((TextView)convertView.findViewById(R.id.IdItem),(TextView)convertView.findViewById(R.id.MainItem1),(TextView)convertView.findViewById(R.id.MainItem2),(TextView)convertView.findViewById(R.id.SubItem));
			convertView.setTag(group_TF);
		}
		else
		{
			group_TF= (ObsRstTextFieldDataType)convertView.getTag();
		}
		
		// Unlike the text, no tag is set on the id view here, so a recycled view keeps whatever
		// tag it had.
		group_TF.getIdItem().setText(group_row.getSt_no());
		group_TF.getMainItem1().setText(group_row.getSt_name());
		// setHeight takes pixels, so both middle fields are fixed at 50 px whatever the screen
		// density.
		group_TF.getMainItem1().setHeight(50);
		group_TF.getMainItem2().setText(group_row.getDate());
		group_TF.getMainItem2().setHeight(50);
		// Water level gets a metres suffix and is drawn in red.
		group_TF.getSubItem().setText(group_row.getWater_level()+"(公尺)");		
	
		group_TF.getSubItem().setTextColor(Color.RED);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Children use child_layout and only set the line's text; nothing here makes them
		// clickable beyond isChildSelectable.
		final String text = (String)getChild(groupPosition, childPosition);

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_layout, null);
		}

		TextView tvChild = (TextView)convertView.findViewById(R.id.tvChild);
		tvChild.setText(text);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
