/*
 * Fills in the before and after hooks of a refresh for the phone layout. A plain refresh shows the
 * progress overlay while it runs, while a pull-to-refresh relies on the pull view's own indicator.
 * Both kinds end by redrawing the channel list.
 */
package com.talriza.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

@SuppressLint("ResourceAsColor")
public class FragTVPhone extends FragmentCommonTV {

    @Override
    public void preEPGTimeStageRefresh(boolean isPullToRefresh) {
        if (!isPullToRefresh) {// if not pull to refresh
            frameLayoutProcessBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void postEPGTimeStageRefresh(boolean isPullToRefresh) {
        if (!isPullToRefresh)
            frameLayoutProcessBar.setVisibility(View.GONE);
        else
            mPullRefreshScrollView.onRefreshComplete();
        // This runs for both kinds of refresh, after the indicator has been cleared.
        displayData(channelList, isPullToRefresh);
        Log.v("testtime", "h5");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseData();
    }
    
    @Override
    public void releaseData() {
        super.releaseData();
    }


}
