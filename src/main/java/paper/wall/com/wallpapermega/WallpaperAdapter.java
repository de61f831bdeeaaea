package paper.wall.com.wallpapermega;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.Intrinsics;

import easy.production.megawallpaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a growing list of wallpapers in a RecyclerView and, when showAds is on, places an ad row
 * at every 42nd position after the first. The row count, the view type of a position and the
 * mapping from position to list index all assume that spacing and must change together. Wallpaper
 * rows load their images with Glide and report a click, or the choice in a long-press menu, to the
 * listener by adapter position. Ad rows load a new ad each time they are bound.
 */
public final class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final WallpaperActionListener listener;
    /**
     * Holds the wallpapers only, without ad rows; addItems appends here.
     */
    private List<Wallpaper> items;
    private boolean showAds;

    
    /**
     * Keeps the inflated ad row so onBindViewHolder can find its AdView by ViewIds.adView.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        private View view;

        
        public final View getView() {
            return view;
        }

        public AdViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
        }
    }

    
    /**
     * Holds one wallpaper row. Its click and long-click listeners are set once in the constructor,
     * and each reads the holder's adapter position when the event fires, so a recycled holder
     * reports its current row.
     */
    public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private final WallpaperActionListener listener;

        public final void bind(Wallpaper item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            // A wallpaper with an empty url, such as new Wallpaper(), starts no image load.
            if (item.getUrl().length() > 0 ? true : false) {
                RequestBuilder request = Glide.with(this.view.getContext()).load(item.getUrl()).centerCrop().dontAnimate();
                // The thumbnail url is requested alongside and shown until the full-size image is
                // ready.
                request.thumbnail(Glide.with(this.view.getContext()).load(item.getThumbUrl()));
                request.into((ImageView) this.view.findViewById(ViewIds.ivWallpaper));
            }
        }

        public WallpaperViewHolder(View view, WallpaperActionListener listener, boolean showAds) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            this.view = view;
            this.listener = listener;
            this.view.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position counts ad rows, so the listener needs itemIndex to find the
                    // wallpaper in items. It is RecyclerView.NO_POSITION if the row has left the
                    // adapter.
                    WallpaperViewHolder.getListener(WallpaperViewHolder.this).onItemClick(WallpaperViewHolder.this.getAdapterPosition());
                }
            });
            this.view.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                    // The menu has one entry (group 1, id 1, order 1), so the click handler does
                    // not check which entry was picked.
                    popupMenu.getMenu().add(1, 1, 1, view.getContext().getString(R.string.traffic_economy));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(MenuItem menuItem) {
                            WallpaperViewHolder.getListener(WallpaperViewHolder.this).onEconomyRequested(WallpaperViewHolder.this.getAdapterPosition());
                            return true;
                        }
                    });
                    popupMenu.show();
                    // Returning true consumes the long press, so releasing the finger does not
                    // also trigger the click listener above.
                    return true;
                }
            });
        }

        public static final WallpaperActionListener getListener(WallpaperViewHolder $receiver) {
            return $receiver.listener;
        }
    }

    public WallpaperAdapter(WallpaperActionListener setOnClickListener, boolean systemFlagChecker) {
        Intrinsics.checkParameterIsNotNull(setOnClickListener, "setOnClickListener");
        this.listener = setOnClickListener;
        // Read by getItemCount, getItemViewType and itemIndex to decide whether ad rows exist.
        this.showAds = systemFlagChecker;
        this.items = new ArrayList<>();
    }

    // With ads shown, an ad row stands before each further 41 wallpapers after the first 42, and
    // none at the end: 43 wallpapers give 44 rows.
    @Override
    public int getItemCount() {
        return this.showAds ? this.items.size() + (this.items.size() - 2) / 41 : this.items.size();
    }

    public final void addItems(List<Wallpaper> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Read the row count before addAll so the reported range starts at the first appended row,
        // ad rows included; 10 items plus 5 more give 10 and 5.
        int oldListSize = getItemCount();
        this.items.addAll(data);
        notifyItemRangeInserted(oldListSize, getItemCount() - oldListSize);
    }

    // The index in items of the wallpaper at an adapter position; ad rows are left out of items.
    public final int itemIndex(int position) {
        // Position 43 gives 43 - 1 = 42 and position 85 gives 85 - 2 = 83. An ad position such as
        // 42 would give 41, so only wallpaper positions should be passed in.
        return this.showAds ? position - position / 42 : position;
    }

    public final void setShowAds(boolean showAds) {
        this.showAds = showAds;
        // The row count, view types and indexes can all change at once, so the whole list is
        // redrawn rather than a range.
        notifyDataSetChanged();
    }

    // With ads shown, every 42nd position (except the first) is an ad row.
    @Override
    public int getItemViewType(int position) {
        // getItemCount counts the ad rows too, so they stand between wallpapers: position 42 shows
        // an ad and position 43 shows items.get(42).
        return (!this.showAds || position % 42 != 0 || position == 0) ? super.getItemViewType(position) : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        RecyclerView.ViewHolder itemHolder = new WallpaperViewHolder(v, this.listener, this.showAds);
        RecyclerView.ViewHolder adHolder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        // Both holders are inflated on every call and only one is returned. viewType 1 gets the ad
        // holder; 0, which super.getItemViewType returns for all other rows, gets the wallpaper
        // holder.
        if (viewType != 0 && viewType == 1) {
            return adHolder;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // A wallpaper row maps its position through itemIndex, so ad rows do not shift which
        // wallpaper appears.
        if (holder.getItemViewType() == 0) {
            ((WallpaperViewHolder) holder).bind(this.items.get(itemIndex(position)));
        }
        // An ad row builds and loads a new AdRequest on every bind, including when it scrolls back
        // into view.
        if (holder.getItemViewType() == 1) {
            ((AdView) ((AdViewHolder) holder).getView().findViewById(ViewIds.adView)).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it reach the adapter
     * without any notify call.
     */
    public final List<Wallpaper> getItems() {
        return this.items;
    }
}
