/*
 * Holds a main and a sub TextView reference, set once in the constructor and returned by
 * getMainItem and getSubItem.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class TwoTextFieldDataType {
	private TextView MAINITEM;
	private TextView SUBITEM;
	public TwoTextFieldDataType(TextView MAINITEM, TextView SUBITEM)
	{
		this.MAINITEM=MAINITEM;
		this.SUBITEM=SUBITEM;
	}
	public TextView getMainItem(){
		return MAINITEM;
	}
	public TextView getSubItem(){
		return SUBITEM;
	}
}
