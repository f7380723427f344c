/*
 * Holds the channel-title and program-row layouts built by onDrawPrograms, plus the flag telling
 * addChannelListToEPG whether to hide one row or replace both lists.
 */
package com.talriza.fragment;

import android.widget.LinearLayout;

class TVLinearLayout {
	boolean isUpdateFav;
	LinearLayout channelListLayout;
	LinearLayout programsLayout;

	public LinearLayout getProgramsLayout() {
		return programsLayout;
	}

	public void setProgramsLayout(LinearLayout programsLayout) {
		this.programsLayout = programsLayout;
	}

	public LinearLayout getChannelListLayout() {
		return channelListLayout;
	}

	public void setChannelListLayout(LinearLayout channelListLayout) {
		this.channelListLayout = channelListLayout;
	}

}
