/*
 * Shows the shared package list (Constants.PACKAGE_LIST) as a channel list, and fetches it first
 * when it is empty. On create it sends a page view and a log entry. When the view is built, and on
 * refresh, init either builds the adapter from the cached list or calls getEPG. getEPG loads
 * channel details and guide data on a background thread, parses them into the shared list and then
 * builds the view on the UI thread. The top bar opens FragTVPhone through the hosting TalriZa
 * activity.
 */
package com.talriza.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.adapter.TVChannelAdapter;
import com.talriza.bean.TVPackage;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Frag_TVList extends iFragment {
	
	private final String TAG = Frag_TVList.class.getSimpleName();
	
	private ListView listView;
	private TextView vMsg;
	private LinearLayout btnEPG;
	
	private List<TVPackage> pkgs = new ArrayList<TVPackage>();
	
	private TVChannelAdapter adapter;
	
	/**
	 * Starts from the shared package list; if that is null or empty when init runs, a fetch fills
	 * it.
	 */
	public Frag_TVList() {
		this.pkgs = Constants.PACKAGE_LIST;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Of these settings only is_mobile is used below; it picks the "AndroidMobile/" or
		// "AndroidTablet/" prefix of the tracked page path.
		SharedPreferences settings = getActivity().getSharedPreferences("ExiteTV", TalriZa.MODE_PRIVATE);
		settings.getString("device_id", "");
		boolean isMobile = settings.getBoolean("is_mobile", false);
		//GA Tracking
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker tracker = EasyTracker.getTracker();
		tracker.sendView((isMobile ? "AndroidMobile/" : "AndroidTablet/") + "TalriZa/LiveTV");
		//end of GA tracking
		EasyTracker.getInstance().dispatch();
		
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		AsyncTaskHelper.sendLog(getActivity(), "LiveTV", "", "LiveTV/");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_tv_list, null);
		btnEPG = (LinearLayout)v.findViewById(R.id.list_top);
		vMsg = (TextView)v.findViewById(R.id.list_msg);
		listView = (ListView)v.findViewById(R.id.list_list);
		// init must come after the three views are found, since both of its branches end by
		// writing to vMsg or listView.
		init();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void refresh() {
		init();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void init() {
		// A null or empty list fetches the guide for today, formatted with DATE_FORMAT2, with
		// start segment, guide and duration all 0. Otherwise the cached list is shown at once, so
		// a refresh with a non-empty list never fetches again.
		if(pkgs == null || pkgs.size() == 0) {
			getEPG(Constants.DATE_FORMAT2.format(new Date()), 0, 0, 0);
		} else {
			initView();
		}
	}
	
	private void initView() {
		// Clears any error text left by an earlier fetch that returned nothing.
		vMsg.setText("");
		adapter = new TVChannelAdapter(getActivity(), pkgs);
		listView.setAdapter(adapter);
		
		btnEPG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					iFragment frag = new FragTVPhone();
					frag.setiTag(FragTVPhone.class.getSimpleName());
					((TalriZa)getActivity()).show(frag);
			}
		});
	}
	
	private void getEPG(final String stared, final int startSeg, final int epg, final int duration) {
		// Taken here: the fetch may end after the fragment has left its activity.
		final Activity activity = getActivity();
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {

			}
			
			@Override
			protected String doInBackground(Void... args0) {
				CommUtils.getChannelsDetail(activity);
				String epgResp = HTTPRequestHelper.getEPG(activity, stared, startSeg, epg, duration);
				return epgResp;
			}
			
			@Override
			protected void onPostExecute(String epgResp) {
				// A null, empty or whitespace-only response counts as failure: the error text is
				// shown and the shared list is left as it was.
				if (epgResp!=null && !epgResp.trim().equals("")) {
					HTTPResponseHelper.parsePackages(epgResp);
					// Read again after parsing so this fragment shows whatever list parsePackages
					// left in Constants.
					pkgs = Constants.PACKAGE_LIST;
					// Shown only while the fragment is on its activity; else its next view shows it.
					if (isAdded())
						initView();
				} else {
					vMsg.setText(R.string.err_msg02);
				}
				// The progress dialog is closed on both outcomes.
				CommUtils.cancelProgressDialog();
			}
		}.execute(null, null, null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
