package com.jalnolio.b.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

public class BScreen {

    public static HashMap<String, Integer> getBox(Context ctx){

        HashMap<String, Integer> hm = new HashMap<>();

        int x = 0;
        int y = 0;

        Point size = new Point();
        WindowManager w = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));

        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);

            x = size.x;
            y = size.y;


        } else {
            Display d = w.getDefaultDisplay();
            x = d.getWidth();
            y = d.getHeight();
        }

        hm.put("width", Integer.valueOf(x));
        hm.put("height", Integer.valueOf(y));
        return hm;
    }

    public static float convertDpToPixel(float dp,Context ctx){
        float px = dp * getDensity(ctx);
        return px;
    }

    public static float getDensity(Context ctx){
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        float density = metrics.density;

        return density;
    }

}
