/*
 * Supplies the pager with one fragment per tab: position 0 gets a WaterControl, position 1 a
 * Weather, and the page count is the length of the titles array given to the constructor.
 */
package com.jalnolio.activity.live.Adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnolio.activity.live.tab.WaterControl;
import com.jalnolio.activity.live.tab.Weather;

public class ViewPagerAdapter extends FragmentPagerAdapter{
	
  String[] tabs;
  public static String TAG = "ViewPagerAdapter";
  
  public ViewPagerAdapter(FragmentManager fm, String[] titles) {
    super(fm);
    this.tabs = titles;
  }

  @Override
  public Fragment getItem(int i) {
	Fragment fm = null;
	
	if(i==0){
	    Log.i(TAG, "i==0");
		fm = WaterControl.newInstance(i);	
	}else if(i==1){
	    Log.i(TAG, "i==1");
		fm = Weather.newInstance(i);	
	}	
	
    // Any position other than 0 or 1 leaves fm null, so null is returned.
    return fm;
  }
  
  @Override
  public int getCount() {
    return this.tabs.length;
  }
  
}
