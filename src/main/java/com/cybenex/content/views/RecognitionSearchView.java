/*
 * Binds one Content item into an inflated row layout and turns taps into a single
 * onItemActionSelected callback. initViews inflates the layout into this LinearLayout and looks up
 * the child views once. bindContent then stores the content, handler and position and runs the
 * per-field binders in turn. Taps on the parent layout or title, a user chosen in the embedded
 * RecognizedUserView, and its view-more slot all reach the handler. bindContent must therefore run
 * before any tap, since it is what sets actionHandler and content.
 */
package com.cybenex.content.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.MediaHandler;

import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import callbacks.ItemClickListener;

import clicks.DebouncedClickListener;

import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.RoundedImageView;

import ui.adapters.UserAdapter;

/**
 * One search result row for a recognition post: title, date, poster, recognized users, excerpt and
 * image. Every tap reports onItemActionSelected with index 0, this content and the row position.
 */
public class RecognitionSearchView extends LinearLayout implements View.OnClickListener, MediaHandler, UserAdapter.SelectionListener {

    public SparseBooleanArray selectedStates;

    public RecognizedUserView userList;
    public TextView titleView;
    public TextView dateView;
    public ItemClickListener actionHandler;
    public RelativeLayout parentLayout;
    public RoundedImageView imageView;
    public RelativeLayout postedByLayout;
    public UserProfileImageView profileImage;
    public TextView postedByLabel;
    public TextView nameView;
    public TextView expandTextView;
    /**
     * Row position from bindContent. The callbacks report this value instead of the position
     * carried in their own arguments.
     */
    public int position;
    public Content content;

    public RecognitionSearchView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public RecognitionSearchView(Context context, AttributeSet attrs, int defStyle) {

        this(context, attrs, defStyle, 0);

    }

    public RecognitionSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Picks one image source in order: the recognition type's icon URL, then the content image,
     * then the video URL. With none of these, the image view is hidden. Visibility is reset to
     * VISIBLE first because a reused row may have been hidden by an earlier bind.
     */
    private void bindImage(Content content) throws Exception{
        imageView.setVisibility(View.VISIBLE);
        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getIconUrl())) {
            ImageLoader.getInstance().loadImage(getContext(), content.getRecognitionType().getIconUrl(), imageView);
        } else if (!TextUtils.isEmpty(content.getImageUrl())) {
            ImageLoader.getInstance().loadImage(getContext(), content.getImage().getUrl(), imageView);
        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
            ImageLoader.getInstance().loadImage(getContext(), content.getVideo().getUrl(), imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Only a non-empty recognized-user list shows the strip. Because the type passed is DEFAULT,
     * the placeholder's more count comes from the list size, not from content.getCount(). This row
     * receives the strip's user selections.
     */
    private void bindUsers(Content content) throws Exception {
        if (content.getRecognizedUsers() != null && !content.getRecognizedUsers().isEmpty()) {
            userList.setVisibility(View.VISIBLE);
            userList.setUpLimitedAdapter(getContext().getResources().getColor(ColorIds.gray), RecognizedUserView.CelebrationType.DEFAULT, this, content.getRecognizedUsers(), content.getCount());
        } else {
            userList.setVisibility(GONE);
        }
    }

    private void bindTitle(Content content) throws Exception{
        titleView.setVisibility(content.getTitleVisibility());
        titleView.setText(content.getTitle());
    }

    /**
     * Passing this as the root attaches the row layout directly to this view. Any failure is
     * logged and leaves the remaining fields null, so later binds would throw, and bindContent
     * logs those throws.
     */
    private void initViews(Context context) {

        try{
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.row_recognition_search, this);

        titleView = view.findViewById(ViewIds.tvRecognitionTitle);
        userList = view.findViewById(ViewIds.rvUserList);
        dateView = view.findViewById(ViewIds.tvDate);
        parentLayout = view.findViewById(ViewIds.rlParent);
        expandTextView = view.findViewById(ViewIds.expand_text_view);
        selectedStates = new SparseBooleanArray();
        imageView =  view.findViewById(ViewIds.ivImage);
        postedByLayout = view.findViewById(ViewIds.layout_posted_by_user);
        profileImage = view.findViewById(ViewIds.ivImageUser);
        postedByLabel = view.findViewById(ViewIds.tvPostedBy);
        nameView = view.findViewById(ViewIds.tvName);

            // Both targets pass through DebouncedClickListener to onClick, which checks which of
            // the two views was tapped.
            parentLayout.setOnClickListener(new DebouncedClickListener(this));
            titleView.setOnClickListener(new DebouncedClickListener(this));
        } catch (Exception e) {
        Utilities.Log(e);
        }
    }

    @Override
    public void onUserSelected(int position, UserData user) {
        actionHandler.onItemActionSelected(0, content, this.position);
    }

    public void bindDate(Content content) throws Exception{
        dateView.setVisibility(content.getPublishedVisibility());
        dateView.setText(content.getFormattedPublishedDate());
    }

    public void bindExpandText(Content content) throws Exception{
        expandTextView.setVisibility(content.getDescriptionVisibility());
        if(!TextUtils.isEmpty(content.getDisplayExcerpt())) {
            expandTextView.setText(content.getDisplayExcerpt());

        } else {
            // An empty excerpt still sets empty text, so a reused row does not keep the previous
            // item's excerpt. Visibility is decided separately from the content.
            expandTextView.setText("");
        }
    }

    /**
     * The posted-by block is hidden when there is no creator or the post was admin-submitted. The
     * name line shows only the first name, while the avatar gets initials built from first and
     * last name plus the avatar URL.
     */
    public void bindPostedBy(Content content) throws Exception{
        if(content.getCreatedBy() == null || content.isAdminSubmitted()){
            postedByLayout.setVisibility(GONE);
        }
        else{
            postedByLayout.setVisibility(VISIBLE);
            postedByLabel.setText(getContext().getResources().getString(StringResources.recognized_by));
            nameView.setText(Utilities.getUserName(content.getCreatedBy().getFirstName(), ""));
            profileImage.setInitialsAndUrl(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), content.getCreatedBy().getAvatarUrl());
        }
    }

    /**
     * A null content leaves the row with its previous data and handler. The binders run in order
     * inside one try, so an exception in one is logged and skips every binder after it. For
     * example, a failure in bindPostedBy leaves users, excerpt and image from the earlier bind.
     */
    public void bindContent(ItemClickListener onItemSelected , Content content , int position){
        try {
            if (content != null) {
                this.content = content;
                this.actionHandler = onItemSelected;
                this.position = position;
                bindTitle(content);
                bindDate(content);
                bindPostedBy(content);
                bindUsers(content);
                bindExpandText(content);
                bindTitle(content);
                bindImage(content);
            }
        }catch (Exception e){
            Utilities.Log(e);
        }

    }


    @Override
    public void onClick(View view) {
        // Any other view wired to this listener is ignored.
        if(view == parentLayout || view == titleView){
            actionHandler.onItemActionSelected(0, content, position);
        }

    }

    @Override
    public void onViewMoreClicked(int position, boolean selected) {
        // Ignores its own position and selected arguments.
        actionHandler.onItemActionSelected(0, content, this.position);
    }
}
