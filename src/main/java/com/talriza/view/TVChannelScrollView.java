/*
 * A ScrollView that keeps a second view scrolled to the same offset, reports its visible rectangle
 * to an OnScrollEPGTable listener, and gives an OnScrollImageTo callback a Y value taken from the
 * middle of that rectangle. setScrollingEnabled(false) turns off both touch handling and this
 * syncing.
 */
package com.talriza.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.talriza.listener.OnScrollEPGTable;

public class TVChannelScrollView extends ScrollView {

	private OnScrollEPGTable listener;
    private int mY = 256;
    private boolean mScrollable = true;
    private OnScrollImageTo onScrollImageTo;

    public TVChannelScrollView(Context context) {
        super(context);

        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mY = 256;
        }
        else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mY = 456;
        }
    }
    
    public TVChannelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mY = 256;
        }
        else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mY = 456;
        }
    }

	public void setListener(OnScrollEPGTable listener) {
		this.listener = listener;
	}

    private View view;
    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

    	// While scrolling is disabled the whole callback is skipped, super included, so the linked
    	// view and both listeners hear nothing.
    	if (mScrollable == true) {
    		super.onScrollChanged(left, top, oldLeft, oldTop);
    		if (view != null)
    			view.scrollTo(left, top);
    		int dy = (top - oldTop) + mY;
    		mY = dy;
    		Rect rect = new Rect();
    		// getDrawingRect gives the visible area in content coordinates, scroll offset
    		// included. With a height of 800 px scrolled to 300, the rect spans 300 to 1100,
    		// centerY is 700, and 600 is passed on.
    		getDrawingRect(rect);
			if (listener != null)
				listener.notifyRedraw(rect);
			if (onScrollImageTo != null)
				onScrollImageTo.scrollImageTo(rect.centerY()-100);
	    }
    }

	public void setScrollView(View view) {
		this.view = view;
	}

	public void setOnScrollImageTo(OnScrollImageTo onScrollImageTo) {
		this.onScrollImageTo = onScrollImageTo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN :
			// While disabled, a down event returns false, so the gesture is not consumed and its
			// later events do not come here.
			if (mScrollable) {
				return super.onTouchEvent(ev);
			} else {
				return mScrollable; // disable
			}
		default :
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets the children receive every touch while scrolling is off.
		if (!mScrollable) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}

	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sending the position after each layout gives the callback a value before any scroll has
		// happened.
		super.onLayout(changed, l, t, r, b);
		Rect rect = new Rect();
		getDrawingRect(rect);
		if (onScrollImageTo != null)
			onScrollImageTo.scrollImageTo(rect.centerY()-100);
	}

	public interface OnScrollImageTo {
		void scrollImageTo(float Y);
	}
}
