/*
 * Shows a swipeable full-screen viewer for a list of media items, with a black toolbar that names
 * the owner of the current item. onCreate reads the media list, start position and feed id from
 * the launching Intent, then builds the pager and toolbar, then takes over back presses.
 * setupViewPager needs readIntentExtras to have run first, because it asserts that mediaList is
 * non-null. Dismiss taps from the adapter and every back press both close the screen with
 * supportFinishAfterTransition, and each pager scroll rewrites the header from the owner of the
 * reported page.
 */
package com.cybenex.dragtodismiss

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import androidx.activity.OnBackPressedCallback
import clicks.DebouncedClickListener
import com.cybenex.base.BaseActivity
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity
import com.cybenex.customview.UserProfileImageView
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities
import app.helpers.AppHelper
import app.resources3.ColorIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.util2.StatusBarColorUtil
import viewmodel.ApplicationViewModel

/**
 * This will display all image and video in swipable manner
 */
class DragToDismissWithDetailActivity : BaseActivity<ApplicationViewModel>() {


    var viewPager: ViewPager? = null
    var adapter: MediaPagerAdapter2? = null
    lateinit var rootView: View
    /**
     * Filled only from the Intent extra. setupViewPager asserts it with !!, so a missing extra
     * throws into onCreate's catch, which logs it.
     */
    var mediaList: java.util.ArrayList<MediaData>? = null
    var canDownload = false
    lateinit var backButton: ImageView
    lateinit var userLayout: LinearLayout
    lateinit var titleTextView: TextView
    lateinit var messageSentTimeTextView: TextView
    lateinit var userImageView: UserProfileImageView
    /**
     * -1 means no start position was passed. The pager then stays on page 0, and the header stays
     * empty until the first scroll callback.
     */
    var position = -1
    var feedId: String = ""


