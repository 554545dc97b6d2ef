/*
 * Shows a scrolling list of survey submissions, each with its submitter, elapsed time, approval
 * badge and a rebuilt block of question and answer views, plus one optional loading row at the
 * end. The caller's submission list is held by reference, and a null entry in it marks the loading
 * row: getItemViewType maps that null to type 2, onCreateViewHolder turns the type into a
 * ProgressViewHolder or SubmissionViewHolder, and onBindViewHolder fills the row. Click listeners
 * set during binding route to onImageClick, onVideoClick, onPlayClick, onAttachmentClick and
 * onUserClick, which open viewers through openMedia, playVideo, openAttachment or the profile
 * helper. addLoadingItem and removeLoadingItem change the list and notify the view, so the caller
 * pairs them around each page load.
 */
package app.feed.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import jp.wasabeef.blurry.Blurry;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.hemediapicker.audioplayer.AudioPlayer;
import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.SubmissionModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

/**
 * Keeps no per-row state of its own; every visible value is set again from the row's
 * SubmissionModel on each bind, so any view a branch leaves untouched keeps what it held before.
 */
public class SubmissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, read strings and drawables, and start the viewer activities, so it
     * must stay alive for as long as the adapter is attached.
     */
    public Activity activity;
    /**
     * Assigned directly from the constructor argument, so later changes made by the caller show up
     * here and must be followed by the matching notify call; it may end with one null entry that
     * stands for the loading row.
     */
    public ArrayList<SubmissionModel> submissions;

    public SubmissionAdapter(Activity activity, ArrayList<SubmissionModel> submissions) {

        this.activity = activity;
        this.submissions = submissions;
    }

    /**
     * Type 2 inflates the loading row; type 1 and any other value inflate a submission row. If
     * inflation throws, the exception is printed and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        RecyclerView.ViewHolder viewHolder;

        try {
            switch (viewType) {

                case 1: {
                    View itemView = inflater.inflate(LayoutRes.he_individual_submission_row, viewGroup, false);
                    viewHolder = new SubmissionViewHolder(itemView);
                    break;
                }
                case 2: {
                    View itemView = inflater.inflate(LayoutRes.progress_item, viewGroup, false);
                    viewHolder = new ProgressViewHolder(itemView);
                    break;
                }
                default: {
                    View itemView = inflater.inflate(LayoutRes.he_individual_submission_row, viewGroup, false);
                    viewHolder = new SubmissionViewHolder(itemView);
                }
            }
            return viewHolder;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on every bind, including recycled rows, so each branch below sets visibility explicitly
     * instead of relying on the layout's defaults.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Guards against a null holder even though the parameter is marked NonNull.
        if (holder == null) return;

        try {
            // holder.getItemViewType() yields the view type chosen in getItemViewType, so 2 means the loading
            // row and everything else is treated as a SubmissionViewHolder.
            switch (holder.getItemViewType()) {

                case 2: {

                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                default: {

                    SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;
                    // This entry is non-null here, because a null entry would have given view type
                    // 2 and taken the case above.
                    SubmissionModel model = submissions.get(position);

                    try {

                        // The submitted-on value is formatted relative to now; the string resource
                        // is joined to it with nothing between, so any spacing has to come from
                        // one of the two parts.
                        final String timeElapsedValue = TimeFormatter.formatTimeAgo(NewPreferenceHelper.appContext, model.getSubmittedOn());

                        submissionViewHolder.timeElapsed.setText(activity.getString(StringResources.submitted) + timeElapsedValue);
                        submissionViewHolder.timeElapsed.setVisibility(View.VISIBLE);


                    } catch (Exception ex) {
                        // If formatting throws, the text is cleared but the view's visibility is
                        // left as it was.
                        ex.printStackTrace();
                        submissionViewHolder.timeElapsed.setText("");
                    }

                    // The status badge shows only when the approval, its details and its status
                    // are all present; otherwise it is hidden, so a recycled row does not keep an
                    // older submission's status. Status 0 shows pending, 1 approved, 2 rejected,
                    // and any other value hides it.
                    if (model.getSurveySubmissionApprovalVO() != null && model.getSurveySubmissionApprovalVO().getApprovalCanApprove() != null && model.getSurveySubmissionApprovalVO().getApprovalStatus() != null) {

                        if (model.getSurveySubmissionApprovalVO().getApprovalStatus() == 0) {

                            submissionViewHolder.status.setVisibility(View.VISIBLE);
                            submissionViewHolder.status.setText(activity.getResources().getString(StringResources.pending));
                            submissionViewHolder.status.setBackground(activity.getResources().getDrawable(DrawableIds.bluecurved));

                        } else if (model.getSurveySubmissionApprovalVO().getApprovalStatus() == 2) {

                            submissionViewHolder.status.setVisibility(View.VISIBLE);
                            submissionViewHolder.status.setText(activity.getResources().getString(StringResources.rejected));
                            submissionViewHolder.status.setBackground(activity.getResources().getDrawable(DrawableIds.yellowcurved));

                        } else if (model.getSurveySubmissionApprovalVO().getApprovalStatus() == 1) {

                            submissionViewHolder.status.setVisibility(View.VISIBLE);
                            submissionViewHolder.status.setText(activity.getResources().getString(StringResources.approved));
                            submissionViewHolder.status.setBackground(activity.getResources().getDrawable(DrawableIds.new_points_drawable));

                        } else {

                            submissionViewHolder.status.setVisibility(View.GONE);
                        }
                    } else {
                        submissionViewHolder.status.setVisibility(View.GONE);
                    }

                    // With both names present, the full name is shown. With only a first name,
                    // getUserName gets "" for the last name, while getName still receives the
                    // real, null last name for the initials. When the submitter or its first name
                    // is null, neither view is written in this bind.
                    if (model.getSubmittedBy() != null) {

                        if (model.getSubmittedBy().getFirstName() != null && model.getSubmittedBy().getLastName() != null) {

                            submissionViewHolder.username.setText(Utilities.getUserName(model.getSubmittedBy().getFirstName(), model.getSubmittedBy().getLastName()));

                            String imageUrl = model.getSubmittedBy().getAvatarUrl();
                            submissionViewHolder.userImage.setInitialsAndUrl(Utilities.getName(model.getSubmittedBy().getFirstName(), model.getSubmittedBy().getLastName()), imageUrl);

                            } else if (model.getSubmittedBy().getFirstName() != null) {

                            submissionViewHolder.username.setText(Utilities.getUserName(model.getSubmittedBy().getFirstName(), ""));

                            String imageUrl = model.getSubmittedBy().getAvatarUrl();
                            submissionViewHolder.userImage.setInitialsAndUrl(Utilities.getName(model.getSubmittedBy().getFirstName(), model.getSubmittedBy().getLastName()), imageUrl);
                        }
                    }


                    // The question container is emptied and refilled on each bind, with one
                    // freshly inflated view per question, so nothing from a previous submission
                    // stays in it.
                    if (model.getQuestions() != null && model.getQuestions().size() > 0) {
                        submissionViewHolder.questionsLayout.removeAllViews();
                        for (int i = 0; i < model.getQuestions().size(); i++) {

                            // Inflated without a parent and added to the container at the end of
                            // the loop, once every child has been configured.
                            View view = LayoutInflater.from(activity).inflate(LayoutRes.component_question_answers, null, false);

                            ProgressBar pbLoader = view.findViewById(ViewIds.pbLoader);
                            // Tints the question's spinner with a fixed colour in multiply mode.
                            pbLoader.getIndeterminateDrawable().setColorFilter(0xffcc0000, PorterDuff.Mode.MULTIPLY);

                            TextView questionText = view.findViewById(ViewIds.tvQuestion);
                            View separator = view.findViewById(ViewIds.viewSeperator);

                            TextView questionHint = view.findViewById(ViewIds.tvQuestionHint);
                            TextView answerText = view.findViewById(ViewIds.tvAnswers);
                            RelativeLayout questionMedia = view.findViewById(ViewIds.rlQuestionMedia);

                            LinearLayout commentLayout = view.findViewById(ViewIds.llComment);
                            TextView commentHint = view.findViewById(ViewIds.tvCommentLabel);

                            TextView commentText = view.findViewById(ViewIds.tvComment);
                            final ListAspectRatioImageViewWithFixedWidth questionImage = view.findViewById(ViewIds.ivQueImage);
                            ImageView expandIcon = view.findViewById(ViewIds.ivExpand);
                            // The expand icon stays hidden in every branch below.
                            expandIcon.setVisibility(View.GONE);

                            ImageView playButton = view.findViewById(ViewIds.playButton);
                            AudioPlayer audioPlayer = view.findViewById(ViewIds.audioPlayer);
                            // A final alias so the anonymous Glide targets can use the spinner.
                            final ProgressBar loader = pbLoader;

                            final LinearLayout llAttachment = view.findViewById(ViewIds.llAttachment);
                            final ImageView attachmentIcon = view.findViewById(ViewIds.ivAttachment);
                            TextView attachmentName = view.findViewById(ViewIds.tvAttachment);

                            llAttachment.setOnClickListener(null);// clear onClickListener
                            questionImage.setOnClickListener(null);// clear onClickListener
                            playButton.setOnClickListener(null);// clear onClickListener

                            answerText.setText("");
                            commentText.setText("");
                            // Each question is shown with a "Q. " prefix ahead of its text.
                            questionText.setText("Q. " + model.getQuestions().get(i).getQuestionText());

                            ArrayList<AnswerModel> answers = model.getQuestions().get(i).getAnswers();
                            if (answers != null && answers.size() > 0) {

                                // Only the first answer's comment is shown. The label gets a colon
                                // added to the layout's label text; since the view was inflated
                                // just now, the colon is added once.
                                if (answers.get(0) != null && !TextUtils.isEmpty(answers.get(0).getComment())) {
                                    commentLayout.setVisibility(View.VISIBLE);
                                    commentHint.setText(commentHint.getText() + ":");
                                    commentText.setText(answers.get(0).getComment());
                                } else {
                                    commentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                commentLayout.setVisibility(View.GONE);
                            }

                            // The branch is chosen from the question type and, for media
                            // questions, its media type. Every branch sets the visibility of each
                            // media widget explicitly, so only one kind of answer shows. An image,
                            // video or audio answer without media shows as a text answer.
                            boolean hasMedia = answers != null && answers.size() > 0 && answers.get(0).getMedia() != null;
                            // Image branch: a picture question, or a media question with the image
                            // subtype, and only when the first answer carries media.
                            if (hasMedia && (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.PICTURE
                                    || (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.MEDIA && model.getQuestions().get(i).getQuestionSubType() == DateFormatPatterns.MEDIA_IMAGE))) {

                                answerText.setVisibility(View.GONE);
                                questionMedia.setVisibility(View.VISIBLE);
                                questionImage.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);
                                llAttachment.setVisibility(View.GONE);

                                // When the bitmap arrives, it is set on the image and the spinner
                                // is hidden. Blurry then renders a blurred copy of the scaled
                                // bitmap (radius 10, sampling 8) into the same view
                                // asynchronously, so the sharp image is shown only until the
                                // blurred one replaces it.
                                final CustomTarget loadTarget = new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        try {
                                            if (bitmap != null) {
                                                questionImage.setImageBitmap(bitmap);
                                                loader.setVisibility(View.GONE);
                                                Blurry.with(submissionViewHolder.itemView.getContext())
                                                        .async()
                                                        .radius(10)
                                                        .sampling(8)
                                                        .from(BitmapUtils.scaleBitmap(bitmap))
                                                        .into(questionImage);
                                            }
                                        } catch (Exception e) {
                                            // Exceptions from setting or blurring the bitmap are
                                            // logged, and the row keeps whatever the image view
                                            // already shows.
                                            Utilities.Log(e);
                                        }
                                    }

                                    // Nothing is done when the load is cleared, so the image view
                                    // keeps its last bitmap.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }

                                    // The spinner shows while the load runs and is hidden again on
                                    // success or on failure.
                                    @Override
                                    public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                        super.onLoadStarted(errorDrawable);
                                        loader.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadFailed(@NonNull Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        loader.setVisibility(View.GONE);
                                    }
                                };

                                // Kept final so the click lambda opens the same image URL that was
                                // preloaded.
                                final String mediaUrl = model.getQuestions().get(i).getAnswers().get(0).getMedia().getImageUrl();

                                ImageLoader.getInstance().preload(
                                        submissionViewHolder.itemView.getContext(),
                                        model.getQuestions().get(i).getAnswers().get(0).getMedia().getImageUrl(),
                                        loadTarget);

                                // A tap opens the full image through onImageClick, with this image
                                // view passed along as the source view.
                                questionImage.setOnClickListener(new DebouncedClickListener(view13 -> onImageClick(mediaUrl, questionImage, view13)));
                            } else if (hasMedia && model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.MEDIA && model.getQuestions().get(i).getQuestionSubType() == DateFormatPatterns.MEDIA_VIDEO) {

                                // Video branch: the thumbnail fills the image view and the play
                                // button is shown over it.
                                answerText.setVisibility(View.GONE);
                                questionMedia.setVisibility(View.VISIBLE);
                                questionImage.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.VISIBLE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);
                                llAttachment.setVisibility(View.GONE);

                                // Unlike the image branch, the scaled bitmap is shown without
                                // blurring.
                                CustomTarget preloadTarget = new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                                        if (bitmap != null) {

                                            Bitmap displayedBitmap = BitmapUtils.scaleBitmap(bitmap);
                                            questionImage.setImageBitmap(displayedBitmap);
                                            loader.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                        super.onLoadStarted(errorDrawable);
                                        loader.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadFailed(@NonNull Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        loader.setVisibility(View.GONE);
                                    }
                                };

                                // Loads the thumbnail URL when it is non-empty and otherwise hands
                                // the video URL itself to the image loader; for example, an empty
                                // thumbnail with a video URL makes the loader try the video URL.
                                ImageLoader.getInstance().preload(
                                        submissionViewHolder.itemView.getContext(),
                                        !TextUtils.isEmpty(model.getQuestions().get(i).getAnswers().get(0).getMedia().getThumbnailUrl()) ? model.getQuestions().get(i).getAnswers().get(0).getMedia().getThumbnailUrl() : model.getQuestions().get(i).getAnswers().get(0).getMedia().getVideoUrl(),
                                        preloadTarget);

                                // Tapping the preview and tapping the play button both call
                                // playVideo with this video URL.
                                final String mediaUrl = model.getQuestions().get(i).getAnswers().get(0).getMedia().getVideoUrl();

                                questionImage.setOnClickListener(new DebouncedClickListener(view14 -> onVideoClick(mediaUrl, view14)));

                                playButton.setOnClickListener(new DebouncedClickListener(view15 -> onPlayClick(mediaUrl, view15)));

                            } else if (hasMedia && model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.MEDIA && model.getQuestions().get(i).getQuestionSubType() == DateFormatPatterns.MEDIA_AUDIO) {

                                // Audio branch: the image area is hidden and only the audio player
                                // is shown.
                                answerText.setVisibility(View.GONE);
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.VISIBLE);
                                llAttachment.setVisibility(View.GONE);

                                // The same audio URL is passed through both setters, and the
                                // player is set to show its dialog.
                                audioPlayer.setUrl(model.getQuestions().get(i).getAnswers().get(0).getMedia().getAudioUrl());
                                audioPlayer.setAudioUrl(model.getQuestions().get(i).getAnswers().get(0).getMedia().getAudioUrl());
                                audioPlayer.setShowAudioDialog(true);
                            } else if (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.MEDIA && model.getQuestions().get(i).getQuestionSubType() == DateFormatPatterns.MEDIA_DOCUMENT) {

                                answerText.setVisibility(View.GONE);
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);

                                llAttachment.setVisibility(View.VISIBLE);

                                // The default document icon, kept if choosing an icon fails.
                                final Drawable drawable = ContextCompat.getDrawable(activity, DrawableIds.ic_doc);

                                String attachmentText = null;

                                Drawable drawableIcon = drawable;

                                try {

                                    // The stored file URL is normalised by getFileUrl, and the
                                    // same normalised value gives both the text opened on click
                                    // and the extension that picks the icon.
                                    attachmentText = Utilities.getFileUrl(model.getQuestions().get(i).getAnswers().get(0).getMedia().getFileUrl());

                                    String fileExtension = Utilities.getFileExtension(Utilities.getFileUrl(model.getQuestions().get(i).getAnswers().get(0).getMedia().getFileUrl()));

                                    // "pdf" picks the PDF icon and png, jpg or jpeg pick the image
                                    // icon, compared without case; any other extension keeps the
                                    // document icon.
                                    if (fileExtension.equalsIgnoreCase("pdf")) {

                                        drawableIcon = ContextCompat.getDrawable(activity, DrawableIds.ic_pdf);
                                    } else if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")) {

                                        drawableIcon = ContextCompat.getDrawable(activity, DrawableIds.ic_image);
                                    } else {

                                        drawableIcon = ContextCompat.getDrawable(activity, DrawableIds.ic_doc);
                                    }

                                    final String attachmentTextt = attachmentText;

                                    // The listener is set only when every step above succeeded.
                                    llAttachment.setOnClickListener(new DebouncedClickListener(view16 -> onAttachmentClick(attachmentTextt, llAttachment, view16)));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Runs even after a caught failure, so the icon is always set to
                                // something.
                                attachmentIcon.setImageDrawable(drawableIcon);

                            } else if (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.USERS) {

                                // Users branch: the chosen users are listed as numbered lines in
                                // the answer text.
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);

                                llAttachment.setVisibility(View.GONE);

                                answerText.setVisibility(View.VISIBLE);
                                if (answers != null && answers.get(0) != null && answers.get(0).getUsers() != null && answers.get(0).getUsers().size() > 0) {
                                    ArrayList<UserData> users = answers.get(0).getUsers();
                                    for (int k = 0; k < users.size(); k++) {
                                        if (k == users.size() - 1) {
                                            // The last entry gets no trailing newline; for two
                                            // users the text reads "1. First Name" then a line
                                            // break then "2. Second Name".
                                            answerText.append((k + 1) + ". " + Utilities.getUserName(users.get(k).getFirstName(), users.get(k).getLastName()));
                                        } else {
                                            answerText.append((k + 1) + ". " + Utilities.getUserName(users.get(k).getFirstName(), users.get(k).getLastName()) + "\n");
                                        }
                                    }
                                }
                            } else if (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.LOCATIONS) {

                                // Locations branch: the chosen addresses are listed with the same
                                // numbering as the users list.
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);

                                llAttachment.setVisibility(View.GONE);

                                answerText.setVisibility(View.VISIBLE);
                                if (answers != null && answers.get(0) != null && answers.get(0).getLocations() != null && answers.get(0).getLocations().size() > 0) {
                                    ArrayList<Location> addresses = answers.get(0).getLocations();
                                    for (int k = 0; k < addresses.size(); k++) {
                                        if (k == addresses.size() - 1) {
                                            answerText.append((k + 1) + ". " + addresses.get(k).getAddress());
                                        } else {
                                            answerText.append((k + 1) + ". " + addresses.get(k).getAddress() + "\n");
                                        }


                                    }
                                }


                            } else if (model.getQuestions().get(i).getQuestionType() == DateFormatPatterns.DEPARTMENTS) {

                                // Departments branch: department names are listed with the same
                                // numbering.
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);

                                llAttachment.setVisibility(View.GONE);

                                answerText.setVisibility(View.VISIBLE);
                                if (answers != null && answers.get(0) != null && answers.get(0).getDepartments() != null && answers.get(0).getDepartments().size() > 0) {
                                    ArrayList<Department> departments = answers.get(0).getDepartments();
                                    for (int k = 0; k < departments.size(); k++) {
                                        if (k == departments.size() - 1) {
                                            answerText.append((k + 1) + ". " + departments.get(k).getName());
                                        } else {
                                            answerText.append((k + 1) + ". " + departments.get(k).getName() + "\n");
                                        }


                                    }
                                }


                            } else {

                                // Plain answer branch: every answer, not just the first, is
                                // formatted by getAnswerText.
                                questionMedia.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                expandIcon.setVisibility(View.GONE);
                                audioPlayer.setVisibility(View.GONE);

                                llAttachment.setVisibility(View.GONE);

                                answerText.setVisibility(View.VISIBLE);
                                // Adds 5 pixels to the existing extra line spacing and keeps the
                                // multiplier; because the view is freshly inflated on each bind,
                                // the extra spacing is added only once.
                                answerText.setLineSpacing(answerText.getLineSpacingExtra() + 5, answerText.getLineSpacingMultiplier()); // set line spacing
                                if (answers != null && answers.size() > 0) {
                                    for (int j = 0; j < answers.size(); j++) {

                                        // Answers are joined by newlines with none after the last,
                                        // so three answers fill three lines.
                                        if (j == answers.size() - 1) {

                                            answerText.append(getAnswerText(answers.get(j)));
                                        } else {
                                            answerText.append(getAnswerText(answers.get(j)) + "\n");
                                        }
                                    }
                                }
                            }

                            // The separator is hidden under the last question only, so dividers
                            // appear between questions.
                            if (i == model.getQuestions().size() - 1) {
                                separator.setVisibility(View.GONE);

                            } else {
                                separator.setVisibility(View.VISIBLE);
                            }

                            submissionViewHolder.questionsLayout.addView(view);
                        }
                    } else {

                        // A submission with no questions still clears the container, so a recycled
                        // row shows none.
                        submissionViewHolder.questionsLayout.removeAllViews();
                    }

                    // Tapping the user area opens the submitter's profile; this listener is not
                    // wrapped in DebouncedClickListener.
                    submissionViewHolder.userLayout.setOnClickListener(view17 -> onUserClick(model, view17));

                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception during binding is logged, and the row keeps whatever was set before
            // the failure.
            Utilities.Log(ex);
        }
    }

    /**
     * Passes the question image to openMedia as the view the full-screen viewer opens from.
     */
    public final void onImageClick(String mediaUrl, ListAspectRatioImageViewWithFixedWidth questionImage, View view) {

        try {
            openMedia(mediaUrl, questionImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the tap on the video thumbnail.
     */
    public final void onVideoClick(String mediaUrl, View view) {

        try {

            playVideo(mediaUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the tap on the play button; it does the same thing as onVideoClick.
     */
    public final void onPlayClick(String mediaUrl, View view) {

        try {

            playVideo(mediaUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the attachment layout on as the source view for an image viewer.
     */
    public final void onAttachmentClick(String attachmentTextt, LinearLayout llAttachment, View view) {

        openAttachment(attachmentTextt, llAttachment);
    }

    /**
     * Passes the submitter's id, avatar and full record to AppHelper, which decides whether the
     * profile may be opened.
     */
    public final void onUserClick(SubmissionModel model, View view) {
        // A submission without a submitter has no profile to open.
        if (model.getSubmittedBy() != null)
            AppHelper.openUserProfileIfAllowed(activity, model.getSubmittedBy().getUserId(), model.getSubmittedBy().getAvatarUrl(), false, model.getSubmittedBy());
    }

    public final void openAttachment(String url, View v) {

        try {

            url = Utilities.getFileUrl(url);

            if (url != null && url.length() > 0) {

                if (!(url.startsWith("http://") || url.startsWith("https://"))) {

                    url = "http://" + url;
                }

                Utilities.e("Url", url);

                // The PDF check runs first, so a URL it accepts never reaches the extension tests
                // below.
                if (Utilities.checkToShowPdfViewer(url)) {

                    PDFViewPagerActivity.open(activity, Utilities.extractUrlForAttachment(url, url), "", true, false);


                } else {

                    String fileExtension = Utilities.getFileExtension(url);


                    if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                            fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {

                        try {


                            // The viewer takes a one-item list built from this URL; the values 17
                            // and -1 are passed through as given.
                            ArrayList<MediaData> items = new ArrayList<>();
                            MediaData data = new MediaData();
                            data.setDuration(17);
                            data.setMediaUrl(url);
                            items.add(data);

                            DragToDismissActivity.start(activity, items, 17, -1, v, false);
                        } catch (Exception ex) {

                            Utilities.Log(ex);
                        }

                    } else {

                        // Any extension not listed above, including none, opens in the web view.
                        HubUtils.openWebView(activity, url, "", true, false);
                    }

                }
            } else {

                Toast toast = Toast.makeText(activity, activity.getString(StringResources.url_not_found), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception ex) {

            // Exceptions from the URL helpers or from starting activities are logged, and nothing
            // is opened.
            Utilities.Log(ex);
        }
    }

    /**
     * Tries two date formats in order and returns the first non-empty result. It then falls back
     * to the raw answer, then to the "other" text, then to "".
     */
    public final String getAnswerText(AnswerModel answerModel) {

        String answerText = "";
        // Each formatter is called once to test its result and again to return it. The date-time
        // format is tried before the simple date format, so text both can parse comes out in
        // date-time form.
        if (TimeFormatter.formatDateTime(answerModel.getAnswerText()) != null && !TimeFormatter.formatDateTime(answerModel.getAnswerText()).equalsIgnoreCase("")) {

            answerText = TimeFormatter.formatDateTime(answerModel.getAnswerText());
            return answerText;
        } else if (TimeFormatter.formatDateSimple(answerModel.getAnswerText(), true) != null && !TimeFormatter.formatDateSimple(answerModel.getAnswerText(), true).equalsIgnoreCase("")) {

            answerText = TimeFormatter.formatDateSimple(answerModel.getAnswerText(), true);
            return answerText;
        } else if (!TextUtils.isEmpty(answerModel.getAnswerText())) {

            // Reached only when both formatters returned null or empty text.
            answerText = answerModel.getAnswerText();
        } else if (!TextUtils.isEmpty(answerModel.getOther())) {

            answerText = answerModel.getOther();
        } else {

            answerText = "";
        }
        return answerText;
    }

    /**
     * Declared to throw, but its body catches everything. A non-empty URL is sent by its
     * extension, read from the getFileUrl form, either to the drag-to-dismiss viewer (png, jpg,
     * jpeg, gif) or to a web view; the image viewer gets the original URL, not the normalised one.
     */
    public final void openMedia(String url, View v) throws Exception {

        try {

            if (!TextUtils.isEmpty(url)) {

                String fileExtension = Utilities.getFileExtension(Utilities.getFileUrl(url));

                if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                        fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {

                    try {


                        ArrayList<MediaData> items = new ArrayList<>();
                        MediaData data = new MediaData();
                        // Here the viewer receives -1 for both the duration and the start value,
                        // where openAttachment passes 17.
                        data.setDuration(-1);
                        data.setMediaUrl(url);
                        items.add(data);

                        DragToDismissActivity.start(activity, items, -1, -1, v, false);

                    } catch (Exception ex) {

                        Utilities.Log(ex);
                    }


                } else {

                    HubUtils.openWebView(activity, url, "", false, false);
                }

            } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {

                // Opens the dialer with the tel: URI instead of placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

                activity.startActivity(intent);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Starts the video player activity for the URL; exceptions from starting it are printed, not
     * thrown.
     */
    public final void playVideo(String url) throws Exception {

        try {
            VideoPlayerActivity.start(activity, url);
        } catch (Exception ex) {

            try {

                ex.printStackTrace();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Handle loading indicator
     */
    public void addLoadingItem() {

        // Appends the null marker only when the list is non-empty and its last entry is not
        // already a marker, so there is at most one loading row and an empty list never gets one.
        // For example, with 10 submissions the marker lands at index 10 and item 10 is reported as
        // inserted.
        if (submissions != null && submissions.size() > 0) {
            SubmissionModel model = submissions.get(submissions.size() - 1);

            if (model != null) {
                submissions.add(null);
                notifyItemInserted(submissions.size() - 1);
            }
        }
    }

    public void removeLoadingItem() {

        // A null or empty list has no marker to remove.
        if (submissions == null || submissions.isEmpty()) return;
        SubmissionModel model = submissions.get(submissions.size() - 1);

        // Removes only a trailing null, so calling this when no loading row is present leaves real
        // submissions alone.
        if (model != null) return;
        submissions.remove(submissions.size() - 1);
        // After removal the size equals the marker's old index; for example, size 11 with the
        // marker at 10 becomes size 10, and item 10 is reported as removed.
        notifyItemRemoved(submissions.size());
    }

    @Override
    public int getItemCount() {
        // Counts the loading marker as an item; the list must not be null here.
        return submissions.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so an item's id changes whenever entries are
        // inserted or removed before it.
        return position;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Passes the flag straight to the base adapter.
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading marker (type 2); every real submission is type 1.
        SubmissionModel model = submissions.get(position);
        if (model == null) {
            return 2;
        }
        return 1;
    }

    /**
     * Looks up the header views once per inflated row, so binding does not have to search for them
     * again.
     */
    public class SubmissionViewHolder extends RecyclerView.ViewHolder {

        public TextView username;
        public TextView timeElapsed;
        public TextView status;
        public UserProfileImageView userImage;
        public LinearLayout questionsLayout;
        public RelativeLayout userLayout;

        public SubmissionViewHolder(View view) {
            super(view);

            username = view.findViewById(ViewIds.tvUsername);
            timeElapsed = view.findViewById(ViewIds.tvTimeElapsed);
            status = view.findViewById(ViewIds.status);
            userImage = view.findViewById(ViewIds.ivUser);
            // Raises the avatar above its siblings so that overlapping views do not cover it.
            userImage.bringToFront();
            // The container that onBindViewHolder empties and refills with question views.
            questionsLayout = view.findViewById(ViewIds.llQuestions);
            userLayout = view.findViewById(ViewIds.rlUser);
        }
    }

    /**
     * Holds only the spinner that onBindViewHolder makes visible for the loading marker.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(ViewIds.progressBar);

            // The toolbar button colour is used unless the theme returns -1, in which case the
            // username colour resource tints the spinner; both use SRC_IN, so the colour replaces
            // the drawable's own colour.
            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(
                        ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);

            }
        }
    }
}
