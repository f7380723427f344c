/*
 * Lists download tasks read from the local database, leaving out those whose status is "R" and
 * showing the rest in reverse of the stored order. init does the whole load and runs on every
 * resume and on refresh, so the list is rebuilt from the database each time. An empty result shows
 * a message instead of rows.
 */
package com.talriza.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.R;
import com.talriza.adapter.MRListAdapter;
import com.talriza.bean.DownloadTask;
import com.talriza.util.DBAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Frag_MR extends iFragment {

	private final String TAG = Frag_MR.class.getSimpleName();
	private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	private MRListAdapter adapter;
	private ListView listView;
	private TextView vMsg;
	/**
	 * Opened and closed around each read in init.
	 */
	private DBAdapter db;
	private boolean mUpdateProgress = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences shared = getActivity().getSharedPreferences(
				"ExiteTV", 0);
		shared.getString("device_id", "");
		boolean isMobile = shared.getBoolean("is_mobile", false);
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker.getTracker().sendView(
				(isMobile ? "AndroidMobile/" : "AndroidTablet/")
						+ "TalriZa/MyRental");
		EasyTracker.getInstance().dispatch();
		db = new DBAdapter(getActivity());
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		Log.d(TAG, "Frag_MR : onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_mr, null);
		vMsg = (TextView) v.findViewById(R.id.mr_msg);
		listView = (ListView) v.findViewById(R.id.mr_list);
		// Item clicks and selection callbacks on the list itself are switched off.
		listView.setClickable(false);
		listView.setOnItemSelectedListener(null);
		Log.d(TAG, "Frag_MR : onCreateView()");
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "Frag_MR : onResume()");
		// Reloads on every resume, so returning to the screen shows the current database state.
		init();
	}

	@Override
	public void refresh() {
		Log.d(TAG, "Frag_MR : refresh()");
		init();
	}

	private void init() {
		// Cleared before it is replaced, since the adapter from the last load may still hold this
		// same list; that adapter is dropped, so an empty load leaves no rows.
		if (downloadTasks != null) {
			downloadTasks.clear();
		}
		listView.setAdapter(null);
		db.open();
		downloadTasks = db.getDownloadTasks();
		db.close();
		
		// No stored tasks: show the empty message and leave the list without an adapter.
		if (downloadTasks == null || downloadTasks.size() == 0) {
			vMsg.setText(R.string.err_msg04);
			return;
		}
		
		// Tasks are removed through the iterator, since removing from the list inside a for-each
		// loop would throw ConcurrentModificationException.
		for (Iterator<DownloadTask> iTasks = downloadTasks.iterator(); 
				iTasks.hasNext();) {
			DownloadTask downloadTask = iTasks.next();
			if (downloadTask.getStatus().equals("R")) {
				iTasks.remove();
			}
		}
		// Every task had status "R", so the same empty message is shown.
		if (downloadTasks.size() == 0) {
			vMsg.setText(R.string.err_msg04);
			return;
		}
		
		vMsg.setText(null);
		adapter = new MRListAdapter(getActivity(), downloadTasks);
		// The list is reversed in place after the adapter is built on this same list object; for
		// example, [a, b, c] becomes [c, b, a].
		Collections.reverse(downloadTasks);
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setFadingEdgeLength(20);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
	}
	
}
