package com.jalnolio.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.jalnolio.datatype.ObsRstTextFieldDataType;
import com.jalnolio.datatype.ObsWst_expand_list_data_type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list with one group per station and a list of strings per group. groups and children
 * are indexed alike, so both must have the same number of entries.
 */
public class ObsWstExpandListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ObsWstExpandListAdapter";

    /**
     * The context.
     */
    private Context context;
    private LayoutInflater myInflater;

    /**
     * Store the group items.
     */
    private ArrayList<ObsWst_expand_list_data_type> groups;

    /**
     * Store the child items.
     */
    private ArrayList<ArrayList<String>> children;

    /**
     * Constructor
     *
     * @param context  The context
     * @param groups   The group items
     * @param children The child items
     */
    public ObsWstExpandListAdapter(Context context, ArrayList<ObsWst_expand_list_data_type> groups, ArrayList<ArrayList<String>> children) {
        this.context = context;
        myInflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    /**
     * Replaces one group's children with one line per map, formatted "key  :  value". Only the
     * map's last key in iteration order is used, so {level=3.2} gives "level  :  3.2". An empty
     * map leaves k null and the line starts with "null".
     */
    public void change_childrenData_by_groupPosition(int groupPosition, List newArrayList) {
        // The result is discarded. The call throws before anything is cleared if the group has no
        // child yet.
        getChild(groupPosition, 0).toString();
        children.get(groupPosition).clear();
        for (int i = 0; i < newArrayList.size(); i++) {
            // Each list element must be a Map with String keys, or the casts throw
            // ClassCastException.
            Map insideMap = (Map) newArrayList.get(i);
            String k = null;
            // keeps the last key of the map
            for (Iterator it = insideMap.keySet().iterator(); it.hasNext(); ) {
                k = (String) it.next();
            }
            children.get(groupPosition).add(k + "  :  " + insideMap.get(k));
        }
    }

    /**
     * Gets the number of groups.
     *
     * @return the number of groups
     */
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Gets the number of children in a specified group.
     *
     * @param groupPosition the position of the group for which the children count should be returned
     * @return the children count in the specified group
     */
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    /**
     * Get the group for the given position
     *
     * @param groupPosition the position of the group
     * @return the group object
     */
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Get the child for the given position as specified by the group and the child position
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return the child object
     */
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * Get the group id for the given position
     *
     * @param groupPosition the position of the group
     * @return the group id
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Get the child id for the given position as specified by the group and the child position
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return the child id
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Indicates whether the group and child ids are stable across changes to the underlying data.
     *
     * @return whether or not the same id always refers to the same object
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Get the group view for a station row, with an arrow showing the change trend.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ObsWst_expand_list_data_type group_row = (ObsWst_expand_list_data_type) getGroup(groupPosition);
        View v = convertView;
        ObsRstTextFieldDataType holder;
        // A new row gets its holder stored as the tag, and recycled rows read it back. convertView
        // must come from this layout.
        if (v == null) {
            v = myInflater.inflate(R.layout.listitem_obs_wst_with_arrow, null);
            v.setBackgroundColor(Color.WHITE);
            holder = new ObsRstTextFieldDataType((TextView) v.findViewById(R.id.IdItem),
                    (TextView) v.findViewById(R.id.MainItem1),
                    (TextView) v.findViewById(R.id.MainItem2),
                    (TextView) v.findViewById(R.id.SubItem)
            );
            v.setTag(holder);
        } else {
            holder = (ObsRstTextFieldDataType) v.getTag();
        }
        holder.getIdItem().setText(group_row.getId());
        holder.getIdItem().setTag(group_row.getId());
        holder.getMainItem1().setText(group_row.getSt_name());
        holder.getMainItem2().setText(group_row.getInfo());
        holder.getMainItem2().setTextColor(Color.RED);
        holder.getSubItem().setText(group_row.getDate());

        // The arrow is optional: rows without arrowItem skip the trend icon.
        ImageView img = (ImageView) v.findViewById(R.id.arrowItem);
        if ( img != null ) {
            Log.e(TAG, "group_row.getChange() = " + group_row.getChange());
            // getChange() must not be null. Empty hides the arrow. Any "-" gives the down icon,
            // for example "-0.12". Exactly "0.00", "0.0" or "0" gives the normal icon. Anything
            // else gives up, including "0.000" and "+0".
            if ( group_row.getChange().length() > 0) {
                if (group_row.getChange().indexOf("-") > -1) {
                    // Each branch sets VISIBLE again, because a recycled row may have been hidden
                    // by an earlier bind.
                    img.setVisibility(View.VISIBLE);
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_down));
                }
                else if (group_row.getChange().equals("0.00") ||
                        group_row.getChange().equals("0.0") ||
                        group_row.getChange().equals("0") ) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_normal));
                }
                else {
                    img.setVisibility(View.VISIBLE);
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.small_icon_up));
                }
            }
            else {
                img.setVisibility(View.GONE);
            }
        }


        return v;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String chirld_text = (String) getChild(groupPosition, childPosition);
        View v = convertView;
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate custom row
            v = infalInflater.inflate(R.layout.child_layout_with_map_button, null);
        }
        TextView lblListChild = (TextView) v.findViewById(R.id.tvChild);
        lblListChild.setText(chirld_text);

        // The group is captured as final so the click handler opens the map for the group bound at
        // the time.
        final ObsWst_expand_list_data_type group_row = (ObsWst_expand_list_data_type) getGroup(groupPosition);
        Button mapButtonSelector = (Button) v.findViewById(R.id.mapButtonSelector);
        // The listener is replaced on every bind, so a recycled child view never keeps an older
        // group's handler.
        mapButtonSelector.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        // The map activity's class name comes from a string resource and is loaded
                        // by reflection. An unknown name is only logged, and nothing opens.
                        String newMapV2 = context.getResources().getString(R.string.NewMapV2Activity);
                        try {
                            Intent mapV2Intent = new Intent();
                            Class<?> newMapV2Class = Class.forName(newMapV2);
                            mapV2Intent.setClass(context, newMapV2Class);

                            // The receiving activity reads these exact extra keys. level is always
                            // empty, and kind is always "warn_basin" here.
                            mapV2Intent.putExtra("name", group_row.getSt_name());
                            mapV2Intent.putExtra("st_no", group_row.getSt_no());
                            mapV2Intent.putExtra("basin_no", group_row.getBasin_no());
                            mapV2Intent.putExtra("level", "");
                            mapV2Intent.putExtra("kind", "warn_basin");
                            mapV2Intent.putExtra("title", "河川水位資訊");
                            context.startActivity(mapV2Intent);
                        } catch (ClassNotFoundException ex) {
                            Log.e(TAG, ex.toString());
                        }
                    }
                }
        );

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
