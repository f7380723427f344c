/*
 * Stand-in for the (changed) handmark PullToRefresh library's PullToRefreshHorizontalScrollView: a
 * HorizontalScrollView that can be pulled past either end, and that reports its scrolling to a
 * MyScrollListener (setScrollListener); setScrollTo scrolls it, setImageY moves both indicators'
 * image and label down.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public interface MyScrollListener {
		public void onScrolling(int l, int t, int oldl, int oldt);

		public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
	}

	private MyScrollListener mScrollListener;

	public PullToRefreshHorizontalScrollView(Context context) {
		super(context);
	}

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context context) {
		return new HorizontalScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mScrollListener != null)
					mScrollListener.onScrolling(l, t, oldl, oldt);
			}

			@Override
			protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				if (mScrollListener != null)
					mScrollListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
							maxOverScrollX, maxOverScrollY, isTouchEvent);
				return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
						maxOverScrollX, maxOverScrollY, isTouchEvent);
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollX() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// With no child this stub counts the end as reached and lets a pull from the end start,
		// unlike the handmark library, which returns false when the scroll view has no child.
		return child == null || mRefreshableView.getScrollX() >= child.getWidth() - mRefreshableView.getWidth();
	}

	public void setScrollListener(MyScrollListener listener) {
		mScrollListener = listener;
	}

	public void setScrollTo(int x, int y) {
		mRefreshableView.scrollTo(x, y);
	}

	public void setImageY(float y) {
		getHeaderLayout().setImageY(y);
		getFooterLayout().setImageY(y);
	}
}
