/*
 * Hosts a screen inside a parent ActivityGroup that shows either its content area or a menu list,
 * toggled by taps. setMenu loads menu items by name through BUtil and labels the current item.
 * Tapping the content area reveals the list, tapping the current item hides it again, and tapping
 * any other item starts that item's activity class in the parent's shared container. Subclasses
 * add their own layout to the content area with setAbstractContentView after onCreate.
 */
package com.jalnolio.b.template;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolio.R;
import com.jalnolio.b.template.adapter.BMenuListAdapter;
import com.jalnolio.b.template.data.BMenuItem;
import com.jalnolio.b.util.BPromptMsg;
import com.jalnolio.b.util.BUtil;

import java.util.ArrayList;

public class BOneMenuTemplate extends ActivityGroup {

    private static final String TAG = BOneMenuTemplate.class.getSimpleName();

    /**
     * The name of this screen's item; menu entries are matched against it by string equality.
     */
    protected String ivCurrentMenuItemName = "";
    /**
     * Set only by setMenu, which must run before any list item is clicked, because the click
     * handler indexes into this list.
     */
    protected ArrayList<BMenuItem> ivMenuAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 宣告樣板
        LayoutInflater inflater = LayoutInflater.from(getParent());
        // Inflated with the parent's context, so onCreate expects a parent activity to exist.
        View row_view = inflater.inflate(R.layout.b_one_menu_template, null);
        setContentView(row_view);

        // Listeners are attached once here and look the views up on each click.
        setListener();
    }

    private void setListener() {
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
                // Positions map straight to ivMenuAL indexes, which holds because the adapter is
                // built from the same list.
                if (ivMenuAL.get(position).getItemName().equals(ivCurrentMenuItemName)) {
                    getGroundLayout().setVisibility(View.VISIBLE);
                    getMenuList().setVisibility(View.GONE);
                } else {

                    Toast.makeText(getParent(), "導向" + ivMenuAL.get(position).getItemName() + ",請稍後...", Toast.LENGTH_SHORT).show();

                    String fullName = ivMenuAL.get(position).getClassName();

                    try {

                        
                        // Clearing the parent's container before starting leaves only the new
                        // screen's view inside it; a missing class throws after this point and is
                        // only logged.
                        LinearLayout li = (LinearLayout)((ActivityGroup) getParent()).getWindow().findViewById(R.id.empty_active_group);
                        li.removeAllViews();
                        
                        Intent intent = new Intent(view.getContext(), Class.forName(fullName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The fixed id "SubBActivity" and CLEAR_TOP match the go-back template, so
                        // both navigation paths start screens under one LocalActivityManager id.
                        Window window = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("SubBActivity", intent);
                        // Unlike the go-back path, the decor view is added with whatever layout
                        // params addView assigns, with no size change.
                        View view2 = window.getDecorView();
                        li.addView(view2);

                        // Checked after the switch, so being offline only adds an error prompt
                        // over the new screen.
                        if (!checkInternetConnection()) {
                            BPromptMsg.showErrorMsg(getParent(), getResources().getString(R.string.toast_network_error), true, true, false);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

            }

        });
    }

    /**
     * True only when an active network exists and is connected.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    /**
     * iteratorName selects which menu list BUtil returns; currentMenuItemName is passed to the
     * adapter and also sets the header label.
     */
    protected void setMenu(String iteratorName, String currentMenuItemName) {
        ivCurrentMenuItemName = currentMenuItemName;
        ivMenuAL = BUtil.getMenuItemList(this, iteratorName);

        ArrayList<String> menuItemALName = new ArrayList<String>();
        for (int intA = 0; intA < ivMenuAL.size(); intA++) {
            menuItemALName.add(ivMenuAL.get(intA).getItemName());
        }

        // The adapter gets the same list instance stored in ivMenuAL, which keeps click positions
        // aligned with the stored items.
        getMenuList().setAdapter(new BMenuListAdapter(this, ivCurrentMenuItemName, ivMenuAL));

        setMenuItemName();
    }

    protected RelativeLayout getGroundLayout() {
        return (RelativeLayout) findViewById(R.id.groundLayout);
    }

    protected ListView getMenuList() {
        return (ListView) findViewById(R.id.menuList);
    }

    protected LinearLayout getOneMenuContentLayout() {
        return (LinearLayout) findViewById(R.id.oneMenuContentLayout);
    }

    /**
     * Inflates with a null root, so the inflated layout's own root layout attributes are dropped
     * and the container's defaults apply.
     */
    protected void setAbstractContentView(int id) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getOneMenuContentLayout().addView(inflater.inflate(id, null));
    }

    private void setMenuItemName() {
        TextView currnetMenuItemTV = (TextView) findViewById(R.id.currnetMenuItemTV);

        // Called at the end of setMenu, so the label matches the name stored there.
        currnetMenuItemTV.setText(ivCurrentMenuItemName);
    }

}
