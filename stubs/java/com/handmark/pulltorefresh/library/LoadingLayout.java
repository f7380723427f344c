/*
 * Stand-in for the (changed) handmark PullToRefresh library's LoadingLayout: the indicator at one
 * end of a PullToRefreshBase, an image over a label that reads the pull, release or refreshing
 * text as the pull goes on. With animation on, the image turns half round as the pull reaches
 * the release point.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private final ImageView mImage;
	private final TextView mLabel;
	private String mPullLabel, mReleaseLabel, mRefreshingLabel;
	private boolean mAnimate = true;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mImage = new ImageView(context);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		addView(mImage);
		addView(mLabel);
	}

	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	public void setEnableAnimation(boolean enableAnimation) {
		mAnimate = enableAnimation;
	}

	public void setPullLabel(String label) {
		mPullLabel = label;
	}

	public void setReleaseLabel(String label) {
		mReleaseLabel = label;
	}

	public void setRefreshingLabel(String label) {
		mRefreshingLabel = label;
	}

	public void setHeaderTextSingleLine(boolean singleLine) {
		mLabel.setSingleLine(singleLine);
	}

	/** Moves the image and label down by y, so they stay in sight while the rows scroll. */
	void setImageY(float y) {
		mImage.setTranslationY(y);
		mLabel.setTranslationY(y);
	}

	/** ratio: how far the pull has gone, 1 at the release point. */
	void pull(float ratio) {
		mLabel.setText(ratio >= 1 ? mReleaseLabel : mPullLabel);
		mImage.setRotation(mAnimate ? Math.min(ratio, 1) * 180 : 0);
	}

	void refreshing() {
		mLabel.setText(mRefreshingLabel);
	}

	void reset() {
		mLabel.setText(mPullLabel);
		mImage.setRotation(0);
	}
}
