package com.cybenex.contentdocument.globaldocument.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.toolbar.ToolbarTheme
import com.cybenex.app.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The signed-in user's documents in two tabs: the general documents (GeneralDocumentFragment) and
 * the personal ones (PersonalDocumentFragment). Both tabs get this fragment's arguments. The
 * toolbar shows "extra_label" and holds a search field whose text goes to the general tab.
 */
class GlobalDocumentFragment : Fragment() {

    companion object {
        /** Position of the general tab; the personal tab follows it. */
        private const val TAB_GENERAL = 0

        @JvmStatic
        fun newInstance(args: Bundle?): GlobalDocumentFragment {
            val fragment = GlobalDocumentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var searchView: SearchView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_global_document, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.app_bar)
        searchView = view.findViewById(R.id.searchView)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)

        val args = arguments ?: Bundle()
        ToolbarTheme.applyHeaderToolbar(activity, toolbar, args.getString("extra_label", ""))

        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment =
                if (position == TAB_GENERAL) GeneralDocumentFragment.newInstance(Bundle(args))
                else PersonalDocumentFragment.newInstance(Bundle(args))

            override fun getItemCount(): Int = 2
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setText(if (position == TAB_GENERAL) R.string.general_content_document else R.string.personal_content_document)
        }.attach()

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Searching shows the general tab, which runs the query.
                viewPager.currentItem = TAB_GENERAL
                findGeneralTab()?.onSearchTextChanged(newText)
                return true
            }
        })
    }

    /**
     * The general tab's fragment; ViewPager2's adapter adds each page under the tag "f" + its id,
     * which is the position here.
     */
    private fun findGeneralTab(): GeneralDocumentFragment? =
        childFragmentManager.findFragmentByTag("f$TAB_GENERAL") as? GeneralDocumentFragment
}
