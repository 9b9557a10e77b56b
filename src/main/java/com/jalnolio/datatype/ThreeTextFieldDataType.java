/*
 * Holds three TextView references, a main item and two sub items, set in the constructor and
 * returned unchanged by getMainItem, getSubItem and getSubItem2.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class ThreeTextFieldDataType {
	private TextView MAINITEM;
	private TextView SUBITEM;
	private TextView SUBITEM2;
	
	public ThreeTextFieldDataType(TextView MAINITEM, TextView SUBITEM, TextView SUBITEM2)
	{
		this.MAINITEM=MAINITEM;
		this.SUBITEM=SUBITEM;
		this.SUBITEM2=SUBITEM2;
	}
	public TextView getMainItem(){
		return MAINITEM;
	}
	public TextView getSubItem(){
		return SUBITEM;
	}
	public TextView getSubItem2(){
		return SUBITEM2;
	}
}
