/*
 * Shows the card thumbnails of one CardLayout as fixed-size tiles and opens ActivityEditor for the
 * tapped card. Tile width is the first value of screenHelper.getScreenSize() divided by the
 * group's column count, from getGrid normally or getGrid_hor in horizontal mode, less a fiftieth
 * of that value. Height keeps the group's height-to-width ratio, and a group without card details
 * shows no tiles.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.ActivityEditor;
import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.model.CardLayout;

import app.utils.AppHelper;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private boolean horizontal = false;
    /**
     * Built per adapter instance; CardGroupAdapter creates a new FrameAdapter on every row bind,
     * so these options are rebuilt each time.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true).cacheOnDisk(true).
            resetViewBeforeLoading(false).considerExifParams(true)
            .showImageOnLoading(R.drawable.icon_loading).bitmapConfig(Bitmap.Config.ARGB_8888).
                    build();
    private AppHelper screenHelper;
    private Activity activity;
    private CardLayout cardGroup;

    public FrameAdapter(Activity activity, CardLayout groupTags, boolean horizontal) {
        super();
        this.activity = activity;
        this.cardGroup = groupTags;
        this.horizontal = horizontal;
        screenHelper = new AppHelper(activity);
    }

    @Override
    public int getItemCount() {
        return cardGroup.getCards_details() != null ? cardGroup.getCards_details().size() : 0;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFrameHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        bindFrameHolder(holder, position);
    }

    public void bindFrameHolder(FrameViewHolder holder, int position) {
        //load icon
        ImageLoader.getInstance().displayImage(cardGroup.getCards_details().get(position).getThumb(), holder.thumbnail, displayOptions);

    }

    public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_layout, parent, false);
        // Example: a first value of 1080 and a grid of 3 give 1080 / 3 - 1080 / 50 = 360 - 21 =
        // 339 px with integer division. getGrid must be nonzero even in horizontal mode, because
        // this line runs first.
        int itemWidth = screenHelper.getScreenSize()[0] / cardGroup.getGrid() - screenHelper.getScreenSize()[0] / 50;
        if (horizontal) {
            itemWidth = (int) (screenHelper.getScreenSize()[0] / cardGroup.getGrid_hor()) - screenHelper.getScreenSize()[0] / 50;
        }
        // Multiplying before dividing keeps integer precision: a group 900 wide and 1200 high with
        // an item width of 339 gives 1200 * 339 / 900 = 452 px. A group width of 0 throws
        // ArithmeticException.
        int itemHeight = cardGroup.getHeight() * itemWidth / cardGroup.getWidth();
        view.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        return new FrameViewHolder(view);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        RelativeLayout clickLayout;

        FrameViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            clickLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            clickLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_layout:
                    Intent i = new Intent(activity, ActivityEditor.class);
                    // The cast requires the card detail object to be Parcelable; the index is the
                    // holder's current adapter position.
                    i.putExtra("frame", (Parcelable) cardGroup.getCards_details().get(getAdapterPosition()));
                    activity.startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }
}
