/*
 * Fills a package's detail card once a payment option has been chosen. The title is the name of
 * the package's primary channel, and the price, description and promo message come from the chosen
 * option. Below them the view lists every channel name. All of this is written once in initView,
 * which the constructor calls; the view has no update method afterwards. The poster image is
 * hidden. isPackage reports whether the package holds more than one channel.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.PymtOption;
import com.talriza.bean.TVPackage;
import com.talriza.util.Constants;

public class ChannelDetailViewAfter extends LinearLayout {

	
	private final String TAG = ChannelDetailViewAfter.class.getSimpleName();
	
	private Context context;
	private TVPackage pkg;
	private PymtOption userSelectedPymtOption;
	private boolean isPackage = false;

	public ChannelDetailViewAfter(Context context, TVPackage pkg, PymtOption userSelectedPymtOption) {
		super(context);
		this.context = context;
		this.pkg = pkg;
		
		// A null option leaves the field null, so the price and promo views keep whatever the
		// layout gives them.
		if(userSelectedPymtOption!=null){
			this.userSelectedPymtOption = userSelectedPymtOption;
		}
		
		initView();
	}
	
	public ChannelDetailViewAfter(Context context, TVPackage pkg){
		this(context, pkg, null);

	}

	private void initView(){
		LayoutInflater minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = minflater.inflate(R.layout.holder_channel_detail_before, this);
		
		ImageView imgPoster = (ImageView)view.findViewById(R.id.detail_poster);
		TextView tvTitle = (TextView)view.findViewById(R.id.detail_title);
		TextView tvPrice = (TextView)view.findViewById(R.id.detail_price);
		TextView tvChannel = (TextView)view.findViewById(R.id.channels);
		TextView promoMsg = (TextView) view.findViewById(R.id.promo_msg);
		
		// The "is_mobile" preference picks the title size: 18 on phones, 20 otherwise.
		SharedPreferences settings = context.getSharedPreferences("ExiteTV", 0);
		boolean isMobile = settings.getBoolean("is_mobile", false);
		tvTitle.setTextSize(isMobile?18:20);
		
		imgPoster.setVisibility(View.GONE);
		tvTitle.setText(pkg.getChannel().getChannelName());
		if(userSelectedPymtOption!=null){
			// Builds "$", the price formatted by Constants.DECIMAL_FORMAT1, a space and the
			// option's description.
			tvPrice.setText("$" + Constants.DECIMAL_FORMAT1.format(userSelectedPymtOption.getPrice()) + " " + userSelectedPymtOption.getPaymentDescription());
		}
		
		if(userSelectedPymtOption!=null){
			for(int i=0 ; i<pkg.getPymtOptions().size();i++ ){
				Log.d(TAG, "Promo MSG : "+pkg.getPymtOptions().get(i).getPromoMsg());
				// Options are matched by name, not by identity. The first option in the package
				// with the same name supplies the promo message. If none matches, the promo view
				// is left unchanged.
				if(pkg.getPymtOptions().get(i).getOptionName().equals(userSelectedPymtOption.getOptionName())){
					promoMsg.setText(pkg.getPymtOptions().get(i).getPromoMsg());
					break;
				}
			}
		}
		
		String txtChannel = "";
		
		// A package with zero or one channel does not count as a package.
		isPackage = pkg.getChannels().size()>1;
		
		// Joins the channel names with " / ": channels A, B and C give "A / B / C". An empty
		// channel list leaves the text empty.
		for(Channel channel : pkg.getChannels()){
			if(txtChannel == ""){
				txtChannel = channel.getChannelName();
			}else{
				txtChannel += " / " + channel.getChannelName();
			}
		}
		tvChannel.setText(txtChannel);
	}
	
	public boolean isPackage(){
		return this.isPackage;
	}

}
