/*
 * An activity template that shows a title bar, two spinners, a current-menu label, a ground layout
 * and a menu list. Tapping the ground layout hides it and shows the list. Tapping the current item
 * switches back. Tapping another item starts that item's activity class inside the parent
 * ActivityGroup's container and warns if no network is connected. setMenu loads the group's items
 * and must run before any list tap, since the click handler reads ivMenuAL, which is null until
 * then. The two spinners are filled from string arrays. A receiver, registered from onResume to
 * onPause, finishes the screen on an "exit" message.
 */
package com.jalnolio.b.template;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalnolio.R;
import com.jalnolio.b.template.adapter.BMenuListAdapter;
import com.jalnolio.b.template.data.BMenuItem;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BUtil;

import java.util.ArrayList;

public class BOneMenuTwoSpinnerMapTemplate extends FragmentActivity{

    /**
     * Log tag used by the catch in the list click handler.
     */
    private static final String TAG = BOneMenuTwoSpinnerMapTemplate.class.getSimpleName();
    /**
     * Items of the menu group loaded by setMenu. The click handler indexes this list by the tapped
     * row position, so it must be the list the adapter shows.
     */
    protected ArrayList<BMenuItem> ivMenuAL;
    /**
     * Name of the item this screen stands for. It is compared against tapped item names and shown
     * in the current-menu label.
     */
    protected String ivCurrentMenuItemName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_one_menu_two_spinner_map_template);

        // Must follow setContentView, since the getters look views up in the inflated layout.
        setListener();
    }

    private void setListener(){
        // Opening the menu: the ground layout is hidden and the list is shown in its place.
        getGroundLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGroundLayout().setVisibility(View.GONE);
                getMenuList().setVisibility(View.VISIBLE);
            }
        });

        getMenuList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //點到自己
                if (ivMenuAL.get(position).getItemName().equals(ivCurrentMenuItemName)) {
                    getGroundLayout().setVisibility(View.VISIBLE);
                    getMenuList().setVisibility(View.GONE);

                }
                //點到其它選單
                else {
                    // The toast and the casts below use the hosting parent, which the casts expect
                    // to be an ActivityGroup.
                    Toast.makeText(getParent(), "導向" + ivMenuAL.get(position).getItemName() + ",請稍後...", Toast.LENGTH_SHORT).show();
                    String className = ivMenuAL.get(position).getClassName();
                    try {
                        // The parent window's sub-screen container is emptied so that only the
                        // next screen's view remains in it.
                        LinearLayout anotherContentLayout = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
                        anotherContentLayout.removeAllViews();
                        // The target class comes from the item's class name. An unknown name
                        // throws after the container was already emptied, and control goes to the
                        // catch.
                        Intent intent = new Intent(view.getContext(), Class.forName(className));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // All targets share the id "SubBActivity" in the parent's local activity
                        // manager. The started activity's decor view fills the container.
                        View view2 = ((ActivityGroup) getParent()).getLocalActivityManager()
                                .startActivity("SubBActivity", intent).getDecorView();
                        anotherContentLayout.addView(view2);

                        // Checked after navigating, so the new screen appears even offline, with
                        // the error prompt shown over it.
                        if(!checkInternetConnection()){
                            BPromptMsg.showErrorMsg(getParent(), getString(R.string.toast_network_error), true, true, false);
                        }
                    }
                    catch (Exception e) {
                        // Failures of any kind are only logged, and the user gets no message.
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * True only when an active network exists and is connected. With no active network the info is
     * null and the result is false.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); // 取得網路狀態
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * The adapter receives the same list instance as ivMenuAL, so tapped positions map to the
     * right items. The label is set last from the stored current name.
     */
    protected void setMenu(String groupName, String currentMenuItemName){
        ivCurrentMenuItemName = currentMenuItemName;
        ivMenuAL = BUtil.getMenuItemList(this, groupName);
        ArrayList<String> menuAL = new ArrayList<String>();
        for(int i=0; i<ivMenuAL.size(); ++i){
            menuAL.add(ivMenuAL.get(i).getItemName());
        }

        getMenuList().setAdapter(new BMenuListAdapter(BOneMenuTwoSpinnerMapTemplate.this, ivCurrentMenuItemName, ivMenuAL));
        setMenuItemName();
    }
    
    /**
     * Fills the left spinner with the given entries, one row per array element, in array order.
     */
    protected void setLeftSpinnerData(String[] listItem){
    	setSpinnerData(listItem, getLeftSpinner());
    }

    /**
     * Same as the left setter, for the right spinner.
     */
    protected void setRightSpinnerData(String[] listItem){
    	setSpinnerData(listItem, getRightSpinner());
    }

    /**
     * Each call builds a new adapter. The closed spinner draws its selection with
     * b_selected_spinner_item, and the open list draws rows with b_dropdown_spinner_item. Calling
     * again replaces the earlier entries.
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

    protected RelativeLayout getGroundLayout() {
        return (RelativeLayout) findViewById(R.id.groundLayout);
    }

    protected ListView getMenuList(){
        return (ListView) findViewById(R.id.menuList);
    }

    protected LinearLayout getOneMenuContentLayout(){
        return (LinearLayout)findViewById(R.id.oneMenuContentLayout);
    }

    /**
     * Inflated with a null parent, so the root's layout_ attributes are not applied. The view is
     * appended after existing children.
     */
    protected void setAbstractContentView(int contentLayoutId){
        // 產生主頁內容
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentLayout = layoutInflater.inflate(contentLayoutId, null);
        getOneMenuContentLayout().addView(contentLayout);
    }

    //設定標題
    private void setMenuItemName(){
        ((TextView) findViewById(R.id.currnetMenuItemTV)).setText(ivCurrentMenuItemName);
    }

    /**
     * Only the exact msg "exit" finishes this screen. Other messages are ignored.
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

    @Override
    public void onResume() {
        super.onResume();
        // The app-wide finish action. Registered here and removed in onPause, so only a resumed
        // screen reacts to it.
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
}
