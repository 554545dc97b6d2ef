/*
 * Besides hiding the keyboard on close, logs each openDrawer call and records the X of every
 * touch-down it dispatches, without changing how touches are handled.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cybenex.util.Utilities;

/**
 * DrawerLayout that registers itself as its own drawer listener and hides the soft keyboard when
 * the drawer closes.
 */
public class CustomDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener {

    public float mDownX;
    public CustomDrawerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Registering in the constructor makes the close callback active as soon as the layout is
        // created.
        addDrawerListener(this);
    }

    @Override
    public void openDrawer(int gravity) {
        Utilities.e("drawer", "Open");
        super.openDrawer(gravity);

    }

    @Override
    public void closeDrawer(int value) {
        super.closeDrawer(value);
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerOpened(View view) {

    }

    @Override
    public void onDrawerClosed(View view) {
        // Any failure while hiding the keyboard is logged, so the close callback never throws.
        try {
            Utilities.hideSoftKeyboard(view.getContext());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first and its result is returned unchanged; the X tracking only
        // observes.
        boolean b =  super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float xdif = ev.getX() - mDownX;
            // Together the two tests hold only for a move of more than 100 pixels to the right,
            // which resets mDownX to 0.
            if (Math.abs(xdif) > 100 && xdif > 0) {
                mDownX = 0;
            }
        }
        return b;
    }
}
