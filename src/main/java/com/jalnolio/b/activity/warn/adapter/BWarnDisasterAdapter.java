/*
 * Shows disaster items from a JSON array, one title row each, with the subject field as text;
 * tapping the title opens the link field through a view intent. getCount, getItem and getView all
 * read the same array by position.
 */
package com.jalnolio.b.activity.warn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BWarnDisasterAdapter extends BaseAdapter {

    public static final String TAG = BWarnDisasterAdapter.class.getSimpleName();

    private Activity ivActivity = null;
    private JSONArray ivDisJO = null;

    public BWarnDisasterAdapter(Activity activity, JSONArray disJO) {

        this.ivActivity = activity;
        this.ivDisJO = disJO;

    }

    @Override
    public int getCount() {

        return ivDisJO.length();

    }

    @Override
    public Object getItem(int i) {

        try {

            // An index with no JSON object there throws JSONException, so the caller gets null.
            return ivDisJO.getJSONObject(i);

        } catch (JSONException e) {

            Log.e(TAG, e.toString());

            return null;

        }

    }

    @Override
    public long getItemId(int i) {

        return i;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(ivActivity);
            view = layoutInflater.inflate(R.layout.b_warn_disaster_title_list_item, null);

        }

        try {

            JSONObject jsonObject = ivDisJO.getJSONObject(position);

            TextView titleTV = (TextView) view.findViewById(R.id.disasterTitleTV);

            titleTV.setText(jsonObject.getString("subject"));

            // A new listener is set on every bind, so a recycled view always acts for the row it
            // currently shows.
            titleTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {

                        // The entry is read again at click time through the final position rather
                        // than kept from bind time.
                        JSONObject jsonObject = ivDisJO.getJSONObject(position);

                        String link = jsonObject.getString("link");

                        // ACTION_VIEW with the parsed link lets the system pick an app that can
                        // show it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

                        ivActivity.startActivity(intent);

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

            });

        } catch (JSONException e) {

            // If subject is missing, both setText and the new listener are skipped and the view is
            // returned as it came in.
            Log.e(TAG, e.toString());

        }

        return view;

    }

}
