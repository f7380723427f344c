/*
 * Fills a package's detail card before a payment option is chosen. It shows a poster loaded with
 * AQuery, the package name and the joined channel names, and leaves the price blank. The
 * constructor reads the phone flag and the screen density from preferences before initView runs,
 * because initView uses both to size the poster. Later, updatePrice fills the price and promo
 * message from the option currently selected in the hosting TalriZa activity.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.PymtOption;
import com.talriza.bean.TVPackage;
import com.talriza.util.Constants;

public class ChannelDetailViewBefore extends LinearLayout {

	private final String TAG = ChannelDetailViewBefore.class.getSimpleName();

	private Context context;
	private TVPackage pkg;
	/**
	 * Package-private. initView assigns it, and updatePrice writes to it.
	 */
	TextView tvPrice;
	private TextView promoMsg;
	private boolean isMobile;
	/**
	 * A scale factor read from "screen_density", default 1. It multiplies the poster size and
	 * padding below.
	 */
	private final float screenDensity;

	public ChannelDetailViewBefore(Context context, TVPackage pkg) {
		super(context);
		this.context = context;
		this.pkg = pkg;
		SharedPreferences settings = context.getSharedPreferences(
				"ExiteTV", 0);
		isMobile = settings.getBoolean("is_mobile", false);
		screenDensity = settings.getFloat("screen_density", 1);
		initView();
	}

	/**
	 * Looks up the option matching the activity's selected option id and payment type. The context
	 * must be a TalriZa or the cast throws. With several matches the last one sets the text;
	 * with none the price is cleared and the promo message is left as it was.
	 */
	public void updatePrice() {
		if (tvPrice != null) {
			String str = "";

			final TalriZa talriZa = (TalriZa) context;

			if (talriZa != null) {
				for (PymtOption opt : pkg.getPymtOptions()) {
					if (opt.getOptionId() == talriZa
							.getUserSelectedPaymentOption()
							&& opt.getPaymentType() == talriZa
									.getUserSelectedPaymentType()) {
						// This price text has a space after "$", which the after-selection view
						// does not.
						str = "$ " + Constants.DECIMAL_FORMAT1.format(opt.getPrice()) + " "
								+ opt.getPaymentDescription();
						promoMsg.setText(opt.getPromoMsg());
					}
				}
			}
			tvPrice.setText(str);
		}
	}

	private void initView() {
		LayoutInflater minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = minflater.inflate(R.layout.holder_channel_detail_before,
				this);

		ImageView imgPoster = (ImageView) view.findViewById(R.id.detail_poster);
		TextView tvTitle = (TextView) view.findViewById(R.id.detail_title);
		tvPrice = (TextView) view.findViewById(R.id.detail_price);
		TextView tvChannel = (TextView) view.findViewById(R.id.channels);
		tvTitle.setTextSize(isMobile ? 18 : 20);
		promoMsg = (TextView) view.findViewById(R.id.promo_msg);

		int padding;
		// The cast to LinearLayout.LayoutParams holds only while the poster's parent in the layout
		// is a LinearLayout.
		final LayoutParams params = (LayoutParams) imgPoster.getLayoutParams();
		// With density 2, a phone gets a 240 by 338 poster with 8 padding, and other devices get
		// 300 by 426 with 10. The outer padding of 5 or 20 is not scaled.
		if (isMobile) {
			setPadding(5, 5, 5, 5);
			padding = (int) (4 * screenDensity);
			params.width = (int) (120 * screenDensity);
			params.height = (int) (169 * screenDensity);
		} else {
			setPadding(20, 20, 20, 20);
			padding = (int) (5 * screenDensity);
			params.width = (int) (150 * screenDensity);
			params.height = (int) (213 * screenDensity);
		}
		imgPoster.setLayoutParams(params);
		imgPoster.setPadding(padding, padding, padding, padding);

		AQuery aQuery = new AQuery(context);
		// The two true flags turn on AQuery's memory and file caching, and 94 is the target width
		// used to downsample the image.
		aQuery.id(imgPoster).image(pkg.getChannel().getIconPath(), true, true,
				94, 0);
		tvTitle.setText(pkg.getPackageName());
		// Left blank until updatePrice writes the price for the selected option.
		tvPrice.setText("");

		String txtChannel = "";

		// Joins the channel names with " / ", as in the after-selection view; an empty list gives
		// empty text.
		for (Channel channel : pkg.getChannels()) {
			if (txtChannel == "") {
				txtChannel = channel.getChannelName();
			} else {
				txtChannel += " / " + channel.getChannelName();
			}
		}
		tvChannel.setText(txtChannel);
	}

}
