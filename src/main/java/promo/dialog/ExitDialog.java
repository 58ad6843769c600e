/*
 * Exit prompt that lists promoted apps in a two-column grid, with cancel, rate and exit buttons.
 * onCreate wires the three buttons to onClick and builds an AppAdapter over the given list. It
 * also sizes the window to nine tenths of the screen in each direction. A tap on a tile or on its
 * free label opens that app's link through AppHelper and records the click with PromoTracker.
 * Leaving the app is up to the ExitListener: the exit button calls it but does not dismiss the
 * dialog.
 */
package promo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds.DimenIds;
import app.resources.ResourceIds.ViewIds;
import app.util.AppHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import promo.adapter.AppAdapter;
import promo.model.AppInfo;
import promo.tracking.GridSpacingDecoration;
import promo.tracking.PromoTracker;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private ExitListener listener;
    private Activity activity;
    private Gson gson = new Gson();
    private AppHelper appLinkHelper;
    private ArrayList<AppInfo> apps;

    private WindowManager.LayoutParams params;
    private RecyclerView recyclerView;
    private TextView rateButton, exitButton;

    public ExitDialog(Activity context, ArrayList<AppInfo> apps) {
        super(context);
        this.activity = context;
        // Window features must be requested before any content is set. This runs in the
        // constructor, ahead of the setContentView in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.apps = apps;
    }

    public interface ExitListener {
        void onExit();
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after onCreate has found the buttons. In landscape, rate and exit get equal weights
     * of 49 and sit side by side. In portrait, only rate gets a weight of 100, and exit keeps its
     * inflated params. Both cases use the same margin on every side, truncated to whole pixels.
     */
    public void updateLayout(boolean landscape) {
        int dp2 = (int) activity.getResources().getDimension(DimenIds.size_text_02);
        if (landscape) {
            LinearLayout.LayoutParams landscapeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 49);
            landscapeParams.setMargins(dp2, dp2, dp2, dp2);
            rateButton.setLayoutParams(landscapeParams);
            exitButton.setLayoutParams(landscapeParams);
        } else {
            LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100);
            portraitParams.setMargins(dp2, dp2, dp2, dp2);
            rateButton.setLayoutParams(portraitParams);
        }
    }


    @Override
    public void onClick(View view) {
        // Cancel is the only button that dismisses here; rate leaves the dialog open.
        if (view.getId() == ViewIds.btnCancel) {
            dismiss();
        } else if (view.getId() == ViewIds.btnRate) {
            appLinkHelper.openRatePage();
        } else if (view.getId() == ViewIds.btnExit) {
            if (listener != null) {
                listener.onExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.resources.ResourceIds.LayoutIds.dialog_exit);
        appLinkHelper = new AppHelper(activity);
        findViewById(app.resources.ResourceIds.ViewIds.btnCancel).setOnClickListener(this);
        rateButton = (TextView) findViewById(app.resources.ResourceIds.ViewIds.btnRate);
        exitButton = (TextView) findViewById(app.resources.ResourceIds.ViewIds.btnExit);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(2, activity.getResources().getDimensionPixelSize(DimenIds.size_text_03), true);
        AppAdapter adapter = new AppAdapter(activity, apps);
        adapter.setListener(new AppAdapter.AppClickListener() {
            @Override
            public void onAppClick(int pos) {
                // Both callbacks do the same thing: open the tapped app's link, then record this
                // app's package with the tapped one. pos comes straight from the adapter, which
                // shares this list, so it indexes the same entry.
                appLinkHelper.openAppLink(apps.get(pos).getUrl());

                new PromoTracker(activity).track(activity.getPackageName(), apps.get(pos).getPackageName());

            }

            @Override
            public void onFreeClick(int pos) {
                appLinkHelper.openAppLink(apps.get(pos).getUrl());

                new PromoTracker(activity).track(activity.getPackageName(), apps.get(pos).getPackageName());

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // Gives a centred window at 90% of each screen dimension, using p[0] as the width and p[1]
        // as the height. A width of 1080 becomes 1080 - 108 = 972.
        int p[] = appLinkHelper.getScreenSize();
        params.width = p[0] - (p[0] / 10);
        params.height = p[1] - (p[1] / 10);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

}
