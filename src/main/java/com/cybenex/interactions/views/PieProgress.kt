/*
 * Draws a circular progress indicator: an outline ring with a pie wedge that grows clockwise from
 * the top, and once completed, the ring with a tick mark. The constructor reads the color and
 * stroke width from XML into three paints, onSizeChanged builds the drawing rectangle, and onDraw
 * picks a mode from isCompleted. Setting progress to 100 shrinks the view to nothing and grows it
 * back, and isCompleted is set as the grow phase begins, so the tick appears while the view scales
 * up.
 */
package com.cybenex.interactions.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.resources3.MarginDimens
import app.resources3.StyleableIds
import app.resources3.ColorIds
import com.cybenex.util.Utilities
import androidx.core.content.ContextCompat
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PieProgress(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    /**
     * Arc bounds; they stay empty until the first onSizeChanged.
     */
    private val rect by lazy {
        RectF()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by the stroke width keeps the stroke inside the view. For a 100px view with
        // stroke 5, the bounds run from 5 to 95. It uses whatever strokeWidth holds at this
        // moment.
        rect.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays 5f only if attribute reading throws before it is assigned.
     */
    private var strokeWidth: Float = 5f
    /**
     * Changes go through PropertyInvalidator, so only a change to true forces a redraw.
     */
    var isCompleted by PropertyInvalidator(false, this)

    init {
        applyAttributes(context, attrs, -1, -1)
    }

    /**
     * All three paints share one color, which defaults to the white resource, and the tick and
     * ring paints stroke at the same width. Any exception is logged and swallowed, which leaves
     * the paints partly set.
     */
    fun applyAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) {
        try {
            val typedArray = context.theme
                .obtainStyledAttributes(
                    attrs, StyleableIds.PieProgress,
                    defStyleAttr, defStyleRes
                )

            try {
                val progressColor = typedArray.getColor(
                    StyleableIds.PieProgress_progressColor,
                    ContextCompat.getColor(context, ColorIds.white)
                )
                strokeWidth = typedArray.getDimension(
                    StyleableIds.PieProgress_strokeWidth,
                    context.resources.getDimension(MarginDimens.width_circle_stroke)
                )
                fillPaint.color = progressColor
                tickPaint.color = progressColor
                tickPaint.style = Paint.Style.STROKE
                tickPaint.strokeCap = Paint.Cap.ROUND
                tickPaint.strokeWidth = strokeWidth
                strokePaint.color = progressColor
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = strokeWidth
            } finally {
                // Recycling in finally returns the typed array even when a read throws.
                typedArray.recycle()
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec size for EXACTLY and AT_MOST, and the suggested minimum only when the
        // spec is UNSPECIFIED.
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        if (!isCompleted) {
            // width / 2 is integer division before the float stroke width is subtracted. A 100px
            // view with stroke 5 gives radius 45, and so does a 101px view.
            canvas.drawCircle(
                rect.centerX(),
                rect.centerY(),
                width / 2 - strokePaint.strokeWidth,
                strokePaint
            )
            // Sweep is progress times 3.6 degrees, starting at the top (270°). Progress 50 sweeps
            // 180°, a half disc, because useCenter draws a wedge.
            canvas.drawArc(rect, 270F, (progress * 3.6).toFloat(), true, fillPaint)


        } else {
            canvas.drawCircle(
                rect.centerX(),
                rect.centerY(),
                width / 2 - strokePaint.strokeWidth,
                strokePaint
            )
            // Tick mark drawn in two strokes
            canvas.drawLine(
                width / 4f,
                height / 2f + 10,
                width / 8f * 3.5f,
                height / 8f * 5 + 10,
                tickPaint
            )
            // Continues from where the first stroke ends. In a 100x100 view the tick runs (25,60)
            // → (43.75,72.5) → (75,35), and the +10 shifts the whole tick down by 10px.
            canvas.drawLine(
                width / 8f * 3.5f,
                height / 8f * 5 + 10,
                width / 4f * 3,
                height / 4f * 1 + 10,
                tickPaint
            )

        }
        super.onDraw(canvas)
    }

    var progress = 0f
        set(value) {
            field = value
            // Redraws on every set, including values that start the completion animation.
            invalidate()
            // toInt truncates, so 100.5 triggers and 99.99 does not. Each set that lands on 100
            // starts a new animation set.
            if (value.toInt() == 100) {
                // Scales both axes to 0 over 200ms.
                val fadeOut = ObjectAnimator
                    .ofPropertyValuesHolder(
                        this,
                        PropertyValuesHolder.ofFloat(SCALE_X, 0f),
                        PropertyValuesHolder.ofFloat(SCALE_Y, 0f)
                    )
                    .setDuration(200)

                val fadeIn = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f)
                ).setDuration(200)
                fadeIn.addListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // Switching here means the tick first shows while the view is still at
                        // scale 0.
                        isCompleted = true
                    }

                })

                val animators = AnimatorSet()
                // fadeIn starts only after fadeOut ends, giving 400ms in all.
                animators.playSequentially(
                    fadeOut,
                    fadeIn
                )
                animators.start()
            }
        }


    private class PropertyInvalidator(initialValue: Boolean, val view: View) :
        ObservableProperty<Boolean>(initialValue) {
        /**
         * Setting false does not invalidate, so the view waits for some other redraw.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (newValue) {
                view.invalidate()
            }
        }
    }

    /**
     * Recolors both the ring and the wedge. There is no invalidate, so the change shows on the
     * next draw.
     */
    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        fillPaint.color = color
    }

    fun setTickColor(color: Int) {
        tickPaint.color = color
        tickPaint.style = Paint.Style.STROKE
        tickPaint.strokeCap = Paint.Cap.ROUND
        tickPaint.strokeWidth = strokeWidth
    }

    /**
     * The setter only stores the value. The paints and rect keep the old width until
     * setStrokeColor, setTickColor or a size change reapplies it.
     */
    var strokeWidthAttribute: Float
        get() = strokeWidth
        set(value) {
            strokeWidth = value
        }
}
