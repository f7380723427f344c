/*
 * Backs a tablet grid of video-store titles: the constructor loads download tasks from the
 * database once, and getView fills each cell from the VOD list, padding with blank cells so rows
 * of seven are complete. For each real cell, checkRentStatus writes rental, free and transaction
 * state into shared fields, using the first VODType whose parent ID matches the VOD, the loaded
 * download tasks and Constants.TRANS_LIST. getView copies those fields into finals so that each
 * click listener keeps the values for its own cell. Tapping the title opens a play popup or a rent
 * popup, whose choices open the detail fragment, start purchase flows on the host activity, or
 * play trailers, streams and downloaded files.
 */
package com.talriza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.Transaction;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.fragment.Frag_VSDetail;
import com.talriza.fragment.iFragment;
import com.talriza.player.MP4Player;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.IssueDialog;

import java.io.File;
import java.util.List;

public class VSGridAdapterTab extends BaseAdapter{

	private Context context;
	
	private List<VOD> vods;
	
	private List<DownloadTask> downloadTasks;
	
	/**
	 * Working state for the cell being bound: checkRentStatus writes these fields, and getView
	 * copies them before building listeners because the next getView call overwrites them.
	 */
	private VOD vod;
	private VODType vodType;
	private DownloadTask downloadTask;
	private Transaction transaction;
	
	private DBAdapter db;
	
	/**
	 * vodNum is the list size taken at construction, so getCount does not follow later changes to
	 * the list.
	 */
	private final int vodNum; 
	private final int nullItemNum;
	
	private boolean isRent;
	private boolean isFree;
	
	public VSGridAdapterTab(DBAdapter db, List<VOD> vods, Context context) { 
		
		this.vods = vods;
		this.context = context; 
		this.db = db;
		
		// Pad the grid with empty cells so the last row of 7 is complete
		vodNum = vods.size(); 
		if((vodNum%7)!=0)
		{ 
			// For 10 VODs, 10 % 7 is 3, so 4 blank cells are added and getCount returns 14.
			nullItemNum = 7-(vodNum%7); 
		} 
		else 
		{
			nullItemNum = 0;
		} 
		
		// The database is opened only if it is not already open, but it is closed after the read
		// either way.
		if(!db.isDBOpened())
		{
			db.open();
		}
		
		downloadTasks = db.getDownloadTasks();
		
		db.close();
	}
	
	@Override
	public int getCount()
	{
		return vodNum+nullItemNum;
	}

