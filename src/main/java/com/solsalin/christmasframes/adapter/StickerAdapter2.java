/*
 * Displays a category's image strings as sticker tiles with an optional selection highlight,
 * controlled by three flags fixed at construction. selectable gives each tile a rounded background
 * and shrinks the image area by layout weights, while highlightEnabled lets each bind set the
 * background from selectedPosition. gridMode sizes tiles as squares for a four-column grid instead
 * of fitting them to the parent's height. A tap goes to the optional OnStickerClickListener and
 * then moves the selection, rebinding the old and new tiles.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.solsalin.christmasframes.model.ItemData;

public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> {

    /**
     * Static, so it is built once and shared by every adapter instance.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false).considerExifParams(true)
            .showImageOnLoading(R.drawable.icon_loading).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    int previousPosition = -1;
    private Activity activity;
    private ItemData category;
    private OnStickerClickListener listener;
    private boolean selectable = false;
    private boolean highlightEnabled;
    /**
     * Starts at 0, so with highlighting on, the first tile is drawn as selected before any tap.
     */
    private int selectedPosition = 0;
    private boolean gridMode = false;

    public StickerAdapter2(Activity activity, ItemData category, boolean selectable, boolean highlightEnabled, boolean gridMode) {
        super();
        this.activity = activity;
        this.category = category;
        this.selectable = selectable;
        this.highlightEnabled = highlightEnabled;
        this.gridMode = gridMode;
    }

    @Override
    public int getItemCount() {
        // getArray() must be non-null; each entry is the image URI passed to ImageLoader in bind.
        return category.getArray().size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindStickerHolder(holder, position);
    }

    public void bindStickerHolder(StickerViewHolder holder, int position) {
        //load icon
        ImageLoader.getInstance().displayImage(category.getArray().get(position), holder.thumbnail, displayOptions);

        // highlight the selected item
        if (highlightEnabled) {
            // When tiles are not selectable, only the selected tile shows a background, drawn with
            // rect_shape.
            if (!selectable) {
                if (selectedPosition == position) {
                    holder.background.setVisibility(View.VISIBLE);
                } else {
                    holder.background.setVisibility(View.GONE);
                }
                // setBackground exists only from Jelly Bean on; older releases use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.background.setBackground(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                } else {
                    holder.background.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                }
            } else {
                // When tiles are selectable, every tile keeps a visible background, with
                // rect_shape on the selected tile and rectangle_rounded on the others, so a rebind
                // after a selection change swaps the two shapes.
                if (selectedPosition == position) {
                    holder.background.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.background.setBackground(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                    } else {
                        holder.background.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rect_shape));
                    }
                } else {
                    holder.background.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.background.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                    } else {
                        holder.background.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                    }
                }
            }
        }
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
        float itemWidth;
        float itemHeight;
        if (gridMode) {
            // Integer division on the parent width: 1080 px gives 1080 / 4 - 1080 / 70 = 270 - 15
            // = 255 px squares.
            itemHeight = parent.getWidth() / 4 - parent.getWidth() / 70;
            itemWidth = itemHeight;
        } else {
            // If either value is -1 or below, the tile falls back to a square as tall as the
            // parent.
            if (category.getWeight() > -1 && category.getHeight() > -1) {
                // A parent wider than the category's ratio fits the tile to its height.
                float ratio1 = parent.getWidth() * 1.0f / parent.getHeight();
                float ratio2 = category.getWeight() * 1.0f / category.getHeight();
                if (ratio1 > ratio2) {
                    itemHeight = parent.getHeight();
                    // Example: a 1000 x 200 parent (ratio 5) and a category of 300 by 200 (ratio
                    // 1.5) give a 200 px tall tile that is 200 * 300 / 200 = 300 px wide.
                    itemWidth = itemHeight * category.getWeight() / category.getHeight();
                } else {
                    itemWidth = parent.getHeight();
                    itemHeight = itemWidth * category.getHeight() / category.getWeight();
                }
            } else {
                itemHeight = parent.getHeight();
                itemWidth = itemHeight;
            }
        }
        // Sizes are computed as floats and truncated to whole pixels here.
        view.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHeight));
        return new StickerViewHolder(view);
    }

    /**
     * Notifying both the old and new positions makes each rebind with the new selectedPosition,
     * which is how the highlight moves when highlightEnabled is set.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        View background;
        RelativeLayout clickLayout;
        LinearLayout imageContainer;

        StickerViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            background = view.findViewById(R.id.viewBackground);
            imageContainer = (LinearLayout) view.findViewById(R.id.llHolderImageView);
            // Selectable holders give the image container a height weight of 95 and the thumbnail
            // a width weight of 90, and they show the rounded background; other holders hide the
            // background.
            if (selectable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    background.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                } else {
                    background.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.rectangle_rounded));
                }
                LinearLayout.LayoutParams imageContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 95);
                imageContainer.setLayoutParams(imageContainerLayoutParams);
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 90);
                thumbnail.setLayoutParams(imageLayoutParams);
                background.setVisibility(View.VISIBLE);
            } else {
                background.setVisibility(View.GONE);
            }

            clickLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            clickLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_layout:
                    if (listener != null) {
                        listener.onStickerClick(getAdapterPosition());
                        // The selection moves only when a listener is set, unlike CategoryAdapter,
                        // which moves it on every tap.
                        setSelectedPosition(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
