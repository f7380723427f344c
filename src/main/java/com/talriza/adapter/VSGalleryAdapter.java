/*
 * Renders each VOD of the given list as a fixed-size gallery cell with its image and a rented
 * badge. Cell size and padding come from the screen_density and is_mobile preferences, read once
 * in the constructor. The badge shows when getRentStatus finds, through the DBAdapter, a download
 * task in a qualifying state for the first entry of Constants.VOD_TYPE_LIST whose parent is the
 * VOD.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VSGalleryAdapter extends BaseAdapter {

	private final static String TAG = VSGalleryAdapter.class.getSimpleName();
	
	private final boolean isMobile;
	private int padding;
	private LayoutInflater inflater;

	private Context context;
	private DBAdapter db;
	private List<VOD> vods = new ArrayList<VOD>();
	private Gallery.LayoutParams params;

	public VSGalleryAdapter(Context context, List<VOD> vodList, DBAdapter db) {
		this.context = context;
		this.vods = vodList;
		this.db = db;
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		isMobile = sharedPreferences.getBoolean("is_mobile", false);
		float density = sharedPreferences.getFloat("screen_density", 1.0f);
		// Four density-scaled pixels, so density 2.0 gives 8 px; a missing density defaults to
		// 1.0.
		padding = (int) (4 * density);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (isMobile) {
			// Phone cells add a fixed 75 by 108 to the scaled size, so at density 2.0 this is 225
			// by 324 px, while a tablet cell is 330 by 478 px.
			params = new Gallery.LayoutParams((int) (75 * density + 75), (int) (108 * density + 108));
		} else {
			params = new Gallery.LayoutParams((int) (165 * density), (int) (239 * density));
		}
	}

	@Override
	public int getCount() {
		return vods.size();
	}

	@Override
	public Object getItem(int position) {
		return vods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.holder_video_gallery, viewGroup, false);
		}

		// Subviews are looked up on every call and held in Holder's static fields, which each call
		// overwrites.
		Holder.layout = (RelativeLayout) view.findViewById(R.id.gallery_holder);
		Holder.img = (ImageView) view.findViewById(R.id.scroll_item_img);
		Holder.tag = (ImageView) view.findViewById(R.id.gallery_rented);

		final VOD vod = vods.get(i);
		// The view's tag carries the VOD's item ID rather than a holder.
		view.setTag(vod.getItemID());

		Holder.layout.setLayoutParams(params);
		Holder.img.setPadding(padding, padding, padding, padding);

		AQuery aq = new AQuery(context);
		aq.id(Holder.img).image(vod.getIconPath(), true, true, 159, 0);

		Holder.tag.setVisibility(getRentStatus(vod) ? View.VISIBLE : View.GONE);
		if (isMobile) {
			Holder.tag.setImageResource(R.drawable.icon_rented_small);
		} else {
			Holder.tag.setImageResource(R.drawable.icon_rented_large);
		}
		return view;
	}
	
	static class Holder {
		
		static RelativeLayout layout;
		static ImageView img;
		static ImageView tag;
		
	}
	
	private boolean getRentStatus(VOD vod) {
		boolean isRent = false;
		try {

			// Only the first episode belonging to this VOD decides the rent status
			for (VODType vodType : Constants.VOD_TYPE_LIST) {
				if (vodType.getParentID().equals(vod.getItemID())) {
					// The database is opened only when a matching entry needs a lookup.
					if (!db.isDBOpened()) db.open();
					DownloadTask task = db.getDownloadTask(1, vodType.getItemID());
					// Tasks with status E or R never count as rented, and a status other than E, R
					// or F always counts.
					if (task != null &&
							!task.getStatus().equals("E") &&
							!task.getStatus().equals("R")) {
						// The file is looked for as the task ID plus ".mp4" in a folder named
						// after the app under external storage.
						String presetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
						File file = new File(presetPath + "/" + task.getId() + ".mp4");
						// A finished download only counts while its file still exists
						isRent = !task.getStatus().equals("F") || file.exists();
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}

		return isRent;
	}

}
