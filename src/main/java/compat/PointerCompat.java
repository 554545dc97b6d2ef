package compat;

import android.view.MotionEvent;

/**
 * Pointer helpers for MotionEvent actions.
 */
public final class PointerCompat {

    private PointerCompat() {
    }

    /**
     * The index of the pointer that a POINTER_DOWN / POINTER_UP action refers to.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
