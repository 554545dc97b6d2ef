/*
 * Feeds a bitmap loaded by Glide into an AspectRatioImageView. When loading starts and when it
 * fails, the view shows the content placeholder drawable. On success the bitmap is scaled with
 * BitmapUtils and set on the view at once. It is then scaled again and passed through ImageLoader
 * with fade, a radius of 10 and the given scale type for the final display.
 */
package app.chat.listing

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.image.BitmapUtils
import app.image2.ImageLoader
import app.resources3.DrawableIds
import com.cybenex.customview.AspectRatioImageView
import com.cybenex.util.Utilities
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AspectImageTarget(private val view: AspectRatioImageView) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
             view.setImageBitmap(BitmapUtils.scaleBitmap(resource))

            ImageLoader.newBuilder(view.context)
                .enableFade()
                .setRadius(10)
                .setScaleType(8)
                .from(BitmapUtils.scaleBitmap(resource))
                .applyToAspectRatioImage(view)
        } catch (e: Exception) {
            // A failure in scaling or in the ImageLoader chain is only printed, so the view keeps
            // whatever bitmap or placeholder was set before it.
            e.printStackTrace()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        try {
            view.setImageDrawable(view.context.resources.getDrawable(DrawableIds.ic_content_placeholder))
        }catch (e: Resources.NotFoundException){
            Utilities.Log(e)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
         view.setImageDrawable(view.context.resources.getDrawable(DrawableIds.ic_content_placeholder))
    }
}
