/*
 * Turns touches on a RecyclerView into item click and long-click callbacks that carry the child
 * view and its position. onInterceptTouchEvent feeds events to a GestureDetector and fires
 * onItemClick when the detector reports a single tap-up. Long presses are handled inside the
 * detector's callback, which finds the child under the press itself. It never intercepts, so the
 * list and its children still receive every event.
 */
package app.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public OnItemClickListener listener;
    public GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes the detector report the tap-up event as handled, and that
            // is what triggers onItemClick in onInterceptTouchEvent.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // listener is read through the outer instance's field when the press happens, so a
                // later change to that field takes effect here.
                if (childView != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                }
            }
        });

    }

    @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // The && short-circuits, so the detector only sees events that land on a row.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildPosition(childView));
        }

        // Returning false keeps events flowing to the RecyclerView and its children, so scrolling
        // and child clicks still work.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
