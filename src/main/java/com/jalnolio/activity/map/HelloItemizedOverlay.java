/*
 * Map overlay for the legacy Google Maps add-on. It keeps a list of OverlayItem markers, shows a
 * dialog with an item's title and snippet when tapped, and draws one bold blue label from the data
 * map. The base class reads markers through createItem and size after populate. The label's
 * position comes from the map's "lat" and "lon" entries, not from any item.
 */
package com.jalnolio.activity.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;

public class HelloItemizedOverlay extends ItemizedOverlay {
	private static final String TAG = "HelloItemizedOverlay";

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();//集合List
	Context mContext = null;
	HashMap<String, Object> data = null;

	public HelloItemizedOverlay(Drawable defaultMarker) {
		// boundCenterBottom sets the marker's bounds so the bottom centre of the image sits on
		// each item's point.
		super(boundCenterBottom(defaultMarker));
	}

	public HelloItemizedOverlay(Drawable defaultMarker, Context context,
			HashMap<String, Object> dataBean) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		data = dataBean;
		// dataBean must be non-null and hold "st_name", or toString throws here; draw also reads
		// "lat" and "lon" from it.
		Log.i(TAG, data.get("st_name").toString());
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();//獲取位置的大小
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);//增加套疊，呼叫populate()用來讀取mOverlays，新增套疊項目
		// populate must follow every add so the base class re-reads size and createItem; otherwise
		// new markers are not drawn or tappable.
		populate();
	}

	/**
	 * 套疊項目點選事件
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.setNegativeButton("關閉",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		dialog.show();
		return true;
	}

	/**
	 * 文字的畫法
	 */
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		// Markers are always drawn without shadows, whatever the shadow argument, and the label is
		// drawn in the same pass.
		super.draw(canvas, mapView, false);
		Projection projection = mapView.getProjection();

		double lat = Float.parseFloat(data.get("lat").toString());
		double lon = Float.parseFloat(data.get("lon").toString());

		// Converts degrees to the integer microdegrees GeoPoint expects; 25.04 becomes 25040000.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		Point ptScreenCoord = new Point();
		projection.toPixels(point, ptScreenCoord);

		/** paint 文字畫筆 */
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(26);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);

		if (data.get("st_name") != null) {
			// The text starts 80 px left of and 120 px above the projected point.
			canvas.drawText(data.get("st_name").toString(),
					ptScreenCoord.x - 80, ptScreenCoord.y - 120, paint);
		}

		return true;
	}
}
