/*
 * Fills a RecyclerView that drives a ViewPager with HEFeaturedItem cards, each showing a banner
 * picture, an optional play icon and a title. onBindViewHolder picks the picture from the item's
 * image URL or its video thumbnail, and changes the text layout and background depending on
 * whether a picture was found. Taps are debounced and passed to the listener with the item and its
 * position. setItems and setListener ignore null, and the list starts empty, so the adapter can be
 * attached before any data arrives.
 */
package app.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.MilestoneFeaturedListener;
import clicks.DebouncedClickListener;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.customview.ContentImageView;
import com.cybenex.util.Utilities;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for ViewPager of Milestone list
 * An adapter to set data for viewPager
 */

public class FeaturedAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called.
     */
    public List<HEFeaturedItem> items = new ArrayList<>();
    public MilestoneFeaturedListener listener;

    public FeaturedAdapter(Context context) {
        this.context = context;
    }

    /**
     * FeaturedHolder's constructor calls this to reach the outer adapter's context.
     */
    public static Context getContext(FeaturedAdapter adapter) {
        return adapter.context;
    }


    /**
     * Does nothing until a listener has been set.
     */
    private void onItemClick(final int position, final View view) {
        if (listener != null) {
            listener.onFeaturedSelected(items.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            FeaturedHolder holder = (FeaturedHolder) viewHolder;
            // Every bound card is drawn at half opacity, and this class never sets it back.
            holder.root.setAlpha(0.5f);
            String image = "";
            boolean isVideo = false;
            // Content type 7 and all other types use the same rule: the image URL comes first and
            // the video thumbnail is the fallback. An item with image URL "a" and a non-empty
            // thumbnail "b" shows "a".
            if(items.get(position).getContentType() == 7){
                if(!TextUtils.isEmpty(items.get(position).getImageUrl())){
                    image = items.get(position).getImageUrl();
                    isVideo = false;
                } else if(items.get(position).getVideo()!=null && !TextUtils.isEmpty(items.get(position).getVideo().getThumbnailUrl())) {
                    image = items.get(position).getVideo().getThumbnailUrl();
                    isVideo = true;
                }
                // This sets isVideo back to true even when the image URL was chosen, so the item
                // with "a" and "b" still shows the play icon.
                if(items.get(position).getVideo() != null && !TextUtils.isEmpty(items.get(position).getVideo().getThumbnailUrl())) {
                    isVideo = true;
                }
            } else {
                if(!TextUtils.isEmpty(items.get(position).getImageUrl())){
                    image = items.get(position).getImageUrl();
                    isVideo = false;
                } else if(items.get(position).getVideo()!=null && !TextUtils.isEmpty(items.get(position).getVideo().getThumbnailUrl())) {
                    image = items.get(position).getVideo().getThumbnailUrl();
                    isVideo = true;
                }
                if(items.get(position).getVideo() != null && !TextUtils.isEmpty(items.get(position).getVideo().getThumbnailUrl())) {
                    isVideo = true;
                }
            }

            if (isVideo) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            if(items.get(position).getTitle()!=null) {
                holder.contentText.setText(items.get(position).getTitle());
            } else {
                holder.contentText.setText("");
            }
            holder.contentText.bringToFront();
            // Each bind replaces the click listener, and the lambda keeps the position from this
            // bind.
            holder.root.setOnClickListener(new DebouncedClickListener((view) -> onItemClick(position, view)));
            // With a picture, the title gets two lines aligned bottom-start over the shaped
            // background. Without one, it gets four centred lines over a plain colour, and the
            // background shape is removed.
            if (!TextUtils.isEmpty(image)) {
                holder.contentText.setMaxLines(2);
                ImageLoader.loadContentImage(context, image, holder.bannerImage);
                holder.contentText.setGravity(Gravity.BOTTOM | Gravity.START);
                holder.bannerImage.setBackgroundColor(context.getResources().getColor(ColorIds.gray));
                // Both branches reset the background so a reused card does not keep the look of
                // its previous item.
                holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, DrawableIds.shape_viewpager_image_bg));
            } else {
                holder.contentText.setMaxLines(4);
                holder.contentText.setGravity(Gravity.CENTER);
                holder.bannerImage.setDrawable(context.getResources().getColor(ColorIds.featured_image_background));
                holder.backgroundLayout.setBackground(null);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.item_viewpager_unified, parent, false);
        return new FeaturedHolder(view);
    }

    /**
     * Any exception while recycling is printed and not thrown further.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof FeaturedHolder) {
                ContentImageView bannerImage = ((FeaturedHolder) holder).bannerImage;
            }
            super.onViewRecycled(holder);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public class FeaturedHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView playIcon;
        public ContentImageView bannerImage;
        public TextView contentText;
        public View root;
        public LinearLayout backgroundLayout;


        /**
         * Only Resources.NotFoundException is caught, so a missing view id would still throw
         * NullPointerException on the calls below.
         */
        public FeaturedHolder(View itemView) {
            super(itemView);
            try {
                root = itemView;
                cardView = itemView.findViewById(ViewIds.cvMain);
                bannerImage = itemView.findViewById(ViewIds.iv_banner_viewpager);
                backgroundLayout = itemView.findViewById(ViewIds.llBackground);
                playIcon = itemView.findViewById(ViewIds.ivPlay);
                contentText = itemView.findViewById(ViewIds.tv_viewpager_content);
                // Starts with the same gray backing and shape used later for cards that have a
                // picture.
                bannerImage.setBackgroundColor(getContext(FeaturedAdapter.this).getResources().getColor(ColorIds.gray));
                backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(FeaturedAdapter.this), DrawableIds.shape_viewpager_image_bg));

            } catch (Resources.NotFoundException e) {
                Utilities.Log(e);
            }

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null argument keeps the current list. A non-null list is stored without a change
     * notification, so the caller must notify the adapter.
     */
    public void setItems(List<HEFeaturedItem> items) {
        if (items != null)
            this.items = items;
    }

    /**
     * Because null is ignored, this method cannot clear a listener once one is set.
     */
    public void setListener(MilestoneFeaturedListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

}
