/*
 * Lays out RecyclerView items in a line exactly as LinearLayoutManager does, passing each
 * constructor's arguments unchanged to the base class and differing from it only in reporting
 * predictive item animations as unsupported.
 */
package com.cybenex.dashboard.layoutmanagers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearManager extends LinearLayoutManager
{

	public LinearManager(Context context,
                         int orientation, boolean reverseLayout)
	{
		super(context, orientation, reverseLayout);
	}

	// Library hook that this manager always answers with false
	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}

	/**
	 * This is the constructor RecyclerView calls when a layout manager is declared by class name
	 * in XML.
	 */
	public LinearManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
