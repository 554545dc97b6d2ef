package chat.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.resources3.LayoutRes
import app.resources3.ViewIds
import clicks.DebouncedClickListener
import com.cybenex.base.model.UserData
import com.cybenex.hechat.views.UserProfileChatImageView
import com.cybenex.util.Utilities

/**
 * Rows of the people found by the chat list search. The list is shared with the search fragment,
 * which fills it page by page; a null entry is the loading row shown while more pages exist. A
 * tap on a user or group hands it to the host screen.
 */
class SearchUsersAdapter(
    private val hostContext: HostContext?,
    private val users: ArrayList<UserData?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The screen that hosts the search and opens the chat with the picked user or group.
     */
    interface HostContext {
        fun onUserSelected(userData: UserData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PROGRESS) {
            ProgressViewHolder(inflater.inflate(LayoutRes.progress_item, parent, false))
        } else {
            UserViewHolder(inflater.inflate(LayoutRes.user_chat_search_user_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is UserViewHolder) {
                val user = users[position] ?: return
                // A non-empty group name marks a group: its name and letter are shown with the
                // group indicator.
                if (!TextUtils.isEmpty(user.groupName)) {
                    holder.nameText.text = user.groupName
                    holder.userImage.setLetterUnthemed(Utilities.getName(user.groupName, ""), user.avatarUrl, true)
                    holder.groupIcon.visibility = View.VISIBLE
                } else {
                    holder.nameText.text = Utilities.getUserName(user.firstName, user.lastName)
                    holder.userImage.setLetterUnthemed(Utilities.getName(user.firstName, user.lastName), user.avatarUrl, false)
                    holder.groupIcon.visibility = View.GONE
                }
                holder.rootLayout.setOnClickListener(DebouncedClickListener {
                    hostContext?.onUserSelected(user)
                })
            } else if (holder is ProgressViewHolder) {
                holder.progressBar.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is UserViewHolder) {
            // The pending avatar load and the old image are dropped, so a reused row never shows
            // the previous user's picture.
            ImageLoader.getInstance().clear(holder.userImage)
            holder.userImage.setImageDrawable(null)
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = users.size

    override fun getItemViewType(position: Int): Int {
        return if (users[position] == null) TYPE_PROGRESS else TYPE_USER
    }

    /**
     * Drops the loading rows left from the previous page before the list is filled again.
     */
    fun clearUsers() {
        users.removeAll { it == null }
    }

    /**
     * Appends the loading row shown while another page can be fetched.
     */
    fun showLoadingMore() {
        users.add(null)
    }

    private class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: RelativeLayout = itemView.findViewById(ViewIds.rlMain)
        val nameText: TextView = itemView.findViewById(ViewIds.firstName)
        val userImage: UserProfileChatImageView = itemView.findViewById(ViewIds.top_user_image)
        val groupIcon: ImageView = itemView.findViewById(ViewIds.ivGroupIndicator)
    }

    private class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(ViewIds.progressBar)
    }

    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_PROGRESS = 1
    }
}
