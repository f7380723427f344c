/*
 * Lets the user pick exactly three category posters from a grid loaded from the server, sends them
 * as an ordered rank string to create a profile, and on success opens a video list.
 * onActivityCreated sizes the grid by device type and loads categories once. The adapter's poster
 * taps update the shared chosenPosition set and show the submit row only at three picks. Submit
 * builds the rank string, createProfile posts it, and closing the done dialog runs getJinniVideos,
 * which restores the tab navigation and shows the list fragment for category "30". Each network
 * step runs in an AsyncTask under the shared progress dialog.
 */
package com.talriza.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Category;
import com.talriza.bean.JinniCategory;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;
import com.talriza.view.ActionDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Jinni1 extends iFragment {

	private final String TAG = Frag_Jinni1.class.getSimpleName();
	/**
	 * Categories parsed from the server. The list is filled only when it is empty, so a recreated
	 * view reuses it instead of fetching again.
	 */
	private final List<JinniCategory> cats = new ArrayList<JinniCategory>();
	/**
	 * Rebuilt from chosenPosition on every submit.
	 */
	private List<JinniCategory> selectedCats = new ArrayList<JinniCategory>();
	private JinniCategoryAdapter adapter;
	/**
	 * Poster size in pixels, set in onActivityCreated and applied to each newly inflated cell.
	 */
	private RelativeLayout.LayoutParams params;
	private GridView vGridView;
	private Button btnSubmit;
	private String deviceID;
	/**
	 * Density read from preferences, default 1.0; it multiplies the dp sizes used for the grid.
	 */
	private float screenDenty;
	private LayoutInflater inflater;
	private AQuery aq;
	private boolean isMobile;
	/**
	 * Holds at most three grid positions; gridLogic is the only code that adds or removes them.
	 */
	private HashSet<Integer> chosenPosition = new LinkedHashSet<Integer>();
	private LinearLayout buttonHolder;
	private ActionDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Device flags come from the "ExiteTV" preferences. A missing is_mobile means the tablet
		// layout, and a missing density means 1.0.
		SharedPreferences shared = getActivity().getSharedPreferences(
				"ExiteTV", Context.MODE_PRIVATE);
		// checking tablet and device id
		deviceID = shared.getString("device_id", "");
		isMobile = shared.getBoolean("is_mobile", false);
		screenDenty = shared.getFloat("screen_density", 1.0f);
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker.getTracker().sendView(
				(isMobile ? "AndroidMobile/" : "AndroidTablet/")
						+ "TalriZa/Jinni");
		EasyTracker.getInstance().dispatch();
		// Standard navigation replaces the action bar tabs while this screen is up; onDestroy and
		// getJinniVideos set tabs back.
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the adapter, which inflates its cells with it.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.frag_jinni1, null);
		vGridView = (GridView) v.findViewById(R.id.mi1_movies);
		btnSubmit = (Button) v.findViewById(R.id.mi1_btn_submit);
		buttonHolder = (LinearLayout) v.findViewById(R.id.mi1_btm_layout);
		TextView title = (TextView) v.findViewById(R.id.mi1_title);
		TextView step = (TextView) v.findViewById(R.id.mi1_step);
		TextView desc = (TextView) v.findViewById(R.id.mi1_desc);

		title.setTextSize(isMobile ? 18 : 22);
		step.setTextSize(isMobile ? 16 : 20);
		desc.setTextSize(isMobile ? 16 : 20);
		step.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreateView, because its constructor collapses
		// buttonHolder, which must already be found.
		aq = new AQuery(getActivity());
		adapter = new JinniCategoryAdapter(getActivity());
		if (isMobile) {
			// Phone: stretched columns with 15 dp row gaps. At density 2.0 each poster is 200 by
			// 280 px.
			vGridView.setPadding(0, 0, 0, 0);
			vGridView.setColumnWidth(0);
			vGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			vGridView.setVerticalSpacing((int) (15 * screenDenty));
			params = new RelativeLayout.LayoutParams(
					(int) (100 * screenDenty), (int) (140 * screenDenty));
		} else {
			// Tablet: fixed 140 dp columns with the extra room spread as spacing. At density 2.0
			// each poster is 280 by 396 px.
			vGridView.setPadding(30, 30, 30, 30);
			vGridView.setColumnWidth((int) (140 * screenDenty));
			vGridView.setStretchMode(GridView.STRETCH_SPACING);
			vGridView.setVerticalSpacing((int) (60 * screenDenty));
			params = new RelativeLayout.LayoutParams(
					(int) (140 * screenDenty), (int) (198 * screenDenty));
		}
		// cats outlives the view, so categories are fetched only on the first pass and later
		// passes just rebind the grid.
		if (cats.size() == 0) {
			getJinniCategory();
		} else {
			initGridView();
		}
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled to stop double submits; it is re-enabled on a failed profile call or in
				// onResume.
				btnSubmit.setEnabled(false);
				selectedCats.clear();
				// The profile needs three picks; with fewer, the get(2) below throws. The set
				// keeps insertion order, so rank follows the order the user picked.
				for (Integer position : getChosenPosition()) {
					selectedCats.add(cats.get(position));
				}
				// The rank string keeps the picked order, e.g. ids a, b, c give "a|b|c".
				createProfile(selectedCats.get(0).getCatId() + "|"
						+ selectedCats.get(1).getCatId() + "|"
						+ selectedCats.get(2).getCatId());
			}
		});
	}

	@Override
	public void onResume() {
		// Restores the submit button that a click disabled, so the user can submit again after
		// coming back.
		btnSubmit.setEnabled(true);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Puts back the tab navigation that onCreate replaced.
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		super.onDestroy();
	}

	private void getJinniCategory() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(getActivity(), null);
			};

			@Override
			protected String doInBackground(Void... params) {
				String resp;
				// Allows up to four requests. After each call retry is 2, 1, 0, then -1, and the
				// loop stops once it drops below zero or a non-empty reply arrives.
				int retry = 3;
				do {
					resp = HTTPRequestHelper.getJinniCategory(getActivity());
					retry--;
				} while (retry >= 0 && (resp == null || resp.equals("")));
				return resp;
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				// Every attempt came back empty; without categories there is nothing to pick, so
				// the activity is closed.
				if (response == null || response.equals("")) {
					getActivity().finish();
					return;
				}
				try {
					// Each array item supplies catID, catName and PosterURL, and optString gives
					// an empty string for a missing key. On a parse error, cats keeps the items
					// read so far.
					JSONArray jArr = new JSONArray(response);
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject obj = jArr.getJSONObject(i);
						JinniCategory jc = new JinniCategory();
						jc.setCatId(obj.optString("catID"));
						jc.setCatName(obj.optString("catName"));
						jc.setPosterURL(obj.optString("PosterURL"));
						cats.add(jc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Does nothing when no category was parsed, so the grid stays empty.
				initGridView();
			};

		}.execute(null, null, null);
	}

	private void createProfile(final String rankString) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(getActivity(), "");
			};

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.createProfile(getActivity(),
						rankString);
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				// An empty reply and a reply without "true" are both failures: each re-enables
				// submit and shows the same error dialog.
				if (response == null || response.equals("")) {
					btnSubmit.setEnabled(true);
					dialog = new ActionDialog(getActivity(), false,
							R.string.err_msg11, "OK", null);
					dialog.show();
				} else {
					// Success is any reply that contains "true".
					if (response.contains("true")) {
						// Records success in the preferences and the category state, then parses
						// Constants.categoryResponse again with the flag set.
						CommUtils.setPreference(getActivity(), 3, true);
						CommUtils.setCategories(true);

						HTTPResponseHelper.parseCategory(getActivity(),
								Constants.categoryResponse, true);
						
						// The done dialog's OK button cancels it. Cancelling, including with the
						// back key, dismisses it and loads the videos.
						final DoneDialog d = new DoneDialog(getActivity());
						d.requestWindowFeature(Window.FEATURE_NO_TITLE);
						d.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								d.dismiss();
								getJinniVideos();
							}
						});
						d.show();
					} else {
						btnSubmit.setEnabled(true);
						dialog = new ActionDialog(getActivity(), false,
								R.string.err_msg11, "OK", null);
						dialog.show();
					}
				}
			};

		}.execute(null, null, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog left open by a task that is still running when the screen
		// pauses.
		CommUtils.cancelProgressDialog();
	}

	private void getJinniVideos() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(getActivity(), "");
			};

			@Override
			protected String doInBackground(Void... arg0) {
				String resp = HTTPRequestHelper.getJinniVideos(getActivity());
				return resp;
			}

			@Override
			protected void onPostExecute(String result) {
				HTTPResponseHelper.parseJinniVideos(result);
				// Returns the action bar to tabs and selects the first tab before the video list
				// is shown.
				getSherlockActivity().getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_TABS);
				getSherlockActivity().getSupportActionBar().getTabAt(0)
						.select();
				// A new empty Category is used if no group has id "30"; if several match, the last
				// one wins.
				Category category = new Category();
				// The shared group list is read under its lock.
				synchronized (Constants.CATEGORY_GROUP_LOCK) {
					for (Category c : Constants.CATEGORY_GROUP) {
						if (c.getCatID().equals("30")) {
							category = c;
						}
					}
				}

				iFragment frag;
				// Phone and tablet get different list fragments, each tagged with its own class's
				// simple name.
				if (isMobile) {
					frag = new Frag_VSList_Mobile(category);
					frag.setiTag(Frag_VSList_Mobile.class.getSimpleName());
				} else {
					frag = new Frag_VSList_Tablet(category);
					frag.setiTag(Frag_VSList_Tablet.class.getSimpleName());
				}
				 ((TalriZa) getActivity()).show(frag);
				CommUtils.cancelProgressDialog();
			}
		}.execute(null, null, null);
	}

	private void initGridView() {
		// Without categories, the adapter is never attached.
		if (cats == null || cats.size() == 0)
			return;
		// The column count matches the sizing in onActivityCreated: 3 on phone, 6 on tablet.
		vGridView.setNumColumns(isMobile ? 3 : 6);
		vGridView.setVerticalFadingEdgeEnabled(true);
		vGridView.setFadingEdgeLength(20);
		vGridView.setAdapter(adapter);
	}

	/**
	 * Marks a poster as chosen or not by swapping its background drawable.
	 */
	private void setSelection(View img, boolean chosen) {
		img.setBackgroundResource(chosen ? R.drawable.bg_jinni_selected
				: R.drawable.bg_jinni_normal);
	}

	/**
	 * Grid adapter over cats. Each cell shows a poster and a name, and tapping the poster toggles
	 * its pick through gridLogic.
	 */
	public class JinniCategoryAdapter extends BaseAdapter {

		private Context context;

		public JinniCategoryAdapter(Context context) {
			this.context = context;
			// Starts with the submit row collapsed, since no posters are picked yet.
			hideView(buttonHolder);
		}

		@Override
		public int getCount() {
			return cats.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Holder holder;
			// New cells get the poster size from params, while recycled cells keep theirs and
			// reuse the holder.
			if (view == null) {
				view = inflater.inflate(R.layout.holder_jinni, null);
				holder = new Holder();
				holder.tvName = (TextView) view.findViewById(R.id.jinni_title);
				holder.imgPoster = (ImageView) view.findViewById(R.id.jinni_img);
				holder.imgPoster.setLayoutParams(params);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.tvName.setText(cats.get(position).getCatName());
			// AQuery loads the poster with memory and file caching on, an 80 px target width and
			// no fallback image.
			aq.id(holder.imgPoster).image(cats.get(position).getPosterURL(),
					true, true, 80, 0);
			// The listener is set on every bind, so a recycled cell reports its new position.
			holder.imgPoster.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gridLogic(v, position);
				}
			});
			/* highlight image when user choose it */
			setSelection(holder.imgPoster, getChosenPosition().contains(position));

			return view;
		}

		private class Holder {
			TextView tvName;
			ImageView imgPoster;
		}

		/**
		 * Tapping a picked poster unpicks it, and an unpicked one is picked only while fewer than
		 * three are chosen. For example, with picks {2, 5, 7}, a tap on 9 is ignored, while a tap
		 * on 5 leaves {2, 7} and hides the submit row.
		 */
		private void gridLogic(View img, int position) {
			if (getChosenPosition().contains(position)) {
				// unselect poster
				getChosenPosition().remove(position);
				setSelection(img, false);
			} else if (getChosenPosition().size() < 3) {
				// select poster
				getChosenPosition().add(position);
				setSelection(img, true);
			}
			// The submit row shows only at exactly three picks, matching the three ids the submit
			// handler reads.
			if (getChosenPosition().size() == 3)
				showView(buttonHolder);
			else
				hideView(buttonHolder);
		}

		/**
		 * Over one second, each animation frame sets the view to full width and wrap-content
		 * height, expanding it.
		 */
		private void showView(final View v) {
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					v.setLayoutParams(params);
				}
			};
			a.setDuration(1000);
			v.startAnimation(a);
		}

		/**
		 * Works like showView but with height 0, collapsing the view.
		 */
		private void hideView(final View v) {
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
					v.setLayoutParams(params);
				}
			};
			a.setDuration(1000);
			v.startAnimation(a);
		}
	}

	/**
	 * Returns the live set, so callers change the fragment's picks directly.
	 */
	public HashSet<Integer> getChosenPosition() {
		return chosenPosition;
	}

	/**
	 * Shown after a successful profile call. Its OK button cancels it, which runs the cancel
	 * listener set in createProfile.
	 */
	private class DoneDialog extends Dialog {
		public DoneDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.dialog_jinni);
			super.onCreate(savedInstanceState);
			Button btn = (Button) findViewById(R.id.btnOK);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DoneDialog.this.cancel();
				}
			});
		}
	}

}
