/*
 * Builds one row of a channel list: it inflates a phone or tablet layout, then fills in the
 * channel's icon, number, name, expiry label and the show on air now, and sets the watch and
 * report controls from the channel's package. The constructor and fillView run the same fill
 * steps, so a built row can be refilled for another channel. Taps reach onClick, which either
 * passes the package and channel to the TalriZa context and opens a popup, starts playback through
 * playContent, or opens an issue dialog for the package's transaction. CHANNELLIST is read only
 * under CHANNEL_LIST_LOCK.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.bean.TVPackage;
import com.talriza.bean.Transaction;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DownloadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TVChannelItem extends LinearLayout implements View.OnClickListener {

	private static final String TAG = TVChannelItem.class.getSimpleName();
	private Context context;
	private Channel channel;
	/**
	 * The package in Constants.PACKAGE_LIST whose numeric ID equals the channel's package ID
	 * string parsed as an int. init() dereferences it, so a matching package must exist.
	 */
	private TVPackage pkg;

	private ImageView mIcon, btnChannel_watch1, btnChannel_report1;
	private TextView mTitle, mNumber, mExpiryDate, mShowTitle, mShowTime, btnChannel_watch2, btnChannel_report2;
	private LinearLayout btnChannel_watch, btnChannel_report;

	private final AQuery aQuery;

	/**
	 * True when the package's access flag is "Y". It picks play or subscribe on the watch control
	 * and decides whether the report control shows.
	 */
	private boolean isRent;
	private boolean isMobile;

	public TVChannelItem(Context context, Channel channel) {
		super(context);
		this.context = context;
		this.channel = channel;

		isMobile = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("is_mobile", false);

		// Linear search in which the first package with a matching ID wins. Integer.parseInt
		// throws NumberFormatException if the channel's package ID is not a decimal integer.
		for (TVPackage tvPackage : Constants.PACKAGE_LIST) {
			if (tvPackage.getPackageID() == Integer.parseInt(channel.getPackageID())) {
				this.pkg = tvPackage;
				break;
			}
		}

		aQuery = new AQuery(context);
		init();
		initView();
	}

	private void init() {
		isRent = pkg.getValidForAccess().equals("Y");
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		if(isMobile) {
			// Inflating with this as the root attaches the layout to this LinearLayout and returns
			// this item, so the findViewById calls search the row's own children.
			view = inflater.inflate(R.layout.holder_tv_item, this);
		} else {
			view = inflater.inflate(R.layout.holder_tv_item_tablet, this);
		}
		mIcon = (ImageView) view.findViewById(R.id.channel_icon);
		mNumber = (TextView) view.findViewById(R.id.channel_number);
		mTitle = (TextView) view.findViewById(R.id.channel_title);
		mShowTitle = (TextView) view.findViewById(R.id.channel_ShowTitle);
		mShowTime = (TextView) view.findViewById(R.id.channel_ShowTime);
		mExpiryDate = (TextView) view.findViewById(R.id.channel_expiry_date);
		
		btnChannel_watch = (LinearLayout) view.findViewById(R.id.channel_watch);
		btnChannel_watch1 = (ImageView) view.findViewById(R.id.channel_watch1);
		btnChannel_watch2 = (TextView) view.findViewById(R.id.channel_watch2);
		btnChannel_report = (LinearLayout) view.findViewById(R.id.channel_report);
		btnChannel_report1 = (ImageView) view.findViewById(R.id.channel_report1);
		btnChannel_report2 = (TextView) view.findViewById(R.id.channel_report2);

		// AQuery loads the icon URL with memory and file caching at a target width of 94 and falls
		// back to ch_miotv_icon.
		aQuery.id(mIcon).image(channel.getIconPath(), true, true, 94, R.drawable.ch_miotv_icon);
		// Scans every accessible package for a channel with the same EPG ID. The break leaves only
		// the inner loop, so when several accessible packages carry the channel, the last one
		// scanned sets the text. With no match the label keeps its layout text.
		for (TVPackage tvPackage : Constants.PACKAGE_LIST) {
			if (tvPackage.getValidForAccess().equals("Y")) {
				for (Channel channel_temp : tvPackage.getChannels()) {
					if (channel_temp.getEpgChannelID() != null && channel_temp.getEpgChannelID().equals(channel.getEpgChannelID())){
						SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy h:mm a");
						// Stored expiry values use the pattern MM/dd/yyyy hh:mm:ss a and are shown
						// as d MMM yyyy h:mm a. For the time part, 02:30:00 PM becomes 2:30 PM.
						SimpleDateFormat sdf_old = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
						Date date = new Date();
						String expiryDate;
						// An empty per-package expiry falls back to the app-wide
						// TalriZa.expiryDate.
						if(tvPackage.getExpiryViewDate().equals("")) {
							expiryDate = TalriZa.expiryDate;
						}else {
							expiryDate = tvPackage.getExpiryViewDate();
						}
						// On a ParseException, date keeps the current time, so the label shows the
						// moment the row was filled.
						try {
							date = sdf_old.parse(expiryDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						mExpiryDate.setText("Available for viewing until " + sdf.format(date));
						break;
					}
				}
			}
		}

		mNumber.setText("CH " + channel.getChannelNumber());
		mTitle.setText(channel.getChannelName());
		btnChannel_watch1.setImageResource(isRent ? R.drawable.icon_play : R.drawable.icon_rent);
		btnChannel_watch2.setText(isRent ? R.string.btn_watch : R.string.btn_subscribe);
		btnChannel_report.setVisibility(isRent ? VISIBLE : GONE);
		// On phones, the report control of an unrented channel becomes INVISIBLE rather than GONE,
		// so it still takes up its space in the row.
		if(isMobile) {
			if(!isRent)
				btnChannel_report.setVisibility(View.INVISIBLE);
		}
		synchronized (Constants.CHANNEL_LIST_LOCK) {
			long now = new Date().getTime();
			for(Channel channel_temp : Constants.CHANNELLIST){
				// Only the first channel with the same EPG ID is checked, and the outer break ends
				// the search even when none of its programs is on now. A program counts as current
				// only when now lies strictly between its start and end, so at the exact start or
				// end millisecond it is not matched.
				if(channel.getEpgChannelID().equals(channel_temp.getEpgChannelID())){
					for(Program program : channel_temp.getPrograms()){
						long startTime = program.getShowTime().getTime();
						long endTime = program.getShowEndTime().getTime();
						if(now > startTime && now < endTime){
							mShowTitle.setText(program.getShowTitle());
							mShowTime.setText(CommUtils.formatTheTime(program.getShowTime())
									+ " - " + CommUtils.formatTheTime(program.getShowEndTime()));
							break;
						}
					}

					break;
				}
			}
		}

		btnChannel_watch.setOnClickListener(this);
		btnChannel_watch1.setOnClickListener(this);
		btnChannel_watch2.setOnClickListener(this);
		btnChannel_report.setOnClickListener(this);
		btnChannel_report1.setOnClickListener(this);
		btnChannel_report2.setOnClickListener(this);
	}

	// Refills this item's views with the given channel
	public void fillView(Channel channel) {
		this.channel = channel;
		// Re-resolves pkg and then isRent through init() for the new channel, with the same lookup
		// and parse rules as the constructor.
		for (TVPackage tvPackage : Constants.PACKAGE_LIST) {
			if (tvPackage.getPackageID() == Integer.parseInt(channel.getPackageID())) {
				this.pkg = tvPackage;
				break;
			}
		}
		init();

		aQuery.id(mIcon).image(channel.getIconPath(), true, true, 94, R.drawable.ch_miotv_icon);
		// Cleared first because the scan below sets the label only on a match, so a reused row
		// would otherwise keep the previous channel's expiry.
		mExpiryDate.setText("");
		for (TVPackage tvPackage : Constants.PACKAGE_LIST) {
			if (tvPackage.getValidForAccess().equals("Y")) {
				for (Channel channel_temp : tvPackage.getChannels()) {
					if (channel_temp.getEpgChannelID() != null && channel_temp.getEpgChannelID().equals(channel.getEpgChannelID())){
						SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy h:mm a");
						SimpleDateFormat sdf_old = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
						Date date = new Date();
						String expiryDate;
						if(tvPackage.getExpiryViewDate().equals("")) {
							expiryDate = TalriZa.expiryDate;
						}else {
							expiryDate = tvPackage.getExpiryViewDate();
						}
						try {
							date = sdf_old.parse(expiryDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						mExpiryDate.setText("Available for viewing until " + sdf.format(date));
						break;
					}
				}
			}
		}

		mNumber.setText("CH " + channel.getChannelNumber());
		mTitle.setText(channel.getChannelName());
		btnChannel_watch1.setImageResource(isRent ? R.drawable.icon_play : R.drawable.icon_rent);
		btnChannel_watch2.setText(isRent ? R.string.btn_watch : R.string.btn_subscribe);
		btnChannel_report.setVisibility(isRent ? VISIBLE : GONE);
		if(isMobile) {
			if(!isRent)
				btnChannel_report.setVisibility(View.INVISIBLE);
		}
		mShowTitle.setText("");
		mShowTime.setText("");
		synchronized (Constants.CHANNEL_LIST_LOCK) {
			long now = new Date().getTime();
			for(Channel channel_temp : Constants.CHANNELLIST){
				if(channel.getEpgChannelID().equals(channel_temp.getEpgChannelID())){
					for(Program program : channel_temp.getPrograms()){
						long startTime = program.getShowTime().getTime();
						long endTime = program.getShowEndTime().getTime();
						if(now > startTime && now < endTime){
							// mShowTitle and mShowTime are cleared before the loop, so a row with
							// no current show shows no show text.
							mShowTitle.setText(program.getShowTitle());
							mShowTime.setText(CommUtils.formatTheTime(program.getShowTime())
									+ " - " + CommUtils.formatTheTime(program.getShowEndTime()));
							break;
						}
					}
					break;
				}
			}
		}

		btnChannel_watch.setOnClickListener(this);
		btnChannel_watch1.setOnClickListener(this);
		btnChannel_watch2.setOnClickListener(this);
		btnChannel_report.setOnClickListener(this);
		btnChannel_report1.setOnClickListener(this);
		btnChannel_report2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.channel_watch:
			case R.id.channel_watch1:
			case R.id.channel_watch2:
				// For an unrented channel, the package and channel are stored on the TalriZa
				// context before showPopup(0) is called. The context must be a TalriZa, or the
				// cast throws ClassCastException.
				if(!isRent) {
					Log.v("testlast", "!isRent");
					((TalriZa)context).setCurrentPackage(pkg);
					((TalriZa)context).setCurrentChannel(channel);
					((TalriZa)context).showPopup(0);
				} else {
					Log.v("testlast", "isRent");
					playContent();
				}
				break;
			case R.id.channel_report:
			case R.id.channel_report1:
			case R.id.channel_report2:
				Log.v("testlast", "issueDialog");
				IssueDialog();
				break;
		}
	}

	private void playContent() {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		// Playback waits behind a dialog when CommUtils.is3G is true and the "allow_using_3g_data"
		// preference is false or unset. Its Settings button calls showPopup(24) and then closes
		// the dialog.
		if(CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false)) {
			final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
			ad.yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TalriZa)context).showPopup(24);
					ad.dismiss();
				}
			});
			ad.show();
		} else {
			// Disables the watch button for 3 seconds to stop repeated taps from starting several
			// playbacks. The container and its child icon and label are all disabled.
			btnChannel_watch.setAlpha(0.5f);
			btnChannel_watch.setEnabled(false);
			btnChannel_watch1.setEnabled(false);
			btnChannel_watch2.setEnabled(false);
			DownloadHelper.getInstance().stopDownload(context, null, true);
			AsyncTaskHelper.prepareWatchLiveTV(context, channel);
			// new Handler() binds to the looper of the thread that delivered the click, so the
			// re-enable runs there after 3000 ms whatever happened to playback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btnChannel_watch.setAlpha(1);
					btnChannel_watch.setEnabled(true);
					btnChannel_watch1.setEnabled(true);
					btnChannel_watch2.setEnabled(true);
				}
			}, 3000);
		}
	}

	/**
	 * Shows an IssueDialog for the first transaction in TRANS_LIST whose item ID equals the
	 * channel's package ID string. When no transaction matches, nothing opens.
	 */
	private void IssueDialog() {
		for (Transaction trans : Constants.TRANS_LIST) {
			if (trans.getItemID().equals(channel.getPackageID())) {
				new IssueDialog(context, trans).show();
				break;
			}
		}
	}
}
