/*
 * Wraps a single TextView reference, set by the constructor and returned by getMainItem.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class OneTextFieldDataType {
	private TextView MAINITEM;
	
	public OneTextFieldDataType(TextView MAINITEM)
	{
		this.MAINITEM=MAINITEM;
	}
	
	public TextView getMainItem(){
		return MAINITEM;
	}
}
