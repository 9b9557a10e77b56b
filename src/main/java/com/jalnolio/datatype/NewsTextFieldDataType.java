/*
 * Bundles three TextView references, TIME, CONTENT and URI, fixed by the constructor and exposed
 * through getTimeItem, getContentItem and getUriItem.
 */
package com.jalnolio.datatype;

import android.widget.TextView;

public class NewsTextFieldDataType {
	private TextView TIME;
	private TextView CONTENT;
	private TextView URI;
	
	public NewsTextFieldDataType(TextView TIME,TextView CONTENT,TextView URI)
	{
		this.TIME=TIME;
		this.CONTENT=CONTENT;
		this.URI=URI;
	}
	
	public TextView getTimeItem(){
		return TIME;
	}
	
	public TextView getContentItem(){
		return CONTENT;
	}
	
	public TextView getUriItem(){
		return URI;
	}
}
