/*
 * Holds four TextView references, one main item plus up, down and equal count views, set once in
 * the constructor and returned by getters. There are no setters, so the references are fixed for
 * the object's lifetime.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class ObsListItemDataType {
	private TextView MAINITEM;
	private TextView UP_COUNT;
	private TextView DOWN_COUNT;
	private TextView EQUAL_COUNT;
	
	public ObsListItemDataType(TextView MAINITEM,TextView UP_COUNT,TextView DOWN_COUNT,TextView EQUAL_COUNT)
	{
		this.MAINITEM=MAINITEM;
		this.UP_COUNT=UP_COUNT;
		this.DOWN_COUNT=DOWN_COUNT;
		this.EQUAL_COUNT=EQUAL_COUNT;
	}
	
	public TextView getMainItem(){
		return MAINITEM;
	}
	
	public TextView getUpCountItem(){
		return UP_COUNT;
	}
	
	public TextView getDownCountItem(){
		return DOWN_COUNT;
	}
	public TextView getEqualCountItem(){
		return EQUAL_COUNT;
	}
}
