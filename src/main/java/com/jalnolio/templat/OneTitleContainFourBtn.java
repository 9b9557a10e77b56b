/*
 * A four-button screen template that runs inside a parent ActivityGroup. onCreate sets a layout
 * with a title and back, left, center and right buttons. Callers then add a content view, set
 * labels and attach navigation with setListener. Navigation swaps the parent's empty_active_group
 * contents for the decor view of an activity started through the parent's LocalActivityManager.
 * The back key does the same for the class given to setBackActivity. While resumed, a broadcast
 * receiver lets an exit message finish the screen.
 */
package com.jalnolio.templat;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;

public class OneTitleContainFourBtn extends ActivityGroup {
	/**
	 * Class name read by onKeyDown via Class.forName; it is set only through setBackActivity.
	 */
	private String sourceFullClassName = "";
	private Bundle back_bundle = null;
	/**
	 * Reacts only to the "com.jalnolio.activity.finish" action registered in onResume, and
	 * finishes when "msg" is "exit".
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getStringExtra("msg").equals("exit")){
				finish();
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.one_title_contain_four_btn);
	}		
	
	/**
	 * Inflation with a null root ignores the layout root's layout_ attributes. The result is
	 * appended to ContentLayout, so repeated calls accumulate views.
	 */
	public void setAbstractContentView(int layoutResID) {
		LinearLayout ContentLayout = (LinearLayout)findViewById(R.id.ContentLayout);
		LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View AbstractContentview = mInflater.inflate(layoutResID, null);
		ContentLayout.addView(AbstractContentview);
	}
	
	/**
	 * A String argument picks this overload over Activity.setTitle(CharSequence) and writes to the
	 * Title TextView instead of the window title.
	 */
	public void setTitle(String title) {
		TextView Title = (TextView)findViewById(R.id.Title);
		Title.setText(title);
	}

	public void setBackBtnTitle(String title) {
		TextView BackBtn = (TextView)findViewById(R.id.BackBtn );
		BackBtn.setText(title);
	}
	
	/**
	 * Looked up on every call; findViewById returns null before onCreate or if the layout lacks
	 * BackBtn.
	 */
	public TextView getBackBtn() {
		TextView BackBtn = (TextView)findViewById(R.id.BackBtn );
		return BackBtn;
	}		

	public void setLeftBtnTitle(String title) {
		TextView LeftBtn = (TextView)findViewById(R.id.LeftBtn );
		LeftBtn.setText(title);
	}
	
	public TextView getLeftBtn() {
		TextView LeftBtn = (TextView)findViewById(R.id.LeftBtn );
		return LeftBtn;
	}		

	public void setRightBtnTitle(String title) {
		TextView RightBtn = (TextView)findViewById(R.id.RightBtn );
		RightBtn.setText(title);
	}
	
	public TextView getRightBtn() {
		TextView RightBtn = (TextView)findViewById(R.id.RightBtn );
		return RightBtn;
	}	
	
	public void setCenterBtnTitle(String title) {
		TextView CenterBtn = (TextView)findViewById(R.id.CenterBtn );
		CenterBtn.setText(title);
	}
	
	public TextView getCenterBtn() {
		TextView CenterBtn = (TextView)findViewById(R.id.CenterBtn );
		return CenterBtn;
	}		
	
	
	/**
	 * On click, the parent's body is replaced by subActivityName started with bundle as extras.
	 * The lookups go through getParent(), so this screen must itself run inside an ActivityGroup.
	 */
	public void setListener(TextView btn , final String subActivityName,
			final  Bundle bundle) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					LinearLayout MainBody = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(
							R.id.empty_active_group);
					// Clearing happens before Class.forName, so a failed lookup leaves the body
					// blank with only a log entry.
					MainBody.removeAllViews();
					Intent Intent = new Intent(v.getContext(), Class.forName(subActivityName));
					Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Intent.putExtras(bundle);
					// Reusing the id "SubBActivity" for every launch keeps one slot in the
					// parent's manager, so the new screen takes the old one's place.
					View subView = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
							"SubBActivity", Intent).getDecorView();
					MainBody.addView(subView);

					// The view was just added to a LinearLayout, so its params are LinearLayout
					// params; they are set to fill the body in both directions.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subView.getLayoutParams();
					layoutParams.width = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
					layoutParams.height = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
					subView.setLayoutParams(layoutParams);	
					
				}catch (Exception e) {
					Log.e("devlog", e.toString());
				}
			}
		});	
	}
	
	public void setBackActivity(String sourceFullClassName, Bundle bundle ){
		this.sourceFullClassName = sourceFullClassName;
		this.back_bundle = bundle;
	}	
	
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event)   
    {    
        // Rebuilds the stored back screen in the parent's body, after which super.onKeyDown still
        // runs for the same key.
        if (keyCode == KeyEvent.KEYCODE_BACK )    
        {    
			try{
				LinearLayout MainBody = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(
						R.id.empty_active_group);
				MainBody.removeAllViews();
				Intent Intent = new Intent(this, Class.forName(this.sourceFullClassName));
				Intent.putExtras(this.back_bundle);
				Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				View subView = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity(
						"SubBActivity", Intent).getDecorView();
				MainBody.addView(subView);

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subView.getLayoutParams();
				layoutParams.width = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
				layoutParams.height = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
				subView.setLayoutParams(layoutParams);	
				
			}catch (Exception e) {
				Log.e("devlog", e.toString());
			}
        }   
        return super.onKeyDown(keyCode, event);   
    } 
    
    public void onResume() {
		super.onResume();
		// 註冊 回傳activity 廣播消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalnolio.activity.finish");
		registerReceiver(broadcastReceiver, intentFilter);
    }			

	// 離開畫面時不再收結束的廣播, 回到畫面時onResume再註冊
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, so only a resumed screen reacts to the exit broadcast.
		unregisterReceiver(broadcastReceiver);
	}
	
}
