/*
 * Shows each element of a generic list as a single text row built from the element's toString.
 */
package com.jalnolio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;

import java.util.ArrayList;

public class DefaultSpinnerAdapter<T> extends BaseAdapter {
	private LayoutInflater myInflater;
    /**
     * Replaced by the constructor argument, so the caller's list is shared rather than copied.
     */
    private ArrayList<T> ivAL = new ArrayList<T>();
    
    
    
    public DefaultSpinnerAdapter(Activity a, ArrayList<T> ivAL)
    {
       myInflater = LayoutInflater.from(a);
	   this.ivAL = ivAL;
    }
    
   @Override
    public int getCount()
    {
        return ivAL.size();
    }
   
   @Override
    public Object getItem(int position)
    {
        return ivAL.get(position);
    }
   
   @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the slot, not the element, when the
        // list changes.
        return position;
    }
   
   @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
     //inflate the row layout only when no view is recycled
       if (convertView == null) {
           convertView = myInflater.inflate( R.layout.default_spinner_textview, null );
       }
       TextView IvNameTV = (TextView)convertView.findViewById(R.id.ivNameTV);            
       // Text comes from toString, so a null element fails here.
       IvNameTV.setText( ivAL.get(position).toString() );
       return convertView;
     }
}
