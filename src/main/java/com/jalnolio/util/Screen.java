package com.jalnolio.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

public class Screen {

	public static HashMap<String, Integer> getBox(Context context){
		// create the screen map
		HashMap<String, Integer> buf_res = new HashMap<String, Integer>();
		
		Point size = new Point();
		int width;
		int height;

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		if(Build.VERSION.SDK_INT >= 13){
			wm.getDefaultDisplay().getSize(size);
			width = size.x;
			height = size.y;
		}else{
			Display display = wm.getDefaultDisplay(); 

			width = display.getWidth();
			height = display.getHeight();
		}

		buf_res.put("width", width);
		buf_res.put("height", height);

		return buf_res;
	}

}
