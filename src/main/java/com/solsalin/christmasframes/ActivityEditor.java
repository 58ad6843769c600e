/*
 * Runs the card editor screen. It loads the card background passed in the "frame" extra, sizes the
 * border and content layouts to that image's aspect ratio, and places one FrameView over each
 * frame region. A photo picked for the selected frame is shown in a GPUImageView, a lookup filter
 * is applied, and the rendered result is captured back into that frame. Text and sticker overlays
 * go into the content layout, and the bottom panels are swapped through switchPanel, with
 * currentPanel tracking which one is showing. Selection lives in id fields that every handler
 * reads through findViewById, and save or share captures the content layout as one bitmap.
 */
package com.solsalin.christmasframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appio.application.AdsApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsalin.christmasframes.adapter.CardsPagerAdapter;
import com.solsalin.christmasframes.adapter.CategoryAdapter;
import com.solsalin.christmasframes.adapter.StickerAdapter;
import com.solsalin.christmasframes.customviews.CTextView;
import com.solsalin.christmasframes.customviews.ClipArtView;
import com.solsalin.christmasframes.customviews.TextArtView;
import com.solsalin.christmasframes.customviews.TextControlPanel;
import com.solsalin.christmasframes.frame.FrameView;
import com.solsalin.christmasframes.imagepicker.activity.ImagePickerActivity;
import com.solsalin.christmasframes.imagepicker.model.ImageItem;
import com.solsalin.christmasframes.model.CardLayout;
import com.solsalin.christmasframes.model.FilterOption;
import com.solsalin.christmasframes.model.ItemData;
import com.solsalin.christmasframes.model.LayoutScaler;
import com.solsalin.christmasframes.model.TemplateData;
import com.solsalin.christmasframes.utils.AppPrefs;
import com.solsalin.christmasframes.utils.FilterTools;
import com.solsalin.christmasframes.utils.RateHelper;
import com.solsalin.christmasframes.utils.SpacingDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.permission.PermissionHelper;
import app.resources.BaseActivity;
import app.utils.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * The activity registers itself as click listener for the toolbar buttons and as touch listener
 * for the background image, so onClick and onTouch dispatch on view ids.
 */
