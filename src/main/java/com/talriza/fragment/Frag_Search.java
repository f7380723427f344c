/*
 * Runs a keyword search against the video store on every resume and shows the results in a grid,
 * or a message when nothing comes back. The search runs in an AsyncTask under the shared progress
 * dialog. Its reply is parsed into vods, and initGridView builds a VSGridAdapter over them with
 * the fragment's DBAdapter. The database handle opens in onCreate and closes in onStop, while
 * refresh rebuilds the grid from the last results without a new request.
 */
package com.talriza.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.R;
import com.talriza.adapter.VSGridAdapter;
import com.talriza.bean.VOD;
import com.talriza.util.CommUtils;
import com.talriza.util.DBAdapter;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the store videos found for the keyword passed in; the keyword is kept in the arguments,
 * so a fragment that the system recreates through the no-arg constructor searches it too.
 */
public class Frag_Search extends iFragment {

	private final String TAG = Frag_Search.class.getSimpleName();
	private List<VOD> vods = new ArrayList<VOD>();
	private VSGridAdapter adapter;
	private GridView vGridView;
	private TextView vMsg;
	private String keyword;
	private DBAdapter dbAdapter;

	private int mImageThumbSize;
	private float screenDensity;

	public Frag_Search() {
		super();
	}

	public Frag_Search(String keyword) {
		super();
		this.keyword = keyword;
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments override the field, so both constructors end with the same keyword here.
		// With the no-arg constructor and no arguments, the keyword stays null.
		if (getArguments() != null)
			keyword = getArguments().getString("keyword");
		dbAdapter = new DBAdapter(getActivity());
		// Opened in onCreate but closed in onStop; after a stop and resume the grid adapter opens it
		// again before reading.
		dbAdapter.open();
		SharedPreferences shared = getActivity().getSharedPreferences(
				"ExiteTV", 0);
		shared.getString("device_id", "");
		screenDensity = shared.getFloat("screen_density", 1.0f);
		boolean isMobile = shared.getBoolean("is_mobile", false);
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker.getTracker().sendView(
				(isMobile ? "AndroidMobile/" : "AndroidTablet/")
						+ "TalriZa/Search");
		EasyTracker.getInstance().dispatch();
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_search, null);
		vMsg = (TextView) v.findViewById(R.id.search_msg);
		vGridView = (GridView) v.findViewById(R.id.search_movies);

		// Read again here because onCreate only kept it in a local variable.
		boolean isMobile = getActivity().getSharedPreferences(
				"ExiteTV", 0)
				.getBoolean("is_mobile", false);
		// Phone: three stretched columns with no padding or gaps. Tablet: six fixed 140 dp columns
		// (280 px at density 2.0), with 50 px padding and the extra room spread as spacing.
		if (isMobile) {
			vGridView.setPadding(0, 0, 0, 0);
			vGridView.setHorizontalSpacing(0);
			vGridView.setNumColumns(3);
			vGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		} else {
			vGridView.setPadding(50, 50, 50, 50);
			vGridView.setColumnWidth((int) (140 * screenDensity));
			vGridView.setNumColumns(6);
			vGridView.setStretchMode(GridView.STRETCH_SPACING);
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Searches again on every resume, so results are fetched fresh each time the screen
		// returns.
		searchVideo(keyword);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refresh() {
		initGridView();
	}

	private void initGridView() {
		// Empty or missing results show the no-results message and leave the grid's current
		// adapter as it is.
		if (vods == null || vods.size() == 0) {
			vMsg.setText(R.string.err_msg03);
			return;
		}

		// A new adapter is built on every call, from the current vods and the shared dbAdapter.
		adapter = new VSGridAdapter(getActivity(), vods, "Search", dbAdapter);
		vMsg.setText(null);
		vGridView.setVisibility(View.VISIBLE);
		vGridView.setVerticalFadingEdgeEnabled(true);
		vGridView.setFadingEdgeLength(20);
		vGridView.setAdapter(adapter);
	}

	private void searchVideo(final String kwd) {
		// Taken here: the search may end after the fragment has left its activity.
		final Activity activity = getActivity();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(getActivity(), null);
			};

			@Override
			protected String doInBackground(Void... arg0) {
				String resp = HTTPRequestHelper.getVideoByKwd(activity,
						kwd, "Video/VideoStore");
				return resp;
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				// Left the screen: its next resume searches again.
				if (!isAdded())
					return;
				// A blank reply hides the grid; results from a later search show it again.
				if (response == null || response.trim().equals("")) {
					vMsg.setText(R.string.err_msg03);
					vGridView.setVisibility(View.GONE);
					return;
				}
				// The parsed list replaces vods before the grid is rebuilt.
				vods = HTTPResponseHelper.parseSearchVideos(response);
				initGridView();
			}
		}.execute(null, null, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		dbAdapter.close();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes a progress dialog left by a search that is still running when the screen pauses.
		CommUtils.cancelProgressDialog();
	}

}
