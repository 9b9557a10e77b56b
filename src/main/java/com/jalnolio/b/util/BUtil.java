package com.jalnolio.b.util;

import android.app.Activity;

import com.jalnolio.R;
import com.jalnolio.b.template.data.BMenuItem;

import java.util.ArrayList;

public class BUtil {

    public static String getTestMode(Activity activity){
        return activity.getResources().getString(R.string.testMode);
    }

    public static ArrayList<BMenuItem> getMenuItemList(Activity activity, String pageName) {

        ArrayList<BMenuItem> objResult = new ArrayList<BMenuItem>();

        for (String strOrg : activity.getResources().getStringArray(R.array.BMenuItems)) {
            String optionCode = strOrg.split(",")[0];
            String optionName = strOrg.split(",")[1];
            String radioGroupNo = strOrg.split(",")[2];
            if (optionCode.equals(pageName)) {

                //新增
                objResult.add(new BMenuItem(optionName, optionCode, radioGroupNo));
            }
        }
        return objResult;
    }
}