	@Override
	public Object getItem(int pos)
	{
		// Items are not exposed through the adapter; VOD data is reached only through the
		// listeners that getView attaches.
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	/**
	 * The view references are static fields, so all adapter instances share them and every getView
	 * call reassigns them.
	 */
	static class Holder
	{
		static ImageView poster;
		static TextView  title;
		static ImageView itemRent;;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		View view = convertView;
		
		// Recycled views are reused as they are, and the findViewById lookups below run on every
		// call.
		if(view==null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.vs_gridview_item_tablet, parent, false);
		}
		
		Holder.poster = (ImageView)view.findViewById(R.id.vod_poster);
		Holder.title  = (TextView)view.findViewById(R.id.vod_title);
		Holder.itemRent = (ImageView)view.findViewById(R.id.vod_item_rented);
		
		// Positions from vodNum up to getCount() - 1 are padding cells, and their views are
		// hidden.
		if(pos <= vodNum-1)
		{
			vod = vods.get(pos);
			
			// If no VODType matches, vodType keeps the value it had from an earlier call.
			for(VODType v : Constants.VOD_TYPE_LIST)
			{
				if(v.getParentID().equals(vod.getItemID()))
				{
					vodType = v;
					break; 
				} 
			} 
			
			
			checkRentStatus();
			
			Holder.poster.setVisibility(View.VISIBLE); 
			Holder.title.setVisibility(View.VISIBLE);
			Holder.itemRent.setVisibility((isRent==true) ? View.VISIBLE : View.INVISIBLE);
			
			AQuery aQuery = new AQuery(context);
			// AQuery loads the poster with memory and file caching, a target width of 159 and
			// fallback resource ID 0.
			aQuery.id(Holder.poster).image(vod.getPosterPath(), true, true, 159, 0);
			
			Holder.title.setText(vod.getTitle());
			
			// The listeners run later, after other cells may have been bound, so they capture this
			// cell's values in finals.
			final VOD fixVOD = vod;
			final VODType fixVODType = vodType;
			final DownloadTask fixDownloadTask = downloadTask;
			final Transaction fixTransaction = transaction;
			
			final boolean fixIsFree = isFree;
			final boolean fixIsRent = isRent;
			
			Holder.poster.setOnClickListener(new View.OnClickListener()
			{ 
				@Override 
				public void onClick(View v)
				{
					iFragment frag = new Frag_VSDetail(fixVOD);
					frag.setiTag(Frag_VSDetail.class.getSimpleName());
					((TalriZa)context).show(frag); 
					
					AsyncTaskHelper.sendLog(context, "VideoStore", fixVOD.getMainCategory(), "VideoStore/"+fixVOD.getMainCategory()+"/"+fixVOD.getTitle());
				}
				
			});
			
			Holder.title.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{ 
					if(fixIsRent==true)
					{
						// showPlayPopup reads downloadTask and transaction from the fields, so
						// they are set back to this cell's values before it opens.
						downloadTask = fixDownloadTask;
						transaction = fixTransaction;
						showPlayPopup(v, fixVOD, fixVODType);
					}
					else
					{ 
						showRentPopup(v, fixVOD, fixVODType, fixIsFree);
					}
					
					((Activity)context).getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
				
			});
		}
		else
		{
			Holder.poster.setVisibility(View.INVISIBLE); 
			Holder.title.setVisibility(View.INVISIBLE);
			Holder.itemRent.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	private void checkRentStatus()
	{
		// A miss on every entry leaves downloadTask null, but an empty or null task list leaves it
		// unchanged from the previous cell.
		if(downloadTasks!=null)
		{  
			for(int i=0; i<downloadTasks.size(); i++)
			{ 
				if(downloadTasks.get(i).getId().equals(vodType.getItemID()))
				{
					downloadTask = downloadTasks.get(i);
					break;
				}
				else
				{
					downloadTask = null;
				}
			}
		} 
		
		// Only a price of exactly zero marks the title as free.
		isFree = (vodType.getPrice()==0) ? true : false; 

		// With no task, or a status of E or R, isRent ends false whatever the inner branch sets.
		if(downloadTask==null || downloadTask.getStatus().equals("E") || downloadTask.getStatus().equals("R"))
		{ 
			if(downloadTask!=null && !downloadTask.getStatus().equals("E"))
			{   
				if(downloadTask.getStatus().equals("R"))
				{
					isRent = false;
				}
			}
			else
			{
				isRent = false;
			}

			isRent = false;
		}
		else
		{
			String status = downloadTask.getStatus();
			
			// Status F counts as rented only while <external storage>/<app_name>/<task id>.mp4
			// exists; any other status counts as rented with no file check.
			if(status.equals("F"))
			{
				boolean isExists = true;
				
				String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
				File mFile = new File(contentDir + "/" + downloadTask.getId() + ".mp4");
				if(!mFile.exists())
				{ 
					isExists = false; 
				}
				
				isRent = (isExists==true) ? true : false;
			}
			else
			{ 
				isRent = true; 
			} 
		}
		
		// If no transaction matches, transaction keeps its previous value.
		for(Transaction tr : Constants.TRANS_LIST)
		{
			if(tr.getItemID().equals(vod.getItemID()))
			{
				transaction = tr;
				break;
			}
		}
	}
	
	/**
	 * The menu label comes from the price: FREE for free titles, 1 Credit when the free flag is P,
	 * and otherwise S$ with the price formatted by DECIMAL_FORMAT1, for example Rent Video (FREE).
	 */
	private void showRentPopup(View v, final VOD vod, final VODType vodType, final boolean isFree)
	{
		String price = "";
		
		if(isFree==true)
		{
			price = "FREE";
		}
		else
		{
			if(vodType.getFreeFlag().equals("P"))
			{
				price = "1 Credit";
			}
			else
			{
				price = "S$"+Constants.DECIMAL_FORMAT1.format(vodType.getPrice());
			}
		} 
		
		PopupMenu popupMenu = new PopupMenu(context, v);
		popupMenu.getMenuInflater().inflate(R.menu.vs_rent_popup, popupMenu.getMenu());
		popupMenu.getMenu().findItem(R.id.menu_rent).setTitle("Rent Video ("+price+")");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
				case R.id.menu_details:
					
					iFragment frag = new Frag_VSDetail(vod);
					frag.setiTag(Frag_VSDetail.class.getSimpleName());
					((TalriZa)context).show(frag);
					
					AsyncTaskHelper.sendLog(context, "VideoStore", vod.getMainCategory(), "VideoStore/"+vod.getMainCategory()+"/"+vod.getTitle());
					
					break;
				// The chosen video is stored on the host activity first; then free titles go
				// straight to afterPurchase, and other titles open popup 25 or popup 1 depending
				// on the free flag.
				case R.id.menu_rent:
					
						((TalriZa)context).setCurrentVideo(vod, vodType);
						
						if(isFree==true)
						{
							((TalriZa)context).afterPurchase(true);
						}
						else
						{
							if(vodType.getFreeFlag().equals("P"))
							{
								((TalriZa)context).showPopup(25);
							}
							else
							{
								((TalriZa)context).showPopup(1);
							} 
						} 
					
					break;
				case R.id.menu_trailer:
					
					// A null or empty trailer URL shows an alert; otherwise the trailer log is
					// sent and MP4Player starts with the VOD as an extra.
					if(vod.getTrailerURL()!=null && !vod.getTrailerURL().equals(""))
					{
						AsyncTaskHelper.sendVideoLog(context, vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null); 

						Intent intent = new Intent(context, MP4Player.class);
						intent.putExtra("VOD", vod);
						context.startActivity(intent);
					}
					else
					{
						CommUtils.showAlertDialog(context, R.string.dialog_11);
					}
					
					break;
				}
				
				return true;
			} 
		}); 

		// setOnDismissListener exists only from API 14, so older versions skip hiding the keyboard
		// again when the popup closes.
		if(android.os.Build.VERSION.SDK_INT >= 14)
		{
			popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
			{
				@Override
				public void onDismiss(PopupMenu popupMenu)
				{
					((TalriZa)context).getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});
		}

		popupMenu.show();
	}
	
	/**
	 * playTask holds downloadTask as it was when the popup opened; the streaming branch instead
	 * rereads the task from the database, and feedback uses the transaction field as it is at
	 * click time.
	 */
	private void showPlayPopup(View v, final VOD vod, final VODType vodType)
	{
		final DownloadTask playTask = downloadTask;
		PopupMenu popupMenu = new PopupMenu(context, v);
		popupMenu.getMenuInflater().inflate(R.menu.vs_play_popup, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
				case R.id.menu_feedback:
					
					IssueDialog id = new IssueDialog(context, transaction);
					id.show();
					
					break;
				case R.id.menu_details:

					iFragment frag = new Frag_VSDetail(vod);
					frag.setiTag(Frag_VSDetail.class.getSimpleName());
					((TalriZa)context).show(frag);
					
					AsyncTaskHelper.sendLog(context, "VideoStore", vod.getMainCategory(), "VideoStore/"+vod.getMainCategory()+"/"+vod.getTitle());

					break;
				case R.id.menu_play:
					
					if(vod.isStreaming())
					{
						if(CommUtils.isNetworkAvailable(context))
						{ 
							db.open();
							// This replaces the downloadTask field with a fresh read for this
							// VODType's item ID.
							downloadTask = db.getDownloadTask(1, vodType.getItemID());
							db.close();
							
							final SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
							
							// On mobile data, unless the allow_using_3g_data preference is set, a
							// dialog offers popup 24 instead of starting the stream.
							if(CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false))
							{
								final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning, "Settings", "Cancel");
								ad.yesBtn.setOnClickListener(new View.OnClickListener()
								{ 
									@Override
									public void onClick(View view) 
									{
										((TalriZa)context).showPopup(24);
										ad.dismiss(); 
									} 
								});
								 
								ad.show();
							}
							else
							{
								// Any current download is stopped before the DRM download executor
								// starts on the task just read.
								DownloadHelper.getInstance().stopDownload(context, null, true);
								DownloadHelper.getInstance().drmDownloadExecutor(context, downloadTask);
							}
						}
						else
						{
							ActionDialog dialog = new ActionDialog(context, true, R.string.dialog_37, "OK", null);
							dialog.show();
						}
					}
					else 
					{ 
						boolean isExists = true;
						
						String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
						File mFile = new File(contentDir + "/" + vodType.getItemID() + ".mp4");
						if(!mFile.exists())
						{ 
							isExists = false;
						} 
						
						// playTask is the field's value when this popup opened; it must not be
						// null here. The file is looked up by vodType's item ID, as in
						// checkRentStatus.
						if (playTask.getStatus().equals("F") && isExists) 
							CommUtils.playVideo(context, playTask);
						else
						{  
							if (vod.getIsParamount()) 
								CommUtils.showAlertDialog(context, "Please get all the streaming certificate");
							else
							{
								CommUtils.showAlertDialog(context, R.string.dialog_17);
							} 
						}
					}
					 
					break;
				case R.id.menu_trailer:
					
					if(vod.getTrailerURL()!=null && !vod.getTrailerURL().equals(""))
					{
						AsyncTaskHelper.sendVideoLog(context, vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null); 
						
						Intent intent = new Intent(context, MP4Player.class);
						intent.putExtra("VOD", vod);
						context.startActivity(intent);
					}
					else
					{
						CommUtils.showAlertDialog(context, R.string.dialog_11);
					}
					
					break;
				default:

					break;
				}
				
				// Returning true marks every click as handled, including item IDs that match no
				// case.
				return true;
			} 
		});
		
		if(android.os.Build.VERSION.SDK_INT >= 14)
		{
			popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
			{
				@Override
				public void onDismiss(PopupMenu popupMenu)
				{
					((TalriZa)context).getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});
		}
		
		popupMenu.show();
	}
}
