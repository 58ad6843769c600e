/*
 * Draws each color set as a square swatch filled with a gradient and reports taps by position.
 * createGradientHolder sizes the tile from the parent's height, and the holder shows or hides
 * viewBackground according to showBackground. bindGradient parses the entry's color strings into a
 * top-to-bottom GradientDrawable and sets it as the image background. The adapter keeps no
 * selection state; the click listener decides what a tap does.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.model.GradientConfig;

import java.util.List;

public class GradientAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<GradientConfig.GradientEntry> colorSets;
    private GradientClickListener clickListener;
    /**
     * Fixed by the constructor and applied as each holder is created, so every tile shows the same
     * background choice.
     */
    private boolean showBackground = false;

    public GradientAdapter(Activity activity, List<GradientConfig.GradientEntry> colorSets, boolean showBackground) {
        this.activity = activity;
        this.colorSets = colorSets;
        this.showBackground = showBackground;
    }

    @Override
    public int getItemCount() {
        // colorSets must not be null, since its size is read directly.
        return colorSets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradientHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGradient((GradientViewHolder) holder, position);
    }

    class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        RelativeLayout rootLayout;
        View backgroundView;

        GradientViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            backgroundView = itemView.findViewById(R.id.viewBackground);
            if(showBackground) {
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
                    // A click listener must be set before the first tap, because it is called
                    // without a null check.
                    clickListener.onGradientClick(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attach the gradient colors with a specific GradientViewHolder.
     * @param viewHolder: ViewHolder instance to bind the gradient.
     * @param position: Position of the gradient in the list.
     */
    public void bindGradient(GradientViewHolder viewHolder, int position) {
        // One int per color string, converted with Color.parseColor, which accepts forms such as
        // "#FF0000" or "#80FF0000" and throws IllegalArgumentException on text it cannot parse.
        int[] gradientColor = new int[colorSets.get(position).getColors().size()];

        for (int i = 0; i < gradientColor.length; i++)
            gradientColor[i] = Color.parseColor(colorSets.get(position).getColors().get(i));

        // GradientDrawable needs at least two colors to draw a gradient, so an entry with one
        // color is filled with that color instead.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
        if (gradientColor.length == 1) gd.setColor(gradientColor[0]);
        // Zero radius keeps the swatch corners square.
        gd.setCornerRadius(0f);
        // setBackground exists only from API 16 (JELLY_BEAN), so older releases use
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.imageView.setBackgroundDrawable(gd);
        } else {
            viewHolder.imageView.setBackground(gd);
        }


    }

    // Setup click event on item
    public void setClickListener(GradientClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GradientViewHolder createGradientHolder(ViewGroup parent, int viewType) {
        View baseLayout = LayoutInflater.from(activity).inflate(R.layout.item_gradient, parent, false);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.size_text_03);
        // Tiles are square: a 150 px parent with a 12 px size_text_03 gives 138 by 138.
        int size = parent.getHeight() - padding;
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        return new GradientViewHolder(baseLayout);
    }


    public interface GradientClickListener {
        void onGradientClick(int position);
    }

}
