/*
 * Builds the page of a video in code: a black root holding a container, which has the still image
 * fitted to the view and a centred play button. onInterceptTouchEvent watches each touch. Once a
 * vertical move passes the touch slop, the layout takes the gesture from its children and moves
 * the container with the finger. On release it reports a dismiss to its DragListener or animates
 * the container back.
 */
package com.cybenex.dragtodismiss;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybenex.app.R;

import app.resources3.ViewIds;

/**
 * The page of a video in the media viewer: the video's still image with a play button over it.
 * A vertical drag moves the page; a drag past a quarter of its height dismisses the viewer.
 */
public class DragToDismissLayout extends RelativeLayout {

    /** Called when a drag dismissed the page. */
    public interface DragListener {
        void onDragDismiss();
    }

    /**
     * The one view that moves; the black root stays in place behind it.
     */
    private final FrameLayout imageContainer;
    private DragListener dragListener;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public DragToDismissLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();

        imageContainer = new FrameLayout(context);
        imageContainer.setId(ViewIds.imageContainer);
        addView(imageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(context);
        imageView.setId(ViewIds.imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageContainer.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView playButton = new ImageView(context);
        playButton.setId(R.id.playButton);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        imageContainer.addView(playButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Returning true on a move past the slop takes later events from the children, so a tap on the
     * play button still reaches it while a drag goes to onTouchEvent. Only vertical distance is
     * measured.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the following moves coming to this layout when no child
                // consumed the down event.
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                // The container follows the finger from the first move, even inside the slop;
                // dragging only decides whether the release may dismiss.
                imageContainer.setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = event.getRawY() - downY;
                // A dismiss needs a drag that ends beyond a quarter of the height: on a 2000 px
                // page, 600 px dismisses and 400 px springs back. Without a listener the page
                // always springs back.
                if (dragging && Math.abs(dy) > getHeight() / 4f && dragListener != null) {
                    dragListener.onDragDismiss();
                } else {
                    imageContainer.animate().translationY(0).start();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
