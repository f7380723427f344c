/*
 * Shows a grid of video-on-demand items for one category, with a spinner for choosing among that
 * category's child categories. onCreate opens a DBAdapter, reads the is_mobile preference and
 * copies the category's children from the shared group lists. onResume and refresh call
 * initSpinner, which either loads the given category directly or selects its spinner entry and
 * leaves loading to the selection listener. Loading runs filterVODsByCategory on an AsyncTask that
 * replaces the vods field, and onPostExecute rebuilds the grid adapter from it. The database
 * opened in onCreate is closed in onStop.
 */
package com.talriza.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.R;
import com.talriza.adapter.VSGridAdapter;
import com.talriza.bean.Category;
import com.talriza.bean.VOD;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class Frag_VSList_Mobile extends iFragment {

	private VSGridAdapter adapter1;
	private ArrayAdapter<Category> adapter2;
	private final String TAG = Frag_VSList_Mobile.class.getSimpleName();
	private int mImageThumbSize;
	private TextView vMsg;
	private GridView vGridView;
	private Spinner vSpinner;
	private TextView vTitle;
	private List<Category> categories = new ArrayList<Category>();
	private List<VOD> vods = new ArrayList<VOD>();
	private Category category;
	private DBAdapter db;
	private boolean isMobile;
	/**
	 * Stays -1 when the category is not in Constants.CATEGORY_GROUP; the child list then stays
	 * empty and the spinner is hidden.
	 */
	private int groupIndex = -1;

	public Frag_VSList_Mobile() {

	}

	/**
	 * The category must be set before onCreate, since both onCreate and initSpinner dereference
	 * it.
	 */
	public Frag_VSList_Mobile(Category category) {
		this.category = category;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.db = new DBAdapter(this.getActivity());
		this.db.open();
		SharedPreferences prefs = this.getActivity().getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		this.isMobile = prefs.getBoolean("is_mobile", false);

		// The shared group list is read under CATEGORY_GROUP_LOCK; indexOf matches by equals.
		synchronized (Constants.CATEGORY_GROUP_LOCK) {
			this.groupIndex = Constants.CATEGORY_GROUP.indexOf(category);
		}
		// CATEGORY_CHILDREN is indexed in parallel with CATEGORY_GROUP, so the same index gives
		// this group's children.
		if (this.groupIndex != -1) {
			for (Category categoryChild : Constants.CATEGORY_CHILDREN.get(this.groupIndex)) {
				this.categories.add(categoryChild);
			}
		}

		// populating action bar
		this.getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_vs_list_mobile, null);

		this.vMsg = (TextView) v.findViewById(R.id.list_msg);
		this.vGridView = (GridView) v.findViewById(R.id.list_movies);
		this.vSpinner = (Spinner) v.findViewById(R.id.list_spinner);
		this.vTitle = (TextView) v.findViewById(R.id.scroll_title);

		return v;
	}

	public void onResume() {
		super.onResume();

		initSpinner();
	}

	public void refresh() {
		initSpinner();
	}

	private void initSpinner() {
		this.vTitle.setText(category.getDisplayName());
		this.adapter2 = new ArrayAdapter<Category>(this.getActivity(), R.layout.spinner_list, categories);
		this.adapter2.setDropDownViewResource(R.layout.spinner_item);
		this.vSpinner.setAdapter(adapter2);

		Log.e(TAG, "category.getInternalName()" + category.getInternalName());
		// Each selection makes the chosen child the current category, empties vods and starts the
		// background filter. The immediate initGridView therefore shows the empty-list message
		// until onPostExecute rebuilds the grid with the filtered list.
		this.vSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				AsyncTaskHelper.sendLog(getActivity(), "VideoStore", category.getDisplayName(), "VideoStore" + "/" + category.getDisplayName());
				category = categories.get(position);
				vods.clear();
				doFilterVODsByCategoryBackground(category);
				initGridView(category);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// With no children there is nothing to select, so the category itself is loaded and the
		// spinner is hidden.
		if (this.categories.size() == 0) {
			doFilterVODsByCategoryBackground(category);
			this.vSpinner.setVisibility(View.GONE);
			initGridView(this.category);
		} else {
			// Takes the last entry equal to the current category, or 0 if none matches. For
			// example, with children [All, Action, Drama] and category Drama, position becomes 2.
			int position = 0;
			for (int i = 0; i < categories.size(); i++) {
				if (this.categories.get(i).equals(category)) {
					position = i;
				}
			}

			this.vSpinner.setSelection(position);
		}
	}

	// Filters off the UI thread, then rebuilds the grid when done
	private void doFilterVODsByCategoryBackground(final Category category) {
		// The task takes no parameters and its result is always null; only the vods side effect
		// matters.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs on a worker thread and builds a fresh vods list, so the grid is only rebuilt
				// with it in onPostExecute.
				filterVODsByCategory(category);
				return null;
			}

			protected void onPreExecute() {
				super.onPreExecute();
				CommUtils.showProgressDialog(Frag_VSList_Mobile.this.getActivity(), null);
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Uses the category captured when the task started, not the field, which a later
				// selection may have changed.
				initGridView(category);
				CommUtils.cancelProgressDialog();
			}
		}.execute(null, null, null);
	}

	private void initGridView(Category selectedCategory) {
		// An adapter is still set for an empty list, so the grid is cleared instead of keeping old
		// items, and err_msg03 is shown.
		if (this.vods == null || this.vods.size() == 0) {
			this.vMsg.setText(R.string.err_msg03);
			this.adapter1 = new VSGridAdapter(this.getActivity(), this.vods, selectedCategory.getInternalName(), this.db);
			this.vGridView.setAdapter(this.adapter1);
		} else {
			this.vMsg.setText(null);
			this.adapter1 = new VSGridAdapter(this.getActivity(), this.vods, selectedCategory.getInternalName(), this.db);

			this.vGridView.setVerticalFadingEdgeEnabled(true);
			this.vGridView.setFadingEdgeLength(20);

			this.vGridView.setAdapter(this.adapter1);
		}
	}

	/**
	 * Chooses a rule by case-insensitive name. "All Movies" keeps every VOD whose catID is not a
	 * kids category. "Movies For You" keeps VODs whose itemID is in RECOMMENDED_VOD_IDS. "All"
	 * keeps the VODs of each child category, grouped by child order. Any other name keeps exact
	 * catID matches.
	 */
	public void filterVODsByCategory(Category category) {
		String catID = category.getCatID();

		AsyncTaskHelper.sendLog(this.getActivity(), "VideoStore", category.getDisplayName(), "VideoStore" + category.getDisplayName());

		List<VOD> result = new ArrayList<VOD>();
		if (category.getDisplayName().equalsIgnoreCase("All Movies")) {
			EasyTracker.getInstance().setContext(getActivity());
			EasyTracker.getTracker().sendView((this.isMobile ? "AndroidMobile/" : "AndroidTablet/") + "TalriZa/Movie/AllMovies");
			EasyTracker.getInstance().dispatch();
			for (VOD vod : Constants.VOD_LIST) {
				if (!Constants.KIDS_CATID_LIST.contains(vod.getCatID())) {
					result.add(vod);
				}
			}
		} else if (category.getInternalName().equalsIgnoreCase("Movies For You")) {
			EasyTracker.getInstance().setContext(getActivity());
			EasyTracker.getTracker().sendView((this.isMobile ? "AndroidMobile/" : "AndroidTablet/") + "TalriZa/Movie/MoviesForYou");
			EasyTracker.getInstance().dispatch();
			for (VOD vod : Constants.VOD_LIST) {
				// The break adds a VOD at most once even if its ID repeats in the recommended
				// list; results follow VOD_LIST order.
				for (String itemID : Constants.RECOMMENDED_VOD_IDS) {
					if (vod.getItemID().equals(itemID)) {
						result.add(vod);
						break;
					}
				}
			}
		} else if (category.getDisplayName().equalsIgnoreCase("All")) {
			EasyTracker.getInstance().setContext(getActivity());
			EasyTracker.getTracker().sendView((this.isMobile ? "AndroidMobile/" : "AndroidTablet/") + "TalriZa/Movie/Children");
			EasyTracker.getInstance().dispatch();
			// Needs groupIndex other than -1, otherwise get(-1) throws.
			for (Category cate : Constants.CATEGORY_CHILDREN.get(this.groupIndex)) {
				for (VOD vod : Constants.VOD_LIST) {
					if (vod.getCatID().equals(cate.getCatID())) {
						result.add(vod);
					}
				}
			}
		} else {
			for (VOD vod : Constants.VOD_LIST) {
				if (vod.getCatID().equals(catID)) {
					result.add(vod);
				}
			}
		}
		// A new list is assigned at the end instead of filling the existing one, so the adapter
		// built earlier keeps its own list while filtering runs.
		this.vods = result;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Pairs with db.open() in onCreate.
		this.db.close();
	}

}