    private fun readIntentExtras() {
        if (intent !== null) {
            // S_V2 is API 32, so API 33 and later use the typed overload, and older releases use
            // the untyped form.
            mediaList = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                intent.getParcelableArrayListExtra(
                    "extra_param_result_key",
                    MediaData::class.java
                )
            } else {
                intent.getParcelableArrayListExtra("extra_param_result_key")
            }
            position = intent.getIntExtra("POSITION", -1)
            // toString() on a missing extra gives the text "null", not an empty string.
            feedId = intent.getStringExtra("FEEDID").toString()
            canDownload = intent.getBooleanExtra("extra_can_download", false)
        }
    }


    /**
     * The order matters: the pager and toolbar read the extras, and the back callback is
     * registered only if both earlier steps finish without throwing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this))
            setAutoHideEnabled(false)

            readIntentExtras()
            setupViewPager()
            registerBackCallback()
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * This is to setup ViewPager
     */
    private fun setupViewPager() {
        rootView = findViewById(ViewIds.root)
        toolbar = findViewById(ViewIds.app_bar)
        viewPager = findViewById(ViewIds.viewPager)


        StatusBarColorUtil.setActivityStatusBarColor(this, getToolbarBackgroundColor())
        setupToolbar()

        // The adapter gets the same list object as mediaList, so indexes into either refer to the
        // same item.
        adapter = MediaPagerAdapter2(this, this.mediaList!!, feedId)
        adapter!!.setListener(object : MediaPagerAdapter2.PageCloseListener {
            override fun onDismiss() {
               supportFinishAfterTransition()
            }
        })
        viewPager!!.adapter = adapter


        // This runs before the page listener is attached, so the jump to the start page fires no
        // callback and the header is filled directly.
        if (position != -1) {
            viewPager!!.setCurrentItem(position)
            updateHeader(position)
        }


        // ViewPager reports the leftmost visible page to onPageScrolled. When swiping forward, the
        // header keeps the old item until the new page settles. When swiping back, it switches to
        // the previous item as soon as scrolling starts.
        viewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                updateHeader(position)
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // This runs only for an explicit start position. When the opening item is a video, the
        // player is launched at once on top of the pager.
        if (position != -1 && adapter!!.mediaItems[position].isVideo) {
            try {
                // A failure to launch the player is only printed, and the pager stays usable.
                VideoPlayerActivity.start(this, mediaList!![position].videoUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the toolbar field assigned in setupViewPager. It turns the action bar into a custom
     * black header with white text and icons, and hides the title and the home-as-up button.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        toolbar!!.setBackgroundColor(getColor(ColorIds.black))
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(false)
        toolbar!!.setContentInsetsAbsolute(0, 0)
        toolbar!!.findViewById<RelativeLayout>(ViewIds.rlMain).visibility = View.VISIBLE
        backButton = toolbar!!.findViewById<ImageView>(ViewIds.ivBack)
        backButton.setOnClickListener(this)
        userLayout = toolbar!!.findViewById(ViewIds.llUser)
        // Clicks on the owner area are wrapped in DebouncedClickListener around this activity.
        userLayout.setOnClickListener(DebouncedClickListener(this))
        titleTextView = toolbar!!.findViewById<TextView>(ViewIds.tv_sender_name)
        messageSentTimeTextView = toolbar!!.findViewById<TextView>(ViewIds.message_sent_ime)
        userImageView = toolbar!!.findViewById(ViewIds.ivUser)

        getWindow().setStatusBarColor(getColor(ColorIds.black));
        titleTextView!!.setTextColor(getColor(ColorIds.white))
        messageSentTimeTextView!!.setTextColor(getColor(ColorIds.white))

        backButton.setColorFilter(
            getColor(ColorIds.white),
            PorterDuff.Mode.SRC_IN
        )
        // The overflow icon can be null when no menu is shown, so it is tinted only when present.
        if (toolbar!!.overflowIcon != null) {
            toolbar!!.overflowIcon!!.setColorFilter(
                getColor(ColorIds.white),
                PorterDuff.Mode.SRC_IN
            )
        }


        // This replaces the listener set earlier in this method. A back tap then goes through the
        // dispatcher and reaches the callback from registerBackCallback.
        backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * position must be a valid index into mediaList, and that item's owner must be non-null, or
     * the !! throws. The second header line passes the item's caption to getSentDateInDetail.
     */
    fun updateHeader(position: Int) {
        titleTextView!!.text =
            Utilities.getUserName(mediaList?.get(position)?.owner!!.firstName, mediaList?.get(position)?.owner!!.lastName)

        userImageView.applyThemeAndSetInitialsWhite(
            Utilities.getName(
                mediaList?.get(position)?.owner!!.firstName,
                mediaList?.get(position)?.owner!!.lastName
            ), mediaList?.get(position)?.owner!!.avatar, false
        )

        messageSentTimeTextView!!.text = Utilities.getSentDateInDetail(
            mediaList?.get(position)?.caption)
    }

    private fun registerBackCallback() {
        // The callback is enabled and tied to this activity's lifecycle. Hardware back, the
        // toolbar arrow and the home item all end in supportFinishAfterTransition, which plays a
        // shared-element return when one was set up.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            @Override
            public override fun handleOnBackPressed() {
               supportFinishAfterTransition()
            }
        })
    }


    /**
     * Uses the same extra keys that readIntentExtras reads. The download flag is not put, so it
     * reads as false.
     */
    fun start(
        context: Activity, mediaList: ArrayList<MediaData>,
        feedId: String,
        position: Int,
        uploadedImage: View?
    ) {
        val myIntent = Intent(context, DragToDismissWithDetailActivity::class.java)
        myIntent.putExtra("extra_param_result_key", mediaList)
        myIntent.putExtra("POSITION", position)
        myIntent.putExtra("FEEDID", feedId)
            context.startActivity(myIntent)
    }

    /**
     * These BaseActivity hooks have no work to do on this screen.
     */
    override fun showLoader(show: Boolean) {

    }

    override fun onRetry() {

    }

    override fun onPermissionGranted(requestCode: Int) {

    }

    override fun getViewModelClass(): Class<ApplicationViewModel> {
        return ApplicationViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    override fun onSocketConnectedUi() {

    }

    override fun onSocketReconnectingUi() {

    }

    /**
     * The layout must contain the root, app_bar and viewPager ids that setupViewPager looks up.
     */
    override fun getLayoutId(): Int = LayoutRes.activity_drag_to_dismiss_with_detail


    override fun shouldShowToast(): Boolean {
        return true
    }

    /**
     * action_save matches but does nothing, and home goes through the dispatcher to the back
     * callback. The result from super is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            when (item.itemId) {
                ViewIds.action_save -> {}

                android.R.id.home -> {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        } catch (e: Exception) {
            logException(e)
        }

        return super.onOptionsItemSelected(item)
    }


}
