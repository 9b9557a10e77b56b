/*
 * Holds seven TextView references and one ImageView for a single detail entry, all set in the
 * constructor and returned by getters. Each getter adds an Item suffix to its field, for example
 * getRainTimeItem for RAIN_TIME and getImgItem for IMG.
 */
package com.jalnolio.datatype;

import android.widget.ImageView;
import android.widget.TextView;

public class RainDetailTextFieldDataType {
	private TextView STA_NAME;
	private TextView WARN;
	private TextView WARN_AREA;
	private TextView RAIN_TIME;
	private TextView RAIN;
	private TextView WARN1;
	private TextView WARN2;
	private ImageView IMG;
	
	/**
	 * The seven TextViews are taken in the same order the fields are declared, with the ImageView
	 * last; no argument is checked for null.
	 */
	public RainDetailTextFieldDataType(TextView STA_NAME,TextView WARN,TextView WARN_AREA,TextView RAIN_TIME,
			TextView RAIN,TextView WARN1,TextView WARN2,ImageView IMG)
	{
		this.STA_NAME=STA_NAME;
		this.WARN=WARN;
		this.WARN_AREA=WARN_AREA;
		this.RAIN_TIME=RAIN_TIME;
		this.RAIN=RAIN;
		this.WARN1=WARN1;
		this.WARN2=WARN2;
		this.IMG=IMG;
	}
	
	public TextView getStaNameItem(){
		return STA_NAME;
	}
	
	public TextView getWarnItem(){
		return WARN;
	}
	
	public TextView getWarnAreaItem(){
		return WARN_AREA;
	}
	
	public TextView getRainTimeItem(){
		return RAIN_TIME;
	}
	
	public TextView getRainItem(){
		return RAIN;
	}
	
	public TextView getWarn1Item(){
		return WARN1;
	}
	
	public TextView getWarn2Item(){
		return WARN2;
	}
	
	public ImageView getImgItem(){
		return IMG;
	}
}
