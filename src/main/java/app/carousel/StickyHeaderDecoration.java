/*
 * Draws, over the top of a RecyclerView, the header of the section that the topmost visible row
 * belongs to, and pushes it upward when the next section's header reaches its bottom edge. On
 * every draw pass the header is inflated, bound through the adapter interface, measured and laid
 * out at the top, which also records its height in headerHeight. A touch listener registered in
 * the constructor reads that height to decide whether a tap landed on the header. It uses pressed
 * and the touch-down coordinates, which are shared between the down and up events.
 */
package app.carousel;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.LoadStateListener;

import com.cybenex.util.Utilities;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public StickyHeaderAdapter adapter;
    /**
     * Written by each layout of the header; until the first draw it is 0, so only touches at y 0
     * count as on the header.
     */
    public int headerHeight;
    /**
     * Set by a down event inside the header area and cleared by any up or cancel, so an up only
     * counts as a header tap when the gesture started there.
     */
    public boolean pressed = false;
    public float touchDownX;
    public float touchDownY;

    public StickyHeaderDecoration(RecyclerView mRecyclerView, @NonNull StickyHeaderAdapter adapter, LoadStateListener listener) {
        this.adapter = adapter;

        if (mRecyclerView != null) {
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // Read before the reset below, because an up event clears pressed before the
                    // header branch checks whether this gesture began with a press.
                    final boolean wasPressed = pressed;
                    final int gestureAction = e.getAction() & MotionEvent.ACTION_MASK;
                    if (gestureAction == MotionEvent.ACTION_UP || gestureAction == MotionEvent.ACTION_CANCEL) {
                        pressed = false;
                    }
                    // Events below the header's height skip all of this and return false, leaving
                    // the RecyclerView to scroll or deliver them to its children.
                    if (e.getY() <= headerHeight) {
                        final int actionMasked = e.getAction() & MotionEvent.ACTION_MASK;
                        switch (actionMasked) {
                            case MotionEvent.ACTION_UP: {
                                // where the touch was released
                                float touchUpX = e.getX();
                                float touchUpY = e.getY();

                                // check if the finger moved and stays within slop
                                if (isWithinTouchSlop(touchDownX, touchUpX, touchDownY, touchUpY)) {
                                    if (e.getY() <= headerHeight) {
                                        if (wasPressed) {
                                            LinearLayoutManager myLayoutManager = ((LinearLayoutManager) rv.getLayoutManager());
                                            if (myLayoutManager != null) {
                                                int firstPos = myLayoutManager.findFirstVisibleItemPosition();
                                                // The callback fires when the first visible row is
                                                // 0, 2, greater than 3, or unknown; for rows 1 and 3
                                                // nothing is called, yet the tap is still consumed
                                                // below.
                                                if (firstPos > 3 || firstPos == RecyclerView.NO_POSITION || firstPos == 0) {
                                                    if (listener != null) {
                                                        listener.onEmpty();
                                                    }
                                                } else if (firstPos == 2) {
                                                    try {
                                                        if (listener != null) {
                                                            listener.onEmpty();
                                                        }
                                                    } catch (Exception ex) {
                                                        Utilities.Log(ex);
                                                    }
                                                }
                                            }
                                            pressed = false;
                                            // Returning true intercepts the event, so the rows
                                            // under the header do not receive it.
                                            return true;
                                        }
                                    }
                                }
                                break;
                            }
                            // Only down events inside the header area start a candidate tap.
                            case MotionEvent.ACTION_DOWN: {
                                touchDownX = e.getX();
                                touchDownY = e.getY();
                                pressed = true;
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    return false;
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                }

            });
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Index 0 is the topmost laid-out child; an empty list draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPos = adapter.getHeaderPositionForItem(topChildPosition);

        // A fresh header view is inflated and bound on each draw pass; nothing is cached between
        // frames.
        View currentHeader = createHeaderView(headerPos, parent);
        measureAndLayoutHeader(parent, currentHeader);
        // The header is laid out from y 0, so its bottom equals headerHeight and marks the line a
        // following header must touch to push it.
        View childInContact = findNextHeader(parent, currentHeader.getBottom(), headerPos);
        if (childInContact != null && adapter.isHeaderPosition(parent.getChildAdapterPosition(childInContact))) {
            drawPushedHeader(c, currentHeader, childInContact);
        } else {
            drawView(c, currentHeader);
        }
    }

    public final void drawView(Canvas c, View currentHeader) {
        c.save();
        c.translate(0, 0);
        currentHeader.draw(c);
        c.restore();
    }

    public final void drawPushedHeader(Canvas c, View currentHeader, View childInContact) {
        c.save();
        // Shifts the header so its bottom meets the next header's top: a next top of 30 and a
        // header height of 50 give an offset of -20, drawing it 20 pixels above the list's top
        // edge.
        c.translate(0, childInContact.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * Width is bounded by the list's width less its horizontal padding, while the height is
     * unspecified so the header's own layout params decide it. The header must carry layout
     * params, which inflating against the parent provides.
     */
    public final void measureAndLayoutHeader(ViewGroup parent, View currentHeader) {
        //Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        //Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), currentHeader.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), currentHeader.getLayoutParams().height);

        currentHeader.measure(childWidthSpec, childHeightSpec);

        // Laying out at the origin also stores the measured height in headerHeight, which the
        // touch listener and findNextHeader read.
        currentHeader.layout(0, 0, currentHeader.getMeasuredWidth(), headerHeight = currentHeader.getMeasuredHeight());
    }

    @Nullable
    public final View findNextHeader(RecyclerView parent, int currentHeight, int headerPosition) {
        for (int j = 0; j < parent.getChildCount(); j++) {
            View child = parent.getChildAt(j);
            int correction = 0;
            // headerPosition is a header adapter position and is compared with the child's
            // adapter position, so the current header itself gets no correction.
            if (headerPosition != parent.getChildAdapterPosition(child) && adapter.isHeaderPosition(parent.getChildAdapterPosition(child))) {
                // Other headers are treated as if they had the sticky header's height: with
                // headerHeight 50, a 40-pixel header with top 30 and bottom 70 counts as reaching
                // 80.
                correction = headerHeight - child.getHeight();
            }
            int childBottom;
            // Rows at or above the list's top edge keep their real bottom.
            if (child.getTop() > 0) {
                childBottom = child.getBottom() + correction; // pushes the current header up
            } else {
                childBottom = child.getBottom();
            }

            if (childBottom > currentHeight && child.getTop() <= currentHeight) {
                return child;
            }
        }
        return null;
    }

    public final View createHeaderView(int pos, RecyclerView parent) {
        int layoutid = adapter.getHeaderLayoutId(pos);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with the parent only to get layout params and not attached, so the view exists
        // only to be drawn onto the canvas.
        View header = inflater.inflate(layoutid, parent, false);

        if (header instanceof ConstraintLayout) {

        }

        adapter.bindHeader(header, pos);
        return header;
    }

    /**
     * Positions are adapter positions. getHeaderPositionForItem maps any row to its section's
     * header, and that result is what getHeaderLayoutId and bindHeader receive.
     */
    public interface StickyHeaderAdapter {

        boolean isHeaderPosition(int pos);

        int getHeaderPositionForItem(int itemPontion);


        int getHeaderLayoutId(int headerPosition);

        void bindHeader(View header, int headerPosition);
    }

    public final boolean isWithinTouchSlop(float touchDownX, float touchUpX, float touchDownY, float touchUpY) {
        float horizontalDiff = Math.abs(touchDownX - touchUpX);
        float verticalDiff = Math.abs(touchDownY - touchUpY);
        // Movement of up to 100 pixels on each axis counts as a tap; a move of exactly 100 still
        // does.
        final int touchSlop = 100;
        if (horizontalDiff > touchSlop || verticalDiff > touchSlop) {
            // this is a DragEvent
            return false;
        }
        return true;
    }
}
