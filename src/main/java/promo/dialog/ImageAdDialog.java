/*
 * Shows one ad as a full image in a dialog with a close button. A caller keeps one instance and
 * calls showAd. showAd builds a new ImageAdDialog and hands it the list, the CloseListener and a
 * random index. It shows that dialog unless the last one it built is still showing. The new
 * dialog's onCreate loads that ad's image and sizes the window by orientation. When the bitmap
 * arrives, ImageSizeUpdater resizes the image view to the bitmap's aspect ratio. Tapping the image
 * records the click, opens the ad's URL and closes; the close button and back only close,
 * reporting through the listener.
 */
package promo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.resources.ResourceIds.LayoutIds;
import app.resources.ResourceIds.ViewIds;
import app.util.AppHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import promo.model.AppInfo;
import promo.tracking.PromoTracker;

/**
 * 显示图像广告的对话框
 */
public class ImageAdDialog extends Dialog {
    private CloseListener listener;
    /**
     * The dialog that showAd last built on this instance.
     */
    private ImageAdDialog activeDialog;
    private ImageView imageView;
    private ImageButton closeButton;

    private Context context;
    private ArrayList<AppInfo> ads;
    private String url;
    /**
     * The bitmap size is saved when the image loads and read by ImageSizeUpdater to keep the
     * aspect ratio.
     */
    private int imageWidth;
    private int imageHeight;
    private int adIndex;

    public ImageAdDialog(Context context, ArrayList<AppInfo> ads) {
        super(context);
        this.context = context;
        this.ads = ads;
    }

    /**
     * Uses this dialog's adIndex and url, which showAd and loadAd set. The Activity cast needs a
     * dialog built with an Activity context.
     */
    class AdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //广告点击
            new PromoTracker((Activity) context).track(context.getPackageName(), ads.get(adIndex).getPackageName());

            //打开URL
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            closeDialog(false);
        }
    }

    //关闭对话框
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            closeDialog(false);
        }
    }

    //显示相应的广告位
    void loadAd(int pos) {
        // The image click opens the url stored here.
        url = ads.get(pos).getUrl();
        //App广告对话框界面的图片
        ImageLoader.getInstance().displayImage(ads.get(pos).getAppsDialog(), imageView);

    }

    //广告展示
    public void showAd(Context context) {
        // Checks the dialog that the last call showed, so repeated calls do not stack dialogs.
        if (activeDialog == null || !activeDialog.isShowing()) {
            if (!this.ads.isEmpty()) {
                //随机显示
                final ImageAdDialog dialog = new ImageAdDialog(context, ads);
                activeDialog = dialog;
                dialog.listener = listener;
                this.adIndex = new Random().nextInt(ads.size());
                // The index must be on the new dialog before show. show runs onCreate, which reads
                // adIndex to pick the image.
                dialog.adIndex = adIndex;

                //捕捉加载时的异常
                try {
                    dialog.loadAd(adIndex);
                } catch (Exception e) {
                }
                dialog.show();
            }
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * The listener runs before dismiss. It gets true only from the back key.
     */
    void closeDialog(boolean userTriggered) {
        if (null != this.listener) {
            this.listener.onClose(userTriggered);
        }
        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        closeDialog(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation and the no-title feature are set before super.onCreate and setContentView,
        // because Android rejects feature requests after content is set.
        getWindow().getAttributes().windowAnimations = app.resources.ResourceIds.StyleIds.ImageAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(LayoutIds.dialog_image);
        imageView = (ImageView) findViewById(ViewIds.adImage);
        imageView.setOnClickListener(new AdClickListener());


        ImageLoader.getInstance().displayImage(ads.get(adIndex).getAppsDialog(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                Log.e("TAG", "imageWidth: " + imageWidth + " imageHeight: " + imageHeight);
                imageView.post(new ImageSizeUpdater());
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed load dismisses directly, so the CloseListener is not called.
                dismiss();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        closeButton = (ImageButton) findViewById(ViewIds.closeAdBtn);
        closeButton.setOnClickListener(new CloseClickListener());

        int s[] = new AppHelper(context).getScreenSize();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());

        //根据屏幕方向设置窗口大小
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = s[1] - (s[1] / 20);
        } else {
            params.width = s[0] - (s[0] / 50);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        loadAd(adIndex);

        this.getWindow().setAttributes(params);

        // Touches outside do not close the dialog. The overridden onBackPressed still closes it
        // through closeDialog.
        setCancelable(false);
    }

    /**
     * Posted to the image view, so it runs on the UI thread after the current pass and reads the
     * view's laid-out size. Landscape keeps the height and scales the width: a 1200x800 bitmap at
     * height 900 gives 1200*900/800 = 1350. Portrait keeps the width: width 1000 gives
     * 800*1000/1200 = 666 by integer division. Multiplying before dividing keeps the integer
     * result close to the true ratio.
     */
    class ImageSizeUpdater implements Runnable {

        @Override
        public void run() {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int height = imageView.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.width = (imageWidth * height / imageHeight);
                params.height = height;
                imageView.setLayoutParams(params);
            } else {
                int width = imageView.getWidth();
                int height = imageHeight * width / imageWidth;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
            }
            // FIT_XY stretches the bitmap to exactly these bounds. Since the bounds already match
            // its ratio, the image is not distorted.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public interface CloseListener {
        void onClose(boolean userTriggered);
    }
}
