/*
 * Shows in a bottom sheet who reacted to a message, with one tab for all reactions and one tab per
 * reaction kind. A caller builds it through Factory.newInstance, which stores the removal listener
 * in the companion, and passes data through setReactions before the view is made. onCreateView
 * inflates the layout and calls setupTabs, which builds the titles, one ReactedUsersFragment per
 * title, and a ViewPager2 adapter linked to the TabLayout. Taps to remove in a page go through
 * onTapToRemove to the stored listener.
 */
package audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.reactions.ReactedUsersFragment
import app.resources3.LayoutRes
import app.resources3.ResStyles
import app.resources3.StringResources
import app.resources3.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cybenex.hechat.new_models.reactions.ReactionListResponse
import com.cybenex.util.Utilities
import androidx.viewpager2.adapter.FragmentStateAdapter

class ReactedUsersDialog : BottomSheetDialogFragment(), ReactedUsersFragment.TapToRemoveListener {

    companion object Factory {
        fun newInstance(bundle: Bundle?, tapToRemove: ReactionRemovalListener): ReactedUsersDialog {
            val fragment = ReactedUsersDialog()
            fragment.arguments = bundle
            setTapToRemove(tapToRemove)
            return fragment
        }

        /**
         * Kept in the companion, so one listener is shared by every instance and each newInstance
         * call replaces it; reading it before any set throws, as it is lateinit.
         */
        private lateinit var tapToRemove : ReactionRemovalListener
        fun getTapToRemove(): ReactionRemovalListener {
            return tapToRemove
        }
        fun setTapToRemove(tapToRemove : ReactionRemovalListener) {
            this.tapToRemove = tapToRemove
        }
    }


    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager2
    private lateinit var tabTitles: List<String>
    private lateinit var fragments: List<Fragment>
    private var reactions: ReactionListResponse? = null

    override fun onTapToRemove(messageId: String?, reaction: String?) {
        getTapToRemove().onReactionRemoved(messageId, reaction)
    }

    interface ReactionRemovalListener{
        fun onReactionRemoved(messageId : String?, reaction: String?)
    }

    var rootView: View? = view
    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet container is the parent of the inflated view; setting it expanded shows the
        // whole sheet at once.
        val bottomSheet = view.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ResStyles.ChatBottomSheetDialogStyle)
    }

    class ReactionPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = fragments.size

        // The pager asks again for a page that it removed, and each time it needs a new fragment,
        // so one with the same arguments is made.
        override fun createFragment(position: Int): Fragment =
            fragments[position].javaClass.newInstance().apply { arguments = fragments[position].arguments }
    }

    /**
     * Uses only the first data entry: e.g. three reaction details and two reaction kinds give the
     * filter_all title with 3, then two titles of reaction and count, so three tabs. A null
     * reactions or empty data list throws here, and onCreateView catches it.
     */
    fun setupTabs(){
        tabTitles = listOf(
            "${resources.getString(StringResources.filter_all)} ${reactions!!.getData()[0].getReactionDetails().size}"
        )

        for(reaction in reactions!!.getData()[0].getReactions()){
            tabTitles = tabTitles + "${reaction.getReaction()} ${reaction.getCount()}"
        }

        // Each title gets its own page built from the same reactions, so page order matches tab
        // order.
        fragments = tabTitles.map { ReactedUsersFragment.newInstance(it, reactions, this) }

        mTabLayout = rootView!!.findViewById<TabLayout>(ViewIds.tabLayout)!!
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        mViewPager = rootView!!.findViewById<ViewPager2>(ViewIds.viewPager)!!

        // Set up the adapter, whose pages live and go with this dialog
        val adapter = ReactionPagerAdapter(this, fragments)
        // The mediator below reads titles by position, so tabTitles and fragments must stay the
        // same length.
        mViewPager.setAdapter(adapter)

        // Connect TabLayout with ViewPager2
        TabLayoutMediator(mTabLayout, mViewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.setText(tabTitles[position])
        }).attach()
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.mTabLayout = tabLayout
    }
    fun setViewPager(viewPager: ViewPager2) {
        this.mViewPager = viewPager
    }

    /**
     * Must be called before the view is created, since setupTabs reads it then.
     */
    fun setReactions(reactions: ReactionListResponse?) {
        this.reactions = reactions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(LayoutRes.reacted_user_bottom_dialog, container, false)
        try {
            setupTabs()
        }catch (e: Exception){
            Utilities.Log(e)
        }
        return rootView
    }

}
