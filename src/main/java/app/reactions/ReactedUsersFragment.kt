/*
 * Shows, for one reaction tab, a vertical list of the users who reacted to a message, with the
 * current user's entries moved to the top. The all-reactions tab lists every entry, and other tabs
 * list only entries whose reaction text appears in the tab name. newInstance stores the reaction
 * model and tap listener in companion fields that onCreateView reads, so it must run before the
 * view is created, and every instance shares the last values passed. Clicks the adapter reports
 * through onReactionClick go on to that listener, with the arguments reordered to messageId,
 * reaction.
 */
package app.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybenex.app.R
import com.cybenex.hechat.new_models.reactions.ReactionDetails
import com.cybenex.hechat.new_models.reactions.ReactionListResponse
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities

class ReactedUsersFragment : Fragment(), ReactedUsersAdapter.ReactionClickListener {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: app.reactions.ReactedUsersAdapter
    /**
     * A fragment has no view while it is being constructed, so this starts null and gets its value
     * in onCreateView.
     */
    private var rootView: View? = view
    private var tabName: String = ""

    override fun onReactionClick(reaction: String?, messageId: String?) {
        tapToRemoveListener.onTapToRemove(messageId, reaction)
    }

    companion object {
        /**
         * Companion state, so each newInstance call replaces the model for all existing fragments.
         */
        var reactionsModel: ReactionListResponse? = null
        /**
         * Reading this before any newInstance call throws UninitializedPropertyAccessException.
         */
        lateinit var tapToRemoveListener: TapToRemoveListener
        fun newInstance(
            tabName: String,
            reactionsModel: ReactionListResponse?,
            context: TapToRemoveListener
        ): app.reactions.ReactedUsersFragment {
            val fragment = app.reactions.ReactedUsersFragment()
            val args = Bundle()
            args.putString("tab_name", tabName)
            fragment.arguments = args
            this.reactionsModel = reactionsModel
            tapToRemoveListener = context
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.reacted_users_fragment, container, false)
        try {
            // A missing argument gives an empty tab name rather than null.
            tabName = arguments?.getString("tab_name") ?: ""
            recyclerView = rootView!!.findViewById<RecyclerView>(R.id.userList)!!
            val list = ArrayList<ReactionDetails>()
            list.clear()
            // check whether the tab is the filter showing every reaction
            if (tabName.contains(getString(R.string.filter_all))) {
                // Only the first entry of data is read, so a null model or an empty data list
                // throws here and is handled by the catch below.
                for (reactionDetails in reactionsModel!!.data[0].reactionDetails) {
                    if (NewPreferenceHelper.getUserId() == reactionDetails.reactedBy.userId) {
                        // Inserting at index 0 moves the current user's entries ahead of the
                        // others, in reverse order among themselves: for A(me), B, C(me) the list
                        // becomes C, A, B.
                        list.add(0, reactionDetails)
                    } else {
                        list.add(reactionDetails)
                    }
                }
            } else {
                for (reactionDetails in reactionsModel!!.data[0].reactionDetails) {
                    // This is a substring test, so it matches when the reaction string appears
                    // anywhere within the tab name.
                    if (tabName.contains(reactionDetails.reaction)) {
                        if (NewPreferenceHelper.getUserId() == reactionDetails.reactedBy.userId) {
                            list.add(0, reactionDetails)
                        } else {
                            list.add(reactionDetails)
                        }
                    }
                }
            }
            adapter = app.reactions.ReactedUsersAdapter(list, reactionsModel, context,this)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView!!.adapter = adapter
            adapter!!.notifyDataSetChanged()
        } catch (exceptions: Exception) {
            // On any failure the error is logged, and the inflated layout is still returned, with
            // no adapter attached.
            Utilities.Log(exceptions)
        }
        return rootView
    }
    /**
     * Receives removal requests that the fragment forwards from adapter clicks.
     */
    interface TapToRemoveListener {
        fun onTapToRemove(messageID: String?, actionName: String?)
    }

}
