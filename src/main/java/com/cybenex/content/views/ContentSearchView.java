/*
 * Renders one content item as a search result row and routes taps back to the list. Construction
 * inflates the row layout into this view and looks up its children. setContentData then stores the
 * item, listener and position and runs the bind steps, each of which sets one part's visibility
 * and text from the item; event items (type 2) also get a start-time date, a location line and a
 * live badge. onClick and onViewMoreClicked act on whatever item, listener and position
 * setContentData last stored.
 */
package com.cybenex.content.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.MediaHandler;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import callbacks.ItemClickListener;

import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.Content;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.RoundedImageView;

public class ContentSearchView extends LinearLayout implements View.OnClickListener, MediaHandler {


    public RelativeLayout rootLayout;
    public TextView captionView;
    public ImageView liveIconView, eventCapView;
    /**
     * Set only by setContentData; until then it is null, and a row tap throws inside onClick,
     * where the exception is swallowed.
     */
    public ItemClickListener listener;
    /**
     * The adapter position, passed back unchanged with action 0 on a row tap or a view-more event.
     */
    public int position;
    public Content content;
    public TextView locationView, dateView, titleView, postedByView, nameView;
    public TextView expandTextView;
    public SparseBooleanArray expandedStates;
    public RoundedImageView imageView;
    public RelativeLayout postedByLayout;
    public UserProfileImageView userImageView;


    public ContentSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Any failure here, such as a missing child id or a wrong cast, is logged and leaves the later
     * fields null. Bind steps that touch those views then throw, and setContentData catches the
     * exception.
     */
    private void initViews(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutRes.row_content_search_list, this);
            liveIconView = (ImageView) view.findViewById(ViewIds.liveIcon);

            titleView = (TextView) view.findViewById(ViewIds.tvTitle);
            dateView = (TextView) view.findViewById(ViewIds.tvDate);

            captionView = (TextView) view.findViewById(ViewIds.tvCaption);
            locationView = (TextView) view.findViewById(ViewIds.tvLocation);
            eventCapView = (ImageView) view.findViewById(ViewIds.ivEventCap);
            imageView = (RoundedImageView) view.findViewById(ViewIds.ivImage);
            rootLayout = (RelativeLayout) view.findViewById(ViewIds.rlParent);
            expandTextView = (TextView) view.findViewById(ViewIds.expand_text_view);
            expandedStates = new SparseBooleanArray();


            postedByLayout = (RelativeLayout) view.findViewById(ViewIds.layout_posted_by_user);
            userImageView = (UserProfileImageView) view.findViewById(ViewIds.ivImageUser);
            postedByView = (TextView) view.findViewById(ViewIds.tvPostedBy);
            nameView = (TextView) view.findViewById(ViewIds.tvName);


            // Both clickable views route through the same wrapper to onClick, which tells them
            // apart by identity.
            rootLayout.setOnClickListener(new DebouncedClickListener(this));

            locationView.setOnClickListener(new DebouncedClickListener(this));

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void bindTitle(Content content) throws Exception {

        titleView.setVisibility(content.getTitleVisibility());
        titleView.setText(content.getTitle());
    }

    public void bindDate(Content content) throws Exception {

        dateView.setVisibility(content.getPublishedVisibility());
        // content type 2 is an event
        if (content.getType() == 2) {
            // Events show their start time in this pattern; other items use the preformatted
            // publish date from the content.
            String dateString = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
            dateView.setText(dateString);
        } else {
            dateView.setText(content.getFormattedPublishedDate());

        }

    }

    public void bindExpandText(Content content) throws Exception {
        expandTextView.setVisibility(content.getDescriptionVisibility());
        // The text is replaced only when the description is non-empty; the visibility is still
        // taken from the content either way.
        if (!TextUtils.isEmpty(content.getDescription())) {
            expandTextView.setText(content.getDescription());
        }
    }

