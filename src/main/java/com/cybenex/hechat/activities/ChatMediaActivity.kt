/*
 * Shows a chat room's media, documents and links in three swipeable tabs below a toolbar that
 * carries the room's name and avatar. The order of steps in onCreate matters. parseIntentExtras
 * fills roomId and the header fields. initViews then finds the toolbar and passes roomId into each
 * tab fragment's arguments. setupToolbar styles that toolbar and finds the header views, and
 * bindHeader fills them. Back presses, from the system or from the toolbar arrow, finish the
 * activity.
 */
package com.cybenex.hechat.activities

import chat.media.ChatMediaPagerAdapter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import chat.ui.ChatBaseActivity
import clicks.DebouncedClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cybenex.customview.UserProfileImageView
import com.cybenex.hechat.new_models.Message
import com.cybenex.util.Utilities
import app.chat.media.DocsFragment
import app.chat.media.LinksFragment
import app.chat.media.MediaFragment
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.util2.ColorUtils
import chat.attachments.ChatMediaViewModel

class ChatMediaActivity : ChatBaseActivity<ChatMediaViewModel>(), View.OnClickListener {

    private lateinit var ivBack: ImageView
    private lateinit var llUser: LinearLayout
    private lateinit var mTitleTextView: TextView
    private lateinit var ivUser: UserProfileImageView
    private var roomMessage: Message? = null
    private var roomType = ""
    private var roomId = ""
    private var groupName = ""
    private var groupImage = ""


    override fun showLoader(showLoader: Boolean) {
        // No loading status handled in this screen
    }

