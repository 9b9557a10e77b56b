/*
 * Mirrors WaterLevelDetailTextFieldDataType field for field, holding five TextView references and
 * two ImageViews, set by the constructor and read through the same getter names. The one
 * difference is that the Btn slot is an ImageView, so getButton returns ImageView instead of
 * Button.
 */
package com.jalnolio.datatype;

import android.widget.ImageView;
import android.widget.TextView;

public class WaterLevelDetailTextFieldDataType_low_version {

    private TextView STA_NAME;
    private TextView WARN;
    private TextView WARN_AREA;
    private TextView WATERLEVEL;
    private ImageView IMG;
    private ImageView Btn;
    private TextView WarnCheck;
    
    public WaterLevelDetailTextFieldDataType_low_version(TextView STA_NAME, TextView WARN, TextView WARN_AREA, TextView WATERLEVEL, ImageView IMG,ImageView Btn, TextView WarnCheck) {
        this.STA_NAME = STA_NAME;
        this.WARN = WARN;
        this.WARN_AREA = WARN_AREA;
        this.WATERLEVEL = WATERLEVEL;
        this.IMG = IMG;
        this.Btn = Btn;
        this.WarnCheck = WarnCheck;
    }

    public TextView getStaNameItem() {
        return STA_NAME;
    }

    public TextView getWarnItem() {
        return WARN;
    }

    public TextView getWarnAreaItem() {
        return WARN_AREA;
    }
    
    public TextView getWaterLevelItem() {
    	return WATERLEVEL;
    }
    
    public ImageView getImgItem() {
    	return IMG;
    }
    
    /**
     * Despite the name this returns an ImageView, so callers get ImageView's methods, not
     * Button's.
     */
    public ImageView getButton() {
    	return Btn;
    }
    
    public TextView getWarnCheckItem() {
    	return WarnCheck;
    }
    
}
