/*
 * Holds four TextView references, an id item, two main items and a sub item, assigned in the
 * constructor and read back through getters. Nothing reassigns them after construction.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class ObsRstTextFieldDataType {
	private TextView IDITEM;
	private TextView MAINITEM1;
	private TextView MAINITEM2;
	private TextView SUBITEM;
	
	public ObsRstTextFieldDataType(TextView IDITEM,TextView MAINITEM1,TextView MAINITEM2,TextView SUBITEM) {
		this.IDITEM=IDITEM;
		this.MAINITEM1=MAINITEM1;
		this.MAINITEM2=MAINITEM2;
		this.SUBITEM=SUBITEM;
	}
	
	public TextView getIdItem(){
		return IDITEM;
	}
	
	public TextView getMainItem1(){
		return MAINITEM1;
	}
	
	public TextView getMainItem2(){
		return MAINITEM2;
	}
	
	public TextView getSubItem(){
		return SUBITEM;
	}
}
