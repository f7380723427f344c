/*
 * Builds the channel header cell for the phone TV guide. It inflates a small layout that shows the
 * channel number and its icon, loaded with AQuery, and adds that layout as a child. Both
 * constructors call createView, so the child views exist before setBackgroundImage or render is
 * called. render runs updateChannelTitle at most once per instance, guarded by blnDrawFlag.
 * subscribedFlag is only stored and returned.
 */
package com.talriza.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.R;
import com.talriza.bean.Channel;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ChannelTitleViewPhone extends LinearLayout {
	
	private boolean subscribedFlag = false;
	private boolean blnDrawFlag = false;

	private Context context;
	private Channel channel;
	/**
	 * Stored by the second constructor but never read by the code here.
	 */
	private List<Channel> channels;
	private TextView vName;
	private ImageView vIcon, live, btnFav;
	/**
	 * Static, so a single value is shared by every instance.
	 */
	public static Channel clickChannelFav;
	private View viewFix;
	private LinearLayout channelTitleBackground;

	public ChannelTitleViewPhone(Context context, Channel channel) {
		super(context);
		this.context = context;
		this.channel = channel;

		createView();
	}

	public ChannelTitleViewPhone(Context context, Channel channel,
			List<Channel> channels) {
		super(context);
		this.context = context;
		this.channel = channel;
		this.channels = channels;

		createView();
	}

	public boolean isSubscribedFlag() {
		return subscribedFlag;
	}

	public void setSubscribedFlag(boolean subscribedFlag) {
		this.subscribedFlag = subscribedFlag;
	}

	/**
	 * Parses the channel number string, so "12" gives 12. A non-numeric value throws
	 * NumberFormatException.
	 */
	public int getChannelNumber() {
		return Integer.parseInt(channel.getChannelNumber());
	}

	public void createView() {
		
		viewFix = View.inflate(context, R.layout.item_tvguide_fix_phone, null);
		vName = (TextView) viewFix
				.findViewById(R.id.channel_name);
		// The name view shows the channel number, not the channel name.
		vName.setText(channel.getChannelNumber());
		vIcon = (ImageView) viewFix.findViewById(R.id.channel_img);
		AQuery aQuery = new AQuery(context);
		// Caches in memory and on file, downsamples to width 120, and shows ch_miotv_icon when
		// loading fails.
		aQuery.id(vIcon).image(channel.getIconPath(), true, true, 120,
				R.drawable.ch_miotv_icon);
		live = (ImageView) viewFix.findViewById(R.id.live);
		channelTitleBackground = (LinearLayout) viewFix
				.findViewById(R.id.channelTitleBackground);
		// Every call adds another inflated child, and the constructors already call this once.
		addView(viewFix);
	}

	public void updateChannelTitle() {
	}

	public void render() {

		// Once the flag is set it stays true, so later render calls do nothing.
		if (!blnDrawFlag) {
			updateChannelTitle();
			blnDrawFlag = true;
		}
	}

	/**
	 * Takes a drawable resource id for the title background container found in createView.
	 */
	public void setBackgroundImage(int imageChannelTitle) {
		channelTitleBackground.setBackgroundResource(imageChannelTitle);
	}

	/**
	 * Holds a favourite button and its channel; its onClick does nothing.
	 */
	private class FavoriteViewClickListener implements
			android.view.View.OnClickListener {

		@SuppressWarnings("unused")
		private ImageView favoriteButton;
		private Channel channel;

		public FavoriteViewClickListener(ImageView favoriteButton,
				Channel channel) {
			this.favoriteButton = favoriteButton;
			this.channel = channel;
		}

		@Override
		public void onClick(View view) {
		}

	}
}
