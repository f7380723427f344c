/*
 * Builds one shelf row of VideoItem views for a category. The first constructor picks VODs from
 * the shared Constants lists by category rules and shows a title bar with a link that opens the
 * full list. The second takes a ready list and hides that bar. Both constructors end by calling
 * init(), which inflates the layout, sizes the link by device type and fills the row. A shelf with
 * no VODs hides itself.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Category;
import com.talriza.bean.VOD;
import com.talriza.fragment.Frag_VSList_Mobile;
import com.talriza.fragment.Frag_VSList_Tablet;
import com.talriza.fragment.iFragment;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VSScrollView extends LinearLayout {
	private final String TAG = VSScrollView.class.getSimpleName(); 
	private Context context;
	private Category category;
	/**
	 * Holds the VODs to show. The list-taking constructor replaces it with the caller's list
	 * reference.
	 */
	private List<VOD> vods = new ArrayList<VOD>();	
	private DBAdapter db;
	
	private boolean isMobile;
	private float screenDensity;
	
	/**
	 * True only for the category-built row. It selects the title bar, the link and the ten-item
	 * cap in init().
	 */
	private boolean isScrollable;
	
	public VSScrollView(Context context, Category category, DBAdapter db) {
		super(context);
		this.context = context;
		this.category = category;
		isScrollable = true;
		vods.clear();
		
		// This is the running total used for the ten-item cap.
		int count = 0;
		List<VOD> vodList = new ArrayList<VOD>();
		this.db = db;
		
		SharedPreferences settings = context.getSharedPreferences("ExiteTV", 0);
        isMobile = settings.getBoolean("is_mobile", false);
        screenDensity = settings.getFloat("screen_density", 1.0f);
		
		// Get VOD
        vodList.clear();
		// For this category, every VOD is sorted by title and the first ten that are not in a kids
		// category are kept.
		if (category.getDisplayName().equalsIgnoreCase("All Movies")) {
			for (VOD vod : Constants.VOD_LIST) {
				vodList.add(vod);
			}
			
			Comparator<VOD> compByTitle = new Comparator<VOD>() {
				@Override
				public int compare(VOD lhs, VOD rhs) {
					// String.compareTo is case sensitive, so all uppercase-initial titles sort
					// before lowercase ones. For example, "Zorro" comes before "alien".
					return lhs.getTitle().compareTo(rhs.getTitle());
				}
			};
			
			Collections.sort(vodList, compByTitle);
			
			// First 10 titles alphabetically, excluding kids' categories
			for (VOD vod : vodList) {
				if (count >= 10) break;
				if (!Constants.KIDS_CATID_LIST.contains(vod.getCatID())) {
					vods.add(vod);
					count++;
				}
			}
		} else {
			for (VOD vod : Constants.VOD_LIST) {
				if (count >= 10) break;
				// For this category, membership comes from the recommended ID list, and continue
				// skips the category-ID match. count is not raised on this path.
				if (category.getDisplayName().equalsIgnoreCase("Movies For You")) {
					for (String id : Constants.RECOMMENDED_VOD_IDS) {
						if (vod.getItemID().equals(id)) {
							vods.add(vod);
							break;
						}
					}
					continue;
				}
				if (vod.getCatID().equals(category.getCatID())) {
					vods.add(vod);
					count++;
				}
			}
			
			int pos = 0;
			// The lookup is done under the shared lock so the group list cannot change while it is
			// searched. The index found also picks the matching entry in CATEGORY_CHILDREN, so the
			// two lists must stay in step.
			synchronized (Constants.CATEGORY_GROUP_LOCK) {
				pos = Constants.CATEGORY_GROUP.indexOf(category);
			}
			
			// No direct match: fall back to the VODs of the child categories
			count = 0;
			// The child-category fallback runs only when neither the direct match nor the
			// recommended list found anything.
			if (vods.size() == 0) {
				for (Category cat : Constants.CATEGORY_CHILDREN.get(pos)) {
					for (VOD vod : Constants.VOD_LIST) {
						if (vod.getCatID().equals(cat.getCatID())) {
							if (count < 10) vods.add(vod);
						} 
					}
				}
			}
		}
		
		init();
	}
	
	public VSScrollView(Context context, Category category, List<VOD> list, DBAdapter db) {
		super(context);
		this.context = context;
		this.vods = list;
		this.category = category;
		isScrollable = false;
		this.db = db;
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.holder_vs_scrollview, this);
		
		RelativeLayout scroll_body = (RelativeLayout) view.findViewById(R.id.scroll_body);
		TextView vTitle = (TextView) view.findViewById(R.id.scroll_title);
		TextView vLink = (TextView) view.findViewById(R.id.scroll_link);
		TextView vMsg = (TextView) view.findViewById(R.id.scroll_msg); 
		View vDivider = (View) view.findViewById(R.id.scroll_divider);
		LinearLayout vTopBar = (LinearLayout) view.findViewById(R.id.scroll_top_bar);
		LinearLayout vLayout = (LinearLayout) view.findViewById(R.id.scroll_layout);

		// The link height is scaled by density. For example, at density 1.5 it is 30 px on a phone
		// and (int) 52.5 = 52 px on a tablet. Padding on the shelf is in raw pixels.
		LinearLayout.LayoutParams params = (LayoutParams) vLink.getLayoutParams();
		if (isMobile) {
			params.height = (int) (20f * screenDensity);
			scroll_body.setPadding(0, 0, 0, 0);
			scroll_body.setBackgroundResource(R.drawable.bg_shelf_mobile);
		} else {
			params.height = (int) (35f * screenDensity);
			scroll_body.setPadding(0, 5, 0, 0);
			scroll_body.setBackgroundResource(R.drawable.bg_shelf_tablet);
		}
		vLink.setLayoutParams(params);
		
		if (vods.size() == 0) {
			// An empty shelf takes no space in its parent.
			setVisibility(View.GONE);
		} else {
			if (isScrollable){
				// Category row with a link to the full list
				vTitle.setTextSize(isMobile ? 15 : 18); 
				vTitle.setText(category.getDisplayName());
				vLink.setTextSize(isMobile ? 12 : 16);
				vLink.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iFragment frag;
						if (isMobile) {
							// The link opens a full list of this category, using a phone or tablet
							// fragment and tagging it with that fragment's class name. The context
							// must be a TalriZa, or the cast fails on click.
							frag = new Frag_VSList_Mobile(category); 
							frag.setiTag(Frag_VSList_Mobile.class.getSimpleName());
						} else {
							frag = new Frag_VSList_Tablet(category);
							frag.setiTag(Frag_VSList_Tablet.class.getSimpleName());
						}
						((TalriZa) context).show(frag);
					}
				});
				
				vLayout.removeAllViews();
				
				Log.e(TAG, vLayout.getHeight() + "; " + vLayout.getWidth());
				
				// This path keeps the ten-item cap even if vods holds more.
				for (int i = 0; i < vods.size(); i++) {
					if (i >= 10) break;
					vLayout.addView(new VideoItem(context, vods.get(i), category.getInternalName(), db));
				}
			} else {
				// Given list without top bar
				vTopBar.setVisibility(View.GONE);
				// INVISIBLE, unlike GONE, keeps the divider's space in the layout.
				vDivider.setVisibility(View.INVISIBLE);
				vLayout.removeAllViews();
				
				Log.e(TAG, vLayout.getHeight() + "; " + vLayout.getWidth());
				
				// A given list is shown in full with no cap.
				for (VOD vod : vods) {
					vLayout.addView(new VideoItem(context, vod, category.getInternalName(), db));
				}
			}
		}
	}
}
