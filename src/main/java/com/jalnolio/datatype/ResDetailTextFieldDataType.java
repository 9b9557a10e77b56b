/*
 * Holds four TextView references and one ImageView, set once by the constructor and returned by
 * getters that add an Item suffix to each name.
 */
package com.jalnolio.datatype;

import android.widget.ImageView;
import android.widget.TextView;

public class ResDetailTextFieldDataType {
	private TextView STA_NAME;
	private TextView WARN;
	private TextView WARN_AREA;
	private TextView RES_INFO;
	private ImageView IMG;
	
	/**
	 * Argument order is STA_NAME, WARN, WARN_AREA, RES_INFO, then IMG, which differs from the
	 * order the getters are declared in.
	 */
	public ResDetailTextFieldDataType(TextView STA_NAME,TextView WARN,TextView WARN_AREA,TextView RES_INFO,
			ImageView IMG)
	{
		this.STA_NAME=STA_NAME;
		this.WARN=WARN;
		this.WARN_AREA=WARN_AREA;
		this.RES_INFO=RES_INFO;
		this.IMG=IMG;
	}
	
	public TextView getStaNameItem(){
		return STA_NAME;
	}
	
	public TextView getResInfoItem(){
		return RES_INFO;
	}
	
	public TextView getWarnItem(){
		return WARN;
	}
	
	public TextView getWarnAreaItem(){
		return WARN_AREA;
	}
	
	public ImageView getImgItem(){
		return IMG;
	}
}
