/*
 * Shows one ad from a list in a styled alert with a title, a description and two buttons, all
 * coloured from the chosen AppInfo. A caller keeps one instance and calls showAd. showAd builds a
 * fresh AlertAdDialog, passes it the list and the DismissCallback, and shows it unless the last
 * one it built is still showing. The new dialog's onCreate finds its views, picks a random index
 * and binds that ad. The ok button closes the dialog, then opens the ad's URL and records the
 * click through PromoTracker. Back, ok and cancel all close through closeDialog, which tells the
 * callback whether back was pressed.
 */
package promo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceIds.LayoutIds;
import app.resources.ResourceIds.StyleIds;
import app.resources.ResourceIds.ViewIds;

import java.util.ArrayList;
import java.util.Random;

import promo.model.AppInfo;
import promo.tracking.PromoTracker;

/**
 * 一个用来显示广告的对话框
 */
public class AlertAdDialog extends Dialog {

    private LinearLayout layout;

    private TextView titleView;
    private TextView descriptionView;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * Holds the dialog that showAd last built on this instance. It is read only to avoid showing a
     * second dialog over one still on screen.
     */
    private AlertAdDialog activeDialog;

    private ArrayList<AppInfo> ads;
    private String url;
    private Context context;

    private DismissCallback callback;
    /**
     * Index into ads of the ad this dialog shows. The delayed ok action reads it to get the
     * package it tracks.
     */
    private int adIndex;

    public AlertAdDialog(Context context, ArrayList<AppInfo> ads) {
        super(context, StyleIds.dialog_theme);
        this.context = context;
        this.ads = ads;
    }

    /**
     * Needs the views found in onCreate. Only ads flagged for the home dialog are bound. For any
     * other ad, url stays null and the views keep their layout defaults. Each colour string goes
     * to Color.parseColor, which throws on a malformed value.
     */
    public void bindAd(int pos) {
        AppInfo currentAd = ads.get(pos);
        if (currentAd != null && currentAd.isShowHomeDialog()) {
            url = currentAd.getUrl();

            //加上整个对话框 的颜色 background color
            layout.setBackgroundColor(Color.parseColor(currentAd.getDialogBackgroundColor()));

            //标题头的背景色及标题内容
            titleView.setBackgroundColor(Color.parseColor(currentAd.getDialogHeaderColor()));
            titleView.setTextColor(Color.parseColor(currentAd.getDialogHeaderTextColor()));
            titleView.setText(currentAd.getAppsName());

            //描述形容
            descriptionView.setTextColor(Color.parseColor("#123456"));
            descriptionView.setText(currentAd.getAppsDescription());

            // ok按钮　背景色
            okButton.setTextColor(Color.parseColor(currentAd.getDialogButtonTextColor()));
            okButton.setBackgroundColor(Color.parseColor(currentAd.getDialogButtonColor()));

            String okText = null, cancelText = null;
            // The button text holds two comma-separated entries of the form label_flag, and the
            // entry containing "0" becomes cancel. For example, "No_0,Open_1" gives cancel "No"
            // and ok "Open". If both entries contain "0", the second check wins. A single entry
            // always reaches an out-of-range index inside the try, so both labels fall back to Ok
            // and Cancel.
            String[] buttonText = currentAd.getDialogButtonText().split(",");
            try {
                if (buttonText[0].contains("0")) {
                    cancelText = buttonText[0].split("_")[0];
                    okText = buttonText[1].split("_")[0];
                }
                if (buttonText[1].contains("0")) {
                    cancelText = buttonText[1].split("_")[0];
                    okText = buttonText[0].split("_")[0];
                }
            } catch (Exception e) {
                okText = "Ok";
                cancelText = "Cancel";
            }
            okButton.setText(okText);

            // cancel 按钮
            cancelButton.setTextColor(Color.parseColor(currentAd.getDialogButtonTextColor()));
            cancelButton.setBackgroundColor(Color.parseColor(currentAd.getDialogButtonColor()));
            cancelButton.setText(cancelText);
        }
    }

    //判断对话框显示与否,以及如何显示
    public void showAd(Activity activity) {

        // Checks the dialog built by the previous call, so repeated calls do not stack dialogs.
        if (activeDialog == null || !activeDialog.isShowing()) {
            if (!ads.isEmpty()) {
                activeDialog = new AlertAdDialog(activity, ads);
                activeDialog.callback = callback;

                //决定显示第几个广告
                adIndex = new Random().nextInt(ads.size());

                //随机显示一个广告App
                try {
                    // Any exception thrown while binding is swallowed, so the dialog is still
                    // shown.
                    activeDialog.bindAd(adIndex);
                } catch (Exception e) {
                }

                activeDialog.show();
            }
        }
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback runs before dismiss. It gets true only from the back key; ok and cancel pass
     * false.
     */
    void closeDialog(boolean userTriggered) {
        if (callback != null) {
            callback.onDismiss(userTriggered);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        closeDialog(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置弹入弹出时的动画
        getWindow().getAttributes().windowAnimations = StyleIds.AlertAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //XML中布局
        setContentView(LayoutIds.dialog_alert);
        // Touches outside the dialog do not close it. onBackPressed is overridden, so the back key
        // still closes it through closeDialog.
        setCancelable(false);

        //初始化 layout all View
        layout = (LinearLayout) findViewById(ViewIds.alertLayout);
        titleView = (TextView) findViewById(ViewIds.alertTitle);
        descriptionView = (TextView) findViewById(ViewIds.alertDesc);
        okButton = (TextView) findViewById(ViewIds.alertOk);
        cancelButton = (TextView) findViewById(ViewIds.alertCancel);

        //对 Button 的点击事件


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and opens the link 600 ms later on the main thread, so the
                // dismiss animation can run before the other activity starts. An ad not flagged
                // for the home dialog left url unset and has no link to open.
                closeDialog(false);
                if (url == null) return;
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //打开URL
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        //点击记录
                        new PromoTracker((Activity) context).track(context.getPackageName(), ads.get(adIndex).getPackageName());
                    }
                }, 600);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(false);
            }
        });

        //广告 索引
        adIndex = new Random().nextInt(ads.size());

        //数据更新显示相应的广告数据
        bindAd(adIndex);
    }

    public interface DismissCallback {
        void onDismiss(boolean userTriggered);
    }
}
