/*
 * Backs a list of download tasks. Each row shows poster, title, expiry, size and duration, plus a
 * progress value computed from the downloaded file on external storage. The task's status letter
 * decides which controls are visible and what the play and delete buttons do. The constructor
 * gives its handler to the DownloadHelper singleton, and each message posted to that handler
 * triggers notifyDataSetChanged, which redraws the rows. Online, row metadata comes from
 * Constants.VOD_TYPE_LIST and Constants.VOD_LIST; offline, it is built from the stored task.
 */
package com.talriza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MRListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the most recent dialog opened by this adapter, shared by the delete and play
	 * handlers so a later one can dismiss or replace it.
	 */
	private ActionDialog dialog;
	private AbsListView.LayoutParams params;
	@SuppressWarnings("unused")
	private ListView listView; 
	private static final String TAG = MRListAdapter.class.getSimpleName();
	/**
	 * Read once from the "ExiteTV" preferences (default false). It picks the mobile or tablet row
	 * layout and hides some row parts on mobile.
	 */
	private final boolean isMobile;
	
	// thread update key
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String PROGRESS = "PROGRESS";
	/**
	 * handleMessage does not check msg.what; it reads the bundle of every message it gets.
	 */
	public static final int UPDATE_PROGRESS = 100;
	
	public MRListAdapter(Context context, List<DownloadTask> downloadTasks) {
		super();
		this.context = context;
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.downloadTasks = downloadTasks;
		this.params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// Passes this adapter's handler to the DownloadHelper singleton, so messages
		// DownloadHelper posts to it refresh this list.
		DownloadHelper.getInstance().setHandler(handler);
		isMobile = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("is_mobile", false);
	}
	
	/**
	 * Field initializers run before the constructor body, so the constructor's assignment replaces
	 * this empty list.
	 */
	private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * handleMessage runs there. That thread must be the UI thread for notifyDataSetChanged.
	 * Missing keys default to 0, "" and 0.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int error = b.getInt(ERROR_CODE, 0);
			String id = b.getString(ITEM_ID, "");
			int percent = b.getInt(PROGRESS, 0);
			
			updateView(error, id , percent);
		}
	};
	
	/**
	 * Redraws every visible row; each getView call recomputes progress from the file on disk.
	 */
	private void updateView(int errorCode, String id , int percent){
		this.notifyDataSetChanged();
	}
	
	public void setListView(ListView list){
		listView = list;
	}

	@Override
	public int getCount() {
		return downloadTasks.size();
	}

	@Override
	public Object getItem(int pos) {
		return downloadTasks.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and its views are cached in a
		// ViewHolder stored as the tag. Recycled rows keep their earlier visibility settings, so
		// each status branch below sets every control it relies on.
		if (v == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			if(isMobile){
				v = inflater.inflate(R.layout.holder_rental_mobile, parent, false);
			}else{
				v = inflater.inflate(R.layout.holder_rental_tablet, parent, false);
			}
			
			holder = new ViewHolder();
			holder.imgPoster = (ImageView) v.findViewById(R.id.list_icon);
			holder.vTitle = (TextView) v.findViewById(R.id.list_title);
			holder.vExpiry = (TextView) v.findViewById(R.id.list_expiry);
			holder.vDuration = (TextView) v.findViewById(R.id.list_duration);
			holder.vDelete = (TextView) v.findViewById(R.id.list_delete2);
			holder.vSizeTitle = (TextView) v.findViewById(R.id.list_size_title);
			holder.vOfflinePlay  = (TextView) v.findViewById(R.id.offline_play);
			holder.vSize = (TextView) v.findViewById(R.id.list_size);
			holder.vProgress = (TextView) v.findViewById(R.id.list_progress);
			holder.vProgressBar = (ProgressBar) v.findViewById(R.id.list_progressbar);
			holder.btnDelete = (LinearLayout) v.findViewById(R.id.list_delete);
			holder.imgDelete = (ImageView) v.findViewById(R.id.list_delete1);
			holder.btnPlay = (LinearLayout) v.findViewById(R.id.list_play);
			holder.imgPlay = (ImageView) v.findViewById(R.id.list_play1);
			holder.tPlay = (TextView) v.findViewById(R.id.list_play2);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		final DownloadTask downloadTask = downloadTasks.get(pos);
		Log.d(TAG, "downloadTask info = " + 
				downloadTask.getId() + " , " + 
				downloadTask.getKey() + " , " + 
				downloadTask.getTitle() + " , " + 
				downloadTask.getStatus() + " , " + 
				downloadTask.getImgURL() + " , " + 
				downloadTask.getParentID() + " , " + 
				downloadTask.getExpiryDate() + " , " + 
				downloadTask.getHasRight() + " , " + 
				downloadTask.getFileSize() + " , " +
				downloadTask.getDuration() + " , " +
				downloadTask.getResumePosition());
		
		final VODType vodType;
		final VOD vod;
		// Online, the VODType is matched by item id and its VOD by parent id; if no VODType
		// matches, both are built from the stored task.
		if(CommUtils.isNetworkAvailable(context)){
			VODType vt = null;
			for (VODType _vt : Constants.VOD_TYPE_LIST) {
				if (_vt.getItemID().equals(downloadTask.getId())) {
					vt = _vt;
					break;
				}
			}
			// not in the loaded list: build from the stored task
			if(vt == null){
				vt = new VODType();
				vt.setItemID(downloadTask.getId());
				vt.setExpiryDateTime(downloadTask.getExpiryDate());
				vodType = vt;
				
				VOD _vod = new VOD();
				_vod.setTitle(downloadTask.getTitle());
				_vod.setIconPath(downloadTask.getImgURL());
				_vod.setDuration(downloadTask.getDuration());
				vod = _vod;
			}else{
				vodType = vt;
				
				VOD _vod = null;
				for (VOD __vod : Constants.VOD_LIST) {
					if (__vod.getItemID().equals(vodType.getParentID())) {
						_vod = __vod;
						break;
					}
				}
				// Stays null when no VOD matches the parent id; the poster lookup below then uses the
				// stored task's image.
				vod = _vod;
			}
		}else{
			// Offline, both objects always come from the stored task, and only this path copies
			// the file size into the VOD.
			VODType vt = new VODType();
			vt.setItemID(downloadTask.getId());
			vt.setExpiryDateTime(downloadTask.getExpiryDate());
			vodType = vt;
			
			VOD _vod = new VOD();
			_vod.setTitle(downloadTask.getTitle());
			_vod.setIconPath(downloadTask.getImgURL());
			_vod.setFileSize(downloadTask.getFileSize());
			_vod.setDuration(downloadTask.getDuration());
			vod = _vod;
		}

		final String currentStatus;
		int pg = 0;
		if(downloadTask==null){
			currentStatus = "R";
			pg = 0;
		}else{
			currentStatus = downloadTask.getStatus();
			String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
			// The file is looked up as <external storage>/<app_name>/<task id>.mp4.
			File mFile = new File(contentDir+"/"+downloadTask.getId()+".mp4");
			// Progress is computed when the status is "D" or the file exists. mFile.length() is a
			// long, so the multiply by 100 is done in long arithmetic. Example: 30 MB on disk of a
			// 120 MB file gives 25. A stored size of 0 yields 0 instead of dividing by zero.
			if(currentStatus.equals("D")||mFile.exists()){
				int fileLength = downloadTask.getFileSize();
				if(fileLength==0){
					pg = 0;
				}else{
					pg = (int)(mFile.length()*100/fileLength);
				}
			}
		}
		
		final int progress = pg;
		
		AQuery aq = new AQuery(context);
		// The poster comes from the VOD's icon path, or from the task's image when no VOD was
		// found, loaded at a width of 128.
		aq.id(holder.imgPoster).image(vod != null ? vod.getIconPath() : downloadTask.getImgURL(), true, true, 128, 0);

		holder.vTitle.setText(downloadTask.getTitle());
		if(isMobile){
			holder.vDelete.setVisibility(View.GONE);
		}
		holder.vExpiry.setText(downloadTask.getExpiryDate());
		// Integer division turns bytes into whole megabytes: 157286400 shows "150MB", and anything
		// under 1 MB shows "0MB".
		holder.vSize.setText( downloadTask.getFileSize()/1024/1024+"MB" );
		holder.vDuration.setText( downloadTask.getDuration()+"mins" );
		holder.imgDelete.setImageResource(R.drawable.icon_delete);
		
		// Progress and the "Downloading" text are set first; the status branches below may
		// override them.
		holder.vProgressBar.setProgress(progress);
		holder.vProgress.setText("Downloading | "+progress+"%");

		// Status "S" shows only the play button, labelled PLAY.
		if(currentStatus.equals("S")){
			holder.btnPlay.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.vProgressBar.setVisibility(View.GONE);
			holder.vProgress.setVisibility(View.GONE);
			holder.vSize.setVisibility(View.GONE);
			holder.vSizeTitle.setVisibility(View.GONE);
			holder.vOfflinePlay.setVisibility(View.GONE);
			holder.tPlay.setText("PLAY");
			holder.imgPlay.setImageResource(R.drawable.icon_play);
		}
		// Statuses "D" and "K" show progress and size, and the button reads PAUSE.
		if(currentStatus.equals("D")||currentStatus.equals("K")){
			holder.vOfflinePlay.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.vProgressBar.setVisibility(View.VISIBLE);
			holder.vProgress.setVisibility(View.VISIBLE);
			holder.vSize.setVisibility(View.VISIBLE);
			holder.vSizeTitle.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.VISIBLE);
			holder.tPlay.setText("PAUSE");
			holder.imgPlay.setImageResource(R.drawable.icon_pause);
		}
		// For "F", a progress of 0 blanks the play control and shows "File Not Found", and the
		// button stays unclickable.
		if(downloadTask.getStatus().equals("F")){
			holder.vOfflinePlay.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.vProgressBar.setVisibility(View.VISIBLE);
			holder.vProgress.setVisibility(View.VISIBLE);
			holder.vSize.setVisibility(View.VISIBLE);
			holder.vSizeTitle.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.VISIBLE);
			if(progress==0){
				holder.imgPlay.setImageResource(R.drawable.icon_resume);
				holder.imgPlay.setImageDrawable(null);
				holder.tPlay.setText(null);
				holder.btnPlay.setClickable(false);
				holder.vProgressBar.setProgress(progress);
				holder.vProgress.setVisibility(View.VISIBLE);
				holder.vProgress.setText( "File Not Found" );
			}else{
				// A completed "F" row hides progress on mobile and reads "Completed" on tablet.
				if(isMobile){
					holder.vProgress.setVisibility(View.GONE);
					holder.vProgressBar.setVisibility(View.GONE);
				}else{
					holder.vProgress.setText( "Completed" );
				}
				holder.imgPlay.setImageResource(R.drawable.icon_play);
				holder.tPlay.setText("PLAY");
			}
		}

		// Statuses "N" and "Q" show the queued percentage, and the button reads RESUME.
		if(currentStatus.equals("N")||currentStatus.equals("Q")){
			holder.vOfflinePlay.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.vProgressBar.setVisibility(View.VISIBLE);
			holder.vProgress.setVisibility(View.VISIBLE);
			holder.vSize.setVisibility(View.VISIBLE);
			holder.vSizeTitle.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.VISIBLE);
			holder.vProgress.setText( "Queued | "+progress+"%" );
			holder.imgPlay.setImageResource(R.drawable.icon_resume);
			holder.tPlay.setText("RESUME");
		}
		// Status "E" hides play, shows "VOD Expired" with zero progress and gives the delete
		// button a red background.
		if(currentStatus.equals("E")){
			holder.vOfflinePlay.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.vProgressBar.setVisibility(View.VISIBLE);
			holder.vProgress.setVisibility(View.VISIBLE);
			holder.vSize.setVisibility(View.VISIBLE);
			holder.vSizeTitle.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.GONE);
			holder.vProgressBar.setProgress(0);
			holder.vProgress.setText( "VOD Expired" );
			holder.btnDelete.setBackgroundResource(R.drawable.bg_btn_red1);
		}

		// func btn Delete
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (CommUtils.isNetworkAvailable(context)) {
					if (currentStatus.equals("R")) {
						showDeleteDialog(1, vodType);
					} else if (currentStatus.equals("E")) {
						showDeleteDialog(2, vodType);
					} else {
						showDeleteDialog(3, vodType);
					}
				} else {
					showDeleteDialog(0, vodType);
				}
			}
		});

		// button btnPlay
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				holder.btnPlay.setEnabled(false);	//prevent to click too fast
				holder.btnPlay.setAlpha( 0.5f );
				// A Handler made on the UI thread re-enables the button and restores full opacity
				// 3000 ms later.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						holder.btnPlay.setAlpha( 1.0f );
						holder.btnPlay.setEnabled( true );
					}
				}, 3000 );

				DBAdapter db = new DBAdapter(context);

				// Online, a "D" or "K" task has its status set to "Q" and the running download is
				// stopped; offline, nothing happens.
				if (currentStatus.equals("D")||currentStatus.equals("K")) {
					if (CommUtils.isNetworkAvailable(context)) {
						DownloadHelper.getInstance().updateTaskStatus(context, downloadTask.getId(), 3, "Q");
						DownloadHelper.getInstance().stopDownload(context, null, true);
					}
				}
				else if (currentStatus.equals("F")) {
					// An "F" task whose HasRight is "N" needs rights first. Online, this asks
					// DownloadHelper for them behind a progress dialog; offline, it shows
					// dialog_19. Any other value plays the file and stops the running download.
					if(downloadTask.getHasRight().equals("N")){
						if(CommUtils.isNetworkAvailable(context)){
							CommUtils.showProgressDialog(context, "Verify content...");
							DownloadHelper.getInstance().drmRightsExecutor(context, downloadTask);
						}else{
							dialog = new ActionDialog(context, true, R.string.dialog_19, "OK", null);
							dialog.show();
						}
					}else{
						CommUtils.playVideo(context, downloadTask);
						DownloadHelper.getInstance().stopDownload(context, null, true);
					}
				} else if (currentStatus.equals("N")||currentStatus.equals("Q")) {
					if (CommUtils.isNetworkAvailable(context)) {
						SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
						// On mobile data without the "allow_using_3g_data" preference, a warning
						// is shown whose Settings button calls showPopup(24). For that cast, the
						// context must be a TalriZa.
						if(CommUtils.is3G(context)&&!sharedPreferences.getBoolean("allow_using_3g_data", false)){
							final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
							ad.yesBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((TalriZa) context).showPopup(24);
									ad.dismiss();
								}
							});
							ad.show();
						}else{
							// read size & path from db
							db.open();
							// The size and path are re-read from the database and passed to
							// checkDownload, with the database opened only around this one read.
							DownloadTask task = db.getDownloadTask(1, vodType.getItemID());
							db.close();
							DownloadHelper.getInstance().checkDownload(context, task, vodType);
						}
					} else if ((CommUtils.is3G(context)||CommUtils.isWIFI(context))){
						CommUtils.showAlertDialog(context, R.string.dialog_02_offline);
					}else {
						CommUtils.showAlertDialog(context, R.string.dialog_02);
					}
				} else if (currentStatus.equals("S")) {
					if (CommUtils.isNetworkAvailable(context)) {
						SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
						if(CommUtils.is3G(context)&&!sharedPreferences.getBoolean("allow_using_3g_data", false)){
							final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
							ad.yesBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((TalriZa) context).showPopup(24);
									ad.dismiss();
								}
							});
							ad.show();
						}else{
							// Any running download is stopped before the DRM download for this
							// task starts.
							DownloadHelper.getInstance().stopDownload(context, null, true);
							DownloadHelper.getInstance();
							DownloadHelper.getInstance().drmDownloadExecutor(context, downloadTask);
						}
					}else{
						// The previous dialog is dismissed before it is replaced, so two do not
						// stack.
						if(dialog!=null){
							dialog.dismiss();
						}
						dialog = new ActionDialog(context, true, R.string.dialog_37, "OK", null);
						dialog.show();
					}
				}
			}
		});
		
		return v;
	}

	private void showDeleteDialog(int flag, VODType vodType){	// 0: offline, 1: status R, 2: expired, 3: other
		int mesID = 0;
		// A flag outside 0 to 3 leaves mesID at 0.
		if ( flag == 0 ) {
			mesID = R.string.dialog_20;
		} else if ( flag == 1 ) {
			mesID = R.string.dialog_21;
		} else if ( flag == 2 ) {
			mesID = R.string.dialog_22;
		} else if ( flag == 3 ) {
			mesID = R.string.dialog_23;
		}
		
		// Flag 0 only informs, with OK. The other flags put "Confirm Delete" on the second button
		// (noBtn), and that button dismisses the dialog and then asks DownloadHelper to delete the
		// video.
		if ( flag == 0 ) {
			dialog = new ActionDialog(context, true, mesID, "OK", null);
		} else {
			dialog = new ActionDialog(context, true, mesID, "Cancel", "Confirm Delete");
			dialog.noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					DownloadHelper.getInstance().deleteVideo(context, vodType);
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * Holds each row's views so that recycled rows skip findViewById.
	 */
	final static class ViewHolder {
		ImageView imgPoster,imgDelete,imgPlay;
		TextView vTitle,vExpiry,vProgress,vDuration,vSize,vDelete,vOfflinePlay,vSizeTitle;
		ProgressBar vProgressBar;
		LinearLayout btnPlay,btnDelete;
		TextView tPlay;
	}
}
