package com.jalnolio.b.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolio.R;

public class BPromptMsg {

    public static AlertDialog showErrorMsg(final Activity activity, String msg, boolean closeFlag, boolean okFlag, boolean cancelFlag){
        View dialogView = LayoutInflater.from(activity).inflate(R.layout. b_system_dialog, null);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.titleTV);
        titleTV.setText("系統錯誤");

        ImageView closeIV = (ImageView) dialogView.findViewById(R.id.closeIV);
        Button okBTN = (Button) dialogView.findViewById(R.id.okBTN);
        Button cancelBTN = (Button) dialogView.findViewById(R.id.cancelBTN);
        TextView msgTV = (TextView) dialogView.findViewById(R.id.msgTV);
        msgTV.setText(msg);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setView(dialogView)
                .show();

        alertDialog.getWindow()
                .setLayout(
                        (int)BScreen.convertDpToPixel(300,activity),
                        (int)BScreen.convertDpToPixel(235,activity));

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setAction("com.jalnolio.activity.finish");
                mIntent.putExtra("msg", "exit");
                activity.sendBroadcast(mIntent);

                activity.finish();
            }
        });

        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    public static void showInfoMsg(final Activity activity, String title, String msg, int w, int h){
        View dialogView = LayoutInflater.from(activity).inflate(R.layout. b_system_dialog, null);
        ImageView closeIV = (ImageView) dialogView.findViewById(R.id.closeIV);
        Button okBTN = (Button) dialogView.findViewById(R.id.okBTN);
        okBTN.setText("確定");
        Button cancelBTN = (Button) dialogView.findViewById(R.id.cancelBTN);
        cancelBTN.setVisibility(View.GONE);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.titleTV);
        titleTV.setText(title);
        TextView msgTV = (TextView) dialogView.findViewById(R.id.msgTV);
        msgTV.setText(msg);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setView(dialogView)
                .show();

        alertDialog.getWindow()
                .setLayout(
                        (int)BScreen.convertDpToPixel(w,activity),
                        (int)BScreen.convertDpToPixel(h,activity));

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
