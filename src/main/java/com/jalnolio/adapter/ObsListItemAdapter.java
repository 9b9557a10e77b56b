/*
 * Adapter for an area list. Each position draws on six parallel arrays: a name plus three count
 * strings shown in the up, down and equal arrow fields. Each row reuses an ObsListItemDataType
 * holder and carries "areaNo,waterId" as its name view's tag.
 */
package com.jalnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.datatype.ObsListItemDataType;

public class ObsListItemAdapter extends BaseAdapter{

	private LayoutInflater myInflater;
	private String[] mainItem = null;
	private String[] areaNo = null;
	private String[] waterId = null;
	private String[] up_count = null;
	private String[] down_count = null;
	private String[] equal_count = null;
	
	private Context context = null;

	/**
	 * All arrays are indexed by the same position and must be at least as long as mainItem, whose
	 * length sets getCount.
	 */
	public ObsListItemAdapter(Context context,String[] mainItem,String[] areaNo,String[] waterId ,String[] up_count,String[] down_count,String[] equal_count )
	{
		myInflater= LayoutInflater.from(context);
		this.mainItem = mainItem;
		this.areaNo   = areaNo;
		this.waterId  = waterId;
		this.up_count   = up_count;
		this.down_count   = down_count;
		this.equal_count   = equal_count;
		
		this.context = context;
	}
	
	public int getCount() {
		return mainItem.length;
	}

	public Object getItem(int position) {
		return mainItem[position] ;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		ObsListItemDataType onetf;

		if(convertView==null)
		{
			convertView=myInflater.inflate(R.layout.obs_list_item, null);
			onetf = new ObsListItemDataType((TextView)convertView.findViewById(R.id.MainItem)
			                                   ,(TextView)convertView.findViewById(R.id.up_arrow_count)
			                                   ,(TextView)convertView.findViewById(R.id.down_arrow_count)
			                                   ,(TextView)convertView.findViewById(R.id.equal_arrow_count)
			                                   );
			convertView.setTag(onetf);
		}
		else
		{
			onetf= (ObsListItemDataType)convertView.getTag();
		}
		onetf.getMainItem().setText(mainItem[position]);
		
		/*將name tag 和 id tag 合併,用以將兩個值同時帶出*/
		String tag_name = areaNo[position] + "," +waterId[position];
		// The joined tag lets one getTag call return both values; for example, area "3" and water
		// id "W1" give "3,W1".
		onetf.getMainItem().setTag(tag_name);
		
		// Each count is shown with a space and a unit suffix appended.
		onetf.getUpCountItem().setText(up_count[position]+" 站");
		onetf.getDownCountItem().setText(down_count[position]+" 站");
		onetf.getEqualCountItem().setText(equal_count[position]+" 站");
		
		return convertView;
	}

	public long getItemId(int position)
	{
		return position;
	}

}
