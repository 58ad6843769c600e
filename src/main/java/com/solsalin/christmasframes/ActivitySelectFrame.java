/*
 * Shows frame groups, and then the frames of one chosen group, in a single RecyclerView that
 * switches between a vertical list and a grid. onCreate creates the preferences and then binds the
 * views, and binding ends in loadFrames. loadFrames parses the group list from the saved
 * "FramesData7" JSON, falling back to the bundled Frames.json asset, and drops groups that have no
 * name for "en" or the device language. With more than one group the list is shown, and tapping a
 * group swaps in that group's grid, sets frameSelected and the title, and back restores the list;
 * with exactly one group the grid is shown straight away. The frames list and frameSelected are
 * the state shared by the click handlers and onBackPressed.
 */
package com.solsalin.christmasframes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.BaseActivity;

import com.solsalin.christmasframes.imagepicker.view.GridSpacingDecoration;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.appio.application.AdsApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsalin.christmasframes.adapter.CardGroupAdapter;
import com.solsalin.christmasframes.adapter.FrameAdapter;
import com.solsalin.christmasframes.customviews.CTextView;
import com.solsalin.christmasframes.utils.AppPrefs;
import com.solsalin.christmasframes.model.CardLayout;
import app.utils.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySelectFrame extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private AppPrefs preferences;
    /**
     * True only while a group's grid is showing; onBackPressed uses it to choose between returning
     * to the list and the application's interstitial calls.
     */
    private boolean frameSelected = false;
    /**
     * Replaced by loadFrames with the parsed list, which may leave it null; positions passed to
     * showFrameGrid index this list after filtering.
     */
    private ArrayList<CardLayout> frames = new ArrayList<CardLayout>();
    /**
     * Reset and recomputed on every group tap, so it only describes the most recently opened
     * group.
     */
    private boolean hasLocalizedName = false;
    private CTextView titleView;
    private Dialog settingsDialog;
    private WindowManager.LayoutParams settingsParams;
    /**
     * Shared image options: cache in memory and on disk, honour EXIF orientation, show
     * icon_loading while loading and decode as ARGB_8888.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .resetViewBeforeLoading(false).considerExifParams(true).showImageOnLoading(R.drawable.icon_loading)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    Activity activity;
    AdsApplication adsApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);

        activity = this;
        adsApplication = (AdsApplication) getApplication();
        adsApplication.showInterstitialForScreen(activity, "select_frame");
        // Must be created before bindViews, because bindViews ends in loadFrames, which reads the
        // saved frame data from these preferences.
        preferences = new AppPrefs(activity);
        bindViews();
        setupSettingsDialog();
    }

    private void showFrameGrid(int i) {
        // Each grid adds one spacing decoration, so the old one is removed first; otherwise the
        // spacing would pile up each time a group is reopened.
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        FrameAdapter frameAdapter = new FrameAdapter(activity, frames.get(i), false);
        // The column count comes from the group's getGrid value, for example 3 gives three
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, frames.get(i).getGrid());
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing is the size_text_05 dimension in pixels, and the column count matches the layout
        // manager so the gaps line up with the columns.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(frames.get(i).getGrid(), getResources().getDimensionPixelSize(R.dimen.size_text_05), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(frameAdapter);
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_sf_back);
        backLayout.setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleView = (CTextView) findViewById(R.id.ctvTitle);
        // Runs last, because loadFrames fills recyclerView and the title handling needs titleView
        // already bound.
        loadFrames();
    }

    private void setupSettingsDialog() {
        settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_settings);

        LinearLayout llMoreApps = (LinearLayout) settingsDialog.findViewById(R.id.ll_st_more);
        LinearLayout llLike = (LinearLayout) settingsDialog.findViewById(R.id.ll_st_like);
        LinearLayout llRate = (LinearLayout) settingsDialog.findViewById(R.id.ll_st_rate);

        llMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppHelper(activity).openUrl(getString(R.string.link_more_apps));
                settingsDialog.cancel();
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppHelper(activity).openLink(getString(R.string.link_like_us_facebook));
                settingsDialog.cancel();
            }
        });

        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppHelper(activity).rateApp();
                settingsDialog.cancel();
            }
        });

        settingsParams = new WindowManager.LayoutParams();
        // Starts from the dialog window's own attributes, so only width and height differ from the
        // defaults.
        settingsParams.copyFrom(settingsDialog.getWindow().getAttributes());
        AppHelper appHelper = new AppHelper(activity);
        int[] screenSize = appHelper.getScreenSize();
        // Width is three quarters of index 0 and height a third of index 1; a 1080 by 1920 screen
        // gives 810 by 640.
        settingsParams.width = screenSize[0] - (screenSize[0] / 4);
        settingsParams.height = screenSize[1] / 3;
    }

    private void showSettingsDialog() {
        settingsDialog.show();
        // The transparent background and the size computed in setupSettingsDialog are applied to
        // the window each time the dialog is shown.
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.getWindow().setAttributes(settingsParams);
    }

    private void loadFrames() {
        Type listType = new TypeToken<List<CardLayout>>() {
        }.getType();

        // A non-empty saved value wins over the asset; if it fails to parse, the asset is read
        // instead, and if that also fails frames keeps its previous value.
        if (!preferences.getString("FramesData7").equals("")) {
            try {
                frames = new Gson().fromJson(preferences.getString("FramesData7"), listType);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    AppHelper appHelper = new AppHelper(activity);
                    frames = new Gson().fromJson(appHelper.readAsset("Frames.json"), listType);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                AppHelper appHelper = new AppHelper(activity);
                frames = new Gson().fromJson(appHelper.readAsset("Frames.json"), listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (frames != null) {
            // After remove(i) the next group shifts into slot i, so i-- makes the loop check it;
            // removing A from [A, B] sets i to -1, and the loop then checks B at 0.
            for (int i = 0; i < frames.size(); i++) {
                // A group is dropped only when its name map exists but has neither "en" nor the
                // device language; on a "de" device, names {"fr"} are dropped, while {"en"} or a
                // null map are kept.
                if (frames.get(i).getName() != null && !frames.get(i).getName().containsKey("en") && !frames.get(i).getName().containsKey(Locale.getDefault().getLanguage())) {
                    frames.remove(i);
                    i--;
                }
            }
            // More than one group shows the list, exactly one opens its grid directly without the
            // back control, and zero shows nothing.
            if (frames != null && frames.size() > 1) {
                showFrameList();
            } else if (frames != null && frames.size() == 1) {
                showFrameGrid(0);
            }
        }
    }

    private void showFrameList() {
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        CardGroupAdapter cardGroupAdapter = new CardGroupAdapter(activity, frames);
        cardGroupAdapter.setOnGroupClickListener(new CardGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int position) {
                frameSelected = true;
                // The back control is visible only while a grid is open; onBackPressed hides it
                // again.
                backLayout.setVisibility(View.VISIBLE);
                showFrameGrid(position);
                String lang = Locale.getDefault().getLanguage();
                hasLocalizedName = false;
                // The title uses the device-language name when it exists and otherwise falls back
                // to "en". The filter in loadFrames makes sure one of the two is present, unless
                // the group has no name map; its grid then keeps the current title.
                if (frames.get(position).getName() == null) return;
                for (String key : frames.get(position).getName().keySet()) {
                    if (key.equals(lang)) {
                        hasLocalizedName = true;
                        lang = key;
                    }
                }
                if (!hasLocalizedName) lang = "en";
                // With device language "fr" and names {"en": "Snow", "fr": "Neige"} the title
                // becomes "Neige"; with only {"en": "Snow"} it becomes "Snow".
                titleView.setText(frames.get(position).getName().get(lang));
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The grid's spacing decoration was removed above, so the list shows without grid gaps.
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(cardGroupAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void loadAds() {
        adsApplication.showBannerForScreen(this, (LinearLayout) findViewById(R.id.ll_sf_adLayout), "select_frame");
        // The listener asks for the banner again on every state change, which is why the request
        // is repeated inside it.
        adsApplication.setBannerListener(new AdsApplication.BannerStateListener() {
            @Override
            public void onStateChanged(boolean isLoaded) {
                adsApplication.showBannerForScreen(activity, (LinearLayout) findViewById(R.id.ll_sf_adLayout), "select_frame");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Inside a group, back restores the list, hides the back control and resets the title;
        // outside one, this method only makes the two interstitial calls and does not finish the
        // activity itself.
        if (frameSelected) {
            showFrameList();
            frameSelected = false;
            backLayout.setVisibility(View.INVISIBLE);
            titleView.setText(getString(R.string.frames));

        } else {
            adsApplication.showInterstitial(activity);
            adsApplication.showInterstitialForScreen(activity, "app_backpress");
        }
    }

    @Override
    public void onClick(View v) {
        // Every tapped control plays the zoom animation before its action runs.
        Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
        v.startAnimation(zoom);
        switch (v.getId()) {
            case R.id.ll_sf_back:
                // The on-screen back control runs the same logic as the hardware back key.
                onBackPressed();
                break;
            case R.id.llMore:
                showSettingsDialog();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adsApplication.releaseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, so it is shown again when the user returns to
        // this screen.
        loadAds();
    }
}
