/*
 * Shows a row of category tiles, each with a thumbnail and name, and tracks one selected tile. The
 * selected tile shows its selector view in a bold font, while the rest use the regular font, and
 * the last tile hides its divider. A tap reports the position to the optional
 * OnCategoryClickListener and then moves the selection, rebinding just the old and new tiles.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.customviews.CTextView;
import com.solsalin.christmasframes.model.ItemData;
import com.solsalin.christmasframes.utils.AppPrefs;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Starts at 0, so the first tile appears selected before any tap; previousPosition is set and
     * read only in setSelectedPosition.
     */
    int selectedPosition = 0;
    int previousPosition = -1;
    private Activity activity;
    private List<ItemData> categories = null;
    private OnCategoryClickListener listener;

    public CategoryAdapter(Activity activity, List<ItemData> categories) {
        super();
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategoryHolder(holder, position);
    }

    public void bindCategoryHolder(CategoryViewHolder holder, int position) {
        //load icon
        ImageLoader.getInstance().displayImage(categories.get(position).getThumb(), holder.thumbnail, AppPrefs.displayOptions);
        holder.nameText.setText(categories.get(position).getName());
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.selector.setVisibility(View.VISIBLE);
            holder.nameText.setFontStyle(activity.getString(R.string.font_name_bold));
        } else {
            holder.selector.setVisibility(View.GONE);
            holder.nameText.setFontStyle(activity.getString(R.string.font_name_regular));
        }

        // Only the final tile hides its divider: in a list of 5, position 4 has none.
        if (position == categories.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sticker_category, parent, false);
        LinearLayout.LayoutParams layoutParams;
        // Tiles are squares of the parent's width divided by 4.5, so about four and a half fit
        // across: a 1080 px parent gives 240 px tiles. This relies on the parent already having a
        // width when the holder is created.
        int itemSize = (int) (parent.getWidth() / 4.5);
        layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(layoutParams);

        return new CategoryViewHolder(view);
    }

    /**
     * Rebinding both the old and new positions is what moves the highlight, since bind reads
     * selectedPosition; choosing the same position again just rebinds that tile twice.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    public interface OnCategoryClickListener {

        void onCategorySelected(int position);

    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        CTextView nameText;
        View selector;
        View divider;
        LinearLayout container;

        CategoryViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            nameText = (CTextView) view.findViewById(R.id.cTextView);
            selector = view.findViewById(R.id.selector);
            divider = view.findViewById(R.id.selector_vertical);
            container = (LinearLayout) view.findViewById(R.id.ll_layout);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_layout:
                    if (listener != null) {
                        listener.onCategorySelected(getAdapterPosition());
                    }
                    // Runs whether or not a listener is set, so the highlight always follows the
                    // tap.
                    setSelectedPosition(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }

    }
}
