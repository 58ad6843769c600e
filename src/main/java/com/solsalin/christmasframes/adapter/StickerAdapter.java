/*
 * Shows FilterOption thumbnails as square tiles, loaded through the Universal Image Loader
 * singleton, with an optional card style and selection highlight. useCardLayout gives each holder
 * a rounded backdrop and weight-based sizing when it is created. highlightSelected makes
 * bindSticker draw rect_shape behind the selected tile: in plain mode it shows only there, and in
 * card mode it replaces the rounded backdrop there. A tap reports its position and moves the
 * selection only when a listener is set, and setSelected redraws just the old and new tiles.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.model.FilterOption;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<FilterOption> items;
    private StickerClickListener clickListener;
    /**
     * Static, so every instance shares one set of options, built once when the class loads: memory
     * and disk cache, EXIF orientation, icon_loading placeholder and ARGB_8888 decoding.
     */
    private static DisplayImageOptions displayOptions;
    private boolean useCardLayout = false;
    private boolean forceSquare;
    /**
     * Starts at 0, so with highlighting on, the first tile is marked before any tap.
     */
    private int selectedPosition = 0;
    private boolean highlightSelected = false;
    /**
     * The position that lost the highlight in the last setSelected call; it is -1 until then.
     */
    int previousPosition = -1;

    static {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(false).considerExifParams(true)
                .showImageOnLoading(R.drawable.icon_loading)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public StickerAdapter(Activity activity, List<FilterOption> items, boolean useCardLayout, boolean highlightSelected, boolean forceSquare) {
        this.activity = activity;
        this.items = items;
        this.useCardLayout = useCardLayout;
        this.highlightSelected = highlightSelected;
        this.forceSquare = forceSquare;
    }

    @Override
    public int getItemCount() {
        // items must not be null, since its size is read directly.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        RelativeLayout rootLayout;
        LinearLayout imageHolder;
        View backgroundView;

        StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            backgroundView = itemView.findViewById(R.id.viewBackground);
            imageHolder = (LinearLayout) itemView.findViewById(R.id.llHolderImageView);
            // Card mode sets one size to 0 with weight 95 on the holder and weight 90 on the
            // image, so those sizes come from the layout weights rather than the content.
            if (useCardLayout) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                } else {
                    backgroundView.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                }
                LinearLayout.LayoutParams background = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 95);
                imageHolder.setLayoutParams(background);
                LinearLayout.LayoutParams image = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 90);
                imageView.setLayoutParams(image);
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                backgroundView.setVisibility(View.GONE);
            }
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_layout:
                    // Without a listener a tap does nothing at all, including moving the
                    // selection.
                    if (clickListener != null) {
                        clickListener.onStickerClick(getAdapterPosition());
                        setSelected(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attach the sticker details with a specific StickerViewHolder.
     *
     * @param viewHolder: ViewHolder instance to bind stickers.
     * @param position:   Position of the sticker in the list.
     */
    public void bindSticker(StickerViewHolder viewHolder, int position) {
        // The ImageLoader singleton has to be initialised before the first bind; it loads the
        // thumbnail with the shared options and shows icon_loading meanwhile.
        ImageLoader.getInstance().displayImage(items.get(position).getThumb(), viewHolder.imageView, displayOptions);
        // With highlighting off, backgroundView keeps the visibility and drawable set when the
        // holder was created.
        if (highlightSelected) {
            if (!useCardLayout) {
                // Plain mode toggles visibility by selection but always uses rect_shape, so only
                // the selected tile shows a frame.
                if (selectedPosition == position) {
                    viewHolder.backgroundView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.backgroundView.setVisibility(View.GONE);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.backgroundView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                } else {
                    viewHolder.backgroundView.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                }
            } else {
                // Card mode keeps the background visible on every tile and swaps drawables, so a
                // recycled holder that was selected gets its rounded backdrop back.
                if (selectedPosition == position) {
                    viewHolder.backgroundView.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.backgroundView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                    } else {
                        viewHolder.backgroundView.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                    }
                } else {
                    viewHolder.backgroundView.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.backgroundView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                    } else {
                        viewHolder.backgroundView.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                    }
                }
            }
        }
    }

    // Setup click event on item
    public void setClickListener(StickerClickListener listener) {
        clickListener = listener;
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View baseLayout = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.size_text_02);
        // Tiles are square: parent height minus the size_text_02 dimension, for example 120 - 8
        // gives 112 by 112.
        int size = parent.getHeight() - padding;
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        return new StickerViewHolder(baseLayout);
    }

    public interface StickerClickListener {
        void onStickerClick(int position);
    }

    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        // Only the two affected rows are rebound; selecting the same tile again notifies that row
        // twice.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }
}
