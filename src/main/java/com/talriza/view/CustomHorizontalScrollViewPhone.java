package com.talriza.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.talriza.R;
import com.talriza.listener.OnTimeStageScrollerListener;

/**
 * Pull-to-refresh horizontal scroller whose left and right pull menus can show a "cannot navigate"
 * state.
 */
public class CustomHorizontalScrollViewPhone extends PullToRefreshHorizontalScrollView {

	OnTimeStageScrollerListener listener;

	public CustomHorizontalScrollViewPhone(Context context, AttributeSet attr) {
		super(context, attr);

		// Forwards horizontal scrolling to the time stage listener
		this.setScrollListener(new MyScrollListener() {

			@Override
			public void onScrolling(int l, int t, int oldl, int oldt) {
				listener.timestageScrollTo(l, 0);
			}

			@Override
			public void overScrollBy(int deltaX, int deltaY, int scrollX,
					int scrollY, int scrollRangeX, int scrollRangeY,
					int maxOverScrollX, int maxOverScrollY,
					boolean isTouchEvent) {

			}
		});
	}

	public void setOnTimeStageListener(OnTimeStageScrollerListener listener) {
		this.listener = listener;
	}

	int size = 10;

	/**
	 * This constructor registers no scroll listener, so scrolling is not forwarded.
	 */
	public CustomHorizontalScrollViewPhone(Context context) {
		super(context);
	}

	@Override
	public void setScrollTo(int x, int y) {
		super.setScrollTo(x, y);
	}

	/**
	 * Convenience method. Allows you to set the Drawable of the left menu.
	 * 
	 * @param drawable
	 *            - Drawable to Set
	 */
	public void setLeftMenuDrawable(Drawable drawable) {
		getHeaderLayout().setLoadingDrawable(drawable);
	}

	/**
	 * Convenience method. Allows you to enable or disable the animation of
	 * the left menu.
	 * 
	 * @param enableAnimation
	 *            - whether to animate
	 */
	public void setEnableLeftMenuAnimation(boolean enableAnimation) {
		getHeaderLayout().setEnableAnimation(enableAnimation);
	}

	/**
	 * Convenience method. Allows you to set the Label that is shown when the
	 * list has been pulled to refresh.
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setLeftMenuRefreshLabel(String label) {
		getHeaderLayout().setRefreshingLabel(label);
	}

	/**
	 * Convenience method. Allows you to set the Label that is show during pull
	 * event
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setLeftMenuPullLabel(String label) {
		getHeaderLayout().setPullLabel(label);
	}

	/**
	 * Convenience method. Allows you to set the Label that is shown when the
	 * list has been pull and ready to refresh.
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setLeftMenuReleaseLabel(String label) {
		getHeaderLayout().setReleaseLabel(label);
	}
	
	public void setLeftMenuLabelSingleLine(boolean blnFlag){
		// The footer variant calls the same header-named method on the footer layout.
		getHeaderLayout().setHeaderTextSingleLine(blnFlag);
	}
	

	/**
	 * Convenience method. Allows you to set the Drawable of the right menu.
	 * 
	 * @param drawable
	 *            - Drawable to Set
	 */
	public void setRightMenuDrawable(Drawable drawable) {
		getFooterLayout().setLoadingDrawable(drawable);
	}

	/**
	 * Convenience method. Allows you to enable or disable the animation of
	 * the right menu.
	 * 
	 * @param enableAnimation
	 *            - whether to animate
	 */
	public void setEnableRightMenuAnimation(boolean enableAnimation) {
		getFooterLayout().setEnableAnimation(enableAnimation);
	}

	/**
	 * Convenience method. Allows you to set the Label that is shown when the
	 * list has been pulled to refresh.
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setRightMenuRefreshLabel(String label) {
		getFooterLayout().setRefreshingLabel(label);
	}

	/**
	 * Convenience method. Allows you to set the Label that is show during pull
	 * event
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setRightMenuPullLabel(String label) {
		getFooterLayout().setPullLabel(label);
	}

	/**
	 * Convenience method. Allows you to set the Label that is shown when the
	 * list has been pull and ready to refresh.
	 * 
	 * @param label
	 *            - Label to Set
	 */
	public void setRightMenuReleaseLabel(String label) {
		getFooterLayout().setReleaseLabel(label);
	}

	public void setRightMenuLabelSingleLine(boolean blnFlag){
		getFooterLayout().setHeaderTextSingleLine(blnFlag);
	}
	
	/**
	 * true shows the "unable to navigate" label on every state with a cross icon and no animation;
	 * false restores the standard pull-to-refresh labels and flip icon. Labels are multi-line
	 * either way.
	 */
	public void disableLeftMenu(boolean blnFlag){
		setLeftMenuLabelSingleLine(false);
		if(blnFlag){
			setEnableLeftMenuAnimation(false);
			setLeftMenuRefreshLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuReleaseLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuPullLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setLeftMenuDrawable(getResources().getDrawable(R.drawable.icon_cross));
		}else{
			setEnableLeftMenuAnimation(true);
			setLeftMenuRefreshLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			setLeftMenuReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
			setLeftMenuPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
			setLeftMenuDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
		}
	}
	
	/**
	 * Mirrors disableLeftMenu for the footer menu.
	 */
	public void disableRightMenu(boolean blnFlag){
		setRightMenuLabelSingleLine(false);
		if(blnFlag){
			setEnableRightMenuAnimation(false);
			setRightMenuRefreshLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuReleaseLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuPullLabel(getResources().getString(R.string.lbl_tvchannel_unable_navigate));
			setRightMenuDrawable(getResources().getDrawable(R.drawable.icon_cross));
		}else{
			setEnableRightMenuAnimation(true);
			setRightMenuRefreshLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			setRightMenuReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
			setRightMenuPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
			setRightMenuDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
		}
	}
}
