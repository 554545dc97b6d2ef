/*
 * Keeps fragments in insertion order for a ViewPager2. The page count is the list size, and page n
 * is the nth added fragment.
 */
package chat.media

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ChatMediaPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Returns the stored instance itself rather than creating a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }
    override fun getItemCount(): Int {
        return fragmentList.size
    }

}
