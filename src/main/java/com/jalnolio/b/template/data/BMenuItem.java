/*
 * Holds one menu entry's three strings exactly as given.
 */
package com.jalnolio.b.template.data;

// 選單項目: R.array.BMenuItems "群組,名稱,類別名稱"
public class BMenuItem {
    private String optionName;
    private String optionCode;
    private String radioGroupNo;

    public BMenuItem(String optionName, String optionCode, String radioGroupNo) {
        this.optionName = optionName;
        this.optionCode = optionCode;
        this.radioGroupNo = radioGroupNo;
    }

    public String getItemName() {
        return optionName;
    }

    // 選項要開啟的Activity
    public String getClassName() {
        // Callers get the third constructor argument, radioGroupNo, as the class name.
        return radioGroupNo;
    }
}
