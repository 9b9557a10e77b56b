/*
 * Extends a base menu template with a two-spinner layout. onCreate lets the parent build its
 * screen, then inflates the two-spinner layout through the parent's setAbstractContentView. After
 * that, this class's override sends any later content into that layout's contentLayout. The
 * spinners are filled from string arrays. This class's own receiver finishes the screen on an
 * "exit" message while the screen is resumed.
 */
package com.jalnolio.b.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jalnolio.R;

public class BOneMenuTwoSpinnerTemplate extends BOneMenuTemplate {

    /**
     * Log tag for this class.
     */
    private static final String TAG = BOneMenuTwoSpinnerTemplate.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The parent's version must be used here: this class's override would look for
        // contentLayout before the two-spinner layout that holds it has been inflated.
        super.setAbstractContentView(R.layout.b_one_menu_two_spinner_template);
    }

    /**
     * Fills the left spinner, one row per array element, in order.
     */
    protected void setLeftSpinnerData(String[] listItem){
        setSpinnerData(listItem, getLeftSpinner());
    }

    protected void setRightSpinnerData(String[] listItem){
        setSpinnerData(listItem, getRightSpinner());
    }

    /**
     * Shared by both setters. A new adapter per call replaces the earlier entries. The closed and
     * open states use separate row layouts.
     */
    private void setSpinnerData(String[] listItem, Spinner spinner){
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.b_selected_spinner_item, listItem);
        adapter.setDropDownViewResource(R.layout.b_dropdown_spinner_item);
        spinner.setAdapter(adapter);
    }

    protected RelativeLayout getSelectionLayout(){
        return (RelativeLayout) findViewById(R.id.selectionLayout);
    }

    protected Spinner getLeftSpinner(){
        return (Spinner) findViewById(R.id.leftSpinner);
    }

    protected Spinner getRightSpinner(){
        return (Spinner) findViewById(R.id.rightSpinner);
    }

    protected Button getGoBackButton(){
        return (Button) findViewById(R.id.goBackBTN);
    }

    protected Button getUpperRightButton(){
        return (Button) findViewById(R.id.upperRightBTN);
    }

    protected LinearLayout getContentLayout(){
        return (LinearLayout)findViewById(R.id.contentLayout);
    }

    /**
     * Content added after onCreate nests inside the two-spinner layout's contentLayout, appended
     * after its existing children. The null parent means the root's layout_ attributes are not
     * applied.
     */
    @Override
    protected void setAbstractContentView(int contentLayoutId){
        // 產生主頁內容
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentLayout = layoutInflater.inflate(contentLayoutId, null);
        getContentLayout().addView(contentLayout);
    }

    @Override
    public void onResume() {
        // Registers this class's own receiver after the parent's onResume. onPause unregisters the
        // same instance, so the two calls must stay paired.
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalnolio.activity.finish");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    // 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Finishes this screen only when the "msg" extra is exactly "exit".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("msg");
            if (message.equals("exit")){
                finish();
            }
        }
    };
}
