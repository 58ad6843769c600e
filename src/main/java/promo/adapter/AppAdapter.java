/*
 * Shows a list of AppInfo entries as tiles and reports taps back by position. Each tile has an
 * icon loaded through the Universal Image Loader and a name. RecyclerView calls
 * onCreateViewHolder, which sizes each inflated tile from the parent's width, and then
 * onBindViewHolder, which fills it in. AppHolder turns a click on the whole tile or on its free
 * label into an AppClickListener call. The adapter keeps the list reference it was given, so the
 * positions it reports index the caller's own list.
 */
package promo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import promo.model.AppInfo;

public class AppAdapter extends RecyclerView.Adapter {
    private ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * These options are shared by every bind. Icons are cached in memory and on disk. Because the
     * view is not reset before loading, a recycled tile keeps its old icon until the new one
     * arrives.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .resetViewBeforeLoading(false).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    private AppClickListener listener;
    private Activity activity;

    public AppAdapter(Activity activity, ArrayList<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public interface AppClickListener {
        void onAppClick(int pos);

        void onFreeClick(int pos);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return this.apps != null ? this.apps.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because inflateHolder is the only place holders are created here.
        bindView((AppAdapter.AppHolder) viewHolder, i);
    }

    public void bindView(final AppHolder appHolder, int i) {

        ImageLoader.getInstance().displayImage(apps.get(i).getAppsIcon(), appHolder.icon, options);
        appHolder.name.setText(apps.get(i).getAppsName());
    }

    public void setListener(AppClickListener listener) {
        this.listener = listener;
    }

    public AppHolder inflateHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);

        final View view = inflater.inflate(app.resources.ResourceIds.LayoutIds.item_custom_ads, parent, false);
        // The sizes give two tiles per row. For a parent 1000 px wide, each tile is 1000/2 - 10 =
        // 490 px wide and (int)(1000/3.4) = 294 px tall.
        int w = (parent.getWidth() / 2) - 10;
        int h = (int) (parent.getWidth() / 3.4);
        view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        return new AppHolder(view);
    }


    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name, freeButton;
        LinearLayout parentLayout;

        AppHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(app.resources.ResourceIds.ViewIds.llParent);

            icon = (ImageView) itemView.findViewById(app.resources.ResourceIds.ViewIds.imageView);
            name = ((TextView) itemView.findViewById(app.resources.ResourceIds.ViewIds.tvName));

            freeButton = (TextView) itemView.findViewById(app.resources.ResourceIds.ViewIds.tvFree);
            freeButton.setOnClickListener(this);
            parentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are told apart by view id, and they are ignored while no listener is set. The
            // position passed is the holder's current adapter position, which RecyclerView reports
            // as NO_POSITION once the item is no longer bound.
            if (v.getId() == app.resources.ResourceIds.ViewIds.llParent) {
                if (listener != null)
                    listener.onAppClick(getAdapterPosition());
            } else if (v.getId() == app.resources.ResourceIds.ViewIds.tvFree) {
                if (listener != null)
                    listener.onFreeClick(getAdapterPosition());
            }
        }
    }

}
