package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter to show a list of fonts loaded from the assets or from cached files.
 * A callback can be used to notify when an item has been selected.
 */

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Entries are asset names under "Font/" or file paths. Any entry containing "cache" is treated
     * as a file path.
     */
    private ArrayList<String> fonts = new ArrayList<String>();
    private FontClickListener clickListener;
    private Activity activity;
    /**
     * Empty until the first click, so no row is highlighted until then.
     */
    private String  filterText = "";

    // Constructor
    public FontAdapter(Activity activity, ArrayList<String> fonts) {
        this.activity = activity;
        this.fonts = fonts;
        Log.e(activity.getLocalClassName(), "listFont.size(): " + fonts.size());
    }

    @Override
    public int getItemCount() {
        return (fonts != null) ? fonts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    // ViewHolder class for the item
    class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;

        FontViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView:
                    // The listener must be set before any click, because it is called here without
                    // a null check.
                    clickListener.onFontClick(getAdapterPosition());
                    // The clicked font name becomes the filter, and the whole list is redrawn to
                    // move the highlight.
                    setFilter(fonts.get(getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * Attach the font details with a specific FontViewHolder.
     * @param viewHolder: ViewHolder instance to bind the font.
     * @param position: Position of the font in the list.
     */
    public void bindFont(FontViewHolder viewHolder, int position) {
        try {
            if (fonts.get(position).contains("cache")) {
                File file = new File(fonts.get(position));
                viewHolder.textView.setTypeface(Typeface.createFromFile(file));
            } else {
                viewHolder.textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Font/" + fonts.get(position)));
            }
            // An item counts as selected when the filter text contains its name, ignoring case.
            // Because this is a substring match, more than one item can be highlighted.
            if(filterText.toLowerCase().contains(fonts.get(position).toLowerCase())){
                viewHolder.textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_effect_accent));
                viewHolder.textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }else {
                viewHolder.textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_shape_rounded_white));
                viewHolder.textView.setTextColor(ContextCompat.getColor(activity, R.color.icon_text_controls));
            }
        } catch (Exception e) {

        }
    }

    // Setup click event on item
    public void setClickListener(FontClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setFilter(String filter){
        this.filterText = filter;
        notifyDataSetChanged();
    }
    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
        View baseLayout = LayoutInflater.from(activity).inflate(R.layout.custom_font_view, parent, false);
        return new FontViewHolder(baseLayout);
    }

    public interface FontClickListener {
        void onFontClick(int position);
    }
}
