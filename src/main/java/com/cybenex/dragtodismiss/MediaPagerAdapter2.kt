/*
 * Builds one pager page per media item and picks one of three layouts from the item's flags.
 * Videos get a thumbnail with a play button, items with isSelected get a Giphy view, and all
 * others get an image with a close icon. The root of every page forwards taps to the
 * PageCloseListener set by the host. The play button opens VideoPlayerActivity, and the close icon
 * finishes the activity directly. The inflated root view is itself the page object that
 * destroyItem and isViewFromObject receive.
 */
package com.cybenex.dragtodismiss

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import clicks.DebouncedClickListener
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.core.network.response.MediaResponse
import com.giphy.sdk.ui.views.GPHMediaView
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity
import com.cybenex.util.Utilities
import giphy.GiphyFetcher
import app.image.ImageLoader
import androidx.viewpager.widget.PagerAdapter
import app.resources3.DrawableIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import java.util.Locale

/**
 * This is adapter for image and video mediaItems
 */
class MediaPagerAdapter2(
    mContext: Activity, feedItems: List<MediaData>,
    feedId: String
) : PagerAdapter() {
    /**
     * Stays null until setListener is called. Until then, taps on a page root do nothing because
     * of the safe call.
     */
    private var listener: PageCloseListener? = null

    fun setListener(l: PageCloseListener) {
        listener = l
    }


    interface PageCloseListener {
        fun onDismiss()
    }

    override fun destroyItem(
        container: ViewGroup, position: Int,
        `object`: Any
    ) {
        // The cast requires every row layout's root to be a RelativeLayout; any other root throws
        // ClassCastException here and in isViewFromObject.
        container.removeView(`object` as RelativeLayout)
    }

    var activity = mContext
    /**
     * The activity also reads this list to decide whether to open the player for the start item.
     */
    var mediaItems: List<MediaData> = feedItems
    private val feedId = feedId

    override fun getCount(): Int {
        return mediaItems!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var mOrder: View? = null
        // isVideo is checked before isSelected, so a video that is also selected still gets the
        // video layout.
        if (mediaItems!![position].isVideo) {
            try {
                val
                        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                mOrder = inflater.inflate(LayoutRes.row_swipe_video, container, false)
                val root = mOrder.findViewById<View>(ViewIds.imageContainer)
                val rlMain: RelativeLayout = mOrder.findViewById(ViewIds.root)
                val image = mOrder.findViewById(ViewIds.imageView) as ImageView
                val imagePlay = mOrder.findViewById(ViewIds.playButton) as ImageView
                rlMain.setOnClickListener(View.OnClickListener { listener?.onDismiss() })
                imagePlay.setOnClickListener {
                    try {
                        VideoPlayerActivity.start(activity, mediaItems!![position].videoUrl)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (!TextUtils.isEmpty(mediaItems!![position].mediaUrl)) {
                    val url = mediaItems!![position].mediaUrl
                    var imgStr = ""
                    imgStr =
                        if (url.startsWith("http") || url.startsWith("https") || url.contains("file://") || url.startsWith("content://")) url else "file:///$url"
                    // Video thumbnails go through the engine of imageloader.ImageLoader, not the
                    // app.image ImageLoader used for image pages.
                    imageloader.ImageLoader.getInstance().engine.loadImage(image, imgStr)
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        } else if (mediaItems!![position].isSelected) {
            try {
                val
                        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                mOrder = inflater.inflate(LayoutRes.row_giphy, container, false)
                val rlMain: RelativeLayout = mOrder?.findViewById(ViewIds.rel_main)!!
                val gifView = mOrder.findViewById(ViewIds.gphMediaView) as GPHMediaView

                gifView.setBackgroundVisible(false)
                gifView.setClickable(false)
                gifView.setLongClickable(false)
                rlMain.setOnClickListener(View.OnClickListener { listener?.onDismiss() })


                // A zero duration makes the view transparent at once, so nothing shows until
                // GifLoadCallback fades it in.
                gifView.animate().alpha(0.0F).setDuration(0.0.toLong())
                // The callback holds the view, so the fetched media lands on the page that asked
                // for it.
                GiphyFetcher.fetch(
                    mediaItems!![position].giphy_id,
                    GifLoadCallback(gifView!!)
                )
            } catch (e: Exception) {

            }
        } else {
            try {
                val
                        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                mOrder = inflater.inflate(LayoutRes.row_image_chat, container, false)
                val rlMain: RelativeLayout = mOrder.findViewById(ViewIds.root)
                val image = mOrder.findViewById(ViewIds.imageViewOnSwipe) as ImageView
                rlMain.setOnClickListener(View.OnClickListener { listener?.onDismiss() })
                val ivClose =
                    mOrder.findViewById(ViewIds.ivClose) as ImageView
                // The close icon finishes the activity itself, skipping both the PageCloseListener
                // and the back callback.
                ivClose.setOnClickListener(DebouncedClickListener(View.OnClickListener {
                    try {
                        activity.finishAfterTransition()
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }))
                if (!TextUtils.isEmpty(mediaItems!![position].mediaUrl)) {
                    val url = mediaItems!![position].mediaUrl
                    var imgStr = ""
                    imgStr =
                        if (url.startsWith("http") || url.startsWith("https") || url.contains("file://") || url.startsWith("content://")) url else "file:///$url"

                    // Lower-casing with Locale.ROOT lets ".GIF" and ".PNG" match on any device
                    // locale. GIF and PNG load through loadCached, and all other images through
                    // loadWithPlaceholder.
                    if (imgStr.lowercase(Locale.ROOT).endsWith(".gif")) {
                        ImageLoader.getInstance().loadCached(activity, imgStr, image, DrawableIds.ic_content_placeholder)
                    } else if (imgStr.lowercase(Locale.ROOT).endsWith(".png")) {
                        ImageLoader.getInstance().loadCached(activity, imgStr, image, DrawableIds.ic_content_placeholder)
                    } else {
                        ImageLoader.getInstance().loadWithPlaceholder(activity, imgStr, image, DrawableIds.ic_content_placeholder)
                    }
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        }
        // The page must be attached to the container before it is returned.
        container.addView(mOrder)
        return mOrder!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as RelativeLayout
    }


    /**
     * Implementing Function2 lets GiphyFetcher call this like a Kotlin lambda, and invoke forwards
     * the call to onGifLoaded.
     */
    class GifLoadCallback(val gifView: GPHMediaView): Function2<MediaResponse?, Throwable?, Unit> {

        fun onGifLoaded(response: MediaResponse?, error: Throwable?) {
            // A null response leaves the view transparent, and the error is not read.
            response?.let {
                gifView.setMedia(it.data, RenditionType.original, null)
                // The view fades from alpha 0 to 1 over 200 ms.
                gifView.animate().alpha(1.0f).setDuration(200)
                gifView.setVisibility(View.VISIBLE)
            }
        }

        override fun invoke(response: MediaResponse?, error: Throwable?) {
            onGifLoaded(response, error)
        }

    }

}
