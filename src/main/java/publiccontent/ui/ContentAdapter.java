/*
 * Binds a list of public news content to a RecyclerView that has two row types. Each non-null
 * element becomes a news row with image or video thumbnail, title, date and share action; each
 * null element becomes a loading row. addLoadingFooter, removeLoadingFooter and removeProgressItem
 * add or remove that null footer in the shared list and notify the view. Row taps go to the
 * ItemClickListener; shares start a system chooser.
 */
package publiccontent.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.TimeFormatter;
import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import callbacks.ItemClickListener;

import com.cybenex.content.new_models.Content;
import com.cybenex.util.Utilities;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, changed in place by the footer methods; null entries are loading
     * placeholders.
     */
    private final List<Content> contents;
    /**
     * True between addLoadingFooter and removeLoadingFooter.
     */
    private boolean loadingMore = false;
    private ItemClickListener listener;

    public ContentAdapter(List<Content> items, ItemClickListener itemClickListener) {
        contents = items;
        this.listener = itemClickListener;
    }

    /**
     * Returns 2 for a null entry and 1 otherwise; any exception, such as a position out of range,
     * is logged and also yields 1.
     */
    @Override
    public int getItemViewType(int position) {

        try {
            Content content = contents.get(position);

            // Loading ViewType
            // News Items ViewType
            return content == null ? 2 : 1;

        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
        return 1;
    }

    /**
     * Returns null when the view type is unknown or inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            try {
                // Inflate the layout according to the ViewTypes value
                View view = inflater.inflate(LayoutRes.item_public_content_news, parent, false);
                return new ContentViewHolder(view);

            } catch (Exception e){
                Utilities.Log(e);
            }

        } else if (viewType == 2) {
            try {
                View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                return new LoadingViewHolder(view);
            } catch (Exception e){
                Utilities.Log(e);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read outside the try, so an out-of-range position throws out of this method.
        Content content = contents.get(position);

        try {

            //Check if holder may be null
            if (holder != null) {

                switch (holder.getItemViewType()) {

                    case 1:

                        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

                        // When click the NewsItem
                        contentViewHolder.itemView.setOnClickListener(v -> onItemClick(content, position, v));

                        //Set content
                        try {

                            //News Image
                            if (content.getImage() != null) {

                                // A present image without a URL leaves the card as it was and
                                // loads nothing.
                                if (content.getImageUrl() != null) {

                                    contentViewHolder.cardView.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().load(contentViewHolder.imageView.getContext(), content.getImageUrl(), contentViewHolder.imageView);

                                }

                                //Do not show the play button if we have an image
                                contentViewHolder.playButton.setVisibility(View.GONE);

                            } else {

                                // Without an image, a video thumbnail shows the card with the play
                                // button; a video without a thumbnail hides both.
                                if (content.getVideo() != null) {

                                    if (content.getVideo().getThumbnailUrl() != null) {

                                        contentViewHolder.cardView.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().load(contentViewHolder.imageView.getContext(), content.getVideo().getThumbnailUrl(), contentViewHolder.imageView);
                                        contentViewHolder.playButton.setVisibility(View.VISIBLE);

                                    } else {
                                        contentViewHolder.cardView.setVisibility(View.GONE);
                                        contentViewHolder.playButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    //If no image just remove the image and play button
                                    contentViewHolder.cardView.setVisibility(View.GONE);

                                    //If no image or video remove the play button
                                    contentViewHolder.playButton.setVisibility(View.GONE);
                                }
                            }

                            // Title and date are set on every bind so a recycled row never keeps
                            // another item's text.
                            contentViewHolder.titleView.setText(content.getTitle());

                            // Empty or null publishedOn yields an empty date.
                            String date = "";

                            if (!TextUtils.isEmpty(content.getPublishedOn())) {
                                // Formats with the given pattern; the year handling is left to
                                // formatDateStripYear.
                                date = TimeFormatter.formatDateStripYear(content.getPublishedOn(), "EEE, MMM d, yyyy");
                            }

                            contentViewHolder.dateView.setText(date);

                        } catch (Exception e) {
                            // A failure while filling the row is logged, and the share listener
                            // below is still set.
                            Log.d("PublicContent", "Error: " + e.getMessage());
                        }

                        // The content captured here is the one shared when the button or its row
                        // is tapped.
                        contentViewHolder.shareButton.setOnClickListener(v -> shareContent(content, contentViewHolder, v));

                        break;

                    // show the loading icon
                    case 2:
                        ((LoadingViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        // Loading rows only make the progress bar visible.
                        break;
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Appends a null entry and notifies its insertion at the new last index. Example: 10 items
     * give size 11 and an insert at 10.
     */
    public void addLoadingFooter() {
        loadingMore = true;
        contents.add(null);
        notifyItemInserted(contents.size() - 1);
    }

    /**
     * Removes the last entry only while loadingMore is set, without checking that it is null.
     */
    public void removeLoadingFooter() {
        if (loadingMore) {

            loadingMore = false;

            int position = this.contents.size() - 1;

            contents.remove(position);

            // The new size equals the removed index. Example: size 11 drops index 10, leaving 10,
            // and 10 is notified.
            notifyItemRemoved(contents.size());
        }
    }

    /**
     * Removes the last entry only if it is null; unlike removeLoadingFooter, it leaves loadingMore
     * unchanged.
     */
    public void removeProgressItem(){
        if (contents != null && !contents.isEmpty()) {
            if (contents.get(contents.size() - 1) == null) {
                contents.remove(contents.size() - 1);
                notifyItemRemoved(contents.size());
            }
        }
    }

    private void onItemClick(Content content, int position, View v) {
        // Passes the fixed action code 45, the item and the position captured at bind time.
        listener.onItemActionSelected(45, content, position);
    }

    /**
     * Sends "title url" as plain text through a system chooser, started from the share button's
     * context.
     */
    private static void shareContent(Content content, ContentViewHolder contentViewHolder, View v) {
        Intent share = new Intent();

        share.setAction(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getUrl());

        share.setType("text/plain");

        Intent intentChooser = Intent.createChooser(share, "Share to:");

        Context context = contentViewHolder.shareButton.getContext();

        context.startActivity(intentChooser);
    }

    public boolean isLoadingMore(){
        return loadingMore;
    }

    /**
     * Caches the news row views; the share button's listener is set later in onBindViewHolder,
     * which the parent row's click forwards to.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private ImageButton shareButton;
        private TextView dateView;
        private CardView cardView;
        private ImageView playButton;

        public ContentViewHolder(View v) {
            super(v);

            imageView = v.findViewById(ViewIds.image);
            titleView = v.findViewById(ViewIds.title);
            shareButton = v.findViewById(ViewIds.img_btn_share);
            // The share icon sits with its word in a row that passes its tap to the icon.
            ((View) shareButton.getParent()).setOnClickListener(row -> shareButton.performClick());
            dateView = v.findViewById(ViewIds.date);
            cardView = v.findViewById(ViewIds.image_card_view);
            playButton = v.findViewById(ViewIds.play_btn);
        }

    }

    /**
     * Holds the progress bar of the loading row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(ViewIds.progressBar);

            // Tint with the button background color unless it is white.
            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != Color.WHITE) {

                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()),
                        PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