    private fun parseIntentExtras() {
        try {
            if (intent != null) {
                // For rooms other than groups, the room id read here is later replaced by the
                // Message's own room id.
                roomType = "${intent.getStringExtra("extra_room_type")}"
                roomId = "${intent.getStringExtra("extra_chat_room_id")}"

                if (roomType.isNotEmpty()) {
                    // Group rooms take their name and image straight from extras; any other room
                    // type reads a Message and builds them from the user's fields.
                    if (roomType.equals("group", ignoreCase = true)) {
                        groupName = "${intent.getStringExtra("extra_group_name")}"
                        groupImage = "${intent.getStringExtra("extra_group_image")}"
                    } else {
                        // The typed getParcelableExtra overload exists only from API 33, so older
                        // releases use the untyped one.
                        roomMessage = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                            intent.getParcelableExtra(
                                "extra_para_message",
                                Message::class.java
                            )
                        } else {
                            intent.getParcelableExtra("extra_para_message")
                        }
                        roomMessage?.apply {
                            // The image is copied only when present, so groupImage otherwise keeps
                            // its empty default.
                            if (image != null) {
                                this@ChatMediaActivity.groupImage = image!!
                            }
                            // this.roomId here is the Message's field, which overrides the value
                            // read from the intent.
                            this@ChatMediaActivity.roomId = this.roomId
                            this@ChatMediaActivity.groupName =
                                com.cybenex.util.Utilities.getUserName(this.firstName, this.lastName)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    private lateinit var chatAllMediaAdapter: ChatMediaPagerAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var titleArray: Array<String>

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        // The toolbar, status bar, title, back arrow and tabs all take their colors from
        // toolbarBackgroundColor and toolbarForegroundColor.
        toolbar.setBackgroundColor(toolbarBackgroundColor)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        // Zero insets let the custom layout inside rlMain span the toolbar's full width.
        toolbar.setContentInsetsAbsolute(0, 0)

        val mainLayout = toolbar.findViewById<RelativeLayout>(ViewIds.rlMain)
        mainLayout.visibility = View.VISIBLE
        ivBack = toolbar.findViewById(ViewIds.ivBack)
        ivBack.setOnClickListener(this)
        llUser = toolbar.findViewById(ViewIds.llUser)
        llUser.setOnClickListener(DebouncedClickListener(this))
        mTitleTextView = toolbar.findViewById(ViewIds.tvUserName)
        ivUser = toolbar.findViewById(ViewIds.ivUser)
        window.statusBarColor = toolbarBackgroundColor
        mTitleTextView.setTextColor(toolbarForegroundColor)
        ivBack.setColorFilter(toolbarForegroundColor, PorterDuff.Mode.SRC_IN)
    }

    override fun getViewModelClass(): Class<ChatMediaViewModel> {
        return ChatMediaViewModel::class.java
    }


    fun initViews() {
        // The toolbar is assigned here, so setupToolbar has to run after initViews.
        toolbar = findViewById(ViewIds.app_bar)
        tabLayout = findViewById(ViewIds.tab_layout)
        viewPager = findViewById(ViewIds.view_pager)
        titleArray = arrayOf<String>(
            resources.getString(StringResources.media_tab),
            resources.getString(StringResources.docs_tab),
            resources.getString(StringResources.links_tab)
        )
        chatAllMediaAdapter = ChatMediaPagerAdapter(supportFragmentManager, lifecycle)
        viewPager.setAdapter(chatAllMediaAdapter)
        setPagerTouchSlop(viewPager)
        // All three fragments share one bundle that carries only the room id.
        val bundle = Bundle()
        bundle.putString("extra_chat_room_id", roomId)
        chatAllMediaAdapter.addFragment(MediaFragment().newInstance(bundle))
        chatAllMediaAdapter.addFragment(DocsFragment().newInstance(bundle))
        chatAllMediaAdapter.addFragment(LinksFragment().newInstance(bundle))
        // Titles are looked up by position, so titleArray must follow the order in which the
        // fragments were added: media, docs, links.
        val strategy =
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text = titleArray[position]
            }
        TabLayoutMediator(tabLayout, viewPager, strategy).attach()

        tabLayout.apply {
            setBackgroundColor(toolbarBackgroundColor)
            // Unselected tabs use a color that formatHexColor builds from "80" and the foreground
            // color; the selected tab text and the indicator use the plain foreground.
            setTabTextColors(
                Color.parseColor(
                    ColorUtils.formatHexColor("80", toolbarForegroundColor)
                ), toolbarForegroundColor
            )
            setSelectedTabIndicatorColor( toolbarForegroundColor)
        }
    }

    private fun setupBackHandler() {
        onBackPressedDispatcher.addCallback(this@ChatMediaActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    fun bindHeader() {
        mTitleTextView.text = groupName
        val user = roomMessage
        if (roomType.equals("group", ignoreCase = true)) {
            // Group avatars use the name's first character uppercased as initials, e.g. "design"
            // gives "D", so groupName must not be empty here.
            val name = groupName[0].toString().uppercase()
            ivUser.applyThemeAndSetInitialsWhite(name, groupImage, true)
        } else if (user != null) {
            ivUser.applyThemeAndSetInitialsWhite(com.cybenex.util.Utilities.getName(
                user.firstName, user.lastName
            ), groupImage, false)
        }
    }

    override fun onPermissionGranted(requestCode: Int) {

    }

    override fun onRetry() {
    }


    override fun shouldShowToast(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return LayoutRes.activity_chat_media
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntentExtras()
        initViews()
        setupToolbar()
        bindHeader()
        setupBackHandler()
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View?) {
        try {
            // Only the back arrow is handled; it goes through the dispatcher, so the callback from
            // setupBackHandler finishes the screen.
            when (view) {
                ivBack -> {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }catch (e:Exception){
            logException(e)
        }
    }

    fun setPagerTouchSlop(pager: ViewPager2?, scale: Int = 4) {
        // Reaches ViewPager2's private inner RecyclerView by reflection and multiplies its touch
        // slop, e.g. 8 px times the default scale of 4 gives 32 px, so a drag has to travel
        // farther before the pager starts a page swipe. It throws if the RecyclerView or
        // ViewPager2 in use lacks either private field name.
        val viewPagerField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        viewPagerField.isAccessible = true
        val view = viewPagerField.get(pager) as RecyclerView

        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(view) as Int
        touchSlopField.set(view, touchSlop * scale)
    }
}
