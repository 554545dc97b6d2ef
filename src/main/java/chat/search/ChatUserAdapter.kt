/*
 * Shows a scrollable list of users, groups and section headers, plus an optional loading row, from
 * a shared list of UserData. Each entry decides its row kind: a null entry is a progress spinner,
 * an entry flagged isHeader is a header, and any other entry is a user or group row.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it in. addLoadingItem and removeLoadingItem append and drop a trailing
 * null entry, so a spinner can sit at the end of the list. Taps on user rows are passed to the
 * optional OnUserClickListener.
 */
package chat.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import clicks.DebouncedClickListener
import app.image.ImageLoader
import app.resources3.ColorIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.toolbar.ToolbarTheme

import com.cybenex.base.model.UserData
import com.cybenex.customview.UserProfileImageView
import com.cybenex.util.Utilities

/**
 * The users list is held by reference, so edits the caller makes to it show up in getItemCount at
 * once and need their own notify calls.
 */
class ChatUserAdapter(
    private val listener: OnUserClickListener?,
    private val users: ArrayList<UserData?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Read before the type switch; for a progress row this is null, which is harmless because
        // that branch never uses it.
        val userData = users!![position]
        try {
            when (viewHolder.itemViewType) {
                TYPE_USERS -> {
                    val userViewHolder = viewHolder as UserViewHolder
                    userViewHolder.mainLayout.visibility = View.VISIBLE
                    // A non-empty groupName marks a group row: the group name is shown, initials
                    // come from it alone, the image call gets true instead of false, and the group
                    // indicator is shown.
                    if (!TextUtils.isEmpty(userData!!.groupName)) {
                        userViewHolder.nameText.text = userData.groupName
                        userViewHolder.profileImage.setInitialsAndUrlWhite(
                            Utilities.getName(
                                userData.groupName,
                                ""
                            ), userData.avatarUrl, true
                        )
                        userViewHolder.groupIndicator.visibility = View.VISIBLE
                    } else {
                        // Otherwise it is a single user, named from first and last name, with the
                        // group indicator hidden so a reused holder drops it.
                        userViewHolder.nameText.text = Utilities.getUserName(
                            userData.firstName,
                            userData.lastName
                        )
                        userViewHolder.profileImage.setInitialsAndUrlWhite(
                            Utilities.getName(
                                userData.firstName,
                                userData.lastName
                            ), userData.avatarUrl, false
                        )
                        userViewHolder.groupIndicator.visibility = View.GONE
                    }
                    // The callback gets the position captured at bind time plus the entry; with no
                    // listener the !! throws and the catch only logs it.
                    userViewHolder.mainLayout.setOnClickListener(DebouncedClickListener {
                        try {
                            listener!!.onUserClick(
                                position,
                                userData
                            )
                        } catch (e: Exception) {
                            Utilities.Log(e)
                        }
                    })
                }
                TYPE_PROGRESS -> {
                    val progressViewHolder = viewHolder as ProgressViewHolder
                    progressViewHolder.progressBar.visibility = View.VISIBLE
                }
                TYPE_HEADER -> {
                    (viewHolder as HeaderViewHolder).headerText.text = userData!!.firstName
                }
            }
        } catch (e: Exception) {
            // Any failure while binding, such as a holder of an unexpected class, is logged, and
            // the row keeps whatever it showed before.
            Utilities.Log(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val inflater = LayoutInflater.from(context)
        try {
            when (viewType) {
                TYPE_USERS -> {
                    val userListLayout = inflater.inflate(
                        LayoutRes.user_developers_row, viewGroup, false
                    )
                    return UserViewHolder(userListLayout)
                }
                TYPE_PROGRESS -> {
                    val progressView = inflater.inflate(
                        LayoutRes.progress_item, viewGroup, false
                    )
                    return ProgressViewHolder(progressView)
                }
                TYPE_HEADER -> {
                    val headerView = inflater.inflate(
                        LayoutRes.chat_list_header, viewGroup, false
                    )
                    return HeaderViewHolder(headerView)
                }
            }
        } catch (ex: Exception) {
            Utilities.Log(ex)
        }
        // Unknown view type or failed inflation falls back to a user row
        val userListLayout = inflater.inflate(
            LayoutRes.user_developers_row, viewGroup, false
        )
        return UserViewHolder(userListLayout)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        try {
            if (holder is UserViewHolder) {
                // Stops any pending image load for this view and clears its drawable, so the
                // reused row starts without the previous avatar.
                ImageLoader.getInstance().clear(holder.profileImage)
                holder.profileImage.setImageDrawable(null)
            }
        } catch (ex: Exception) {
            Utilities.Log(ex)
        }
        super.onViewRecycled(holder)
    }

    /**
     * Drops the spinner row only when the last entry is null; an empty or null list, or a non-null
     * last entry, is left unchanged.
     */
    fun removeLoadingItem() {
        if (users != null && !users.isEmpty()) {
            if (users[users.size - 1] == null) {
                users.removeAt(users.size - 1)
                // After removal the size equals the old last index: five entries with a null at
                // index 4 become four entries, and position 4 is reported removed.
                notifyItemRemoved(users.size)
            }
        }
    }

    /**
     * Appends a null entry, which getItemViewType turns into a progress row at the end; a null
     * list makes the !! throw.
     */
    @Throws(NullPointerException::class, ArrayIndexOutOfBoundsException::class)
    fun addLoadingItem() {
        users!!.add(null)
        notifyItemInserted(users.size - 1)
    }

    override fun getItemCount(): Int {
        // A null list shows as empty instead of throwing.
        return users?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The null check must come first, because reading isHeader on a null entry would throw.
        return if (users!![position] == null) {
            TYPE_PROGRESS
        } else if (users[position]!!.isHeader) TYPE_HEADER else TYPE_USERS
    }

    interface OnUserClickListener {
        fun onUserClick(position: Int, userData: UserData)
    }

    private inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView
        val nameText: TextView
        val profileImage: UserProfileImageView
        val mainLayout: RelativeLayout
        val selectedLayout: RelativeLayout
        val statusIcon: ImageView
        val groupIndicator: ImageView

        init {
            titleText = itemView.findViewById(ViewIds.tvTitle)
            nameText = itemView.findViewById(ViewIds.firstName)
            profileImage = itemView.findViewById(ViewIds.top_user_image)
            mainLayout = itemView.findViewById(ViewIds.rlMain)
            selectedLayout = itemView.findViewById(ViewIds.rlSelected)
            statusIcon = itemView.findViewById(ViewIds.ivStatus)
            groupIndicator = itemView.findViewById(ViewIds.ivGroupIndicator)
        }
    }

    private inner class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val progressBar: ProgressBar

        init {
            progressBar = v.findViewById(ViewIds.progressBar)
            // The spinner is tinted with the toolbar button colour, unless that colour is white,
            // in which case the social_feed_username_color resource is used.
            if (ToolbarTheme.getButtonBackgroundColor(v.context) != Color.WHITE) {
                progressBar.indeterminateDrawable.setColorFilter(
                    ToolbarTheme.getButtonBackgroundColor(
                        v.context
                    ), PorterDuff.Mode.SRC_IN
                )
            } else {
                progressBar.indeterminateDrawable.setColorFilter(
                    progressBar.context.resources
                        .getColor(ColorIds.social_feed_username_color),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView

        init {
            headerText = itemView.findViewById(ViewIds.tvHeader)
        }
    }

    companion object {
        /**
         * RecyclerView keeps holders of one view type apart, so these values only need to differ
         * from one another.
         */
        private const val TYPE_USERS = 2
        private const val TYPE_PROGRESS = -1
        private const val TYPE_HEADER = 3
    }
}
