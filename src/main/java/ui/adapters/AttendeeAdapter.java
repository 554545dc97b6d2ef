/*
 * Displays attendees in a RecyclerView list, where a null entry stands for a loading row with a
 * progress bar and a non-null entry shows a name, an avatar and optionally a title.
 * getItemViewType picks the kind for each position, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it, all keyed by the values -1 and 2. Taps are debounced and
 * passed to the AttendeeClickListener given to the constructor along with the list.
 */
package ui.adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.Attendee;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class AttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, a row shows the attendee's title if it has one and hides the title view
     * otherwise; when false, the title view keeps whatever visibility the layout gives it.
     */
    public boolean showExtraInfo;

    public ArrayList<Attendee> attendees;

    public AttendeeClickListener listener;

    public AttendeeAdapter(AttendeeClickListener listener, ArrayList<Attendee> attendees, boolean showExtraInfo) {
        this.attendees = attendees;
        this.showExtraInfo = showExtraInfo;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a progress row this is null, which causes no trouble because only the attendee case
        // reads it.
        final Attendee attendee = attendees.get(position);

        if (holder == null)
            return;

        try {

            // -1 marks a null entry and 2 a real attendee, matching getItemViewType.
            switch (holder.getItemViewType()) {
                case -1:
                    ProgressViewHolder itemProgressbarViewHolder = (ProgressViewHolder) holder;
                    itemProgressbarViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    AttendeeViewHolder attendeeViewHolder = (AttendeeViewHolder) holder;

                    attendeeViewHolder.mainLayout.setVisibility(View.VISIBLE);
                    attendeeViewHolder.firstNameText.setText(Utilities.getUserName(attendee.getAttendee().getFirstName(), attendee.getAttendee().getLastName()));

                    attendeeViewHolder.profileImage.setInitialsAndUrl(Utilities.getName(attendee.getAttendee().getFirstName(),
                            attendee.getAttendee().getLastName()), attendee.getAttendee().getAvatarUrl());

                    if (showExtraInfo) {
                        if ((!TextUtils.isEmpty(attendee.getAttendee().getTitle()))) {
                            attendeeViewHolder.titleText.setVisibility(View.VISIBLE);
                            attendeeViewHolder.titleText.setText(attendee.getAttendee().getTitle());
                        } else {
                            attendeeViewHolder.titleText.setVisibility(View.GONE);
                        }
                    }

                    // DebouncedClickListener wraps the tap; the position and attendee are captured
                    // at bind time.
                    attendeeViewHolder.mainLayout.setOnClickListener(new DebouncedClickListener(v -> onAttendeeClicked(position, attendee, v)));


                    // The divider is hidden both here and in the holder constructor, so no row
                    // shows it.
                    attendeeViewHolder.divider.setVisibility(View.GONE);

                    break;
            }


        } catch (Exception e) {
            Utilities.Log(e);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any other view type, or when inflation throws, since the exception is
        // only logged.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case -1:
                try {
                    view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new ProgressViewHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;

            case 2:
                try {
                    view = inflater.inflate(LayoutRes.user_developers_row, parent, false);
                    viewHolder = new AttendeeViewHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;

            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    public final void onAttendeeClicked(int position, Attendee attendee, View v) {

        listener.onAttendeeSelected(position, attendee);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return attendees != null ? attendees.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become progress rows; the list is read directly, so this must only be
        // called for positions below getItemCount.
        if (attendees.get(position) == null)
            return -1;
        else
            return 2;
    }

    public interface AttendeeClickListener {
        void onAttendeeSelected(int position, Attendee attendee);
    }


    /**
     * Looks up the attendee row's views once per inflated row.
     */
    public class AttendeeViewHolder extends RecyclerView.ViewHolder {
        public UserProfileImageView profileImage;
        public TextView titleText;
        public TextView firstNameText;
        public RelativeLayout mainLayout;
        public RelativeLayout selectedLayout;
        public View divider;
        public ImageView statusImage;

        public AttendeeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.tvTitle);
            firstNameText = itemView.findViewById(ViewIds.firstName);
            profileImage = itemView.findViewById(ViewIds.top_user_image);
            mainLayout = itemView.findViewById(ViewIds.rlMain);
            selectedLayout = itemView.findViewById(ViewIds.rlSelected);
            statusImage = itemView.findViewById(ViewIds.ivStatus);
            divider = itemView.findViewById(ViewIds.dividerView);

            divider.setVisibility(View.GONE);

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progressBar);
            // When ToolbarTheme returns -1, the spinner is tinted with the
            // social_feed_username_color resource; otherwise it takes the returned button color.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

}
