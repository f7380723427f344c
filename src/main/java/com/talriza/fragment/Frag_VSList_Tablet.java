/*
 * Shows a list of movie categories beside a grid of the movies in the chosen category. On each
 * resume or refresh, initList opens the database, takes the category lists shared through
 * Constants, and builds an accordion-style expandable list. Its expand, collapse and child-click
 * callbacks set the shared selection state: category, selectedItem, groupPosition and
 * childPosition. They then check the matching row and call doFilterVODsByCategoryBackground. That
 * call fills the vods list off the UI thread through filterVODsByCategory, and initGridView then
 * shows the list on the UI thread. The database opened in initList is handed to the grid adapter
 * and closed in onStop.
 */
package com.talriza.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.R;
import com.talriza.adapter.VSGridAdapterTab;
import com.talriza.bean.Category;
import com.talriza.bean.VOD;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class Frag_VSList_Tablet extends iFragment {

	private final String TAG = Frag_VSList_Tablet.class.getSimpleName();

	private final int NUM_PER_COL = 7;

	/**
	 * Read from preferences in onCreate; it only picks the prefix of the analytics view name.
	 */
	private boolean isMobile;

	private Spinner vSpinner;
	private ExpandableListView vListViewExpand;
	private GridView vMovies;

	private DBAdapter db;
	private Category category;
	private ExpandableListAdapter expandableListAdapter;

	private TextView vLabel;
	private int selectedIndex;
	private TextView vTitle;
	private TextView vMsg;

	/**
	 * Display name of the category whose movies the grid last loaded. The expand and collapse
	 * callbacks compare it with group names to decide whether to reload or just re-check a row.
	 */
	private String selectedItem = "";

	/**
	 * Parallel to categoryChild: entry i of categoryChild holds the children of group i. initList
	 * points both at the lists in Constants.
	 */
	private List<Category> categoryGroup = new ArrayList<Category>();
	private List<List<Category>> categoryChild = new ArrayList<List<Category>>();

	/**
	 * Set in onPause and cleared after an expansion reloads. While it is set, re-expanding the
	 * group whose own name is selected reloads the grid instead of only re-checking the row.
	 */
	private boolean isPause = false;

	private ArrayAdapter<Category> adapter2;
	private boolean isChildSelected = false;
	/**
	 * -1 until something is selected. filterVODsByCategory also indexes CATEGORY_CHILDREN with
	 * groupPosition, so it must be valid before the "All" branch runs.
	 */
	int groupPosition = -1, childPosition = -1;

	private List<Category> categories = new ArrayList<Category>();
	/**
	 * Replaced whole by filterVODsByCategory and read by initGridView.
	 */
	private List<VOD> vods = new ArrayList<VOD>();

	/**
	 * The given category is where initList starts. If it is a top-level group, that group is
	 * expanded on first display.
	 */
	public Frag_VSList_Tablet(Category category) {
		super();
		this.category = category;
	}

	/**
	 * With no category, initList selects nothing and the grid stays empty until the user picks a
	 * row.
	 */
	public Frag_VSList_Tablet() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"ExiteTV", Context.MODE_PRIVATE);
		sharedPref.getString("device_id", "");
		isMobile = sharedPref.getBoolean("is_mobile", false);
		// The view name is "AndroidTablet/TalriZa/Movie" when is_mobile is false or missing, and
		// "AndroidMobile/TalriZa/Movie" otherwise. dispatch sends the queued hit.
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker.getTracker().sendView(
				(isMobile ? "AndroidMobile/" : "AndroidTablet/")
						+ "TalriZa/Movie");

		EasyTracker.getInstance().dispatch();
		getSherlockActivity().getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The found views are kept in fields so that initList and initGridView can fill them
		// later.
		View v = inflater.inflate(R.layout.frag_vs_list_tablet, null);

		vListViewExpand = (ExpandableListView) v
				.findViewById(R.id.list_expandable);
		vLabel = (TextView) v.findViewById(R.id.list_label);
		vTitle = (TextView) v.findViewById(R.id.list_title);
		vMovies = (GridView) v.findViewById(R.id.list_movies);
		vMsg = (TextView) v.findViewById(R.id.list_msg);

		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		// initList opens a new adapter on every resume or refresh, so this closes the latest one.
		db.close();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("testplay", "resume");
		// The list adapter and listeners are rebuilt on each resume so they read the current
		// shared category lists.
		initList();
	}

	@Override
	public void refresh() {
		Log.v("testplay", "refresh");
		initList();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
	}

	private void initList() {
		db = new DBAdapter(getActivity());
		db.open();
		// Only the group list is read under the lock; the children list is taken after it.
		synchronized (Constants.CATEGORY_GROUP_LOCK) {
			categoryGroup = Constants.CATEGORY_GROUP;
		}
		categoryChild = Constants.CATEGORY_CHILDREN;

		// The callbacks read the categoryGroup and categoryChild fields at call time, not copies.
		expandableListAdapter = new ExpandableListAdapter() {
			// Inflates a new row on every call, with convertView not reused.
			private View GenericView(Category category, int layoutId) {
				LayoutInflater inflater = LayoutInflater.from(getActivity()
						.getApplicationContext());
				View view = inflater.inflate(layoutId, null);
				TextView tvGroupTitle = (TextView) view
						.findViewById(R.id.expandableItem);
				tvGroupTitle.setText(category.getDisplayName());
				return view;
			}

			// Observers are not kept, so the list is never told of data changes. New data shows
			// only when initList sets a new adapter.
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public int getGroupCount() {
				return categoryGroup.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Expects categoryChild to have an entry for every group index.
				return categoryChild.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return categoryGroup.get(groupPosition).getDisplayName();
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return categoryChild.get(groupPosition).get(childPosition)
						.getDisplayName();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				return GenericView(categoryGroup.get(groupPosition),
						R.layout.groupitem);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				return GenericView(categoryChild.get(groupPosition).get(
						childPosition), R.layout.childrenitem);
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEmpty() {
				return true;
			}

			// Works as an accordion: every other group is collapsed first, so flat positions count
			// only this group's rows below the group rows. Example: expanding group 2 with groups
			// 0 and 1 collapsed gives flat group position 2. If the first child is auto-selected,
			// the checked row is 3.
			@Override
			public void onGroupExpanded(int groupPosition) {
				// Collapse any expanded categories
				Log.v("testplay", "onGroupExpanded");
				for (int i = 0; i < categoryGroup.size(); i++) {
					if (i != groupPosition)
						vListViewExpand.collapseGroup(i);
				}
				Log.v("testplay", "e1");
				// offset from the group row to the checked row (1 when the first child is selected)
				int position = 0;
				// "ALL" is selected in this same group: re-check the row just under the header and
				// keep the grid as is.
				if (selectedItem.equalsIgnoreCase("ALL")
						&& Frag_VSList_Tablet.this.groupPosition == groupPosition) {
					Log.v("testplay", "e3");
					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition))
							+ 1;
					vListViewExpand.setItemChecked(selectedIndex, true);
				} else if (selectedItem.equalsIgnoreCase(categoryGroup.get(
						groupPosition).getDisplayName()) && !isPause) {
					Log.v("testplay", "e7");
					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition))
							+ position;
					vListViewExpand.setItemChecked(selectedIndex, true);
				} else {
					Log.v("testplay", "e4");
					// Selects the first child, or the group itself when it has no children.
					// childPosition here is the fragment's field.
					if (categoryChild.get(groupPosition).size() != 0) {
						category = categoryChild.get(groupPosition).get(0);
						position = 1;

						isChildSelected = true;
						childPosition = 0;
					} else {
						Log.v("testplay", "e5");
						category = categoryGroup.get(groupPosition);
					}
					Log.v("testplay", "e6");
					// This must be set before the filter call, because filterVODsByCategory reads
					// groupPosition.
					Frag_VSList_Tablet.this.groupPosition = groupPosition;
					selectedItem = category.getDisplayName();
					vTitle.setText(selectedItem);
					doFilterVODsByCategoryBackground(category);
					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition))
							+ position;
					vListViewExpand.setItemChecked(selectedIndex, true);
					isPause = false;
				}
			}

			@Override
			public void onGroupCollapsed(int groupPosition) {
				Log.v("testplay", "onGroupCollapsed");

				// Collapsing hides the children, so any selection is shown on the group row
				// itself.
				Frag_VSList_Tablet.this.groupPosition = groupPosition;
				if (selectedItem.equalsIgnoreCase("ALL")) {
					Log.v("testplay", "c1");

					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition));
					vListViewExpand.setItemChecked(selectedIndex, true);
				} else if (!selectedItem.equals(categoryGroup.get(groupPosition)
						.getDisplayName())) {
					Log.v("testplay", "c2");
					if (categoryChild.get(groupPosition).size() != 0) {
						category = categoryChild.get(groupPosition).get(0);
					} else {
						category = categoryGroup.get(groupPosition);
					}

					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition));
					vListViewExpand.setItemChecked(selectedIndex, true);
					selectedItem = category.getDisplayName();
					vTitle.setText(selectedItem);
					doFilterVODsByCategoryBackground(category);
				}
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {
				return 0;
			}

			@Override
			public long getCombinedGroupId(long groupId) {
				return 0;
			}

		};

		vListViewExpand.setAdapter(expandableListAdapter);
		// Single choice, so each setItemChecked call clears the row checked before.
		vListViewExpand.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		vListViewExpand
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Stores the position so that a later initList can re-expand this group
						// and re-check this child.
						Frag_VSList_Tablet.this.groupPosition = groupPosition;
						Frag_VSList_Tablet.this.childPosition = childPosition;

						category = categoryChild.get(groupPosition).get(
								childPosition);
						selectedItem = category.getDisplayName();
						vTitle.setText(category.getDisplayName());

						// The flat position counts only visible rows, so it is worked out from the
						// packed child position at click time.
						selectedIndex = parent
								.getFlatListPosition(ExpandableListView
										.getPackedPositionForChild(
												groupPosition, childPosition));
						vListViewExpand.setItemChecked(selectedIndex, true);
						doFilterVODsByCategoryBackground(category);

						isChildSelected = true;
						// Returning true marks the click as handled.
						return true;
					}
				});

		Log.v("testplay", category == null ? "null" : "not null");
		if (category != null)
			Log.v("testplay", category.getDisplayName());
		// When category is a top-level group, expandGroup calls the adapter's onGroupExpanded,
		// which does the selection and loading.
		if (category != null) {
			synchronized (Constants.CATEGORY_GROUP_LOCK) {
				if (Constants.CATEGORY_GROUP.contains(category)) {
					groupPosition = Constants.CATEGORY_GROUP.indexOf(category);
					Log.v("testplay", "groupPosition : " + groupPosition);
					vListViewExpand.expandGroup(groupPosition);
					Log.v("testplay", "1");
				} else if (groupPosition >= 0) {
					// Relies on groupPosition and childPosition from an earlier selection; with
					// the initial -1 values nothing is selected.
					vListViewExpand.expandGroup(groupPosition);
					isChildSelected = true;
					// expandGroup has already run onGroupExpanded. This line then checks the
					// remembered child row and reloads the grid for category.
					selectedIndex = vListViewExpand
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForChild(groupPosition,
											childPosition));

					vTitle.setText(category.getDisplayName());
					vListViewExpand.setItemChecked(selectedIndex, true);
					doFilterVODsByCategoryBackground(category);
					Log.v("testplay", "2");
				}
			}
		}
	}

	/**
	 * Filling runs off the UI thread, and the grid is built in onPostExecute on the UI thread;
	 * each call fills its own list and then replaces the shared vods list with it.
	 */
	private void doFilterVODsByCategoryBackground(final Category category) {
		// Each call starts a new task. onPostExecute shows whatever list is in the shared vods
		// field when it runs, which is the list of the task that assigned it last.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				filterVODsByCategory(category);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				initGridView(category);
			}
		}.execute(null, null, null);

	}

	/**
	 * Runs in doInBackground when called through doFilterVODsByCategoryBackground. The branches
	 * are tried in order and the first match wins. Each branch keeps the order of
	 * Constants.VOD_LIST.
	 */
	public void filterVODsByCategory(Category category) {
		String catId = category.getCatID();

		AsyncTaskHelper.sendLog(getActivity(), "VideoStore",
				category.getDisplayName(),
				"VideoStore" + category.getDisplayName());
		List<VOD> vods = new ArrayList<VOD>();
		Log.v("testplay",
				category.getDisplayName() + " " + category.getInternalName()
						+ " ");
		// All movies except the kids categories
		if (category.getDisplayName().equalsIgnoreCase("All Movies")) {
			for (VOD vod : Constants.VOD_LIST) {
				if (!Constants.KIDS_CATID_LIST.contains(vod.getCatID()))
					vods.add(vod);
			}
		} else if (category.getInternalName().equalsIgnoreCase(
				"Movies For You")) {
			for (VOD vod : Constants.VOD_LIST) {
				for (String itemId : Constants.RECOMMENDED_VOD_IDS) {
					if (vod.getItemID().equals(itemId)) {
						vods.add(vod);
						break;
					}
				}
			}
		} else if ((category.getCatID().equals("100") && Constants.CATEGORY_CHILDREN
				.get(groupPosition).size() == 0)
				|| category.getDisplayName().equalsIgnoreCase("All")) {
			// Collects the VODs of every child of the group at groupPosition, grouped by child.
			// Example: for children A and B, all of A's VODs come before all of B's.
			for (Category cate : Constants.CATEGORY_CHILDREN.get(groupPosition)) {
				for (VOD vod : Constants.VOD_LIST) {
					if (vod.getCatID().equals(cate.getCatID())) {
						vods.add(vod);
					}
				}
			}
		} else {
			// Default case: exact category-ID match.
			for (VOD vod : Constants.VOD_LIST) {
				if (vod.getCatID().equals(catId)) {
					vods.add(vod);
				}
			}
		}
		// The finished list is assigned in one step, so initGridView never reads a half-filled
		// list.
		this.vods = vods;
	}

	private void initGridView(Category category) {
		// An empty result shows the message over an empty grid.
		if (vods == null || vods.size() == 0) {
			vMsg.setText(R.string.err_msg03);
			vMovies.setAdapter(null);
		} else {
			vMsg.setText(null);
			// The adapter gets the fragment's current database, which onStop closes.
			VSGridAdapterTab gridAdapter = new VSGridAdapterTab(db, vods,
					getActivity());
			vMovies.setAdapter(gridAdapter);
		}
	}
}
