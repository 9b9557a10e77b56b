/*
 * Groups two ImageView and four TextView references, set once in the constructor and only read
 * back through getters, so the six views of one menu entry can be passed and fetched as a single
 * object. There are no setters, so the references cannot be replaced after construction, though
 * the views they point to stay mutable.
 */
package com.jalnolio.datatype;

import android.widget.ImageView;
import android.widget.TextView;

public class MenuButtonDataType {
	private ImageView check_imgView;
	private ImageView self_imgView;
    private TextView menuId_textView;
    private TextView menuActivity_textView;
    private TextView menuType_textView;
    private TextView menuName_textView;
    
    /**
     * Arguments are stored exactly as given with no null check, so a null argument makes the
     * matching getter return null.
     */
    public MenuButtonDataType(ImageView check_imgView, ImageView self_imgView,TextView menuId_textView,TextView menuActivity_textView, 
            TextView menuType_textView,TextView menuName_textView) {
    	this.check_imgView = check_imgView;
    	this.self_imgView = self_imgView;
        this.menuId_textView = menuId_textView;
        this.menuActivity_textView = menuActivity_textView;
        this.menuType_textView = menuType_textView;
        this.menuName_textView = menuName_textView;
    }
    
    public ImageView getCheck_imgView() {
        return check_imgView;
    }
    
    public ImageView getSelf_imgView() {
        return self_imgView;
    }
    
    public TextView getMenuId_textView() {
        return menuId_textView;
    }

    public TextView getMenuActivity_textView() {
        return menuActivity_textView;
    }
    
    public TextView getMenuType_textView() {
        	return menuType_textView;
    }
    
    public TextView getMenuName_textView() {
    	return menuName_textView;
    }

}
