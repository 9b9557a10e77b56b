/*
 * Builds a popup window holding a log text view and a clear button, and shows it at the
 * bottom-right of the MapApi's map view. The constructor inflates the layout through
 * initialLayerWindow. That is why contentTextview exists before any addText call. openLogWindow
 * later configures and shows that same popup, either at once or after a bounce-timed delay, and
 * closeWindow dismisses it. Log lines are prepended, so the newest entry sits at the top.
 */
package com.jalnolio.activity.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnolio.R;

public class ToolsLogMain {

	private final static String TAG = "ToolsLogMain";
	private MapApi api;
	private Context mCtx;
	/**
	 * Set true only in openLogWindow and false only in closeWindow; the empty dismiss listener
	 * leaves it unchanged when the popup closes by other means.
	 */
	private boolean isOpen = false;

	private LayoutInflater mLayoutInflater;
	private PopupWindow window;
	private Button clearButton;
	private TextView contentTextview;
	private View total_view;
	private View mView;

	public ToolsLogMain(Context ctx, MapApi map) {
		this.mCtx = ctx;
		api=map;
		initialLayerWindow();
	}

	@SuppressLint("NewApi")
	public void initialLayerWindow() {
	
		
		// Calling this again dismisses the previous popup before a new popup and view tree replace
		// it.
		if (window != null)
			window.dismiss();

		LayoutInflater inflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		total_view = inflater.inflate(R.layout.tools_log_layout, null);
		clearButton = (Button) total_view
				.findViewById(R.id.tools_log_clear_button);
		contentTextview = (TextView) total_view
				.findViewById(R.id.tools_log_content_textView);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears through the log object held by api, not through this instance's
				// contentTextview directly.
				api.log.clearText();
			}
		});

		window = new PopupWindow(mCtx);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		int currentapiVersion = Build.VERSION.SDK_INT;
		
		Point size = new Point();
		int width;
		int height;
		WindowManager w = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
		// API level 13 and up report the size through Display.getSize; older levels fall back to
		// the deprecated getWidth and getHeight.
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2){
		    w.getDefaultDisplay().getSize(size);
		    width = size.x;
		    height = size.y;
		}else{
		    @SuppressWarnings("deprecation")
			Display d = w.getDefaultDisplay(); 
		    width = d.getWidth(); 
		    height = d.getHeight(); 
		}
		// The display size becomes the first log entry; this only works because contentTextview
		// was assigned above.
		addText("Measuredwidth="+width+",Measuredheight="+height);
		
		window.setContentView(total_view);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

	}

	@SuppressLint("NewApi")
	public void openLogWindow() {
		addText("openDrawWindow");
		if (window != null) {
			window.setFocusable(false);
			window.setBackgroundDrawable(new BitmapDrawable());

			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			window.setTouchable(true);
			window.setOutsideTouchable(false);
			window.setAnimationStyle(R.style.PopupAnimation);
			window.update();

			// BOTTOM|RIGHT gravity with zero offsets places the popup in the bottom-right corner
			// of the window holding api.mapView.
			window.showAtLocation(this.api.mapView, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);

			isOpen = true;

		}

	}

	/**
	 * Polls every 16 ms on a Handler bound to the calling thread's Looper, feeding
	 * elapsed/duration into a BounceInterpolator. For example, 400 ms into a duration of 1000 the
	 * input is 0.4. Once the result exceeds 0.999 it is snapped to 1.0 and the popup opens; the
	 * curve only decides when.
	 */
	public void openLogWindow(final int duration) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(elapsed
						/ (float) duration);

				t = (t > 0.999 ? 1.0f : t);

				if (t < 1.0) {
					handler.postDelayed(this, 16);
				} else {
					openLogWindow();

				}
			}
		});
	}

	public void closeWindow() {

		window.dismiss();
		isOpen = false;

	}

	public boolean get_isOpen() {

		return isOpen;
	}

	/**
	 * Prepends the view's current pixel height, two spaces, txt and a newline to the existing
	 * text. For example, height 120 and "openDrawWindow" give "120  openDrawWindow" above older
	 * lines. Once the view reports a height over 2000, everything is cleared, including the line
	 * just added.
	 */
	public void addText(String txt) {

		contentTextview.setText(contentTextview.getHeight()+"  "+txt+"\n" + getText());
		if(contentTextview.getHeight()>2000)
		contentTextview.setText("");

	}

	/**
	 * Returns "" rather than null when the view holds no text.
	 */
	public String getText() {
		String tmp = "";

		if (contentTextview.getText() != null)
			tmp = contentTextview.getText().toString();

		return tmp;
	}

	public void clearText() {
		contentTextview.setText("");
	}
}