    private void bindCaption(Content content) throws Exception {
        captionView.setVisibility(content.getCaptionVisibility());
        captionView.setText(content.getCaption());


    }

    private void bindPlaceholder(Content content) throws Exception {

    }

    private void bindLocation(Content content) throws Exception {

        // content type 2 is an event
        if (content.getType() == 2) {
            eventCapView.setVisibility(View.VISIBLE);
            locationView.setVisibility(VISIBLE);
            AppHelper.setTextWithLinkColor(locationView, content.getWhere());
            locationView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_event_location, 0, 0, 0);
            // The live badge shows only for events with streaming enabled; a missing streaming
            // object hides it just as a disabled one does.
            if (content.getEventStreaming() != null && content.getEventStreaming().isStreamingEnabled()) {

                liveIconView.setVisibility(View.VISIBLE);
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other icons that share the resource. An ongoing event gets dark blue, and one
                // that is not ongoing but ends later gets gray. An event that is already over gets
                // neither and keeps whatever filter the drawable already had.
                if (TimeFormatter.isWithinWindow(content.getStartedOn(), content.getEndedOn()))
                    liveIconView.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_darkblue), PorterDuff.Mode.SRC_IN));
                else if (TimeFormatter.isInFuture(content.getEndedOn()))
                    liveIconView.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_gray), PorterDuff.Mode.SRC_IN));


            } else liveIconView.setVisibility(View.GONE);

        } else {
            eventCapView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
        }
    }

    private void bindImage(Content content) throws Exception {

        // A direct image URL takes priority over the nested image object's URL; with neither, the
        // image view is removed from the layout.
        if (!TextUtils.isEmpty(content.getImageUrl())) {

            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(getContext(), content.getImageUrl(), imageView);

        } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {

            imageView.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().load(getContext(), content.getImage().getUrl(), imageView);

        } else {
            imageView.setVisibility(View.GONE);
        }


    }

    public void bindPostedBy(Content content) throws Exception {
        // Hidden when there is no poster or an admin submitted the post.
        if (content.getCreatedBy() != null && !content.isAdminSubmitted()) {
            postedByLayout.setVisibility(View.VISIBLE);
            // content type 7 is a recognition
            if (content.getType() == 7)
                postedByView.setText(getContext().getResources().getString(StringResources.recognized_by));
            else
                postedByView.setText(getContext().getResources().getString(StringResources.posted_by));

            // The name line shows only the first name, passed with an empty second argument, while
            // the avatar below gets both names for its initials.
            nameView.setText(Utilities.getUserName(content.getCreatedBy().getFirstName(), ""));

            userImageView.setInitialsAndUrl(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), content.getCreatedBy().getAvatarUrl());

        } else postedByLayout.setVisibility(View.GONE);


    }

    /**
     * A null content changes nothing and keeps the previous item, listener and position. The bind
     * steps run in this order inside one try, so an exception in one skips all the steps after it
     * and is only logged.
     */
    public void setContentData(ItemClickListener listener, Content content, int position) {

        try {
            if (content != null) {

                this.content = content;
                this.listener = listener;
                this.position = position;

                bindTitle(content);
                bindCaption(content);
                bindExpandText(content);
                bindImage(content);
                bindDate(content);
                bindPlaceholder(content);
                bindLocation(content);
                bindPostedBy(content);
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }


    @Override
    public void onClick(View view) {
        try {


            if (view == rootLayout) {
                this.listener.onItemActionSelected(0, content, this.position);


            }
            // The location text is handed to the system as a URI to view; an empty location does
            // nothing, and a failure to start an activity is swallowed by the catch below.
            if (view == locationView && !TextUtils.isEmpty(content.getWhere())) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getWhere()));
                getContext().startActivity(i);

            }

        } catch (Exception e) {
            //ignore

        }
    }

    @Override
    public void onViewMoreClicked(int type, boolean isKeyboardUp) {
        // Handled the same as a tap on the row, using action 0.
        listener.onItemActionSelected(0, content, position);
    }
}
