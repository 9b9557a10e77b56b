/*
 * Keeps an on-screen log in a PopupWindow anchored at the bottom right of api.mapView, with a
 * clear button. The constructor inflates the layout and builds the window immediately, so addText
 * works before the window is ever shown. openLogWindow displays it and closeWindow dismisses it.
 * New lines are prepended, and the text is wiped once the view grows past 2000 pixels tall.
 */
package com.jalnolio.b.util.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnolio.R;

public class BToolsLogMain {
    private static final String TAG = "BToolsLogMain";
    private View total_view;
    private PopupWindow window;
    private Context mCtx;
    private BMapApi api;
    private boolean isOpen = false;

    private LayoutInflater mLayoutInflater;
    private View mView;
    private Button clearButton;
    private TextView contentTextview;

    public BToolsLogMain(Context context, BMapApi mapapi) {
        mCtx = context;
        api = mapapi;

            initialLayerWindow();

    }


    /**
     * Dismisses any earlier window first, so a second call replaces the popup instead of stacking
     * one; the views are re-inflated and earlier text is discarded.
     */
    public void initialLayerWindow() {
        if (window != null)
            window.dismiss();

        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        total_view = inflater.inflate(R.layout.tools_log_layout, null);

        clearButton = (Button) total_view.findViewById(R.id.tools_log_clear_button);
        contentTextview = (TextView) total_view.findViewById(R.id.tools_log_content_textView);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through api.log, which BMapApi assigns after this constructor returns; it
                // is set by the time a click can arrive.
                api.log.clearText();
            }
        });

        window = new PopupWindow(mCtx);

        int measuredwidth;
        int measuredheight;

        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);


        //在 SDK 13 (API level 13) 或者以上的版本中使用 getSize ，获得屏幕尺寸
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Point size = new Point();

        WindowManager w = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        // The screen size is only written to the log; the window itself wraps its content.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            measuredwidth = size.x;
            measuredheight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            measuredwidth = d.getWidth();
            measuredheight = d.getHeight();
        }
        addText("Measuredwidth=" + measuredwidth + ",Measuredheight=" + measuredheight);

        window.setContentView(total_view);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * api.mapView must be non-null and attached to a window for showAtLocation. Zero offsets put
     * the popup flush in the bottom-right corner.
     */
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
            window.showAtLocation(api.mapView, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            isOpen = true;
        }

    }

    /**
     * Waits with the same 16 ms bounce-curve polling as BLocationMain, then shows the window; call
     * from a thread with a Looper.
     */
    public void openLogWindow(final int duration) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);

                if (t > 0.999) t = 1;
                if (t < 1) {
                    handler.postDelayed(this, 16);   // 16 msec
                } else {
                    openLogWindow();
                }
            }

        });
    }

    public void closeWindow() {
        // window is assigned in the constructor, so it is non-null here.
        window.dismiss();
        isOpen = false;
    }

    public boolean get_isOpen() {
        return isOpen;
    }

    public void addText(String addtext) {
        // Prefixes each line with the view's current height in pixels and puts it above earlier
        // text, newest first.
        String content = contentTextview.getHeight()+"  "+addtext+'\n' + getText();
        contentTextview.setText(content);
        // getHeight reports the last laid-out height, not the height after this setText. The wipe
        // therefore happens on the first call after a layout pass finds the view taller than 2000
        // px, and that call's own line is wiped too.
        if(contentTextview.getHeight()>2000){
            contentTextview.setText("");
        }
    }

    public String getText(){
        // Returns an empty string when the view holds no text object, so addText can always
        // concatenate.
        if (contentTextview.getText()!=null) {
            return contentTextview.getText().toString();
        }else{
            return "";
        }

    }

    public void clearText(){
        contentTextview.setText("");
    }
}