public class ActivityEditor extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Shared options for every Universal Image Loader call in this screen, and also handed to
     * ClipArtView. It caches in memory and on disk, honours EXIF orientation so rotated photos
     * load upright, and decodes to full ARGB_8888.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.icon_loading)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Horizontal list of filters; it also serves as a panel target for switchPanel when the filter
     * button is tapped.
     */
    private RecyclerView filterList;
    /**
     * A builder kept for the whole activity; showTextEditDialog gives it a fresh EditText and
     * calls show() each time, which creates a new dialog from the same title and buttons.
     */
    private AlertDialog.Builder textEditDialog;
    /**
     * Input of the dialog currently open; the Done handler reads it, so it must be the one set in
     * the latest showTextEditDialog call.
     */
    private EditText textEditInput;
    private Dialog exitDialog;
    private Dialog saveShareDialog;
    private Dialog deleteDialog;
    private ImageView imageView;
    private CTextView titleView;
    private RelativeLayout contentLayout;
    private LinearLayout footerLayout, stickerLayout, shareLayout;
    private GPUImageView gpuImageView;
    private Activity activity;
    private AppHelper appHelper;
    private AdsApplication adsApp;
    private AppPrefs appPrefs;
    private LayoutScaler layoutScaler;
    private RecyclerView stickerCategoryList;
    private TextControlPanel textControlPanel;
    /**
     * nextViewId is one counter shared by frames, text art and clip art; it is incremented before
     * use, so the first view gets id 0. selectedViewId points at the active text or clip art and
     * selectedFrameId at the active frame, and -1 means nothing chosen.
     */
    private int nextViewId = -1, selectedViewId = -1, selectedFrameId = -1;
    private Gson gson = new Gson();
    /**
     * The same request code is used for both the system picker and ImagePickerActivity, and
     * onActivityResult tells them apart by API level, not by code.
     */
    private int pickImageRequestCode = 555;

    private ArrayList<ItemData> stickerItems = new ArrayList<>();
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Whichever bottom panel is showing; footerLayout counts as the home state for back handling
     * and for the share button.
     */
    private View currentPanel = null;
    private ArrayList<FilterOption> filterOptions = new ArrayList<>();
    /**
     * Window sizes worked out once when each dialog is built and reapplied every time it is shown.
     */
    private WindowManager.LayoutParams exitDialogParams, saveShareParams, deleteDialogParams;

    /**
     * ---------------BITMAP SCALING FEATURES------------------------
     */
    //scale the container (RelativeLayout) of gpuImageView according to bitmap size
    private void setupGpuViewSize(final Bitmap bitmap) {
        // Logs the source size before the posted resize runs.
        Log.e("TAG", "bitmap w: " + bitmap.getWidth() + " h: " + bitmap.getHeight());
        // The GPU view's container is fitted to the photo so the rendered output, and the captured
        // bitmap, keep the photo's proportions.
        final RelativeLayout gpuContainer = (RelativeLayout) findViewById(R.id.rlEditGpuView);
        // Posted so the container has been laid out and reports its real width and height.
        gpuContainer.post(new Runnable() {
            @Override
            public void run() {
                // Fit-inside scaling: whichever side is the tighter constraint is matched exactly
                // and the other follows the bitmap ratio. For example, a 1080x1200 container
                // (ratio 0.9) and a 2000x1000 bitmap (ratio 2): 0.9 is not greater than 2, so nw =
                // 1080 and nh = 1080*1000/2000 = 540.
                float nh = 0, nw = 0;
                // Multiplying by 1f forces float division; integer division would collapse ratios
                // such as 2000/1000 and 1080/1200 to 2 and 0.
                if (gpuContainer.getWidth() * 1f / gpuContainer.getHeight() > bitmap.getWidth() * 1f / bitmap.getHeight()) {
                    nh = gpuContainer.getHeight();
                    nw = (nh * bitmap.getWidth()) / bitmap.getHeight();
                } else {
                    nw = gpuContainer.getWidth();
                    nh = (nw * bitmap.getHeight()) / bitmap.getWidth();
                }
                // Float sizes are truncated to whole pixels here.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) nw, (int) nh);
                // Centering leaves equal bars on the side that was not matched.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                Log.e("TAG", "bitmap w: " + bitmap.getWidth() + " h: " + bitmap.getHeight());
                Log.e("TAG", "rlEditGpuView w: " + nw + " h: " + nh);
                findViewById(R.id.rlEditGpuView).setLayoutParams(params);
            }
        });
    }

    //scale FrameView layout according to bitmap dimensions
    private void layoutFrameView(final Bitmap bitmap, final RelativeLayout parent_layout, final FrameView view, final CardLayout.CardDetails.FrameRegion frame_region) {
        // Deferred until parent_layout has its laid-out size; the region is in bitmap pixels and
        // must be mapped to on-screen pixels.
        parent_layout.post(new Runnable() {
            @Override
            public void run() {
                // Each coordinate is scaled by parent size over bitmap size, multiplying first so
                // integer division loses the least. For example, a region at x=100, y=200, size
                // 400x300 on a 1000x1500 bitmap shown in a 500x750 parent gives x=50, y=100 and
                // size 200x150.
                final int w = frame_region.getWidth() * parent_layout.getWidth() / bitmap.getWidth();
                final int h = frame_region.getHeight() * parent_layout.getHeight() / bitmap.getHeight();
                final int x = frame_region.getX() * parent_layout.getWidth() / bitmap.getWidth();
                final int y = frame_region.getY() * parent_layout.getHeight() / bitmap.getHeight();
                // Margins from the top-left place the frame, so the parent must let its children
                // align to its top-left corner, the RelativeLayout default.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.setMargins(x, y, 0, 0);
                view.setLayoutParams(params);
            }
        });
    }

    //size border and content layouts to the bitmap's aspect ratio inside the container, then add frames
    private void setupBorderLayout(final Bitmap bitmap, final CardLayout.CardDetails card) {
        // rlContainer is the available area; the border and content layouts inside it are sized
        // here to the card background's ratio.
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.rlContainer);
        // Posted so the container's measured size is available.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is sized or added when the loader delivers no bitmap.
                if (bitmap == null)
                    return;
                float nh = 0, nw = 0;
                // Same fit-inside choice as setupGpuViewSize, applied to the card background
                // instead of the photo.
                if (container.getWidth() * 1f / container.getHeight() > bitmap.getWidth() * 1f / bitmap.getHeight()) {
                    nh = container.getHeight();
                    nw = (nh * bitmap.getWidth()) / bitmap.getHeight();
                } else {
                    nw = container.getWidth();
                    nh = (nw * bitmap.getHeight()) / bitmap.getWidth();
                }
                // The border is 20 px smaller than the fitted size and the content 30 px smaller,
                // both centered, which leaves a 5 px band per side between them.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) nw - 20, (int) nh - 20);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                findViewById(R.id.rlBorder).setLayoutParams(params1);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) nw - 30, (int) nh - 30);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                findViewById(R.id.rlContent).setLayoutParams(params2);

                // layoutScaler is assigned only here, after the background has loaded and been
                // laid out; it receives imageView's on-screen size and the bitmap's native size.
                // Text art built with it depends on this having run.
                layoutScaler = LayoutScaler.getInstance(activity, new int[]{imageView.getWidth(), imageView.getHeight()},
                        new int[]{bitmap.getWidth(), bitmap.getHeight()});
                // Frames are added last so their regions are laid out against the sized
                // background.
                addFrames(card, bitmap);
            }
        });
    }

    /**
     * -------------------BITMAP FEATURES-------------------------------
     */
    //load image from uri to gpuImageView
    private void loadImageFromUri(final Uri uri) {
        // Loads the picked photo at full decoded size through the shared options; failure and
        // cancel do nothing, so the frame keeps what it had.
        ImageLoader.getInstance().loadImage(uri.toString(), ActivityEditor.displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sizes the GPU container before the image goes in so the captured output keeps
                // the photo's proportions.
                setupGpuViewSize(loadedImage);
                gpuImageView.setImage(loadedImage);
                // The 200 ms delay gives the GPU view time to render the new image before
                // applyFrameFilter captures it into the selected frame.
                gpuImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyFrameFilter(true);
                    }
                }, 200);
                // Filter, flip and delete become usable only once a photo has loaded.
                setEditButtonsEnabled(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Hides the current panel with a slide-down and shows the target with a slide-up. Visibility
     * changes at once, and the alpha animations only fade.
     */
    private void switchPanel(View currentPanel, View toPanel) {
        currentPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_down));
        currentPanel.animate().alpha(0)
                .setDuration(500);
        // The outgoing panel is set GONE straight away; its alpha is still animated toward 0,
        // which matters if it is shown again later.
        currentPanel.setVisibility(View.GONE);

        toPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_up));
        toPanel.setVisibility(View.VISIBLE);
        toPanel.animate().alpha(1)
                .setDuration(500);

        // Must be updated on every switch, because back, share and the frame callbacks compare
        // currentPanel with footerLayout to decide whether to go home.
        this.currentPanel = toPanel;
    }

    //load card background into imageView
    private void loadCardBackground(final CardLayout.CardDetails card) {
        // displayImage puts the card art into imageView and also hands the bitmap to the listener;
        // only the completion path continues the setup.
        ImageLoader.getInstance().displayImage(card.getCard_path(), imageView, ActivityEditor.displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Layout sizing and frame creation wait for this bitmap, so nothing is framed if
                // the background fails to load.
                setupBorderLayout(loadedImage, card);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * --------------FRAME CREATION FEATURES-------------------
     */
    //add a FrameView for each frame region of the card to the rlCIV layout
    private void addFrames(CardLayout.CardDetails card, final Bitmap back_bitmap) {
        // Frames are added to rlCIV, apart from contentLayout, so clearSelection and the overlay
        // handling never see them.
        final RelativeLayout parent_layout = (RelativeLayout) findViewById(R.id.rlCIV);
        // One FrameView per region listed on the card; a card with no regions gets no frames.
        for (final CardLayout.CardDetails.FrameRegion frame_region : card.getFrame()) {
            final FrameView view = new FrameView(activity);
            // Frame ids come from the same counter as overlays, so a frame and an overlay never
            // share an id and findViewById resolves each uniquely.
            nextViewId++;
            view.setId(nextViewId);
            // All three callbacks update selectedFrameId and return the UI to the footer, so edit
            // buttons act on this frame.
            view.setOnZoomLayoutListner(new FrameView.OnZoomLayoutListener() {
                @Override
                public void onImageRequested(int id) {
                    // Leaves any open sticker, filter or text panel before starting a pick.
                    if (currentPanel != footerLayout) {
                        switchPanel(currentPanel, footerLayout);
                        titleView.setText(R.string.edit);
                    }
                    // Set before the picker opens, because onActivityResult and applyFrameFilter
                    // put the result into whatever frame this id names.
                    selectedFrameId = id;
                    // At API 32 and below the system picker is used after a permission request;
                    // newer levels open the in-app picker limited to one image.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        requestPickImage(pickImageRequestCode);
                    } else {
                        openImagePicker(pickImageRequestCode, 1);
                    }
                }

                @Override
                public void onFrameClicked(View v) {
                    // The clicked view's own id is used instead of a passed id; overlay controls
                    // are hidden before the frame takes focus.
                    selectedFrameId = v.getId();
                    clearSelection();
                    if (currentPanel != footerLayout) {
                        switchPanel(currentPanel, footerLayout);
                        titleView.setText(R.string.edit);
                    }
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        requestPickImage(pickImageRequestCode);
                    } else {
                        openImagePicker(pickImageRequestCode, 1);
                    }

                }

                // Selecting without requesting an image only moves focus, so Flip and Delete then
                // target this frame.
                @Override
                public void onFrameSelected(int id) {
                    selectedFrameId = id;
                    clearSelection();
                    if (currentPanel != footerLayout) {
                        switchPanel(currentPanel, footerLayout);
                        titleView.setText(R.string.edit);
                    }
                }
            });
            // Added before it is laid out; layoutFrameView's posted block then sets its size and
            // margins.
            parent_layout.addView(view);
            // The background bitmap's native size is the reference for mapping region coordinates.
            layoutFrameView(back_bitmap, parent_layout, view, frame_region);
        }

    }


    //---------------ADD NEW TEXT ART FUNCTION-----------------
    //add textArt to relativelayout using layout scaler
    private void addTextArt(final TemplateData.TextArt art, boolean keep_id, final boolean edit) {
        // keep_id reuses the id stored in the art; otherwise a new id is taken from the shared
        // counter.
        int id;
        if (keep_id)
            id = art.getId();
        else {
            nextViewId++;
            id = nextViewId;
        }
        final TextArtView t = new TextArtView(activity, layoutScaler);
        t.setTextArtEntity(art);
        t.setId(id);
        // The entity's id is kept equal to the view id so a copied or saved entity can be matched
        // to its view.
        t.getTextArtEntity().setId(id);
        // An empty font name falls back to "005.ttf" so the text always has a font applied.
        if (t.getTextArtEntity().getFont().equals(""))
            t.applyFont("005.ttf", false);
        // The art's stored z position sets the view's elevation, which decides drawing order among
        // overlays.
        t.setZ(art.getZ_position());
        // The new view becomes the target of the text edit dialog.
        selectedViewId = nextViewId;
        contentLayout.addView(t);
        // Tapping the text brings it to front, opens the text control panel bound to this view and
        // hides the controls of every overlay.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getString(R.string.text));
                t.bringToFront();
                if (textControlPanel.getVisibility() != View.VISIBLE)
                    switchPanel(currentPanel, textControlPanel);
                selectedViewId = t.getId();
                // The panel gets the view looked up by id instead of the captured t; both resolve
                // to the same view while ids stay unique.
                textControlPanel.setTextArtEntity((TextArtView) findViewById(selectedViewId));
                clearSelection();
            }
        });
        // Close removes the view from its parent and returns to the footer; edit opens the text
        // dialog, whose Done button applies to selectedViewId.
        t.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onCloseRequested(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
                // Removing the art while its panel is open would leave the panel bound to a
                // detached view, so the UI returns home.
                if (currentPanel != footerLayout) {
                    switchPanel(currentPanel, footerLayout);
                    titleView.setText(getString(R.string.edit));
                }
            }

            @Override
            public void onTextArtTouched(View view, TemplateData.TextArt edited_art) {

            }

            @Override
            public void onTextArtEdit(View view, String text) {
                // The text is passed as shown, possibly with u, i or b tags; showTextEditDialog
                // strips them.
                showTextEditDialog(text);
            }
        });
    }

    /**
     * Adds a sticker by name and selects it; tapping it later re-selects it and returns to the
     * footer.
     */
    private void addClipArt(String clipArtName) {
        clearSelection();
        // A fresh id from the shared counter, so the sticker can be found again through
        // findViewById.
        nextViewId++;
        final ClipArtView imageContainer = new ClipArtView(activity, ActivityEditor.displayOptions, clipArtName);
        imageContainer.setId(nextViewId);
        contentLayout.addView(imageContainer);
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageContainer.bringToFront();
                clearSelection();
                selectedViewId = v.getId();
                if (currentPanel != footerLayout) {
                    switchPanel(currentPanel, footerLayout);
                    titleView.setText(R.string.edit);
                }
            }
        });
        // Removal only resets selectedViewId to -1; the view itself takes care of leaving the
        // layout.
        imageContainer.setOnClipArtListener(new ClipArtView.OnClipArtListener() {
            @Override
            public void onClipArtRemoved() {
                selectedViewId = -1;
            }
        });
        // The new sticker is selected right away.
        selectedViewId = imageContainer.getId();

    }


    /**
     * ------------------FILTER FEATURES--------------------------
     */
    //apply filter to gpuImageView and update frame view
    private void applyFrameFilter(boolean animate) {
        // A lookup filter with no lookup bitmap set, passed 0 through the adjuster; used for the
        // first entry in the filter list and after a new photo loads.
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        FilterTools.FilterAdjuster adjuster = new FilterTools.FilterAdjuster(filter);
        // 0 here against 100 in applyFilterFromPath is the only difference in how the adjuster is
        // driven.
        adjuster.adjust(0);
        gpuImageView.setFilter(filter);
        gpuImageView.requestRender();
        try {
            // Capture goes only to the selected frame; the instanceof check also covers -1 and ids
            // that now name an overlay or nothing.
            View v = findViewById(selectedFrameId);
            if (v instanceof FrameView)
                ((FrameView) findViewById(selectedFrameId)).setImage(gpuImageView.capture(), animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //apply filter from path to gpuImageView and update frameview
    private void applyFilterFromPath(String path) {
        // The filter path names a lookup image loaded like any other image, through the shared
        // cache.
        ImageLoader.getInstance().loadImage(path, ActivityEditor.displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap becomes the lookup table the GPU filter samples.
                GPUImageLookupFilter filter = new GPUImageLookupFilter();
                filter.setBitmap(loadedImage);
                gpuImageView.setFilter(filter);
                gpuImageView.requestRender();
                FilterTools.FilterAdjuster adjuster = new FilterTools.FilterAdjuster(filter);
                // The adjuster is driven to 100 after the render request.
                adjuster.adjust(100);
                try {
                    // The filtered render is captured into the selected frame, if it is one; any
                    // exception from capture is only logged.
                    if (findViewById(selectedFrameId) instanceof FrameView)
                        ((FrameView) findViewById(selectedFrameId)).setImage(gpuImageView.capture());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    //-----------------MISC UI FUNCTIONS-----------------------------
    private void setEditButtonsEnabled(boolean enable) {
        // Disabled buttons are also dimmed to half alpha so their state can be seen.
        findViewById(R.id.llFilter).setEnabled(enable);
        findViewById(R.id.llFlip).setEnabled(enable);
        findViewById(R.id.llDelete).setEnabled(enable);
        // 1 when enabled, 0.5 when disabled.
        float alpha = enable ? 1f : 0.5f;
        findViewById(R.id.llFilter).setAlpha(alpha);
        findViewById(R.id.llFlip).setAlpha(alpha);
        findViewById(R.id.llDelete).setAlpha(alpha);
    }

    /**
     * Opens the system gallery picker only after permission code 9 is granted; on denial nothing
     * happens and the frame stays as it was.
     */
    private void requestPickImage(final int requestCode) {
        PermissionHelper.requestPermission(activity, 9, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionResult(int permissionCode, boolean granted) {
                // Both the code and the grant are checked, so a result for another request is
                // ignored.
                if (permissionCode == 9 && granted) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    //show text edit dialog prefilled with the text stripped of u/i/b tags
    private void showTextEditDialog(String text_to_replace) {
        // A new EditText each time, because a view can have only one parent and the previous
        // dialog may still hold the old one.
        textEditInput = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textEditInput.setLayoutParams(lp);
        textEditInput.setHint(getString(R.string.type_here));
        // The shared builder now carries this input; the Done handler reads textEditInput, so the
        // two must match.
        textEditDialog.setView(textEditInput);
        // u, i and b tags are stripped so formatting markup is not shown for editing; for example
        // "<b>Merry</b>" becomes "Merry".
        String replace = text_to_replace.replace("<u>", "").replace("</u>", "");
        replace = replace.replace("<i>", "").replace("</i>", "");
        replace = replace.replace("<b>", "").replace("</b>", "");
        // The placeholder, in its resource form, lower case or upper case, is cleared so the user
        // starts from an empty box.
        if (replace.equals(getString(R.string.double_tap_to_edit)) ||
                replace.equals(getString(R.string.double_tap_to_edit).toLowerCase()) || replace.equals(getString(R.string.double_tap_to_edit).toUpperCase())) {
            textEditInput.setText("");
        } else {
            textEditInput.setText(replace);
        }
        // The cursor goes to the end of the prefilled text.
        textEditInput.setSelection(textEditInput.getText().length());
        textEditDialog.show();
    }


    //-----------------STICKER FEATURES--------------------------
    private void loadStickerData() {
        //get stickerList
        Type type = new TypeToken<List<ItemData>>() {
        }.getType();
        //if list not found, load from json asset
        if (appPrefs.getString("StickerData7").equals("")) {
            // An empty "StickerData7" preference means no stored list, so the bundled
            // Stickers.json asset is parsed.
            try {
                stickerItems = gson.fromJson(appHelper.readAsset("Stickers.json"), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A stored list takes priority over the bundled asset.
            try {
                stickerItems = gson.fromJson(appPrefs.getString("StickerData7"), type);
            } catch (Exception e) {
                e.printStackTrace();
                // If the stored JSON fails to parse, the bundled asset is used instead; if that
                // also fails, stickerItems keeps its previous value.
                try {
                    stickerItems = gson.fromJson(appHelper.readAsset("Stickers.json"), type);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        //retrieve filter list from json
        Type type2 = new TypeToken<List<FilterOption>>() {
        }.getType();
        // Filters always come from the bundled Filter.json; on failure filterOptions stays as it
        // was.
        try {
            filterOptions = gson.fromJson(appHelper.readAsset("Filter.json"), type2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both setups read the lists just loaded, and setupStickerPager uses stickerCategoryList,
        // so this must run after onCreate has assigned it.
        setupStickerPager();
        setupFilterList();
    }

    //setup stickerpager view with the loaded stickers
    private void setupStickerPager() {
        // One pager page per sticker category; picking an item adds it as clip art and backs out
        // of the sticker panel.
        CardsPagerAdapter cardsPagerAdapter = new CardsPagerAdapter(activity,
                stickerItems);
        // Back after adding returns to the footer and shows the share button again.
        cardsPagerAdapter.setOnItemPickedListener(new CardsPagerAdapter.OnItemPickedListener() {
            @Override
            public void onItemPicked(String filename) {
                addClipArt(filename);
                // Goes through onBackPressed so the panel swap and title reset match a manual
                // back.
                onBackPressed();
            }
        });
        final ViewPager vpSticker = (ViewPager) findViewById(R.id.vpStickers);
        // Keeps only one page on each side alive, which limits how many sticker grids stay loaded.
        vpSticker.setOffscreenPageLimit(1);
        vpSticker.setAdapter(cardsPagerAdapter);
        // The category strip and the pager share the same list, so a category position equals a
        // page index.
        final CategoryAdapter categoryAdapter = new CategoryAdapter(activity,
                stickerItems);
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(int position) {
                vpSticker.setCurrentItem(position);
            }
        });
        stickerCategoryList.setAdapter(categoryAdapter);
        // Keeps the strip in step with swipes: the selected page's category is scrolled into view
        // and highlighted.
        vpSticker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the strip to the category that matches the new page.
                stickerCategoryList.getLayoutManager().scrollToPosition(position);
                categoryAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //setup filter list
    private void setupFilterList() {
        // The list view is found here instead of in onCreate, so filterList is null until
        // loadStickerData has run.
        filterList = (RecyclerView) findViewById(R.id.rvFilters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        // Built but not added to the list, so it has no effect on spacing.
        final SpacingDecoration spacingDecoration = new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.size_text_02));
        // The sticker adapter renders filter options, driven by the three boolean flags.
        StickerAdapter filterAdapter = new StickerAdapter(activity, filterOptions, true, true, false);
        filterAdapter.setClickListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(int pos) {
                // Position 0 is the unfiltered entry and re-captures the plain render; other
                // positions load that option's lookup image.
                if (pos == 0)
                    applyFrameFilter(false);
                else
                    applyFilterFromPath(filterOptions.get(pos).getFilter());
            }
        });
        filterList.setAdapter(filterAdapter);
    }

    //build save share dialog
    private void buildSaveShareDialog() {
        // Built once in onCreate and reshown as needed; in this layout the "save" row saves and
        // the "share" row shares, despite the variable names.
        saveShareDialog = new Dialog(ActivityEditor.this);
        saveShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveShareDialog.setContentView(R.layout.dialog_save_share);
        LinearLayout cancel = (LinearLayout) saveShareDialog.findViewById(R.id.ll_dialog_save);
        LinearLayout done = (LinearLayout) saveShareDialog.findViewById(R.id.ll_dialog_share);
        // Share runs first and the dialog is cancelled after, so the capture includes no dialog.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
                saveShareDialog.cancel();
            }
        });
        // Saves, then closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
                saveShareDialog.cancel();
            }
        });
        // Starts from the dialog's current window attributes so only width and height change.
        saveShareParams = new WindowManager.LayoutParams();
        saveShareParams.copyFrom(saveShareDialog.getWindow().getAttributes());
        int[] dims = new AppHelper(activity).getScreenSize();
        // Three quarters of the screen width by a quarter of its height; on a 1080x1920 screen
        // that is 810x480.
        saveShareParams.width = dims[0] - dims[0] / 4;
        saveShareParams.height = dims[1] / 4;
    }

    //show save share dialog
    private void showSaveShareDialog() {
        // Background and size are applied after show() on every showing; the background turns
        // transparent so the layout's own shape is visible.
        saveShareDialog.show();
        saveShareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveShareDialog.getWindow().setAttributes(saveShareParams);
    }

    //save image to storage
    private void saveImage() {
        // At API 33 and above the capture is written to the MediaStore with no permission request
        // and no interstitial ad.
        if (Build.VERSION.SDK_INT >= 33) {
            appHelper.saveToMediaStore(appHelper.captureView(contentLayout));
            Toast.makeText(activity, getString(R.string.toast_image_saved), Toast.LENGTH_LONG).show();
        } else {
            // Below API 33 the gallery save waits for permission code 9; if denied, nothing is
            // saved and no toast is shown.
            PermissionHelper.requestPermission(activity, 9, new PermissionHelper.PermissionListener() {
                @Override
                public void onPermissionResult(int requestCode, boolean granted) {
                    if (requestCode == 9 && granted) {
                        appHelper.saveToGallery(appHelper.captureView(contentLayout));
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_image_saved), Toast.LENGTH_LONG).show();
                        // The "save" interstitial is requested only on this older-API path, after
                        // the toast.
                        adsApp.showInterstitialForScreen(activity, "save");
                    }
                }
            });
        }
    }

    //share image to external apps
    private void shareImage() {
        // The content layout, background and overlays together, is captured and handed to the
        // share helper; a false result is reported as a missing target app.
        boolean success = appHelper.shareBitmap(appHelper.captureView(contentLayout), "", getString(R.string.share_text), "", 12);
        if (!success)
            Toast.makeText(ActivityEditor.this, "App not installed", Toast.LENGTH_SHORT).show();
    }

    //builld text edit dialog
    private void buildTextEditDialog() {
        // Only title and buttons are set here; the input view is added on each show.
        textEditDialog = new AlertDialog.Builder(activity);
        textEditDialog.setTitle(getString(R.string.edit_text));
        textEditDialog.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text goes to the view named by selectedViewId, which addTextArt and the text
                // click handler keep current.
                if (findViewById(selectedViewId) instanceof TextArtView) {
                    // Blank or whitespace-only input puts the placeholder back, so the text art
                    // never ends up empty.
                    if (!textEditInput.getText().toString().trim().isEmpty())
                        ((TextArtView) findViewById(selectedViewId)).applyText(textEditInput.getText().toString(), false);
                    else
                        ((TextArtView) findViewById(selectedViewId)).applyText(getString(R.string.double_tap_to_edit), false);
                }
                dialogInterface.dismiss();
            }
        });
        // Cancel leaves the text unchanged.
        textEditDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    //clear edit buttons show on clipart and textart
    private void clearSelection() {
        // Only contentLayout children are visited, so frames in rlCIV are not affected.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) instanceof ClipArtView)
                ((ClipArtView) findViewById(contentLayout.getChildAt(i).getId())).hideControls();
            if (contentLayout.getChildAt(i) instanceof TextArtView)
                ((TextArtView) findViewById(contentLayout.getChildAt(i).getId())).hideControls();
        }
    }

    //build exit dialog that shows when user is in home panel(footerLayout currentPanel)
    private void buildExitDialog() {
        // Confirms leaving the editor; cancel just closes it.
        exitDialog = new Dialog(ActivityEditor.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit_alert);
        ((TextView) exitDialog.findViewById(R.id.tv_dialog_alert_message)).setText(getResources().getString(R.string.alt_go_back_msg));
        LinearLayout submit = (LinearLayout) exitDialog.findViewById(R.id.ll_dialog_alert_done);
        LinearLayout cancel = (LinearLayout) exitDialog.findViewById(R.id.ll_dialog_alert_cancel);
        // finish() is called before the dialog is cancelled; both take effect once the handler
        // returns.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEditor.this.finish();
                exitDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });


        // Sizes taken from the dialog's own window attributes.
        exitDialogParams = new WindowManager.LayoutParams();
        exitDialogParams.copyFrom(exitDialog.getWindow().getAttributes());
        exitDialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        exitDialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        int[] dims = new AppHelper(activity).getScreenSize();
        // The final size is three quarters of the screen width by a third of its height; on
        // 1080x1920 that is 810x640.
        exitDialogParams.width = dims[0] - dims[0] / 4;
        exitDialogParams.height = dims[1] / 3;
    }

    /**
     * Background and size are applied after show(), as with the other dialogs.
     */
    private void showExitDialog() {
        exitDialog.show();
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.getWindow().setAttributes(exitDialogParams);
    }

    /**
     * Reuses the exit dialog layout with the delete message; the same buttons mean confirm and
     * cancel.
     */
    private void buildDeleteDialog() {
        deleteDialog = new Dialog(ActivityEditor.this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.dialog_exit_alert);
        ((TextView) deleteDialog.findViewById(R.id.tv_dialog_alert_message)).setText(getResources().getString(R.string.alt_delete_msg));
        LinearLayout cancel = (LinearLayout) deleteDialog.findViewById(R.id.ll_dialog_alert_cancel);
        LinearLayout done = (LinearLayout) deleteDialog.findViewById(R.id.ll_dialog_alert_done);
        // Confirming clears the selected frame's image and disables the edit buttons, since no
        // photo is left to edit.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The instanceof check keeps this from acting when selectedFrameId names an
                // overlay or nothing.
                if (findViewById(selectedFrameId) instanceof FrameView) {
                    ((FrameView) findViewById(selectedFrameId)).clear();
                }
                // Buttons are disabled even if no frame matched.
                setEditButtonsEnabled(false);
                deleteDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });


        deleteDialogParams = new WindowManager.LayoutParams();
        deleteDialogParams.copyFrom(deleteDialog.getWindow().getAttributes());
        int[] dims = new AppHelper(activity).getScreenSize();
        // Three quarters of the screen width by a third of its height, like the exit dialog.
        deleteDialogParams.width = dims[0] - dims[0] / 4;
        deleteDialogParams.height = dims[1] / 3;
    }

    /**
     * Shown only from the Delete button, after the frame reports a selection.
     */
    private void showDeleteDialog() {
        deleteDialog.show();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.getWindow().setAttributes(deleteDialogParams);
    }

    //open image picker
    public void openImagePicker(int requestCode, int limit) {
        // A fresh empty list is passed, so earlier picks are not preselected.
        selectedImages = new ArrayList<>();
        Intent intent = new Intent(ActivityEditor.this, ImagePickerActivity.class);
        intent.putExtra("folderMode", true);
        intent.putExtra("mode", 2);
        // The count the picker allows; frames always pass 1.
        intent.putExtra("limit", limit);
        intent.putExtra("showCamera", false);
        intent.putExtra("selectedImages", selectedImages);
        intent.putExtra("folderTitle", getString(R.string.album));
        intent.putExtra("imageTitle", getString(R.string.tap_to_select_images));
        intent.putExtra("imageDirectory", getString(R.string.camera));
        // The result comes back to onActivityResult under requestCode with a "selectedImages" list
        // extra.
        ActivityEditor.this.startActivityForResult(intent, requestCode);
    }


    /**
     * Shows the banner for the "edit" screen and re-shows it whenever the ads application reports
     * a banner state change.
     */
    void loadAds() {
        adsApp.showBannerForScreen(this, (LinearLayout) findViewById(R.id.adLayout), "edit");

        // The listener lives on the shared application object, so each call replaces the one
        // registered before.
        adsApp.setBannerListener(new AdsApplication.BannerStateListener() {
            @Override
            public void onStateChanged(boolean visible) {
                adsApp.showBannerForScreen(activity,
                        (LinearLayout) findViewById(R.id.adLayout), "edit");
            }
        });
    }


    /**
     * -----------OVERRIDDEN FUNCTIONS--------------------------
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches mirror how the pick was started: the system picker at API 32 and below, the
        // in-app picker above.
        super.onActivityResult(requestCode, resultCode, data);

        // The system picker returns the chosen image as the intent's data Uri.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {//android 12L & lower
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
                loadImageFromUri(data.getData());
            }
        } else {//android 13 & higher

            // The in-app picker returns an ImageItem list; only its first entry is used, which
            // matches the limit of 1.
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                // Uses the typed getParcelableArrayListExtra form available only at API 33 and
                // above, which this branch guarantees.
                selectedImages = data.getParcelableArrayListExtra("selectedImages", ImageItem.class);
                // Scanning the file path yields a media Uri that the image loader can open.
                MediaScannerConnection.scanFile(this, new String[]{selectedImages.get(0).getImagePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        // The scan callback runs off the main thread, so loading and view updates
                        // are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadImageFromUri(uri);
                            }
                        });
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        // From any panel other than the footer, back returns home and shows the share button that
        // the sticker panel hid; from the footer it asks before leaving.
        if (currentPanel != footerLayout) {
            switchPanel(currentPanel, footerLayout);
            titleView.setText(R.string.edit);
            // The sticker panel hides the share button, so it is restored on every return home.
            shareLayout.setVisibility(View.VISIBLE);
        } else
            showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // Every button gets the same zoom feedback before it is handled.
        v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom));
        // Dispatch by id; ids not listed still animate but do nothing else.
        switch (v.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            // Away from the footer, share acts as a back button; at home it hides overlay controls
            // so they are not captured, then offers save or share.
            case R.id.llShare:
                if (currentPanel != footerLayout) {
                    switchPanel(currentPanel, footerLayout);
                    titleView.setText(R.string.edit);
                } else {
                    clearSelection();
                    showSaveShareDialog();
                }
                break;
            // Each tap adds a new default text art with the placeholder text and a shadow radius
            // of 5.
            case R.id.llText:
                clearSelection();
                // The placeholder string doubles as the marker showTextEditDialog clears and the
                // Done handler puts back.
                TemplateData.TextArt art = TemplateData.getDefaultTextArt(getString(R.string.double_tap_to_edit));
                art.setShadow_radius(5);
                addTextArt(art, false, false);
                break;
            // Opening stickers hides the share button until back is pressed.
            case R.id.llSticker:
                titleView.setText(R.string.stickers);
                switchPanel(currentPanel, stickerLayout);
                shareLayout.setVisibility(View.GONE);
                break;
            case R.id.llFilter:
                titleView.setText(R.string.filter);
                switchPanel(currentPanel, filterList);
                break;
            // The flipped bitmap is also put into the GPU view, so a filter applied afterward
            // starts from the flipped image.
            case R.id.llFlip:
                clearSelection();
                if (findViewById(selectedFrameId) instanceof FrameView) {
                    ((FrameView) findViewById(selectedFrameId)).flip();
                    gpuImageView.setImage(((FrameView) findViewById(selectedFrameId)).getImageBitmap());
                }
                break;
            // The confirmation appears only when the frame reports it is selected.
            case R.id.llDelete:
                clearSelection();
                if (findViewById(selectedFrameId) instanceof FrameView) {
                    FrameView v1 = (FrameView) findViewById(selectedFrameId);
                    if (v1.isFrameSelected())
                        showDeleteDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views and currentPanel must exist before the background load can
        // finish and add frames, and the dialogs must be built before any handler shows them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        activity = this;
        appHelper = new AppHelper(activity);
        adsApp = (AdsApplication) getApplication();
        // An interstitial is requested as soon as the editor opens.
        adsApp.showInterstitialForScreen(activity, "edit");

        RateHelper helper = new RateHelper();
        // The rate helper's callbacks route to the ads application.
        helper.setRateListener(new RateHelper.RateListener() {
            @Override
            public void showInterstitial() {
                Log.e("TAG", "showInterstitial");
                adsApp.showInterstitialForScreen(activity, "edit");
            }

            @Override
            public void onShowRate(SharedPreferences.Editor editor) {
                Log.e("TAG", "onShowRate");
                adsApp.askForRating(activity, editor);
                // Stores "dontshowagain" as true in the editor it was given and applies it
                // asynchronously.
                editor.putBoolean("dontshowagain", true);
                editor.apply();
            }
        });
        // Hands this activity to RateHelper after its listener is set.
        RateHelper.prepare(this);
        appPrefs = new AppPrefs(activity);


        titleView = (CTextView) findViewById(R.id.ctvTitle);
        findViewById(R.id.llBack).setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.llShare);
        shareLayout.setOnClickListener(this);
        findViewById(R.id.llText).setOnClickListener(this);
        findViewById(R.id.llSticker).setOnClickListener(this);
        findViewById(R.id.llFilter).setOnClickListener(this);
        findViewById(R.id.llFlip).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        // Filter, flip and delete start disabled until a photo loads.
        setEditButtonsEnabled(false);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        footerLayout = (LinearLayout) findViewById(R.id.llFooter);
        // Footer is the home panel; back and share logic compare against it, so it must be set
        // before any panel switch.
        currentPanel = footerLayout;
        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnTouchListener(this);
        stickerLayout = (LinearLayout) findViewById(R.id.llStickerLayout);
        stickerCategoryList = (RecyclerView) findViewById(R.id.rvStickerCategory);
        // The category strip's height is the screen width divided by 4.5; a 1080 px wide screen
        // gives 240 px.
        int dim = (int) (appHelper.getScreenSize()[0] / 4.5);
        stickerCategoryList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dim));
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerCategoryList.setLayoutManager(lm);
        CardLayout.CardDetails card_data;
        // At API 32 and below the untyped getParcelable is used; above, the typed form. A missing
        // "frame" extra leaves card_data null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            card_data = getIntent().getExtras().getParcelable("frame");
        else
            card_data = getIntent().getExtras().getParcelable("frame", CardLayout.CardDetails.class);
        // Starts the asynchronous chain: background load, then layout sizing, then frame creation.
        loadCardBackground(card_data);
        // Dialogs are built up front so show calls can reuse them and their saved window params.
        buildTextEditDialog();
        buildSaveShareDialog();
        buildExitDialog();
        buildDeleteDialog();
        // Panel callbacks: close goes home, edit opens the text dialog, copy adds a clone of the
        // shown text art under a new id.
        textControlPanel = (TextControlPanel) findViewById(R.id.textControlPanel);
        textControlPanel.setOnTextControlPanelListener(new TextControlPanel.TextControlPanelListener() {
            @Override
            public void onClose() {
                clearSelection();
                onBackPressed();

            }

            @Override
            public void onEdit(String value) {
                showTextEditDialog(value);
            }

            // Clears selection first, then the clone gets a fresh id because keep_id is false.
            @Override
            public void onCopy(TextArtView view) {
                clearSelection();
                addTextArt(view.cloneEntity(view.getTextArtEntity()), false, false);
            }
        });
        // Runs last because the sticker pager needs stickerCategoryList, set up above.
        loadStickerData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is reloaded on every resume.
        loadAds();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the background image hides overlay controls and returns to the footer.
        switch (v.getId()) {
            case R.id.imageView:
                clearSelection();
                if (currentPanel != footerLayout) {
                    switchPanel(currentPanel, footerLayout);
                    titleView.setText(R.string.edit);
                }
                break;
        }
        // Returns false so the touch is not consumed and normal handling still goes ahead.
        return false;
    }

}
