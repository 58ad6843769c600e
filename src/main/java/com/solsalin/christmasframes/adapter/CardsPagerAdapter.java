/*
 * Builds one ViewPager page per sticker set, each holding a four-column vertical grid of that
 * set's images shown through StickerAdapter2 in selectable grid mode without highlighting. A tap
 * on a grid item looks up the string at that index in the page's set and hands it to the optional
 * OnItemPickedListener. Pages are the inflated root views themselves, added in instantiateItem and
 * removed in destroyItem.
 */
package com.solsalin.christmasframes.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.imagepicker.view.GridSpacingDecoration;
import com.solsalin.christmasframes.model.ItemData;

import java.util.List;

public class CardsPagerAdapter extends PagerAdapter {

    private OnItemPickedListener listener;
    private Activity activity;
    private List<ItemData> stickerSets;

    public CardsPagerAdapter(Activity activity, List<ItemData> sets) {
        super();
        this.activity = activity;
        this.stickerSets = sets;
    }

    @Override
    public int getCount() {
        return stickerSets.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //inflate the view for use in fragment container
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_cards_content, container, false);
        //find views by id
        RecyclerView rvColors = (RecyclerView) view.findViewById(R.id.recyclerView);
        //add the view to the container
        ((ViewPager) container).addView(view);

        //setup recycler view with sticker items in the category
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        // The grid is set vertical before the layout manager is attached.
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvColors.setLayoutManager(layoutManager);

        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(4,
                activity.getResources().getDimensionPixelSize(R.dimen.size_text_05), true);
        rvColors.addItemDecoration(gridSpacingDecoration);

        // The flags are selectable, highlight disabled and grid mode, so each tile is a square
        // sized from the grid width and a tap does not change any tile's background.
        StickerAdapter2 adapter = new StickerAdapter2(activity,
                stickerSets.get(position), true, false, true);

        adapter.setOnStickerClickListener(new StickerAdapter2.OnStickerClickListener() {
            @Override
            public void onStickerClick(int i) {
                if (listener != null) {
                    // position is the page index captured when the page was built and i is the
                    // tapped tile's adapter position; the listener is read at tap time, so it can
                    // be set after pages exist.
                    listener.onItemPicked(stickerSets.get(position).getArray().get(i));
                }
            }
        });

        rvColors.setAdapter(adapter);

        //return the page view
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemPickedListener(OnItemPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view returned by instantiateItem, so identity comparison is
        // enough; the cast requires the root of fragment_cards_content to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    public interface OnItemPickedListener {
        void onItemPicked(String filePath);
    }
}
