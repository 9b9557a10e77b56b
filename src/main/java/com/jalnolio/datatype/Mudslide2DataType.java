/*
 * Holds three TextView references and one ImageView, assigned in the constructor and returned
 * unchanged by four getters; nothing reassigns them afterwards.
 */
package com.jalnolio.datatype;

import android.widget.ImageView;
import android.widget.TextView;

public class Mudslide2DataType {
	private TextView MAINITEM;
	private TextView SUBITEM;
	private TextView SUBITEM2;
	private ImageView imageItem;
	/**
	 * No argument is checked, so a null passed here comes back from its getter.
	 */
	public Mudslide2DataType(TextView MAINITEM, TextView SUBITEM, TextView SUBITEM2,ImageView imageItem) {
		this.MAINITEM=MAINITEM;
		this.SUBITEM=SUBITEM;
		this.SUBITEM2=SUBITEM2;
		this.imageItem=imageItem;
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
	public ImageView getImageItem() {
		return imageItem;
	}
}
