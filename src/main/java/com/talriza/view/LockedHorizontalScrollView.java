package com.talriza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that ignores touch scrolling unless mScrollable is true. It is false by
 * default, and nothing here sets it.
 */
public class LockedHorizontalScrollView extends HorizontalScrollView {

	private boolean mScrollable = false;

	public LockedHorizontalScrollView(Context context) {
		super(context);
	}

	public LockedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// if we can scroll pass the event to the superclass
			return mScrollable ? super.onTouchEvent(ev) : mScrollable; 
		default: 
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// only take over a drag from a child when we can scroll
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}
