/*
 * Shows road closure entries followed by news entries in one list of titles. Positions below the
 * road closure count index the road closure array; the rest index the news array after subtracting
 * that count. Tapping a road closure opens its link through an ACTION_VIEW intent. Tapping a news
 * title dismisses the activity's news dialog, marks the item read in the database, and starts the
 * news content activity inside the parent ActivityGroup's container view.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.warn.BWarnDistrictActivity;
import com.jalnolio.data.sqldata.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnNewsAdapter extends BaseAdapter {
	
	public final static String TAG = "BWarnNewsAdapter";

	private BWarnDistrictActivity ivActivity = null; 
	
	/**
	 * Road closure entries; these come first in the list.
	 */
	private JSONArray ivRoadCloseJO = null;
	
	/**
	 * News entries; these follow all road closures.
	 */
	private JSONArray ivNewsJO = null;
	
	public BWarnNewsAdapter(BWarnDistrictActivity activity, JSONArray roadCloseJO, JSONArray newsJO) {
		
		this.ivActivity = activity;
		this.ivRoadCloseJO = roadCloseJO;
		this.ivNewsJO = newsJO;
	}
	
	@Override
	public int getCount() {
		
		// Both arrays must be non-null; e.g. 2 road closures and 3 news items give 5 rows.
		return (this.ivRoadCloseJO.length() + this.ivNewsJO.length());
	}

	@Override
	public Object getItem(int position) {
		
		try {
			// With 2 road closures, position 1 is road closure index 1 and position 3 is news
			// index 3 - 2 = 1.
			if(position < this.ivRoadCloseJO.length()) {
				
				return this.ivRoadCloseJO.getJSONObject(position);
			}
			else {
				
				return this.ivNewsJO.getJSONObject(position-this.ivRoadCloseJO.length());
			}
			
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			// On a JSON error this returns null, so callers of getItem must allow for null.
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {

			convertView = LayoutInflater.from(this.ivActivity).inflate(R.layout.b_warn_news_title_list_item, null);
		}
				
		try {
			
			if(position < this.ivRoadCloseJO.length()) {
				
				JSONObject roadItem = this.ivRoadCloseJO.getJSONObject(position);
				/* get components */
				TextView newsTV = (TextView) convertView.findViewById(R.id.newsTitleTV);
				
				// Road closure entries use the lowercase keys "title" and "link", while news
				// entries use the uppercase "TITLE" and "KEY".
				newsTV.setText(roadItem.getString("title"));
				
				/* Item 的 onClick() event */
				newsTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// The entry is read again at click time using the captured position; a
							// JSON error only prints a stack trace and opens nothing.
							String link = ivRoadCloseJO.getJSONObject(position).getString("link");
							ivActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			else {
				JSONObject newsItem = this.ivNewsJO.getJSONObject(position-this.ivRoadCloseJO.length());
				/* get components */
				TextView newsTV = (TextView) convertView.findViewById(R.id.newsTitleTV);
				
				newsTV.setText(newsItem.getString("TITLE"));
				
				/* Item 的 onClick() event */
				newsTV.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						try {
							
							/* 先關閉 Dialog，再開啟 B Content 的 Activity */
							ivActivity.ivNewsAD.dismiss();

							// The parent must be an ActivityGroup whose window holds a
							// LinearLayout with this id; its current child views are removed
							// before the news content is added.
							LinearLayout container = (LinearLayout) ((ActivityGroup) ivActivity.getParent()).getWindow().findViewById(R.id.empty_active_group);
							container.removeAllViews();
							
							
							// The same position-to-news-index offset as in getItem.
							JSONObject newsItem = ivNewsJO.getJSONObject(position-ivRoadCloseJO.length());
							
							String key = newsItem.getString("KEY");

							/* 取得資料庫中該筆資料 */
							News news = new News(ivActivity, false);
							
							/* 更新資料庫，已讀取此筆訊息 */
							ContentValues values = new ContentValues();
							// The row is flagged as read by its KEY before the content activity is
							// opened.
							values.put("hasRead", true);
					
							news.updateNews(key, values);
							
							// The database helper is closed right after the single update.
							news.close();
							
							

							/* get the target full name for the activity to be opened */
							String targetClassName = ivActivity.getResources().getString(R.string.BNewsContentActivity);

							// The target class name comes from a string resource and is resolved
							// by reflection, so a lookup failure is caught by the general catch
							// below.
							Log.i(TAG, "targetFullClassName=" + targetClassName);

							/* activity to be opened */
							Class<?> targetClass = Class.forName(targetClassName);

							/* get the target intent */
							Intent intent = new Intent(ivActivity, targetClass);

							// FLAG_ACTIVITY_CLEAR_TOP is set on the intent.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							/*
							 * Sets the optional extended data
							 * 1. Source Activity full name
							 * 2. News id
							 * 3. Target Activity name
							 */
							Bundle bundle = new Bundle();
							/* Source Activity full name */
							bundle.putString("sourceFullClassName",
											ivActivity.getResources().getString(R.string.BWarnDistrictActivity));
							/* 該則新聞的 id */
							bundle.putString("id", key);
							/* Target Activity name */
							bundle.putString("activityName",
									ivActivity.getString(R.string.BNewsContentActivityName));
							
							// The extras carry the source activity name, the news KEY as "id" and
							// the target activity name.
							intent.putExtras(bundle);

							/* 載入 B Content 的 Activity */

							Window window = ((ActivityGroup) ivActivity.getParent())
									.getLocalActivityManager().startActivity
									("SubBActivity", intent);
							// The activity is started through the parent's LocalActivityManager
							// under the fixed id "SubBActivity", and its decor view becomes the
							// container's only child.
							View view = window.getDecorView();
							container.addView(view);
							// The added view is set to match the container's width and height.
							LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) view.getLayoutParams();
							lp2.width = LinearLayout.LayoutParams.MATCH_PARENT;
							lp2.height = LinearLayout.LayoutParams.MATCH_PARENT;
							view.setLayoutParams(lp2);
							
						} catch (Exception e) {
							// Any failure in the steps above is only logged; earlier steps, such
							// as dismissing the dialog or clearing the container, are not undone.
							Log.e(TAG, "setOnItemClickListener error >> " + e.toString());
						}
					}
				});
			}
		}
		catch (JSONException e) {
			// On a JSON error while binding, the row keeps whatever text and listener it already
			// had, which for a recycled view belong to an earlier row.
			Log.e(TAG, e.toString());
		}
		return convertView;
	}
}
