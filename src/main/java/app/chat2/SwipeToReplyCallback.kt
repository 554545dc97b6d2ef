/*
 * Lets chat rows be dragged sideways to reply (right) or edit (left) without an ItemTouchHelper
 * swipe ever completing. getMovementFlags picks each row's allowed directions and caches its view
 * and drawables, which the drawing code reads, so it must run first. onChildDraw holds the drag
 * near 130dp and paints an animated icon in a tinted circle. On release past 100dp, a RecyclerView
 * touch listener calls onReply or onEdit and sets released. That flag makes
 * convertToAbsoluteDirection report no direction once, so the row settles back.
 */
package app.chat2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.listing.MessageAdapter
import app.resources3.ColorIds
import app.resources3.DrawableIds
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.min

class SwipeToReplyCallback(
    private val context: Context,
    private val adapter: MessageAdapter,
    private val swipeControllerActions: SwipeActions,
) : ItemTouchHelper.Callback() {

    /**
     * Reassigned on every getMovementFlags call, so these describe the row that was last asked for
     * its flags.
     */
    private lateinit var replyDrawable: Drawable
    private lateinit var editDrawable: Drawable
    private lateinit var mView: View
    private lateinit var shareRound: Drawable

    /**
     * Holds the last dX passed to super.onChildDraw; past the clamp, frames are drawn only when dX
     * moves back toward the centre.
     */
    private var previousDx = 0f
    private var animProgress = 0f // 0 to 1 for animation

    private var viewHolder: RecyclerView.ViewHolder? = null
    private var swiped = false

    private var lastTime: Long = 0
    /**
     * Written by the touch listener on every event and cleared when convertToAbsoluteDirection
     * consumes it.
     */
    private var released = false
    /**
     * Allows one haptic tap per drag; it is cleared only once the row is back at zero offset.
     */
    private var hapticFired = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Actions are triggered from the touch listener instead
    }

    /**
     * Rounds up through ChatHelper's dp extension, so 130 at density 2.0 gives 260; -130.dpToPx()
     * negates that result to -260.
     */
    private fun Int.dpToPx(): Int = ChatHelper.run { this@dpToPx.toFloat().dp(context) }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        this.mView = viewHolder.itemView
        this.replyDrawable = context.getDrawable(DrawableIds.chat_swipe_to_reply_icon)!!
        this.editDrawable = context.getDrawable(DrawableIds.chat_swipe_to_edit_icon)!!
        this.shareRound = context.getDrawable(DrawableIds.ic_round_shape)!!

        val pos = viewHolder.bindingAdapterPosition
        val messageHistory = adapter.getMessageAt(pos)
        // Branch order matters: a deleted message gets no directions even if canSwipeToReply would
        // allow both. Base rows that fail the check or have no message fall through to right-only.
        return when {
            viewHolder is MessageAdapter.BaseMessageViewHolder && messageHistory != null && messageHistory.isDeleted() -> {
                // deleted messages cannot be swiped
                makeMovementFlags(0, 0)
            }
            viewHolder is MessageAdapter.BaseMessageViewHolder && messageHistory != null &&
                ChatHelper.canSwipeToReply(messageHistory, adapter) -> {
                makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            }
            viewHolder is MessageAdapter.NotificationViewHolder -> {
                makeMovementFlags(0, 0)
            }
            else -> {
                // Other items can only be swiped right
                makeMovementFlags(0, ItemTouchHelper.RIGHT)
            }
        }
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        // Returning 0 once after a release tells the helper no direction is allowed, so the row
        // animates back; clearing the flag restores normal behaviour for later calls.
        if (released) {
            released = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // setOnTouchListener replaces any earlier listener, so repeating this on every frame still
        // leaves just one.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            attachTouchListener(recyclerView, viewHolder)
        }
        // Beyond 130dp a frame is forwarded only if dX shrinks. At density 2, with translation
        // 270px and previousDx 280, a dX of 300 is skipped and the row stays put, while a dX of
        // 250 is drawn.
        if (mView.translationX > 0) {
            if (mView.translationX < 130.dpToPx() || dX < previousDx) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                previousDx = dX
                swiped = true
            }
        } else {
            // Mirror of the right-hand clamp for leftward drags.
            if (mView.translationX > -130.dpToPx() || dX > previousDx) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                previousDx = dX
                swiped = true
            }
        }
        this.viewHolder = viewHolder
        drawSwipeIcons(c)
    }

    private fun drawSwipeIcons(c: Canvas) {
        if (viewHolder == null) return

        val x = mView.translationX
        val now = System.currentTimeMillis()
        // Caps the step at 17 ms, so the first frame (lastTime 0) or a long pause advances
        // animProgress by at most 17/180, about 0.094.
        val dt = min(17L, now - lastTime)
        lastTime = now

        val replySide = x >= 30.dpToPx()
        val showIcon = replySide || x <= -30.dpToPx()
        if (showIcon) {
            if (animProgress < 1f) {
                animProgress += dt / 180f
                if (animProgress > 1f) {
                    animProgress = 1f
                } else {
                    mView.invalidate()
                }
            }
        } else {
            // True only at exactly zero offset, meaning the row has fully returned, so all drag
            // state is reset.
            if (x <= 0f && x >= 0f) {
                animProgress = 0f
                swiped = false
                hapticFired = false // Reset haptic flag when swipe ends
            } else if (animProgress > 0f) {
                animProgress -= dt / 180f
                if (animProgress < 0.1f) {
                    animProgress = 0f
                } else {
                    mView.invalidate()
                }
            }
        }

        // Animation logic
        // Scale: start small, overshoot big, shrink slightly
        val scale: Float
        val alpha: Float
        // Traced: animProgress 0.4 gives scale 0.6, 0.8 gives 1.2, 0.9 gives 1.1 and 1.0 settles
        // at 1.0; alpha reaches 255 at 0.8.
        if (showIcon) {
            // Overshoot effect: scale up to 1.2, then back to 1.0
            scale = if (animProgress <= 0.8f) {
                // Scale from 0 to 1.2 in the first 80% of animation
                (animProgress / 0.8f) * 1.2f
            } else {
                // Scale from 1.2 to 1.0 in the last 20% of animation
                1.2f - ((animProgress - 0.8f) / 0.2f) * 0.2f
            }
            // Alpha: fade in smoothly
            alpha = min(255f, 255 * (animProgress / 0.8f))
        } else {
            scale = animProgress
            alpha = min(255f, animProgress * 255)
        }

        shareRound.alpha = alpha.toInt()
        val icon = if (x > 0) replyDrawable else editDrawable
        icon.alpha = alpha.toInt()

        // Only fire haptic once when crossing the threshold
        if (swiped && !hapticFired) {
            // Uses the same 100dp threshold the touch listener needs before acting, so the tap
            // marks where a release will trigger an action.
            if (mView.translationX >= 100.dpToPx() || mView.translationX <= -100.dpToPx()) {
                mView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                hapticFired = true
            }
        }

        // Centres the icon in the revealed gap at half the offset, capped at 65dp; for example,
        // 100dp of drag puts it 50dp from the edge.
        val icX: Int = if (replySide) {
            if (mView.translationX > 130.dpToPx()) {
                130.dpToPx() / 2
            } else {
                (mView.translationX / 2).toInt()
            }
        } else {
            if (mView.translationX < -130.dpToPx()) {
                -130.dpToPx() / 2
            } else {
                (mView.translationX / 2).toInt()
            }
        }
        val top: Int = mView.top
        val icY = (top + mView.measuredHeight / 2).toFloat()

        // At scale 1 the circle is 36dp across and the icon is 24dp wide, reaching 11dp above and
        // 10dp below the centre line.
        val bgRadius = 18.dpToPx()
        val iconHalfWidth = 12.dpToPx()
        val iconTop = 11.dpToPx()
        val iconBottom = 10.dpToPx()

        val shade = ContextCompat.getColor(context, ColorIds.live_gray)
        shareRound.colorFilter = PorterDuffColorFilter(shade, PorterDuff.Mode.MULTIPLY)

        if (x > 0) {
            shareRound.setBounds(
                (icX - bgRadius * scale).toInt(),
                (icY - bgRadius * scale).toInt(),
                (icX + bgRadius * scale).toInt(),
                (icY + bgRadius * scale).toInt(),
            )
        } else {
            // Left drags give a negative icX, so adding the row width places the circle inside the
            // gap opened at the right edge.
            shareRound.setBounds(
                (mView.measuredWidth + icX - bgRadius * scale).toInt(),
                (icY - bgRadius * scale).toInt(),
                (mView.measuredWidth + icX + bgRadius * scale).toInt(),
                (icY + bgRadius * scale).toInt(),
            )
        }
        shareRound.draw(c)

        if (x > 0) {
            icon.setBounds(
                (icX - iconHalfWidth * scale).toInt(),
                (icY - iconTop * scale).toInt(),
                (icX + iconHalfWidth * scale).toInt(),
                (icY + iconBottom * scale).toInt(),
            )
        } else {
            icon.setBounds(
                (mView.measuredWidth + icX - iconHalfWidth * scale).toInt(),
                (icY - iconTop * scale).toInt(),
                (mView.measuredWidth + icX + iconHalfWidth * scale).toInt(),
                (icY + iconBottom * scale).toInt(),
            )
        }
        icon.draw(c)

        shareRound.alpha = 255
        icon.alpha = 255
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouchListener(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Returning false lets RecyclerView's own touch handling, which ItemTouchHelper relies on,
        // run after this listener, so released is already set when the helper sees the release.
        recyclerView.setOnTouchListener { _, event ->
            this.released = (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP)
            if (this.released) {
                // Only a release at 100dp or more acts: reply for a right drag, edit for a left
                // one.
                if (abs(this.mView.translationX) >= 100.dpToPx()) {
                    if (this.mView.translationX > 0) {
                        this.swipeControllerActions.onReply(viewHolder.bindingAdapterPosition)
                    } else {
                        this.swipeControllerActions.onEdit(viewHolder.bindingAdapterPosition)
                    }
                }
            }
            false
        }
    }
}
