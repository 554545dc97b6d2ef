/*
 * Supplies the pages of a ViewPager2: it reports one page, and a new NewsFragment is created for
 * whatever position is asked.
 */
package publiccontent.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.cybenex.publiccontent.fragments.NewsFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class PublicContentPagerAdapter extends FragmentStateAdapter {

    public PublicContentPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    public int getItemCount() {
        // Fixed page count of one.
        return 1;
    }

    @Override
    public Fragment createFragment(int position) {
        return new NewsFragment();
    }
}
