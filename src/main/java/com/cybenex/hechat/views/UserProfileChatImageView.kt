/*
 * Avatar image view that shows either a photo loaded with Glide or, when there is no URL or the
 * load fails, a drawable with the given letter centred on a colored background. Each setLetter
 * variant stores the letter and URL and calls refreshAppearance, which picks the background color
 * and chooses between the two paths. onMeasure keeps the bounds rectangle inset by a 2 px border,
 * and both onDraw and the letter drawable paint the background into it. Only one Glide target is
 * kept at a time, and it is cleared before a new load or a switch to the letter, so an earlier
 * request is cancelled first.
 */
package com.cybenex.hechat.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.toolbar.ToolbarTheme
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.cybenex.util.Utilities
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import java.util.HashMap
import app.image.BitmapUtils
import app.image.ImageLoader
import app.image.NormalizedUrl
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.transition.Transition

class UserProfileChatImageView(context: Context?, attrs: AttributeSet?) :
    ShapeableImageView(context, attrs) {
    /**
     * Inset rectangle that onMeasure fills in; created by init before any drawing.
     */
    private var bounds: RectF? = null
    private var clipPath: Path? = null
    private var backgroundPaint: Paint? = null
    private var textPaint: TextPaint? = null
    private var letter = ""
    /**
     * Maps letter keys to color strings, with a DEFAULT entry as fallback; only bgColorAsPerName
     * reads it.
     */
    private var colorMap: Map<String, String>? = null
    private var imageUrl: String? = null
    private var letterDrawable: Drawable? = null
    /**
     * The target of the request in flight, kept so clearPendingLoad can cancel it.
     */
    private var currentTarget: SimpleTarget<Bitmap>? = null
    var textColor = Color.WHITE

    /**
     * Sets the ToolBars Background Color for Theme
     */
    var mToolBarColor = Color.parseColor("#1e88e5")

    init {
        init()
    }

    /**
     * A two-character letter is looked up by its second character and anything else by the whole
     * string; misses and the empty string fall back to DEFAULT. Examples: "JD" looks up "D", "J"
     * looks up "J", and "ABC" looks up "ABC", which falls back to DEFAULT unless the map has that
     * key.
     */
    private val bgColorAsPerName: String?
        get() = if (letter.isNotEmpty()) {
            if (letter.length == 2) {
                val sb = letter.toCharArray()
                if (colorMap!!.containsKey(Character.toString(sb[1]))) {
                    colorMap!![Character.toString(sb[1])]
                } else colorMap!!["DEFAULT"]
            } else {
                if (colorMap!!.containsKey(letter)) {
                    colorMap!![letter]
                } else colorMap!!["DEFAULT"]
            }
        } else {
            colorMap!!["DEFAULT"]
        }

    private fun clearPendingLoad() {
        // Cleared through the application context, the same one loadGlideImage uses to start the
        // request.
        currentTarget?.let { Glide.with(context.applicationContext).clear(it) }
        currentTarget = null
    }

    private fun loadGlideImage(context: Context, url: String?, target: SimpleTarget<Bitmap>) {
        try {
            clearPendingLoad()
            // When the context is not active no request is made and currentTarget stays null, so
            // the view keeps what it showed before.
            if (ImageLoader.isContextActive(context)) {
                currentTarget = target
                // Caches both the source and the decoded result on disk and delivers a thumbnail
                // at 10% size before the full bitmap.
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.1f)
                    .listener(object : RequestListener<Bitmap?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On failure the letter drawable replaces the image; returning false
                            // lets Glide also call the target's onLoadFailed.
                            createLetterDrawable()
                            setImageDrawable(letterDrawable)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap?>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false passes the bitmap on to the target's
                            // onResourceReady.
                            return false
                        }
                    })
                    .into(target)
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Fills the inset bounds with backgroundPaint, then clips to them so the image that super
        // draws stays inside the 2 px border.
        canvas.drawRect(bounds!!, backgroundPaint!!)
        clipPath!!.addRect(bounds!!, Path.Direction.CW)
        canvas.clipPath(clipPath!!)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // Bounds come from the spec sizes, not the measured size, inset 2 px on each side; a 48×48
        // spec gives (2, 2, 46, 46).
        val borderWidth = 2
        bounds!![borderWidth.toFloat(), borderWidth.toFloat(), (width - borderWidth).toFloat()] =
            (height - borderWidth).toFloat()
    }

    /**
     * Runs from the init block before any setter, creating the rectangle, path and paints that the
     * other methods dereference with !!.
     */
    fun init() {
        scaleType = ImageView.ScaleType.CENTER_CROP
        bounds = RectF()
        clipPath = Path()
        colorMap = Utilities.GetInitialsColorHashMap()
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint!!.color = Color.parseColor("#f1f1f1")
        backgroundPaint!!.isAntiAlias = true
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val textSize = 12
        // 12 sp converted to pixels; the letter drawable replaces this size on every draw.
        textPaint!!.textSize = textSize * resources.displayMetrics.scaledDensity
        textPaint!!.color = Color.WHITE
        textPaint!!.isAntiAlias = true
    }

    fun loadImage() {
        val target: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {

            // Failures are only logged here; the listener in loadGlideImage has already swapped in
            // the letter drawable.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                Utilities.e("UserImageFailed", "Failed")
            }

            override fun onLoadCleared(placeHolder: Drawable?) {
                super.onLoadCleared(placeHolder)
            }

            override fun onResourceReady(imageIcon: Bitmap, glideAnimation: Transition<in Bitmap?>?) {
                try {
                    // Only the bitmap held by the rounded drawable is used, scaled by BitmapUtils,
                    // and CENTER_CROP is set again after the image is replaced.
                    val round: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(resources, imageIcon)
                    setImageBitmap(BitmapUtils.scaleBitmap(round.bitmap))
                    scaleType = (ImageView.ScaleType.CENTER_CROP)
                } catch (e: Exception) {
                    Utilities.Log(e)
                }
            }

            override fun onLoadStarted(placeHolder: Drawable?) {}
        }
        val context: Context = context
        loadGlideImage(context, imageUrl, target)
    }

    fun createLetterDrawable() {
        // A new drawable is built on each call. It reads letter, the paints and bounds at draw
        // time, so later changes show on the next redraw.
        letterDrawable = object : Drawable() {
            override fun draw(canvas: Canvas) {
                // The setters never store an empty letter; they replace it with a space, so this
                // branch paints the background.
                if (!TextUtils.isEmpty(letter)) {
                    // The text size is a third of the drawable height (90 px gives 30 px).
                    // Vertical centring uses the height of the first character only; horizontal
                    // centring uses the width of the whole string.
                    textPaint!!.textSize = getBounds().height() / 3.0f
                    val textBounds = Rect()
                    textPaint!!.getTextBounds(letter, 0, 1, textBounds)
                    val width = textPaint!!.measureText(letter)
                    val height = textBounds.height().toFloat()
                    // Paints the view's inset bounds, not the drawable's own bounds.
                    canvas.drawRect(this@UserProfileChatImageView.bounds!!, backgroundPaint!!)
                    canvas.drawText(
                        letter,
                        getBounds().width() / 2f - width / 2f,
                        getBounds().height() / 2f + height / 2f,
                        textPaint!!
                    )
                }
            }

            override fun setAlpha(i: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            override fun getOpacity(): Int {
                return 0
            }
        }
    }

    /**
     * Sets the letter and the image url
     *
     * @param letter
     * @param imageUrl
     */
    fun setLetter(letter: String, imageUrl: String?) {
        var letter = letter
        // An empty letter becomes one space. Longer strings lose leading and trailing characters
        // up to and including space, and a single character is kept as it is; " JD " becomes "JD".
        if (!TextUtils.isEmpty(letter)) {
            if (letter.length > 1) {
                letter = letter.trim { it <= ' ' }
            }
        } else letter = " "
        this.letter = letter
        this.imageUrl = imageUrl
        refreshAppearance()
    }

    /**
     * Sets the letter and the image url using the toolbar theme colors
     *
     * @param letter
     * @param imageUrl
     * @param isUser
     */
    fun setLetterThemed(letter: String, imageUrl: String?, isUser: Boolean) {
        // Theme entries override the toolbar and text colors when present; Color.parseColor throws
        // on a malformed value.
        val hashMap: HashMap<String, String>? = ToolbarTheme.loadStyles(context)
        if (hashMap != null && hashMap.containsKey("app_toolbar_background_color")) {
            mToolBarColor = Color.parseColor(hashMap["app_toolbar_background_color"])
        }
        if (hashMap != null && hashMap.containsKey("app_toolbar_foreground_color")) {
            textColor = Color.parseColor(hashMap["app_toolbar_foreground_color"])
        }
        // With an empty imageUrl, refreshAppearance sets the text paint back to white, so this
        // color holds only on the URL path.
        textPaint!!.color = textColor
        var letter = letter
        if (!TextUtils.isEmpty(letter)) {
            if (letter.length > 1) {
                letter = letter.trim { it <= ' ' }
            }
        } else letter = " "
        this.letter = letter
        this.imageUrl = imageUrl
        refreshAppearance()
    }

    /**
     * Sets the letter and the image url without the toolbar theme colors
     *
     * @param letter
     * @param imageUrl
     * @param isUser
     */
    fun setLetterUnthemed(letter: String, imageUrl: String?, isUser: Boolean) {
        // Leaves mToolBarColor and textColor as they are, including any values set by an earlier
        // themed call.
        var letter = letter
        if (!TextUtils.isEmpty(letter)) {
            if (letter.length > 1) {
                letter = letter.trim { it <= ' ' }
            }
        } else letter = " "
        this.letter = letter
        this.imageUrl = imageUrl
        refreshAppearance()
    }

    fun refreshAppearance() {
        // A toolbar color other than the default wins. Otherwise the background is white when a
        // URL is set, else the color for the letter.
        if (mToolBarColor != Color.parseColor("#1e88e5")) backgroundPaint!!.color =
            mToolBarColor else if (!TextUtils.isEmpty(imageUrl)) backgroundPaint!!.color =
            Color.parseColor("#ffffff") else backgroundPaint!!.color = Color.parseColor(bgColorAsPerName)
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage()
        } else {
            // Without a URL the background is reset to the letter color even when a toolbar color
            // was chosen above, and the text is painted white.
            clearPendingLoad()
            backgroundPaint!!.color = Color.parseColor(bgColorAsPerName)
            textPaint!!.color = Color.WHITE
            createLetterDrawable()
            setImageDrawable(letterDrawable)
            invalidate()
        }
    }
}
