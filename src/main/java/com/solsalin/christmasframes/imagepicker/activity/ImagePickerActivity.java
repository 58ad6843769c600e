package com.solsalin.christmasframes.imagepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.imagepicker.model.ImageItem;
import com.solsalin.christmasframes.imagepicker.view.GridSpacingDecoration;
import com.solsalin.christmasframes.utils.AppPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.permission.PermissionHelper;
import app.resources.BaseActivity;

/**
 * Lists the device's images, by folder when "folderMode" is set, and returns the tapped ones under
 * "selectedImages" once "limit" of them are picked. Back from a folder's images returns to the
 * folders; back from the folders cancels.
 */
public class ImagePickerActivity extends BaseActivity {

    private static final int COLUMNS = 3;
    private final LinkedHashMap<String, ArrayList<ImageItem>> folders = new LinkedHashMap<>();
    private ArrayList<ImageItem> selectedImages;
    /**
     * The images on screen, or null while the folders show.
     */
    private List<ImageItem> shownImages;
    private boolean folderMode;
    private int limit;
    private TextView titleView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        titleView = (TextView) findViewById(R.id.tvPickerTitle);
        recyclerView = (RecyclerView) findViewById(R.id.rvPicker);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.addItemDecoration(new GridSpacingDecoration(COLUMNS,
                getResources().getDimensionPixelSize(R.dimen.size_text_02), true));
        folderMode = getIntent().getBooleanExtra("folderMode", true);
        limit = getIntent().getIntExtra("limit", 1);
        selectedImages = getIntent().getParcelableArrayListExtra("selectedImages", ImageItem.class);
        PermissionHelper.requestPermission(this, 9, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionResult(int permissionCode, boolean granted) {
                if (!granted) {
                    finish();
                    return;
                }
                loadImages();
                if (folderMode) {
                    showFolders();
                } else {
                    ArrayList<ImageItem> all = new ArrayList<>();
                    for (ArrayList<ImageItem> images : folders.values()) {
                        all.addAll(images);
                    }
                    showImages(all);
                }
            }
        });
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String folder = cursor.getString(1);
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<ImageItem>());
                }
                folders.get(folder).add(new ImageItem(cursor.getString(0)));
            }
        }
    }

    private void showFolders() {
        shownImages = null;
        titleView.setText(getIntent().getStringExtra("folderTitle"));
        List<String> thumbs = new ArrayList<>();
        for (ArrayList<ImageItem> images : folders.values()) {
            thumbs.add(images.get(0).getImagePath());
        }
        recyclerView.setAdapter(new TileAdapter(thumbs, new ArrayList<>(folders.keySet())));
    }

    private void showImages(List<ImageItem> images) {
        shownImages = images;
        titleView.setText(getIntent().getStringExtra("imageTitle"));
        List<String> thumbs = new ArrayList<>();
        for (ImageItem image : images) {
            thumbs.add(image.getImagePath());
        }
        recyclerView.setAdapter(new TileAdapter(thumbs, null));
    }

    private void onTileClick(int position) {
        if (shownImages == null) {
            showImages(new ArrayList<>(folders.values()).get(position));
            return;
        }
        selectedImages.add(shownImages.get(position));
        if (selectedImages.size() >= limit) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selectedImages));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (folderMode && shownImages != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Square tiles of thumbnails, with a label under each when labels are given.
     */
    private class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {

        private final List<String> thumbs;
        private final List<String> labels;

        TileAdapter(List<String> thumbs, List<String> labels) {
            this.thumbs = thumbs;
            this.labels = labels;
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.item_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            ImageLoader.getInstance().displayImage("file://" + thumbs.get(position), holder.thumbnail, AppPrefs.displayOptions);
            holder.label.setVisibility(labels == null ? View.GONE : View.VISIBLE);
            holder.label.setText(labels == null ? "" : labels.get(position));
        }

        class TileHolder extends RecyclerView.ViewHolder {

            final ImageView thumbnail;
            final TextView label;

            TileHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.imageView);
                label = (TextView) view.findViewById(R.id.textView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTileClick(getAdapterPosition());
                    }
                });
            }
        }
    }
}
