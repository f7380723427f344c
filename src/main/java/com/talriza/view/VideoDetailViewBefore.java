/*
 * Fills the detail panel for one VOD, with poster, title, genre, duration with release, a rating
 * badge and availability lines. The constructor reads the phone/tablet flag and screen density
 * from shared preferences and then calls initView(). That method sizes the poster and badge by
 * device type and density, loads the poster asynchronously and picks the availability text. VODs
 * whose main category is "Kids" show no availability date and "No expiry"; others show the VOD's
 * expiry and a streaming or non-streaming message.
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
import com.talriza.R;
import com.talriza.bean.VOD;

public class VideoDetailViewBefore extends LinearLayout {
	private final String TAG = VideoDetailViewBefore.class.getSimpleName();
	/**
	 * Density read at construction multiplies every dp size below. It defaults to 1.0 when the
	 * preference is absent.
	 */
	private final float screenDensity;
	private Context context;
	
	private boolean isMobile;
	
	private VOD vod;
	
	public VideoDetailViewBefore(Context context, VOD vod) {
		super(context);
		this.context = context;
		this.vod = vod;
		SharedPreferences settings = context.getSharedPreferences("ExiteTV", 0);
        isMobile = settings.getBoolean("is_mobile", false);
        screenDensity = settings.getFloat("screen_density", 1.0f);
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.holder_video_detail_before, this);
		
		ImageView vIcon = (ImageView) view.findViewById(R.id.detail_poster);
		ImageView vRating = (ImageView) view.findViewById(R.id.detail_rating);
		TextView vTitle = (TextView) view.findViewById(R.id.detail_title);
		TextView vCategory = (TextView) view.findViewById(R.id.detail_genre);
		TextView vDuration = (TextView) view.findViewById(R.id.detail_duration);
		TextView vAvailTitle = (TextView) view.findViewById(R.id.detail_available_title);
		TextView vExpiry = (TextView) view.findViewById(R.id.detail_available);
		TextView vRentPeriodTitle = (TextView) view.findViewById(R.id.detail_rent_period_title);
		TextView vRentPeriod = (TextView) view.findViewById(R.id.detail_rent_period);
		
		vTitle.setTextSize(isMobile ? 18 : 20);
		vCategory.setTextSize(isMobile ? 12 : 15);
		vDuration.setTextSize(isMobile ? 12 : 15); 
		vAvailTitle.setTextSize(isMobile ? 12 : 15); 
		vExpiry.setTextSize(isMobile ? 12 : 15); 
		vRentPeriodTitle.setTextSize(isMobile ? 12 : 15);
		vRentPeriod.setTextSize(isMobile ? 12 : 15);
		
		LinearLayout.LayoutParams iconParams = (LayoutParams) vIcon.getLayoutParams();
		LinearLayout.LayoutParams ratingParams = (LayoutParams) vRating.getLayoutParams();
		
		int pad;
		// Sizes are dp values multiplied by density. For example, at density 2 the phone poster is
		// 240 x 338 px with an 8 px inset, and the tablet poster is 300 x 426 px. The outer
		// setPadding values are raw pixels and are not scaled.
		if (isMobile) {
			setPadding(5,5,5,5);
			pad = (int) (4f * screenDensity);
			iconParams.width = (int) (120f * screenDensity);
			iconParams.height = (int) (169f * screenDensity);
			ratingParams.width = (int) (25f * screenDensity);
			ratingParams.height = (int) (25f * screenDensity);
		} else {
			setPadding(20,20,20,20);
			pad = (int) (5f * screenDensity);
			iconParams.width = (int) (150f * screenDensity);
			iconParams.height = (int) (213f * screenDensity);
			ratingParams.width = (int) (35f * screenDensity);
			ratingParams.height = (int) (35f * screenDensity);
		}
		vIcon.setLayoutParams(iconParams);
		vRating.setLayoutParams(ratingParams);
		vIcon.setPadding(pad, pad, pad, pad);
		
		AQuery async = new AQuery(context);
		// AQuery loads the poster off the UI thread with memory and file caching, downsampled to a
		// target width of 94, with no fallback image.
		async.id(vIcon).image(vod.getIconPath(), true, true, 94, 0);
		
		vTitle.setText(vod.getTitle());
		vCategory.setText(vod.getGenre());
		vDuration.setText(vod.getDuration() + "mins  " + vod.getRelease());
		
		// Unknown rating codes leave the badge as the layout provides, as in the after-purchase
		// panel.
		if (vod.getRating().equals("G")) {
			vRating.setImageResource(R.drawable.rating_g);
		} else if (vod.getRating().equals("M18")) {
			vRating.setImageResource(R.drawable.rating_m18);
		} else if (vod.getRating().equals("NC16")) {
			vRating.setImageResource(R.drawable.rating_nc16);
		} else if (vod.getRating().equals("PG")) {
			vRating.setImageResource(R.drawable.rating_pg);
		} else if (vod.getRating().equals("PG13")) {
			vRating.setImageResource(R.drawable.rating_pg13);
		} else if (vod.getRating().equals("R21")) {
			vRating.setImageResource(R.drawable.rating_r21);
		}
		
		// The match is case-insensitive. Kids titles blank both availability fields rather than
		// hide them, so the rows keep their space.
		if (vod.getMainCategory().equalsIgnoreCase("Kids")){
			vAvailTitle.setText("");
			vExpiry.setText("");
			vRentPeriod.setText("No expiry");
		}else{
			vAvailTitle.setText(R.string.msg_pay_13);
			vExpiry.setText(vod.getExpiry());
			// A streaming VOD gets msg_pay_74 and any other gets msg_pay_73, the same choice the
			// after-purchase panel makes.
			vRentPeriod.setText(vod.isStreaming() ? R.string.msg_pay_74 : R.string.msg_pay_73);
		}
		
	}
	
}
