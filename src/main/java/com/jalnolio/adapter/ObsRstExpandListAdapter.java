/*
 * Expandable list of rain stations. Each group row shows an ObsRst_expand_list_data_type's id,
 * address, station name and rain value, and colours all four fields by its rain24 value. Children
 * are plain text lines held in a list parallel to groups; change_childrenData_by_groupPosition
 * rewrites them one group at a time. isNumeric guards the rain24 parse, so a non-numeric value
 * falls into the lowest colour band instead of throwing.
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
import com.jalnolio.datatype.ObsRstTextFieldDataType;
import com.jalnolio.datatype.ObsRst_expand_list_data_type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObsRstExpandListAdapter extends BaseExpandableListAdapter {
	
	private static final String TAG = ObsRstExpandListAdapter.class.getSimpleName();
	
	private ArrayList<ObsRst_expand_list_data_type> groups;
	private ArrayList<ArrayList<String>> children;
	private LayoutInflater myInflater;
	private Context context;
	
	
	public ObsRstExpandListAdapter(Context context, ArrayList<ObsRst_expand_list_data_type> groups, ArrayList<ArrayList<String>> children)
	{  
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.groups = groups;  
		this.children = children;  
	}
	
	/**
	 * Rebuilds one group's children as "key  :  value" strings, one per map in items_list. The
	 * group must already hold a child, or the opening getChild call throws before the list is
	 * cleared.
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
			
			// Keeps the last key the iterator yields; for a single-entry map such as {rain=12} the
			// line becomes "rain  :  12".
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
	 * True when Double.parseDouble accepts str, and false on NumberFormatException. Anything Java
	 * parses as a double passes, e.g. "12.5" or "1e3".
	 */
	public boolean isNumeric(String str)
	{
	    try
	    {
	       @SuppressWarnings("unused")
		double d = Double.parseDouble(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	      return false;
	    }
	  return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ObsRst_expand_list_data_type group_row = (ObsRst_expand_list_data_type)getGroup(groupPosition);
		
		ObsRstTextFieldDataType group_TF = null;
		
		if(convertView==null)
		{
			convertView=myInflater.inflate(R.layout.listitem_obs_rst, null);
			convertView.setBackgroundColor(Color.WHITE);
			group_TF= new ObsRstTextFieldDataType((TextView)convertView.findViewById(R.id.IdItem),(TextView)convertView.findViewById(R.id.MainItem1),(TextView)convertView.findViewById(R.id.MainItem2),(TextView)convertView.findViewById(R.id.SubItem));
			convertView.setTag(group_TF);
		}
		else
		{
			group_TF= (ObsRstTextFieldDataType)convertView.getTag();
		}
		
		group_TF.getIdItem().setText(group_row.getId());
		// The id view shows getId while its tag holds the station number, so code reading the tag
		// gets st_no, not the visible id.
		group_TF.getIdItem().setTag(group_row.getSt_no());		
		group_TF.getMainItem1().setText(group_row.getAddr());
		group_TF.getMainItem2().setText(group_row.getSt_name());
		
		// When the station name is "--", the rain value is shown bare, without the (mm) suffix.
		if(group_row.getSt_name().equals("--"))
			group_TF.getSubItem().setText(group_row.getRain());
		else
			group_TF.getSubItem().setText(group_row.getRain()+"(mm)");		
		
		// Defaults to 0, so a non-numeric rain24 such as "--" lands in the lowest band. Bands in
		// mm: below 80 grey, 80 to under 200 green, 200 to under 350 orange, 350 to under 500 dark
		// red, 500 and above purple. For example, "250.5" parses to 250.5 and takes the orange
		// branch.
		float i = 0;
		
		if(isNumeric(group_row.getRain24()))
			i = Float.valueOf(group_row.getRain24()).floatValue();
		
		/*Rain_24 < 80 mm*/
		if(i<80) {
			// All four fields are recoloured in every branch because a recycled view keeps the
			// colour of the row it last showed.
			group_TF.getIdItem().setTextColor(0xff5E5E5E);
			group_TF.getMainItem1().setTextColor(0xff5E5E5E);
			group_TF.getMainItem2().setTextColor(0xff5E5E5E);
			group_TF.getSubItem().setTextColor(0xff5E5E5E);
			/*Rain_24 >= 80mm < 200 mm*/
		}else 	if(i>=80 && i<200) {
			group_TF.getIdItem().setTextColor(0xff009300);
			group_TF.getMainItem1().setTextColor(0xff009300);
			group_TF.getMainItem2().setTextColor(0xff009300);
			group_TF.getSubItem().setTextColor(0xff009300);
			/*Rain_24 >= 200mm < 350 mm*/
		}else 	if(i>=200 && i<350) {
			group_TF.getIdItem().setTextColor(0xffF16200);
			group_TF.getMainItem1().setTextColor(0xffF16200);
			group_TF.getMainItem2().setTextColor(0xffF16200);
			group_TF.getSubItem().setTextColor(0xffF16200);
			/*Rain_24 >= 350mm < 500 mm*/
		}else 	if(i>=350 && i<500) {
			group_TF.getIdItem().setTextColor(0xff840204);
			group_TF.getMainItem1().setTextColor(0xff840204);
			group_TF.getMainItem2().setTextColor(0xff840204);
			group_TF.getSubItem().setTextColor(0xff840204);
			/*Rain_24 >= 500mm*/
		}else 	if(i>=500) {
			group_TF.getIdItem().setTextColor(0xff8B028B);
			group_TF.getMainItem1().setTextColor(0xff8B028B);
			group_TF.getMainItem2().setTextColor(0xff8B028B);
			group_TF.getSubItem().setTextColor(0xff8B028B);
		}
		
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows reuse child_layout and just set the line's text, with no tag or listener.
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
