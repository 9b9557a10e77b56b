/*
 * Binds news titles to list rows and colours each row by whether that news item has been read. At
 * construction it reads the read flags of all stored news into newsHt, keyed by news key; getView
 * then looks up each title's key through isReaded and picks the read or unread colour. The flags
 * are a snapshot taken once, so a new adapter is needed to reflect later changes.
 */
package com.jalnolio.b.activity.more.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.activity.more.datatype.BNewsTitle;
import com.jalnolio.b.data.BDataUtil;
import com.jalnolio.data.sqldata.News;

import java.util.ArrayList;
import java.util.Hashtable;

public class BNewsListAdapter extends BaseAdapter{

	private static final String TAG=BNewsListAdapter.class.getSimpleName();
	private LayoutInflater myInflater;
	private ArrayList<BNewsTitle> ivNewsTitleAL;
	private Context context=null;
    /**
     * Maps a news key (cursor column 0) to its read flag (column 5) as stored text.
     */
    private Hashtable<String,String> newsHt=new Hashtable<String,String>();
	
    public BNewsListAdapter(Context context,ArrayList<BNewsTitle> ivNewsTitleArray) {
		myInflater = LayoutInflater.from(context);
		ivNewsTitleAL = ivNewsTitleArray;
		this.context=context;
		getNewsList();
	}

	public int getCount() {
		return ivNewsTitleAL.size();
	}

	public Object getItem(int position) {
		return ivNewsTitleAL.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private void getNewsList()
	{

		try {
				// Cleared first so the table holds only the rows of the current query.
				newsHt.clear();
			 	String key="";
			 	String ifReaded="";
			 	News ivNews=new News(context,false);
			 	Cursor newsCursor=ivNews.getNewsList();
			 	newsCursor.moveToFirst();			 	
			 	
				// 記錄每則消息的已讀狀態
			 	for(int recordCn=0;recordCn<newsCursor.getCount();recordCn++)
				{										
						// Column 0 is the key and column 5 the read flag; a duplicate key keeps
						// the flag of the last row read.
						key=newsCursor.getString(0);
						ifReaded=newsCursor.getString(5);
						newsHt.put(key, ifReaded);
						newsCursor.moveToNext();
				}	
			 	newsCursor.close();
			 	ivNews.close();
			} catch (Exception e) {			
				// Any error here leaves newsHt empty or partly filled, so the rows it misses show
				// as unread.
				Log.e(TAG, e.toString());
			}
	}
	
	private boolean isReaded(String newsKey)
	{
		// Only the stored text "1" counts as read; "0", any other value, or a key with no entry
		// gives false.
		boolean ifReaded=false;
		if("0".equals(newsHt.get(newsKey))){
			ifReaded=false;
		}		
		else if("1".equals(newsHt.get(newsKey))){
			ifReaded=true;
		}	
		return ifReaded;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.b_more_news_listitem, null);
		}		
		//複寫view
		TextView DateTimeItem = (TextView) convertView.findViewById(R.id.DateTimeItem);
		TextView TitleItem = (TextView) convertView.findViewById(R.id.TitleItem);

		//匯入資料
		BNewsTitle temp = ivNewsTitleAL.get(position);		
		//顯示此篇文件是否被讀取
		if(isReaded(temp.getKey())){
			// Each "T" in the date-time becomes a line break, putting the date and time parts on
			// two lines.
			BDataUtil.setTextViewFontColor(DateTimeItem, (String) temp.getDateTime().replace("T", "\n"), context.getResources().getColor(R.color.news_readed));
			BDataUtil.setTextViewFontColor(TitleItem, (String) temp.getTitle(), context.getResources().getColor(R.color.news_readed));
		}else{
			BDataUtil.setTextViewFontColor(DateTimeItem, (String) temp.getDateTime().replace("T", "\n"), context.getResources().getColor(R.color.news_unreaded));
			BDataUtil.setTextViewFontColor(TitleItem, (String) temp.getTitle(), context.getResources().getColor(R.color.news_unreaded));
		}		
		return convertView;
	}

}
