/*
 * Stand-in for the (changed) handmark PullToRefresh library's PullToRefreshBase: a horizontal
 * layout holding the refreshable view between two LoadingLayouts that sit out of sight. Dragging
 * the view further than its start (or end) edge pulls the layout with it; letting go past the
 * width of the indicator calls OnRefreshListener2.onPullDownToRefresh (or onPullUpToRefresh) and
 * holds the indicator in sight until onRefreshComplete. Children given in a layout go into the
 * refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The layout moves half as far as the finger. */
	private static final float FRICTION = 2f;

	protected final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mSize;
	private OnRefreshListener2<T> mListener;
	private float mInitialX, mInitialY;
	private boolean mDragging, mFromStart, mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSize = (int) (100 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		super.addView(mHeaderLayout, -1, new LayoutParams(mSize, LayoutParams.MATCH_PARENT));
		super.addView(mRefreshableView, -1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		super.addView(mFooterLayout, -1, new LayoutParams(mSize, LayoutParams.MATCH_PARENT));
		// The indicators lie outside the layout's bounds until a pull scrolls one in.
		setPadding(-mSize, 0, -mSize, 0);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	protected LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	protected LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging && !mRefreshing) {
			float dx = ev.getX() - mInitialX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mInitialY)) {
				mFromStart = dx > 0;
				mDragging = mFromStart ? isReadyForPullStart() : isReadyForPullEnd();
				mInitialX = ev.getX();
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int pull = (int) ((mInitialX - ev.getX()) / FRICTION);
			pull = mFromStart ? Math.min(pull, 0) : Math.max(pull, 0);
			scrollTo(pull, 0);
			(mFromStart ? mHeaderLayout : mFooterLayout).pull(Math.abs(pull) / (float) mSize);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			if (Math.abs(getScrollX()) < mSize) {
				scrollTo(0, 0);
			} else {
				mRefreshing = true;
				scrollTo(mFromStart ? -mSize : mSize, 0);
				(mFromStart ? mHeaderLayout : mFooterLayout).refreshing();
				if (mListener != null) {
					if (mFromStart)
						mListener.onPullDownToRefresh(this);
					else
						mListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}
}
