/*
 * Shows one news item on its own screen. The item's id, the screen title and the screen to return
 * to come from the launching intent's extras. If no extras are given, the back target stays at the
 * news list screen. On each start a background task reads the item from the local News store into
 * a cursor field. The UI thread then fills the date, body and link views, closes the cursor and
 * releases the store. Tapping the link text opens it as a URI.
 */
package com.jalnolio.b.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalnolio.R;
import com.jalnolio.b.data.BBundleModel;
import com.jalnolio.b.data.BSharedPreferencesModal;
import com.jalnolio.b.template.BOneMenuGoBackTemplate;
import com.jalnolio.data.sqldata.News;

import java.util.Hashtable;

/**
 * 最新消息
 */
public class BNewsContentActivity extends BOneMenuGoBackTemplate {

    private static final String TAG = BNewsContentActivity.class.getSimpleName();

    /**
     * Static, so every instance and other classes see one shared value; init resets it to the list
     * screen each time this activity is created.
     */
    public static String sourceFullClassName = "";

    private String activityName = "";
    private String id = ""; // 該則最新消息ID
    private Cursor cursor;
    private News news;
    private TextView dataTime, itemText, urlText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbstractContentView(R.layout.b_more_news_content);
        getUpperRightButton().setVisibility(View.GONE);

        init();

        setTitleText(getResources().getString(R.string.BNewsContentActivityName));
        setMenu("more", getResources().getString(R.string.BNewsActivityName));
    }

    public void init() {
        BSharedPreferencesModal.saveSharedPreferences(this, "which_now_activity", getResources().getString(R.string.BNewsContentActivity));
        sourceFullClassName = getResources().getString(R.string.BNewsActivity); // 預設的返回畫面

        dataTime = (TextView) findViewById(R.id.DataTime);
        itemText = (TextView) findViewById(R.id.ItemText);
        urlText = (TextView) findViewById(R.id.URLText);

        // When extras exist but a key is missing, Bundle.getString returns null, so the title, id
        // or back target can end up null rather than the empty defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("activityName");
            id = extras.getString("id");
            sourceFullClassName = extras.getString("sourceFullClassName");
        }
        setTitle(activityName);

        /*============設定會前一頁重傳遞欄位====================*/
        Hashtable<String, String> bundleData = new Hashtable<String, String>();
        // The previous screen receives its own title back through this bundle, for both the
        // on-screen back button and the back handler.
        bundleData.put("activityName", getResources().getString(R.string.BNewsActivityName)); // 最新消息名稱
        /*===========================================*/

        setListener(urlText);
        setListener(getGoBackButton(), sourceFullClassName, BBundleModel.CreateBundle(bundleData));
        setBackActivity(sourceFullClassName, BBundleModel.CreateBundle(bundleData), false);
    }

    public void setListener(final TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TextView tv = (TextView) v;

                    // The visible text, trimmed, is the URI, so the no-link message is tried as a
                    // URI too; any failure, such as no app for the intent, is only logged.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(tv.getText().toString().trim()));
                    startActivity(it);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The load runs on every start, not just on creation, so returning to this screen re-reads
        // the item and opens a fresh store and cursor.
        showSelectData();
    }

    private void showSelectData() {
        new LoadingDataAsyncTask().execute();
    }

    class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            // The parent activity is the dialog's context, so this screen is expected to run
            // embedded in a parent activity; the dialog can be cancelled by the user.
            progressDialog = ProgressDialog.show(getParent(), "", getResources().getString(R.string.dialog_loading), true, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The cursor is handed over through the field rather than the result, which is always
            // null.
            getData(id);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            showData();
            progressDialog.dismiss();
        }
    }

    public void getData(String str_id) {
        try {
            // If opening or querying fails, the cursor keeps its old value (null on the first
            // load), and the display step only logs the resulting error.
            news = new News(this, false);
            cursor = news.getNewsList(str_id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void showData() {
        // Posting through the view with a 1 ms delay queues the filling on the UI thread after the
        // current work finishes.
        dataTime.postDelayed(show, 1);
    }

    private Runnable show = new Runnable() {
        public void run() {
            try {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    // Column 1 holds a date-time whose 'T' separator becomes a space, column 3 the
                    // body and column 4 the link; an empty link shows the no-link string instead
                    // of an underlined link.
                    dataTime.setText(cursor.getString(1).replace("T", " "));
                    itemText.setText(cursor.getString(3));
                    if (cursor.getString(4).equals("")) {
                        urlText.setText(getResources().getString(R.string.nourl));
                    } else {
                        urlText.setText(Html.fromHtml("<U>" + cursor.getString(4) + "</U>"));
                        urlText.setTextColor(R.drawable.blue);
                    }
                }

                cursor.moveToNext();
                cursor.close();

                news.close();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
