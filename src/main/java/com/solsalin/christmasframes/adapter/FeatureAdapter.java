/*
 * Shows a set of icon resources as tiles, with exactly one tile highlighted at a time.
 * createFeatureHolder sizes each tile from the parent's height. bindFeature sets the icon and
 * tints it white on the accent background for selectedPosition, or no_saved_card on the white
 * rounded background otherwise. A tap reports the position to the listener and then moves the
 * highlight through setSelected, which redraws only the old and new tiles.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show a list of feature icons.
 * A callback can be used to notify when an item has been selected.
 *
 */

public class FeatureAdapter extends RecyclerView.Adapter {

    private List<Integer> icons = new ArrayList<>();
    private FeatureClickListener clickListener;
    /**
     * Starts at 0, so the first icon is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private Activity activity;
    /**
     * Holds the position that lost the highlight in the last setSelected call; it is -1 until
     * then.
     */
    int previousPosition = -1;

    // Constructor
    public FeatureAdapter(Activity activity, List<Integer> icons) {
        this.activity = activity;
        this.icons = icons;
    }

    @Override
    public int getItemCount() {
        // A null icon list is treated as empty.
        return (icons != null) ? icons.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeature((FeatureViewHolder) holder, position);
    }

    // ViewHolder class for the item
    class FeatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView imageView;
        LinearLayout container;

        FeatureViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.rlParent);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    if (clickListener != null) {
                        // The listener hears the tap before the highlight moves, and the highlight
                        // moves even when no listener is set.
                        clickListener.onFeatureClick(getAdapterPosition());
                    }
                    setSelected(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attach the feature details with a specific FeatureViewHolder.
     * @param viewHolder: ViewHolder instance to bind features.
     * @param position: Position of the features in the list.
     */
    public void bindFeature(FeatureViewHolder viewHolder, int position) {
        viewHolder.imageView.setImageResource(icons.get(position));
        if(selectedPosition==position){
            viewHolder.container.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_effect_accent));
            viewHolder.imageView.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        }else {
            viewHolder.container.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_rounded_white));
            viewHolder.imageView.setColorFilter(ContextCompat.getColor(activity, R.color.no_saved_card), PorterDuff.Mode.SRC_IN);
        }
        // Only positions 3 and 4 get size_text_02 padding on every side; other positions are reset
        // to zero because recycled holders would otherwise keep that padding.
        if (position == 3 || position == 4) {
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.size_text_02);
            viewHolder.imageView.setPadding(padding, padding, padding, padding);
        } else {
            viewHolder.imageView.setPadding(0, 0, 0, 0);
        }

    }

    // Setup click event on item
    public void setOnFeatureClickListener(FeatureClickListener listener) {
        clickListener = listener;
    }

    public FeatureViewHolder createFeatureHolder(ViewGroup parent, int viewType) {
        View baseLayout = LayoutInflater.from(activity).inflate(R.layout.layout_feature, parent, false);
        // Tiles take the parent's height at creation time, so the list must already be laid out;
        // before layout getHeight is 0 and the tiles would be 0 by 0.
        int size = parent.getHeight();
        // Width equals the parent height and height loses a sixth; a 120 px parent gives 120 by
        // 100 (120 - 20).
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(size, size - (size / 6)));
        return new FeatureViewHolder(baseLayout);
    }

    public interface FeatureClickListener {
        void onFeatureClick(int position);
    }


    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        // Only the two affected rows are rebound; tapping the already selected tile notifies the
        // same row twice.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

}
