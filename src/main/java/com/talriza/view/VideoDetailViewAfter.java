/*
 * Fills a detail panel for one VOD and one VODType. It shows title, genre, duration with release,
 * a rating badge and a price line. Text sizes depend on the phone/tablet flag read from shared
 * preferences, so that flag must be set before construction. For a main category of "Kids", the
 * rent section stays and the availability message is hidden; any other category hides the rent
 * section and shows a streaming or non-streaming message.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.util.Constants;

public class VideoDetailViewAfter extends LinearLayout {
	private final String TAG = VideoDetailViewAfter.class.getSimpleName();
	private Context context;
	
	private boolean isMobile;
	
	private VOD vod;
	private VODType vodType;
	
	public VideoDetailViewAfter(Context context, VOD vod, VODType vodType) {
		super(context);
		this.context = context;
		this.vod = vod;
		this.vodType = vodType;
		SharedPreferences settings = context.getSharedPreferences("ExiteTV", 0);
        isMobile = settings.getBoolean("is_mobile", false);
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.holder_video_detail_after, this);
		
		LinearLayout vRent = (LinearLayout) view.findViewById(R.id.detail_rent);
		ImageView vRating = (ImageView) view.findViewById(R.id.detail_rating);
		TextView vTitle = (TextView) view.findViewById(R.id.detail_title_msg);
		TextView vCategory = (TextView) view.findViewById(R.id.detail_genre);
		TextView vDuration = (TextView) view.findViewById(R.id.detail_duration);
		TextView vAvailMsg = (TextView) view.findViewById(R.id.detail_available_msg);
		TextView vExpTitle = (TextView) view.findViewById(R.id.detail_rent_period_title);
		TextView vRentPeriod = (TextView) view.findViewById(R.id.detail_rent_period);
		TextView vPrizeMsg = (TextView) view.findViewById(R.id.detail_price_title);
		TextView vPrice = (TextView) view.findViewById(R.id.detail_price);
		
		// setTextSize(float) uses scaled pixels, so these sizes follow the user's font scale.
		vTitle.setTextSize(isMobile ? 18 : 20);
		vCategory.setTextSize(isMobile ? 12 : 15);
		vDuration.setTextSize(isMobile ? 12 : 15); 
		vAvailMsg.setTextSize(isMobile ? 12 : 15); 
		vExpTitle.setTextSize(isMobile ? 12 : 15);
		vRentPeriod.setTextSize(isMobile ? 12 : 15);
		vPrizeMsg.setTextSize(isMobile ? 12 : 15);
		vPrice.setTextSize(isMobile ? 22 : 25);
		
		vTitle.setText(vod.getTitle());
		vCategory.setText(vod.getGenre());
		// For example, a duration of 95 shows as "95mins" followed by two spaces and the release
		// value.
		vDuration.setText(vod.getDuration() + "mins  " + vod.getRelease());
		
		// Only these six exact, case-sensitive codes set a badge. Any other code leaves the image
		// the layout provides.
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
		
		// A free flag of exactly "P" shows "1 Credit". Any other flag shows "S$" followed by the
		// price in the shared decimal format.
		vPrice.setText(vodType.getFreeFlag().equals("P") ? "1 Credit" : "S$" + Constants.DECIMAL_FORMAT1.format(vodType.getPrice()));
		// The match is case-insensitive, so "kids" or "KIDS" also count.
		if (vod.getMainCategory().equalsIgnoreCase("Kids")){
			vAvailMsg.setVisibility(View.GONE);
		} else {
			vRent.setVisibility(View.GONE);
			vAvailMsg.setText(vod.isStreaming() ? R.string.msg_pay_74 : R.string.msg_pay_73);
		}
	}
	
}
